/*
 * Downloads a response body into a file, reports progress and optionally checks the MD5 of the
 * written bytes. Data flows from the body source through a buffer, then ProgressSink, which counts
 * bytes and reports each write, then HashingSink, which digests them, and finally into the file
 * sink. Results go out through the ObjectCallback deliver methods on the main thread.
 */
package com.obvovo.http;

import android.text.TextUtils;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.HashingSink;
import okio.Okio;
import okio.Sink;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class FileCallback extends ObjectCallback<File> {

    /**
     * This value lies outside the HTTP status range, so a checksum mismatch can be told apart from
     * a server error code.
     */
    public static final int MD5_MISMATCH_CODE = 600;

    protected String expectedMd5;

    protected File file;

    private FileCallback(File file) {
        this.file = file;
    }


    public FileCallback(File file, String expectedMd5) {
        this(file);
        this.expectedMd5 = expectedMd5;
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        if (call.isCanceled()) {
            return;
        }
        if (response == null) {
            deliverError(404, new IOException("empty response"));
            return;
        }
        if (!response.isSuccessful()) {
            response.close();
            deliverError(response.code(), new IOException("unexpected response code"));
            return;
        }
        // Okio.sink(File) opens the file without append, so existing content is replaced.
        HashingSink digestSink = HashingSink.md5(Okio.sink(file));

        BufferedSink bufferedSink =
                Okio.buffer(new ProgressSink(digestSink, new ProgressSink.ProgressListener() {
                    @Override
                    public void onProgress(long read, long total) {
                        // The fraction uses the declared length: 1024 of 4096 bytes gives 0.25. An
                        // unknown length is -1 and makes the value negative. Each write posts its
                        // own runnable.
                        deliverProgress(((float) read) / total);
                    }
                }, response.body().contentLength()));

        bufferedSink.writeAll(response.body().source());
        // Closing flushes the buffer through the whole chain, so the digest read afterwards covers
        // every byte.
        bufferedSink.close();

        String md5 = digestSink.hash().hex();

        // A null or empty expected value skips verification.
        if (TextUtils.isEmpty(expectedMd5)) {
            deliverSuccess(file);
            return;
        }
        // hex() yields lowercase, so the expected value must be lowercase to match. On a mismatch
        // the written file is deleted before the 600 error is posted.
        if (md5.equals(expectedMd5)) {
            deliverSuccess(file);
        } else {
            file.delete();
            deliverError(MD5_MISMATCH_CODE, new IOException("wrong md5"));
        }
    }

    protected static final class ProgressSink extends ForwardingSink {
        private ProgressListener listener;
        private long contentLength;
        private long bytesWritten = 0;

        public ProgressSink(Sink delegate, ProgressListener listener, long contentLength) {
            super(delegate);
            this.listener = listener;
            this.contentLength = contentLength;
        }

        /**
         * The count grows only after the delegate has accepted the bytes, so reported progress
         * never exceeds what reached the hash and file.
         */
        @Override
        public final void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            listener.onProgress(bytesWritten, contentLength);
        }

        public interface ProgressListener {
            void onProgress(long read, long total);
        }
    }
}
