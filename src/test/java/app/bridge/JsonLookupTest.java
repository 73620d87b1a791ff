/*
 * Tests JsonLookup, which reads a JSON document from a file named after the screen size key in a
 * given directory and resolves a Lua table of entries into Lua values taken from that document.
 * resolveLuaTable works on the static jsonCache. start resets it before each test, and the error
 * test sets it directly, so no document carries over between tests. The key constants are built
 * with the same StringDecoder calls as JsonLookup, so the test can use them without writing them
 * out.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.solvavo.android.KonyMain;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonLookupTest {

    // The same expressions as JsonLookup's: the fetched name's suffix, the entry keys, the node names.
    static final String SUFFIX = StringDecoder.decodeTriple("", (char) (KeyProviderC.keyC() ^ 0x1311a314), (char) (KeyProviderC.keyC() ^ 0x1311a3ed), (char) (XorKeyProviderD.keyB() ^ 0x5d60c6e4));
    static final String APP = StringDecoder.decode("", (char) (XorKeyProviderB.keyA() ^ 0x4ef71d8a), (char) (XorKeyProviderC.keyD() ^ 0x8ddd97bc));
    static final String SCREEN = StringDecoder.decode("", (char) (XorKeyProviderB.keyA() ^ 0x4ef71df7), (char) (XorKeyProviderC.keyD() ^ 0x8ddd97bc));
    static final String NODE = StringDecoder.decode("", (char) (XorKeyProviderD.keyB() ^ 0x5d60c695), (char) (XorKeyProviderB.keyA() ^ 0x4ef71d93));
    static final String OTHER_NODE_SET = StringDecoder.decode("", (char) (KeyProviderC.keyC() ^ 0x1311a3de), (char) (XorKeyProviderD.keyB() ^ 0x5d60c6ea));
    static final String OTHER_NODE = StringDecoder.decodeTriple("", (char) (XorKeyProviderB.keyA() ^ 0x4ef71d2f), (char) (XorKeyProviderC.keyD() ^ 0x8ddd9736), (char) (XorKeyProviderB.keyA() ^ 0x4ef71d93));

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void start() {
        Robolectric.buildActivity(KonyMain.class).setup();
        // Clears the shared static cache so a document from another test cannot satisfy a lookup.
        JsonLookup.jsonCache = null;
    }

    /**
     * Takes alternating keys and values and expects an even number of arguments.
     */
    private static LuaTable entry(String... keysAndValues) {
        LuaTable entry = new LuaTable();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            entry.setTable(keysAndValues[i], keysAndValues[i + 1]);
        }
        return entry;
    }

    /**
     * Puts each item in the table's list part, in argument order.
     */
    private static LuaTable entries(Object... items) {
        LuaTable table = new LuaTable();
        for (Object item : items) {
            table.add(item);
        }
        return table;
    }

    @Test
    public void fetchedDocumentResolvesEntries() throws Exception {
        // home covers a string, an integer, an array, JSON null and a nested object, so each
        // conversion to a Lua value is checked.
        JSONObject home = new JSONObject().put("title", "Hi").put("n", 2).put("tags", new JSONArray(Arrays.asList("a", "b")))
                .put("none", JSONObject.NULL).put("inner", new JSONObject().put("x", true));
        JSONObject doc = new JSONObject().put("shop", new JSONObject().put(NODE, new JSONObject().put("home", home))
                .put("side", new JSONObject().put("home", new JSONObject().put("title", "Alt"))));
        // fetchJson takes a directory prefix, so base ends with a separator, and the file name is
        // the screen size key followed by SUFFIX.
        String base = folder.getRoot().getPath() + File.separator;
        Files.write(new File(base + LuaBridge.getScreenSizeKey() + SUFFIX).toPath(), doc.toString().getBytes(StandardCharsets.UTF_8));

        assertEquals(doc.toString(), JsonLookup.fetchJson(base).toString());
        // Four entries are resolved: a present screen, a missing screen, a missing app, and an
        // entry whose extra fields pick the "side" node instead of NODE.
        LuaTable found = (LuaTable) JsonLookup.resolveLuaTable(entries(entry(APP, "shop", SCREEN, "home"),
                entry(APP, "shop", SCREEN, "gone"), entry(APP, "cafe", SCREEN, "home"),
                entry(APP, "shop", SCREEN, "home", OTHER_NODE_SET, "yes", OTHER_NODE, "side")))[0];
        // Every entry keeps its own slot, with null where nothing was found, so result positions
        // match request positions.
        assertEquals(4, found.size());
        LuaTable screen = (LuaTable) found.list.get(0);
        assertEquals("Hi", screen.getTable("title"));
        // The JSON integer 2 comes back as the double 2.0, and JSON null becomes LuaNil.nil rather
        // than Java null.
        assertEquals(2.0, screen.getTable("n"));
        assertEquals(Arrays.asList("a", "b"), ((LuaTable) screen.getTable("tags")).list);
        assertSame(LuaNil.nil, screen.getTable("none"));
        assertEquals(true, ((LuaTable) screen.getTable("inner")).getTable("x"));
        assertNull(found.list.get(1));
        assertNull(found.list.get(2));
        assertEquals("Alt", ((LuaTable) found.list.get(3)).getTable("title"));
        // A missing file and a null directory both give null.
        assertNull(JsonLookup.fetchJson(base + "missing"));
        assertNull(JsonLookup.fetchJson(null));
    }

    @Test
    public void badEntriesGiveError203() {
        // An empty but non-null document makes the failures below come from the shape of the
        // entries, not from a missing document.
        JsonLookup.jsonCache = new JSONObject();
        // A null table, a non-table item, an entry without the screen key and an entry without the
        // app key each raise error code 203.
        for (LuaTable keys : new LuaTable[] {null, entries("not a table"), entries(entry(APP, "shop")),
                entries(entry(SCREEN, "home"))}) {
            try {
                JsonLookup.resolveLuaTable(keys);
                fail();
            } catch (LuaError e) {
                assertEquals(203, e.getErrorCode());
            }
        }
        // An empty entries table gives an empty result table, not an error.
        assertEquals(0, ((LuaTable) JsonLookup.resolveLuaTable(new LuaTable())[0]).size());
    }
}
