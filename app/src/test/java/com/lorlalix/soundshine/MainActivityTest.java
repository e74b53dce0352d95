package com.lorlalix.soundshine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.view.seekbar.CircleSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.AsyncProfileProxy.class, Phone.Speaker.class})
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        Phone.bluetooth(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void closeBluetooth() {
        activity.mBluetoothOperation.onDestroy();
    }

    /** The resource that an ImageView shows. */
    static int shown(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** A touch on the light ring at the given sweep from its start angle. */
    static void touchRing(int action, double sweep) {
        CircleSeekBar ring = MainActivity.mCircleSeekBar;
        double angle = Math.toRadians(ring.getStartAngle() + sweep);
        double r = ring.getRadious() - ring.getTouchWidth() / 2;
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                (float) (ring.getCenterX() + r * Math.cos(angle)), (float) (ring.getCenterY() + r * Math.sin(angle)), 0));
    }

    private void assertLight(boolean on) {
        assertEquals(on ? R.drawable.light_on : R.drawable.light_off, shown(activity.findViewById(R.id.btn_light)));
        assertEquals(on ? R.drawable.sound_shine_on : R.drawable.sound_shine_off, shown(activity.findViewById(R.id.shine_on)));
        assertEquals(on ? R.drawable.sound_shine_on_sel : R.drawable.sound_shine_off_sel,
                MainActivity.mCircleSeekBar.getImageResource());
    }

    @Test
    public void startShowsTheLightPage() {
        CircleSeekBar ring = activity.findViewById(R.id.seekBar_light);
        assertTrue(ring.isShown());
        assertTrue(activity.findViewById(R.id.btn_light).isShown());
        assertTrue(activity.findViewById(R.id.btn_info).isShown());
        assertTrue(activity.findViewById(R.id.btn_bt_state).isShown());
        assertEquals(activity.getString(R.string.bt_not_connect),
                ((TextView) activity.findViewById(R.id.txt_bt_state)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.view_weight1).getVisibility());
        // the ring is scaled from the 135 x 134 art: radius 317/675 of its width
        assertEquals(135 / 675.0 * 317 * ring.getScaling(), ring.getRadious(), 0.01);
        assertLight(false);
    }

    @Test
    public void lightSwitchTurnsTheRingToFullAndBackOff() {
        activity.findViewById(R.id.btn_light).performClick();
        assertEquals(255f, MainActivity.mCircleSeekBar.getCurrentValue(), 0);
        assertLight(true);

        activity.findViewById(R.id.btn_light).performClick();
        assertLight(false);
    }

    @Test
    public void draggingTheRingAboveAndBelowTenSwapsTheImages() {
        touchRing(MotionEvent.ACTION_DOWN, 135);
        assertEquals(127.5f, MainActivity.mCircleSeekBar.getCurrentValue(), 0.5);
        assertLight(true);

        touchRing(MotionEvent.ACTION_MOVE, 10);
        assertEquals(9.4f, MainActivity.mCircleSeekBar.getCurrentValue(), 0.5);
        assertLight(false);
    }

    @Test
    public void infoDialogShowsTheVersionAndClosesWithItsExit() {
        activity.findViewById(R.id.btn_info).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(" 1.0", ((TextView) dialog.findViewById(R.id.info_version_2)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.info_link)).getText().toString().length() > 0);

        dialog.findViewById(R.id.info_exit).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backTwiceWithinOneAndAHalfSecondsLeaves() throws InterruptedException {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(activity.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        Thread.sleep(1600);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        assertNull(activity.mBluetoothOperation.mChatService);
    }
}
