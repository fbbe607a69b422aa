/*
 * Immutable entry data. Its constructor takes the name resource, Chinese URL, icon resource,
 * English URL and Japanese URL in that order, and the choice of which URL opens is made outside
 * this class.
 */
package app.pdf;

/**
 * A manual entry that opens a web page, in Chinese, English or Japanese after the app's language.
 */
public final class ManualSiteItem implements ManualItem {
    public final int nameResId;
    public final String chineseUrl;
    public final int iconResId;
    public final String englishUrl;
    public final String japaneseUrl;

    public ManualSiteItem(int nameResId, String chineseUrl, int iconResId, String englishUrl, String japaneseUrl) {
        this.nameResId = nameResId;
        this.chineseUrl = chineseUrl;
        this.iconResId = iconResId;
        this.englishUrl = englishUrl;
        this.japaneseUrl = japaneseUrl;
    }
}
