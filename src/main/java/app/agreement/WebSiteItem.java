/*
 * Immutable value describing one web link: a mark that WebSiteLinkSpan uses as its lookup key, a
 * name passed as the web view title, a display name and a URL. Equality and the string form cover
 * all four fields, so two items built from the same strings are interchangeable as map values or
 * list entries.
 */
package app.agreement;

import java.util.Objects;

public final class WebSiteItem {

    public final String mark;

    public final String name;

    public final String displayName;

    public final String url;

    public WebSiteItem(String mark, String name, String displayName, String url) {
        this.mark = mark;
        this.name = name;
        this.displayName = displayName;
        this.url = url;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WebSiteItem)) {
            return false;
        }
        WebSiteItem webSiteItem = (WebSiteItem) other;
        // Objects.equals lets two null fields compare equal instead of throwing.
        if (!Objects.equals(this.mark, webSiteItem.mark)) {
            return false;
        }
        if (!Objects.equals(this.name, webSiteItem.name)) {
            return false;
        }
        if (!Objects.equals(this.displayName, webSiteItem.displayName)) {
            return false;
        }
        if (!Objects.equals(this.url, webSiteItem.url)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.url.hashCode() + androidx.activity.h_2.b(this.displayName, androidx.activity.h_2.b(this.name, this.mark.hashCode() * 31, 31), 31);
    }

    @Override
    public String toString() {
        return "WebSiteItem(mark=" + this.mark + ", name=" + this.name + ", displayName=" + this.displayName + ", url=" + this.url + ")";
    }
}
