package com.game.whale.smart.cleaner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * An ExpandableListView whose groups open and close with a short animation: on expand the new
 * child rows slide and fade in; on collapse the visible rows fade out and the group closes when
 * that ends.
 */
public class AnimExpandableView extends ExpandableListView {
    private static final long ANIM_MS = 200;

    /**
     * Ends the expand animation window by clearing the adapter's animatingGroup.
     */
    private final Runnable stopExpandAnim = () -> setAnimatingGroup(-1);

    public AnimExpandableView(Context context) {
        super(context);
    }

    public AnimExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimExpandableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Expands the group at once; its child rows animate in as the list lays them out during the
     * next ANIM_MS. Returns what expandGroup returns.
     */
    public boolean expandGroupWithAnim(int groupPosition) {
        removeCallbacks(stopExpandAnim);
        setAnimatingGroup(groupPosition);
        postDelayed(stopExpandAnim, ANIM_MS);
        // Expanded after animatingGroup is set, so the rows laid out for this expand already
        // animate.
        return expandGroup(groupPosition);
    }

    /**
     * Fades the group's visible child rows out, then collapses the group after ANIM_MS. Returns
     * whether the group was expanded, that is whether it will collapse.
     */
    public boolean collapseGroupWithAnim(final int groupPosition) {
        if (!isGroupExpanded(groupPosition)) {
            return false;
        }
        final List<View> rows = new ArrayList<>();
        // Only the rows on screen are children, so child i maps to list position
        // getFirstVisiblePosition() + i.
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(getFirstVisiblePosition() + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPosition) {
                View row = getChildAt(i);
                AlphaAnimation fade = new AlphaAnimation(1f, 0f);
                fade.setDuration(ANIM_MS);
                // fillAfter keeps the rows invisible after the fade until collapseGroup removes
                // them.
                fade.setFillAfter(true);
                row.startAnimation(fade);
                rows.add(row);
            }
        }
        // Rows scrolled into view during the fade are not faded; they just vanish when the group
        // collapses.
        postDelayed(() -> {
            // Cleared first: the rows are recycled for other positions and must not stay faded.
            for (View row : rows) {
                row.clearAnimation();
            }
            collapseGroup(groupPosition);
        }, ANIM_MS);
        return true;
    }

    private void setAnimatingGroup(int groupPosition) {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        // Other adapters still expand and collapse, without the expand animation.
        if (adapter instanceof ExpandableAdapter) {
            ((ExpandableAdapter) adapter).animatingGroup = groupPosition;
        }
    }

    /**
     * Adapters for this view supply their child rows through getRealChildView and
     * getRealChildrenCount; the wrappers add the expand animation.
     */
    public static abstract class ExpandableAdapter extends BaseExpandableListAdapter {
        /**
         * -1 means no group animates, since real group positions start at 0.
         */
        private int animatingGroup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        /**
         * final, so subclasses cannot bypass the animation; they supply rows through
         * getRealChildView.
         */
        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            // Every row built for that group during ANIM_MS animates, including rows that appear
            // through scrolling.
            if (groupPosition == animatingGroup) {
                AnimationSet set = new AnimationSet(true);
                set.addAnimation(new AlphaAnimation(0f, 1f));
                // Slides from half the row's own height above into place while fading in.
                set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0f));
                set.setDuration(ANIM_MS);
                view.startAnimation(set);
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            // final, like getChildView, so the count comes only from getRealChildrenCount.
            return getRealChildrenCount(groupPosition);
        }
    }
}
