package free.gujarativideostatus.support;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

/**
 * Same lazy single instance as ApiClient over AsyncHttpClient. Here requestJson is public,
 * failures are also logged, and URLs go out as given.
 */
public class LoggingApiClient {
    private static LoggingApiClient instance = null;
    private AsyncHttpClient client = new AsyncHttpClient();

    private LoggingApiClient() {
        // URLs go out as given: callers encode what they append (the typed search text), and the
        // client's own decoding would turn an encoded '&' back into a separator.
        client.setURLEncodingEnabled(false);
    }

    public static LoggingApiClient getInstance() {
        if (instance == null) {
            instance = new LoggingApiClient();
        }
        return instance;
    }

    /**
     * GET with a 5000 ms timeout on the shared client. Success passes the body as a UTF-8 string;
     * failure passes the raw body bytes.
     */
    public void requestJson(String url, ResponseListener listener) {
        this.client.setTimeout(5000);
        this.client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    listener.onSuccess(statusCode, headers, new String(response, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                // The listener is told before logging. The log line prints the body array's
                // reference rather than its text.
                listener.onFailure(responseBody);
                Log.d("requesthandler", "onFailure status:" + statusCode + " response:" + responseBody + "e:" + e);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }
}
