/*
 * Regex helpers that pull a shortened domain out of an http or https URL and test whether a string
 * looks like a URL.
 */
package mimosa.ieltspractice.ieltsenglish.listening.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {
    /**
     * Group 1 captures the host, meaning everything after the scheme up to the first slash, so a
     * port stays in it.
     */
    private static Pattern domainPattern = Pattern.compile("^http[s]{0,1}://([^/]+)*");
    private static Pattern emailPattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
    private static Pattern urlPattern = Pattern.compile("^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");

    // Returns the main domain of an http(s) URL; "co"/"ac" second-level domains keep all three labels.
    public static final String getDomain(String url) {
        if (url != null && !"".equals(url)) {
            Matcher match = domainPattern.matcher(url);
            if (match.find()) {
                String host = match.group(1);
                String[] domains = host.split("\\.");
                String domain;
                if (domains.length == 3) {
                    if (!"co".equals(domains[1]) && !"ac".equals(domains[1])) {
                        domain = domains[1] + "." + domains[2];
                    } else {
                        domain = domains[0] + "." + domains[1] + "." + domains[2];
                    }
                } else if (domains.length == 4) {
                    domain = domains[1] + "." + domains[2] + "." + domains[3];
                } else {
                    // Hosts with two labels, or five or more, are returned as they are, for
                    // example "example.com".
                    domain = host;
                }

                return domain;
            }
        }

        return null;
    }

    public static final boolean isUrl(String url) {
        // The url must not be null; strings of length 0 or 1 are rejected.
        if (url.length() <= 1) {
            return false;
        } else {
            return "about:blank".equals(url) || urlPattern.matcher(url).find() || url.contains("://");
        }
    }
}
