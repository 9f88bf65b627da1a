package app.browser.ui;

import kotlin.jvm.internal.Intrinsics;

/**
 * Per-URL visit tally. equals and hashCode cover all four fields, including the mutable title,
 * count and last, so an instance must not change while it is a key in a hash-based collection.
 */
public final class SiteStat {
    public final String url;
    public String title;
    public int count;
    public long last;

    public SiteStat(String url) {
        this.url = url;
        this.title = "";
        this.count = 0;
        this.last = 0L;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SiteStat)) {
            return false;
        }
        SiteStat other = (SiteStat) obj;
        if (!Intrinsics.areEqual(this.url, other.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, other.title)) {
            return false;
        }
        if (this.count != other.count) {
            return false;
        }
        return this.last == other.last;
    }

    /**
     * title must stay non-null, or this throws NullPointerException.
     */
    public final int hashCode() {
        int urlHash = this.url.hashCode();
        return Long.hashCode(this.last) + ((Integer.hashCode(this.count) + ((this.title.hashCode() + (urlHash * 31)) * 31)) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Agg(url=");
        sb.append(this.url);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", count=");
        sb.append(this.count);
        sb.append(", last=");
        sb.append(this.last);
        sb.append(")");
        return sb.toString();
    }
}
