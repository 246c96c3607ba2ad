package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * Stand-in for ExoMedia 4's VideoControls: the controls over the player, here just the
 * screen-change button.
 */
public class VideoControls extends FrameLayout {
    private final ImageButton screenChangeButton;

    public VideoControls(Context context) {
        super(context);
        screenChangeButton = new ImageButton(context);
        screenChangeButton.setImageResource(android.R.drawable.ic_menu_rotate);
        addView(screenChangeButton);
    }

    public void setOnScreenChangeClickListener(View.OnClickListener listener) {
        screenChangeButton.setOnClickListener(listener);
    }
}
