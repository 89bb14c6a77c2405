/*
 * Adapts an RxJava Throwable consumer to a callback that receives the error wrapped in ErrorInfo,
 * so a lambda only has to implement onError.
 */
package com.welritra.lovebot.rxhttp;

import com.welritra.lovebot.rxhttp.entity.ErrorInfo;

import io.reactivex.functions.Consumer;

public interface OnError extends Consumer<Throwable> {

    @Override
    default void accept(Throwable throwable) throws Exception {
        onError(new ErrorInfo(throwable));
    }

    void onError(ErrorInfo error) throws Exception;
}
