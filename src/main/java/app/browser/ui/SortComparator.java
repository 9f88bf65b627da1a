package app.browser.ui;

import app.util.Pair;
import java.util.Comparator;
import app.view.ViewFactory;

/**
 * kind 0 sorts tabs by lastAccess ascending, kind 1 sorts suggestions by score descending, and any
 * other kind sorts pairs by second descending.
 */
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int i) {
        this.kind = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return ViewFactory.compare(((Tab) obj).lastAccess, ((Tab) obj2).lastAccess);
            case 1:
                // The arguments are swapped here and below to get descending order.
                return ViewFactory.compare(((Suggestion) obj2).score, ((Suggestion) obj).score);
            default:
                return ViewFactory.compare((Double) ((Pair) obj2).second, (Double) ((Pair) obj).second);
        }
    }
}
