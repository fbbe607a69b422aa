/*
 * Declares the callbacks a Glide request drives on an image target: storing and returning its
 * Request, size measurement, load start, failure, ready resource and clearing, plus Glide
 * lifecycle events.
 */
package app.imageload;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.LifecycleListener;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;

public interface DrawableTarget extends LifecycleListener {

    void setRequest(Request request);

    Request getRequest();

    void getSize(SizeReadyCallback cb);

    void removeCallback(SizeReadyCallback cb);

    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    void onResourceReady(Object resource);

    void onLoadCleared(Drawable placeholder);

}
