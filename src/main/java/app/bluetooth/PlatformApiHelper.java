/*
 * Static pass-throughs that forward their arguments unchanged to the platform ContentInfo.Builder
 * and WindowInsets APIs. The corner getters pass 0 and 1, which are
 * RoundedCorner.POSITION_TOP_LEFT and POSITION_TOP_RIGHT. getRoundedCorner returns null when the
 * display reports no corner there.
 */
package app.bluetooth;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

public abstract class PlatformApiHelper {
    public static ContentInfo.Builder newContentInfoBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }

    public static void setBuilderExtras(ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }

    public static void setBuilderFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static void setBuilderLinkUri(ContentInfo.Builder builder, Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    public static RoundedCorner getTopLeftRoundedCorner(WindowInsets insets) {
        return insets.getRoundedCorner(0);
    }

    public static RoundedCorner getTopRightRoundedCorner(WindowInsets insets) {
        return insets.getRoundedCorner(1);
    }
}
