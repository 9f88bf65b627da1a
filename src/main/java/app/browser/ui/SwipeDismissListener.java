package app.browser.ui;

import android.view.MotionEvent;
import android.view.View;

import app.browser.actions.AnimationEndAction;
import app.view.ViewFactory;
import kotlin.jvm.internal.Ref;

/**
 * Swipe-to-close for a card in the tab switcher. downX, downY and swiping keep gesture state in
 * their element fields between events.
 */
public final class SwipeDismissListener implements View.OnTouchListener {
    public final Ref.FloatRef downX;
    public final Ref.FloatRef downY;
    public final Ref.BooleanRef swiping;
    public final TabSwitcherOverlay owner;
    public final Tab tab;

    public SwipeDismissListener(Ref.FloatRef downX, Ref.FloatRef downY, Ref.BooleanRef swiping, TabSwitcherOverlay owner, Tab tab) {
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
                downX.element = event.getRawX();
                downY.element = event.getRawY();
                swiping.element = false;
                // Returning false on DOWN leaves taps to the view's own click handling.
                return false;
            case MotionEvent.ACTION_MOVE: {
                // Swiping starts past 14 dp when horizontal travel exceeds 1.5 times vertical, so
                // dx 30 px with dy 15 px qualifies. After that the parent is told not to
                // intercept.
                float dx = event.getRawX() - downX.element;
                // start swiping once the move is clearly horizontal
                if (!swiping.element && Math.abs(dx) > ViewFactory.dp(owner.activity, 14) && Math.abs(dx) > Math.abs(event.getRawY() - downY.element) * 1.5f) {
                    swiping.element = true;
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (swiping.element) {
                    v.setTranslationX(dx);
                    // The fade is capped at 0.8, so alpha never drops below 0.2. A 400 px card
                    // dragged 200 px shows alpha 0.5.
                    float fraction = Math.abs(dx) / v.getWidth();
                    v.setAlpha(1.0f - Math.min(fraction, 0.8f));
                }
                return swiping.element;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!swiping.element) return false;
                float dx = event.getRawX() - downX.element;
                // A release past 35% of the width dismisses: the card flies 1.2 widths in the drag
                // direction over 150 ms before AnimationEndAction runs. Otherwise it springs back.
                // CANCEL is handled like UP.
                if (Math.abs(dx) > v.getWidth() * 0.35f) {
                    float targetX = (dx > 0) ? v.getWidth() * 1.2f : -v.getWidth() * 1.2f;
                    v.animate().translationX(targetX).alpha(0f).setDuration(150)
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
