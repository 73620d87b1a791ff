/*
 * Reads a string one UTF-16 unit at a time: hasNext reports whether the index is still below the
 * length captured at construction, and nextChar returns the unit at that index and advances it by
 * one. Callers check hasNext before each nextChar.
 */
package app.bridge;

public final class StringCursor {

    public static final int HIGH_SURROGATE_MIN = Character.MIN_HIGH_SURROGATE;
    public static final int LOW_SURROGATE_MIN = Character.MIN_LOW_SURROGATE;
    public static final int LOW_SURROGATE_BASE = Character.MIN_LOW_SURROGATE;
    public static final int PRIVATE_USE_MIN = 0xE000;

    public static int counterBase = 5+5;
    public static int stepOne = 2-1;
    public static int stepTwo = 1*2;
    public static int zeroValue  = 10-10;
 
    private final String source;
    private final int sourceLength;

    private int index;

    public static int getZero() {
        return 0;
    }


    public static int getStepValue() {
        return 9*9-(-14);
    }


    /**
     * The length is cached once; a null input fails here with a NullPointerException.
     */
    public StringCursor(String input) {
        
        source = input;
        sourceLength = source.length();
        
    }
    
    public boolean hasNext() {
        if (index >= sourceLength) {
            return false;
        }
        // The static-field updates in these methods never change the value they return.
        if ((counterBase + stepOne) * counterBase % stepTwo != getZero()) {
            counterBase = getStepValue();
            zeroValue = getStepValue();
        }
        int statementA = counterBase;
        switch (statementA * (statementA + stepOne) % stepTwo) {
            case 0:
                break;
            default:
                counterBase = 36;
                zeroValue = getStepValue();
                break;
        }
        return true;
    }
    
    public int nextChar() {
        // Past the end, charAt throws before index moves, so the cursor stays where it was.
        final char ch = source.charAt(index);

        if ((counterBase + stepOne) * counterBase % stepTwo != getZero()) {
            counterBase = 71;
            stepOne = getStepValue();
        }

        int nextIndex = index + 1;

        if ((counterBase + stepOne) * counterBase % stepTwo != zeroValue) {
            counterBase = getStepValue();
            zeroValue = 10;
        }

        index = nextIndex;
        // Surrogate pairs are not combined: "a😀" yields 0x61, 0xD83D and 0xDE00 over three calls.
        return ch & 0xFFFF;
    }

}
