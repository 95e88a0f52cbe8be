/*
 * Checked exception that can be created bare or with a message.
 */
package ixderen.read.lib_common.net.exception;

public class DataErrorException extends Exception {

    public DataErrorException() {
    }

    public DataErrorException(String message) {
        super(message);
    }
}
