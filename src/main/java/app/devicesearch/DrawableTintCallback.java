/*
 * An animation callback that reacts only when an animation starts. For type 0 it launches
 * SplashDelayNavigator for the SplashActivity, and every other type ignores the event.
 */
package app.devicesearch;

import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.calvovel.ows.features.deviceconnect.SplashActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Type 0 requires a SplashActivity target; a mismatch throws on the cast.
 */
public final class DrawableTintCallback extends Animatable2Compat.AnimationCallback {
    /**
     * Fixed at construction, and only the value 0 has any effect.
     */
    public final int type;
    public final KeyEvent.Callback target;

    public DrawableTintCallback(KeyEvent.Callback target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onAnimationStart(Drawable drawable) {
        // Type 0 starts SplashDelayNavigator.
        switch (this.type) {
            case 0:
                SplashActivity splashActivity = (SplashActivity) this.target;
                // launch returns at once, so onAnimationStart does not wait for
                // SplashDelayNavigator. The coroutine runs in the scope that lifecycleScopeOf
                // returns for the activity.
                BuildersKt.launch(splashActivity.lifecycleScopeOf(splashActivity), EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT, new SplashDelayNavigator(splashActivity, null));
                break;
            default:
                break;
        }
    }
}
