/*
 * Stand-in for the platform's exception: its message is the error code's pattern filled with the
 * arguments.
 */
package kd.bos.exception;

public class KDException extends RuntimeException {

    public KDException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(errorCode.code() + ": " + String.format(errorCode.message(), args), cause);
    }
}
