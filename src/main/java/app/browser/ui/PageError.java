package app.browser.ui;

import kotlin.jvm.internal.Intrinsics;

public final class PageError {
    public final int code;
    public final String desc;
    public final String url;

    public PageError(int i, String desc, String url) {
        this.code = i;
        this.desc = desc;
        this.url = url;
    }

    /**
     * Two errors are equal only when code, desc and url all match.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PageError)) {
            return false;
        }
        PageError pageError = (PageError) obj;
        if (this.code != pageError.code || !Intrinsics.areEqual(this.desc, pageError.desc) || !Intrinsics.areEqual(this.url, pageError.url)) {
            return false;
        }
        return true;
    }

    /**
     * Computes (code*31 + desc hash)*31 + url hash; for code 1 that is (31 + desc hash)*31 + url
     * hash. desc and url are dereferenced, so this throws if either is null.
     */
    public final int hashCode() {
        return this.url.hashCode() + ((this.desc.hashCode() + (Integer.hashCode(this.code) * 31)) * 31);
    }

    public final String toString() {
        int i = this.code;
        String str = this.desc;
        String str2 = this.url;
        StringBuilder sb = new StringBuilder("PageError(code=");
        sb.append(i);
        sb.append(", desc=");
        sb.append(str);
        sb.append(", url=");
        sb.append(str2);
        sb.append(")");
        return sb.toString();
    }
}
