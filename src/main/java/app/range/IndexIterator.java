/*
 * Yields each int from first through last inclusive, then throws NoSuchElementException.
 */
package app.range;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks first..last; callers read the hasNext field and take each index with nextIndex(). */
public final class IndexIterator implements Iterator<Integer> {
    public final int last;
    public boolean hasNext;
    public int next;

    public IndexIterator(int first, int last) {
        this.last = last;
        this.hasNext = first <= last;
        // When first > last, next parks on last so the first nextIndex call throws.
        this.next = hasNext ? first : last;
    }

    public int nextIndex() {
        int value = next;
        // Clearing hasNext at last instead of incrementing means last == Integer.MAX_VALUE never
        // overflows; 2..4 yields 2, 3, 4.
        if (value == last) {
            if (!hasNext) {
                throw new NoSuchElementException();
            }
            hasNext = false;
        } else {
            next++;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    @Override
    public Integer next() {
        return nextIndex();
    }
}
