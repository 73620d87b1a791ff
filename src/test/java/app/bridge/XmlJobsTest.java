/*
 * Tests the XML parser objects made by the "ContainerLibrary" class and the node tables they
 * return: parsing a document and walking it by field names, finding elements by tag through
 * TableLibrary, dropping whitespace that a DTD makes ignorable, and empty, nil and malformed
 * input. Each test gets a fresh activity and parser from start, and parse passes that parser as
 * the first argument of PARSE. Node fields are read with XmlNodeWrapper.getTable, using the names
 * held in the constants.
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlJobsTest {

    // The same expressions as the dispatch lines and XmlNodeWrapper.getTable.
    static final String PARSE = StringDecoder.decode("", (char)(KeyProviderC.getKeyFour() ^ 0x5d60c682),(char)(XorKeyProviderB.getKeyOne() ^ 0x4ef71d91));
    static final String BY_TAG = StringDecoder.decode("", (char)(XorKeyProviderC.getKeyTwo() ^ 0x8ddd9793),(char)(KeyProviderC.getKeyFour() ^ 0x5d60c6e2));
    static final String NAME = StringDecoder.decodeTriple("", (char) (KeyProviderC.getKeyC() ^ 0x5d60c6bb), (char) (KeyProviderC.getKeyC() ^ 0x5d60c626), (char) (XorKeyProviderD.getKeyD() ^ 0x1311a355));
    static final String ROOT = StringDecoder.decode("", (char) (XorKeyProviderD.getKeyD() ^ 0x1311a32e), (char) (XorKeyProviderC.getKeyXC() ^ 0x8ddd97b7));
    static final String TEXT = StringDecoder.decode("", (char) (XorKeyProviderB.getKeyB() ^ 0x4ef71dac), (char) (KeyProviderC.getKeyC() ^ 0x5d60c6eb));
    static final String FIRST = StringDecoder.decode("", (char) (KeyProviderC.getKeyC() ^ 0x5d60c62e), (char) (XorKeyProviderD.getKeyD() ^ 0x1311a35e));
    static final String NEXT = StringDecoder.decodeTriple("", (char) (XorKeyProviderD.getKeyD() ^ 0x1311a3da), (char) (KeyProviderC.getKeyC() ^ 0x5d60c67d), (char) (XorKeyProviderD.getKeyD() ^ 0x1311a353));
    static final String PARENT = StringDecoder.decode("", (char) (XorKeyProviderB.getKeyB() ^ 0x4ef71d8c), (char) (XorKeyProviderB.getKeyB() ^ 0x4ef71d99));
    static final String CHILDREN = StringDecoder.decode("", (char) (XorKeyProviderB.getKeyB() ^ 0x4ef71d25), (char) (XorKeyProviderC.getKeyXC() ^ 0x8ddd97b7));
    static final String ATTRS = StringDecoder.decode("", (char) (XorKeyProviderC.getKeyXC() ^ 0x8ddd9736), (char) (XorKeyProviderC.getKeyXC() ^ 0x8ddd97bc));

    private JSLibrary parsers;
    private Object parser;

    @Before
    public void start() {
        Robolectric.buildActivity(KonyMain.class).setup();
        // The class library is kept to call PARSE on, and the parser object made with no arguments
        // is the first argument of every PARSE call.
        parsers = KonyJSVM.getClasses().get("ContainerLibrary");
        parser = KonyJSVM.createJSObject("ContainerLibrary", new Object[0]);
    }

    /**
     * Returns the first result, or the string "no result" when execute returns null, so a test
     * that expects null from parse needs an array whose first element is null.
     */
    private Object parse(Object xml) {
        Object[] result = parsers.execute(PARSE, new Object[] {parser, xml, LuaNil.nil});
        return result == null ? "no result" : result[0];
    }

    @Test
    public void parsesAndWalksADocument() {
        XmlNodeWrapper doc = (XmlNodeWrapper) parse("<shop city=\"Oslo\" id=\"7\"><item sku=\"a1\">Tea</item><item sku=\"b2\">Jam</item></shop>");
        XmlNodeWrapper root = (XmlNodeWrapper) doc.getTable(ROOT);
        assertEquals("shop", root.getTable(NAME));
        // The document node's own attribute table holds the root element's attributes, so "city"
        // is readable straight from doc.
        assertEquals("Oslo", ((LuaTable) doc.getTable(ATTRS)).map.get("city"));
        // Both attributes of shop, city and id, are in the root's table.
        assertEquals(2, ((LuaTable) root.getTable(ATTRS)).map.size());
        LuaTable children = (LuaTable) root.getTable(CHILDREN);
        assertEquals(2, children.size());
        XmlNodeWrapper first = (XmlNodeWrapper) root.getTable(FIRST);
        assertEquals("Tea", first.getTable(TEXT));
        assertEquals("a1", ((LuaTable) first.getTable(ATTRS)).map.get("sku"));
        XmlNodeWrapper second = (XmlNodeWrapper) first.getTable(NEXT);
        assertEquals("Jam", second.getTable(TEXT));
        // Index 1 of the CHILDREN list is the same second item that NEXT reaches from the first.
        assertEquals("Jam", ((XmlNodeWrapper) children.list.get(1)).getTable(TEXT));
        // The last sibling has no NEXT; getTable gives null here, not LuaNil.nil.
        assertNull(second.getTable(NEXT));
        assertEquals("shop", ((XmlNodeWrapper) second.getTable(PARENT)).getTable(NAME));
        // ROOT answers only on the document node; on an element it gives null, as any unknown
        // field name does.
        assertNull(first.getTable(ROOT));
        assertNull(first.getTable("unknown"));
    }

    @Test
    public void getsElementsByTagName() {
        Object doc = parse("<a><b>1</b><c><b>2</b></c></a>");
        JSLibrary nodes = KonyJSVM.getLibrary(new TableLibrary().getNameSpace());
        // The search goes through nested elements too: both b elements are found, in document
        // order, so index 1 is the one inside c holding "2".
        LuaTable found = (LuaTable) nodes.execute(BY_TAG, new Object[] {doc, "b"})[0];
        assertEquals(2, found.size());
        assertEquals("2", ((XmlNodeWrapper) found.list.get(1)).getTable(TEXT));
        Object c = ((LuaTable) nodes.execute(BY_TAG, new Object[] {doc, "c"})[0]).list.get(0);
        // Searching from element c finds only the single b beneath it, not the one that is its
        // sibling.
        assertEquals(1, ((LuaTable) nodes.execute(BY_TAG, new Object[] {c, "b"})[0]).size());
        // An empty tag name gives no result array at all.
        assertNull(nodes.execute(BY_TAG, new Object[] {doc, ""}));
    }

    @Test
    public void whitespaceBetweenDeclaredElementsIsDropped() {
        // The DTD declares a to hold only b elements, so the newlines and spaces between them are
        // ignorable and do not become child nodes.
        Object doc = parse("<!DOCTYPE a [<!ELEMENT a (b*)><!ELEMENT b (#PCDATA)>]>\n<a>\n  <b>1</b>\n  <b>2</b>\n</a>");
        XmlNodeWrapper root = (XmlNodeWrapper) ((XmlNodeWrapper) doc).getTable(ROOT);
        assertEquals(2, ((LuaTable) root.getTable(CHILDREN)).size());
    }

    @Test
    public void emptyNilAndMalformedInput() {
        // Empty and nil input give a result array whose first element is null, not an exception.
        assertNull(parse(""));
        assertNull(parse(LuaNil.nil));
        // A nil parser in place of the parser object makes execute itself return null.
        assertNull(parsers.execute(PARSE, new Object[] {LuaNil.nil, "<a/>", LuaNil.nil}));
        try {
            parse("<a><b></a>");
            fail();
        } catch (LuaError e) {
            // A closing tag that does not match the open one fails with LuaError code 100.
            assertEquals(100, e.getErrorCode());
        }
    }
}
