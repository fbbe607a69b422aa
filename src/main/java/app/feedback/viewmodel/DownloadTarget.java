package app.feedback.viewmodel;

import java.io.File;

/**
 * A file for a download; the download URL is not kept
 */
public final class DownloadTarget {
    public final File file;

    /**
     * downloadUrl is discarded, and equality stays object identity.
     */
    public DownloadTarget(File file, String downloadUrl) {
        this.file = file;
    }
}
