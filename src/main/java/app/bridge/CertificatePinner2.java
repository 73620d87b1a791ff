/*
 * Holds one process-wide certificate-pinning configuration that Lua scripts supply as a table, and
 * computes and checks salted hex digests against values a server reports. configure validates the
 * table and publishes a new static instance only once every field has passed; copyInstance hands
 * each caller an independent copy, and reset clears it. On a copy, generateSalt or hashWithNewSalt
 * stores a fresh random token in randomSalt, and verifyHash or verifyHashInternal later rebuilds
 * the salted digest from hashSalt, that token and the certificate digest. Each verification stores
 * its outcome in matchResult, which getResultCode reports. All labels, keys, patterns and error
 * texts are produced by StringDecoder when the class is initialised.
 */
package app.bridge;

import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Instances are built only by configure and copyInstance, so any instance that reaches hash or
 * buildDigestInput has a validated algorithm and salt.
 */
public class CertificatePinner2 {

    /**
     * Log tag passed to the application logger in every catch block below.
     */
    private static String TAG;
    /**
     * One of the names from getAlgorithmNames, stored with the list's spelling; configure also
     * checks that MessageDigest can supply it.
     */
    private String hashAlgorithm = null;
    /**
     * Trimmed salt of at most 1024 characters, written into every digest input built by
     * buildSaltedHash and buildDigestInput.
     */
    private String hashSalt = null;
    /**
     * Non-empty, trimmed and cut to at most 64 characters; exposed through getPinHash.
     */
    private String pinHash = null;
    /**
     * Optional; stays null when the table gives no string or only whitespace.
     */
    private String pinSignature = null;
    private boolean includeSubdomains = false;
    /**
     * Allowed host entries in table order, duplicates kept; when it is empty, containsAllowed
     * accepts every non-null host.
     */
    private ArrayList<String> hosts = new ArrayList<String>(10);
    /**
     * Random token from the last generateSalt or hashWithNewSalt call on this instance; null
     * before the first such call.
     */
    private String randomSalt = null;

    /**
     * Decoded once in the static block and exposed for other classes.
     */
    public static final String headerPrefix;
    public static final String pairSeparator;
    public static final String valueSeparator;
    public static final String trailerSuffix;
    public static final String hexDigits;
    public static final String closingText;

    /**
     * Configuration shared by the whole process; it is replaced only at the very end of a
     * successful configure, so a call that throws leaves the previous value in place.
     */
    private static CertificatePinner2 sInstance;
    /**
     * Stands in for the certificate digest when verifyHash receives no bytes, and is returned by
     * getEmptyHash.
     */
    private static String defaultSalt;

    public static final int RESULT_UNKNOWN = 0;
    public static final int RESULT_MATCH = 1;
    public static final int RESULT_MISMATCH = 2;

    /**
     * Starts as RESULT_UNKNOWN and is overwritten by each verifyHash or verifyHashInternal call.
     */
    private int matchResult = 0;
    /**
     * Every label of a host name must match this in full for isValidHost to accept it.
     */
    private static Pattern labelPattern;
    /**
     * Lookup table indexed by a nibble value 0 to 15 in toHex, so it needs at least 16 entries.
     */
    public static final char[] hexDigitChars;
    /**
     * Single-character filter that decides which UUID characters generateRandomToken keeps.
     */
    private static Pattern tokenCharPattern;

    // State read and updated by the consistency checks throughout this class
    public static int modeFlag = 25;
    /**
     * Each check computes n*(n+1) mod modeModulus. One of two consecutive integers is always even,
     * and int overflow keeps that parity, so the remainder is 0 for every n and equals modeGuard's
     * initial 0; for example 25*26 = 650 and 650 % 2 = 0. The reassigning branches are therefore
     * not entered, and no method result depends on these fields.
     */
    public static int modeGuard = 0;
    public static int modeStep = 1;
    public static int modeModulus = 2;

    static {
        headerPrefix = StringDecoder.decodeTriple("", (char) (0x8ddd970b ^ XorKeyProviderC.getKeyA()), (char) (0x4ef71d84 ^ XorKeyProviderB.getKeyB()), (char) (0x5d60c6e4 ^ XorKeyProviderE.getKeyE()));
        pairSeparator = StringDecoder.decode("", (char) (0x4ef71d5c ^ XorKeyProviderB.getKeyB()), (char) (0x1311a350 ^ XorKeyProviderD.getKeyC()));
        valueSeparator = StringDecoder.decode("", (char) (0x4ef71d1d ^ XorKeyProviderB.getKeyB()), (char) (0x1311a350 ^ XorKeyProviderD.getKeyC()));
        trailerSuffix = StringDecoder.decode("", (char) (0x1311a333 ^ XorKeyProviderD.getKeyC()), (char) (0x4ef71d95 ^ XorKeyProviderB.getKeyB()));
        hexDigits = StringDecoder.decode("", (char) (0x1311a3d4 ^ XorKeyProviderD.getKeyC()), (char) (0x5d60c6e5 ^ XorKeyProviderE.getKeyE()));
        closingText = StringDecoder.decode("", (char) (0x5d60c6e9 ^ XorKeyProviderE.getKeyE()), (char) (0x8ddd97ba ^ XorKeyProviderC.getKeyA()));
        TAG = StringDecoder.decode("", (char) (0x4ef71dc4 ^ XorKeyProviderB.getKeyB()), (char) (0x8ddd97be ^ XorKeyProviderC.getKeyA()));

        sInstance = null;
        defaultSalt = StringDecoder.decodeTriple("", (char) (0x5d60c6ab ^ XorKeyProviderE.getKeyE()), (char) (0x5d60c686 ^ XorKeyProviderE.getKeyE()), (char) (0x5d60c6e2 ^ XorKeyProviderE.getKeyE()));

        labelPattern = Pattern.compile(StringDecoder.decode("", (char) (0x4ef71d6d ^ XorKeyProviderB.getKeyB()), (char) (0x1311a353 ^ XorKeyProviderD.getKeyC())));
        String hexDigitString = StringDecoder.decodeTriple("", (char) (0x4ef71d24 ^ XorKeyProviderB.getKeyB()), (char) (0x1311a36c ^ XorKeyProviderD.getKeyC()), (char) (0x8ddd97bb ^ XorKeyProviderC.getKeyA()));
        if ((modeFlag + modeStep) * modeFlag % modeModulus != modeGuard)
        {
            modeFlag = 31;
            modeGuard = getGuardValueA();
        }
        hexDigitChars = hexDigitString.toCharArray();
        tokenCharPattern = Pattern.compile(StringDecoder.decodeTriple("", (char) (0x4ef71d98 ^ XorKeyProviderB.getKeyB()), (char) (0x5d60c662 ^ XorKeyProviderE.getKeyE()), (char) (0x1311a353 ^ XorKeyProviderD.getKeyC())));
    }

