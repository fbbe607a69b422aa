/*
 * Checks a cold start. The host's application is the app's BaseApplication, the launcher intent
 * opens SplashActivity with an animated WebP drawable in its image view, and three seconds later
 * the app has moved to DeviceConnectActivity while the splash is finishing.
 */
package com.calvovel.ows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.calvovel.ows.base.BaseApplication;
import com.calvovel.ows.features.deviceconnect.DeviceConnectActivity;
import com.calvovel.ows.features.deviceconnect.SplashActivity;
import com.github.penfeizhou.animation.webp.WebPDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * JUnit makes one instance per test method, so each test gets a new host, and close after it
     * resets the process state.
     */
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void launcherStartsSplashWithItsImageThenTheDeviceConnectScreen() {
        assertTrue(host.app instanceof BaseApplication);

        Activity first = host.launch();
        assertTrue(first instanceof SplashActivity);
        ImageView image = ((SplashActivity) first).getBinding().imageView;
        assertTrue(image.getDrawable() instanceof WebPDrawable);

        // run returns the last activity the app started within those three seconds.
        Activity next = host.run(Duration.ofSeconds(3));
        assertEquals(DeviceConnectActivity.class, next.getClass());
        assertTrue(first.isFinishing());
    }
}
