/*
 * Zips the current tenant and account's script modules directory, saves the archive to the
 * temporary file cache and returns a download URL with a guest access parameter appended.
 * uploadLib finds the directory from the request context and hands it to createZipAndUpload, which
 * builds and uploads the zip while holding a distributed lock, then deletes the local zip. A
 * missing directory, an IO failure or a lock that can't be taken all give an empty string.
 */
package kd.sdk.bos.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.dts.lock.Lock;
import kd.bos.dts.lock.LockFactory;
import kd.bos.form.attachment.util.AttachmentControlUtil;
import kd.bos.kingscript.api.ScriptLibService;
import kd.sdk.kingscript.lib.thirdpart.TenantAccountKey;
import kd.sdk.kingscript.lib.thirdpart.TenantAccountScriptModulesManager;
import kd.sdk.kingscript.log.Logs;

import org.slf4j.Logger;

public class ScriptLibServiceImpl implements ScriptLibService {

    private static final Logger logger = Logs.getLogger();

    @Override
    public String uploadLib() {
        TenantAccountScriptModulesManager scriptModulesManager = new TenantAccountScriptModulesManager();
        String tenantId = RequestContext.get().getTenantId();
        String accountId = RequestContext.get().getAccountId();
        TenantAccountKey tenantAccount = new TenantAccountKey(tenantId, accountId);
        File targetDir = scriptModulesManager.getOrBuildScriptModulesDir(tenantAccount);
        // Only an existing directory is zipped; otherwise, or when zipping throws an IOException
        // (which is logged), the caller gets "".
        if (targetDir.exists() && targetDir.isDirectory()) {
            try {
                return this.createZipAndUpload(targetDir);
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
            }
        }
        return "";
    }

    private String createZipAndUpload(File targetDir) throws IOException {
        String url = "";
        File targetZipFile = null;
        try {
            try (Lock lock = LockFactory.create("kingscript-poll-sdkzip")) {
                // When the lock isn't taken, "" is returned at once; the finally block still runs,
                // but targetZipFile is still null, so nothing is deleted.
                if (!lock.lock()) {
                    return url;
                }
                targetZipFile = ZipDirectory.gen(targetDir, String.format("script_modules_%s.zip", System.currentTimeMillis()), TypeScriptPackageFileFilter.getInstance());
                try (InputStream tempFileStream = new FileInputStream(targetZipFile)) {
                    // 成功创建返回url
                    DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS");
                    LocalDateTime now = LocalDateTime.now();
                    // The cached name uses its own timestamp, down to milliseconds, separate from
                    // the local zip's name.
                    String fileName = "script_modules_" + now.format(fmt) + ".zip";
                    url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(fileName, tempFileStream, 5000);
                    // 登录态追加
                    url = AttachmentControlUtil.appendSecureGuestParam(url, "id", 100, 1800);
                } catch (FileNotFoundException e1) {
                    // Only FileNotFoundException is caught here; other IOExceptions reach
                    // uploadLib, which logs them.
                    logger.error("SDKService.createZipAndUpload-"+targetZipFile, e1);
                }
            }
        } finally {
            // The local zip is removed whether the upload worked or not; a failed delete is only
            // logged.
            if (targetZipFile != null) {
                if (targetZipFile.exists()) {
                    if (!targetZipFile.delete()) {
                        logger.error("Delete script_modules.zip fail.");
                    }
                }
            }
        }

        // Still "" unless saveAsUrl returned a value.
        return url;
    }
}
