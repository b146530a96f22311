/*
 * Stand-in for the script SDK's project module provider: each project folder becomes one module
 * named after the folder. An empty path gives no module.
 */
package kd.sdk.kingscript.lib.provider;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.lib.LibModule;

public class ScriptProjectModuleProvider implements LibModuleProvider {

    private final String[] projectPaths;

    public ScriptProjectModuleProvider(String[] projectPaths) {
        this.projectPaths = projectPaths;
    }

    public List<LibModule> getLibModules() {
        List<LibModule> modules = new ArrayList<>();
        for (String projectPath : projectPaths) {
            if (projectPath.isEmpty()) {
                continue;
            }
            Path dir = Path.of(projectPath);
            if (!Files.isDirectory(dir)) {
                throw new ScriptException("Script project is not a folder: " + projectPath);
            }
            modules.add(new LibModule(dir.getFileName().toString(), dir));
        }
        return modules;
    }
}
