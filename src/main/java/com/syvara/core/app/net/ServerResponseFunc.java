package com.syvara.core.app.net;

import com.syvara.core.app.net.base.BaseResponse;

import io.reactivex.functions.Function;

/**
 * Unwraps the payload of a {@link BaseResponse}. A reply the server marks as failed becomes a
 * {@link ServerException} carrying its code and message, so the error path shows the server's text.
 */
public class ServerResponseFunc<T> implements Function<BaseResponse<T>, T> {

    @Override
    public T apply(BaseResponse<T> response) throws Exception {
        if (!response.isSuccess()) {
            throw new ServerException(response.getCode(), response.getMessage());
        }
        // RxJava does not carry null: a success without data ends in onError as well.
        if (response.getData() == null) {
            throw new ServerException(response.getCode(), response.getMessage());
        }
        return response.getData();
    }

    /**
     * A reply the server answered with success=false (or without data).
     */
    public static class ServerException extends RuntimeException {
        private final int code;

        public ServerException(int code, String message) {
            super(message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
