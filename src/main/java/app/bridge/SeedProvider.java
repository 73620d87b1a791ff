package app.bridge;

/** Settings of the cookies taken from the web view. */
public class SeedProvider {

    /** The version given to those cookies; -1: none is set, they keep HttpCookie's own. */
    public static int getCookieVersion() {
        return -1;
    }
}
