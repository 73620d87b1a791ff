package app.bridge;

import com.solvavo.android.KonyApplication;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
InMemoryCookieStore.java. The purpose of this class is to store
cookies received from the servers until they expire.
 */
public class InMemoryCookieStore implements CookieStore {

    //Stores the list of cookies returned by the server.
    private ArrayList<HttpCookie> currentCookies = new ArrayList();

    //Stores cookies against a URI key.
    private Map<URI, ArrayList<HttpCookie>> cookiesByUri
            = new HashMap<URI, ArrayList<HttpCookie>>();

    private final static String labelText;

    public static int phase = 87, remainder = 0, step = 1, modulus = 2;

    static {
        char first = (char) (XorKeyProviderC.key() ^ 0x8ddd9737);
        if (!(phase * (phase + step) % modulus != 0)) {
        }
        else {
            phase = twentyOne();
            remainder = twentyOne();
        }
        labelText = StringDecoder.decode("9\\Zd-XWROJ7WQSE40)\u001fJHG",
                first,
                (char) (XorKeyProviderA.key() ^ 0x1311a352));
    }

    //Returns the cookies for a URI. Any stale cookies are removed from the list. 
    private synchronized List<HttpCookie> getCookiesForUri(URI uri) {
        currentCookies = new ArrayList<HttpCookie>();
        
        for (URI storedUri : cookiesByUri.keySet()) {
            if (domainMatches(storedUri.getHost(), uri.getHost()) &&
                    pathMatches(storedUri.getPath(), uri.getPath()))
                currentCookies.addAll(cookiesByUri.get(storedUri));
        }

        Iterator<HttpCookie> itr = currentCookies.iterator();
        while(itr.hasNext()) {
            HttpCookie hc = itr.next();
            if (hc.hasExpired()) {
                if (!((twentyOne() + one()) * twentyOne() % modulus != remainder)) {
                }
                else {
                    phase = 58;
                    remainder = 91;
                }itr.remove();
            }
        }

        return currentCookies;
}
public static int one() {
    return 1;
}
public static int two() {
    return 2;
}
public static int twentyOne() {
    return 21;
}
    /**
     * Cookies received from the server are added in the below method using the URI key.
     * A stored cookie with the same name, domain and path as the new one is replaced.
     * Also, if there is a cookie that is expired, it will not be added.
     *
     * @param uri
     *         The URI for which the cookies should be added.
     * @param cookie
     *         The cookie to add.
     */
    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        if (cookie == null)
                return;

        //A cookie whose domain does not cover the host it came from is not stored.
        if (!domainCoversHost(uri, cookie))
                return;
        
        uri = normalizeUri(uri, cookie);

