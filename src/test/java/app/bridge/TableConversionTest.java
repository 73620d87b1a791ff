/*
 * Checks DelegatingLibrary's table-to-JSON method. A table with list and map parts becomes a JSON
 * object whose list entries are keyed by their 1-based position. A nested list-only table becomes
 * a JSON array. Calling with no argument or with two arguments fails with code 900.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableConversionTest {

    // The same expression as DelegatingLibrary's dispatch line.
    static final String CONVERT = StringDecoder.decodeTwo("", (char) (FourthKeySource.key() ^ 0x4ef71d8c), (char) (FirstKeySource.key() ^ 0x1311a356));

    @Test
    public void convertsMixedAndNestedTablesOrFailsWith900() throws Exception {
        Robolectric.buildActivity(KonyMain.class).setup();
        JSLibrary globals = null;
        // Keeps the last DelegatingLibrary among the global libraries, or null if there is none.
        for (JSLibrary library : KonyJSVM.getGlobalLibraries()) {
            globals = library instanceof DelegatingLibrary ? library : globals;
        }
        LuaTable inner = new LuaTable();
        inner.add("x");
        inner.add(LuaNil.nil);
        LuaTable table = new LuaTable();
        table.add("a");
        table.add(2.0);
        table.setTable("k", inner);
        // Trace: "a" and 2.0 sit in list positions 1 and 2 and become keys "1" and "2". The nested
        // table under "k" keeps its nil as JSON null. That gives three keys in all.
        JSONObject json = new JSONObject((String) globals.execute(CONVERT, new Object[] {table})[0]);
        assertEquals(3, json.length());
        assertEquals("a", json.get("1"));
        assertEquals(2, json.getInt("2"));
        assertEquals("[\"x\",null]", json.getJSONArray("k").toString());
        // Both the empty argument array and the two-table array must throw code 900.
        for (Object[] bad : new Object[][] {{}, {table, table}}) {
            try {
                globals.execute(CONVERT, bad);
                fail();
            } catch (LuaError e) {
                assertEquals(900, e.getErrorCode());
            }
        }
    }
}
