/*
 * After launch, runs the app for app.seconds seconds, a system property that defaults to 5. It
 * then writes a picture of every activity in shown order, including finished ones, and prints each
 * class with its file.
 */
package com.calvovel.ows;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The start command (README): boots the app under Robolectric from the launcher intent, lets it
 * run, and writes a PNG of each screen it shows to target/screens/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        host.run(Duration.ofSeconds(Long.getLong("app.seconds", 5)));
        for (Activity activity : host.shown) {
            // Files are named by simple class name, so a screen class shown twice keeps only its
            // last picture.
            File png = host.screenshot(activity, new File("target/screens"));
            System.out.println("shown: " + activity.getClass().getName() + " -> " + png);
        }
    }
}
