/*
 * Checks that PreferenceStore writes booleans, ints, longs and strings into Android shared
 * preferences and reads them back by type. A Robolectric KonyMain activity supplies the context
 * that both the store and the helper prefs open files through. Each setter is checked by reading
 * its file directly. Each getter is checked first against an absent key and then against a value
 * committed straight into its own file.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvavo.android.KonyMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each accessor names its own preferences file (hidden-string tokens that differ), so values are
 * checked in the file that accessor names, taken with the same expression as PreferenceStore's.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    private Context context;
    private PreferenceStore store;

    @Before
    public void start() {
        // The activity is set up before the context is taken, so the store is built on the context
        // this activity provides.
        Robolectric.buildActivity(KonyMain.class).setup();
        context = KonyMain.getAppContext();
        store = new PreferenceStore(context);
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void valuesAreWrittenAndReadByType() {
        store.putBoolean("b", true);
        store.putInt("i", 7);
        // 1L << 40 is 1099511627776, far above the int range, so this shows that the long survives
        // at full width.
        store.putLong("l", 1L << 40);
        store.putString("s", "text");
        assertTrue(prefs(StringDecoder.decode("", (char) (CharKeyProviderA.xorKey() ^ 0x1311a351), (char) (CharSource.xorKey() ^ 0x4ef71d98))).getBoolean("b", false));
        assertEquals(7, prefs(StringDecoder.decodeTriple("", (char) (CharSource.xorKey() ^ 0x4ef71d39), (char) (CharKeyProviderB.xorKey() ^ 0x8ddd9735), (char) (CharKeyProviderB.xorKey() ^ 0x8ddd97ba))).getInt("i", 0));
        assertEquals(1L << 40, prefs(StringDecoder.decode("", (char) (CharKeyProviderB.xorKey() ^ 0x8ddd970c), (char) (CharSource.xorKey() ^ 0x4ef71d92))).getLong("l", 0));
        assertEquals("text", prefs(StringDecoder.decode("", (char) (ConstantsHolder.xorKey() ^ 0x5d60c62d), (char) (ConstantsHolder.xorKey() ^ 0x5d60c6e6))).getString("s", null));

        // Absent keys give the defaults.
        assertFalse(store.getBoolean("b", false));
        // The getters read files other than the ones the setters wrote. So "i", "l" and "s",
        // stored just above, are absent here and the given defaults 3, 4 and "none" come back.
        assertEquals(3, store.getInt("i", 3));
        assertEquals(4L, store.getLong("l", 4L));
        assertEquals("none", store.getString("s", "none"));

        // Each commit writes synchronously into the file a getter reads, so the store's reads
        // below find 9, 5 and "read" at once.
        prefs(StringDecoder.decode("", (char) (CharKeyProviderA.xorKey() ^ 0x1311a381), (char) (CharSource.xorKey() ^ 0x4ef71d97))).edit().putBoolean("b", true).commit();
        prefs(StringDecoder.decode("", (char) (CharSource.xorKey() ^ 0x4ef71dfc), (char) (CharKeyProviderA.xorKey() ^ 0x1311a354))).edit().putInt("i", 9).commit();
        prefs(StringDecoder.decodeTriple("", (char) (CharKeyProviderB.xorKey() ^ 0x8ddd97ed), (char) (CharKeyProviderA.xorKey() ^ 0x1311a366), (char) (ConstantsHolder.xorKey() ^ 0x5d60c6e0))).edit().putLong("l", 5L).commit();
        prefs(StringDecoder.decodeTriple("", (char) (CharKeyProviderB.xorKey() ^ 0x8ddd97ae), (char) (CharKeyProviderB.xorKey() ^ 0x8ddd976c), (char) (ConstantsHolder.xorKey() ^ 0x5d60c6e1))).edit().putString("s", "read").commit();
        assertTrue(store.getBoolean("b", false));
        assertEquals(9, store.getInt("i", 0));
        assertEquals(5L, store.getLong("l", 0));
        assertEquals("read", store.getString("s", null));
    }
}
