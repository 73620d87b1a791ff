package app.bridge;

public abstract class BitmaskSource {
    public abstract int rangeSize();
    public abstract int offsetOf(int code);
    public abstract int wrap(int value);
    public abstract boolean contains(int code);

    public static int seedValue;
    public static int resultValue;
    public static int stepValue;
    public static int modulus;

    static {
        seedValue = 82;
        resultValue = 0;
        stepValue = 1;
        modulus = 2;

        oneByteRange = new AsciiCodec();
        twoByteRange = new CodeUnitMapper();
        threeByteRange = new PageOffsetMapper();
    }

    public static int modulusValue() {
        return 2;
    }

    public static int offsetValue() {
        return 2;
    }

    public static final BitmaskSource twoByteRange;
    public static final BitmaskSource oneByteRange;
    public static final BitmaskSource threeByteRange;

    /**
     * Picks by which of the low 16 bits are set. 0 and 0x80..0x7FF give twoByteRange, 1..0x7F gives
     * oneByteRange, and anything with bits 11-15 set gives threeByteRange. Higher bits are ignored, so
     * 0x10000 gives oneByteRange. Negative ints set bit 15 and give threeByteRange.
     */
    public static BitmaskSource rangeOf(int bits) {
        if ((((seedValue + stepValue) * seedValue) % modulusValue()) != resultValue) {
            switch ((seedValue * (seedValue + stepValue)) % modulusValue()) {
                case 0: {
                    break;
                }
                default: {
                    seedValue = offsetValue();
                    resultValue = offsetValue();
                }
            }
            seedValue = 88;
            resultValue = offsetValue();
        }
        if (bits == 0) {
            return twoByteRange;
        }
        if ((bits & 0xf800) != 0) {
            return threeByteRange;
        }
        if ((bits & 0x780) != 0) {
            return twoByteRange;
        } else {
            return oneByteRange;
        }
    }

}
