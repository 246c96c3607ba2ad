package free.gujarativideostatus;

import android.content.res.Resources;

/**
 * Screen density (dp to px factor) for code that has no Context.
 */
public class Dimens {
    public static final float density = Resources.getSystem().getDisplayMetrics().density;
}
