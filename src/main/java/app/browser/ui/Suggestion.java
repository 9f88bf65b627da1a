package app.browser.ui;

import kotlin.jvm.internal.Intrinsics;

/**
 * Value type for one suggestion row. Equality covers the url, the title, the bookmark flag and the
 * score.
 */
public final class Suggestion {
    public final String url;
    public final String title;
    public final boolean bookmark;
    public final double score;

    public Suggestion(String url, String title, boolean bookmark, double score) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
        this.title = title;
        this.bookmark = bookmark;
        this.score = score;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Suggestion)) {
            return false;
        }
        Suggestion other = (Suggestion) obj;
        if (!Intrinsics.areEqual(this.url, other.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, other.title)) {
            return false;
        }
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches Double.hashCode below.
        return this.bookmark == other.bookmark && Double.compare(this.score, other.score) == 0;
    }

    /**
     * A null title hashes as 0, as equals accepts it.
     */
    public final int hashCode() {
        int urlHash = this.url.hashCode();
        return Double.hashCode(this.score) + ((Boolean.hashCode(this.bookmark) + (((this.title == null ? 0 : this.title.hashCode()) + (urlHash * 31)) * 31)) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Suggestion(url=");
        sb.append(this.url);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", bookmark=");
        sb.append(this.bookmark);
        sb.append(", score=");
        sb.append(this.score);
        sb.append(")");
        return sb.toString();
    }
}
