/*
 * Arranges visible children in a grid of equal-size cells. onMeasure measures each child at its
 * natural size and keeps the largest width, height and margins. It then measures every visible
 * child again at exactly that size and works out how many columns fit and how many rows they need.
 * It stores all of this in fields that onLayout reads, so layout relies on a measure pass having
 * run first. onLayout fills rows left to right, skips GONE children and spreads the leftover space
 * as equal gaps around the cells.
 */
package com.dorvomex.sdk.internal.widget.poi;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dorvomex.sdk.internal.Util;

final class ExtraButtonLayout extends ViewGroup {
    /**
     * Cell size, with the largest margins added at the end of onMeasure.
     */
    private int childWidth;
    private int childHeight;
    private int columnCount;
    private int rowCount;
    /**
     * The largest margin on each side across all visible children; it is applied to every child,
     * not only the one that declared it.
     */
    private int leftMargin;
    private int topMargin;
    private int rightMargin;
    private int bottomMargin;

    /**
     * checkLayoutParams accepts only this type, which keeps the cast in onMeasure valid.
     */
    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(final Context c, final AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(final int width, final int height) {
            super(width, height);
        }

        public LayoutParams(final LayoutParams source) {
            super(source);
        }

        public LayoutParams(final MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(final ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public ExtraButtonLayout(final Context context) {
        super(context);
    }

    public ExtraButtonLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtraButtonLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExtraButtonLayout(
            final Context context,
            final AttributeSet attrs,
            final int defStyleAttr,
            final int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning false makes pressed states appear at once instead of after the tap delay used for
     * scrolling containers.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    public ExtraButtonLayout.LayoutParams generateLayoutParams(final AttributeSet attrs) {
        return new ExtraButtonLayout.LayoutParams(this.getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
        return p instanceof ExtraButtonLayout.LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams p) {
        // Margins carry over from MarginLayoutParams; any other params start with zero margins.
        if (p instanceof MarginLayoutParams) {
            return new ExtraButtonLayout.LayoutParams((MarginLayoutParams)p);
        }
        return new ExtraButtonLayout.LayoutParams(p);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        // Returns before any child is placed when there are no visible children or when the width
        // cannot hold a single cell.
        if (rowCount == 0 || columnCount == 0) {
            return;
        }

        final int paddingLeft = getPaddingLeft();
        final int right = r - l - getPaddingRight();
        int top = getPaddingTop();
        final int bottom = b - t - getPaddingBottom();
        // spacing is spread evenly around the columns and rows
        final int horizontalSpacing = Util.toInt((right - paddingLeft - (float)columnCount * childWidth) / (1 + columnCount));
        final int verticalSpacing = Util.toInt((bottom - top - (float)rowCount * childHeight) / (1 + rowCount));

        final int childCount = getChildCount();
        int left = paddingLeft;
        int childrenGone = 0;
        for (int i = 0; i < childCount; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                ++childrenGone;
                continue;
            }

            // n is the column index counted over visible children only: with 3 columns and child 1
            // GONE, child 4 is the visible index 3, so n is 0 and a new row starts.
            final int n = (i - childrenGone) % columnCount;
            if (n == 0) {
                top += verticalSpacing;
                left = paddingLeft;
            }

            left += horizontalSpacing;
            // Each child's box is shrunk by the shared margins, so every cell, margins included,
            // spans exactly childWidth by childHeight.
            final int childLeft = left + leftMargin;
            final int childTop = top + topMargin;
            child.layout(
                    childLeft,
                    childTop,
                    childLeft + childWidth - leftMargin - rightMargin,
                    childTop + childHeight - topMargin - bottomMargin);

            left += childWidth;
            // After the last column the row's height is added, so the next row's gap starts below
            // it.
            if (n == columnCount - 1) {
                top += childHeight;
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int childCount = getChildCount();

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();

        // Reset on every pass so that sizes or margins from children that have since shrunk or
        // gone do not carry over.
        childWidth = 0;
        childHeight = 0;
        columnCount = 0;
        rowCount = 0;

        leftMargin = 0;
        topMargin = 0;
        rightMargin = 0;
        bottomMargin = 0;

        for (int i = 0; i < childCount; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            // This first pass measures each child with the parent's specs only to find its natural
            // size.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            final LayoutParams params = (LayoutParams)child.getLayoutParams();

            leftMargin = Math.max(leftMargin, params.leftMargin);
            topMargin = Math.max(topMargin, params.topMargin);
            rightMargin = Math.max(rightMargin, params.rightMargin);
            bottomMargin = Math.max(bottomMargin, params.bottomMargin);

            childWidth = Math.max(childWidth, child.getMeasuredWidth());
            childHeight = Math.max(childHeight, child.getMeasuredHeight());
        }

        // This second pass forces every visible child to the shared cell size, without margins, so
        // all cells match.
        final int childXSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        final int childYSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);

        int childState = 0;
        int numberOfChildrenVisible = 0;
        for (int i = 0; i < childCount; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            ++numberOfChildrenVisible;
            child.measure(childXSpec, childYSpec);
            // Combining states lets a too-small flag from any child reach the parent.
            childState = combineMeasuredStates(childState, child.getMeasuredState());
        }

        // From here on, the cell size includes margins, as onLayout expects.
        childWidth += leftMargin + rightMargin;
        childHeight += topMargin + bottomMargin;

        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        if (childWidth > 0) {
            // Example: an inner width of 350, a cell of 100 and 5 visible children give min(3, 5)
            // = 3 columns; 5 / 3 = 1 with a remainder, so 2 rows.
            columnCount = Math.min((width - paddingLeft - paddingRight) / childWidth, numberOfChildrenVisible);
            if (columnCount != 0) {
                rowCount = numberOfChildrenVisible / columnCount;
                if (numberOfChildrenVisible % columnCount != 0) {
                    ++rowCount;
                }
            }
            else {
                // When not even one cell fits, one row's height is still reserved, although
                // onLayout places nothing.
                rowCount = 1;
            }
            // This replaces the spec-derived height with the height the rows need;
            // resolveSizeAndState then limits it to the spec.
            height = Math.max(childHeight * rowCount + paddingTop + paddingBottom, getSuggestedMinimumHeight());
        }

        setMeasuredDimension(
                resolveSizeAndState(width, widthMeasureSpec, childState),
                resolveSizeAndState(height, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
    }
}
