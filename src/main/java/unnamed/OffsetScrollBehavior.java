/*
 * Abstract CoordinatorLayout behavior that accepts only vertical nested scrolls and turns them
 * into direction-aware calls to three subclass hooks. onNestedScroll keeps a running total of
 * unconsumed dy, and onNestedPreScroll keeps one of raw dy; each total restarts when a new dy has
 * the opposite sign. Flings set the pre-scroll direction from vertical velocity, and later
 * pre-scrolls share that field. The remaining overrides only defer to the base class.
 */
package unnamed;

import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.view.View;

abstract class OffsetScrollBehavior<V extends View> extends  CoordinatorLayout.Behavior<V> {
    /**
     * Sum of dyUnconsumed since the last reversal; its sign shows which way overscroll has been
     * running.
     */
    private int accumulatedScroll = 0;
    private int accumulatedConsumed = 0;

    /**
     * Passed to applyScroll; stays 0 until the first reversal, then holds 1 for down or -1 for up.
     */
    private int scrollDirection = 0;
    /**
     * Direction for applyPreScroll and applyFling; pre-scroll reversals and every fling write it.
     */
    private int consumedDirection = 0;

    /**
     * accumulatedDy is the unconsumed running total, while dy is the consumed amount of the
     * current event.
     */
    abstract void applyScroll(CoordinatorLayout coordinatorLayout, V child, int direction, int dy, int accumulatedDy);

    abstract boolean applyFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, int direction);

    /**
     * Subclasses may write into consumed to take part of dy before the target scrolls.
     */
    abstract void applyPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int direction);

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only vertical nested scrolls are accepted.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // The running total restarts whenever the scroll direction flips.
        if (dyUnconsumed > 0 && accumulatedScroll < 0) {
            accumulatedScroll = 0;
            scrollDirection = 1;
        } else if (dyUnconsumed < 0 && accumulatedScroll > 0) {
            accumulatedScroll = 0;
            scrollDirection = -1;
        }
        // Example: a total of -30 followed by dyUnconsumed 10 resets it to 0, sets direction 1 and
        // leaves 10; a dy of 0 changes nothing.
        accumulatedScroll += dyUnconsumed;
        applyScroll(coordinatorLayout, child, scrollDirection, dyConsumed, accumulatedScroll);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Same reset rule, applied to the full pre-scroll dy before the target consumes any of it.
        if (dy > 0 && accumulatedConsumed < 0) {
            accumulatedConsumed = 0;
            consumedDirection = 1;
        } else if (dy < 0 && accumulatedConsumed > 0) {
            accumulatedConsumed = 0;
            consumedDirection = -1;
        }
        accumulatedConsumed += dy;
        applyPreScroll(coordinatorLayout, child, target, dx, dy, consumed, consumedDirection);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, boolean consumed) {
        super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        // A velocity of exactly 0 counts as upward, -1.
        consumedDirection = velocityY > 0 ? 1 : -1;
        // The hook's answer tells CoordinatorLayout whether the fling was consumed.
        return applyFling(coordinatorLayout, child, target, velocityX, velocityY, consumedDirection);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, V child, WindowInsetsCompat insets) {
        return super.onApplyWindowInsets(coordinatorLayout, child, insets);
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout coordinatorLayout, V child) {
        return super.onSaveInstanceState(coordinatorLayout, child);
    }
}
