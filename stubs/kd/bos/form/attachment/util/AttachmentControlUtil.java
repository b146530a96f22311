/*
 * Stand-in for the platform's attachment helper: it appends a guest access parameter, with the
 * epoch second at which access ends, to a URL.
 */
package kd.bos.form.attachment.util;

public final class AttachmentControlUtil {

    public static String appendSecureGuestParam(String url, String key, int id, int seconds) {
        long expires = System.currentTimeMillis() / 1000 + seconds;
        return url + (url.contains("?") ? "&" : "?") + "guest=" + key + ":" + id + "&expires=" + expires;
    }
}
