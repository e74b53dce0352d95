package com.lorlalix.soundshine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lorlalix.soundshine.bluetooth.BluetoothManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.AsyncProfileProxy.class, Phone.Speaker.class})
public class BluetoothTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void closeBluetooth() {
        activity.mBluetoothOperation.onDestroy();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private String state() {
        return ((TextView) activity.findViewById(R.id.txt_bt_state)).getText().toString();
    }

    private int chatState() {
        return activity.mBluetoothOperation.mChatService.getState();
    }

    /** A light frame as the speaker reads it. */
    private static byte[] frame(int on, int level) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("fendaxlabISP38".getBytes());
        out.write(on);
        out.write(level);
        return out.toByteArray();
    }

    /** The speaker, beside a device whose name is not known yet. */
    private void connectToTheSpeaker() throws Exception {
        Phone.bluetooth(true, "Sound Shine 38", null);
        shadowOf(Phone.speakerSocket()).blockConnect();
        start();
        Phone.waitFor(5, () -> state().equals(activity.getString(R.string.bt_connecting)));
        assertEquals(2, chatState());
        shadowOf(Phone.speakerSocket()).unblockConnect();
        Phone.waitFor(5, () -> state().equals(activity.getString(R.string.bt_connected)));
        assertEquals(3, chatState());
    }

    @Test
    public void connectsToTheOneSpeakerAndSendsItsLightFrames() throws Exception {
        connectToTheSpeaker();
        assertEquals(R.drawable.bt_connected, MainActivityTest.shown(activity.findViewById(R.id.btn_bt_state)));
        assertEquals(255f, MainActivity.mCircleSeekBar.getCurrentValue(), 0);
        assertArrayEquals(frame(1, 0xFF), Phone.received());

        MainActivityTest.touchRing(MotionEvent.ACTION_DOWN, 135);
        assertArrayEquals(frame(1, 127), Phone.received());
        MainActivityTest.touchRing(MotionEvent.ACTION_MOVE, 5);
        assertArrayEquals(frame(0, 0), Phone.received());
    }

    @Test
    public void destroyingTheScreenClosesTheLink() throws Exception {
        connectToTheSpeaker();
        controller.pause().stop().destroy();
        assertNull(activity.mBluetoothOperation.mChatService);
        assertFalse(Phone.speakerSocket().isConnected());
    }

    @Test
    public void aLostLinkSetsTheRingToZeroAndShowsNotConnected() throws Exception {
        connectToTheSpeaker();
        shadowOf(Phone.speakerSocket()).getInputStreamFeeder().close();
        Phone.waitFor(5, () -> state().equals(activity.getString(R.string.bt_not_connect)));
        assertEquals(0f, MainActivity.mCircleSeekBar.getCurrentValue(), 0);
        assertEquals(1, chatState());
        assertFalse(activity.mBluetoothOperation.sendMessage(true, (byte) 100));
    }

    @Test
    public void aFailedConnectGoesBackToListening() throws Exception {
        Phone.bluetooth(true, "Sound Shine 38");
        Phone.speakerSocket().close();
        start();
        Phone.waitFor(5, () -> chatState() == 1);
        assertEquals(activity.getString(R.string.bt_not_connect), state());
        assertEquals(0f, MainActivity.mCircleSeekBar.getCurrentValue(), 0);
    }

    @Test
    public void bluetoothOffShowsTheEnableDialogWhoseOkOpensTheSettings() {
        Phone.bluetooth(false);
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.dlg_bt_ok).performClick();
        assertFalse(dialog.isShowing());
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, started.getAction());
    }

    @Test
    public void twoSpeakersOrNoneShowTheDialogAndConnectToNeither() throws IOException {
        for (String[] names : new String[][] {{"Sound Shine A", "Sound Shine B"}, {"Other speaker"}}) {
            Phone.bluetooth(true, names);
            start();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(1, chatState());
            assertFalse(activity.mBluetoothOperation.sendMessage(true, (byte) 100));
            assertEquals(0, Phone.received().length);

            dialog.findViewById(R.id.dlg_bt_cancle).performClick();
            assertFalse(dialog.isShowing());
            closeBluetooth();
        }
    }

    @Test
    public void noAdapterShowsAToastAndSendsNothing() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        start();
        assertEquals(activity.getString(R.string.bluetooth_not_enabled), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.mBluetoothOperation.sendMessage(true, (byte) 100));
    }

    @Test
    public void aclBroadcastsReconnectAndReportTheDrop() throws Exception {
        Phone.bluetooth(true);
        start();
        Phone.bluetooth(true, "Sound Shine 38");
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
        Phone.waitFor(10, () -> state().equals(activity.getString(R.string.bt_connected)));

        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        Phone.waitFor(5, () -> state().equals(activity.getString(R.string.bt_not_connect)));
    }

    @Test
    public void onTouchTurnsBluetoothOnAndConnectBluetoothWithoutAnAddressOpensTheSettings() {
        BluetoothAdapter adapter = Phone.bluetooth(false);
        start();
        BluetoothManager manager = activity.mBluetoothOperation;
        manager.onTouch(null);
        assertTrue(adapter.isEnabled());

        manager.connectBluetooth();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, started.getAction());
    }

    @Test
    public void aTouchRestartStillReportsTheLinkState() throws Exception {
        Phone.bluetooth(true);
        start();
        Phone.bluetooth(true, "Sound Shine 38");
        activity.mBluetoothOperation.onTouch(null);
        Phone.waitFor(5, () -> state().equals(activity.getString(R.string.bt_connected)));
    }

    @Test
    public void connectBluetoothReachesASpeakerThatJoinedWhileBluetoothWasOff() throws Exception {
        Phone.bluetooth(false);
        start();
        Phone.bluetooth(true, "Sound Shine 38");
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(6000);
        shadowOf(Looper.getMainLooper()).idle();
        activity.mBluetoothOperation.connectBluetooth();
        Phone.waitFor(5, () -> state().equals(activity.getString(R.string.bt_connected)));
    }
}
