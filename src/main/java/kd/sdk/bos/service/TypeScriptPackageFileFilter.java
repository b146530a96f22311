/*
 * Keeps folders and the files a TypeScript package is made of: package.json, .ts files (.d.ts
 * included) and .js files. Everything else is left out. One shared instance serves every caller.
 */
package kd.sdk.bos.service;

import java.io.File;
import java.io.FileFilter;

public final class TypeScriptPackageFileFilter implements FileFilter {

    private static final TypeScriptPackageFileFilter instance = new TypeScriptPackageFileFilter();

    public static TypeScriptPackageFileFilter getInstance() {
        return instance;
    }

    public boolean accept(File file) {
        String name = file.getName();
        return file.isDirectory() || name.equals("package.json") || name.endsWith(".ts") || name.endsWith(".js");
    }
}
