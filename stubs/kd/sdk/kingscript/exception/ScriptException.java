/*
 * Stand-in for the script SDK's exception: a script, module or engine pool error.
 */
package kd.sdk.kingscript.exception;

public class ScriptException extends RuntimeException {

    public ScriptException(String message) {
        super(message);
    }

    public ScriptException(String message, Throwable cause) {
        super(message, cause);
    }
}
