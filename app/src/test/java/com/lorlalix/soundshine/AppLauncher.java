package com.lorlalix.soundshine;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import updateserver.UpdateServer;

/**
 * Starts the app on the Robolectric phone (README: start the app): Bluetooth on with the "Sound
 * Shine" speaker, Wi-Fi on, the update server stand-in on 127.0.0.1. Writes target/app.png and
 * prints the light frames that the speaker receives. Left out of the test run; asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.AsyncProfileProxy.class, Phone.Speaker.class, Phone.LegacyStorage.class, Phone.Downloads.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        UpdateServer server = new UpdateServer(8168, new File("../stubs/releases"));
        Phone.bluetooth(true, "Sound Shine");
        Phone.wifi(true);
        DataInputStream speaker = new DataInputStream(shadowOf(Phone.speakerSocket()).getOutputStreamSink());
        Thread listening = new Thread(() -> {
            byte[] frame = new byte[16];
            try {
                while (true) {
                    speaker.readFully(frame);
                    System.out.println("speaker received: " + new String(frame, 0, 14) + " light "
                            + (frame[14] == 1 ? "on" : "off") + " level " + (frame[15] & 0xFF));
                }
            } catch (IOException e) {
                // the app is gone
            }
        });
        listening.setDaemon(true);
        listening.start();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            Thread.sleep(30);
        }
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window written to " + new File("target/app.png").getAbsolutePath());
        server.stop();
    }
}