    /**
     * Builds a new four-element array on every call. configure scans it in order and keeps the
     * first entry that equals the user value ignoring case.
     */
    private static String[] getAlgorithmNames()
    {
        int length = 4;
        String[] list = new String[length];
        list[0] = StringDecoder.decodeTriple("", (char) (0x1311a397 ^ XorKeyProviderD.getKeyC()), (char) (0x8ddd970e ^ XorKeyProviderC.getKeyA()), (char) (0x8ddd97b8 ^ XorKeyProviderC.getKeyA()));
        if ((modeFlag + modeStep) * modeFlag % modeModulus != modeGuard)
        {
            modeFlag = 54;
            modeGuard = getGuardValueA();
        }
        list[1] = StringDecoder.decodeTriple("", (char) (0x4ef71d00 ^ XorKeyProviderB.getKeyB()), (char) (0x8ddd97c8 ^ XorKeyProviderC.getKeyA()), (char) (0x1311a354 ^ XorKeyProviderD.getKeyC()));
        list[2] = StringDecoder.decode("", (char) (0x1311a360 ^ XorKeyProviderD.getKeyC()), (char) (0x4ef71d90 ^ XorKeyProviderB.getKeyB()));
        list[3] = StringDecoder.decode("", (char) (0x4ef71d70 ^ XorKeyProviderB.getKeyB()), (char) (0x8ddd97be ^ XorKeyProviderC.getKeyA()));
        return list;
    }

    /**
     * Fixed constant used as an operand and replacement value in the mode checks.
     */
    public static int getGuardValueA()
    {
        return 63;
    }

    /**
     * Returns null when nothing has been configured. A successful configure always sets algorithm,
     * salt and pin hash, so the String copy constructors get non-null values; only the optional
     * signature needs the null test. randomSalt and matchResult are not copied, so a copy starts
     * with no token and RESULT_UNKNOWN.
     */
    public static CertificatePinner2 copyInstance()
    {
        if (sInstance == null)
        {
            return null;
        }

        CertificatePinner2 cloneObj = new CertificatePinner2();

        cloneObj.hashAlgorithm = new String(sInstance.hashAlgorithm);
        cloneObj.hashSalt = new String(sInstance.hashSalt);
        cloneObj.pinHash = new String(sInstance.pinHash);

        String signature;
        if (sInstance.pinSignature != null)
        {
            signature = new String(sInstance.pinSignature);
            if ((modeFlag + getGuardValueB()) * modeFlag % modeModulus != modeGuard)
            {
                modeFlag = 14;
                modeGuard = 66;
            }
        }
        else
        {
            signature = null;
        }
        cloneObj.pinSignature = signature;

        cloneObj.includeSubdomains = sInstance.includeSubdomains;
        // The clone is a separate list, so changes to the copy's hosts never reach the shared
        // instance; the strings themselves are immutable.
        cloneObj.hosts = (ArrayList<String>) sInstance.hosts.clone();
        return cloneObj;
    }

    public static int getGuardValueB()
    {
        return 1;
    }

