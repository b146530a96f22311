/*
 * Stand-in for the platform's script library service, which the platform calls.
 */
package kd.bos.kingscript.api;

public interface ScriptLibService {

    String uploadLib();
}
