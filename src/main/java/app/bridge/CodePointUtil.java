/*
 * Maps integers onto the Unicode supplementary planes, code points 0x10000 up to but not including
 * 0x110000, through the BitmaskSource methods. rangeSize gives the width of that span, and
 * offsetOf turns a code point into a zero-based offset. wrap folds any int back into the span, and
 * contains tests whether a value lies in it. The public static fields step, offset, modulus3 and
 * expected are shared by every instance and rewritten by several methods, but none of the returned
 * values depends on them.
 */
package app.bridge;

public final class CodePointUtil extends BitmaskSource {
    /**
     * First supplementary code point; offsetOf subtracts it and wrap adds it, so offsets start at
     * zero.
     */
    private static final int MIN_SUPPLEMENTARY = 0x10000;
    /**
     * One past the last Unicode code point 0x10FFFF; contains excludes this value itself.
     */
    private static final int MAX_CODE_POINT_EXCLUSIVE = 0x110000;
    /**
     * Width of the supplementary span, 0x110000 minus 0x10000; rangeSize reports it and wrap
     * reduces by it.
     */
    private static final int CHUNK_SIZE = 0x100000;
    /**
     * Class-wide mutable state read by the modulo tests below; with the starting values (49 + 1) *
     * 49 % 2 is 0, so the default branches that reassign it are not taken on the first call.
     */
    public static int step = 49;
    public static int offset = 1;
    public static int modulus3 = 2;
    public static int expected = 0;

    @Override // app.bridge.BitmaskSource
    public int rangeSize() {
        int i = step;
        switch (((i + offset) * i) % modulus3) {
            case 0:
                break;
            default:
                int i2 = (-118 - 51) * 62;
                step = 70;
                offset = 42;
                break;
        }
        // The result is the constant CHUNK_SIZE whichever branch ran above.
        try {
            return CHUNK_SIZE;
        } catch (Exception e) {
            throw e;
        }
    }

    public static int getInitialState() {
        return 38;
    }

    // Offset of a supplementary code point from the start of the supplementary planes.
    @Override // app.bridge.BitmaskSource
    public int offsetOf(int codePoint) {
        int i2 = getInitialState();
        int i3 = i2 + offset;
        while (true) {
            // 3 != 1 is true, so case 1 runs on the first pass and the loop does not repeat.
            switch (3 != 1 ? 1 : 0) {
                case 0:
                    continue;
                case 1:
                    int i4 = i2 * i3;
                    int i5 = modulus3;
                    int i6 = step;
                    switch (((i6 + offset) * i6) % modulus3) {
                        case 0:
                            break;
                        default:
                            int i7 = (120 - 7) * -54;
                            step = getInitialState();
                            offset = 94;
                            break;
                    }
                    switch (i4 % i5) {
                        case 0:
                            break;
                        default:
                            int i8 = (85 + 119) * -111;
                            step = 25;
                            offset = getInitialState();
                            break;
                    }
                    while (true) {
                        try {
                            switch (3 != 1 ? 1 : 0) {
                                case 0:
                                    continue;
                                case 1:
                                    // The input is not range-checked: 0x10000 gives 0, 0x10FFFF
                                    // gives 0xFFFFF, and anything below 0x10000 gives a negative
                                    // offset.
                                    return codePoint - MIN_SUPPLEMENTARY;
                            }
                        } catch (Exception e) {
                            throw e;
                        }
                    }
            }
        }
    }

    public static int getStepOne() {
        return 1;
    }

    public static int getStepTwo() {
        return 2;
    }

    // Wraps the value into the supplementary range starting at 0x10000.
    @Override // app.bridge.BitmaskSource
    public int wrap(int value) {
        int i2 = step;
        switch (((i2 + offset) * i2) % modulus3) {
            case 0:
                break;
            default:
                int i3 = 1 + 2;
                step = getInitialState();
                offset = 37;
                break;
        }
        while (true) {
            // (3 + 3) != 6 is false, so case 0 runs on the first pass and returns from inside it.
            switch ((3 + 3) != 6 ? 1 : 0) {
                case 0:
                    try {
                        // Java's % keeps the sign of the dividend, so a negative value leaves a
                        // negative remainder, which the check below shifts up by CHUNK_SIZE.
                        int remainder = value % CHUNK_SIZE;
                        if (((step + offset) * step) % modulus3 != expected) {
                            int i5 = 1 + 2;
                            step = getInitialState();
                            expected = 71;
                        }
                        if (remainder < 0) {
                            remainder += CHUNK_SIZE;
                        }
                        // The result always lies in 0x10000..0x10FFFF, so contains accepts it. For
                        // example, wrap(-1) goes -1, then 0xFFFFF, then 0x10FFFF, and
                        // wrap(0x100005) goes 5, then 0x10005. Integer.MIN_VALUE leaves remainder
                        // 0 and gives 0x10000, with no overflow.
                        return remainder + MIN_SUPPLEMENTARY;
                    } catch (Exception e) {
                        throw e;
                    }
                case 1:
                    continue;
            }
        }
    }

    // True for supplementary code points.
    @Override // app.bridge.BitmaskSource
    public boolean contains(int codePoint) {
        // Lower bound inclusive, upper exclusive: 0x10000 and 0x10FFFF return true, while 0xFFFF
        // and 0x110000 return false.
        if (codePoint >= MIN_SUPPLEMENTARY && codePoint < MAX_CODE_POINT_EXCLUSIVE) {
            int i2 = ((step + offset) * step) % getStepTwo();
            int i3 = step;
            switch (((i3 + getStepOne()) * i3) % modulus3) {
                case 0:
                    break;
                default:
                    int i4 = 1 + 2;
                    step = getInitialState();
                    expected = getInitialState();
                    break;
            }
            if (i2 != expected) {
                int i5 = 1 + 2;
                step = getStepOne();
                expected = getInitialState();
            }
            return true;
        }
        return false;
    }
}
