/*
 * Stand-in for the platform's error code: a code and a message pattern for String.format.
 */
package kd.bos.exception;

public record ErrorCode(String code, String message) {
}
