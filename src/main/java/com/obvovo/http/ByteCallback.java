/*
 * Turns OkHttp call results into raw byte arrays and hands them to subclass hooks on the Android
 * main thread. OkHttp invokes onFailure or onResponse on its own thread, and onResponse reads the
 * whole body there. deliverSuccess or deliverFailure then wraps the subclass call in a Runnable
 * and posts it through the shared MainThreadExecutor. Cancelled calls produce no callback at all,
 * and every failure path in this class passes an empty byte array.
 */
package com.obvovo.http;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

public abstract class ByteCallback  implements Callback {

    protected static final int BUFFER_SIZE = 4096;
    public static final String CHARSET = "UTF-8";

    /**
     * One instance is shared by every subclass and is also the default executor of ObjectCallback.
     * Posts go to the main looper, so delivered callbacks run in posting order.
     */
    public static final MainThreadExecutor mainExecutor = new MainThreadExecutor();

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException exception) {
        if (call.isCanceled()) {
            return;
        }
        // A transport failure has no HTTP status, so the code slot gets 404 and the body is empty.
        deliverFailure(404, new Header[0], new byte[0], exception);
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        if (call.isCanceled()) {
            return;
        }
        int code = response.code();
        // Non-2xx responses skip reading the body, so onError receives an empty array; the body is
        // closed unread.
        if (!response.isSuccessful()) {
            response.close();
            deliverFailure(code, parseHeaders(response), new byte[0], new RuntimeException("Unexpected code " + code));
            return;
        }

        // Reading happens on the OkHttp thread. Any exception from reading or header parsing
        // becomes a failure with an empty body instead of propagating.
        try {
            deliverSuccess(code, parseHeaders(response), readBody(response));
        } catch (Exception e) {
            deliverFailure(code, parseHeaders(response), new byte[0], e);
        }
    }

    @NonNull
    private static byte[] readBody(Response response) throws IOException {
        byte[] result = new byte[0];

        // HEAD responses carry no body, so they and null bodies yield an empty array. Otherwise
        // bytes() loads the full body into memory.
        if (!response.request().method().equals("HEAD")) {
            if (response.body() != null) {
                result = response.body().bytes();
            }
        }
        return result;
    }

    /**
     * Only responseBytes reaches onError. The runnable captures the final parameters and runs
     * later on the main thread, after onResponse has returned.
     */
    public final void deliverFailure(@NonNull final int code, @NonNull final Header[] headers, @NonNull final byte[] responseBytes, @NonNull final Throwable error) {

        Runnable action = new Runnable() {
            @Override
            public void run() {
                onError(responseBytes);
            }
        };
        mainExecutor.execute(action);
    }

    private void deliverSuccess(@NonNull final int code, @NonNull final Header[] headers, @NonNull final byte[] responseBytes) {

        Runnable action = new Runnable() {
            @Override
            public void run() {
                onSuccess(code, responseBytes);
            }
        };
        mainExecutor.execute(action);
    }

    /**
     * The array length is the total name-value pair count, but the loop fills one slot per
     * distinct name using Headers.get, which returns the last value for that name. With two
     * Set-Cookie lines and nothing else, the array has length 2, slot 0 holds the second cookie
     * and slot 1 stays null.
     */
    private static Header[] parseHeaders(Response response) {
        Headers headerList = response.headers();
        Header[] headers = new Header[headerList.size()];
        int headerIndex = 0;
        for (String name : response.headers().names()) {
            headers[headerIndex++] = new Header(name, headerList.get(name));
        }

        return headers;
    }

    public abstract void onSuccess(final int code, final byte[] responseBytes);

    public abstract void onError(byte[] responseBytes);

    /**
     * A Handler bound to Looper.getMainLooper can be built from any thread, and execute only
     * enqueues the runnable.
     */
    protected static final class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public final void execute(@NonNull Runnable command) {
            handler.post(command);
        }
    }
}
