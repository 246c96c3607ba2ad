package free.gujarativideostatus;

import android.app.Application;

/**
 * Application base class of support/MainAppAds.
 */
public class BaseApplication extends Application {
}
