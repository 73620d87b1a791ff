/*
 * Supplies TLS sockets whose SSLContext is rebuilt on every use from static settings. loadConfig
 * reads a trust mode and strict and verbose flags from a bundled properties asset. loadKeyManagers
 * can install client key managers, and trust managers are cached after they are first created.
 * Every createSocket overload gets a fresh context from getSslContext, makes the socket with that
 * context's factory and passes it through configureSocket, which decides whether to widen the
 * socket's protocols. loadConfig should run before the first socket is made: the trust managers
 * are cached once, and later mode changes take effect only for the no-trust mode, which
 * getTrustManagers checks before reading the cache.
 */
package app.bridge;

import android.content.res.AssetManager;
import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.io.RawBytes;
import com.solvavo.api.net.KonyAllowAllTrustManager;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.bridge.ProviderChecks.ProviderProbe;

// SSLSocketFactory whose trust managers, protocols and client key managers
// are chosen from a bundled properties file and from loaded client certificates.

public class TlsSocketFactory extends SSLSocketFactory {

    // --- Configuration ---
    private static String logTag;

    /**
     * Numeric codes for the four trust modes. loadConfig maps the configured text onto one of
     * them, and getTrustManagers, createTrustManagers and applyHostnameVerifier compare trustMode
     * against them.
     */
    private static int modeAuto;
    private static int modeDefaultTrust;
    private static int modeAllowAll;
    private static int modeNoTrust;

    /**
     * Current trust mode, always one of the four codes above. It starts as modeAuto and changes
     * only in loadConfig.
     */
    private static int trustMode;
    /**
     * On SDK 21 and above, when this is true and isSecureProvider passes, configureSocket enables
     * every supported protocol. It defaults to true and can be overridden by the properties file.
     */
    private static boolean strictMode;
    /**
     * On SDK 21 and above, when this is true configureSocket takes the widening path without
     * consulting isSecureProvider or strictMode.
     */
    private static boolean verboseLogging;

    /**
     * Holds the result of the first createTrustManagers call. If that call returned null the field
     * stays null, so the next context creation tries again.
     */
    private static TrustManager[] cachedTrustManagers;
    /**
     * Changed only through setHostnameVerification. When false, applyHostnameVerifier replaces a
     * connection's verifier with hostnameVerifier.
     */
    private static boolean hostnameVerification;
    private static HostnameVerifier hostnameVerifier;
    /**
     * Client key managers handed to SSLContext.init. Null means no client certificate is offered,
     * and because a new context is built per socket, a change applies from the next socket on.
     */
    private static KeyManager[] keyManagers;

