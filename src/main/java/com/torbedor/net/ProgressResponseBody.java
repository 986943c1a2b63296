package com.torbedor.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps a response body and sends event 4 (RecvProgress) as its bytes are read.
 */
class ProgressResponseBody extends ResponseBody {
    private final ResponseBody body;
    private final HttpEventListener listener;
    private final HttpRequest request;
    private BufferedSource source;

    ProgressResponseBody(ResponseBody body, HttpEventListener listener, HttpRequest request) {
        this.body = body;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(body.source()) {
                int received;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    if (read > 0) {
                        received += read;
                        if (listener != null && !request.isCanceled()) {
                            RecvProgress progress = new RecvProgress();
                            progress.contentLength = (int) body.contentLength();
                            progress.recvLength = received;
                            listener.onHttpEvent(request, 4, progress);
                        }
                    }
                    return read;
                }
            });
        }
        return source;
    }
}
