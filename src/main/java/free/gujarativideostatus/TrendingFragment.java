package free.gujarativideostatus;

/**
 * The Trending tab: the videos of the URL stored under "Trending".
 */
public class TrendingFragment extends VideoListFragment {

    public TrendingFragment() {
        super("Trending");
    }
}
