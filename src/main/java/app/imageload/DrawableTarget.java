package app.imageload;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.LifecycleListener;

import a5.c_2;

import app.imageload.d_2;

/**
 * A load target that also gets Glide lifecycle callbacks. The request it keeps is set and read
 * back through this interface.
 */
public interface DrawableTarget extends LifecycleListener {

    void setRequest(c_2 request);

    c_2 getRequest();

    void getSize(d_2 cb);

    void removeCallback(d_2 cb);

    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    void onResourceReady(Object resource);

    void onLoadCleared(Drawable placeholder);

}
