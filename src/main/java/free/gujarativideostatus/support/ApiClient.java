package free.gujarativideostatus.support;

import free.gujarativideostatus.HttpResponseHandler;
import free.gujarativideostatus.AsyncHttpClient;
import free.gujarativideostatus.HttpHeader;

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
     * Sets a 5000 ms timeout on the shared client before every GET. The listener is called only on
     * success, with the body as UTF-8. Failure, start and retry are ignored.
     */
    void requestJson(String url, ResponseListener listener) {
        this.client.setTimeout(5000);
        this.client.get(url, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, byte[] response) {
                try {
                    listener.onSuccess(statusCode, headers, new String(response, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, byte[] responseBody, Throwable e) {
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
