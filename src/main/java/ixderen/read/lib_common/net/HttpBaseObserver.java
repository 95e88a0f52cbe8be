/*
 * Turns each response of an RxJava network call into one of two subclass callbacks: onSuccess for
 * a body whose code is "0", and onFailed for everything else. Control enters through onSubscribe,
 * which stops the call when the device is offline, and through onNext, which checks the response
 * code. Each failure, whether raised by RxJava or created here, passes through onError to onFail,
 * which sorts it by exception type before reaching onFailed with a string code and a message.
 */
package ixderen.read.lib_common.net;

import com.blankj.utilcode.util.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import ixderen.read.lib_common.net.exception.DataErrorException;
import ixderen.read.lib_common.net.exception.NetErrorException;
import ixderen.read.lib_common.net.exception.OtherException;

import retrofit2.HttpException;

/**
 * 每次访问网络的时候通过继承该类来访问结果
 */
@Deprecated
public abstract class HttpBaseObserver<T extends BaseResponse> implements Observer<T> {
    /** 返回码为0时，直接解析返回数据 */
    public static final String NET_CODE_SUCESS = "0";
    /** 需要重新登录 */
    public static final String NET_ERROR_CODE_TOKEN = "1";
    /** 退出登录 */
    public static final String NET_ERROR_CODE_SIGNOUT = "2";
    /** 其他错误码 */
    public static final String NET_ERROR_CODE_ELSE = "3";
    /** 断网 */
    public static final String NET_ERROR_CONNECT = "4";

    /**
     * HTTP errors report the status as a decimal string, so 404 becomes "404", with the raw error
     * body as the message. If reading the body throws, the status already read is kept and the
     * message stays empty.
     */
    private void onFail(Throwable e) {
        if (e instanceof HttpException) {//网络错误
            String errorMessage = "";
            int errorCode = 0;
            try {
                errorCode = ((HttpException) e).code();
                errorMessage = ((HttpException) e).response().errorBody().string();
                errorMessage = errorMessage == null ? "" : errorMessage;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            onFailed(e, errorCode + "", errorMessage);
        } else if(e instanceof OtherException){//服务器返回的错误
            OtherException cE = (OtherException) e;
            parseCode(cE, cE.getCode(), cE.getMsg());
        } else if(e instanceof NetErrorException){
            // The subclass gets a new exception of the same category rather than e itself, with
            // e's message passed separately and an empty error code.
            onFailed(new NetErrorException(), "", e.getMessage());
        } else{//运行时错误
            onFailed(new DataErrorException(), "", e.getMessage());
        }

    }

    /**
     * 处理返回值
     * @param e
     * @param code
     * @param msg
     */
    private void parseCode(OtherException e, String code, String msg) {
        // Each branch forwards the code unchanged, so a subclass receives "1" for re-login and "2"
        // for sign-out as errorCode.
        switch (code) {
            case NET_ERROR_CODE_TOKEN:
                onFailed(e, NET_ERROR_CODE_TOKEN, msg);
                break;
            case NET_ERROR_CODE_SIGNOUT:
                onFailed(e, NET_ERROR_CODE_SIGNOUT, msg);
                break;
            default:
                onFailed(e, code, msg);
                break;
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The check runs before any data arrives. The subscription is disposed and the failure
        // goes through onError, so onFailed receives an empty code and this message.
        if(!NetworkUtils.isConnected()){
            d.dispose();
            onError(new NetErrorException("No network available now. Please check your network."));
        }
    }

    @Override
    public void onNext(T t) {
        if(t != null){
            // getCode() must not be null here, because a switch on a null String throws
            // NullPointerException.
            switch (t.getCode()){
                case NET_CODE_SUCESS:
                    onSuccess(t);
                    break;
                default:
                    // Any code other than "0", for example "1", becomes an OtherException and
                    // reaches parseCode through onError.
                    onError(new OtherException(t.getCode(), t.getMsg()));
                    break;
            }
        }else{
            onError(new DataErrorException("数据获取失败,请稍后重试"));
        }
    }

    @Override
    public void onError(Throwable e) {
        onFail(e);
    }

    /**
     * Nothing to do here, since results are delivered in onNext.
     */
    @Override
    public void onComplete() {
    }

    /**
     * 服务器返回成功数据
     * @param t
     */
    protected abstract void onSuccess(T t);

    /**
     * 服务器返回错误数据
     * @param e 错误信息
     * @param errorCode 错误码
     * @param msg 错误详情
     */
    protected abstract void onFailed(Throwable e, String errorCode, String msg);
}
