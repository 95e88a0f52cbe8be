/*
 * Checked exception class that takes either no detail or a message string.
 */
package ixderen.read.lib_common.net.exception;

public class NetErrorException extends Exception {

    public NetErrorException() {
    }

    public NetErrorException(String message) {
        super(message);
    }
}
