package app.loader;

/**
 * Builds a LoadData for a model at the given width and height. handles() tells whether this loader
 * accepts the model.
 */
public interface ModelLoader {
    app.loader.LoadData buildLoadData(Object model, int width, int height, m4.o_2 options);

    boolean handles(Object model);
}
