package com.view.seekbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void draggingTheFirstRingMirrorsItsValueOntoTheSecond() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CircleSeekBar first = activity.findViewById(R.id.clipSector);
        CircleSeekBar second = activity.findViewById(R.id.clipSector1);

        CircleSeekBarTest.touch(first, MotionEvent.ACTION_DOWN, 120);
        CircleSeekBarTest.touch(first, MotionEvent.ACTION_MOVE, 180);

        assertEquals(50f, first.getCurrentValue(), 0.5);
        assertEquals(first.getCurrentValue(), second.getCurrentValue(), 0);
        assertNotEquals(0.0, second.getScaling(), 0);
    }
}
