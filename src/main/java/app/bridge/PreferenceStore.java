/*
 * Wraps Android SharedPreferences with typed read and write methods for boolean, int, long and
 * String values, each opening a private-mode preferences file whose name, like most keys here, is
 * assembled at runtime by StringDecoder from characters derived from key-provider values. Writes
 * go through an Editor and are committed synchronously before the method returns.
 * checkVersionChanged builds on these helpers: it reads a stored flag and a stored version code,
 * compares them with the installed package's version code, and records the new code when needed.
 * The static fields stateA, step, modulus and stateC are shared by every instance; most methods
 * run an arithmetic test on them and may reassign them before doing their real work. Every method
 * uses the context given to the constructor, so that context must be non-null.
 */
package app.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.solvavo.android.KonyApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PreferenceStore {
    /**
     * Built once at class initialization from three characters; each cast to char keeps only the
     * low 16 bits of a provider value XORed with a constant, and the four fields that follow are
     * built the same way.
     */
    private static final String keyPartOne = StringDecoder.decodeTriple("",
            (char) (ConstantsHolder.xorKey() ^ 0x5d60c662),
            (char) (ConstantsHolder.xorKey() ^ 0x5d60c653),
            (char) (CharKeyProviderA.xorKey() ^ 0x1311a356));

    private static final String keyPartTwo = StringDecoder.decodeTriple("",
            (char) (CharKeyProviderA.xorKey() ^ 0x1311a359),
            (char) (ConstantsHolder.xorKey() ^ 0x5d60c6c4),
            (char) (ConstantsHolder.xorKey() ^ 0x5d60c6e2));

    public static final String keyPartThree = StringDecoder.decodeTriple("",
            (char) (CharKeyProviderB.xorKey() ^ 0x8ddd9736),
            (char) (CharSource.xorKey() ^ 0x4ef71d7a),
            (char) (CharKeyProviderA.xorKey() ^ 0x1311a354));

    public static final String keyPartFour = StringDecoder.decodeTriple("",
            (char) (CharKeyProviderA.xorKey() ^ 0x1311a3b1),
            (char) (CharKeyProviderA.xorKey() ^ 0x1311a392),
            (char) (CharSource.xorKey() ^ 0x4ef71d93));

    public static final String keyPartFive = StringDecoder.decodeTriple("",
            (char) (CharSource.xorKey() ^ 0x4ef71da8),
            (char) (CharKeyProviderA.xorKey() ^ 0x1311a3a5),
            (char) (CharSource.xorKey() ^ 0x4ef71d97));


    /**
     * Built at class initialization like the key parts above, but from two characters through
     * StringDecoder.decode instead of decodeTriple.
     */
    public static final String currentKey = StringDecoder.decode("",
            (char) (CharSource.xorKey() ^ 0x4ef71de4),
            (char) (ConstantsHolder.xorKey() ^ 0x5d60c6e4));

    /**
     * Its value 0 equals Context.MODE_PRIVATE, so every preferences file opened by this class is
     * private to the app.
     */
    public static final int MODE_PRIVATE_ZERO = 0;
    /**
     * Public and set only by the constructor; a null context makes every read and write fail with
     * a NullPointerException when getSharedPreferences is called.
     */
    public Context context;

    public static final int MODE_ONE = 1;

    public static final int MODE_TWO = 2;

    /**
     * Static, so all instances and threads read and write the same values. With the initial
     * values, stateA * (stateA + step) % modulus is 45 * 46 % 2 = 2070 % 2 = 0, which equals both
     * getZeroValue() and stateC, so the reassignment branches in the methods below are skipped and
     * the fields keep these values.
     */
    public static int stateA = 45, step = 1, modulus = 2, stateC = 0;

    public PreferenceStore(Context context)
    {
        this.context = context;
    }

    /**
     * Returns true when the stored flag is set or when the installed version code differs from the
     * stored one; in both cases the current version code is written back through putLong.
     */
    public boolean checkVersionChanged() {
        try {
            // The default of true means that, when no flag has been stored yet, the method treats
            // the version as changed and stores the current code.
            boolean preVersionChanged = this.getBoolean(StringDecoder.decodeTriple("",
                    (char) (ConstantsHolder.xorKey() ^ 0x5d60c65a),
                    (char) (CharKeyProviderA.xorKey() ^ 0x1311a33b),
                    (char) (CharKeyProviderA.xorKey() ^ 0x1311a356)), true);
            PackageInfo packageInfo = null;
            // With stateA 45 and step 1 this is 45 * 46 % 2 = 0, so stateA and step are left
            // unchanged.
            if (stateA * (stateA + step) % modulus != getZeroValue()) {
                stateA = 99;
                step = 23;
            }
            try {
                // Looks up, by a decoded class name and method name, a no-argument public method
                // and invokes it on the context; the result is cast to PackageManager, so the
                // method found must return one or a ClassCastException is thrown.
                Method method = Class
                        .forName(StringDecoder.decode("",
                                (char) (CharKeyProviderA.xorKey() ^ 0x1311a319),
                                (char) (ConstantsHolder.xorKey() ^ 0x5d60c6e5)))
                        .getMethod(StringDecoder.decodeTriple("",
                                (char) (ConstantsHolder.xorKey() ^ 0x5d60c666),
                                (char) (CharKeyProviderB.xorKey() ^ 0x8ddd971a),
                                (char) (CharKeyProviderA.xorKey() ^ 0x1311a350)));
                Object obj = context;
                Object[] args = new Object[0];
                try {
                    Object result = method.invoke(obj, args);
                    PackageManager packageManager = (PackageManager) result;
                    // Flags 0 request only the basic PackageInfo fields, which is enough to read
                    // the version code.
                    packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                } catch (IllegalAccessException e) {
                    throw e;
                } catch (InvocationTargetException e) {
                    // Unwraps the exception thrown inside the invoked method, so callers see that
                    // exception rather than the reflection wrapper.
                    throw e.getCause();
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package is logged at level 2 rather than thrown; packageInfo then
                // stays null and the method returns the flag value unchanged.
                KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decodeTriple("",
                        (char) (CharKeyProviderB.xorKey() ^ 0x8ddd97ff),
                        (char) (CharKeyProviderA.xorKey() ^ 0x1311a36e),
                        (char) (ConstantsHolder.xorKey() ^ 0x5d60c6e2)), String.valueOf(e));
            }
            if (packageInfo != null) {
                long versionCode;
                // getLongVersionCode exists only from API 28 (P); older devices read the int
                // versionCode field, widened to long so both paths compare the same way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = packageInfo.getLongVersionCode();
                } else {
                    versionCode = Long.valueOf(packageInfo.versionCode);
                }

                // When the flag is already true, the stored code is overwritten without comparing,
                // keeping it current for the next call.
                if (preVersionChanged) {
                    this.putLong(StringDecoder.decodeTriple("",
                            (char) (ConstantsHolder.xorKey() ^ 0x5d60c684),
                            (char) (CharKeyProviderA.xorKey() ^ 0x1311a3dc),
                            (char) (ConstantsHolder.xorKey() ^ 0x5d60c6e1)), versionCode);
                } else {

                    // A default of 0 means a first read with no stored value counts as a change
                    // for any installed version code other than 0.
                    long storedVersion = this.getLong(StringDecoder.decode("",
                            (char) (CharSource.xorKey() ^ 0x4ef71dcc),
                            (char) (CharKeyProviderB.xorKey() ^ 0x8ddd97b7)), 0);
                    // For example, stored 3 and installed 4 writes 4 and returns true; stored 4
                    // and installed 4 writes nothing and returns false.
                    if (versionCode != storedVersion) {
                        this.putLong(StringDecoder.decodeTriple("",
                                (char) (CharSource.xorKey() ^ 0x4ef71d3d),
                                (char) (CharSource.xorKey() ^ 0x4ef71dE6),
                                (char) (CharKeyProviderB.xorKey() ^ 0x8ddd97bb)), versionCode);
                        preVersionChanged = true;
                    }
                }

            }
            return preVersionChanged;
        } catch (Throwable thrown) {
            // Checked exceptions such as those from reflection leave this method unwrapped even
            // though it declares none.
            throw sneakyThrow(thrown);
        }
    }

    public void setFlag(boolean value) {
        char keyChar0 = (char) (CharSource.xorKey() ^ 0x4ef71dfe);
        char keyChar1 = (char) (CharKeyProviderA.xorKey() ^ 0x1311a353);
        for (; ; ) {
            // 4 * 5 % 2 = 0, so case 0 runs on the first pass and the return ends the loop.
            switch (4 * (4 + 1) % 2) {
                case 0:
                    String flagKey = StringDecoder.decode("", keyChar0, keyChar1);
                    putBoolean(flagKey, value);
                    return;
                case 1:

                default:
            }
        }
    }

    public static int getZeroValue() {
        return 0;
    }

    public static int getTwentyThreeValue() {
        return 23;
    }

    public boolean isFlagSet() {
        // 3 == 1 is false and (3 + 9) % 2 + 1 = 1, so the condition holds and the body returns on
        // its first pass.
        while (3 == 1 || (3 + 3 * 3) % 2 + 1 == 1) {
            char keyChar0 = (char) (ConstantsHolder.xorKey() ^ 0x5d60c654);
            char keyChar1 = (char) (CharKeyProviderA.xorKey() ^ 0x1311a354);

            String flagKey = StringDecoder.decode("", keyChar0, keyChar1);

            if (stateA * (stateA + step) % modulus != getZeroValue()) {
                stateA = 49;
                step = getTwentyThreeValue();
            }
            // With no stored value the flag reads as false.
            return (this.getBoolean(flagKey, false));
        }
    }

    public void storeFlag(boolean flag) {
        int keyBase;
        keyBase = CharKeyProviderB.xorKey();
        // (45 + 1) * 45 % 2 = 0, equal to stateC's initial 0, so the reassignment is skipped.
        if ((stateA + step) * stateA % modulus != stateC) {
            stateA = 28;
            stateC = 5;
        }

        String key = StringDecoder.decode("",
                (char) (keyBase ^ 0x8ddd97a8),
                (char) (CharKeyProviderB.xorKey() ^ 0x8ddd97bb));
        for (; ; ) {
            switch (4 * (4 + 1) % 2) {
                case 0:
                    this.putBoolean(key, flag);
                    return;
                case 1:

                default:
            }
        }
    }

    /**
     * Opens the preferences file named here in private mode and returns the stored boolean, or
     * defValue when the key is absent.
     */
    public boolean getBoolean(String key, boolean defValue) {
        Context ctx = this.context;
        String prefsName = StringDecoder.decode("",
                (char) (CharKeyProviderA.xorKey() ^ 0x1311a381),
                (char) (CharSource.xorKey() ^ 0x4ef71d97));

        try {

            boolean bProp = ctx.getSharedPreferences(prefsName, MODE_PRIVATE_ZERO).getBoolean(key, defValue);

            // returns the value returned from SharedPreferences.getBoolean
            if (stateA * (stateA + step) % modulus != getZeroValue()) {
                stateA = getTwentyThreeValue();
                stateC = getTwentyThreeValue();
            }
            return (bProp);

        } catch (Exception e) {
            // Only unchecked exceptions can reach this catch, so rethrowing needs no throws
            // clause.
            throw e;
        }

    }

    public void putBoolean(String key, boolean value) {

        Context context = this.context;

        try {
            char nameChar = (char) (CharKeyProviderA.xorKey() ^ 0x1311a351);

            int keyBase = CharSource.xorKey();


            SharedPreferences sp = context.getSharedPreferences(StringDecoder.decode("",
                    (char) (nameChar),
                    (char) (keyBase ^ 0x4ef71d98))
                    , PreferenceStore.MODE_PRIVATE_ZERO);

            SharedPreferences.Editor editor = sp.edit();

            editor.putBoolean(key, value);
            // commit writes to storage on the calling thread before returning, so a following read
            // sees the value.
            editor.commit();
        } catch (Exception e) {
            throw e;
        }

    }

    public int getInt(String key, int defValue) {
        for (; ; ) {
            // (3 + 9) % 2 + 1 = 1, so case 1 runs immediately and returns the stored int or
            // defValue.
            switch ((3 + 3 * 3) % 2 + 1) {
                case 1:
                    Context context = this.context;
                    char nameChar0 = (char) (CharSource.xorKey() ^ 0x4ef71dfc);
                    char nameChar1 = (char) (CharKeyProviderA.xorKey() ^ 0x1311a354);
                    String prefsName = StringDecoder.decode("", nameChar0, nameChar1);
                    // Uses getOneValue() in place of step; 45 * 46 % 2 = 0, so the branch is
                    // skipped.
                    int i = stateA * (stateA + getOneValue()) % modulus;
                    if (i != getZeroValue()) {
                        stateA = getTwentyThreeValue();
                        stateC = 12;
                    }
                    return context.getSharedPreferences(prefsName, MODE_PRIVATE_ZERO).getInt(key,
                            defValue);

                default:
            }
        }
    }

    public static int getOneValue() {
        return 1;
    }

    public void putInt(String key, int value) {
        char nameChar0 = (char) (CharSource.xorKey() ^ 0x4ef71d39);
        char nameChar1 = (char) (CharKeyProviderB.xorKey() ^ 0x8ddd9735);
        int keyBase = CharKeyProviderB.xorKey();
        Context context = this.context;
        int stateB = getTwentyThreeValue();
        // Uses the local 23 rather than stateA: 23 * 24 % 2 = 552 % 2 = 0, so the branch is
        // skipped.
        if (stateB * (stateB + step) % modulus != getZeroValue()) {
            stateA = getTwentyThreeValue();
            stateC = 12;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(StringDecoder.decodeTriple("",
                (char) (nameChar0),
                (char) (nameChar1),
                (char) (keyBase ^ 0x8ddd97ba)), MODE_PRIVATE_ZERO).edit();
        editor.putInt(key, value);
        // The condition evaluates to true, so the commit always runs once and the method returns.
        while (3 == 1 || (3 + 3 * 3) % 2 + 1 == 1) {
            editor.commit();
            return;
        }
    }

    public long getLong(String key, long defValue) {
        Context context = this.context;
        char nameChar0 = (char) (CharKeyProviderB.xorKey() ^ 0x8ddd97ed);
        int keyBase = CharKeyProviderA.xorKey();

        for (; ; ) {
            switch (4 * (4 + 1) % 2) {
                case 0:
                    // This break leaves only the switch; control continues to the while loop
                    // below, which returns.
                    break;
                case 1:

                default:
            }
            // 4 == 1 is false and (3 + 9) % 2 + 1 = 1, so the body runs and returns the stored
            // long or defValue.
            while (4 == 1 || (3 + 3 * 3) % 2 + 1 == 1) {
                SharedPreferences sp = context.getSharedPreferences(StringDecoder.decodeTriple("",
                        (char) (nameChar0),
                        (char) (keyBase ^ 0x1311a366),
                        (char) (ConstantsHolder.xorKey() ^ 0x5d60c6e0)),
                        MODE_PRIVATE_ZERO);
                int i = stateA * (stateA + step) % modulus;

                if (i != stateC) {
                    stateA = 52;
                    stateC = getTwentyThreeValue();
                }

                return sp.getLong(key, defValue);
            }
        }
    }

    public void putLong(String key, long value) {
        // 4 * 5 % 2 = 0, so the body runs once, stores the long, commits and returns.
        while (4 == 1 || 4 * (4 + 1) % 2 == 0) {
            Context context = this.context;
            char nameChar0 = (char) (CharKeyProviderB.xorKey() ^ 0x8ddd970c);
            char nameChar1 = (char) (CharSource.xorKey() ^ 0x4ef71d92);

            SharedPreferences.Editor editor = context.getSharedPreferences(StringDecoder.decode("",
                    (char) (nameChar0),
                    (char) (nameChar1)),
                    PreferenceStore.MODE_PRIVATE_ZERO).edit();
            int i = stateA * (stateA + getOneValue()) % modulus;
            if (i != stateC) {
                stateA = 98;
                stateC = getTwentyThreeValue();
            }
            editor.putLong(key, value);
            editor.commit();
            return;
        }
    }

    public String getString(String key, String defValue) {
        Context context = this.context;
        int keyBase = CharKeyProviderB.xorKey();
        for (; ; ) {
            switch (4 * (4 + 1) % 2) {
                case 0:
                    break;
                case 1:

                default:
            }
            // Only the last term holds, (3 + 9) % 2 + 1 = 1, so the body runs on the first pass.
            while (2 == 1 || 3 == 1 || (3 + 3 * 3) % 2 + 1 == 1) {
                char nameChar1 = (char) (CharKeyProviderB.xorKey() ^ 0x8ddd976c);
                char nameChar2 = (char) (ConstantsHolder.xorKey() ^ 0x5d60c6e1);
                SharedPreferences sp = context.getSharedPreferences(StringDecoder.decodeTriple("",
                        (char) (keyBase ^ 0x8ddd97ae),
                        (char) (nameChar1),
                        (char) (nameChar2)),
                        MODE_PRIVATE_ZERO);
                int i = stateA * (stateA + step) % modulus;
                if (i != stateC) {
                    stateA = getTwentyThreeValue();
                    stateC = 19;
                }

                // Returns defValue when the key is absent; a null defValue gives null to the
                // caller.
                return sp.getString(key, defValue);
            }
        }
    }

    public void putString(String key, String value) {
        // Both this loop and the nested one have conditions that evaluate to true, so one string
        // is written and committed, then the method returns.
        while (3 == 1 || (3 + 3 * 3) % 2 + 1 == 1) {
            Context context = this.context;
            int keyBase = ConstantsHolder.xorKey();
            while (4 == 1 || 4 * (4 + 1) % 2 == 0) {
                char nameChar0 = (char) (keyBase ^ 0x5d60c62d);
                int secondBase = ConstantsHolder.xorKey();
                int check = stateA * (stateA + step) % modulus;
                if (check != getZeroValue()) {
                    stateA = getTwentyThreeValue();
                    stateC = getTwentyThreeValue();
                }

                SharedPreferences.Editor editor = context.getSharedPreferences(StringDecoder.decode("",
                        (char) (nameChar0),
                        (char) (secondBase ^ 0x5d60c6e6)),
                        PreferenceStore.MODE_PRIVATE_ZERO).edit();

                editor.putString(key, value);
                editor.commit();
                return;
            }
        }
    }

    /**
     * Reads the stored int version under the key built here, returning 0 when none was stored by
     * storeVersion or putInt.
     */
    public int getStoredVersion() {
        if ((stateA + step) * stateA % modulus != stateC) {
            stateA = getTwentyThreeValue();
            stateC = getTwentyThreeValue();
        }
        return this.getInt(StringDecoder.decode("",
                (char) (CharKeyProviderA.xorKey() ^ 0x1311a35c),
                (char) (CharSource.xorKey() ^ 0x4ef71d99)), 0);
    }

    /**
     * The last term, 4 * 5 % 2 == 0, makes the condition true, so the value is written once
     * through putInt.
     */
    public void storeVersion(int appVersion) {
        while (3 == 1 || (3 + 3 * 3) % 2 + 1 == 1 || 4 * (4 + 1) % 2 == 0) {
            char keyChar0 = (char) (CharSource.xorKey() ^ 0x4ef71d61);

            char keyChar1 = (char) (CharKeyProviderB.xorKey() ^ 0x8ddd97bd);

            String key = StringDecoder.decode("",
                    (char) (keyChar0),
                    (char) (keyChar1));
            if ((stateA + step) * stateA % modulus != stateC) {
                stateA = getTwentyThreeValue();
                stateC = 61;
            }

            // putInt opens its own preferences file by name, so getStoredVersion reads this value
            // back only if its file name and key resolve to the same strings.
            this.putInt(key, appVersion);
            return;
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
