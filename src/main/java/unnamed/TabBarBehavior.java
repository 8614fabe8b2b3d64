package unnamed;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Slides its view (the tab bar at the bottom) out of sight while a list scrolls down, and back
 * while it scrolls up.
 */
public class TabBarBehavior extends OffsetScrollBehavior<View> {

    /**
     * CoordinatorLayout creates a behavior named in layout XML through this two-argument
     * constructor, so the constructor must stay even though neither argument is used.
     */
    public TabBarBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    void applyScroll(CoordinatorLayout coordinatorLayout, View child, int direction, int dy, int accumulatedDy) {
        slide(child, direction != 0 ? direction : accumulatedDy);
    }

    @Override
    boolean applyFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY, int direction) {
        slide(child, direction);
        return false;
    }

    @Override
    void applyPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int direction) {
        // The direction stays 0 until the first flip, so the first scroll goes by dy.
        slide(child, direction != 0 ? direction : dy);
    }

    /**
     * A positive direction moves the view down by its full height. A negative one brings it back.
     * Zero leaves it where it is.
     */
    private void slide(View child, int direction) {
        if (direction > 0) {
            // getHeight is 0 before the first layout, so a slide before then hides nothing.
            child.setTranslationY(child.getHeight());
        } else if (direction < 0) {
            child.setTranslationY(0);
        }
    }
}
