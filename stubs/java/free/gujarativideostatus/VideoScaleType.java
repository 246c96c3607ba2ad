package free.gujarativideostatus;

/**
 * Stand-in for ExoMedia's ScaleType: how the video sits in the player.
 */
public enum VideoScaleType {
    /** Scaled to fit, aspect ratio kept, centred. */
    FIT_CENTER
}
