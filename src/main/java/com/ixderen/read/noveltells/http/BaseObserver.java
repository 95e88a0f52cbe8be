package com.ixderen.read.noveltells.http;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.net.exception.OtherException;

import retrofit2.HttpException;

/**
 * Observer of every service call. Code "0" goes to onSuccess; any other code goes to
 * onErrorResponse, then onError, then onFailure (each default passes on to the next), so a caller
 * overriding any one of them sees every failed call. A failed request (no connection, HTTP error)
 * enters at onError.
 */
public abstract class BaseObserver<T extends BaseResponse<?>> implements Observer<T> {
    /** 返回码为0时，直接解析返回数据 */
    public static final String NET_CODE_SUCESS = "0";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        if (NET_CODE_SUCESS.equals(t.getCode())) {
            onSuccess(t);
        } else {
            onErrorResponse(new OtherException(t.getCode(), t.getMsg()), t.getCode(), t);
        }
    }

    @Override
    public void onError(Throwable e) {
        String code = "";
        if (e instanceof HttpException) {
            code = ((HttpException) e).code() + "";
        }
        onError(e, code, e.getMessage());
    }

    @Override
    public void onComplete() {
    }

    /**
     * 服务器返回成功数据
     */
    protected abstract void onSuccess(T t);

    /**
     * 服务器返回错误码，data 为整个返回体（如 331/332 时的已绑定用户）
     */
    protected void onErrorResponse(Throwable e, String code, T data) {
        onError(e, code, data.getMsg());
    }

    /**
     * 请求失败或服务器返回错误
     */
    protected void onError(Throwable e, String code, String msg) {
        onFailure(e, code, msg);
    }

    protected void onFailure(Throwable e, String code, String msg) {
    }
}
