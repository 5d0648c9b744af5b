// Stand-in for Google Play services' PendingResult (not available here): a result that is already there, handed to the callback at once.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Runs the callback on the caller's thread, while Play services posts it to the main thread.
     */
    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
