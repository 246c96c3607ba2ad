/*
 * Draws a thin horizontal progress line: a translucent black 2-pixel track under a blue fill that
 * grows from the left, on a 0–100 scale. setProgress remaps values so small ones show a minimum
 * sliver and a full value empties the bar.
 */
package free.gujarativideostatus;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class LineProgressBar extends ProgressBar {

    private static final int TRACK_COLOR = Color.argb(26, 0, 0, 0);
    private static final int PROGRESS_COLOR = Color.rgb(88, 144, 255);

    private Rect trackRect;
    private Paint trackPaint;

    public LineProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(false);
        setMax(100);
        ColorDrawable bgDrawable = new ColorDrawable(Color.TRANSPARENT),
                progDrawable = new ColorDrawable(PROGRESS_COLOR);
        // The fill is a ClipDrawable, which reveals the colour from the left in proportion to the
        // level that ProgressBar sets from the progress value.
        setProgressDrawable(new LayerDrawable(new Drawable[] {
                bgDrawable,
                new ClipDrawable(progDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL)
        }));
        trackRect = new Rect();
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(TRACK_COLOR);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The track is painted first so the progress fill drawn by super lands on top of it.
        canvas.drawRect(trackRect, trackPaint);
        super.onDraw(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed on each measure pass: full measured width, 2 pixels high from the top edge.
        trackRect.set(0, 0, getMeasuredWidth(), 2);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // For example, 0 and 3 become 5, 50 stays 50, and 100 becomes 0, so reaching completion
        // clears the fill.
        progress = progress == 100 ? 0 : Math.max(progress, 5);
        super.setProgress(progress);
    }
}
