/*
 * Stand-in for the platform's temporary file cache: it keeps each file in a folder below the
 * system temporary folder and gives back a file URL that leads to it.
 */
package kd.bos.cache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class TempFileCache {

    /**
     * The timeout is how long the platform keeps the file; here it stays until it is removed.
     */
    public String saveAsUrl(String name, InputStream in, int timeout) throws IOException {
        File file = new File(System.getProperty("java.io.tmpdir"), "kd-tempfile/" + name);
        file.getParentFile().mkdirs();
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file.toURI().toString();
    }
}
