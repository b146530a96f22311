/*
 * Stand-in for the script SDK's engine initializer: it fills the options of each new engine.
 */
package kd.sdk.kingscript.engine;

public interface ScriptInitializer {

    void initialize(ScriptOptions options);
}
