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

public class CertificatePinner2 {

    private static String TAG;
    private String hashAlgorithm = null;
    private String hashSalt = null;
    private String pinHash = null;
    private String pinSignature = null;
    private boolean includeSubdomains = false;
    private ArrayList<String> hosts = new ArrayList<String>(10);
    private String randomSalt = null;

    public static final String headerPrefix;
    public static final String pairSeparator;
    public static final String valueSeparator;
    public static final String trailerSuffix;
    public static final String hexDigits;
    public static final String closingText;

    private static CertificatePinner2 sInstance;
    private static String defaultSalt;

    public static final int RESULT_UNKNOWN = 0;
    public static final int RESULT_MATCH = 1;
    public static final int RESULT_MISMATCH = 2;

    private int matchResult = 0;
    private static Pattern labelPattern;
    public static final char[] hexDigitChars;
    private static Pattern tokenCharPattern;

    // State read and updated by the consistency checks throughout this class
    public static int modeFlag = 25;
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

    private static String[] getAlgorithmNames()
    {
        int ModeUtil_length = 4;
        String[] ModeUtil_list = new String[ModeUtil_length];
        ModeUtil_list[0] = StringDecoder.decodeTriple("", (char) (0x1311a397 ^ XorKeyProviderD.getKeyC()), (char) (0x8ddd970e ^ XorKeyProviderC.getKeyA()), (char) (0x8ddd97b8 ^ XorKeyProviderC.getKeyA()));
        if ((modeFlag + modeStep) * modeFlag % modeModulus != modeGuard)
        {
            modeFlag = 54;
            modeGuard = getGuardValueA();
        }
        ModeUtil_list[1] = StringDecoder.decodeTriple("", (char) (0x4ef71d00 ^ XorKeyProviderB.getKeyB()), (char) (0x8ddd97c8 ^ XorKeyProviderC.getKeyA()), (char) (0x1311a354 ^ XorKeyProviderD.getKeyC()));
        ModeUtil_list[2] = StringDecoder.decode("", (char) (0x1311a360 ^ XorKeyProviderD.getKeyC()), (char) (0x4ef71d90 ^ XorKeyProviderB.getKeyB()));
        ModeUtil_list[3] = StringDecoder.decode("", (char) (0x4ef71d70 ^ XorKeyProviderB.getKeyB()), (char) (0x8ddd97be ^ XorKeyProviderC.getKeyA()));
        return ModeUtil_list;
    }

    public static int getGuardValueA()
    {
        return 63;
    }

    public static CertificatePinner2 copyInstance()
    {
        if (sInstance == null)
        {
            return null;
        }

        CertificatePinner2 ModeUtil_cloneObj = new CertificatePinner2();

        ModeUtil_cloneObj.hashAlgorithm = new String(sInstance.hashAlgorithm);
        ModeUtil_cloneObj.hashSalt = new String(sInstance.hashSalt);
        ModeUtil_cloneObj.pinHash = new String(sInstance.pinHash);

        String ModeUtil_signature;
        if (sInstance.pinSignature != null)
        {
            ModeUtil_signature = new String(sInstance.pinSignature);
            if ((modeFlag + getGuardValueB()) * modeFlag % modeModulus != modeGuard)
            {
                modeFlag = 14;
                modeGuard = 66;
            }
        }
        else
        {
            ModeUtil_signature = null;
        }
        ModeUtil_cloneObj.pinSignature = ModeUtil_signature;

        ModeUtil_cloneObj.includeSubdomains = sInstance.includeSubdomains;
        ModeUtil_cloneObj.hosts = (ArrayList<String>) sInstance.hosts.clone();
        return ModeUtil_cloneObj;
    }

    public static int getGuardValueB()
    {
        return 1;
    }

