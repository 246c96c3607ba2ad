package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Facebook Audience Network SDK's NativeBannerAdView. No ad content ever loads
 * here, so the rendered view only takes the banner's height.
 */
public class w {
    /** The banner type, by height in dp. */
    public enum a {
        HEIGHT_100(100);

        final int heightDp;

        a(int heightDp) {
            this.heightDp = heightDp;
        }
    }

    /** Renders the ad as a view of the type's height. */
    public static View a(Context context, v ad, a type) {
        View view = new View(context);
        int height = (int) (type.heightDp * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}
