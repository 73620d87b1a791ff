package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertThrows;

import com.solvavo.android.KonyMain;
import com.solvavo.api.io.RawBytes;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** The TLS jobs, called as the HTTP layer calls them, against an HTTPS server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class TlsPinningTest {

    private static final byte[] BODY = "pinned".getBytes(StandardCharsets.UTF_8);
    private HttpsServer server;
    private SSLContext clientContext;

    @Before
    public void start() throws Exception {
        Robolectric.buildActivity(KonyMain.class).setup();
        // A certificate made for another host name than the server's address.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        // EC with 256-bit keys, signed below with SHA256withECDSA.
        generator.initialize(256);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=other.test");
        long now = System.currentTimeMillis();
        // Issuer and subject are the same name, so the certificate is self-signed. It is valid
        // from one hour before now until one day after.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(now - 3600_000), new Date(now + 86400_000), name, pair.getPublic());
        builder.addExtension(Extension.subjectAlternativeName, false,
                new GeneralNames(new GeneralName(GeneralName.dNSName, "other.test")));
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(pair.getPrivate())));
        char[] password = "secret".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        // Loading null creates an empty key store, which must happen before entries are added.
        keys.load(null, null);
        keys.setKeyEntry("server", pair.getPrivate(), password, new Certificate[] {cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        // The server presents its key, and the client presents no certificate.
        serverContext.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free loopback port, which open reads back from the server
        // address.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        // Every path answers 200 with BODY.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            exchange.getResponseBody().write(BODY);
            exchange.close();
        });
        server.start();
        // The client trust store holds only the server certificate, so the certificate chain is
        // accepted on its own.
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("server", cert);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, tmf.getTrustManagers(), null);
    }

    @After
    public void stop() {
        // The verification setting is set through a static call, so it is switched back on here to
        // keep a disabled check from reaching later tests.
        server.stop(0);
        TlsSocketFactory.setHostnameVerification(new Object[] {Boolean.TRUE});
    }

    private HttpsURLConnection open() throws IOException {
        // Connecting by IP address rather than by the certificate's name makes the host name check
        // fail whenever verification is on.
        HttpsURLConnection conn = (HttpsURLConnection) new URL("https://127.0.0.1:"
                + server.getAddress().getPort() + "/").openConnection();
        conn.setSSLSocketFactory(clientContext.getSocketFactory());
        // The verifier is applied after the socket factory, the same order for every connection
        // these tests open.
        TlsSocketFactory.applyHostnameVerifier(conn);
        return conn;
    }

    @Test
    public void hostNameCheckFollowsTheVerificationSetting() throws Exception {
        try {
            open().getInputStream();
            fail("a certificate for another host name was accepted");
        } catch (IOException expected) {
            // verification on: the platform's check refuses the host name
        }
        // Verification is switched off with Boolean.FALSE. The string "true" that follows leaves
        // it off, so the request then succeeds.
        TlsSocketFactory.setHostnameVerification(new Object[] {Boolean.FALSE});
        TlsSocketFactory.setHostnameVerification(new Object[] {"true"}); // not a Boolean: ignored
        HttpsURLConnection conn = open();
        assertEquals(200, conn.getResponseCode());
        // readAll returns the whole body. readAllQuietly returns null when the stream throws, here
        // on the first read.
        assertArrayEquals(BODY, CertificatePinner2.readAll(conn.getInputStream()));
        assertNull(CertificatePinner2.readAllQuietly(new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("reset");
            }
        }));
    }

    private static int errorCode(Runnable call) {
        // Fails the test unless the call throws LuaError, and returns that error's code.
        return assertThrows(LuaError.class, call::run).getErrorCode();
    }

    @Test
    public void clientKeysTableNeedsPasswordAndCertificate() {
        String certKey = StringDecoder.decodeTriple("", (char) (KeyProviderC.key() ^ 0x5d60c6ad),
                (char) (XorKeyProviderC.key() ^ 0x8ddd9700), (char) (XorKeyProviderB.key() ^ 0x4ef71d96));
        String passwordKey = StringDecoder.decodeTriple("", (char) (KeyProviderC.key() ^ 0x5d60c623),
                (char) (XorKeyProviderB.key() ^ 0x4ef71d4c), (char) (XorKeyProviderC.key() ^ 0x8ddd97bc));
        LuaTable table = new LuaTable();
        // A certificate without a password fails with 100.
        table.map.put(certKey, new RawBytes(new byte[] {1, 2, 3}, 0));
        assertEquals(100, errorCode(() -> TlsSocketFactory.loadKeyManagers(table)));
        table.map.put(passwordKey, "secret");
        // With the password present, a number in place of the certificate bytes still fails with
        // 100.
        table.map.put(certKey, 7.0);
        assertEquals(100, errorCode(() -> TlsSocketFactory.loadKeyManagers(table)));
    }

    @Test
    public void pinConfigurationTableNeedsItsKeys() {
        String algorithmKey = StringDecoder.decode("", (char) (0x1311a363 ^ XorKeyProviderD.getKeyC()),
                (char) (0x8ddd97bb ^ XorKeyProviderC.getKeyA()));
        String saltKey = StringDecoder.decode("", (char) (0x4ef71d78 ^ XorKeyProviderB.getKeyB()),
                (char) (0x4ef71d94 ^ XorKeyProviderB.getKeyB()));
        String pinHashKey = StringDecoder.decodeTriple("", (char) (0x5d60c601 ^ KeyProviderC.key()),
                (char) (0x1311a30f ^ XorKeyProviderD.getKeyC()), (char) (0x4ef71d94 ^ XorKeyProviderB.getKeyB()));
        String subdomainsKey = StringDecoder.decode("", (char) (0x5d60c630 ^ KeyProviderC.key()),
                (char) (0x4ef71d91 ^ XorKeyProviderB.getKeyB()));
        // Resetting first keeps a pinner configured earlier from affecting copyInstance below.
        CertificatePinner2.reset();
        // An argument that is not a table gives 101.
        assertEquals(101, errorCode(() -> CertificatePinner2.configure(new Object[] {"not a table"})));
        LuaTable table = new LuaTable();
        table.setTable(saltKey, "salt");
        table.setTable(pinHashKey, "ab12");
        table.setTable(subdomainsKey, Boolean.TRUE);
        // A table that lacks the algorithm key also gives 101, even though salt, pin hash and
        // subdomains are set.
        assertEquals(101, errorCode(() -> CertificatePinner2.configure(new Object[] {table})));
        table.setTable(algorithmKey, 256.0);
        // With every key present but a number as the algorithm, the error becomes 100.
        assertEquals(100, errorCode(() -> CertificatePinner2.configure(new Object[] {table})));
        // The failed configurations leave no pinner instance behind.
        assertNull(CertificatePinner2.copyInstance());
    }
}
