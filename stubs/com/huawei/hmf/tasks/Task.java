package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Huawei's Task (HMS core can't be had here): a task that is already done, with a
 * result or a failure. Each listener added is called on the main thread.
 */
public class Task<TResult> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <TResult> Task<TResult> fromResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> fromException(Exception exception) {
        return new Task<>(null, exception);
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<TResult> listener) {
        if (exception == null) MAIN.post(() -> listener.onSuccess(result));
        return this;
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        if (exception != null) MAIN.post(() -> listener.onFailure(exception));
        return this;
    }
}
