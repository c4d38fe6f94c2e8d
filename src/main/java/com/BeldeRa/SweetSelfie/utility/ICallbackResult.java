package com.BeldeRa.SweetSelfie.utility;

/**
 * Result of a server request: the response body (for example an ArrayList of LayoutDefinition or
 * of Sticker, null for an HTTP error) or the failure's message, which may be null.
 */
public interface ICallbackResult {

    void onSuccess(Object data);

    void onFailure(String message);
}
