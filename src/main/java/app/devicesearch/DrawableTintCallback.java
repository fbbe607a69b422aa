package app.devicesearch;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import com.calvovel.ows.features.deviceconnect.SplashActivity;

/**
 * Type 0 requires a SplashActivity target, any other type a z7.b_2; a mismatch throws on the cast.
 */
public final class DrawableTintCallback extends l1.c_2 {
    public final int type;
    public final KeyEvent.Callback target;

    public DrawableTintCallback(KeyEvent.Callback target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void a(Drawable drawable) {
        // Type 0 starts SplashDelayNavigator; every other type applies the tint list when one is
        // set.
        switch (this.type) {
            case 0:
                SplashActivity splashActivity = (SplashActivity) this.target;
                b9.e_2.z(splashActivity.D(splashActivity), null, null, new SplashDelayNavigator(splashActivity, null), 3);
                break;
            default:
                ColorStateList colorStateList = ((z7.b_2) this.target).o;
                if (colorStateList != null) {
                    d0.b_2.h(drawable, colorStateList);
                }
                break;
        }
    }

    @Override
    public final void b(Drawable drawable) {
        // Only type 1 acts here, using the color for state s with the default color as fallback.
        switch (this.type) {
            case 1:
                z7.b_2 tintSource = (z7.b_2) this.target;
                ColorStateList colorStateList = tintSource.o;
                if (colorStateList != null) {
                    d0.b_2.g(drawable, colorStateList.getColorForState(tintSource.s, colorStateList.getDefaultColor()));
                }
                break;
            default:
                break;
        }
    }
}
