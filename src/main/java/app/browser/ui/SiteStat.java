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
        String url = other.url;
        if (!Intrinsics.areEqual(this.url, url)) {
            return false;
        }
        String title = other.title;
        if (!Intrinsics.areEqual(this.title, title)) {
            return false;
        }
        int count = other.count;
        if (this.count != count) {
            return false;
        }
        long last = other.last;
        return this.last == last;
    }

    /**
     * title must stay non-null, or this throws NullPointerException.
     */
    public final int hashCode() {
        int result = this.url.hashCode();
        return Long.hashCode(this.last) + ((Integer.hashCode(this.count) + ((this.title.hashCode() + (result * 31)) * 31)) * 31);
    }

    public final String toString() {
        String url = this.url;
        String title = this.title;
        int count = this.count;
        long last = this.last;
        StringBuilder sb = new StringBuilder();
        sb.append("Agg(url=");
        sb.append(url);
        sb.append(", title=");
        sb.append(title);
        sb.append(", count=");
        sb.append(count);
        sb.append(", last=");
        sb.append(last);
        sb.append(")");
        return sb.toString();
    }
}
