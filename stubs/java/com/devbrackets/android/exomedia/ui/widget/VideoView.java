package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import free.gujarativideostatus.VideoScaleType;

/**
 * Stand-in for ExoMedia 4's VideoView: a frame around the platform android.widget.VideoView, so
 * videos play through the platform MediaPlayer, with the controls in the bottom corner.
 */
public class VideoView extends FrameLayout {
    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnErrorListener {
        boolean onError(Exception e);
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    private final android.widget.VideoView player;
    private final VideoControls controls;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new android.widget.VideoView(context);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controls = new VideoControls(context);
        addView(controls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public VideoControls getVideoControls() {
        return controls;
    }

    public void setVideoURI(Uri uri) {
        player.setVideoURI(uri);
    }

    /** When on, the platform view is left to size itself to the video's aspect ratio. */
    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled) {
        LayoutParams params = (LayoutParams) player.getLayoutParams();
        params.width = params.height = enabled ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
        player.setLayoutParams(params);
    }

    /** FIT_CENTER, the only type: the platform view keeps the aspect ratio, so it is centred. */
    public void setScaleType(VideoScaleType scaleType) {
        LayoutParams params = (LayoutParams) player.getLayoutParams();
        params.gravity = Gravity.CENTER;
        player.setLayoutParams(params);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        player.setOnPreparedListener(mp -> listener.onPrepared());
    }

    /** The error is handled here (true), so the platform shows no dialog of its own, as with ExoMedia. */
    public void setOnErrorListener(OnErrorListener listener) {
        player.setOnErrorListener((mp, what, extra) -> {
            listener.onError(new Exception("Playback error " + what + ", " + extra));
            return true;
        });
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        player.setOnCompletionListener(mp -> listener.onCompletion());
    }

    public void stopPlayback() {
        player.stopPlayback();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }
}