    public static void configure(Object[] args)
    {
        if (args == null || args.length <= 0 || !(args[0] instanceof LuaTable))
        {
            throw new LuaError(101, StringDecoder.decode("", (char) (0x8ddd97af ^ XorKeyProviderC.getKeyA()), (char) (0x4ef71d97 ^ XorKeyProviderB.getKeyB())), StringDecoder.decode("", (char) (0x8ddd97f7 ^ XorKeyProviderC.getKeyA()), (char) (0x8ddd97be ^ XorKeyProviderC.getKeyA())));
        }

        LuaTable ModeUtil_argTable = (LuaTable) args[0];

        Object ModeUtil_curHashAlgorithm = ModeUtil_argTable.getTable(StringDecoder.decode("", (char) (0x1311a363 ^ XorKeyProviderD.getKeyC()), (char) (0x8ddd97bb ^ XorKeyProviderC.getKeyA())));

        if (ModeUtil_curHashAlgorithm == LuaNil.nil)
        {
            throw new LuaError(101, StringDecoder.decode("", (char) (0x1311a35e ^ XorKeyProviderD.getKeyC()), (char) (0x1311a352 ^ XorKeyProviderD.getKeyC())), StringDecoder.decodeTriple("", (char) (0x4ef71d6e ^ XorKeyProviderB.getKeyB()), (char) (0x8ddd97f1 ^ XorKeyProviderC.getKeyA()), (char) (0x5d60c6e7 ^ XorKeyProviderE.getKeyE())));
        }

        Object ModeUtil_curHashSalt = ModeUtil_argTable.getTable(StringDecoder.decode("", (char) (0x4ef71d78 ^ XorKeyProviderB.getKeyB()), (char) (0x4ef71d94 ^ XorKeyProviderB.getKeyB())));

        if (ModeUtil_curHashSalt == LuaNil.nil)
        {
            throw new LuaError(101, StringDecoder.decodeTriple("", (char) (0x1311a3d2 ^ XorKeyProviderD.getKeyC()), (char) (0x4ef71d32 ^ XorKeyProviderB.getKeyB()), (char) (0x1311a353 ^ XorKeyProviderD.getKeyC())), StringDecoder.decode("", (char) (0x4ef71db1 ^ XorKeyProviderB.getKeyB()), (char) (0x5d60c6e2 ^ XorKeyProviderE.getKeyE())));
        }

        Object ModeUtil_curPinHash = ModeUtil_argTable.getTable(StringDecoder.decodeTriple("", (char) (0x5d60c601 ^ XorKeyProviderE.getKeyE()), (char) (0x1311a30f ^ XorKeyProviderD.getKeyC()), (char) (0x4ef71d94 ^ XorKeyProviderB.getKeyB())));

        if (ModeUtil_curPinHash == LuaNil.nil)
        {
            throw new LuaError(101, StringDecoder.decode("", (char) (0x5d60c62b ^ XorKeyProviderE.getKeyE()), (char) (0x1311a354 ^ XorKeyProviderD.getKeyC())), StringDecoder.decode("", (char) (0x1311a3ad ^ XorKeyProviderD.getKeyC()), (char) (0x5d60c6eb ^ XorKeyProviderE.getKeyE())));
        }

        // Optional
        Object ModeUtil_curPinSignature = ModeUtil_argTable.getTable(StringDecoder.decode("", (char) (0x4ef71d40 ^ XorKeyProviderB.getKeyB()), (char) (0x5d60c6e7 ^ XorKeyProviderE.getKeyE())));

        Object ModeUtil_curPinSubdomains = ModeUtil_argTable.getTable(StringDecoder.decode("", (char) (0x5d60c630 ^ XorKeyProviderE.getKeyE()), (char) (0x4ef71d91 ^ XorKeyProviderB.getKeyB())));

        if (ModeUtil_curPinSubdomains == LuaNil.nil)
        {
            throw new LuaError(101, StringDecoder.decodeTriple("", (char) (0x1311a345 ^ XorKeyProviderD.getKeyC()), (char) (0x5d60c608 ^ XorKeyProviderE.getKeyE()), (char) (0x1311a357 ^ XorKeyProviderD.getKeyC())), StringDecoder.decodeTriple("", (char) (0x5d60c645 ^ XorKeyProviderE.getKeyE()), (char) (0x1311a3b2 ^ XorKeyProviderD.getKeyC()), (char) (0x4ef71d92 ^ XorKeyProviderB.getKeyB())));
        }

        Object ModeUtil_curPinHosts = ModeUtil_argTable.getTable(StringDecoder.decode("", (char) (0x1311a3b0 ^ XorKeyProviderD.getKeyC()), (char) (0x5d60c6e1 ^ XorKeyProviderE.getKeyE())));

        CertificatePinner2 ModeUtil_newInstance = new CertificatePinner2();

        // 1: Get the Hash Algorithm
        if (ModeUtil_curHashAlgorithm instanceof String)
        {
            ModeUtil_curHashAlgorithm = ModeUtil_curHashAlgorithm.toString().trim();

            // One algorithm name is refused on SDK versions below 21
            if (((String) ModeUtil_curHashAlgorithm).equalsIgnoreCase(StringDecoder.decodeTriple("", (char) (0x8ddd9778 ^ XorKeyProviderC.getKeyA()), (char) (0x5d60c623 ^ XorKeyProviderE.getKeyE()), (char) (0x4ef71d91 ^ XorKeyProviderB.getKeyB()))) && KonyMain.mSDKVersion < 21)
            {
                if ((getGuardValueA() + modeStep) * getGuardValueA() % modeModulus != getGuardValueC())
                {
                    modeFlag = getGuardValueA();
                    modeGuard = getGuardValueA();
                }
                throw new LuaError(100, StringDecoder.decode("", (char) (0x1311a348 ^ XorKeyProviderD.getKeyC()), (char) (0x1311a356 ^ XorKeyProviderD.getKeyC())), StringDecoder.decodeTriple("", (char) (0x8ddd97ac ^ XorKeyProviderC.getKeyA()), (char) (0x4ef71d9a ^ XorKeyProviderB.getKeyB()), (char) (0x8ddd97bb ^ XorKeyProviderC.getKeyA())));
            }

            for (String ModeUtil_name : getAlgorithmNames())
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

                if (((String) ModeUtil_curHashAlgorithm).equalsIgnoreCase(ModeUtil_name))
                {
                    ModeUtil_newInstance.hashAlgorithm = ModeUtil_name;
                    break;
                }
            }

            if (ModeUtil_newInstance.hashAlgorithm == null)
                throw new LuaError(100, StringDecoder.decode("", (char) (0x4ef71dff ^ XorKeyProviderB.getKeyB()), (char) (0x5d60c6e1 ^ XorKeyProviderE.getKeyE())), StringDecoder.decode("", (char) (0x4ef71d43 ^ XorKeyProviderB.getKeyB()), (char) (0x8ddd97be ^ XorKeyProviderC.getKeyA())));

            try
            {
                MessageDigest.getInstance(ModeUtil_newInstance.hashAlgorithm);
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
        if (ModeUtil_curHashSalt instanceof String)
        {
            ModeUtil_curHashSalt = ModeUtil_curHashSalt.toString().trim();
            if (((String) ModeUtil_curHashSalt).length() > 1024)
            {
                ModeUtil_curHashSalt = ((String) ModeUtil_curHashSalt).substring(0, 1024);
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

            ModeUtil_newInstance.hashSalt = (String) ModeUtil_curHashSalt;
        }
        else
        {
            throw new LuaError(100, StringDecoder.decode("", (char) (0x5d60c658 ^ XorKeyProviderE.getKeyE()), (char) (0x8ddd97be ^ XorKeyProviderC.getKeyA())), StringDecoder.decode("", (char) (0x5d60c6a1 ^ XorKeyProviderE.getKeyE()), (char) (0x8ddd97b9 ^ XorKeyProviderC.getKeyA())));
        }

        if (ModeUtil_curPinHash instanceof String)
        {
            ModeUtil_curPinHash = ModeUtil_curPinHash.toString().trim();

            if (64 < ((String) ModeUtil_curPinHash).length())
                ModeUtil_curPinHash = ((String) ModeUtil_curPinHash).substring(0, 64);
            else if (((String) ModeUtil_curPinHash).equals(""))
                throw new LuaError(100, StringDecoder.decodeTriple("", (char) (0x8ddd9745 ^ XorKeyProviderC.getKeyA()), (char) (0x8ddd97d7 ^ XorKeyProviderC.getKeyA()), (char) (0x1311a350 ^ XorKeyProviderD.getKeyC())), StringDecoder.decodeTriple("", (char) (0x4ef71d9f ^ XorKeyProviderB.getKeyB()), (char) (0x8ddd973a ^ XorKeyProviderC.getKeyA()), (char) (0x4ef71d96 ^ XorKeyProviderB.getKeyB())));

            ModeUtil_newInstance.pinHash = (String) ModeUtil_curPinHash;

            if (ModeUtil_curPinSignature instanceof String)
            {
                ModeUtil_curPinSignature = ModeUtil_curPinSignature.toString().trim();

                if (((String) ModeUtil_curPinSignature).length() > 64)
                    ModeUtil_curPinSignature = ((String) ModeUtil_curPinSignature).substring(0, 64);

                if (!((String) ModeUtil_curPinSignature).equals(""))
                    ModeUtil_newInstance.pinSignature = (String) ModeUtil_curPinSignature;
            }

            if (ModeUtil_curPinSubdomains instanceof Boolean)
            {
                ModeUtil_newInstance.includeSubdomains = (Boolean) ModeUtil_curPinSubdomains;
            }
            else
            {
                throw new LuaError(100, StringDecoder.decode("", (char) (0x8ddd971e ^ XorKeyProviderC.getKeyA()), (char) (0x5d60c6e4 ^ XorKeyProviderE.getKeyE())), StringDecoder.decodeTriple("", (char) (0x8ddd970e ^ XorKeyProviderC.getKeyA()), (char) (0x1311a3a6 ^ XorKeyProviderD.getKeyC()), (char) (0x5d60c6e1 ^ XorKeyProviderE.getKeyE())));
            }

            // Validation of the Pin Hosts
            if (ModeUtil_curPinHosts instanceof LuaTable)
            {
                for (Object pinHost : ((LuaTable) ModeUtil_curPinHosts).list)
                {
                    if (pinHost instanceof String)
                    {
                        pinHost = pinHost.toString().trim();

                        if (((String) pinHost).equals(""))
                            throw new LuaError(100, StringDecoder.decode("", (char) (0x1311a3c3 ^ XorKeyProviderD.getKeyC()), (char) (0x4ef71d99 ^ XorKeyProviderB.getKeyB())), StringDecoder.decode("", (char) (0x4ef71dca ^ XorKeyProviderB.getKeyB()), (char) (0x4ef71d98 ^ XorKeyProviderB.getKeyB())));

                        if (!isValidPattern((String) pinHost))
                            throw new LuaError(100, StringDecoder.decodeTriple("", (char) (0x8ddd97c3 ^ XorKeyProviderC.getKeyA()), (char) (0x8ddd976c ^ XorKeyProviderC.getKeyA()), (char) (0x4ef71d93 ^ XorKeyProviderB.getKeyB())), StringDecoder.decodeTriple("", (char) (0x5d60c6a6 ^ XorKeyProviderE.getKeyE()), (char) (0x4ef71d86 ^ XorKeyProviderB.getKeyB()), (char) (0x5d60c6e3 ^ XorKeyProviderE.getKeyE())) + (String) pinHost);

                        ModeUtil_newInstance.hosts.add((String) pinHost);
                    }
                    else
                    {
                        throw new LuaError(100, StringDecoder.decode("", (char) (0x4ef71db1 ^ XorKeyProviderB.getKeyB()), (char) (0x8ddd97be ^ XorKeyProviderC.getKeyA())), StringDecoder.decodeTriple("", (char) (0x8ddd978d ^ XorKeyProviderC.getKeyA()), (char) (0x1311a386 ^ XorKeyProviderD.getKeyC()), (char) (0x5d60c6e6 ^ XorKeyProviderE.getKeyE())) + pinHost);
                    }
                }
            }
            else if (ModeUtil_curPinHosts != LuaNil.nil)
            {
                throw new LuaError(100, StringDecoder.decode("", (char) (0x8ddd97b8 ^ XorKeyProviderC.getKeyA()), (char) (0x8ddd97b7 ^ XorKeyProviderC.getKeyA())), StringDecoder.decode("", (char) (0x1311a396 ^ XorKeyProviderD.getKeyC()), (char) (0x8ddd97b7 ^ XorKeyProviderC.getKeyA())));
            }

            sInstance = ModeUtil_newInstance;
            return;
        }
        else
        {
            throw new LuaError(100, StringDecoder.decode("", (char) (0x5d60c648 ^ XorKeyProviderE.getKeyE()), (char) (0x4ef71d94 ^ XorKeyProviderB.getKeyB())), StringDecoder.decodeTriple("", (char) (0x8ddd975b ^ XorKeyProviderC.getKeyA()), (char) (0x5d60c6d5 ^ XorKeyProviderE.getKeyE()), (char) (0x5d60c6e0 ^ XorKeyProviderE.getKeyE())));
        }
    }

    public static int getGuardValueC()
    {
        return 0;
    }

    public static void reset()
    {
        if ((modeFlag + modeStep) * modeFlag % modeModulus != modeGuard)
        {
            modeFlag = 7;
            modeGuard = getGuardValueA();
        }
        sInstance = null;
    }

    private static boolean isValidHost(String hostname)
    {
        String[] ModeUtil_tokens = hostname.split(StringDecoder.decodeTriple("", (char) (0x4ef71d7b ^ XorKeyProviderB.getKeyB()), (char) (0x8ddd9748 ^ XorKeyProviderC.getKeyA()), (char) (0x4ef71d93 ^ XorKeyProviderB.getKeyB())));

        // Must contain at least two tokens
        if (ModeUtil_tokens.length <= 1)
            return false;

        for (String token : ModeUtil_tokens)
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

    private static String toHex(byte[] digest)
    {
        char[] ModeUtil_buff = new char[digest.length * 2];
        int ModeUtil_c = 0;
        for (int ModeUtil_i = 0; ModeUtil_i < digest.length; ModeUtil_i++)
        {
            int ModeUtil_b = digest[ModeUtil_i] & 0xff;
            ModeUtil_buff[ModeUtil_c++] = hexDigitChars[ModeUtil_b >>> 4];

            if ((modeFlag + getGuardValueB()) * modeFlag % modeModulus != modeGuard)
            {
                modeFlag = 93;
                modeGuard = 12;
            }

            ModeUtil_buff[ModeUtil_c++] = hexDigitChars[ModeUtil_b & 0x0f];
        }

        return new String(ModeUtil_buff);
    }

    public String hash(byte[] data)
    {
        try
        {
            MessageDigest ModeUtil_message = MessageDigest.getInstance(hashAlgorithm);
            ModeUtil_message.update(data);

            byte[] ModeUtil_hash = ModeUtil_message.digest();

            return toHex(ModeUtil_hash);
        }
        catch (NoSuchAlgorithmException e)
        {
            String ModeUtil_trace = Log.getStackTraceString(e);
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
            KonyApplication.getKonyLoggerInstance().log(2, CertificatePinner2.TAG, ModeUtil_trace);
            return null;
        }
    }

    public static int getGuardValueD()
    {
        return 2;
    }

    public String hashString(String data)
    {
        if ((getGuardValueA() + modeStep) * getGuardValueA() % modeModulus != modeGuard)
        {
            modeFlag = 10;
            modeGuard = 74;
        }

        String ModeUtil_hashString = null;

        try
        {
            return hash(data.getBytes(StringDecoder.decode("", (char) (0x8ddd97d0 ^ XorKeyProviderC.getKeyA()), (char) (0x5d60c6e5 ^ XorKeyProviderE.getKeyE()))));
        }
        catch (UnsupportedEncodingException e)
        {
            KonyApplication.getKonyLoggerInstance().log(2, CertificatePinner2.TAG, Log.getStackTraceString(e));
        }

        return ModeUtil_hashString;
    }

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

    public static byte[] readAllQuietly(InputStream is)
    {
        byte[] ModeUtil_result = null;
        try
        {
            ModeUtil_result = CertificatePinner2.readAll(is);
            return ModeUtil_result;
        }
        catch (IOException e)
        {
            KonyApplication.getKonyLoggerInstance().log(2, CertificatePinner2.TAG, Log.getStackTraceString(e));
            return ModeUtil_result;
        }
    }

    private String generateRandomToken()
    {
        SecureRandom ModeUtil_random = new SecureRandom();
        int ModeUtil_nrDigits = 8 + ModeUtil_random.nextInt(9);

        int ModeUtil_counter = 0;
        char[] ModeUtil_randomChars = new char[ModeUtil_nrDigits];

        String ModeUtil_uuid = UUID.randomUUID().toString().toUpperCase();
        for (int ModeUtil_j = 0; (ModeUtil_counter < ModeUtil_nrDigits) && (ModeUtil_j < ModeUtil_uuid.length()); ModeUtil_j++)
        {
            char ModeUtil_ch = ModeUtil_uuid.charAt(ModeUtil_j);
            if (tokenCharPattern.matcher("" + ModeUtil_ch).matches())
                ModeUtil_randomChars[ModeUtil_counter++] = ModeUtil_ch;

            if ((modeFlag + modeStep) * modeFlag % modeModulus != modeGuard)
            {
                modeFlag = getGuardValueA();
                modeGuard = 96;
            }
        }

        return new String(ModeUtil_randomChars);
    }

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

    private String buildSaltedHash(String token, String data)
    {
        StringBuilder ModeUtil_strBuilder = new StringBuilder();

        ModeUtil_strBuilder.append(StringDecoder.decode("", (char) (0x8ddd9713 ^ XorKeyProviderC.getKeyA()), (char) (0x1311a355 ^ XorKeyProviderD.getKeyC()))).append(hashSalt);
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
        ModeUtil_strBuilder.append(StringDecoder.decode("", (char) (0x4ef71d86 ^ XorKeyProviderB.getKeyB()), (char) (0x8ddd97bc ^ XorKeyProviderC.getKeyA()))).append(token);
        ModeUtil_strBuilder.append(StringDecoder.decode(" ", (char) (0x4ef71d1d ^ XorKeyProviderB.getKeyB()), (char) (0x4ef71d94 ^ XorKeyProviderB.getKeyB()))).append(data);

        return hashString(ModeUtil_strBuilder.toString());
    }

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

    private String buildDigestInput(String token)
    {
        StringBuilder ModeUtil_strBuilder = new StringBuilder();

        ModeUtil_strBuilder
                .append(StringDecoder.decodeTriple("", (char) (0x1311a3a3 ^ XorKeyProviderD.getKeyC()), (char) (0x5d60c62c ^ XorKeyProviderE.getKeyE()), (char) (0x8ddd97bc ^ XorKeyProviderC.getKeyA())))
                .append(hashSalt)
                .append(StringDecoder.decode("", (char) (0x1311a3c2 ^ XorKeyProviderD.getKeyC()), (char) (0x1311a353 ^ XorKeyProviderD.getKeyC())))
                .append(randomSalt)
                .append(StringDecoder.decodeTriple("", (char) (0x4ef71ddb ^ XorKeyProviderB.getKeyB()), (char) (0x1311a38e ^ XorKeyProviderD.getKeyC()), (char) (0x5d60c6e4 ^ XorKeyProviderE.getKeyE())))
                .append(token);

        return hashString(ModeUtil_strBuilder.toString());
    }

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

        String ModeUtil_dataString = defaultSalt;
        if (certDerBytes != null && certDerBytes.length != 0)
        {
            ModeUtil_dataString = hash(certDerBytes);
        }

        String ModeUtil_computedHash = buildDigestInput(ModeUtil_dataString);

        if (ModeUtil_computedHash.equalsIgnoreCase(serverHash))
        {
            matchResult = RESULT_MATCH;
        }
        else
        {
            matchResult = RESULT_MISMATCH;
        }

        return matchResult;
    }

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

    public String getSignature()
    {
        String ModeUtil_signature = this.pinSignature;
        if ((modeFlag + modeStep) * modeFlag % modeModulus != getGuardValueC())
        {
            modeFlag = 11;
            modeGuard = 78;
        }
        return ModeUtil_signature;
    }

    public String getResult()
    {
        return randomSalt;
    }

    public boolean isIncludeSubdomains()
    {
        return this.includeSubdomains;
    }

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

    public static String getEmptyHash()
    {
        String ModeUtil_result = defaultSalt;
        if ((modeFlag + modeStep) * modeFlag % getGuardValueD() != modeGuard)
        {
            modeFlag = getGuardValueA();
            modeGuard = 45;
        }
        return ModeUtil_result;
    }
}
