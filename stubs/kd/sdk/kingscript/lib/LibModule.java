/*
 * Stand-in for the script SDK's module: a named folder of .js files.
 */
package kd.sdk.kingscript.lib;

import java.nio.file.Path;

public record LibModule(String name, Path dir) {
}
