/*
 * Stand-in for the script SDK's engine options: the scripts a new engine runs first, the modules
 * it holds beside the built-in ones, and its debug options.
 */
package kd.sdk.kingscript.engine;

import java.util.ArrayList;
import java.util.List;

import kd.sdk.kingscript.debug.ThreadLocalRestorer;
import kd.sdk.kingscript.lib.LibModule;

public class ScriptOptions {

    String[] preheatScriptPaths = new String[0];
    final List<LibModule> modules = new ArrayList<>();
    private final DebugOptions debugOptions = new DebugOptions();

    public void setPreheatScriptPaths(String[] preheatScriptPaths) {
        this.preheatScriptPaths = preheatScriptPaths;
    }

    public void addModule(LibModule module) {
        modules.add(module);
    }

    public DebugOptions getDebugOptions() {
        return debugOptions;
    }

    public static class DebugOptions {

        ThreadLocalRestorer threadLocalRestorer;

        public void setThreadLocalRestorer(ThreadLocalRestorer threadLocalRestorer) {
            this.threadLocalRestorer = threadLocalRestorer;
        }
    }
}
