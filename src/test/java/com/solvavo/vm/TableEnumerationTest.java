/*
 * Tests that TableEnumeration yields a table's array indices as doubles, in order, and then its
 * hash keys; that it throws NoSuchElementException past the end; that reset starts it over; and
 * that an empty table yields nothing.
 */
package com.solvavo.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class TableEnumerationTest {

    @Test
    public void enumeratesArrayIndicesThenHashKeys() {
        LuaTable table = new LuaTable();
        table.add("a");
        table.add("b");
        table.setTable("k", 1.0);
        TableEnumeration keys = new TableEnumeration(table);
        List<Object> seen = new ArrayList<>();
        while (keys.hasMoreElements()) {
            seen.add(keys.nextElement());
        }
        // Two array entries give the indices 1.0 and 2.0, counted from one, followed by the single
        // hash key "k".
        assertEquals(Arrays.asList(1.0, 2.0, "k"), seen);
        try {
            keys.nextElement();
            fail();
        } catch (NoSuchElementException expected) {
        }
        // reset brings the enumeration back to the first array index.
        keys.reset();
        assertEquals(1.0, keys.nextElement());
        assertFalse(new TableEnumeration(new LuaTable()).hasMoreElements());
    }
}