    /**
     * Expects args[0] to be a LuaTable. Missing arguments or required keys raise LuaError code
     * 101, while wrong types or invalid values raise code 100. Fields are checked in a fixed order
     * (algorithm, salt, pin hash, subdomain flag, hosts), so the first failing field decides which
     * error is reported.
     */
    public static void configure(Object[] args)
    {
        if (args == null || args.length <= 0 || !(args[0] instanceof LuaTable))
        {
            throw new LuaError(101, StringDecoder.decode("", (char) (0x8ddd97af ^ XorKeyProviderC.getKeyA()), (char) (0x4ef71d97 ^ XorKeyProviderB.getKeyB())), StringDecoder.decode("", (char) (0x8ddd97f7 ^ XorKeyProviderC.getKeyA()), (char) (0x8ddd97be ^ XorKeyProviderC.getKeyA())));
        }

        LuaTable argTable = (LuaTable) args[0];

        Object curHashAlgorithm = argTable.getTable(StringDecoder.decode("", (char) (0x1311a363 ^ XorKeyProviderD.getKeyC()), (char) (0x8ddd97bb ^ XorKeyProviderC.getKeyA())));

        // LuaNil.nil is what getTable returns for an absent key, so each required key is compared
        // with it before its type is checked.
        if (curHashAlgorithm == LuaNil.nil)
        {
            throw new LuaError(101, StringDecoder.decode("", (char) (0x1311a35e ^ XorKeyProviderD.getKeyC()), (char) (0x1311a352 ^ XorKeyProviderD.getKeyC())), StringDecoder.decodeTriple("", (char) (0x4ef71d6e ^ XorKeyProviderB.getKeyB()), (char) (0x8ddd97f1 ^ XorKeyProviderC.getKeyA()), (char) (0x5d60c6e7 ^ XorKeyProviderE.getKeyE())));
        }

        Object curHashSalt = argTable.getTable(StringDecoder.decode("", (char) (0x4ef71d78 ^ XorKeyProviderB.getKeyB()), (char) (0x4ef71d94 ^ XorKeyProviderB.getKeyB())));

        if (curHashSalt == LuaNil.nil)
        {
            throw new LuaError(101, StringDecoder.decodeTriple("", (char) (0x1311a3d2 ^ XorKeyProviderD.getKeyC()), (char) (0x4ef71d32 ^ XorKeyProviderB.getKeyB()), (char) (0x1311a353 ^ XorKeyProviderD.getKeyC())), StringDecoder.decode("", (char) (0x4ef71db1 ^ XorKeyProviderB.getKeyB()), (char) (0x5d60c6e2 ^ XorKeyProviderE.getKeyE())));
        }

        Object curPinHash = argTable.getTable(StringDecoder.decodeTriple("", (char) (0x5d60c601 ^ XorKeyProviderE.getKeyE()), (char) (0x1311a30f ^ XorKeyProviderD.getKeyC()), (char) (0x4ef71d94 ^ XorKeyProviderB.getKeyB())));

        if (curPinHash == LuaNil.nil)
        {
            throw new LuaError(101, StringDecoder.decode("", (char) (0x5d60c62b ^ XorKeyProviderE.getKeyE()), (char) (0x1311a354 ^ XorKeyProviderD.getKeyC())), StringDecoder.decode("", (char) (0x1311a3ad ^ XorKeyProviderD.getKeyC()), (char) (0x5d60c6eb ^ XorKeyProviderE.getKeyE())));
        }

        // Optional
        Object curPinSignature = argTable.getTable(StringDecoder.decode("", (char) (0x4ef71d40 ^ XorKeyProviderB.getKeyB()), (char) (0x5d60c6e7 ^ XorKeyProviderE.getKeyE())));

        // Unlike the signature, this key is required; its type is checked further below.
        Object curPinSubdomains = argTable.getTable(StringDecoder.decode("", (char) (0x5d60c630 ^ XorKeyProviderE.getKeyE()), (char) (0x4ef71d91 ^ XorKeyProviderB.getKeyB())));

        if (curPinSubdomains == LuaNil.nil)
        {
            throw new LuaError(101, StringDecoder.decodeTriple("", (char) (0x1311a345 ^ XorKeyProviderD.getKeyC()), (char) (0x5d60c608 ^ XorKeyProviderE.getKeyE()), (char) (0x1311a357 ^ XorKeyProviderD.getKeyC())), StringDecoder.decodeTriple("", (char) (0x5d60c645 ^ XorKeyProviderE.getKeyE()), (char) (0x1311a3b2 ^ XorKeyProviderD.getKeyC()), (char) (0x4ef71d92 ^ XorKeyProviderB.getKeyB())));
        }

        // May be absent; a nil value leaves the host list empty, which containsAllowed treats as
        // allowing every host.
        Object curPinHosts = argTable.getTable(StringDecoder.decode("", (char) (0x1311a3b0 ^ XorKeyProviderD.getKeyC()), (char) (0x5d60c6e1 ^ XorKeyProviderE.getKeyE())));

        // Filled field by field and published only at the end, so readers of sInstance never see a
        // partly built configuration.
        CertificatePinner2 newInstance = new CertificatePinner2();

        // 1: Get the Hash Algorithm
        if (curHashAlgorithm instanceof String)
        {
            curHashAlgorithm = curHashAlgorithm.toString().trim();

            // One algorithm name is refused on SDK versions below 21
            if (((String) curHashAlgorithm).equalsIgnoreCase(StringDecoder.decodeTriple("", (char) (0x8ddd9778 ^ XorKeyProviderC.getKeyA()), (char) (0x5d60c623 ^ XorKeyProviderE.getKeyE()), (char) (0x4ef71d91 ^ XorKeyProviderB.getKeyB()))) && KonyMain.mSDKVersion < 21)
            {
                if ((getGuardValueA() + modeStep) * getGuardValueA() % modeModulus != getGuardValueC())
                {
                    modeFlag = getGuardValueA();
                    modeGuard = getGuardValueA();
                }
                // Raised before the name list is scanned, so on these older SDKs that name never
                // reaches MessageDigest.
                throw new LuaError(100, StringDecoder.decode("", (char) (0x1311a348 ^ XorKeyProviderD.getKeyC()), (char) (0x1311a356 ^ XorKeyProviderD.getKeyC())), StringDecoder.decodeTriple("", (char) (0x8ddd97ac ^ XorKeyProviderC.getKeyA()), (char) (0x4ef71d9a ^ XorKeyProviderB.getKeyB()), (char) (0x8ddd97bb ^ XorKeyProviderC.getKeyA())));
            }

            // Comparison ignores case and follows a trim, so a value such as an upper-case
            // spelling with surrounding spaces still matches, and the list's own spelling is what
            // gets stored.
            for (String name : getAlgorithmNames())
            {
                switch ((modeFlag * (modeFlag + modeStep)) % modeModulus)
                {
                    case 0:
                    {
                        break;
                    }
                    default:
                    {
                        modeFlag = getGuardValueA();
                        modeGuard = getGuardValueA();
                        break;
                    }
                }

                if (((String) curHashAlgorithm).equalsIgnoreCase(name))
                {
                    newInstance.hashAlgorithm = name;
                    break;
                }
            }

            if (newInstance.hashAlgorithm == null)
                throw new LuaError(100, StringDecoder.decode("", (char) (0x4ef71dff ^ XorKeyProviderB.getKeyB()), (char) (0x5d60c6e1 ^ XorKeyProviderE.getKeyE())), StringDecoder.decode("", (char) (0x4ef71d43 ^ XorKeyProviderB.getKeyB()), (char) (0x8ddd97be ^ XorKeyProviderC.getKeyA())));

            try
            {
                // Probes the provider now so that a missing algorithm fails configuration instead
                // of making later hash calls return null.
                MessageDigest.getInstance(newInstance.hashAlgorithm);
            }
            catch (NoSuchAlgorithmException e)
            {
                throw new LuaError(100, StringDecoder.decode("", (char) (0x5d60c6c3 ^ XorKeyProviderE.getKeyE()), (char) (0x8ddd97bd ^ XorKeyProviderC.getKeyA())), StringDecoder.decode("", (char) (0x4ef71da0 ^ XorKeyProviderB.getKeyB()), (char) (0x1311a356 ^ XorKeyProviderD.getKeyC())) + e);
            }
        }
        else
        {
            throw new LuaError(100, StringDecoder.decodeTriple("", (char) (0x4ef71d87 ^ XorKeyProviderB.getKeyB()), (char) (0x4ef71d8c ^ XorKeyProviderB.getKeyB()), (char) (0x1311a355 ^ XorKeyProviderD.getKeyC())), StringDecoder.decodeTriple("", (char) (0x8ddd97fa ^ XorKeyProviderC.getKeyA()), (char) (0x5d60c622 ^ XorKeyProviderE.getKeyE()), (char) (0x8ddd97ba ^ XorKeyProviderC.getKeyA())));
        }

        // 2: Get the Hash Salt
        if (curHashSalt instanceof String)
        {
            curHashSalt = curHashSalt.toString().trim();
            // Longer salts are cut rather than refused; for example, a 1500-character salt keeps
            // only its first 1024 characters.
            if (((String) curHashSalt).length() > 1024)
            {
                curHashSalt = ((String) curHashSalt).substring(0, 1024);
                switch ((modeFlag * (modeFlag + modeStep)) % modeModulus)
                {
                    case 0:
                    {
                        break;
                    }
                    default:
                    {
                        modeFlag = 86;
                        modeGuard = 69;
                        break;
                    }
                }
            }

            newInstance.hashSalt = (String) curHashSalt;
        }
        else
        {
            throw new LuaError(100, StringDecoder.decode("", (char) (0x5d60c658 ^ XorKeyProviderE.getKeyE()), (char) (0x8ddd97be ^ XorKeyProviderC.getKeyA())), StringDecoder.decode("", (char) (0x5d60c6a1 ^ XorKeyProviderE.getKeyE()), (char) (0x8ddd97b9 ^ XorKeyProviderC.getKeyA())));
        }

        if (curPinHash instanceof String)
        {
            curPinHash = curPinHash.toString().trim();

            // Over-long values are cut to 64 characters, and a value that is empty after trimming
            // is refused. A 64-character value is kept as it is.
            if (64 < ((String) curPinHash).length())
                curPinHash = ((String) curPinHash).substring(0, 64);
            else if (((String) curPinHash).equals(""))
                throw new LuaError(100, StringDecoder.decodeTriple("", (char) (0x8ddd9745 ^ XorKeyProviderC.getKeyA()), (char) (0x8ddd97d7 ^ XorKeyProviderC.getKeyA()), (char) (0x1311a350 ^ XorKeyProviderD.getKeyC())), StringDecoder.decodeTriple("", (char) (0x4ef71d9f ^ XorKeyProviderB.getKeyB()), (char) (0x8ddd973a ^ XorKeyProviderC.getKeyA()), (char) (0x4ef71d96 ^ XorKeyProviderB.getKeyB())));

            newInstance.pinHash = (String) curPinHash;

            // A non-string signature, or one that is empty after trimming, is ignored without
            // error and leaves pinSignature null.
            if (curPinSignature instanceof String)
            {
                curPinSignature = curPinSignature.toString().trim();

                if (((String) curPinSignature).length() > 64)
                    curPinSignature = ((String) curPinSignature).substring(0, 64);

                if (!((String) curPinSignature).equals(""))
                    newInstance.pinSignature = (String) curPinSignature;
            }

            // Only a Lua boolean is accepted; strings or numbers such as "true" or 1 are refused.
            if (curPinSubdomains instanceof Boolean)
            {
                newInstance.includeSubdomains = (Boolean) curPinSubdomains;
            }
            else
            {
                throw new LuaError(100, StringDecoder.decode("", (char) (0x8ddd971e ^ XorKeyProviderC.getKeyA()), (char) (0x5d60c6e4 ^ XorKeyProviderE.getKeyE())), StringDecoder.decodeTriple("", (char) (0x8ddd970e ^ XorKeyProviderC.getKeyA()), (char) (0x1311a3a6 ^ XorKeyProviderD.getKeyC()), (char) (0x5d60c6e1 ^ XorKeyProviderE.getKeyE())));
            }

            // Validation of the Pin Hosts
            if (curPinHosts instanceof LuaTable)
            {
                // Walks only the table's list part, in order. Each entry must be a non-empty
                // trimmed string that passes isValidPattern, and the error message for a rejected
                // entry includes that entry.
                for (Object pinHost : ((LuaTable) curPinHosts).list)
                {
                    if (pinHost instanceof String)
                    {
                        pinHost = pinHost.toString().trim();

                        if (((String) pinHost).equals(""))
                            throw new LuaError(100, StringDecoder.decode("", (char) (0x1311a3c3 ^ XorKeyProviderD.getKeyC()), (char) (0x4ef71d99 ^ XorKeyProviderB.getKeyB())), StringDecoder.decode("", (char) (0x4ef71dca ^ XorKeyProviderB.getKeyB()), (char) (0x4ef71d98 ^ XorKeyProviderB.getKeyB())));

                        if (!isValidPattern((String) pinHost))
                            throw new LuaError(100, StringDecoder.decodeTriple("", (char) (0x8ddd97c3 ^ XorKeyProviderC.getKeyA()), (char) (0x8ddd976c ^ XorKeyProviderC.getKeyA()), (char) (0x4ef71d93 ^ XorKeyProviderB.getKeyB())), StringDecoder.decodeTriple("", (char) (0x5d60c6a6 ^ XorKeyProviderE.getKeyE()), (char) (0x4ef71d86 ^ XorKeyProviderB.getKeyB()), (char) (0x5d60c6e3 ^ XorKeyProviderE.getKeyE())) + (String) pinHost);

                        newInstance.hosts.add((String) pinHost);
                    }
                    else
                    {
                        throw new LuaError(100, StringDecoder.decode("", (char) (0x4ef71db1 ^ XorKeyProviderB.getKeyB()), (char) (0x8ddd97be ^ XorKeyProviderC.getKeyA())), StringDecoder.decodeTriple("", (char) (0x8ddd978d ^ XorKeyProviderC.getKeyA()), (char) (0x1311a386 ^ XorKeyProviderD.getKeyC()), (char) (0x5d60c6e6 ^ XorKeyProviderE.getKeyE())) + pinHost);
                    }
                }
            }
            else if (curPinHosts != LuaNil.nil)
            {
                throw new LuaError(100, StringDecoder.decode("", (char) (0x8ddd97b8 ^ XorKeyProviderC.getKeyA()), (char) (0x8ddd97b7 ^ XorKeyProviderC.getKeyA())), StringDecoder.decode("", (char) (0x1311a396 ^ XorKeyProviderD.getKeyC()), (char) (0x8ddd97b7 ^ XorKeyProviderC.getKeyA())));
            }

            // This is the only place where a new configuration becomes visible to copyInstance.
            sInstance = newInstance;
            return;
        }
        else
        {
            throw new LuaError(100, StringDecoder.decode("", (char) (0x5d60c648 ^ XorKeyProviderE.getKeyE()), (char) (0x4ef71d94 ^ XorKeyProviderB.getKeyB())), StringDecoder.decodeTriple("", (char) (0x8ddd975b ^ XorKeyProviderC.getKeyA()), (char) (0x5d60c6d5 ^ XorKeyProviderE.getKeyE()), (char) (0x5d60c6e0 ^ XorKeyProviderE.getKeyE())));
        }
    }

