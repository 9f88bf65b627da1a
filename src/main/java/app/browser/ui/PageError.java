/*
 * Value object for a page load failure: an error code, a description and the URL. Two instances
 * are equal when all three fields are equal, and hashCode and toString are built from the same
 * fields.
 */
package app.browser.ui;

import kotlin.jvm.internal.Intrinsics;

public final class PageError {
    public final int code;
    public final String desc;
    public final String url;

    public PageError(int code, String desc, String url) {
        this.code = code;
        this.desc = desc;
        this.url = url;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PageError)) {
            return false;
        }
        PageError pageError = (PageError) obj;
        // areEqual lets desc and url be compared even when null.
        if (this.code != pageError.code || !Intrinsics.areEqual(this.desc, pageError.desc) || !Intrinsics.areEqual(this.url, pageError.url)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Computes (code*31 + desc hash)*31 + url hash. It calls hashCode on desc and url
        // directly, so both must be non-null when it is used.
        return this.url.hashCode() + ((this.desc.hashCode() + (Integer.hashCode(this.code) * 31)) * 31);
    }

    public final String toString() {
        // Produces text such as PageError(code=404, desc=Not Found, url=...).
        StringBuilder sb = new StringBuilder("PageError(code=");
        sb.append(this.code);
        sb.append(", desc=");
        sb.append(this.desc);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(")");
        return sb.toString();
    }
}
