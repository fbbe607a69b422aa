/*
 * Base Glide resource that holds a non-null drawable. get gives each caller a fresh copy built
 * from the drawable's constant state, or the drawable itself when it has none.
 */
package zentatia;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;

public abstract class DrawableWrapper implements Resource, Initializable {
	public final Drawable drawable;

	public DrawableWrapper(Drawable drawable) {
		if (drawable == null) {
			throw new NullPointerException("Argument must not be null");
		}
		this.drawable = drawable;
	}

	@Override
	public final Object get() {
		Drawable.ConstantState constantState = this.drawable.getConstantState();
		return constantState == null ? this.drawable : constantState.newDrawable();
	}
}
