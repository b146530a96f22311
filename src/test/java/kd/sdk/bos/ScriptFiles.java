/*
 * Writes the files of the script projects that the tests run.
 */
package kd.sdk.bos;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ScriptFiles {

    public static void write(Path file, String content) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }
}
