/*
 * Rebuilds a URL with the scheme and authority taken from host, keeping its path, query and
 * fragment, and returns null on URISyntaxException.
 */
package mimosa.ieltspractice.ieltsenglish.listening.util;

import java.net.URI;
import java.net.URISyntaxException;

public class UriUtils {

    public static String replaceSchemeAndHost(String url, String host) {
        try {
            URI oldUri = new URI(url);
            // host must contain "//". The scheme is the text before the first colon and the
            // authority is the text after the first "//"; without "//" an uncaught
            // ArrayIndexOutOfBoundsException is thrown.
            String scheme = host.split(":")[0];
            String authority = host.split("//")[1];
            URI newUri = new URI(scheme,
                    authority, oldUri.getPath(), oldUri.getQuery(), oldUri.getFragment());
            return newUri.toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }
}
