/*
 * AppBarLayout behavior that adjusts nested flings before passing them on. onNestedPreScroll
 * records whether the last drag had a positive dy, and onNestedFling flips the velocity sign to
 * agree with it. For a negative velocity, it looks through a SwipeRefreshLayout to its first
 * child. If that child is a RecyclerView whose first shown item sits past adapter position 3, the
 * fling is reported to the base behavior as consumed.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public final class FlingBehavior extends AppBarLayout.Behavior {

    private boolean userScrollingDown;

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                  View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Kept from the last pre-scroll so onNestedFling can compare it with the sign of the
        // fling; a dy of 0 counts as not down.
        userScrollingDown = dy > 0;
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // Target scrolling direction different than user scroll direction.
        if ((velocityY > 0.0f && !userScrollingDown) || (velocityY < 0.0f && userScrollingDown)) {
            velocityY = velocityY * -1.0f;
        }

        View finalTarget = target;

        if (target instanceof SwipeRefreshLayout) {
            if (velocityY < 0.0f) {
                finalTarget = ((SwipeRefreshLayout) target).getChildAt(0);
            }
        }

        if (finalTarget instanceof RecyclerView) {
            if (velocityY < 0.0f) {
                RecyclerView recyclerView = ((RecyclerView) finalTarget);
                View firstChild = recyclerView.getChildAt(0);
                int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
                // For example, a first child at adapter position 5 gives consumed true, and one at
                // position 2 gives false, whatever the caller passed in.
                consumed = childAdapterPosition > 3;
            }
        }

        return super.onNestedFling(coordinatorLayout, child, finalTarget, velocityX, velocityY, consumed);
    }
}
