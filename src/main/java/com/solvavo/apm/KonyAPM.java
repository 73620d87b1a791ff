package com.solvavo.apm;

import java.util.ArrayList;

import app.bridge.CharKeyProviderA;
import app.bridge.KeyProviderC;
import app.bridge.StringDecoder;
import app.bridge.XorKeyProviderB;
import app.bridge.XorKeyProviderC;

/**
 * This class is the provider for APM (Application Performance Monitoring) functionalities during app runtime
 */
public final class KonyAPM {

    private static boolean enabled = false;
    public static ArrayList<IKonyAPMProvider> listeners = null;

    /**
     * Gives whether the APM is enabled or not
     *
     * @return True if APM is enabled, False otherwise
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * This method allows to enable/disable APM during app runtime
     *
     * @param enabled True to enable APM, False to disable it
     */
    public static void setEnabled(final boolean enabled) {
        KonyAPM.enabled = enabled;
    }

    /**
     * Used to register a listener which will be notified of APM events during app runtime
     *
     * @param listener Listener which will be notified
     */
    public static void registerListener(final IKonyAPMProvider listener) {
        if(listener == null) {
            return;
        }

        if(listeners == null) {
            listeners = new ArrayList<>();
        }

        listeners.add(listener);
    }

    /**
     * Used to unregister an earlier registered listener
     *
     * @param listener Listener which was registered earlier and to be unregistered
     */
    public static void unregisterListener(final IKonyAPMProvider listener) {
        if(listener == null || listeners == null) {
            return;
        }

        listeners.remove(listener);
    }

    /**
     * Utility to get number of listeners currently registered to receive APM events
     *
     * @return Count of listeners
     */
    public static int getListenerCount() {
        if(listeners != null) {
            return listeners.size();
        }

        return 0;
    }

    public static final String stringConstant1 = StringDecoder.decodeTriple("", (char) (0x4ef71d70 ^ XorKeyProviderB.nextKey()), (char) (0x4ef71dd8 ^ XorKeyProviderB.nextKey()), (char) (0x1311a350 ^ CharKeyProviderA.nextCharKey()));

    public static final String stringConstant2 = StringDecoder.decode("", (char) (0x5d60c623 ^ KeyProviderC.nextKey()), (char) (0x4ef71d97 ^ XorKeyProviderB.nextKey()));

    public static final String stringConstant3 = StringDecoder.decodeTriple("", (char) (0x8ddd977f ^ XorKeyProviderC.nextKey()), (char) (0x8ddd9793 ^ XorKeyProviderC.nextKey()), (char) (0x1311a354 ^ CharKeyProviderA.nextCharKey()));

    public static final String stringConstant4 = StringDecoder.decodeTriple("", (char) (0x4ef71d08 ^ XorKeyProviderB.nextKey()), (char) (0x1311a372 ^ CharKeyProviderA.nextCharKey()), (char) (0x1311a354 ^ CharKeyProviderA.nextCharKey()));

    public static final String stringConstant5 = StringDecoder.decodeTriple("", (char) (0x1311a370 ^ CharKeyProviderA.nextCharKey()), (char) (0x4ef71d79 ^ XorKeyProviderB.nextKey()), (char) (0x1311a355 ^ CharKeyProviderA.nextCharKey()));

    public static final String stringConstant6 = StringDecoder.decodeTriple("", (char) (0x4ef71dbe ^ XorKeyProviderB.nextKey()), (char) (0x1311a300 ^ CharKeyProviderA.nextCharKey()), (char) (0x1311a352 ^ CharKeyProviderA.nextCharKey()));

    public static final String stringConstant7 = StringDecoder.decodeTriple("", (char) (0x1311a3ed ^ CharKeyProviderA.nextCharKey()), (char) (0x4ef71d0a ^ XorKeyProviderB.nextKey()), (char) (0x1311a357 ^ CharKeyProviderA.nextCharKey()));

    public static final String stringConstant8 = StringDecoder.decode("", (char) (0x8ddd972c ^ XorKeyProviderC.nextKey()), (char) (0x5d60c6e4 ^ KeyProviderC.nextKey()));

    public static final String stringConstant9 = StringDecoder.decodeTriple("", (char) (0x8ddd9706 ^ XorKeyProviderC.nextKey()), (char) (0x1311a38f ^ CharKeyProviderA.nextCharKey()), (char) (0x8ddd97b9 ^ XorKeyProviderC.nextKey()));

    public static final String stringConstant10 = StringDecoder.decode("", (char) (0x4ef71d02 ^ XorKeyProviderB.nextKey()), (char) (0x5d60c6eb ^ KeyProviderC.nextKey()));

    public static final String stringConstant11 = StringDecoder.decodeTriple("", (char) (0x4ef71dd7 ^ XorKeyProviderB.nextKey()), (char) (0x5d60c6c5 ^ KeyProviderC.nextKey()), (char) (0x1311a350 ^ CharKeyProviderA.nextCharKey()));

    public static final String stringConstant12 = StringDecoder.decode("", (char) (0x1311a35b ^ CharKeyProviderA.nextCharKey()), (char) (0x5d60c6e3 ^ KeyProviderC.nextKey()));

    public static final String stringConstant13 = StringDecoder.decode("", (char) (0x1311a3dd ^ CharKeyProviderA.nextCharKey()), (char) (0x5d60c6e7 ^ KeyProviderC.nextKey()));

    public static int guardSeed = 84;
    public static int guardIncrement = 1;
    public static int guardModulus = 2;
    public static int guardExpected = 0;

    public static int getBaseOffset() {
        return 0;
    }

    public static int getSmallModulus() {
        return 2;
    }

    public static int getLargeModulus() {
        return 97;
    }
}
