package app.browser.ui;

import android.view.MotionEvent;
import android.view.View;

import app.browser.actions.AnimationEndAction;
import app.browser.widgets.ViewFactory;

/**
 * Swipe-to-close for a card in the tab switcher. downX, downY and swiping keep gesture state in
 * their a fields between events.
 */
public final class SwipeDismissListener implements View.OnTouchListener {
    public final h0.g downX;
    public final h0.g downY;
    public final h0.f_2 swiping;
    public final TabSwitcherOverlay owner;
    public final Tab tab;

    public SwipeDismissListener(h0.g downX, h0.g downY, h0.f_2 swiping, TabSwitcherOverlay owner, Tab tab) {
        this.downX = downX;
        this.downY = downY;
        this.swiping = swiping;
        this.owner = owner;
        this.tab = tab;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX.a = event.getRawX();
                downY.a = event.getRawY();
                swiping.a = false;
                // Returning false on DOWN leaves taps to the view's own click handling.
                return false;
            case MotionEvent.ACTION_MOVE: {
                // Swiping starts past 14 dp when horizontal travel exceeds 1.5 times vertical, so
                // dx 30 px with dy 15 px qualifies. After that the parent is told not to
                // intercept.
                float dx = event.getRawX() - downX.a;
                // start swiping once the move is clearly horizontal
                if (!swiping.a && Math.abs(dx) > ViewFactory.dpToPx(owner.activity, 14) && Math.abs(dx) > Math.abs(event.getRawY() - downY.a) * 1.5f) {
                    swiping.a = true;
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (swiping.a) {
                    v.setTranslationX(dx);
                    // The fade is capped at 0.8, so alpha never drops below 0.2. A 400 px card
                    // dragged 200 px shows alpha 0.5.
                    float p = Math.abs(dx) / v.getWidth();
                    v.setAlpha(1.0f - Math.min(p, 0.8f));
                }
                return swiping.a;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!swiping.a) return false;
                float dx2 = event.getRawX() - downX.a;
                // A release past 35% of the width dismisses: the card flies 1.2 widths in the drag
                // direction over 150 ms before AnimationEndAction runs. Otherwise it springs back.
                // CANCEL is handled like UP.
                if (Math.abs(dx2) > v.getWidth() * 0.35f) {
                    float tx = (dx2 > 0) ? v.getWidth() * 1.2f : -v.getWidth() * 1.2f;
                    v.animate().translationX(tx).alpha(0f).setDuration(150)
                            .withEndAction(new AnimationEndAction(owner, 4, tab)).start();
                } else {
                    v.animate().translationX(0f).alpha(1f).setDuration(150).start();
                }
                return true;
            }
            default:
                return false;
        }
    }
}