    /**
     * Fixed constant used as an operand in the mode checks.
     */
    public static int getGuardValueC()
    {
        return 0;
    }

    /**
     * Clears only the shared reference; copies that were handed out earlier keep their own fields.
     */
    public static void reset()
    {
        if ((modeFlag + modeStep) * modeFlag % modeModulus != modeGuard)
        {
            modeFlag = 7;
            modeGuard = getGuardValueA();
        }
        sInstance = null;
    }

    /**
     * Splits on a decoded separator regex. At least two tokens are required, so a single label is
     * refused, and every token must fully match labelPattern. String.split drops trailing empty
     * tokens before this check.
     */
    private static boolean isValidHost(String hostname)
    {
        String[] tokens = hostname.split(StringDecoder.decodeTriple("", (char) (0x4ef71d7b ^ XorKeyProviderB.getKeyB()), (char) (0x8ddd9748 ^ XorKeyProviderC.getKeyA()), (char) (0x4ef71d93 ^ XorKeyProviderB.getKeyB())));

        // Must contain at least two tokens
        if (tokens.length <= 1)
            return false;

        for (String token : tokens)
        {
            if (!labelPattern.matcher(token).matches())
                return false;
            if ((getGuardValueA() + modeStep) * getGuardValueA() % modeModulus != modeGuard)
            {
                modeFlag = 47;
                modeGuard = getGuardValueA();
            }
        }
        return true;
    }

