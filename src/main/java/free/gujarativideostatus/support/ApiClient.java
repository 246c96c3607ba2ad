package free.gujarativideostatus.support;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

/**
 * Lazily created single instance; all calls share one AsyncHttpClient.
 */
public class ApiClient {
    private static ApiClient instance = null;
    private AsyncHttpClient client = new AsyncHttpClient();

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Sets a 5000 ms timeout on the shared client before every GET. The listener gets the body as
     * UTF-8 on success, or the raw body on failure (an error status or a timeout), on the client's
     * pool thread, as the caller's thread has no Looper. Start and retry are ignored.
     */
    void requestJson(String url, ResponseListener listener) {
        this.client.setTimeout(5000);
        this.client.get(url, new AsyncHttpResponseHandler(true) {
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
                listener.onFailure(responseBody);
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
