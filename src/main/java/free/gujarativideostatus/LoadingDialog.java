package free.gujarativideostatus;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner with a message. It blocks nothing: callers show and dismiss it around their work.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        setIndeterminate(true);
        setMessage(message);
    }
}
