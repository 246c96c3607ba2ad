package free.gujarativideostatus;

import java.io.Serializable;

/**
 * One video of a list: its id ("42"), thumbnail path ("thumbs/Song One.jpg") and video path
 * ("videos/Song One.mp4"), both relative to the prelink. The server names them vimageID,
 * valbumImage and videoThumb.
 */
public class HistoryItem implements Serializable {
    private String id, thumbnailPath, videoPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
