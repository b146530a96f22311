/*
 * Stand-in for the script SDK's loader of built-in modules: the folders below the classpath folder
 * kingscript/lib (two levels deep for an @scope/name), which every engine made afterwards sees.
 */
package kd.sdk.kingscript.lib;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

public final class JarLibModuleLoader {

    public static volatile List<LibModule> modules = List.of();

    public static void loadJarModules() {
        try {
            Path root = Path.of(JarLibModuleLoader.class.getResource("/kingscript/lib").toURI());
            try (Stream<Path> dirs = Files.walk(root, 2)) {
                modules = dirs.filter(Files::isDirectory)
                        .map(dir -> root.relativize(dir).toString())
                        .filter(name -> !name.isEmpty() && name.startsWith("@") == name.contains("/"))
                        .map(name -> new LibModule(name, root.resolve(name)))
                        .toList();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
}