    /**
     * If the value starts with the decoded prefix, the number of leading characters removed equals
     * the length of a second decoded string; the remainder must then pass isValidHost.
     */
    public static boolean isValidPattern(String pattern)
    {
        if (pattern.startsWith(StringDecoder.decode("", (char) (0x1311a337 ^ XorKeyProviderD.getKeyC()), (char) (0x5d60c6ea ^ XorKeyProviderE.getKeyE()))))
        {
            switch ((modeFlag * (modeFlag + modeStep)) % modeModulus)
            {
                case 0:
                {
                    break;
                }
                default:
                {
                    modeFlag = 79;
                    modeGuard = 66;
                    break;
                }
            }
            pattern = pattern.substring(StringDecoder.decodeTriple("", (char) (0x5d60c64b ^ XorKeyProviderE.getKeyE()), (char) (0x8ddd972e ^ XorKeyProviderC.getKeyA()), (char) (0x1311a352 ^ XorKeyProviderD.getKeyC())).length());
        }
        return isValidHost(pattern);
    }

    /**
     * Writes two characters per byte, high nibble first. For byte -91, masking gives 165; 165 >>>
     * 4 = 10 and 165 & 0x0f = 5, so the characters are hexDigitChars[10] then hexDigitChars[5].
     * Without the mask, a negative byte would give an out-of-range index. An empty digest gives an
     * empty string.
     */
    private static String toHex(byte[] digest)
    {
        char[] buff = new char[digest.length * 2];
        int c = 0;
        for (int i = 0; i < digest.length; i++)
        {
            int b = digest[i] & 0xff;
            buff[c++] = hexDigitChars[b >>> 4];

            if ((modeFlag + getGuardValueB()) * modeFlag % modeModulus != modeGuard)
            {
                modeFlag = 93;
                modeGuard = 12;
            }

            buff[c++] = hexDigitChars[b & 0x0f];
        }

        return new String(buff);
    }

