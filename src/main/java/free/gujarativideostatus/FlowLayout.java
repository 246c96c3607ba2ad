package free.gujarativideostatus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays children left to right and starts a new row when the next child would pass the width. Every
 * row gets the same height: the tallest child plus SPACING.
 */
public class FlowLayout extends ViewGroup {

    private static final int SPACING = (int) (8 * Dimens.density);
    private int rowHeight;

    public FlowLayout(Context context) {
        super(context);
        setMotionEventSplittingEnabled(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int availableWidth = r - l - getPaddingRight(), xPos = getPaddingLeft(),
                yPos = getPaddingTop();
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth(), childHeight = child.getMeasuredHeight();
            // Wrap to the next row when the child does not fit
            if (xPos + childWidth > availableWidth) {
                xPos = getPaddingLeft();
                yPos += rowHeight;
            }
            child.layout(xPos, yPos, xPos + childWidth, yPos + childHeight);
            xPos += childWidth + SPACING;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int availableWidth = View.MeasureSpec.getSize(widthMeasureSpec)
                - getPaddingLeft() - getPaddingRight();
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec)
                - getPaddingTop() - getPaddingBottom();
        // Any child makes one row to start with. With no children the measured height is SPACING
        // and the padding alone.
        int xPos = getPaddingLeft(), nrows = getChildCount() > 0 ? 1 : 0, maxRowHeight = 0;
        // An unspecified height (a scrolling parent) leaves the children their own height.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST),
                    childHeightSpec);
            int childWidth = child.getMeasuredWidth();
            maxRowHeight = Math.max(maxRowHeight, child.getMeasuredHeight() + SPACING);
            if (xPos + childWidth > getPaddingLeft() + availableWidth) {
                ++nrows;
                xPos = getPaddingLeft();
            }
            xPos += childWidth + SPACING;
        }
        // onLayout reads this value, so layout depends on a measure pass having run first.
        // Example: with children 40 and 56 px tall and SPACING 8, rowHeight is 64, and three rows
        // give a height of 3*64+8 = 200, plus the padding.
        rowHeight = maxRowHeight;
        setMeasuredDimension(availableWidth + getPaddingLeft() + getPaddingRight(),
                nrows * rowHeight + SPACING + getPaddingTop() + getPaddingBottom());
    }
}
