/*
 * Runs one end-to-end pass under Robolectric. It starts a local StubServer, sends every SDK
 * address to it through the kf.server property, builds the example game and pumps the main looper
 * until the first result arrives or 20 seconds pass. It then builds the activity the SDK started
 * from its intent, draws its decor view into a bitmap and saves it as a PNG. The finally block
 * stops the server and clears the property, so later tests use the normal addresses.
 */
package com.kf.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.kf.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: mvn -q test -Dtest=ExampleStart. Starts the stand-in server, points the SDK at it
 * (kf.server), launches the example game, prints what comes back and writes the login screen to
 * target/example-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleStart {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0, StubServer.APP_ID, StubServer.APP_SECRET).start();
        // The address is built from the port the server reports after start(), so it must come
        // after that call.
        System.setProperty("kf.server", "http://127.0.0.1:" + server.getPort() + "/");
        try {
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            // The SDK answers from worker threads and posts to the main looper.
            long end = System.currentTimeMillis() + 20000;
            // Ends on the first recorded result, not on login; idling runs callbacks posted to the
            // main looper, and the sleep gives the worker threads time to answer.
            while (game.results.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            System.out.println("init result: " + game.results);
            // Robolectric only records started intents and launches nothing, so the screen is
            // built by hand from this intent.
            Intent next = shadowOf(game).getNextStartedActivity();
            assertNotNull("no screen was started", next);
            System.out.println("started: " + next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = screen.getWindow().getDecorView().getRootView();
            // Needs the layout done by setup() and idle(); with a zero width or height,
            // createBitmap would throw.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            try (FileOutputStream out = new FileOutputStream("target/example-start.png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/example-start.png");
        } finally {
            server.stop();
            System.clearProperty("kf.server");
        }
    }
}
