/*
 * Keeps one process-wide in-memory cookie store and keeps it in step with the Android WebView
 * cookie jar in both directions. loadCookiesFromWebView reads WebView cookies into the store by
 * probing every parent domain and path prefix of a URL. saveCookiesToWebView writes the stored
 * cookies back as header strings. syncState links the two directions: a save marks the state
 * ready, and the next getCookieStore call reloads from the WebView and resets it. Lookup, purge
 * and expiry work on the same store and rebuild it through clearCookies followed by
 * restoreCookies.
 */
package app.bridge;

import android.os.Build;
import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.vm.LuaError;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

/**
 * All the cookie state is static, so every instance and every static caller shares one store and
 * one sync flag; the store handed to the constructor is used only by the inherited
 * java.net.CookieManager behaviour.
 */
public class WebCookieManager extends CookieManager {
    /**
     * Handle used by saveCookiesToWebView and clearWebViewCookies; it is assigned only in the
     * constructor on non-wear devices and in saveCookiesToWebView, and stays null until one of
     * them has run.
     */
    private static android.webkit.CookieManager webViewCookieManager;
    private static String logTag = StringDecoder.decodeTwo("",
            (char) (CharKey1311.get() ^ 0x1311a380),
            (char) (CharKey4EF7.get() ^ 0x4ef71d99));
    /**
     * The store every static method reads and rewrites; purge and expiry replace its contents
     * wholesale instead of deleting single entries.
     */
    private static InMemoryCookieStore cookieStore;
    private static final int STATE_UNSET = 1;
    private static final int STATE_READY = 2;
    /**
     * Holds STATE_READY after saveCookiesToWebView and STATE_UNSET after getCookieStore, so a save
     * followed by a read triggers exactly one reload from the WebView.
     */
    private static int syncState;
    /**
     * Used to cut a host into labels in splitDomainLabels and to prefix two-label domains in
     * normalizeDomain.
     */
    private static String hostLabelDelimiter;
    /**
     * Used to cut a URL path into prefixes in splitPathPrefixes; it is also the last, most general
     * prefix in that list.
     */
    private static String pathSeparator;
    /**
     * A negative value means loaded cookies keep the version HttpCookie gives them by default; any
     * other value is applied in loadCookiesFromWebView.
     */
    private static int cookieVersion;
    /**
     * Names that are dropped when a WebView entry has a name but no value; the lookup lowercases
     * the entry with Locale.US first, so these entries are compared in lowercase.
     */
    private static final Set<String> reservedNames;
    static {
        // Starts negative so the version is skipped unless SeedProvider supplies a usable one
        // below.
        cookieVersion = -1;
        syncState = STATE_UNSET;
        cookieStore = new InMemoryCookieStore();
        // Session cookies are removed from the WebView once, when the class loads, and only on
        // Lollipop or later because removeSessionCookies exists only from that level.
        if (!KonyApplication.isWearDevice  && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            android.webkit.CookieManager.getInstance().removeSessionCookies(null);
        cookieVersion = SeedProvider.getCookieVersion();
        reservedNames = new HashSet<String>();

        reservedNames.add(StringDecoder.decodeTwo("",
                (char) (CharKey8DDD.get() ^ 0x8ddd9703),
                (char) (CharKey4EF7.get() ^ 0x4ef71d99)));
        reservedNames.add(StringDecoder.decodeThree("",
                (char) (CharKey8DDD.get() ^ 0x8ddd9730),
                (char) (CharKey4EF7.get() ^ 0x4ef71d15),
                (char) (CharKey5D60.get() ^ 0x5d60c6e4)));
        reservedNames.add(StringDecoder.decodeThree("",
                (char) (CharKey8DDD.get() ^ 0x8ddd9784),
                (char) (CharKey1311.get() ^ 0x1311a3d9),
                (char) (CharKey4EF7.get() ^ 0x4ef71d93)));

        reservedNames.add(StringDecoder.decodeThree("",
                (char) (CharKey5D60.get() ^ 0x5d60c62a),
                (char) (CharKey4EF7.get() ^ 0x4ef71d01),
                (char) (CharKey1311.get() ^ 0x1311a356)));
        reservedNames.add(StringDecoder.decodeTwo("",
                (char) (CharKey1311.get() ^ 0x1311a39a),
                (char) (CharKey5D60.get() ^ 0x5d60c6e4)));
        reservedNames.add(StringDecoder.decodeTwo("",
                (char) (CharKey5D60.get() ^ 0x5d60c696),
                (char) (CharKey5D60.get() ^ 0x5d60c6e5)));
        reservedNames.add(StringDecoder.decodeThree("",
                (char) (CharKey4EF7.get() ^ 0x4ef71dd2),
                (char) (CharKey4EF7.get() ^ 0x4ef71d60),
                (char) (CharKey4EF7.get() ^ 0x4ef71d95)));
        reservedNames.add(StringDecoder.decodeTwo("",
                (char) (CharKey4EF7.get() ^ 0x4ef71df0),
                (char) (CharKey1311.get() ^ 0x1311a355)));

        reservedNames.add(StringDecoder.decodeTwo("",
                (char) (CharKey5D60.get() ^ 0x5d60c68f),
                (char) (CharKey8DDD.get() ^ 0x8ddd97bf)));
        reservedNames.add(StringDecoder.decodeThree("",
                (char) (CharKey4EF7.get() ^ 0x4ef71df1),
                (char) (CharKey5D60.get() ^ 0x5d60c694),
                (char) (CharKey1311.get() ^ 0x1311a354)));
        reservedNames.add(StringDecoder.decodeTwo("",
                (char) (CharKey8DDD.get() ^ 0x8ddd976d),
                (char) (CharKey8DDD.get() ^ 0x8ddd97bc)));

        // Derived once here and reused by every domain and path split, so those helpers depend on
        // this static block having run.
        hostLabelDelimiter = StringDecoder.decodeTwo("",
                (char) (CharKey5D60.get() ^ 0x5d60c6aa),
                (char) (CharKey5D60.get() ^ 0x5d60c6e2));
        pathSeparator = StringDecoder.decodeTwo("",
                (char) (CharKey5D60.get() ^ 0x5d60c670),
                (char) (CharKey4EF7.get() ^ 0x4ef71d99));
    }

    public WebCookieManager() {

        // Passing nulls lets java.net.CookieManager choose its own default store and its default
        // policy of accepting cookies only from the original server.
        this(null, null);
    }

    public WebCookieManager(CookieStore store, CookiePolicy cookiePolicy) {
        super(store, cookiePolicy);

        // Each new instance refreshes the shared handle, which clearWebViewCookies needs before it
        // can be called.
        if (!KonyApplication.isWearDevice ) {
            webViewCookieManager = android.webkit.CookieManager.getInstance();
        }
    }

    /**
     * Return the cookie store. Reload cookies from the WebView
     * if they were saved to it since the last call.
     *
     * @param optUrl optional url used to sync cookies from WebView.
     * @return the in-memory cookie store.
     */
    public static CookieStore getCookieStore(String optUrl) {
        // On wear devices the store is returned untouched and syncState does not change.
        if (!KonyApplication.isWearDevice ) {
            // A reload happens only after a save has marked the state ready, so WebView changes
            // made after that save are seen on the next read.
            if (syncState != STATE_UNSET) {
                loadCookiesFromWebView(optUrl);
            }
            // Reset after every read, so repeated reads without a save in between never query the
            // WebView again.
            syncState = STATE_UNSET;
        }
        return cookieStore;
    }

    /**
     * Keep only the in-memory cookies whose domain is not a suffix of the URI host.
     * Nothing is removed when no cookie is kept.
     *
     * @param cookieUri Cookie URI matched against.
     */
    public static void purgeMismatchedCookies(URI cookieUri) {
        // With no URI nothing is compared and the store is left as it is.
        if (cookieUri == null) {
            return;
        }
        String uriHost = cookieUri.getHost();
        List<HttpCookie> cookies = cookieStore.getCookies();
        // Receives the cookies to keep; cookies whose domain is a suffix of the host are left out.
        List<HttpCookie> keptCookies = new ArrayList<HttpCookie>();

        // Collect the cookies that do not belong to this URI host.
        if (!cookies.isEmpty()) {
            int cookieCount = cookies.size();
            String cookieDomain;
            KonyApplication.getKonyLoggerInstance().log(0, logTag, StringDecoder.decodeThree("",
                    (char) (CharKey4EF7.get() ^ 0x4ef71d44),
                    (char) (CharKey5D60.get() ^ 0x5d60c6b7),
                    (char) (CharKey5D60.get() ^ 0x5d60c6e5)) + uriHost);
            for (int idx = 0; idx < cookieCount; ++idx) {
                HttpCookie cookie = cookies.get(idx);
                cookieDomain = cookie.getDomain();
                KonyApplication.getKonyLoggerInstance().log(0, logTag, StringDecoder.decodeThree("",
                        (char) (CharKey5D60.get() ^ 0x5d60c612),
                        (char) (CharKey1311.get() ^ 0x1311a32b),
                        (char) (CharKey8DDD.get() ^ 0x8ddd97bd)) + cookie.getName());
                // A plain string suffix test: for host "xb", a cookie with domain "b" is a suffix
                // match and is dropped, while one with domain "c" is kept.
                if (!uriHost.endsWith(cookieDomain)) {
                    KonyApplication.getKonyLoggerInstance().log(0, logTag, StringDecoder.decodeTwo("",
                            (char) (CharKey8DDD.get() ^ 0x8ddd97d6),
                            (char) (CharKey5D60.get() ^ 0x5d60c6e7)));
                    keptCookies.add(cookie);
                }
            }
        } else {
            KonyApplication.getKonyLoggerInstance().log(0, logTag, StringDecoder.decodeThree("",
                    (char) (CharKey5D60.get() ^ 0x5d60c6a7),
                    (char) (CharKey5D60.get() ^ 0x5d60c6e1),
                    (char) (CharKey5D60.get() ^ 0x5d60c6e0)));
        }
        KonyApplication.getKonyLoggerInstance().log(0, logTag, StringDecoder.decodeTwo("",
                (char) (CharKey8DDD.get() ^ 0x8ddd97a2),
                (char) (CharKey5D60.get() ^ 0x5d60c6eb)) + keptCookies.size());
        // When every cookie matches the host, keptCookies is empty and the store is not cleared,
        // so the matching cookies stay in place.
        if (keptCookies.size() >= 1) {
            HttpCookie[] cookiesToKeep = new HttpCookie[keptCookies.size()];
            keptCookies.toArray(cookiesToKeep);
            // The store is emptied first and then refilled, because kept cookies are put back one
            // by one through restoreCookies.
            cookieStore.clearCookies();
            restoreCookies(cookieUri, cookiesToKeep);
        }
    }

    // Puts the kept cookies back into the store, each under its own domain.
    private static void restoreCookies(URI uri, HttpCookie[] cookies) {
        for (HttpCookie cookie : cookies) {
            String domain = cookie.getDomain();
            try {
                // Each cookie is filed under a URI built from the scheme and its own domain,
                // without a leading dot, so it stays tied to that domain; cookies without a domain
                // go under the given URI.
                cookieStore.add(domain == null ? uri : new URI(uri.getScheme(),
                        domain.startsWith(".") ? domain.substring(1) : domain, null, null), cookie);
            } catch (URISyntaxException e) {
                // A domain that cannot form a URI is logged, and that one cookie is lost because
                // the store was already cleared.
                KonyApplication.getKonyLoggerInstance().log(2, logTag, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Populate the in-memory cookie store from cookies managed by the WebView.
     *
     * @param optUrl optional URL used to target WebView cookies.
     */
    public static void loadCookiesFromWebView(String optUrl) {
        URI uri = null;
        try {
            uri = optUrl == null ? null : new URI(optUrl);
        } catch (URISyntaxException e) {
            KonyApplication.getKonyLoggerInstance().log(2, logTag, Log.getStackTraceString(e));

        }
        // An unparsable or missing URL ends the load without touching the store.
        if (uri == null) return;

        // Gather all domain and path permutations from the URL.
        List<String> hostTree = splitDomainLabels(uri.getHost());
        // Ordered from the full path down to the separator alone; the loop below walks it
        // backwards, from general to specific.
        List<String> pathTree = splitPathPrefixes(uri.getPath());
        // Every raw header entry seen so far; a name and value pair is added only the first time
        // it appears.
        List<String> cookieList = new ArrayList<String>();
        // Stays null unless the scheme check below succeeds, and the secure flag further down is
        // only set when it is non-null.
        List<String> secureList = null;
        int pathTreeSize = pathTree.size();

        // Search for all WebView cookies between host root and leaf.
        for (String domain : hostTree) {
            // Because hosts and paths are both visited from general to specific, a cookie visible
            // at several levels is first seen, and so recorded, at the most general level; for
            // example a cookie seen for parent domain D at the root path and again for D's
            // subdomain at a deeper path keeps domain D and the root path.
            for (int idx = pathTreeSize - 1; idx >= 0; --idx) {
                String path = pathTree.get(idx);
                // The probe URL joins the request scheme, the decoded separator, one candidate
                // domain and one candidate path.
                String url = uri.getScheme() + StringDecoder.decodeThree("",
                        (char) (CharKey1311.get() ^ 0x1311a3c5),
                        (char) (CharKey1311.get() ^ 0x1311a31f),
                        (char) (CharKey5D60.get() ^ 0x5d60c6e7)) + domain + path;
                String cookieHeader = android.webkit.CookieManager.getInstance().getCookie(url);

                // For this one scheme, the same domain and path are probed again under a second
                // prefix, so the cookies visible there can be told apart from those of the request
                // URL.
                if (StringDecoder.decodeTwo("",
                        (char) (CharKey5D60.get() ^ 0x5d60c66d),
                        (char) (CharKey4EF7.get() ^ 0x4ef71d95)).equalsIgnoreCase(uri.getScheme())) {
                    // Rebuilt for each domain and path pair, so only cookies seen under the second
                    // prefix for this exact pair count in the check below.
                    secureList = new ArrayList<String>();
                    String secureUrl = StringDecoder.decodeThree("",
                            (char) (CharKey1311.get() ^ 0x1311a342),
                            (char) (CharKey8DDD.get() ^ 0x8ddd973b),
                            (char) (CharKey8DDD.get() ^ 0x8ddd97be)) + domain + path;
                    String secureCookieHeader = android.webkit.CookieManager.getInstance().getCookie(secureUrl);
                    // A null or empty header means the WebView has no cookies for that URL, and
                    // nothing is collected.
                    if ((secureCookieHeader != null) && !secureCookieHeader.equals("")) {
                        String[] secureCookies = secureCookieHeader.split(StringDecoder.decodeTwo("",
                                (char) (CharKey4EF7.get() ^ 0x4ef71d11),
                                (char) (CharKey8DDD.get() ^ 0x8ddd97b6)));
                        for (int i = 0; i < secureCookies.length; i++) {
                            if (!secureList.contains(secureCookies[i])) {
                                secureList.add(secureCookies[i]);
                            }
                        }
                    }
                }

                // Ensure the domain provides cookies.
                if (cookieHeader != null) {
                    if (!cookieHeader.equals("")) {
                        String[] cookies = cookieHeader.split(StringDecoder.decodeTwo("",
                                (char) (CharKey1311.get() ^ 0x1311a39e),
                                (char) (CharKey8DDD.get() ^ 0x8ddd97bb)));

                        // Add the WebView cookies to the in-memory cookie store.
                        for (int i = 0; i < cookies.length; i++) {
                            // Entries are compared as raw strings, so the same name with a
                            // different value is treated as a separate cookie.
                            if (!cookieList.contains(cookies[i])) {
                                cookieList.add(cookies[i]);
                                // The limit of 2 splits only at the first separator, so a value
                                // that itself contains the separator is kept whole.
                                String[] keyValue = cookies[i].split(StringDecoder.decodeTwo("",
                                        (char) (CharKey8DDD.get() ^ 0x8ddd9744),
                                        (char) (CharKey5D60.get() ^ 0x5d60c6e0)), 2);
                                HttpCookie httpCookie = null;
                                // An entry without a separator becomes a name-only cookie with a
                                // null value, unless its name is reserved.
                                if (keyValue.length > 1) { 
                                    // has value.
                                    httpCookie = new HttpCookie(keyValue[0], keyValue[1]);
                                } else { 
                                    // name only
                                    if (reservedNames.contains(keyValue[0].toLowerCase(Locale.US))) {
                                        continue;
                                    }
                                    httpCookie = new HttpCookie(keyValue[0], null);
                                }

                                httpCookie.setPath(path);

                                try {
                                    // HttpCookie.setVersion throws IllegalArgumentException for
                                    // values other than 0 and 1; such a failure is only logged and
                                    // the cookie is still stored with its default version.
                                    if (cookieVersion >= 0) {
                                        httpCookie.setVersion(cookieVersion);
                                    }
                                } catch (Exception e) {
                                    // may throw IllegalArgumentException
                                    KonyApplication.getKonyLoggerInstance().log(0, logTag, StringDecoder.decodeTwo("",
                                            (char) (CharKey1311.get() ^ 0x1311a374),
                                            (char) (CharKey1311.get() ^ 0x1311a356)) + cookieVersion
                                            + StringDecoder.decodeThree("",
                                            (char) (CharKey4EF7.get() ^ 0x4ef71d07),
                                            (char) (CharKey4EF7.get() ^ 0x4ef71d10),
                                            (char) (CharKey5D60.get() ^ 0x5d60c6e2)) + e.getMessage());
                                }

                                // Search for the value on the domain where it was found.
                                httpCookie.setDomain(domain);

                                // A cookie present under the request URL but missing from the
                                // second-prefix probe for the same domain and path is flagged
                                // secure.
                                if (StringDecoder.decodeTwo("",
                                        (char) (CharKey1311.get() ^ 0x1311a3fb),
                                        (char) (CharKey1311.get() ^ 0x1311a352)).equalsIgnoreCase(uri.getScheme())
                                        && (secureList != null)) {
                                    if (!secureList.contains(cookies[i])) {
                                        httpCookie.setSecure(true);
                                    }
                                }
                                // Every loaded cookie is filed under the request URI, while its
                                // own domain and path come from the level where it was first
                                // found.
                                cookieStore.add(uri, httpCookie);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Split a hostname into the host name and its parent domains. The list
     * is ordered from general to specific.
     *
     * @param hostName
     *            The URL's getHost().
     * 
     * @return a list of hostnames in matched by WebView cookies.
     */
    private static List<String> splitDomainLabels(String hostName) {
        // A null host yields an empty list, so loadCookiesFromWebView then probes nothing.
        List<String> domains = new ArrayList<String>();

        if (hostName != null) {
            // Add the current domain.
            domains.add(hostName);

            // Worked case: labels A, B and C joined by the delimiter give first the full host,
            // then B plus delimiter plus C; the last label C alone is never added. After the
            // reverse, the list is the two-label suffix followed by the full host. A host with
            // zero or one delimiter yields only itself.
            int rootIdx = 0;
            int currentRootIdx = hostName.indexOf(hostLabelDelimiter);
            int leafIdx = hostName.lastIndexOf(hostLabelDelimiter);

            // Stops once the scan reaches the last delimiter, which is what leaves the top label
            // out.
            while (currentRootIdx < leafIdx) {
                // Capture the context domain name path.
                rootIdx = currentRootIdx + 1;
                currentRootIdx = hostName.indexOf(hostLabelDelimiter, rootIdx);
                if (rootIdx >= 0 && (rootIdx <= hostName.length())) {
                    domains.add(hostName.substring(rootIdx));
                }
            }
        }

        // Reverse hierarchy to prepare for interating root to leaf.
        Collections.reverse(domains);
        return domains;
    }
    /**
     * Split a path name into its prefixes, from the full path down
     * to the root separator.
     *
     * @param pathName
     *            The URL's getPath().
     * @return a list of directory names matched by WebView cookies.
     */
    private static List<String> splitPathPrefixes(String pathName) {
        List<String> paths = new ArrayList<String>();

        if (pathName != null) {
            // Worked case: separator S with path S a S b gives S a S b, then S a, then S alone. An
            // empty path skips both steps and yields only S.
            int lastPathIdx = pathName.length();
            int nextPathIdx = pathName.lastIndexOf(pathSeparator);
            int rootPathIdx = pathName.indexOf(pathSeparator);

            // Adds the whole path from its first separator onward; when the path has no separator
            // at all, this step is skipped.
            if (rootPathIdx >= 0 && (rootPathIdx <= pathName.length())
                    && (lastPathIdx <= pathName.length())) {
                paths.add(pathName.substring(rootPathIdx, lastPathIdx));
            }

            // Each pass cuts the path at the next separator to the left, until it reaches the
            // first one, which is covered by the final separator entry.
            while (nextPathIdx > rootPathIdx) {
                if (rootPathIdx >= 0 && (rootPathIdx <= pathName.length())
                        && (nextPathIdx <= pathName.length())) {
                    paths.add(pathName.substring(rootPathIdx, nextPathIdx));
                }
                nextPathIdx = pathName.lastIndexOf(pathSeparator, nextPathIdx - 1);
            }
        }
        // Always appended, so the list is never empty and the root path is always probed.
        paths.add(pathSeparator);
        return paths;
    }


    /**
     * Copy the in-memory cookies to the WebView unless they are already synced.
     *
     * @param url URL the cookies are set for
     */
	public static void saveCookiesToWebView(String url) {
		// When the state is already ready, the WebView is not written again; the state is set
		// ready below in either case.
		if (syncState != STATE_READY) {
			webViewCookieManager = android.webkit.CookieManager.getInstance();
			List<HttpCookie> cookies = cookieStore.getCookies();

			if (!cookies.isEmpty()) {
				for (HttpCookie cookie : cookies) {
					// Below API level R the target URL is rebuilt from each cookie's normalized
					// domain and keeps that value for the following cookies; from R on, the
					// caller's URL is used for every cookie.
					if (KonyMain.targetSDKVersion < Build.VERSION_CODES.R) {
						url = normalizeDomain(cookie.getDomain());
					}
					webViewCookieManager.setCookie(url,
							toCookieHeader(cookie));
				}
			}
		}
		syncState = STATE_READY;
	}
    /**
     * Prefixes the delimiter only when it occurs exactly once: a two-label domain gets it, while
     * one with no delimiter or with two or more is returned unchanged, and null stays null.
     */
    private static String normalizeDomain(String domain) {
        if (domain != null) {
            int currentRootIdx = domain.indexOf(hostLabelDelimiter);

            int leafIdx = domain.lastIndexOf(hostLabelDelimiter);

            if ((currentRootIdx != -1) && (currentRootIdx == leafIdx)) {
                domain = hostLabelDelimiter + domain;
            }
        }
        return domain;
    }
    /**
     * Make a cookie header without the domain.
     * @param cookie parts to assemble
     * @return the cookie header
     */
    private static String toCookieHeader(HttpCookie cookie) {
        // The domain is left out because the WebView takes the domain from the URL passed to
        // setCookie.
        return buildCookieString(cookie, false);
    }
    /**
     * Assemble a cookie header.
     *
     * @param cookie The cookie to assemble the header
     * @param includeDomain whether to append the cookie's domain
     * @return an assembled cookie header
     */
    private static String buildCookieString(HttpCookie cookie, boolean includeDomain) {
        StringBuilder cookieValue = new StringBuilder();
        cookieValue.append(cookie.getName());
        cookieValue.append(StringDecoder.decodeThree("",
                (char) (CharKey8DDD.get() ^ 0x8ddd97a7),
                (char) (CharKey5D60.get() ^ 0x5d60c6b1),
                (char) (CharKey4EF7.get() ^ 0x4ef71d94)));
        cookieValue.append(cookie.getValue());
        // The domain part is added only on request, and only when the cookie has one;
        // getCookiesForUrl asks for it.
        if (includeDomain && cookie.getDomain() != null) {
            cookieValue.append(StringDecoder.decodeThree("",
                    (char) (CharKey1311.get() ^ 0x1311a327),
                    (char) (CharKey4EF7.get() ^ 0x4ef71dcb),
                    (char) (CharKey4EF7.get() ^ 0x4ef71d95)));
            cookieValue.append(cookie.getDomain());
        }
        if (cookie.getPath() != null) {
            cookieValue.append(StringDecoder.decodeThree("",
                    (char) (CharKey4EF7.get() ^ 0x4ef71daf),
                    (char) (CharKey1311.get() ^ 0x1311a3c2),
                    (char) (CharKey8DDD.get() ^ 0x8ddd97bd)));
            cookieValue.append(cookie.getPath());
        }
        // A max-age of zero or less adds nothing, so such cookies are written without an age.
        if (cookie.getMaxAge() > 0) {
            cookieValue.append(StringDecoder.decodeTwo("",
                    (char) (CharKey5D60.get() ^ 0x5d60c646),
                    (char) (CharKey5D60.get() ^ 0x5d60c6e4)));
            long maxAge = cookie.getMaxAge();
            if (maxAge != 0) {
                cookieValue.append(maxAge);
            }
        }
        if (cookie.getSecure()) {
            cookieValue.append(StringDecoder.decodeThree("",
                    (char) (CharKey4EF7.get() ^ 0x4ef71ddd),
                    (char) (CharKey4EF7.get() ^ 0x4ef71d25),
                    (char) (CharKey1311.get() ^ 0x1311a355)));
        }
        return cookieValue.toString();
    }
    /**
     * Clear all cached cookies.
     */
    public static void clearAllCookies() {
        // The in-memory store is cleared on every device; the WebView jar is cleared only on
        // non-wear devices, and syncState is not changed.
        cookieStore.clearCookies();
        if (!KonyApplication.isWearDevice) {
            // When mSDKVersion is at Lollipop or later, the WebView is cleared only if the device
            // runs Lollipop or later; otherwise the older removeAllCookie call is used.
            if (KonyMain.mSDKVersion >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    android.webkit.CookieManager.getInstance().removeAllCookies(null);
                }
            } else {
                android.webkit.CookieManager.getInstance().removeAllCookie();
            }
        }
    }

    /**
     * Clear webview cookies.
     */
    public static void clearWebViewCookies() {
        // Uses the shared handle directly, so the constructor or saveCookiesToWebView must have
        // assigned it before this runs.
        if (KonyMain.mSDKVersion >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webViewCookieManager.removeAllCookies(null);
            }
        } else {
            webViewCookieManager.removeAllCookie();
        }
    }
    /**
     * Return the cookie strings for the given URL.
     * All in-memory cookies matching the URL host and path are returned,
     * followed by the WebView's cookies for the URL.
     * @param url used to target cookies
     * @return all matching cookies or null if no cookies are found
     */
    public static Object getCookiesForUrl(String url) {
        // The list is read before the URL is parsed; an unparsable URL returns null without any
        // WebView lookup.
        List<HttpCookie> cookies = cookieStore.getCookies();
        String cookieHeader;
        Vector<String> bufferedCookies = new Vector<String>();
        URI uri = null;

        try {
            uri = new URI(url.toString());
        } catch (URISyntaxException e) {
            KonyApplication.getKonyLoggerInstance().log(2, logTag, Log.getStackTraceString(e));
        }
        if (uri == null) {
            return null;
        }
        if (!cookies.isEmpty()) {
            int cookieCount = cookies.size();
            String uriHost = uri.getHost();
            String cookieDomain;
            String uriPath = uri.getPath();
            // An empty path is replaced by a default so that the prefix test below can still match
            // cookies.
            if (uriPath.equals("")) {
                uriPath = StringDecoder.decodeThree("",
                        (char) (CharKey1311.get() ^ 0x1311a3ea),
                        (char) (CharKey5D60.get() ^ 0x5d60c662),
                        (char) (CharKey1311.get() ^ 0x1311a353));
            }

            // Gather in-memory cookies for this URL host name and path.
            for (int idx = 0; idx < cookieCount; ++idx) {
                HttpCookie cookie = cookies.get(idx);
                cookieDomain = cookie.getDomain();
                // Domain matching follows HttpCookie.domainMatches, so cookies for parent domains
                // are included; the path test is a plain string prefix check.
                if (HttpCookie.domainMatches(cookieDomain, uriHost) && uriPath.startsWith(cookie.getPath())) {
                    bufferedCookies.add(buildCookieString(cookie, true));
                }
            }
        }


        // The WebView is queried whatever the store held, so a cookie held in both places appears
        // twice, once with its attributes and once as a plain WebView entry.
        cookieHeader = android.webkit.CookieManager.getInstance().getCookie(url);
        if ((cookieHeader != null) && !cookieHeader.equals("")) {
            // Add the persistent WebView cookies.
            String[] webViewCookies = cookieHeader.split(StringDecoder.decodeThree("",
                    (char) (CharKey1311.get() ^ 0x1311a3bd),
                    (char) (CharKey8DDD.get() ^ 0x8ddd97a4),
                    (char) (CharKey4EF7.get() ^ 0x4ef71d97)));
            if (webViewCookies != null) {
                bufferedCookies.addAll(Arrays.asList(webViewCookies));
            }
        }
        // Returns null rather than an empty Vector when neither source has a cookie for the URL.
        if (bufferedCookies.isEmpty()) {
            return null;
        } else {
            return bufferedCookies;
        }
    }

    /**
     * Remove the targeted cookie(s).
     * @param url The URL used to target cookies.
     * @param targetNames If not null only purge cookies with names in this list
     */
    private static void expireMatchingCookies(String url, Vector<String> targetNames) {
        // Does nothing when the URL cannot be parsed or the store is empty.
        List<HttpCookie> cookies = cookieStore.getCookies();
        List<HttpCookie> reducedCookies = new ArrayList<HttpCookie>();
        URI uri = null;

        try {
            uri = new URI(url.toString());
        } catch (URISyntaxException e) {
            KonyApplication.getKonyLoggerInstance().log(2, logTag, Log.getStackTraceString(e));
        }
        if (uri == null) return;
        if (cookies.isEmpty()) {
            return;
        }

        int cookieCount = cookies.size();
        String uriHost = uri.getHost();
        String cookieDomain;
        String uriPath = uri.getPath();
        String reconstitutedCookieHeader;

        if (uriPath.equals("")) {
            uriPath = StringDecoder.decodeTwo("",
                    (char) (CharKey5D60.get() ^ 0x5d60c61d),
                    (char) (CharKey1311.get() ^ 0x1311a356));
        }

        // Gather in-memory cookies that do not match the URL host name and path to keep.
        for (int idx = 0; idx < cookieCount; ++idx) {
            HttpCookie cookie = cookies.get(idx);
            cookieDomain = cookie.getDomain();
            // Needs exact host equality, unlike getCookiesForUrl; a cookie loaded under a parent
            // domain is therefore kept when the URL names one of its subdomains.
            if (uriHost.equals(cookieDomain)
                    && uriPath.startsWith(cookie.getPath())
                    && ((targetNames == null) || targetNames.contains(cookie.getName()))) {
                // The WebView entry is overwritten with a header made of the name, path attributes
                // and the secure flag if set, but no value.
                reconstitutedCookieHeader = new StringBuilder().append(cookie.getName())
                        .append(StringDecoder.decodeTwo("",
                                (char) (CharKey1311.get() ^ 0x1311a329),
                                (char) (CharKey5D60.get() ^ 0x5d60c6e1)))
                        .append(cookie.getPath())
                        .append(StringDecoder.decodeThree("",
                                (char) (CharKey4EF7.get() ^ 0x4ef71d50),
                                (char) (CharKey4EF7.get() ^ 0x4ef71dd9),
                                (char) (CharKey8DDD.get() ^ 0x8ddd97bc)))
                        .append(cookie.getSecure() ? StringDecoder.decodeThree("",
                                (char) (CharKey4EF7.get() ^ 0x4ef71df4),
                                (char) (CharKey5D60.get() ^ 0x5d60c620),
                                (char) (CharKey8DDD.get() ^ 0x8ddd97b9)) : "").toString();
                // Written to the caller's URL, so the WebView cookie that gets replaced is the one
                // visible at that URL.
                android.webkit.CookieManager.getInstance().setCookie(url, reconstitutedCookieHeader);
            } else {
                reducedCookies.add(cookie);
            }
        }
        // Cleared every time, so when every cookie matched, the store ends up empty.
        cookieStore.clearCookies();
        if (reducedCookies.size() >= 1) {
            HttpCookie[] cookiesToKeep = new HttpCookie[reducedCookies.size()];
            reducedCookies.toArray(cookiesToKeep);
            restoreCookies(uri, cookiesToKeep);
        }
    }

    /**
     * Clear all cookies when url is null; otherwise load the WebView cookies
     * for the URL and expire the targeted ones.
     *
     * @param url used to target cookies.
     * @param targetNames A list of cookie names to update, null for all in the cookie store.
     */
    public static void updateCookies(String url, Vector<String> targetNames) {
        // Validate the URL.
        if (url != null) {
            try {
                // A URL object is built only to check the syntax; a malformed URL fails before any
                // cookie is touched.
                new URL(url);
            } catch (MalformedURLException e) {
                // The failure is raised to the script layer as a LuaError with code 1005.
                throw new LuaError(StringDecoder.decodeTwo("",
                        (char) (CharKey1311.get() ^ 0x1311a3cc),
                        (char) (CharKey8DDD.get() ^ 0x8ddd97bf)), 1005);
            }
        }
        // A null URL clears the store and the WebView jar; unlike clearAllCookies, it does not
        // check for a wear device.
        if (url == null) {
            cookieStore.clearCookies();
            if (KonyMain.mSDKVersion >= Build.VERSION_CODES.LOLLIPOP) {
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                    android.webkit.CookieManager.getInstance().removeAllCookies(null);
                }
            } else {
                android.webkit.CookieManager.getInstance().removeAllCookie();
            }
        } else {
            // Loading first brings the URL's WebView cookies into the store, so the expiry step
            // can match them and rewrite them.
            loadCookiesFromWebView(url);
            expireMatchingCookies(url, targetNames);
        }
    }
}
