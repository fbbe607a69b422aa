/*
 * The contract for turning a model, a target width and height, and Options into LoadData.
 */
package app.loader;

import com.bumptech.glide.load.Options;

public interface ModelLoader {
    app.loader.LoadData buildLoadData(Object model, int width, int height, Options options);

    boolean handles(Object model);
}
