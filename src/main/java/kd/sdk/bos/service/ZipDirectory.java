/*
 * Writes a zip of the files below a directory that a filter accepts, each entry named by the
 * file's path below the directory with '/' between folders. The zip goes to the system temporary
 * folder, so it never lands inside the directory it archives.
 */
package kd.sdk.bos.service;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipDirectory {

    public static File gen(File dir, String zipName, FileFilter filter) throws IOException {
        File zipFile = new File(System.getProperty("java.io.tmpdir"), zipName);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            add(zip, dir, "", filter);
        }
        return zipFile;
    }

    /**
     * A folder is walked only when the filter accepts it; it adds no entry of its own.
     */
    private static void add(ZipOutputStream zip, File dir, String prefix, FileFilter filter) throws IOException {
        for (File file : dir.listFiles(filter)) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                add(zip, file, name + "/", filter);
            } else {
                zip.putNextEntry(new ZipEntry(name));
                Files.copy(file.toPath(), zip);
                zip.closeEntry();
            }
        }
    }
}
