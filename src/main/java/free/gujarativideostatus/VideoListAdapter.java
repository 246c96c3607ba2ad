package free.gujarativideostatus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import free.gujarativideostatus.Activity.VideoloadActivity;

import gujarativideostatus2018.gujaratistatusvideo.gujaratisong.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Video rows. Rows of server videos open the video screen; rows of downloaded file paths hand a
 * view intent for the file to the VideoClickListener.
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface VideoClickListener {
        void onVideoClick(Intent intent);
    }

    private Context context;
    private ArrayList<HistoryItem> items;
    private VideoClickListener listener;
    private ArrayList<String> paths;

    public VideoListAdapter(Context context, ArrayList<HistoryItem> items) {
        this.context = context;
        this.items = items;
    }

    public VideoListAdapter(VideoClickListener listener, ArrayList<String> paths) {
        this.listener = listener;
        this.paths = paths;
    }

    /**
     * The video screen's intent. The list goes as a copy, since that screen shuffles it.
     */
    static Intent videoIntent(Context context, HistoryItem item, ArrayList<HistoryItem> list) {
        return new Intent(context, VideoloadActivity.class).putExtra("array", item)
                .putExtra("modelarray", new ArrayList<>(list));
    }

    /**
     * The file name without folder and extension, as VideoloadActivity titles a video.
     */
    static String titleOf(String path) {
        String name = new File(path).getName();
        return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    /**
     * Fills the txtVideoTitle and imgThumbVideo views of a row, the thumbnail from the stored
     * prelink with spaces escaped, as VideoloadActivity loads it.
     */
    static void showItem(View row, HistoryItem item) {
        String prelink = row.getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("Prelink", "");
        ((TextView) row.findViewById(R.id.txtVideoTitle)).setText(titleOf(item.getThumbnailPath()));
        Picasso.get().load(prelink + item.getThumbnailPath().replace(" ", "%20"))
                .placeholder(R.drawable.bg_default_album_art_empity).into((ImageView) row.findViewById(R.id.imgThumbVideo));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_grid_video, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View row = holder.itemView;
        View clickable = row.findViewById(R.id.layoutItemClicked);
        if (paths != null) {
            String path = paths.get(position);
            ((TextView) row.findViewById(R.id.txtVideoTitle)).setText(titleOf(path));
            ((ImageView) row.findViewById(R.id.imgThumbVideo)).setImageResource(R.drawable.bg_default_album_art_empity);
            clickable.setOnClickListener(v -> listener.onVideoClick(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(new File(path)), "video/*")));
        } else {
            HistoryItem item = items.get(position);
            showItem(row, item);
            clickable.setOnClickListener(v -> context.startActivity(videoIntent(context, item, items)));
        }
    }

    @Override
    public int getItemCount() {
        return paths != null ? paths.size() : items.size();
    }
}