    static {
        // Tag passed with every log call in this class and returned by getLogTag; the text is
        // decoded once when the class loads.
        logTag = StringDecoder.decode("", (char) (XorKeyProviderC.key() ^ 0x8ddd9759),
                (char) (XorKeyProviderB.key() ^ 0x4ef71d98));
        modeAuto = 0;
        modeDefaultTrust = 1;
        modeAllowAll = 2;
        modeNoTrust = 3;
        // With modeAuto, createTrustManagers returns null, so SSLContext.init falls back to the
        // platform's default trust managers.
        trustMode = modeAuto;
        strictMode = true;
        verboseLogging = false;
        cachedTrustManagers = null;
        hostnameVerification = true;
        // Accepts every host name for every session; it is installed only by
        // applyHostnameVerifier.
        hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        };
        keyManagers = null;
    }

    // --- Load configuration from the properties file ---

    public static void loadConfig() throws IOException {
        // Before the file is read, a static no-argument method is looked up by decoded class and
        // method names and invoked. An exception thrown inside it is unwrapped from
        // InvocationTargetException and, like a lookup failure, rethrown unchecked through
        // sneakyThrow, so loadConfig stops without touching any setting.
        try {
            Method method = Class.forName(StringDecoder.decodeTriple("",
                    (char) (XorKeyProviderD.key() ^ 0x1311a398),
                    (char) (KeyProviderC.key() ^ 0x5d60c6ab),
                    (char) (KeyProviderC.key() ^ 0x5d60c6e5)))
                    .getMethod(StringDecoder.decode("",
                            (char) (XorKeyProviderD.key() ^ 0x1311a320),
                            (char) (KeyProviderC.key() ^ 0x5d60c6e1)));
            try {
                method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
        Properties props = new Properties();
        InputStream is = null;
        try {
            // App type 3 may supply its own configuration stream. When it does not, or returns
            // null, the bundled asset is opened instead.
            if (KonyMain.getAppType() == 3) {
                is = AssetStreamSource.openConfigStream();
            }
            if (is == null) {
                // Universal builds running on a tablet read a differently named asset from all
                // other builds.
                if (KonyApplication.isUniversalApp && KonyApplication.isTabletDevice) {
                    AssetManager assetManager = KonyApplication.getAppContext().getAssets();
                    is = assetManager.open(StringDecoder.decode("",
                            (char) (KeyProviderC.key() ^ 0x5d60c629),
                            (char) (XorKeyProviderC.key() ^ 0x8ddd97b8)));
                } else {
                    AssetManager assets = KonyApplication.getAppContext().getAssets();
                    is = assets.open(StringDecoder.decodeTriple("",
                            (char) (KeyProviderC.key() ^ 0x5d60c694),
                            (char) (XorKeyProviderB.key() ^ 0x4ef71d99),
                            (char) (XorKeyProviderB.key() ^ 0x4ef71d92)));
                }
            }
            // If opening the asset failed, the IOException has already left the try block, and the
            // finally still runs before loadConfig throws.
            props.load(is);

            // The trimmed value is matched by its hash and then confirmed with equals, so a
            // different string with the same hash cannot pick a mode. An unrecognised value keeps
            // mode at -1, and a missing key skips the block; either way trustMode is left
            // unchanged.
            String trust = props.getProperty(StringDecoder.decode("",
                    (char) (XorKeyProviderC.key() ^ 0x8ddd9787),
                    (char) (KeyProviderC.key() ^ 0x5d60c6e7)));
            if (trust != null) {
                String value = trust.trim();
                int mode = -1;
                switch (value.hashCode()) {
                    case -1842314033:
                        if (value.equals(StringDecoder.decodeTriple("",
                                (char) (XorKeyProviderD.key() ^ 0x1311a323),
                                (char) (KeyProviderC.key() ^ 0x5d60c609),
                                (char) (XorKeyProviderB.key() ^ 0x4ef71d91)))) {
                            mode = 3;
                        }
                        break;
                    case -474051061:
                        if (value.equals(StringDecoder.decodeTriple("",
                                (char) (XorKeyProviderC.key() ^ 0x8ddd97cd),
                                (char) (XorKeyProviderB.key() ^ 0x4ef71d5b),
                                (char) (XorKeyProviderC.key() ^ 0x8ddd97b9)))) {
                            mode = 1;
                        }
                        break;
                    case 65921:
                        if (value.equals(StringDecoder.decode("",
                                (char) (XorKeyProviderD.key() ^ 0x1311a3ad),
                                (char) (KeyProviderC.key() ^ 0x5d60c6e6)))) {
                            mode = 2;
                        }
                        break;
                    case 2433880:
                        if (value.equals(StringDecoder.decode("",
                                (char) (XorKeyProviderD.key() ^ 0x1311a3d5),
                                (char) (XorKeyProviderC.key() ^ 0x8ddd97bc)))) {
                            mode = 0;
                        }
                        break;
                    default:
                        break;
                }
                // Translates the intermediate 0 to 3 into the mode fields. For example, a value
                // confirmed by the 65921 branch sets mode 2, which selects modeAllowAll; -1 falls
                // to default.
                switch (mode) {
                    case 0:
                        trustMode = modeAuto;
                        break;
                    case 1:
                        trustMode = modeDefaultTrust;
                        break;
                    case 2:
                        trustMode = modeAllowAll;
                        break;
                    case 3:
                        trustMode = modeNoTrust;
                        break;
                    default:
                        break;
                }
            }

            // parseBoolean's result is treated as a nullable Boolean. A null result leaves
            // verboseLogging at its current value, and strictMode below is handled the same way.
            Object verbose = CommonUtil.parseBoolean(props.getProperty(StringDecoder.decodeTriple("",
                    (char) (KeyProviderC.key() ^ 0x5d60c611),
                    (char) (XorKeyProviderB.key() ^ 0x4ef71d54),
                    (char) (XorKeyProviderC.key() ^ 0x8ddd97bd))));
            if (verbose != null) {
                verboseLogging = (Boolean) verbose;
            }

            Object strict = CommonUtil.parseBoolean(props.getProperty(StringDecoder.decode("",
                    (char) (XorKeyProviderD.key() ^ 0x1311a37d),
                    (char) (XorKeyProviderB.key() ^ 0x4ef71d92))));
            if (strict != null) {
                strictMode = (Boolean) strict;
            }
        } finally {
            // Runs on success and on every failure after the stream variable was set, so an opened
            // asset or custom stream is always handed to closeQuietly.
            CommonUtil.closeQuietly(is);
        }
    }

    // --- SSLContext creation ---

    private static SSLContext createSslContext() throws IOException {
        // Builds a new context on every call, so key managers loaded or cleared in between affect
        // the next socket. The protocol name for getInstance is decoded at run time.
        try {
            SSLContext context = SSLContext.getInstance(StringDecoder.decode("",
                    (char) (XorKeyProviderB.key() ^ 0x4ef71dae),
                    (char) (XorKeyProviderC.key() ^ 0x8ddd97b8)));
            // The trust managers come from getTrustManagers, which may return null and so leave
            // the platform default in force. A null SecureRandom lets the provider choose its
            // default source.
            context.init(keyManagers, getTrustManagers(), null);
            return context;
        } catch (Exception e) {
            // Any Exception from getInstance, init or trust manager creation becomes an
            // IOException carrying only the message, which is why every createSocket overload
            // reports IOException.
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Single point through which every socket and cipher-suite method obtains its context; it adds
     * nothing to createSslContext.
     */
    private SSLContext getSslContext() throws IOException {
        return createSslContext();
    }

    /**
     * Null and non-SSL sockets are returned untouched. Below SDK 21, every SSL socket goes through
     * enableSupportedSettings. From SDK 21 on, verbose logging forces that path; otherwise it is
     * taken only if isSecureProvider and strictMode are both true. In the remaining cases the
     * socket keeps its defaults, which are only logged. Example: SDK 23, verbose false, provider
     * check true, strict false leads to the defaults being logged.
     */
    private static Socket configureSocket(Socket previous) {
        if (previous != null && previous instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) previous;
            if (KonyMain.mSDKVersion >= 21) {
                boolean useStrict = false;
                if (verboseLogging) {
                    KonyApplication.getKonyLoggerInstance().log(0,
                            logTag, StringDecoder.decode("",
                                    (char) (XorKeyProviderC.key() ^ 0x8ddd9709),
                                    (char) (XorKeyProviderC.key() ^ 0x8ddd97bc)));
                    useStrict = true;
                } else if (isSecureProvider()) {
                    KonyApplication.getKonyLoggerInstance().log(0,
                            logTag, StringDecoder.decode("",
                                    (char) (XorKeyProviderD.key() ^ 0x1311a3df),
                                    (char) (KeyProviderC.key() ^ 0x5d60c6e3)));
                    if (strictMode) {
                        KonyApplication.getKonyLoggerInstance().log(0,
                                logTag, StringDecoder.decode("",
                                        (char) (XorKeyProviderC.key() ^ 0x8ddd97b6),
                                        (char) (KeyProviderC.key() ^ 0x5d60c6ea)));
                        useStrict = true;
                    }
                }
                if (useStrict) {
                    enableSupportedSettings(sslSocket);
                } else {
                    String[] protocols = sslSocket.getEnabledProtocols();
                    String[] cipherSuites = sslSocket.getEnabledCipherSuites();
                    logCipherConfig(protocols, cipherSuites);
                }
            } else {
                enableSupportedSettings(sslSocket);
            }
        }
        return previous;
    }

    // --- Inner classes ---

    private static class CustomTrustManager implements X509TrustManager {
        /**
         * Trust manager used only in default-trust mode below SDK 11. It wraps the platform
         * managers built from a key store. When they reject a chain it retries with the chain
         * reordered, or accepts the chain if a stored certificate is reached through valid
         * signatures.
         */
        private final KeyStore keyStore;
        private final TrustManager[] trustManagers;

        public CustomTrustManager(KeyStore store) throws NoSuchAlgorithmException, KeyStoreException {
            this.keyStore = store;
            // The factory algorithm is decoded at run time. Initialising the factory with the
            // given store makes the resulting managers use that store's certificates as their
            // trust anchors.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(StringDecoder.decodeTriple("",
                    (char) (XorKeyProviderB.key() ^ 0x4ef71d18),
                    (char) (KeyProviderC.key() ^ 0x5d60c6c6),
                    (char) (XorKeyProviderB.key() ^ 0x4ef71d92)));
            factory.init(store);
            this.trustManagers = factory.getTrustManagers();
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Reports no accepted issuers, whatever the store holds.
            return new X509Certificate[0];
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Client certificates are not checked.
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                // Every wrapped manager must accept the chain; the first CertificateException
                // moves control to the fallback below.
                for (TrustManager tm : this.trustManagers) {
                    ((X509TrustManager) tm).checkServerTrusted(chain, authType);
                }
            } catch (CertificateException e) {
                // Retry with the chain put in order, or accept it if it is signed up to a certificate in the store
                try {
                    // buildChain orders the same certificates from leaf to root. If that order
                    // differs from the one received, the whole check reruns on the reordered
                    // chain. Otherwise the chain is accepted when some certificate at index i is
                    // in the store and every certificate before it is in date and signed by its
                    // successor. Example: for [leaf, intermediate, root] with the intermediate
                    // stored, i is 1 and only the leaf is date-checked and verified against the
                    // intermediate's key.
                    X509Certificate[] builtChain = buildChain(chain);
                    if (!Arrays.equals(chain, builtChain)) {
                        checkServerTrusted(builtChain, authType);
                    } else {
                        boolean found = false;
                        for (int i = 0; i < chain.length; i++) {
                            if (isKnownCertificate(builtChain[i]) && isSignedChain(builtChain, i)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            throw e;
                        }
                    }
                } catch (Exception ex) {
                    KonyApplication.getKonyLoggerInstance().log(2,
                            TlsSocketFactory.getLogTag(), Log.getStackTraceString(ex));
                    throw e;
                }
            }
        }

        /**
         * Checks positions 0 to end-1. Each certificate must be within its validity period and
         * verify against the public key of the next one. With end 0 it returns true without
         * checking anything, and the certificate at end is not date-checked here. A signature or
         * date failure returns false instead of throwing.
         */
        private boolean isSignedChain(X509Certificate[] chain, int end) {
            try {
                for (int i = 0; i < end; i++) {
                    chain[i].checkValidity();
                    chain[i].verify(chain[i + 1].getPublicKey());
                }
                return true;
            } catch (GeneralSecurityException e) {
                return false;
            }
        }

        /**
         * A non-null alias means the store holds an entry matching this certificate.
         */
        private boolean isKnownCertificate(X509Certificate cert) throws KeyStoreException {
            boolean known = false;
            if (this.keyStore.getCertificateAlias(cert) != null) {
                known = true;
            }
            return known;
        }

        /**
         * Fills the array from its last slot backwards: the root candidate goes last, and each
         * earlier slot gets the first other certificate issued by the one after it. Example: A
         * issued by B, B issued by a self-signed C gives slot 2 = C, slot 1 = B, slot 0 = A. When
         * no child is found, that slot gets null and the loop ends, leaving any earlier slots null
         * too.
         */
        private X509Certificate[] buildChain(X509Certificate[] certificates) {
            X509Certificate[] chain = new X509Certificate[certificates.length];
            List<X509Certificate> certList = Arrays.asList(certificates);
            int index = certificates.length - 1;
            X509Certificate parent = findRootCertificate(certList);
            chain[index] = parent;
            X509Certificate current = parent;
            while (current != null) {
                index--;
                if (index < 0) {
                    break;
                }
                current = findChildCertificate(current, certList);
                chain[index] = current;
            }
            return chain;
        }

        /**
         * Returns the first certificate whose issuer is not in the list or is itself, such as a
         * self-signed root. It returns null when every certificate has a different issuer in the
         * list.
         */
        private X509Certificate findRootCertificate(List<X509Certificate> certList) {
            for (X509Certificate cert : certList) {
                X509Certificate root = findIssuerCertificate(cert, certList);
                if (root == null || root.equals(cert)) {
                    return cert;
                }
            }
            return null;
        }

        /**
         * Issuer matching compares distinguished names only, not signatures, and takes the first
         * certificate in list order whose subject matches.
         */
        private X509Certificate findIssuerCertificate(X509Certificate cert, List<X509Certificate> certList) {
            X509Certificate result = null;
            for (X509Certificate c : certList) {
                if (c.getSubjectDN().equals(cert.getIssuerDN())) {
                    result = c;
                    break;
                }
            }
            return result;
        }

        /**
         * Excluding the certificate itself stops a self-signed root from being chosen as its own
         * child. The first other certificate issued by this subject wins.
         */
        private X509Certificate findChildCertificate(X509Certificate cert, List<X509Certificate> certList) {
            X509Certificate result = null;
            for (X509Certificate c : certList) {
                Principal principal = cert.getSubjectDN();
                boolean matches = c.getIssuerDN().equals(principal);
                if (matches && !c.equals(cert)) {
                    result = c;
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Logs the negotiated protocol, the peer host and the cipher suite at level 0 once a handshake
     * completes. Only the layered createSocket attaches it, and only when KonyMain.DEBUG is set.
     */
    private static class HandshakeLogger implements HandshakeCompletedListener {
        private HandshakeLogger() {
        }

        @Override
        public void handshakeCompleted(HandshakeCompletedEvent event) {
            SSLSession session = event.getSession();
            KonyApplication.getKonyLoggerInstance().log(0,
                    TlsSocketFactory.getLogTag(), StringDecoder.decodeTriple("",
                            (char) (XorKeyProviderD.key() ^ 0x1311a334),
                            (char) (KeyProviderC.key() ^ 0x5d60c6a3),
                            (char) (XorKeyProviderD.key() ^ 0x1311a350)));
            KonyApplication.getKonyLoggerInstance().log(0,
                    TlsSocketFactory.getLogTag(),
                    StringDecoder.decodeTriple("",
                            (char) (XorKeyProviderB.key() ^ 0x4ef71d9c),
                            (char) (XorKeyProviderD.key() ^ 0x1311a329),
                            (char) (XorKeyProviderB.key() ^ 0x4ef71d94)) +
                            session.getProtocol() +
                            StringDecoder.decodeTriple("",
                                    (char) (XorKeyProviderC.key() ^ 0x8ddd9710),
                                    (char) (XorKeyProviderD.key() ^ 0x1311a378),
                                    (char) (XorKeyProviderB.key() ^ 0x4ef71d94)) +
                            session.getPeerHost() +
                            StringDecoder.decodeTriple("",
                                    (char) (XorKeyProviderB.key() ^ 0x4ef71d86),
                                    (char) (KeyProviderC.key() ^ 0x5d60c645),
                                    (char) (KeyProviderC.key() ^ 0x5d60c6e3)) +
                            session.getCipherSuite());
        }
    }

    public TlsSocketFactory() {
    }

    /**
     * Layers TLS over an already connected socket. It is the only overload that attaches
     * HandshakeLogger, and it checks the configured result because configureSocket may return a
     * non-SSL socket unchanged.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket socket = configureSocket(getSslContext().getSocketFactory().createSocket(s, host, port, autoClose));
        if (KonyMain.DEBUG && socket instanceof SSLSocket) {
            ((SSLSocket) socket).addHandshakeCompletedListener(new HandshakeLogger());
        }
        return socket;
    }

    @Override
    public Socket createSocket() throws IOException {
        SSLContext sslContext = getSslContext();
        Socket socket = sslContext.getSocketFactory().createSocket();
        return configureSocket(socket);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        SSLSocketFactory factory = getSslContext().getSocketFactory();
        return configureSocket(factory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return configureSocket(getSslContext().getSocketFactory().createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return configureSocket(getSslContext().getSocketFactory().createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        SSLSocketFactory factory = getSslContext().getSocketFactory();
        return configureSocket(factory.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Script-facing setter. The first argument must be a Boolean; a null array, an empty array or
     * any other type leaves hostnameVerification unchanged.
     */
    public static void setHostnameVerification(Object[] args) {
        if (args != null && args.length > 0 && (args[0] instanceof Boolean)) {
            hostnameVerification = (Boolean) args[0];
        }
    }

    /**
     * Leaves the connection's verifier alone unless the trust mode is allow-all or hostname
     * verification is off, and in either case installs the accept-every-host verifier. Example:
     * auto mode with verification on returns without change, while allow-all mode with
     * verification on replaces the verifier.
     */
    public static void applyHostnameVerifier(HttpsURLConnection conn) {
        if (trustMode != modeAllowAll && hostnameVerification) {
            return;
        }
        conn.setHostnameVerifier(hostnameVerifier);
    }

    /**
     * Writes a header line, then one line per protocol, a second header, then one line per cipher
     * suite, all at level 0 under the shared tag.
     */
    private static void logCipherConfig(String[] protocols, String[] ciphers) {
        String msg = StringDecoder.decode("",
                (char) (XorKeyProviderB.key() ^ 0x4ef71dbf),
                (char) (XorKeyProviderC.key() ^ 0x8ddd97bc));
        KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + msg);
        for (String p : protocols) {
            KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + p);
        }
        String cmsg = StringDecoder.decodeTriple("",
                (char) (XorKeyProviderC.key() ^ 0x8ddd972f),
                (char) (KeyProviderC.key() ^ 0x5d60c6fa),
                (char) (XorKeyProviderB.key() ^ 0x4ef71d90));
        KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + cmsg);
        for (String c : ciphers) {
            KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + c);
        }
    }

    // Enables every supported protocol on the socket; the cipher suites stay those enabled by default.
    private static void enableSupportedSettings(SSLSocket socket) {
        // Taking the protocols from getSupportedProtocols switches on any protocol the socket
        // supports but did not enable by default.
        String message = StringDecoder.decode("",
                (char) (XorKeyProviderD.key() ^ 0x1311a397),
                (char) (XorKeyProviderB.key() ^ 0x4ef71d96));
        KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + message);
        String[] protocols = socket.getSupportedProtocols();
        String[] cipherSuites = socket.getEnabledCipherSuites();
        if (protocols != null) {
            socket.setEnabledProtocols(protocols);
        }
        if (cipherSuites != null) {
            // The suites are copied into an ArrayList because the list from Arrays.asList is
            // fixed-size and rejects remove.
            ArrayList<String> supportedSuites = new ArrayList<>(Arrays.asList(cipherSuites));
            String str = StringDecoder.decode("",
                    (char) (XorKeyProviderD.key() ^ 0x1311a327),
                    (char) (KeyProviderC.key() ^ 0x5d60c6e7));
            // When the enabled list contains one decoded suite name, a decoded name is removed
            // before the suites are written back. remove does nothing if that name is absent.
            if (supportedSuites.contains(str)) {
                String remove = StringDecoder.decodeTriple("",
                        (char) (XorKeyProviderC.key() ^ 0x8ddd9735),
                        (char) (XorKeyProviderD.key() ^ 0x1311a39c),
                        (char) (KeyProviderC.key() ^ 0x5d60c6e0));
                supportedSuites.remove(remove);
            }
            cipherSuites = supportedSuites.toArray(new String[supportedSuites.size()]);
            socket.setEnabledCipherSuites(cipherSuites);
        }
        // Logs the protocols and suites as they were just set, not as the socket reports them
        // afterwards.
        logCipherConfig(protocols, cipherSuites);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        String[] cipherSuite = new String[0];
        try {
            cipherSuite = getSslContext().getSocketFactory().getDefaultCipherSuites();
        } catch (IOException ioe) {
            String stackTrace = Log.getStackTraceString(ioe);
            KonyApplication.getKonyLoggerInstance().log(2, logTag, stackTrace);
        }
        String header = StringDecoder.decode("",
                (char) (XorKeyProviderB.key() ^ 0x4ef71d78),
                (char) (XorKeyProviderD.key() ^ 0x1311a357));
        KonyApplication.getKonyLoggerInstance().log(0, logTag,
                "" + header);
        for (String cs : cipherSuite) {
            KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + cs);
        }
        return cipherSuite;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        String[] supportedCipherSuites = new String[0];
        try {
            SSLContext sslContext = getSslContext();
            SSLSocketFactory factory = sslContext.getSocketFactory();
            supportedCipherSuites = factory.getSupportedCipherSuites();
        } catch (IOException ioe) {
            String stackTrace = Log.getStackTraceString(ioe);
            KonyApplication.getKonyLoggerInstance().log(2, logTag, stackTrace);
        }
        String header = StringDecoder.decodeTriple("",
                (char) (KeyProviderC.key() ^ 0x5d60c6f9),
                (char) (XorKeyProviderD.key() ^ 0x1311a3ae),
                (char) (XorKeyProviderB.key() ^ 0x4ef71d92));
        KonyApplication.getKonyLoggerInstance().log(0, logTag,
                "" + header);
        for (String cipherSuite : supportedCipherSuites) {
            KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + cipherSuite);
        }
        return supportedCipherSuites;
    }

    // Builds a key store from the certificates bundled in the assets.
    public static KeyStore loadCertificateStore() {
        CertificateFactory cf;
        KeyStore ks = null;
        try {
            // An empty store of the platform's default type; load with null stream and password
            // initialises it so entries can be added.
            ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(null, null);
            cf = CertificateFactory.getInstance(StringDecoder.decode("",
                    (char) (XorKeyProviderB.key() ^ 0x4ef71d24),
                    (char) (XorKeyProviderD.key() ^ 0x1311a35e)));
            String cfolder = "";
            // Universal builds on tablets prefix a decoded folder to every asset path used below;
            // all other builds use no prefix.
            if (KonyApplication.isUniversalApp && KonyApplication.isTabletDevice) {
                cfolder = StringDecoder.decode("",
                        (char) (XorKeyProviderD.key() ^ 0x1311a325),
                        (char) (XorKeyProviderD.key() ^ 0x1311a35e));
            }
            AssetManager assetManager = KonyMain.getAppContext().getAssets();
            String certFolder = cfolder + StringDecoder.decode("",
                    (char) (XorKeyProviderD.key() ^ 0x1311a39b),
                    (char) (KeyProviderC.key() ^ 0x5d60c6e3));
            // Each listed name is prefixed with a decoded path and opened relative to the same
            // tablet prefix.
            String[] listFiles = assetManager.list(certFolder);
            for (int lCount = 0; lCount < listFiles.length; lCount++) {
                String currentCert = StringDecoder.decodeTriple("",
                        (char) (KeyProviderC.key() ^ 0x5d60c6a6),
                        (char) (KeyProviderC.key() ^ 0x5d60c6da),
                        (char) (XorKeyProviderC.key() ^ 0x8ddd97be)) + listFiles[lCount];
                // Entries ending with a decoded suffix are skipped; every other entry is parsed as
                // exactly one certificate.
                if (!currentCert.endsWith(StringDecoder.decode("",
                        (char) (KeyProviderC.key() ^ 0x5d60c6ce),
                        (char) (XorKeyProviderC.key() ^ 0x8ddd97b9)))) {
                    // The stream is closed in the finally even when parsing throws, and a parse
                    // failure ends the whole loop through the CertificateException handler below.
                    InputStream is = new BufferedInputStream(KonyMain.getAppContext().getAssets().open(cfolder + currentCert));
                    Certificate cert;
                    try {
                        cert = cf.generateCertificate(is);
                    } finally {
                        is.close();
                    }
                    // The alias is a decoded prefix plus the listing index, so aliases are unique
                    // within one call. Skipped entries leave gaps in the numbering.
                    ks.setCertificateEntry(StringDecoder.decode("",
                            (char) (KeyProviderC.key() ^ 0x5d60c66f),
                            (char) (XorKeyProviderC.key() ^ 0x8ddd97bb)) + lCount, cert);
                }
            }
            return ks;
        } catch (CertificateException ce) {
            String message = ce.getMessage();
            KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + message);
            return ks;
        } catch (IOException ie) {
            String message = ie.getMessage();
            KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + message);
            return ks;
        } catch (NoSuchAlgorithmException nse) {
            String message = nse.getMessage();
            KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + message);
            return ks;
        } catch (KeyStoreException kse) {
            String message = kse.getMessage();
            KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + message);
            return ks;
        }
    }

    /**
     * The no-trust mode always returns null, so SSLContext.init uses the platform defaults. Any
     * other mode returns the cached array, creating it on first use.
     */
    private static TrustManager[] getTrustManagers() {
        try {
            if (trustMode == modeNoTrust) {
                return null;
            }
            if (cachedTrustManagers == null) {
                cachedTrustManagers = createTrustManagers();
            }
            return cachedTrustManagers;
        } catch (Exception e) {
            throw e;
        }
    }

    private static TrustManager[] createTrustManagers() {
        try {
            // Invokes a run-time-named static method in the same way loadConfig does; a failure is
            // rethrown unchecked and no trust managers are built.
            Method method = Class.forName(StringDecoder.decode("",
                    (char) (KeyProviderC.key() ^ 0x5d60c668),
                    (char) (XorKeyProviderB.key() ^ 0x4ef71d96)))
                    .getMethod(StringDecoder.decode("",
                            (char) (XorKeyProviderD.key() ^ 0x1311a364),
                            (char) (XorKeyProviderC.key() ^ 0x8ddd97b6)));
            try {
                method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
        // Only the default-trust mode builds store-backed managers. The allow-all mode returns the
        // shared allow-all manager, and the auto and no-trust modes return null, which keeps the
        // platform defaults.
        if (trustMode != modeDefaultTrust) {
            if (trustMode == modeAllowAll) {
                return new TrustManager[]{KonyAllowAllTrustManager.getInstance()};
            } else {
                return null;
            }
        } else if (KonyMain.mSDKVersion >= 11) {
            // From SDK 11 on, the platform factory of the default algorithm is initialised with
            // the bundled certificate store, so those certificates become the trust anchors.
            String algorithm = TrustManagerFactory.getDefaultAlgorithm();
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
                tmf.init(loadCertificateStore());
                return tmf.getTrustManagers();
            } catch (NoSuchAlgorithmException e) {
                // Failures are logged and null is returned. Because the cache then stays null,
                // getTrustManagers tries to create the managers again for the next context.
                String message = e.getMessage();
                KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + message);
                return null;
            } catch (KeyStoreException e) {
                String message = e.getMessage();
                KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + message);
                return null;
            }
        } else {
            // Below SDK 11 the bundled store is wrapped in CustomTrustManager, which adds the
            // chain reordering and stored-certificate fallback.
            CustomTrustManager manager = null;
            try {
                manager = new CustomTrustManager(loadCertificateStore());
            } catch (NoSuchAlgorithmException e) {
                String message = e.getMessage();
                KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + message);
            } catch (KeyStoreException e) {
                String message = e.getMessage();
                KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + message);
            }
            return new TrustManager[]{manager};
        }
    }

    private static boolean isSecureProvider() {
        // True when ProviderProbe reports patched or SecurityFlags.isEnabled returns true. If the
        // probe class cannot be loaded, isPatched stays false and only the flag decides.
        boolean isPatched = false;
        try {
            isPatched = ProviderProbe.isPatched();
        } catch (NoClassDefFoundError e) {
            // The probe class may be missing; fall back to the other check.
        }
        if (isPatched || SecurityFlags.isEnabled()) {
            return true;
        }
        return false;
    }

    // Loads a client certificate key store from a Lua table and keeps its key managers.
    public static synchronized boolean loadKeyManagers(Object param) {
        // Reads the certificate data and its password from the table's map under decoded keys. A
        // password that is not a String raises LuaError code 100. Data given as RawBytes is read
        // through its stream, and a String is decoded by ByteCodec; any other type also raises
        // LuaError 100. These errors and a non-LuaTable argument are not caught here and reach the
        // caller.
        boolean result = false;
        String clientCertPassword;
        InputStream inputStream = null;
        try {
            LuaTable luaParamTable = (LuaTable) param;
            Object objClientCertBase64 = luaParamTable.map.get(StringDecoder.decodeTriple("",
                    (char) (KeyProviderC.key() ^ 0x5d60c6ad),
                    (char) (XorKeyProviderC.key() ^ 0x8ddd9700),
                    (char) (XorKeyProviderB.key() ^ 0x4ef71d96)));
            Object objClientCertPassword = luaParamTable.map.get(StringDecoder.decodeTriple("",
                    (char) (KeyProviderC.key() ^ 0x5d60c623),
                    (char) (XorKeyProviderB.key() ^ 0x4ef71d4c),
                    (char) (XorKeyProviderC.key() ^ 0x8ddd97bc)));
            if (!(objClientCertPassword instanceof String)) {
                KonyApplication.getKonyLoggerInstance().log(0, logTag, StringDecoder.decodeTriple("",
                        (char) (XorKeyProviderC.key() ^ 0x8ddd977e),
                        (char) (XorKeyProviderB.key() ^ 0x4ef71db8),
                        (char) (XorKeyProviderC.key() ^ 0x8ddd97be)));
                throw new LuaError(100,
                        StringDecoder.decode("",
                                (char) (KeyProviderC.key() ^ 0x5d60c611),
                                (char) (XorKeyProviderC.key() ^ 0x8ddd97bc)),
                        StringDecoder.decode("",
                                (char) (XorKeyProviderB.key() ^ 0x4ef71d93),
                                (char) (KeyProviderC.key() ^ 0x5d60c6e4)));
            }
            clientCertPassword = String.valueOf(objClientCertPassword);
            if (objClientCertBase64 instanceof RawBytes) {
                KonyApplication.getKonyLoggerInstance().log(0, logTag, StringDecoder.decodeTriple("",
                        (char) (KeyProviderC.key() ^ 0x5d60c687),
                        (char) (XorKeyProviderC.key() ^ 0x8ddd97d7),
                        (char) (XorKeyProviderB.key() ^ 0x4ef71d95)));
                inputStream = ((RawBytes) objClientCertBase64).getInputStream();
            } else if (objClientCertBase64 instanceof String) {
                KonyApplication.getKonyLoggerInstance().log(0, logTag, StringDecoder.decode("",
                        (char) (XorKeyProviderC.key() ^ 0x8ddd9750),
                        (char) (XorKeyProviderC.key() ^ 0x8ddd97b8)));
                byte[] bytes = ByteCodec.decode((String) objClientCertBase64);
                inputStream = new ByteArrayInputStream(bytes);
            } else {
                KonyApplication.getKonyLoggerInstance().log(0, logTag, StringDecoder.decodeTriple("",
                        (char) (KeyProviderC.key() ^ 0x5d60c662),
                        (char) (XorKeyProviderD.key() ^ 0x1311a346),
                        (char) (KeyProviderC.key() ^ 0x5d60c6e4)));
                throw new LuaError(100,
                        StringDecoder.decode("",
                                (char) (XorKeyProviderC.key() ^ 0x8ddd9743),
                                (char) (KeyProviderC.key() ^ 0x5d60c6ea)),
                        StringDecoder.decode("",
                                (char) (XorKeyProviderB.key() ^ 0x4ef71ddf),
                                (char) (XorKeyProviderB.key() ^ 0x4ef71d97)));
            }
            if (inputStream != null) {
                // The key store type is decoded at run time. The same password both opens the
                // store and recovers its private keys.
                KeyStore keyStore = KeyStore.getInstance(StringDecoder.decodeTriple("",
                        (char) (KeyProviderC.key() ^ 0x5d60c6be),
                        (char) (XorKeyProviderD.key() ^ 0x1311a355),
                        (char) (KeyProviderC.key() ^ 0x5d60c6e4)));
                keyStore.load(inputStream, clientCertPassword.toCharArray());
                KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                km.init(keyStore, clientCertPassword.toCharArray());
                // keyManagers is replaced only after the store loads and the factory initialises.
                // On any earlier failure the previously installed key managers stay in place.
                keyManagers = km.getKeyManagers();
                result = true;
            }
        } catch (IOException e) {
            // Each checked failure is logged at level 0 and the method returns false.
            KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + e.getMessage());
        } catch (KeyStoreException e2) {
            KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + e2.getMessage());
        } catch (NoSuchAlgorithmException e3) {
            KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + e3.getMessage());
        } catch (CertificateException e4) {
            KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + e4.getMessage());
        } catch (UnrecoverableKeyException e5) {
            KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + e5.getMessage());
        } finally {
            // Runs on every path, including the LuaError paths, where inputStream is still null.
            CommonUtil.closeQuietly(inputStream);
        }
        return result;
    }

    /**
     * Sockets created after this call offer no client certificate. It is synchronized with
     * loadKeyManagers so the two cannot interleave.
     */
    public static synchronized void clearKeyManagers() {
        keyManagers = null;
    }

    /**
     * Each call returns a new instance, but instances keep no state of their own: all settings are
     * static and shared.
     */
    public static SSLSocketFactory getFactory() {
        return new TlsSocketFactory();
    }

    /**
     * Lets the nested classes log under the same tag as the outer class.
     */
    public static String getLogTag() {
        return logTag;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased at run time, so any Throwable is
        // thrown as it is while callers need not declare it. The RuntimeException return type only
        // lets callers write throw sneakyThrow(t); the method never returns normally.
        throw (T) thrown;
    }
}
