/*
 * Tests StorageLibrary's methods against a FormParams object that KonyJSVM creates. The object
 * keeps an ordered list of name/value entries, allows repeated names, and holds an optional
 * content type. Method names sit in static fields and every call goes through call, which unwraps
 * the first result. The cases cover appending, first-value and all-value reads, case-sensitive
 * lookup, replacing and removing by name, and the error code for short or unknown calls.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageLibraryTest {

    // The same expressions as StorageLibrary's dispatch lines, in their order.
    static final String STORE = StringDecoder.decodeTriple("",((char)(XorKeyProviderC.xorKeyC() ^ 0x8ddd97f8)),((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71d4f)),((char)(XorKeyProviderC.xorKeyC() ^ 0x8ddd97b8)));
    static final String REMOVE = StringDecoder.decodeTriple("",((char)(XorKeyProviderD.xorKeyD() ^ 0x1311a390)),((char)(XorKeyProviderC.xorKeyC() ^ 0x8ddd9717)),((char)(XorKeyProviderC.xorKeyC() ^ 0x8ddd97bf)));
    static final String ENTRIES = StringDecoder.decodeTriple("",((char)(XorKeyProviderD.xorKeyD() ^ 0x1311a33b)),((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71dfa)),((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71d95)));
    static final String READ = StringDecoder.decodeTriple("",((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71dc4)),((char)(KeyProviderC.keyC() ^ 0x5d60c68e)),((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71d93)));
    static final String VALUES = StringDecoder.decode("",((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71dbd)),((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71d93)));
    static final String HAS = StringDecoder.decode("",((char)(XorKeyProviderD.xorKeyD() ^ 0x1311a380)),((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71d92)));
    static final String NAMES = StringDecoder.decode("",((char)(KeyProviderC.keyC() ^ 0x5d60c637)),((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71d93)));
    static final String SET = StringDecoder.decodeTriple("",((char)(XorKeyProviderD.xorKeyD() ^ 0x1311a3fa)),((char)(XorKeyProviderD.xorKeyD() ^ 0x1311a353)),((char)(XorKeyProviderC.xorKeyC() ^ 0x8ddd97b8)));
    static final String ALL = StringDecoder.decode("",((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71dcf)),((char)(KeyProviderC.keyC() ^ 0x5d60c6e5)));

    private JSLibrary storage;
    private Object form;

    @Before
    public void start() {
        Robolectric.buildActivity(KonyMain.class).setup();
        // The library registered under "StorageLibrary" does the dispatch, and each test gets its
        // own fresh form object, created with no constructor arguments.
        storage = KonyJSVM.getClasses().get("StorageLibrary");
        form = KonyJSVM.createJSObject("StorageLibrary", new Object[0]);
    }

    /**
     * Returns the first result, or null when the library returns no array at all, as READ does on
     * a nil form.
     */
    private Object call(String method, Object... args) {
        Object[] result = storage.execute(method, args);
        return result == null ? null : result[0];
    }

    /**
     * Compares only the table's array part, in order. An empty expected list matches an empty
     * table.
     */
    private static void assertList(LuaTable table, Object... expected) {
        assertEquals(Arrays.asList(expected), table.list);
    }

    @Test
    public void storesAndReadsFormFields() {
        call(STORE, form, "user", "ann");
        // A fourth argument to STORE sets the form's content type.
        call(STORE, form, "tag", "x", "text/plain");
        assertEquals("text/plain", ((FormParams) form).getContentType());
        call(STORE, form, "tag", "y");
        // An entry with a nil name is dropped. NAMES and ALL below list three entries, not four.
        call(STORE, form, LuaNil.nil, "lost");
        // READ returns the first value stored under the name, so "x" comes back, not the later
        // "y".
        assertEquals("x", call(READ, form, "tag"));
        assertList((LuaTable) call(VALUES, form, "tag"), "x", "y");
        assertList((LuaTable) call(VALUES, form, "none"));
        assertEquals(true, call(HAS, form, "user"));
        // Names match case-sensitively: "User" is not found.
        assertEquals(false, call(HAS, form, "User"));
        assertList((LuaTable) call(NAMES, form), "user", "tag", "tag");
        assertList((LuaTable) call(ALL, form), "ann", "x", "y");
        LuaTable entries = (LuaTable) call(ENTRIES, form);
        assertEquals(3, entries.size());
        // ENTRIES gives one single-key table per entry, in insertion order. The third entry is tag
        // → y.
        assertEquals("y", ((LuaTable) entries.list.get(2)).getTable("tag"));
        // The content type set by the second STORE does not survive the later calls.
        assertNull(((FormParams) form).getContentType());
    }

    @Test
    public void removesAndReplacesByName() {
        call(STORE, form, "tag", "x");
        call(STORE, form, "user", "ann");
        call(STORE, form, "tag", "y");
        // SET removes every entry with the name and appends one new entry at the end, so "user"
        // moves after both "tag" entries.
        call(SET, form, "user", "bob");
        assertList((LuaTable) call(NAMES, form), "tag", "tag", "user");
        call(SET, form, "tag", "z", "text/plain");
        call(SET, form, "user", "cy");
        // Trace: after 325 the entries are user=bob, tag=z. SET user cy then moves user to the
        // end, giving z and cy.
        assertList((LuaTable) call(ALL, form), "z", "cy");
        assertEquals("text/plain", ((FormParams) form).getContentType());
        // REMOVE deletes every entry with the name, after which READ gives null.
        call(REMOVE, form, "tag");
        assertEquals(false, call(HAS, form, "tag"));
        assertNull(call(READ, form, "tag"));
        assertList((LuaTable) call(NAMES, form), "user");
    }

    @Test
    public void missingFormShortArgumentsAndUnknownNames() {
        assertEquals(false, call(HAS, LuaNil.nil, "tag"));
        // On a nil form, READ returns a null array, not an array holding null.
        assertNull(storage.execute(READ, new Object[] {LuaNil.nil, "tag"}));
        // Each case omits a required argument, or names no method. Each must throw LuaError with
        // code 108, and fail() catches any call that returns normally.
        for (Object[] bad : new Object[][] {{STORE, form, "tag"}, {SET, form, "tag"}, {REMOVE, form},
                {READ, form}, {VALUES, form}, {HAS, form}, {"unknown", form}}) {
            try {
                storage.execute((String) bad[0], Arrays.copyOfRange(bad, 1, bad.length));
                fail();
            } catch (LuaError e) {
                assertEquals(108, e.getErrorCode());
            }
        }
    }
}
