package free.gujarativideostatus;

import android.os.Environment;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Links, the app folder and the click counters shared by every screen.
 */
public class AppConstants {
    public static final String appLink = "https://play.google.com/store/apps/details?id=gujarativideostatus2018.gujaratistatusvideo.gujaratisong";
    public static final String moreAppsUrl = "https://play.google.com/store/search?q=Gujarati%20Video%20Status&c=apps";
    public static final String privacyPolicyUrl = "https://policy.example/gujarati-video-status/privacy";
    /**
     * Downloads go to basePath + "/" + folderName, the folder VideoloadActivity writes into.
     */
    public static final String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String folderName = "GujaratiVideoStatus";
    public static int adClickCount, playCount, clickCount;
    public static boolean adShown;

    /**
     * Paths of the files in folder whose MIME type, guessed from the name, is of the given kind
     * ("video" for video/*), newest first. A missing folder gives an empty list.
     */
    public static ArrayList<String> getFiles(File folder, String type) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files == null) {
            return paths;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            String mime = URLConnection.guessContentTypeFromName(file.getName());
            if (file.isFile() && mime != null && mime.startsWith(type + "/")) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }
}