    /**
     * Creates a new MessageDigest on every call, so calls share no digest state. If the algorithm
     * is missing it logs the stack trace at level 2 and returns null.
     */
    public String hash(byte[] data)
    {
        try
        {
            MessageDigest message = MessageDigest.getInstance(hashAlgorithm);
            message.update(data);

            byte[] hash = message.digest();

            return toHex(hash);
        }
        catch (NoSuchAlgorithmException e)
        {
            String trace = Log.getStackTraceString(e);
            switch ((modeFlag * (modeFlag + getGuardValueB())) % getGuardValueD())
            {
                case 0:
                {
                    break;
                }
                default:
                {
                    modeFlag = 23;
                    modeGuard = getGuardValueA();
                    break;
                }
            }
            KonyApplication.getKonyLoggerInstance().log(2, CertificatePinner2.TAG, trace);
            return null;
        }
    }

    public static int getGuardValueD()
    {
        return 2;
    }

    /**
     * Encodes the text with a decoded charset name and passes the bytes to hash. It returns null
     * if that encoding is unsupported (after logging) or if hash returns null.
     */
    public String hashString(String data)
    {
        if ((getGuardValueA() + modeStep) * getGuardValueA() % modeModulus != modeGuard)
        {
            modeFlag = 10;
            modeGuard = 74;
        }

        String hashString = null;

        try
        {
            return hash(data.getBytes(StringDecoder.decode("", (char) (0x8ddd97d0 ^ XorKeyProviderC.getKeyA()), (char) (0x5d60c6e5 ^ XorKeyProviderE.getKeyE()))));
        }
        catch (UnsupportedEncodingException e)
        {
            KonyApplication.getKonyLoggerInstance().log(2, CertificatePinner2.TAG, Log.getStackTraceString(e));
        }

        return hashString;
    }

    /**
     * A null host is never allowed, and an empty host list allows all hosts. An entry with the
     * decoded prefix matches as a lower-case suffix: if its remainder is example.org, the host
     * API.Example.ORG lowercases to api.example.org, ends with it, and passes. Any other entry
     * must equal the host ignoring case. The first match returns true.
     */
    public boolean containsAllowed(String host)
    {
        if (host == null)
            return false;

        if (hosts == null || hosts.size() == 0)
            return true;

        // Check for partial (wildcard) host names
        for (String partialHosts_token : this.hosts)
        {
            if (partialHosts_token.startsWith(StringDecoder.decodeTriple("", (char) (0x8ddd9742 ^ XorKeyProviderC.getKeyA()), (char) (0x4ef71d35 ^ XorKeyProviderB.getKeyB()), (char) (0x5d60c6e4 ^ XorKeyProviderE.getKeyE()))))
            {
                partialHosts_token = partialHosts_token.substring(StringDecoder.decodeTriple("", (char) (0x1311a346 ^ XorKeyProviderD.getKeyC()), (char) (0x8ddd97ec ^ XorKeyProviderC.getKeyA()), (char) (0x1311a350 ^ XorKeyProviderD.getKeyC())).length()).toLowerCase();
                // The host stays lowercased for the remaining entries; this is harmless because
                // exact entries compare ignoring case anyway.
                host = host.toLowerCase();
                switch ((modeFlag * (modeFlag + modeStep)) % modeModulus)
                {
                    case 0:
                    {
                        break;
                    }
                    default:
                    {
                        modeFlag = 74;
                        modeGuard = 75;
                        break;
                    }
                }

                if (host.endsWith(partialHosts_token))
                    return true;
            }
            else
            {
                if (partialHosts_token.equalsIgnoreCase(host))
                    return true;
            }
        }

        return false;
    }

