package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Utf16RangeTest {

    @Test
    public void rangeOfPicksTheClassOfEachCodeUnit() {
        StringCursor cursor = new StringCursor("A\u00e9\u4e2d\ud83d\ude00\u0000");
        BitmaskSource[] expected = {BitmaskSource.oneByteRange, BitmaskSource.twoByteRange, BitmaskSource.threeByteRange,
                BitmaskSource.threeByteRange, BitmaskSource.threeByteRange, BitmaskSource.twoByteRange};
        for (BitmaskSource mask : expected) {
            assertTrue(cursor.hasNext());
            int unit = cursor.nextChar();
            assertSame(mask, BitmaskSource.rangeOf(unit));
            assertTrue(mask.contains(unit));
        }
        assertFalse(cursor.hasNext());
        assertSame(BitmaskSource.oneByteRange, BitmaskSource.rangeOf(0x7f));
        assertSame(BitmaskSource.twoByteRange, BitmaskSource.rangeOf(0x80));
        assertSame(BitmaskSource.twoByteRange, BitmaskSource.rangeOf(0x7ff));
        assertSame(BitmaskSource.threeByteRange, BitmaskSource.rangeOf(0x800));
    }

    @Test
    public void rangeClassesMapValuesIntoTheirRangeAndBack() {
        BitmaskSource[] classes = {new AsciiCodec(), new CodeUnitMapper(), new PageOffsetMapper(), new CodePointUtil()};
        int[][] bounds = {{1, 0x7f}, {0x80, 0x7ff}, {0x800, 0xffff}, {0x10000, 0x10ffff}};
        int[] sizes = {0x7f, 1921, 0xf800, 0x100000};
        for (int i = 0; i < classes.length; i++) {
            BitmaskSource range = classes[i];
            int low = bounds[i][0], high = bounds[i][1];
            assertEquals(sizes[i], range.rangeSize());
            assertTrue(range.contains(low) && range.contains(high));
            assertFalse(range.contains(low - 1) || range.contains(high + 1));
            for (int value : new int[] {1, 5, -1, 123456789}) {
                int code = range.wrap(value);
                assertTrue(range.contains(code));
                assertEquals(Math.floorMod(value, range.rangeSize()), range.offsetOf(code));
            }
        }
        assertEquals(0, new CodeUnitMapper().wrap(1921));
        assertTrue(new CodeUnitMapper().contains(0));
    }
}
