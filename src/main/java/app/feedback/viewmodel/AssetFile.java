package app.feedback.viewmodel;

import java.io.File;

/**
 * A file for an asset; the asset name is not kept
 *
 * @param assetName The name for asset
 */
public final class AssetFile {
    public final File file;

    /**
     * assetName is discarded, and equality stays object identity.
     */
    public AssetFile(File file, String assetName) {
        this.file = file;
    }
}
