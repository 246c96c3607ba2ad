/*
 * Lays out FlowLayout with fixed-size boxes and checks sizes and positions against an 8 dp
 * spacing, then feeds LineProgressBar values to check what it reports back.
 */
package free.gujarativideostatus;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** FlowLayout's rows and LineProgressBar's progress rule. */
public class ControlsTest extends AppTestCase {

    /**
     * The minimum sizes give an otherwise empty FrameLayout a fixed natural size for FlowLayout to
     * place.
     */
    private static View box(Context context, int width, int height) {
        View box = new FrameLayout(context);
        box.setMinimumWidth(width);
        box.setMinimumHeight(height);
        return box;
    }

    @Test
    public void flowLayoutWrapsChildrenIntoEqualRows() {
        Context context = RuntimeEnvironment.getApplication();
        // 8 dp in pixels: the gap the assertions expect after each child in a row and below each
        // row.
        int spacing = (int) (8 * Dimens.density);
        FlowLayout flow = new FlowLayout(context);
        flow.addView(box(context, 80, 40));
        flow.addView(box(context, 80, 56));
        flow.addView(box(context, 80, 40));
        flow.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());
        // Worked case: two boxes take 80 + spacing + 80 of the 200 px, so the third wraps; each
        // row is its tallest child (56) plus spacing, and the total adds one more spacing.
        int rowHeight = 56 + spacing;
        assertEquals(2 * rowHeight + spacing, flow.getMeasuredHeight());
        assertEquals(0, flow.getChildAt(0).getTop());
        assertEquals(80 + spacing, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(1).getTop());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(rowHeight, flow.getChildAt(2).getTop());

        // Padded, in a scrolling parent (unspecified height): the padding is part of the size.
        FlowLayout padded = new FlowLayout(context);
        padded.setPadding(10, 0, 10, 0);
        padded.addView(box(context, 80, 40));
        padded.addView(box(context, 180 - 80 - spacing, 40)); // fills the row to the right padding
        padded.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        padded.layout(0, 0, padded.getMeasuredWidth(), padded.getMeasuredHeight());
        assertEquals(200, padded.getMeasuredWidth());
        // One 40 px row plus spacing, plus one more spacing; the boxes span 80 + spacing + (100 -
        // spacing) = 180, the 200 px less 10 px padding per side, so the second ends at 190.
        assertEquals(40 + spacing + spacing, padded.getMeasuredHeight());
        assertEquals(40, padded.getChildAt(1).getHeight());
        assertEquals(190, padded.getChildAt(1).getRight());
    }

    @Test
    public void lineProgressBarShowsCompleteAsEmptyAndAtLeastFive() {
        LineProgressBar bar = new LineProgressBar(RuntimeEnvironment.getApplication(), null, 0);
        assertEquals(100, bar.getMax());
        // Pairs of value set and value read: 100 reads back as 0, values below 5 read back as 5,
        // and 60 stays 60.
        int[][] cases = {{100, 0}, {3, 5}, {-1, 5}, {60, 60}};
        for (int[] c : cases) {
            bar.setProgress(c[0]);
            assertEquals(c[1], bar.getProgress());
        }
    }
}
