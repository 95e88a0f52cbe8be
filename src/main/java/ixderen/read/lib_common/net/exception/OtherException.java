package ixderen.read.lib_common.net.exception;

/**
 * A reply whose code is not success: the server's code and message.
 */
public class OtherException extends Exception {

    private final String code;

    private final String msg;

    public OtherException(String code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
