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

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            case 0:
                return ViewFactory.compare(((Tab) a).lastAccess, ((Tab) b).lastAccess);
            case 1:
                // The arguments are swapped here and below to get descending order.
                return ViewFactory.compare(((Suggestion) b).score, ((Suggestion) a).score);
            default:
                return ViewFactory.compare((Double) ((Pair) b).second, (Double) ((Pair) a).second);
        }
    }
}
