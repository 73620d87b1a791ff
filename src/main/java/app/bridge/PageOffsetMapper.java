package app.bridge;

/** The 3-byte class of a UTF-16 code unit: 0x800..0xFFFF, the units with bits 11-15 set. */
public final class PageOffsetMapper extends BitmaskSource {

    private static final int MIN = 0x800;
    private static final int SIZE = 0x10000 - MIN;

    @Override
    public int rangeSize() {
        return SIZE;
    }

    // Wraps the value into 0x800..0xFFFF.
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