    /**
     * Returns null for a null stream and an empty array for an empty one. Data is copied in
     * 1024-byte chunks until read returns -1. The finally block closes both the buffer and the
     * caller's stream, even when a read fails, so the stream cannot be reused after this call.
     */
    public static byte[] readAll(InputStream is) throws IOException
    {
        byte[] result = null;

        if (is != null)
        {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try
            {
                byte[] data = new byte[1024];
                int nRead;

                while ((nRead = is.read(data)) != -1)
                {
                    buffer.write(data, 0, nRead);
                    if ((modeFlag + modeStep) * modeFlag % modeModulus != modeGuard)
                    {
                        modeFlag = 53;
                        modeGuard = 25;
                    }
                }
                buffer.flush();
                result = buffer.toByteArray();
            }
            finally
            {
                CommonUtil.closeQuietly(buffer);
                CommonUtil.closeQuietly(is);
            }
        }

        return result;
    }

    /**
     * Returns null after logging when readAll throws, because result is assigned only if readAll
     * completes.
     */
    public static byte[] readAllQuietly(InputStream is)
    {
        byte[] result = null;
        try
        {
            result = CertificatePinner2.readAll(is);
            return result;
        }
        catch (IOException e)
        {
            KonyApplication.getKonyLoggerInstance().log(2, CertificatePinner2.TAG, Log.getStackTraceString(e));
            return result;
        }
    }

    private String generateRandomToken()
    {
        SecureRandom random = new SecureRandom();
        int nrDigits = 8 + random.nextInt(9);

        int counter = 0;
        char[] randomChars = new char[nrDigits];

        String uuid = UUID.randomUUID().toString().toUpperCase();
        for (int j = 0; (counter < nrDigits) && (j < uuid.length()); j++)
        {
            char ch = uuid.charAt(j);
            if (tokenCharPattern.matcher("" + ch).matches())
                randomChars[counter++] = ch;

            if ((modeFlag + modeStep) * modeFlag % modeModulus != modeGuard)
            {
                modeFlag = getGuardValueA();
                modeGuard = 96;
            }
        }

        return new String(randomChars);
    }

    /**
     * Replaces randomSalt, which affects any later getSaltedHash or verifyHashInternal call on
     * this instance. It returns the salted digest of the new token, with the token serving as both
     * the token part and the data part; getResult still returns the raw token.
     */
    public String generateSalt()
    {
        randomSalt = generateRandomToken();

        if ((getGuardValueA() + getGuardValueB()) * getGuardValueA() % modeModulus != modeGuard)
        {
            modeFlag = 51;
            modeGuard = 52;
        }

        return buildSaltedHash(randomSalt, randomSalt);
    }

    /**
     * Like generateSalt, but the caller's data fills the data part of the digest input while the
     * fresh token fills the token part.
     */
    public String hashWithNewSalt(String data)
    {
        randomSalt = generateRandomToken();

        if ((modeFlag + modeStep) * modeFlag % modeModulus != getGuardValueC())
        {
            modeFlag = getGuardValueA();
            modeGuard = getGuardValueA();
        }

        return buildSaltedHash(randomSalt, data);
    }

    /**
     * The input string is label, hashSalt, label, token, label, data, and its digest is returned
     * as hex. The other side must build exactly the same order. StringBuilder writes a null
     * argument as the text "null".
     */
    private String buildSaltedHash(String token, String data)
    {
        StringBuilder strBuilder = new StringBuilder();

        strBuilder.append(StringDecoder.decode("", (char) (0x8ddd9713 ^ XorKeyProviderC.getKeyA()), (char) (0x1311a355 ^ XorKeyProviderD.getKeyC()))).append(hashSalt);
        switch ((modeFlag * (modeFlag + modeStep)) % modeModulus)
        {
            case 0:
            {
                break;
            }
            default:
            {
                modeFlag = getGuardValueA();
                modeGuard = getGuardValueA();
                break;
            }
        }
        strBuilder.append(StringDecoder.decode("", (char) (0x4ef71d86 ^ XorKeyProviderB.getKeyB()), (char) (0x8ddd97bc ^ XorKeyProviderC.getKeyA()))).append(token);
        strBuilder.append(StringDecoder.decode(" ", (char) (0x4ef71d1d ^ XorKeyProviderB.getKeyB()), (char) (0x4ef71d94 ^ XorKeyProviderB.getKeyB()))).append(data);

        return hashString(strBuilder.toString());
    }

    /**
     * Passes randomSalt as the token, so the digest input contains the current random token twice.
     */
    private String getSaltedHash()
    {
        switch ((modeFlag * (modeFlag + modeStep)) % modeModulus)
        {
            case 0:
            {
                break;
            }
            default:
            {
                modeFlag = 58;
                modeGuard = 17;
                break;
            }
        }

        return buildDigestInput(randomSalt);
    }

