package com.view.seekbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircleSeekBarTest {
    private final List<Float> heard = new ArrayList<>();
    private CircleSeekBar bar;

    @Before
    public void inflate() {
        bar = (CircleSeekBar) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.activity_main, null).findViewById(R.id.clipSector);
        bar.setCenterX(99);
        bar.setCenterY(104);
        bar.setRadious(99);
        bar.setOnCircleSeekBarChangedListener((seekBar, progress) -> heard.add(progress));
    }

    /** A touch at the given sweep from the start angle, in the middle of the ring. */
    static void touch(CircleSeekBar bar, int action, double sweep) {
        double angle = Math.toRadians(bar.getStartAngle() + sweep);
        double r = bar.getRadious() - bar.getTouchWidth() / 2;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                (float) (bar.getCenterX() + r * Math.cos(angle)), (float) (bar.getCenterY() + r * Math.sin(angle)), 0));
    }

    @Test
    public void xmlAttributesReachTheView() {
        assertEquals(0f, bar.getMinValue(), 0);
        assertEquals(100f, bar.getMaxValue(), 0);
        assertEquals(90f, bar.getStartAngle(), 0);
        assertEquals(25f, bar.getCurrentValue(), 0);
        assertEquals(90f, bar.getSweepAngle(), 0);
        assertEquals(R.drawable.example_on, bar.getImageResource());
        assertEquals(198, bar.getBmWidth());
        assertEquals(208, bar.getBmHeight());
    }

    @Test
    public void onMeasureScalesTheGeometryToTheOfferedSize() {
        bar.measure(View.MeasureSpec.makeMeasureSpec(99, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(104, View.MeasureSpec.EXACTLY));
        assertEquals(0.5, bar.getScaling(), 1e-9);
        assertEquals(99, bar.getMeasuredWidth());
        assertEquals(104, bar.getMeasuredHeight());
        assertEquals(49.5f, bar.getRadious(), 1e-3);
        assertEquals(52f, bar.getCenterY(), 1e-3);
        assertEquals(25f, bar.getTouchWidth(), 1e-3);

        // a box of the image's shape at twice its size: the image grows with the geometry
        bar.measure(View.MeasureSpec.makeMeasureSpec(396, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(416, View.MeasureSpec.EXACTLY));
        assertEquals(2.0, bar.getScaling(), 1e-9);
        assertEquals(416, bar.getMeasuredHeight());
        assertEquals(396, bar.getBmWidth());
        assertEquals(416, bar.getBmHeight());
        assertEquals(198f, bar.getRadious(), 1e-3);
    }

    @Test
    public void wrapContentAndAScrollingParentMeasureToTheImage() {
        bar.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(1.0, bar.getScaling(), 1e-9);
        assertEquals(198, bar.getMeasuredWidth());
        assertEquals(208, bar.getMeasuredHeight());

        bar.measure(View.MeasureSpec.makeMeasureSpec(198, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(1.0, bar.getScaling(), 1e-9);
        assertEquals(208, bar.getMeasuredHeight());
        assertEquals(99f, bar.getRadious(), 1e-3);
    }

    @Test
    public void dragInsideTheRingMovesTheValueAndOutsideDoesNothing() {
        bar.measure(View.MeasureSpec.makeMeasureSpec(198, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(208, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 198, 208);
        touch(bar, MotionEvent.ACTION_DOWN, 180);
        assertEquals(50f, bar.getCurrentValue(), 0.01);
        assertEquals(50f, heard.get(heard.size() - 1), 0.01);

        int calls = heard.size();
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 99, 104, 0));
        touch(bar, MotionEvent.ACTION_UP, 270);
        assertEquals(50f, bar.getCurrentValue(), 0.01);
        assertEquals(calls, heard.size());

        bar.setTouchable(false);
        assertFalse(bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 104, 0)));
        assertEquals(50f, bar.getCurrentValue(), 0.01);

        // from a start angle past 180, a touch further round than 360 - start still counts
        bar.setTouchable(true);
        bar.setStartAngle(270);
        touch(bar, MotionEvent.ACTION_DOWN, 300);
        assertEquals(83.33f, bar.getCurrentValue(), 0.01);
    }

    @Test
    public void sweepsWithinOffsetAngleSnapToTheEndsAndFurtherOnesAreRefused() {
        bar.setMaxSweepAngle(270);
        bar.setOffsetAngle(10);
        assertTrue(bar.setSweepAngle(280));
        assertEquals(270f, bar.getSweepAngle(), 0);
        assertEquals(100f, bar.getCurrentValue(), 0.01);
        assertFalse(bar.setSweepAngle(281));
        assertTrue(bar.setSweepAngle(-10));
        assertEquals(0f, bar.getSweepAngle(), 0);
        assertEquals(0f, bar.getCurrentValue(), 0);
        assertFalse(bar.setSweepAngle(-11));
        assertEquals(0f, bar.getSweepAngle(), 0);
    }

    @Test
    public void valuesClampToMinAndMax() {
        bar.setCurrentValue(150);
        assertEquals(100f, bar.getCurrentValue(), 0);
        assertEquals(360f, bar.getSweepAngle(), 0);
        bar.setCurrentValue(-5);
        assertEquals(0f, bar.getCurrentValue(), 0);
        assertEquals(0f, heard.get(heard.size() - 1), 0);
        bar.setMinValue(200);
        assertEquals(100f, bar.getMinValue(), 0);
    }

    @Test
    public void aBarMadeInCodeTakesItsImageAndKeepsItsUnsetRangeFinite() {
        CircleSeekBar made = new CircleSeekBar(RuntimeEnvironment.getApplication());
        made.setImageResource(R.drawable.example_on);
        made.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(198, made.getMeasuredWidth());
        assertEquals(208, made.getMeasuredHeight());

        assertTrue(made.setSweepAngle(180));
        assertEquals(0f, made.getCurrentValue(), 0);
        assertEquals(180f, made.getSweepAngle(), 0);
    }
}
