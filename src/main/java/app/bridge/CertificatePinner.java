/*
 * Pins HTTPS server certificates to digests listed in an app asset. loadConfig reads a properties
 * asset, and only when one property matches a fixed value does it set the shared enabled flag and
 * fill the static pin maps from a JSON asset. Each instance wraps the platform's default X509
 * trust manager. verifyConnection then validates the server chain and requires that one
 * certificate's public-key digest appear among the pins for the host, checking exact pins first
 * and cached wildcard pins after. Until loadConfig has enabled pinning, verifyConnection does
 * nothing.
 */
package app.bridge;

import android.net.http.X509TrustManagerExtensions;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.util.CommonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class CertificatePinner {

	/**
	 * Tag passed to the application logger by each log call in this class.
	 */
	private static String logTag = StringCodec.decodeTriple("",
			(char) (CharKey1311.get() ^ 0x1311a33c),
			(char) (CharKey5D60.get() ^ 0x5d60c665),
			(char) (CharKey4EF7.get() ^ 0x4ef71d97));
	/**
	 * Set to true only by loadConfig when the config property matches. Nothing here sets it back
	 * to false.
	 */
	private static boolean enabled = false;
	/**
	 * Lowercased host name mapped to its set of base64 pin digests, filled by loadPinsFromJson.
	 */
	private static HashMap<String, Set<String>> exactPins = new HashMap<String, Set<String>>();
	// Pins for "*." patterns, keyed by the part after the first dot
	private static HashMap<String, Set<String>> wildcardPins = new HashMap<String, Set<String>>();
	/**
	 * Per-host union of matching wildcard pins, filled lazily by verifyPins. Only non-empty
	 * results are stored, and clearPins empties it on each reload.
	 */
	private static HashMap<String, Set<String>> hostCache = new HashMap<String, Set<String>>();
	
	/**
	 * Stays null until initTrustManager succeeds.
	 */
	private X509TrustManagerExtensions trustManagerExtensions = null;

	@RequiresApi(api=17)
	public CertificatePinner() {
		// The trust manager wrapper is only built on API 17 and later. Below that, the field stays
		// null.
		if (KonyMain.mSDKVersion >= 17) {
			initTrustManager();
		}
	}

	// Invokes a static no-argument method looked up by name and passes on whatever it throws
	private static void invokeStaticCheck(String className, String methodName) {
		try {
			// getMethod finds public methods only. A missing class or method reaches the catch
			// below and is rethrown like any other failure.
			Method method = Class.forName(className).getMethod(methodName);
			try {
				method.invoke(null, new Object[0]);
			} catch (InvocationTargetException e) {
				// Unwraps the reflective wrapper so that the caller sees the exception the invoked
				// method itself threw.
				throw e.getCause();
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * T is inferred as an unchecked type at the call site, so checked throwables pass through
	 * without a throws clause. The RuntimeException return type only lets callers write "throw";
	 * the method never returns.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	public static void loadConfig() throws IOException {

		// The reflective check runs before any asset is opened, so anything it throws aborts
		// loading with no state changed.
		invokeStaticCheck(StringCodec.decodeTriple("",
				(char) (CharKey8DDD.get() ^ 0x8ddd97fc),
				(char) (CharKey1311.get() ^ 0x1311a3b3),
				(char) (CharKey5D60.get() ^ 0x5d60c6e1)),
				StringCodec.decodePair("",
				(char) (CharKey1311.get() ^ 0x1311a354),
				(char) (CharKey4EF7.get() ^ 0x4ef71d99)));

		Properties prop = new Properties();
		
		InputStream inputStream = null;

		try {

			// App type 3 first tries AssetStreamSource. A null result from it falls back to the
			// bundled assets.
			if (KonyMain.getAppType() == 3) {
				inputStream = AssetStreamSource.openConfigStream();
			}

			if (inputStream == null) {
				// Universal apps running on tablets read a different properties asset than every
				// other case.
				if (KonyApplication.isUniversalApp && KonyApplication.isTabletDevice) {
					inputStream = KonyApplication.getAppContext().getAssets().open(StringCodec.decodeTriple("",
							(char) (CharKey4EF7.get() ^ 0x4ef71dac),
							(char) (CharKey5D60.get() ^ 0x5d60c6c9),
							(char) (CharKey8DDD.get() ^ 0x8ddd97bf)));
				} else {
					inputStream = KonyApplication.getAppContext().getAssets().open(StringCodec.decodeTriple("",
							(char) (CharKey5D60.get() ^ 0x5d60c623),
							(char) (CharKey4EF7.get() ^ 0x4ef71dd7),
							(char) (CharKey8DDD.get() ^ 0x8ddd97b9)));
				}
			}

			prop.load(inputStream);
				
			String configValue = prop.getProperty(StringCodec.decodeTriple("",
					(char) (CharKey8DDD.get() ^ 0x8ddd97c0),
					(char) (CharKey5D60.get() ^ 0x5d60c618),
					(char) (CharKey8DDD.get() ^ 0x8ddd97b8)));

			// Surrounding whitespace is trimmed but the match is case-sensitive. Any other value,
			// or a missing property, leaves pinning off and leaves the pin maps as they were.
			if(configValue!=null && configValue.trim().equals(StringCodec.decodePair("",
					(char) (CharKey8DDD.get() ^ 0x8ddd97f1),
					(char) (CharKey4EF7.get() ^ 0x4ef71d93)))) {
				enabled = true;
				loadPinsFromJson();
			}
		
		} finally {
			// The stream is closed even when the check, the open or the load throws.
			CommonUtil.closeQuietly(inputStream);
		}
		
	}


	/**
	 * Never throws. Every exception is caught and logged at level 2, and a failure part way
	 * through leaves whatever keys were stored up to that point.
	 */
	private static void loadPinsFromJson() {
		String assetFileName = StringCodec.decodePair("",
				(char) (CharKey4EF7.get() ^ 0x4ef71d85),
				(char) (CharKey1311.get() ^ 0x1311a354));

		// Universal tablet builds prefix the asset name, so they read their own pin file.
		if (KonyApplication.isUniversalApp) {
			if (KonyApplication.isTabletDevice) {
				assetFileName = StringCodec.decodePair("",
						(char) (CharKey5D60.get() ^ 0x5d60c62d),
						(char) (CharKey5D60.get() ^ 0x5d60c6e4)) + assetFileName;
			}
		}

        try {
            InputStream inputStream = KonyMain.getAppContext().getAssets().open(assetFileName);
            // The buffer is sized by available() and filled by a single read. This relies on the
            // asset stream reporting its full length up front.
            byte[] buffer = new byte[inputStream.available()];
            int len = inputStream.read(buffer);
            inputStream.close();

            // Returns before clearPins, so pins from any earlier load stay in place.
            if (len == -1) {
                KonyApplication.getKonyLoggerInstance().log(2, logTag, StringCodec.decodeTriple("",
                        (char) (CharKey5D60.get() ^ 0x5d60c6f7),
                        (char) (CharKey5D60.get() ^ 0x5d60c67f),
                        (char) (CharKey4EF7.get() ^ 0x4ef71d93)) + assetFileName
                        + StringCodec.decodeTriple("",
                        (char) (CharKey1311.get() ^ 0x1311a3cc),
                        (char) (CharKey5D60.get() ^ 0x5d60c632),
                        (char) (CharKey1311.get() ^ 0x1311a351)));
                return;
            }

            // Clearing hostCache along with the pin maps keeps wildcard results cached from the
            // old pins from outliving a reload.
            clearPins();

            String jsonText = new String(buffer, StringCodec.decodeTriple("",
                    (char) (CharKey1311.get() ^ 0x1311a3a9),
                    (char) (CharKey4EF7.get() ^ 0x4ef71dfc),
                    (char) (CharKey1311.get() ^ 0x1311a357)));
            JSONObject jsonObject = new JSONObject(jsonText);
            Iterator<?> keys = jsonObject.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                
                // Keys rejected by CertificatePinner2.isValidPattern are skipped without logging.
                if (!(CertificatePinner2.isValidPattern(key))) {
                    continue;
                }

                // Each key gets a fresh set, so keys never share a pin collection.
                HashSet<String> pins =  new HashSet<String>();
                Object jsonValue = jsonObject.get(key);
                if (jsonValue instanceof JSONArray) {
                    JSONArray jsonArray = jsonObject.getJSONArray(key);
                    for (int i=0; i<jsonArray.length(); ++i) {
                        Object subJsonValue = null;
						// An element that cannot be read is skipped. Reading the remaining
						// elements goes on.
						try {
							subJsonValue = jsonArray.get(i);
						} catch (Exception e) {
							continue;
						}
                        // Only string elements become pins. Any other element is logged at level 0
                        // together with its key and then dropped.
                        if (subJsonValue instanceof String) {
                            pins.add(subJsonValue.toString());
                        } else if (subJsonValue != null) {
                            KonyApplication.getKonyLoggerInstance().log(0, logTag, StringCodec.decodeTriple("",
                                    (char) (CharKey5D60.get() ^ 0x5d60c61d),
                                    (char) (CharKey5D60.get() ^ 0x5d60c654),
                                    (char) (CharKey1311.get() ^ 0x1311a356))
                                    + subJsonValue.toString()
                                    + StringCodec.decodePair("",
                                    (char) (CharKey5D60.get() ^ 0x5d60c69d),
                                    (char) (CharKey4EF7.get() ^ 0x4ef71d99)) + key);

                        }
                    }
                } else if (jsonValue instanceof String) {
                    // A single string value becomes a one-element pin set.
                    pins.add(jsonValue.toString());
                } else {
                    if (jsonValue != null) {
                        KonyApplication.getKonyLoggerInstance().log(0, logTag, StringCodec.decodePair("",
                                (char) (CharKey1311.get() ^ 0x1311a3f4),
                                (char) (CharKey5D60.get() ^ 0x5d60c6e1))
                                + jsonValue.toString()
                                + StringCodec.decodeTriple("",
                                (char) (CharKey8DDD.get() ^ 0x8ddd97ff),
                                (char) (CharKey8DDD.get() ^ 0x8ddd9791),
                                (char) (CharKey5D60.get() ^ 0x5d60c6e4)) + key);
                    }
                    // Values that are neither arrays nor strings are not stored
                    continue;
                }

                // Keys with the wildcard prefix are stored under the text starting one character
                // past the first occurrence of the separator. If the separator is absent, indexOf
                // gives -1, so the whole key is used. Keys that lowercase to the same text
                // overwrite each other in iteration order.
                if (key.startsWith(StringCodec.decodePair("",
                        (char) (CharKey8DDD.get() ^ 0x8ddd9760),
                        (char) (CharKey5D60.get() ^ 0x5d60c6e5)))) {
                    wildcardPins.put(key.substring(key.indexOf(StringCodec.decodeTriple("",
                            (char) (CharKey5D60.get() ^ 0x5d60c652),
                            (char) (CharKey8DDD.get() ^ 0x8ddd97d8),
                            (char) (CharKey8DDD.get() ^ 0x8ddd97ba))) + 1)
                            .toLowerCase(Locale.ENGLISH), pins);
                } else {
                    // Keys are lowercased because verifyPins lowercases the host before lookup,
                    // which makes matching case-insensitive.
                    exactPins.put(key.toLowerCase(Locale.ENGLISH), pins);
                }
                
            }
   
        } catch (Exception e) {
            KonyApplication.getKonyLoggerInstance().log(2, logTag, StringCodec.decodeTriple("",
                    (char) (CharKey4EF7.get() ^ 0x4ef71d51),
                    (char) (CharKey1311.get() ^ 0x1311a3b9),
                    (char) (CharKey1311.get() ^ 0x1311a353)) + assetFileName
                    + StringCodec.decodePair("",
                    (char) (CharKey8DDD.get() ^ 0x8ddd97cc),
                    (char) (CharKey4EF7.get() ^ 0x4ef71d94)) + e.getMessage());
        }
    }

	/**
	 * The three maps are cleared together. Any exception is rethrown unchanged.
	 */
	private static void clearPins() {
        try {
			exactPins.clear();
			wildcardPins.clear();
			hostCache.clear();

		} catch (Exception e) {
            throw e;
        }
    }


	@RequiresApi(api=17)
	private void initTrustManager() {

		// The reflective check runs first. If it throws, the exception leaves the constructor,
		// because it sits outside the try below.
		invokeStaticCheck(StringCodec.decodeTriple("",
				(char) (CharKey8DDD.get() ^ 0x8ddd9712),
				(char) (CharKey8DDD.get() ^ 0x8ddd97d2),
				(char) (CharKey5D60.get() ^ 0x5d60c6e2)),
				StringCodec.decodeTriple("",
				(char) (CharKey1311.get() ^ 0x1311a39d),
				(char) (CharKey1311.get() ^ 0x1311a340),
				(char) (CharKey1311.get() ^ 0x1311a354)));

		X509TrustManager trustManager = null;

        try {
        	TrustManagerFactory trustManagerFactory =
        			TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        	// A null KeyStore makes the factory use the platform's default trust store.
        	trustManagerFactory.init((KeyStore) null);
        	TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
         
            // The first X509TrustManager returned is used and the rest are ignored.
            for (int i=0, length=trustManagers.length; i<length; ++i) {
        		TrustManager trustManager1 = trustManagers[i];
        		if (trustManager1 instanceof X509TrustManager) {
        			trustManager = (X509TrustManager) trustManager1;
        			break;
        		}
        	}
            
            trustManagerExtensions = new X509TrustManagerExtensions(trustManager);
        } catch (Exception e) {
        	// Failures are only logged, which leaves trustManagerExtensions null.
        	KonyApplication.getKonyLoggerInstance().log(2, logTag, StringCodec.decodePair("",
        			(char) (CharKey1311.get() ^ 0x1311a3c5),
        			(char) (CharKey1311.get() ^ 0x1311a351)) + e.getMessage());
        }
	}

	/**
	 * Call this only after the connection is established, because getServerCertificates needs a
	 * live handshake.
	 */
	@RequiresApi(api=17)
	public void verifyConnection(HttpsURLConnection connection) throws Exception
	{
		if(enabled) {

			String hostName = connection.getURL().getHost();

			Certificate[] serverCertificates = connection.getServerCertificates();
			// Copying into an X509Certificate array fails with ArrayStoreException if the server
			// sent any non-X509 certificate.
			X509Certificate[] certificates = Arrays.copyOf(serverCertificates, serverCertificates.length,
					X509Certificate[].class);

			List<X509Certificate> trustedChain = Arrays.asList(certificates);

			// On API 17 and later, pins are checked against the chain the platform validated and
			// built. Below that, they are checked against the chain exactly as the server sent it.
			if(KonyMain.mSDKVersion >= 17) {
				trustedChain = validateServerChain(trustManagerExtensions, certificates, hostName);
			}

			verifyPins(trustedChain, hostName);
		} 
	}

	/**
	 * checkServerTrusted takes an auth type string and the host name. It returns the validated
	 * chain and throws CertificateException when the chain is not trusted.
	 */
	@RequiresApi(api=17)
	private List<X509Certificate> validateServerChain(X509TrustManagerExtensions trustManagerExtensions, X509Certificate[] certificates, String hostName) throws CertificateException
    {
		return trustManagerExtensions.checkServerTrusted(certificates,
				StringCodec.decodePair("",
				(char) (CharKey8DDD.get() ^ 0x8ddd97a1),
				(char) (CharKey4EF7.get() ^ 0x4ef71d96)), hostName);
    }

	
	/**
	 * Wildcard pins are consulted only when no exact pin matched, including when exact pins exist
	 * for the host but none match. A host with no pins at all fails too, so once pinning is
	 * enabled, unpinned hosts are rejected.
	 */
	private void verifyPins(List<X509Certificate> chain, String hostname) throws SSLException
	{
		// The reflective check runs before any hashing, and whatever it throws escapes this
		// method.
		invokeStaticCheck(StringCodec.decodePair("",
				(char) (CharKey1311.get() ^ 0x1311a308),
				(char) (CharKey5D60.get() ^ 0x5d60c6e6)),
				StringCodec.decodePair("",
				(char) (CharKey4EF7.get() ^ 0x4ef71d52),
				(char) (CharKey8DDD.get() ^ 0x8ddd97b8)));

		hostname = hostname.toLowerCase(Locale.ENGLISH);

		ArrayList<String> hashedCerts = hashPublicKeys(chain);
		boolean foundPin = false;

		Set<String> pins = exactPins.get(hostname);
		if (pins != null)
			foundPin = containsAnyPin(hashedCerts, pins);

		String[] hostnameParts = hostname.split(StringCodec.decodePair("",
				(char) (CharKey1311.get() ^ 0x1311a391),
				(char) (CharKey8DDD.get() ^ 0x8ddd97b8)));
		// Hosts that split into fewer than two parts skip the wildcard lookup and are rejected
		// below.
		if (!foundPin && hostnameParts.length >= 2)
			synchronized(hostCache)
			{
			Set<String> wildcardHostPins = hostCache.get(hostname);
			if (wildcardHostPins == null)
			{
				wildcardHostPins = new HashSet<String>();
				Set<String> nonExactPins = wildcardPins.keySet();
				String wildcardBase;
				// A two-part host is matched against wildcard keys as a whole. A longer host uses
				// the text one character past the first separator.
				if (hostnameParts.length == 2)
					wildcardBase = hostname;
				else
					wildcardBase = hostname.substring(hostname.indexOf(StringCodec.decodeTriple("",
							(char) (CharKey1311.get() ^ 0x1311a358),
							(char) (CharKey4EF7.get() ^ 0x4ef71da3),
							(char) (CharKey5D60.get() ^ 0x5d60c6e0))) + 1);
				// This scan finds the same entry a direct get on wildcardPins would, stopping at
				// the first equal key.
				for (String pinnedHost : nonExactPins)
					if (wildcardBase.equals(pinnedHost))
					{
						wildcardHostPins.addAll(wildcardPins.get(pinnedHost));
						break;
					}

				// An empty result is not cached, so a host with no wildcard match repeats this
				// search on every call.
				if (wildcardHostPins.size() != 0)
				{
					hostCache.put(hostname, wildcardHostPins);
					foundPin = containsAnyPin(hashedCerts, wildcardHostPins);
				}
			}
			else
			{
				foundPin = containsAnyPin(hashedCerts, wildcardHostPins);
			}
		}
		
		if (!foundPin)
			throw new SSLPeerUnverifiedException(StringCodec.decodePair("",
					(char) (CharKey5D60.get() ^ 0x5d60c6b6),
					(char) (CharKey5D60.get() ^ 0x5d60c6e7)));		
	}

	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * Digests the encoded public key of each certificate, in chain order, and returns base64
	 * strings that can be compared with the pin strings.
	 */
	private ArrayList<String> hashPublicKeys(
			List<X509Certificate> chain)
	{
		invokeStaticCheck(StringCodec.decodeTriple("",
				(char) (CharKey1311.get() ^ 0x1311a399),
				(char) (CharKey4EF7.get() ^ 0x4ef71d08),
				(char) (CharKey1311.get() ^ 0x1311a354)),
				StringCodec.decodePair("",
				(char) (CharKey8DDD.get() ^ 0x8ddd9738),
				(char) (CharKey5D60.get() ^ 0x5d60c6e2)));

        ArrayList<String> hashedPublicKeys = new ArrayList<String>();
        MessageDigest digest;

        try {
            digest = MessageDigest.getInstance(StringCodec.decodePair("",
                    (char) (CharKey4EF7.get() ^ 0x4ef71d97),
                    (char) (CharKey5D60.get() ^ 0x5d60c6e4)));
            for (X509Certificate certificate : chain) {
                byte[] publicKey = certificate.getPublicKey().getEncoded();
                digest.update(publicKey, 0, publicKey.length);
                // digest() resets the MessageDigest, so reusing it across certificates does not
                // mix their keys.
                byte[] hashedCertificate = digest.digest();

                // NO_WRAP keeps the base64 text free of line breaks, so it can equal a pin string
                // exactly.
                hashedPublicKeys.add(Base64.encodeToString(hashedCertificate, Base64.NO_WRAP));
            }
        } catch (NoSuchAlgorithmException e) {
            // If the algorithm is unavailable, an empty list is returned, no pin can match, and
            // verifyPins throws.
            KonyApplication.getKonyLoggerInstance().log(0, logTag, Log.getStackTraceString(e));
        }
        return hashedPublicKeys;

    }

	/**
	 * Returns true when any digest in the chain is in the pin set, comparing strings exactly. An
	 * empty chain or an empty set gives false, and the loop scans the whole list with no early
	 * exit.
	 */
	private boolean containsAnyPin(ArrayList<String> hashedChain, Set<String> pins)
	{
		invokeStaticCheck(StringCodec.decodeTriple("",
				(char) (CharKey4EF7.get() ^ 0x4ef71d7d),
				(char) (CharKey5D60.get() ^ 0x5d60c650),
				(char) (CharKey5D60.get() ^ 0x5d60c6e5)),
				StringCodec.decodePair("",
				(char) (CharKey5D60.get() ^ 0x5d60c6f7),
				(char) (CharKey5D60.get() ^ 0x5d60c6eb)));

		boolean result = false;

		int size = hashedChain.size();

		for (int i = 0; i < size; i++)
		{
			if (pins.contains(hashedChain.get(i)))
				result = true;
		}

		return result;
	}
	
}
