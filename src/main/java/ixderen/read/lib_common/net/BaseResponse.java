package ixderen.read.lib_common.net;

/**
 * Envelope of every server reply: code "0" is success, msg explains a failure, data carries the bean.
 */
public class BaseResponse<T> {

    private String code;

    private String msg;

    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
