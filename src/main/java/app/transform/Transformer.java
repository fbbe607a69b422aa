/*
 * Maps a Glide resource, with its load options, to a resource.
 */
package app.transform;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

public interface Transformer {
    Resource apply(Resource src, Options part);
}
