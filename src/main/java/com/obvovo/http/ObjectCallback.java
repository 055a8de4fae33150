/*
 * Base for OkHttp callbacks that produce a typed result. Subclasses implement onResponse and call
 * deliverError, deliverSuccess or deliverProgress. Each of these posts a Runnable through
 * executor, so onError, onSuccess and onProgress run on the main thread by default.
 */
package com.obvovo.http;

import androidx.annotation.UiThread;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class ObjectCallback<T> implements Callback {

    /**
     * The field is protected and non-final, so a subclass can route deliveries elsewhere.
     */
    protected ByteCallback.MainThreadExecutor executor = ByteCallback.mainExecutor;

    @UiThread
    public abstract void onError();

    public abstract void onSuccess(T data);

    public void onProgress(float progress) {
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // Cancelled calls are dropped silently; other transport failures become error code 404.
        if (call.isCanceled()) {
            return;
        }
        deliverError(404, e);
    }

    /**
     * onError takes no arguments, so code and throwable go no further than here.
     */
    protected final void deliverError(final int code, final Throwable throwable) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                onError();
            }
        };
        executor.execute(action);
    }

    protected final void deliverSuccess(final T data) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                onSuccess(data);
            }
        };
        executor.execute(action);
    }

    protected final void deliverProgress(final float progress) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                onProgress(progress);
            }
        };
        executor.execute(action);
    }
}
