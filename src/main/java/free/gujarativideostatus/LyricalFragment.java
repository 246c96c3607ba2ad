package free.gujarativideostatus;

/**
 * The Lyrical tab: the videos of the URL stored under "Lyrical".
 */
public class LyricalFragment extends VideoListFragment {

    public LyricalFragment() {
        super("Lyrical");
    }
}
