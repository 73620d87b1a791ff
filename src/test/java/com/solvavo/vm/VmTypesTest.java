/*
 * Tests LuaTable lookup, size and removal rules, the parts of LuaError and its message, and that
 * LuaNil.nil keeps its identity through Java serialization.
 */
package com.solvavo.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class VmTypesTest {

    @Test
    public void luaTableRules() {
        LuaTable table = new LuaTable();
        // A missing key gives LuaNil.nil, not null.
        assertSame(LuaNil.nil, table.getTable("missing"));
        table.add("first");
        table.add(null);
        table.setTable("key", "value");
        // Only the two entries added to the array part are counted, the null one included; the
        // hash key "key" does not add to size.
        assertEquals(2, table.size());
        assertEquals("value", table.getTable("key"));
        table.setTable("key", null);
        assertSame(LuaNil.nil, table.getTable("key"));
        // Setting a key to null removes it from the map entirely rather than storing a null.
        assertFalse(table.map.containsKey("key"));
    }

    @Test
    public void luaErrorKeepsCodeNameAndMessage() {
        LuaError error = new LuaError(100, "name", "message");
        error.appendMessage(" more");
        assertEquals(100, error.getErrorCode());
        assertEquals("name", error.getErrorName());
        assertEquals("message more", error.getErrorMessage());
        assertTrue(error.getMessage().contains("100"));
        assertTrue(error.getMessage().contains("name"));
        assertTrue(error.getMessage().contains("message more"));
        // getMessage joins code, name and message, and toString returns that same text.
        assertEquals(error.getMessage(), error.toString());
        // This two-argument constructor takes the message first and the code second.
        LuaError short_ = new LuaError("plain", 105);
        assertEquals(105, short_.getErrorCode());
        assertEquals("plain", short_.getErrorMessage());
    }

    @Test
    public void deserializedNilIsStillNil() throws Exception {
        assertTrue(LuaNil.nil.isNil());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(LuaNil.nil);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            // Deserializing nil gives back the very same LuaNil.nil instance, so identity checks
            // against it still hold afterwards.
            assertSame(LuaNil.nil, in.readObject());
        }
    }
}
