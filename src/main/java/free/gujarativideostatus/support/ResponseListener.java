package free.gujarativideostatus.support;

import free.gujarativideostatus.HttpHeader;

/**
 * Callback for ApiClient and LoggingApiClient. Success gets the status, headers and UTF-8 body;
 * failure gets only the raw body bytes.
 */
public interface ResponseListener {
     void onSuccess(int i, HttpHeader[] headerArr, String str);

    void onFailure(byte[] bArr);
}
