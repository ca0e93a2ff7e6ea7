package mimosa.ieltspractice.ieltsenglish.listening;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Sends this JVM's https://host/path URLs to http://127.0.0.1:port/host/path of a test's local server.
 * URL takes a handler factory once per JVM and Robolectric may load this class more than once, so the
 * port lives in a system property.
 */
public final class HttpsRoute {
    private HttpsRoute() {
    }

    public static synchronized void toLocalPort(int port) {
        if (System.getProperty("test.https.port") == null) {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL("http", "127.0.0.1", Integer.getInteger("test.https.port"), "/" + u.getHost() + u.getFile()).openConnection();
                }
            });
        }
        System.setProperty("test.https.port", String.valueOf(port));
    }
}
