/*
 * Stand-in for the script SDK's tenant script modules manager: each tenant and account has a
 * script_modules folder, made when missing, below the root that the kingscript.modules.root
 * system property names (a folder in the system temporary folder by default).
 */
package kd.sdk.kingscript.lib.thirdpart;

import java.io.File;

public class TenantAccountScriptModulesManager {

    public File getOrBuildScriptModulesDir(TenantAccountKey key) {
        String root = System.getProperty("kingscript.modules.root", System.getProperty("java.io.tmpdir") + "/kingscript_modules");
        File dir = new File(root, key.tenantId() + "/" + key.accountId() + "/script_modules");
        dir.mkdirs();
        return dir;
    }
}
