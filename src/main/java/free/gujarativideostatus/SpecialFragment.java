package free.gujarativideostatus;

/**
 * The Special tab: the videos of the URL stored under "Special".
 */
public class SpecialFragment extends VideoListFragment {

    public SpecialFragment() {
        super("Special");
    }
}
