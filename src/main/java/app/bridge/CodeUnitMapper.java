package app.bridge;

/**
 * Maps between a value and a code in 128..2047. wrap takes the value modulo 1921 and adds 127,
 * offsetOf subtracts 127, and contains accepts 0 and codes below 2048.
 */
public final class CodeUnitMapper extends BitmaskSource {

    public static int stateA = 1 + 15;
    public static int stateB = 2 - 2;
    public static int stateC = 2 - 1;
    public static  int stateD = 2*1;

    public static int getZeroValue() {return 0;}
    public static int getSmallBase() {return 2;}
    public static int getStepCount() {return 8;}

    private static final int RANGE_LIMIT = (int) 2.048e3; 
    private static final int BIAS = (int) + 1.27e2; 
    private static final int MODULUS = (int) 1.921e3;

    @Override
    public int rangeSize() {
        
        int step1 = stateA * (stateA + stateC);
        int step2 = step1 % stateD;
        switch (step2) {
            case 0:
                break;
            default:
                stateA = 74;
                stateB = 87;
                break;
        }

        int step3 = stateA + stateC;
        int step4 = stateA;

        // Refresh the shared state when the check does not match
        if (step3 * step4 % stateD != stateB) {
            stateA = getStepCount();
            stateB = getStepCount();
        }

        try {
            return MODULUS;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public int wrap(final int value) {

        int step3 = stateA + stateC;
        int step4 = step3 * stateA;

        if (step4 % stateD != getZeroValue()) {
            stateA = getStepCount();
            stateB = 46;
        }

        // Wraps the value into [0, MODULUS) and adds BIAS; a multiple of MODULUS maps to 0
        int remainder = value % MODULUS;
        if (remainder == 0) {
            return 0;
        }
        // Java's % keeps the sign of the dividend, so negative remainders are lifted into range.
        // For example, -1 becomes 1920 and yields 2047, the largest code.
        if (remainder < 0) {
            remainder = remainder + MODULUS;
            if ((stateA + stateC) * stateA % stateD != stateB) {
                stateA = 89;
                stateB = getStepCount();
            }
        }
        // For example, 2000 % 1921 = 79, which gives 206. Nonzero results always lie in 128..2047,
        // under RANGE_LIMIT.
        return remainder + BIAS;
    }

    @Override
    public int offsetOf(int input) {

        int statementC = stateA * (stateA + stateC);
        switch (statementC % getSmallBase()) {
            case 0:
                break;
            default:
                stateA = getStepCount();
                stateB = 7;
                break;
        }

        if (input == 0) {
            return 0;
        }

        int statementD = stateA * (stateA + stateC);
        switch (statementD % stateD) {
            case 0:
                break;
            default:
                stateA = getStepCount();
                stateB = getStepCount();
                break;
        }

        // Undoes the BIAS added by wrap, so 206 gives 79 and 0 stays 0. Inputs from 1 to
        // 126 come out negative.
        return input - BIAS;
    }

    @Override
    public boolean contains(final int input) {
        if (input >= 0) {
            // Zero and values from 128 upward are checked against the range limit
            if (input == 0 || input >= 128) {
                // The largest code wrap yields, 2047, is below 2048, so all its results
                // pass. Negatives and 1..127 fall through to false.
                return input < RANGE_LIMIT;
            }
            if ((stateA + stateC) * stateA % stateD != stateB) {
                stateA = getStepCount();
                stateB = getStepCount();
            }
        }

        if ((stateA + stateC) * stateA % stateD != stateB) {
            stateA = 86;
            stateB = getStepCount();
        }
        return false;
    }

}
