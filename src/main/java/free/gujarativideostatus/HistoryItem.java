package free.gujarativideostatus;

import java.io.Serializable;

/**
 * One video of a list: its id ("42"), thumbnail path ("thumbs/Song One.jpg") and video path
 * ("videos/Song One.mp4"), both relative to the prelink. The search sets them under the server's
 * field names; the video screen and the history read them under their own.
 */
public class HistoryItem implements Serializable {
    private String vimageID, valbumImage, videoThumb;

    public String getId() {
        return vimageID;
    }

    public void setImageId(String vimageID) {
        this.vimageID = vimageID;
    }

    public String getThumbnailPath() {
        return valbumImage;
    }

    public void setAlbumImage(String valbumImage) {
        this.valbumImage = valbumImage;
    }

    public String getVideoPath() {
        return videoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }
}
