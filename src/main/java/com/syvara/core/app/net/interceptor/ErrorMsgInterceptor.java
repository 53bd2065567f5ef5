/*
 * An OkHttp interceptor that inspects every response and reports failures to a listener registered
 * with InjectErrorMsgInterceptorUtils. It reads the body without consuming it, un-gzips it when
 * needed, and parses it as a BaseResponse. A body that parses but does not report success is sent
 * to the listener with the server's message. If the body cannot be parsed, a non-200 HTTP status
 * is reported instead. The response is always passed on unchanged, so the interceptor only
 * watches.
 */
package com.syvara.core.app.net.interceptor;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.syvara.core.InjectErrorMsgInterceptorUtils;
import com.syvara.core.app.net.base.BaseResponse;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

public final class ErrorMsgInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String url = String.valueOf(request.url());

        Response protoResponse;
        try {
            protoResponse = chain.proceed(request);
        } catch (Exception e) {
            throw e;
        }

        InjectErrorMsgInterceptorUtils.InterceptResponsesListener mListener =
                InjectErrorMsgInterceptorUtils.INSTANCE.getInterceptResponsesListener();

        // With no listener registered, the body is never read.
        if (mListener == null) {
            return protoResponse;
        }

        int errorCode = protoResponse.code();

        // The HTTP reason gets a leading space, e.g. "Not Found" becomes " Not Found"; an empty
        // reason stays "".
        String errorMsg = protoResponse.message().isEmpty() ? "" : " " + protoResponse.message();

        ResponseBody body = protoResponse.body();

        if (body == null) {
            return protoResponse;
        }

        long contentLength = body.contentLength();

        Headers headers = protoResponse.headers();

        // Bodies in an encoding other than identity or gzip skip parsing and go straight to the
        // status-code check at the end.
        if (HttpHeaders.hasBody(protoResponse) && !bodyHasUnknownEncoding(protoResponse.headers())) {
            BufferedSource source = body.source();
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            // Working on the buffer, and on clones of it, leaves the bytes in place for whoever
            // reads the body later.
            Buffer buffer = source.buffer();
            GzipSource gzippedResponseBody = null;
            if ("gzip".equalsIgnoreCase(headers.get("Content-Encoding"))) {
                try {
                    // A clone is decompressed into a fresh buffer, so the stored gzip bytes are
                    // left as they are.
                    gzippedResponseBody = new GzipSource(buffer.clone());
                    buffer = new Buffer();
                    buffer.writeAll(gzippedResponseBody);
                } finally {
                    if (gzippedResponseBody != null) {
                        gzippedResponseBody.close();
                    }
                }
            }

            Charset charset = UTF8;
            MediaType contentType = body.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            // Bodies that look binary are returned at once, with no report even for a non-200
            // status.
            if (!isPlaintext(buffer)) {
                return protoResponse;
            }

            // An unknown length (-1) still gets here; only an explicit zero length skips parsing.
            if (contentLength != 0) {
                BaseResponse baseResponse = null;
                String result = buffer.clone().readString(charset);
                try {
                    // A body that is not JSON, such as an HTML error page, leaves baseResponse
                    // null, and the code falls through to the status-code check.
                    baseResponse = GsonUtils.fromJson(result, BaseResponse.class);
                } catch (Exception ignored) {

                }
                // A body that parses always returns here: a failed result is reported with the
                // server's message or, if that is blank, the HTTP reason, while a successful
                // result is returned without a report.
                if (baseResponse != null) {
                    if (!baseResponse.isSuccess()) {
                        if (!TextUtils.isEmpty(baseResponse.getMessage())) {
                            errorMsg = String.valueOf(baseResponse.getMessage());
                            mListener.onIntercept(errorCode, url, errorMsg);
                            return protoResponse;
                        } else {
                            mListener.onIntercept(errorCode, url, errorMsg);
                            return protoResponse;
                        }
                    } else {
                        return protoResponse;
                    }
                }
            }
        }

        // Example: a 500 reply with an HTML body fails parsing and reaches this point, and the
        // listener gets (500, url, " Internal Server Error").
        if (errorCode == 200) {
            return protoResponse;
        }

        mListener.onIntercept(errorCode, url, errorMsg);
        return protoResponse;
    }

    /**
     * Samples up to the first 64 bytes and decodes at most 16 code points; a control character
     * that is not whitespace marks the body as binary. For example, "{\"code\":0}" passes.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * A missing header, or "identity" or "gzip" in any letter case, counts as known; every other
     * value makes this true.
     */
    private boolean bodyHasUnknownEncoding(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null &&
                !contentEncoding.equalsIgnoreCase("identity") &&
                !contentEncoding.equalsIgnoreCase("gzip");
    }
}
