// Stand-in for androidx.core.view.ContentInfoCompat: wraps its Compat.
package app.dispatch;

public final class CompatResult {
    public final ContentInfoHolder compat;

    public CompatResult(ContentInfoHolder compat) {
        this.compat = compat;
    }
}
