/*
 * Stand-in for the platform's error codes: only the general one is here.
 */
package kd.bos.exception;

public final class BosErrorCode {

    public static final ErrorCode bOS = new ErrorCode("bos", "%s");
}
