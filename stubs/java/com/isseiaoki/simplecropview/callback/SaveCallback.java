// Replacement for the crop view library's save callback: only its type is needed (the app passes null).
package com.isseiaoki.simplecropview.callback;

public interface SaveCallback {
}
