package app.bridge;

/** The 1-byte class of a UTF-16 code unit: 1..0x7F. */
public final class AsciiCodec extends BitmaskSource {

    private static final int MIN = 0x1;
    private static final int SIZE = 0x7F;

    @Override
    public int rangeSize() {
        return SIZE;
    }

    // Wraps the value into 1..0x7F.
    @Override
    public int wrap(int value) {
        return Math.floorMod(value, SIZE) + MIN;
    }

    // Offset of a code from the start of the range.
    @Override
    public int offsetOf(int input) {
        return input - MIN;
    }

    @Override
    public boolean contains(int input) {
        return input >= MIN && input < MIN + SIZE;
    }
}
