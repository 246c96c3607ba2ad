/*
 * Callback pair for the HTTP clients: the decoded body on success, raw bytes on failure.
 */
package free.gujarativideostatus.support;

import cz.msebera.android.httpclient.Header;

public interface ResponseListener {
    void onSuccess(int statusCode, Header[] headers, String body);

    void onFailure(byte[] body);
}