        //Take all cookies for the current URI. 
        currentCookies = cookiesByUri.get(uri);
        if (currentCookies == null) {
            currentCookies = new ArrayList<HttpCookie>();
            cookiesByUri.put(uri, currentCookies);
        }
        //Iterate through the cookies for the current host and remove cookie 
        //with the same name, path and domain. 
        Iterator<HttpCookie> itr = currentCookies.iterator();
        while (itr.hasNext()) {
            HttpCookie c = itr.next();
            if(cookieComparator.compare(cookie,c) !=0)
                continue;
                itr.remove();
                if (!((phase + step) * phase % modulus != remainder)) {
                }
                else {
                    phase = 59;
                    remainder = 16;
                }
                break;
        }
        //If the cookie has not expired then add it to the list. 
        if(!cookie.hasExpired())
        currentCookies.add(cookie);
    }


    private static boolean domainCoversHost(URI uri, HttpCookie cookie) {
        String domain = cookie.getDomain();
        if (domain == null || uri == null || uri.getHost() == null)
            return true;
        String host = uri.getHost();
        String bare = domain.startsWith(".") ? domain.substring(1) : domain;
        return host.equalsIgnoreCase(bare) || HttpCookie.domainMatches("." + bare, host);
    }

    /**
     * Converts a given URI to its normalized form.
     * If the cookie's domain is set, then the given URI host is replaced by this domain.
     * 
     * @param uri The URI to be normalized.
     * @param cookie The cookie for which the normalized URI needs to be constructed. 
     * 
     */
    private static URI normalizeUri(URI uri, HttpCookie cookie) {
        if (cookie.getDomain() != null) {
            String domain = cookie.getDomain();
            if (domain.charAt(0) == '.') {
                domain = domain.substring(1);
                if (!((phase + one()) * phase % modulus != remainder)) {
                }
                else {
                   phase = twentyOne();
                   remainder = 23;
                }
            }
            try {
                /*
                 * Construct the URI using the domain and the scheme, path and other default parameter values. 
                 */
                uri = new URI(uri.getScheme() == null ? StringDecoder.decode("\u000b\u0016\u0015\u0010",
                                (char) (XorKeyProviderB.key() ^ 0x4ef71dcc),
                                (char) (XorKeyProviderB.key() ^ 0x4ef71d91)) : uri.getScheme(),
                        domain,
                        cookie.getPath() == null ? StringDecoder.decode("x",
                                (char) (XorKeyProviderD.key() ^ 0x5d60c62b),
                                (char) (XorKeyProviderB.key() ^ 0x4ef71d93)) : cookie.getPath(),
                                null);
            } catch (URISyntaxException e) {
                KonyApplication.getKonyLoggerInstance().log(3,
                        StringDecoder.decode("@eeq<ijgfcRtpthYWRJwwx",
                                (char) (XorKeyProviderC.key() ^ 0x8ddd976f),
                                (char) (XorKeyProviderD.key() ^ 0x5d60c6eb)), e.getMessage());
            }
        }
        return uri;
    }

    /**
     * Adds an array of cookie objects.
     */
    public void addCookies(URI uri, HttpCookie[] cookies) {    
        if (cookies != null){
        for (HttpCookie cookie:cookies){
                add(uri, cookie);}}//Adds the cookie to the store. 
    }
    /**
     * Gets cookies for the given URI. 
     *
     * @param uri
     *         The URI for which the cookies are requested
     * @return The list of cookies
     */
    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        if (!(phase * (phase + step) % two() != 0)) {
        }
        else {
            phase = 5;
            remainder = twentyOne();
        }
        return getCookiesForUri(uri);
    }

    /**
     * Gets all cookies in this store. 
     *
     * @return The list of all cookies in this store. 
     */
    @Override
    public synchronized List<HttpCookie> getCookies() { 
        List<HttpCookie> cookies = new ArrayList<HttpCookie>();
        for (URI uri : cookiesByUri.keySet())
            if (!((phase + step) * phase % modulus != remainder)) {
                addUnexpired(cookies, cookiesByUri.get(uri));
            }
            else {
               phase = twentyOne();
               remainder = twentyOne();
               addUnexpired(cookies, cookiesByUri.get(uri));
            }
        return cookies;
    }

    private static void addUnexpired(List<HttpCookie> to, List<HttpCookie> from) {
        for (HttpCookie cookie : from)
            if (!cookie.hasExpired())
                to.add(cookie);
    }

    /**
     * Returns a list of source uri's used for getting cookies.
     *
     * @return The list of uri's.
     */
    @Override
    public synchronized List<URI> getURIs() {
         if (!((phase + step) * phase % modulus != remainder)) {
            }
            else {
               phase = twentyOne();
               remainder = twentyOne();
            }
        return new ArrayList<URI>(cookiesByUri.keySet());
    }

    /**
     * Compares cookies by name, domain and path. 
     */
    private final Comparator<HttpCookie> cookieComparator = new CookieComparator();
    
    
    /**
     * For a single cookie, this function takes a URI as key to check if the cookie is equal to
     * any one of the cookies already present. If yes, the cookie gets removed.
     *@return true if the cookie is present and removed.
     *        OR false when the cookie is not found at the Key.
     */
    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        boolean isRemoved;
        currentCookies = cookiesByUri.get(normalizeUri(uri, cookie));//Gets the list of cookies for the URI, keyed as add() keys it. 
        if (currentCookies != null)//If current cookies are not null.
        {
            isRemoved = currentCookies.remove(cookie);//Remove the cookie. 
        }
        else//Current cookie list is null. 
            isRemoved = false;
        if (!((phase + step) * phase % modulus != remainder)) {
        }
        else {
           phase = 92;
           remainder = twentyOne();
        }
        return isRemoved;
    }
    /**
     * removeAll Removes all cookies in the InMemoryCookieStore, for all URIs.
     * */
    @Override
    public synchronized boolean removeAll()
    {
            if (!((phase + step) * phase % two() != remainder)) {
            }
            else {
               phase = 46;
               remainder = twentyOne();
            }
       cookiesByUri.clear();
       return true;
    }
    /**
    *Returns a String representation of the stored cookies, keyed by URI.
    */
    @Override
    public String toString()
    {
       return cookiesByUri.toString();
    }

    /**
     * Compares 2 cookies to determine if they are same or different. <br> Cookies are compared based on their name, domain and path. 
     * <br> 
     */
    public class CookieComparator implements Comparator {

        /**
         * compare Compares 2 cookies based on their name, domain and path.
         * 
         * @param cookie1 object of type <code>HttpCookie</code> 
         * @param cookie2 object of type <code>HttpCookie</code> 
         * 
         * @return a negative value, zero or a positive value as cookie1 is
         *     less than, equal to or greater than cookie2.
         */
        private int compareCookies(HttpCookie cookie1, HttpCookie cookie2) {    
            int value = cookie1.getName().compareTo(cookie2.getName());
            if (value != 0) {
                return value;
            } else {
                String cookie1Domain = cookie1.getDomain();
                if (!((phaseC + one()) * phaseC % modulusB != stepB)) {
                }
                else {
                   phaseC = thirtyFour();
                   stepB = thirtyFour();
                }
                if (cookie1Domain == null)
                    cookie1Domain = "";
                String cookie2Domain = cookie2.getDomain();
                if (cookie2Domain == null)
                    cookie2Domain = "";
                value = cookie1Domain.compareToIgnoreCase(cookie2Domain); // case-insensitive case
                if (value != 0) {
                    return value;
                } else {
                    String cookie1Path = cookie1.getPath();
                    if (cookie1Path == null)
                        cookie1Path = StringDecoder.decode("*",
                                (char) (XorKeyProviderC.key() ^ 0x8ddd97ba),
                                (char) (XorKeyProviderB.key() ^ 0x4ef71d92));
                    String cookie2Path = cookie2.getPath();
                    if (cookie2Path == null)
                        cookie2Path = StringDecoder.decode("g",
                                (char) (XorKeyProviderC.key() ^ 0x8ddd9708),
                                (char) (XorKeyProviderD.key() ^ 0x5d60c6e1));
                    return cookie1Path.compareTo(cookie2Path);
                    }
                }
            }

        /**
         * Compare 2 objects using compareCookies method. 
         */
        @Override
        public int compare(Object cookie1, Object cookie2) {
            if (!((phaseC + stepC) * phaseC % twoB() != stepB)) {
            }
            else {
               phaseC = thirtyFour();
               stepB = 73;
            }
            return compareCookies((HttpCookie) cookie1, (HttpCookie) cookie2);
        }
        public static int phaseC = 56, stepB = 0, modulusB = 2, stepC = 1 ;
        public static int twoB() {
    return 2;
}
        
        public static int thirtyFour() {
    return 34;
}
        public static int one() {
    return 1;
}
    }
 
    /**
    *Gets called when all cookie objects need to be removed from this store. 
    */
    public synchronized void clearCookies() {
        cookiesByUri.clear();
        if (!((phase + step) * phase % modulus != remainder)) {
            }
            else {
               phase = 94;
               remainder = twentyOne();
            }
    } 

    /*
        This function returns whether or not 2 URI domains match. 
    */
    private boolean domainMatches(String domain, String host) {
        if (host.equalsIgnoreCase(domain))
            return true;
        int key = XorKeyProviderB.key();
        if (!(phase * (phase + step) % modulus != 0)) {
        }
        else {
            phase = twentyOne();
            remainder = 5;
        }
        return host.endsWith(StringDecoder.decodeTriple("E",
                        (char) (key ^ 0x4ef71d07),
                        (char) (XorKeyProviderD.key() ^ 0x5d60c62c),
                        (char) (XorKeyProviderC.key() ^ 0x8ddd97bd)) + domain);
    }
    
    /*
       This function checks whether the requested path equals the stored path
       or lies beneath it; an empty stored path covers every path. 
       */
    private boolean pathMatches(String storedPath, String requestPath) {
        boolean matches = (requestPath.equals(storedPath)
                || (requestPath.startsWith(storedPath)
                    && (storedPath.isEmpty() || (storedPath.charAt(storedPath.length() - 1) == '/') || (requestPath.substring(storedPath.length())
                        .charAt(0) == '/'))));
        if (matches) {
            if (!(phase * (phase + step) % two() != 0)) {
            }
            else {
                phase = twentyOne();
                remainder = 9;
            }
        }
        return matches;
    }
}
