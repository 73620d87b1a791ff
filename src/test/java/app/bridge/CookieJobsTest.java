/*
 * Exercises the cookie store shared through WebCookieManager. It is used in two ways: through a
 * java.net.CookieManager wrapper, as the HTTP client does, and through static jobs that expire
 * cookies, purge them, and copy them between that store and the Android WebView store. Before each
 * test all cookies are cleared and five cookies are received for four hosts, with different Path,
 * Max-Age and Domain attributes. This gives every test the same starting set.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import com.solvavo.android.KonyMain;
import com.solvavo.vm.LuaError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/** The cookie jobs, as the HTTP client (a java.net.CookieManager over the shared store) and the web views use them. */
@RunWith(RobolectricTestRunner.class)
public class CookieJobsTest {

    private CookieStore store;
    private CookieManager http;

    @Before
    public void start() {
        Robolectric.buildActivity(KonyMain.class).setup();
        // Clearing first keeps another test's cookies out of the shared store.
        WebCookieManager.clearAllCookies();
        store = WebCookieManager.getCookieStore("https://a.test/");
        http = new WebCookieManager(store, CookiePolicy.ACCEPT_ALL);
        receive("https://a.test/app/login", "sa=1; Path=/app");
        receive("https://m.test/", "sm=5; Max-Age=3600");
        receive("https://b.test/", "sb=2");
        receive("https://b.test/deep/page", "sd=4; Path=/deep");
        receive("https://www.example.com/", "sp=3; Domain=example.com");
    }

    private void receive(String url, String setCookie) {
        try {
            // A put with a Set-Cookie header is how the manager stores a received cookie for that
            // URI; the checked IOException becomes a test failure.
            http.put(URI.create(url), Map.of("Set-Cookie", List.of(setCookie)));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private List<String> sent(String url) throws Exception {
        // Returns the Cookie header values the manager would attach for that URI, with no request
        // headers given.
        return http.get(URI.create(url), Map.of()).get("Cookie");
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (HttpCookie cookie : store.getCookies()) {
            names.add(cookie.getName());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void cookiesGoBackToTheirHostsAndPaths() throws Exception {
        // sa was set with Path=/app, so it is sent for /app/x.
        assertEquals(List.of("sa=1"), sent("https://a.test/app/x"));
        assertEquals(List.of("sb=2"), sent("https://b.test/"));
        // Both b.test cookies match /deep/x, and sd, the cookie with the longer path, comes first.
        assertEquals(List.of("sd=4", "sb=2"), sent("https://b.test/deep/x"));
        assertEquals(List.of("sp=3"), sent("https://example.com/"));
        assertEquals(List.of("sa", "sb", "sd", "sm", "sp"), names()); // each once
        HttpCookie sa = store.get(URI.create("https://a.test/app/")).get(0);
        // The cookie is read under /app/ but removed under /app/login of the same host, and the
        // removal still succeeds.
        assertTrue(store.remove(URI.create("https://a.test/app/login"), sa));
        assertEquals(List.of(), sent("https://a.test/app/x"));
        // A cookie kept under a URI with an empty path is sent for every path of its host.
        HttpCookie root = new HttpCookie("sr", "7");
        store.add(URI.create("https://c.test"), root);
        assertEquals(List.of(root), store.get(URI.create("https://c.test/x")));
        // removeAll returns true because the store was not empty.
        assertTrue(store.removeAll());
        assertTrue(store.getCookies().isEmpty());
    }

    @Test
    public void expiringAndPurgingKeepOtherDomainsCookies() throws Exception {
        // A string that is not a URL is reported as LuaError 1005.
        assertEquals(1005, assertThrows(LuaError.class, () -> WebCookieManager.updateCookies("no url", null)).getErrorCode());
        // Expiring "sb" for b.test removes only that cookie; sd on the same host and every other
        // host's cookies stay.
        WebCookieManager.updateCookies("https://b.test/", new Vector<>(List.of("sb")));
        assertEquals(List.of("sa", "sd", "sm", "sp"), names());
        assertEquals(List.of("sd=4"), sent("https://b.test/deep/x"));
        // Purging for b.test also removes sd, while sa, sm and sp survive and example.com still
        // receives sp.
        WebCookieManager.purgeMismatchedCookies(URI.create("https://b.test/"));
        assertEquals(List.of("sa", "sm", "sp"), names());
        assertEquals(List.of("sp=3"), sent("https://example.com/"));
    }

    @Test
    public void cookiesSyncWithTheWebViewStore() {
        android.webkit.CookieManager webView = android.webkit.CookieManager.getInstance();
        // This cookie is set only in the WebView store, for a.test.
        webView.setCookie("https://a.test/", "wv=9");
        // The result merges both stores: sa from the shared store and wv from the WebView store,
        // two entries in all.
        Vector<?> forUrl = (Vector<?>) WebCookieManager.getCookiesForUrl("https://a.test/app/x");
        assertEquals(2, forUrl.size());
        assertTrue(forUrl.contains("wv=9"));
        Vector<?> maxAged = (Vector<?>) WebCookieManager.getCookiesForUrl("https://m.test/");
        assertEquals(1, maxAged.size());
        // The cookie set with Max-Age=3600 comes back in a form whose text includes 3600.
        assertTrue(String.valueOf(maxAged.get(0)).contains("3600"));
        // Copies the shared store's cookies for this URL into the WebView store.
        WebCookieManager.saveCookiesToWebView("https://a.test/app/");
        assertTrue(webView.getCookie("https://a.test/app/").contains("sa"));
        assertSame(store, WebCookieManager.getCookieStore(null)); // the URL is optional
        // A null URL with null names clears everything, so afterwards the shared store is empty,
        // the WebView store has nothing for the URL, and a lookup returns null.
        WebCookieManager.updateCookies(null, null);
        assertTrue(store.getCookies().isEmpty());
        assertNull(webView.getCookie("https://a.test/app/"));
        assertNull(WebCookieManager.getCookiesForUrl("https://a.test/app/x"));
    }
}
