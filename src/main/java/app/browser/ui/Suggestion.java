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
        String otherUrl = other.url;
        if (!Intrinsics.areEqual(this.url, otherUrl)) {
            return false;
        }
        String otherTitle = other.title;
        if (!Intrinsics.areEqual(this.title, otherTitle)) {
            return false;
        }
        boolean otherBookmark = other.bookmark;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches Double.hashCode below.
        return this.bookmark == otherBookmark && Double.compare(this.score, other.score) == 0;
    }

    /**
     * A null title hashes as 0, as equals accepts it.
     */
    public final int hashCode() {
        int hashCode = this.url.hashCode();
        return Double.hashCode(this.score) + ((Boolean.hashCode(this.bookmark) + (((this.title == null ? 0 : this.title.hashCode()) + (hashCode * 31)) * 31)) * 31);
    }

    public final String toString() {
        String url = this.url;
        String title = this.title;
        boolean bookmark = this.bookmark;
        double score = this.score;
        StringBuilder sb = new StringBuilder();
        sb.append("Suggestion(url=");
        sb.append(url);
        sb.append(", title=");
        sb.append(title);
        sb.append(", bookmark=");
        sb.append(bookmark);
        sb.append(", score=");
        sb.append(score);
        sb.append(")");
        return sb.toString();
    }
}
