/*
 * Inflates the Download tab and wires its two buttons, each starting its own screen through the
 * host activity with a plain explicit intent.
 */
package free.gujarativideostatus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import free.gujarativideostatus.Activity.DownloadVideoActivity;
import free.gujarativideostatus.Activity.WatchHistoryActivity;

import gujarativideostatus2018.gujaratistatusvideo.gujaratisong.R;

/**
 * The Download tab: opens the downloaded videos and the watch history.
 */
public class DownloadFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        // startActivity on a fragment goes through its host activity, so these taps rely on the
        // fragment being attached; getActivity() supplies the intent's Context.
        view.findViewById(R.id.openDownloads).setOnClickListener(v -> startActivity(new Intent(getActivity(), DownloadVideoActivity.class)));
        view.findViewById(R.id.openWatchHistory).setOnClickListener(v -> startActivity(new Intent(getActivity(), WatchHistoryActivity.class)));
        return view;
    }
}