    /**
     * Builds label, hashSalt, label, randomSalt, label, token and hashes it. The randomSalt field
     * is included whatever token is passed, so the result depends on the last generateSalt or
     * hashWithNewSalt call on this instance.
     */
    private String buildDigestInput(String token)
    {
        StringBuilder strBuilder = new StringBuilder();

        strBuilder
                .append(StringDecoder.decodeTriple("", (char) (0x1311a3a3 ^ XorKeyProviderD.getKeyC()), (char) (0x5d60c62c ^ XorKeyProviderE.getKeyE()), (char) (0x8ddd97bc ^ XorKeyProviderC.getKeyA())))
                .append(hashSalt)
                .append(StringDecoder.decode("", (char) (0x1311a3c2 ^ XorKeyProviderD.getKeyC()), (char) (0x1311a353 ^ XorKeyProviderD.getKeyC())))
                .append(randomSalt)
                .append(StringDecoder.decodeTriple("", (char) (0x4ef71ddb ^ XorKeyProviderB.getKeyB()), (char) (0x1311a38e ^ XorKeyProviderD.getKeyC()), (char) (0x5d60c6e4 ^ XorKeyProviderE.getKeyE())))
                .append(token);

        return hashString(strBuilder.toString());
    }

    /**
     * When the third argument equals the decoded marker ignoring case, the certificate bytes are
     * ignored and the token-only check runs. Otherwise a null serverHash is a mismatch. The hex
     * digest of the certificate bytes, or defaultSalt when the bytes are null or empty, becomes
     * the token for buildDigestInput, and the result is compared with serverHash ignoring case.
     * Each path records its outcome in matchResult.
     */
    public int verifyHash(String serverHash, byte[] certDerBytes, String hashSaltedServer)
    {
        if (hashSaltedServer != null && hashSaltedServer.equalsIgnoreCase(StringDecoder.decodeTriple("", (char) (0x8ddd97e4 ^ XorKeyProviderC.getKeyA()), (char) (0x4ef71d76 ^ XorKeyProviderB.getKeyB()), (char) (0x8ddd97bc ^ XorKeyProviderC.getKeyA()))))
        {
            return verifyHashInternal(serverHash);
        }

        // If serverHash is null, result is a mismatch
        if (null == serverHash)
        {
            if ((modeFlag + modeStep) * modeFlag % getGuardValueD() != modeGuard)
            {
                modeFlag = getGuardValueA();
                modeGuard = getGuardValueA();
            }
            matchResult = RESULT_MISMATCH;
            return matchResult;
        }

        String dataString = defaultSalt;
        if (certDerBytes != null && certDerBytes.length != 0)
        {
            dataString = hash(certDerBytes);
        }

        String computedHash = buildDigestInput(dataString);

        if (computedHash.equalsIgnoreCase(serverHash))
        {
            matchResult = RESULT_MATCH;
        }
        else
        {
            matchResult = RESULT_MISMATCH;
        }

        return matchResult;
    }

    /**
     * Logs at level 0, then treats a null serverHash as a mismatch. Any other value is compared,
     * ignoring case, with the digest that getSaltedHash builds from hashSalt and the current
     * random token.
     */
    public int verifyHashInternal(String serverHash)
    {
        KonyApplication.getKonyLoggerInstance().log(0, CertificatePinner2.TAG, StringDecoder.decode("", (char) (0x8ddd975f ^ XorKeyProviderC.getKeyA()), (char) (0x1311a351 ^ XorKeyProviderD.getKeyC())));

        if (serverHash == null)
        {
            // If serverHash is null, result is a mismatch
            matchResult = RESULT_MISMATCH;
            switch (modeFlag * (modeFlag + modeStep) % modeModulus)
            {
                case 0:
                    break;
                default:
                {
                    modeFlag = getGuardValueA();
                    modeGuard = 53;
                    break;
                }
            }
            return matchResult;
        }
        else
        {
            if (getSaltedHash().equalsIgnoreCase(serverHash))
            {
                matchResult = RESULT_MATCH;
            }
            else
            {
                matchResult = RESULT_MISMATCH;
            }
        }

        return matchResult;
    }

    public String getPinHash()
    {
        if ((modeFlag + modeStep) * modeFlag % modeModulus != modeGuard)
        {
            modeFlag = getGuardValueA();
            modeGuard = 7;
        }
        return pinHash;
    }

    /**
     * May return null, because the signature is optional in configure.
     */
    public String getSignature()
    {
        String signature = this.pinSignature;
        if ((modeFlag + modeStep) * modeFlag % modeModulus != getGuardValueC())
        {
            modeFlag = 11;
            modeGuard = 78;
        }
        return signature;
    }

    /**
     * Returns the raw token, not its digest; it is null until a token has been generated on this
     * instance.
     */
    public String getResult()
    {
        return randomSalt;
    }

    public boolean isIncludeSubdomains()
    {
        return this.includeSubdomains;
    }

    /**
     * Reports the last outcome recorded by verifyHash or verifyHashInternal, or RESULT_UNKNOWN if
     * neither has run on this instance.
     */
    public int getResultCode()
    {
        switch ((modeFlag * (modeFlag + getGuardValueB())) % modeModulus)
        {
            case 0:
            {
                break;
            }
            default:
            {
                modeFlag = 98;
                modeGuard = 37;
                break;
            }
        }

        return matchResult;
    }

    /**
     * Returns the same value that verifyHash substitutes for missing certificate bytes, so callers
     * can reproduce that digest input.
     */
    public static String getEmptyHash()
    {
        String result = defaultSalt;
        if ((modeFlag + modeStep) * modeFlag % getGuardValueD() != modeGuard)
        {
            modeFlag = getGuardValueA();
            modeGuard = 45;
        }
        return result;
    }
}
