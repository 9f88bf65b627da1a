// Stand-in for the kotlin.collections.ArrayDeque that holds OnBackPressedDispatcher's callbacks.
package collections;

import java.util.ArrayList;

public final class CallbackList extends ArrayList<Object> {
}
