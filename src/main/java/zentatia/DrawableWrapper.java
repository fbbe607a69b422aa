package zentatia;

import android.graphics.drawable.Drawable;

import resource.DecodedResource;
import resource.Preparable;

/**
 * Holds a drawable that must not be null and hands out instances of it through get().
 */
public abstract class DrawableWrapper implements DecodedResource, Preparable {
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
		// Without a constant state, every caller gets the same instance instead of a new one.
		return constantState == null ? this.drawable : constantState.newDrawable();
	}
}
