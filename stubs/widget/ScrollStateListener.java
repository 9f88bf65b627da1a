// Stand-in for an androidx page-change callback: onScroll() scrolled, onState() scroll state changed,
// onProgress() selected.
package widget;

public interface ScrollStateListener {
    void onScroll(int position, float offset);

    void onState(int state);

    void onProgress(int position);
}
