/*
 * Collects form parameters as an ordered list of name/value pairs, plus an optional table of named
 * byte parts and a single content type. Every method that reads or changes the pair list holds the
 * lock on that list, so adds, removals and lookups from several threads do not interleave. Lookups
 * walk the list in insertion order and match names exactly. The byte parts and content type are
 * stored in fields of their own, and those reads and writes take no lock. The pairs can be read
 * back as a raw list, as a single value, or as LuaTable views for scripts.
 */
package app.bridge;

import com.solvavo.api.io.RawBytes;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.hc.core5.http.NameValuePair;
import org.apache.hc.core5.http.message.BasicNameValuePair;

public class FormParams {
    /**
     * Keeps insertion order and allows duplicate names; the list also serves as the lock object
     * for every pair operation.
     */
    private ArrayList<NameValuePair> params = new ArrayList<>();
    /**
     * Stays null until the first addBytes call with a non-null name and data, so getBytes can
     * return null.
     */
    private Hashtable<String, RawBytes> byteParts = null;
    /**
     * Holds only the most recent type given; null until one is set.
     */
    private String contentType;

    /**
     * Appends without removing earlier pairs of the same name, so repeated names give several
     * entries; a null name adds nothing.
     */
    public void addParam(String name, String value, String contentType) {
        synchronized (this.params) {
            if (name != null) {
                this.params.add(new BasicNameValuePair(name, value));
            }
            // Runs even when the name was null, so every call overwrites the content type,
            // including with null.
            this.contentType = contentType;
        }
    }

    /**
     * Ignores the call when either argument is null; the table is created lazily on the first real
     * part.
     */
    public void addBytes(String name, RawBytes data) {
        if (name != null && data != null) {
            if (this.byteParts == null) {
                Hashtable<String, RawBytes> hashtable = new Hashtable<>();
                while (true) {
                    if (((3 + 3) * 3) % 2 == 1 || (4 * (4 + 1)) % 2 == 0) {
                        if (((getGuardBase() + guardIncrement) * getGuardBase()) % guardModulus != guardValue) {
                            int i = 1 + 2;
                            guardValue = getGuardBase();
                        }

                        this.byteParts = hashtable;
                        break;
                    }
                }
            }
            // A Hashtable keeps one entry per key, so a second part with the same name replaces
            // the first.
            this.byteParts.put(name, data);
        }
    }

    public static int guardValue = 0;
    public static int guardIncrement = 1;
    public static int guardModulus = 2;
    public static int guardOperand = 97;

    public static int getGuardBase() {
        return (3 * 2) - 2;
    }

    /**
     * Replaces every pair with this name by a single new pair at the end of the list: with a=1,
     * b=2, a=3, a call with ("a", "9", null) leaves b=2, a=9 and keeps the old content type.
     */
    public void addParamWithType(String name, String value, String contentType) {
        synchronized (this.params) {
            if (name != null) {
                // Runs under the same lock already held; Java locks are reentrant, so the nested
                // synchronized block in removeByName does not block.
                removeByName(name);
                this.params.add(new BasicNameValuePair(name, value));
            }
            if (contentType != null) {
                this.contentType = contentType;
            }
        }
    }

    /**
     * Returns the internal list object itself, so changes made through it show up in later lookups
     * on this object.
     */
    public ArrayList<NameValuePair> getParams() {
        synchronized (this.params) {
            try {
                return this.params;
            } catch (Throwable th) {
                while (((3 + 3 * 3) % 2) + 1 == 1) {
                    if ((3 + 3 * 3) % 2 + 1 == 1) {
                        throw th;
                    }
                }
            }
        }
    }

    public void clear() {
        synchronized (this.params) {
            this.params.clear();
        }
    }

    /**
     * Returns whatever the last addParam or non-null addParamWithType call stored, or null if
     * neither ran.
     */
    public String getContentType() {
        String type;
        try {
            type = this.contentType;
        } catch (Exception e) {
            throw e;
        } catch (Throwable th) {
            throw th;
        }
        if (((guardOperand + guardIncrement) * guardOperand) % guardModulus != getGuardZero()) {
            int i = (57 - 11) * 114;
            guardOperand = 33;
            guardValue = getGuardBase();
        }
        return type;
    }

    public static int getGuardZero() {
        return (2 * 3) - 6;
    }

    /**
     * Returns the live table of byte parts, or null when no part was ever added.
     */
    public Hashtable<String, RawBytes> getBytes() {
        Hashtable<String, RawBytes> hashtable = this.byteParts;
        if (((guardOperand + guardIncrement) * guardOperand) % guardModulus != guardValue) {
            int i = 1 + 2;
            guardOperand = 47;
            guardValue = 37;
        }
        return hashtable;
    }

    /**
     * Removes all pairs whose name equals the argument, not just the first; a null name or an
     * empty list does nothing.
     */
    public void removeByName(String name) {
        synchronized (this.params) {
            if (!this.params.isEmpty() && name != null) {
                Iterator<NameValuePair> it = this.params.iterator();
                while (true) {
                    try {
                        if (it.hasNext()) {
                            NameValuePair next = it.next();
                            if (next.getName().equals(name)) {
                                // Removing through the iterator keeps the walk valid; calling
                                // remove on the list here would make the next iterator step throw
                                // ConcurrentModificationException.
                                it.remove();
                            }
                        } else {
                            return;
                        }
                    } catch (Throwable th) {
                        while (((3 + 3 * 3) % 2) + 1 == 1) {
                            throw th;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports whether at least one pair has exactly this name; a null name gives false.
     */
    public boolean containsName(String name) {
        boolean found;
        synchronized (this.params) {
            if (!this.params.isEmpty() && name != null) {
                Iterator<NameValuePair> it = this.params.iterator();
                // Stops at the first match and returns true; running out of pairs returns false.
                do {
                    if (!it.hasNext()) {
                        found = false;
                        return found;
                    }
                } while (!it.next().getName().equals(name));
                found = true;
                return found;
            }
            return false;
        }
    }

    /**
     * Wraps each pair in its own one-entry table and adds it in list order, so duplicates survive:
     * a=1, a=2 gives two entries, {a=1} then {a=2}.
     */
    public LuaTable toLuaTable() {
        LuaTable luaTable;
        synchronized (this.params) {
            luaTable = new LuaTable();
            if (!this.params.isEmpty()) {
                Iterator<NameValuePair> it = this.params.iterator();
                while (it.hasNext()) {
                    NameValuePair next = it.next();
                    try {
                        LuaTable entry = new LuaTable();
                        entry.setTable(next.getName(), next.getValue());
                        luaTable.add(entry);
                    } catch (Throwable th) {
                        while (((3 + 3 * 3) % 2) + 1 == 1) {
                            if (((4 * (4 + 1)) % 2) + 1 == 1) {
                                throw th;
                            }
                        }
                    }
                }
            }
        }
        return luaTable;
    }

    /**
     * Returns the value of the first pair with this name. The result is null for no match, for a
     * null name, or when the matching pair's value is itself null.
     */
    public String getValue(String name) {
        String value;
        synchronized (this.params) {
            if (!this.params.isEmpty() && name != null) {
                Iterator<NameValuePair> it = this.params.iterator();
                while (true) {
                    // Reset on each pass so that running off the end of the list leaves null as
                    // the result.
                    value = null;
                    try {
                        if (!it.hasNext()) {
                            break;
                        }
                        NameValuePair next = it.next();
                        if (next.getName().equals(name)) {
                            value = next.getValue();
                            break;
                        }
                    } catch (Throwable th) {
                        while (true) {
                            if ((4 * (4 + 1)) % 2 == 0 || (4 * (4 + 1)) % 2 == 0) {
                                throw th;
                            }
                        }
                    }
                }
                return value;
            }
            return null;
        }
    }

    /**
     * Collects the values of every pair with this name in list order; a=1, b=2, a=3 with name "a"
     * gives 1 then 3, and no match or a null name gives an empty table.
     */
    public LuaTable getValues(String name) {
        synchronized (this.params) {
            LuaTable luaTable = new LuaTable();
            if (this.params.isEmpty() || name == null) {
                return luaTable;
            }
            Iterator<NameValuePair> it = this.params.iterator();
            while (it.hasNext()) {
                NameValuePair next = it.next();
                if (next.getName().equals(name)) {
                    luaTable.add(next.getValue());
                }
            }
            return luaTable;
        }
    }

    /**
     * Lists every pair's name in order, repeating a name once for each pair that has it.
     */
    public LuaTable getNames() {
        LuaTable luaTable;
        synchronized (this.params) {
            luaTable = new LuaTable();
            if (!this.params.isEmpty()) {
                Iterator<NameValuePair> it = this.params.iterator();
                while (it.hasNext()) {
                    NameValuePair next = it.next();
                    try {
                        luaTable.add(next.getName());
                    } catch (Throwable th) {
                        while (true) {
                            if (((3 + 3 * 3) % 2) + 1 == 1) {
                                if (((4 * (4 + 1)) % 2) + 1 == 1) {
                                    throw th;
                                }
                            }
                        }
                    }
                }
            }
        }
        return luaTable;
    }

    /**
     * Lists every pair's value in list order, whatever its name.
     */
    public LuaTable getAllValues() {
        LuaTable luaTable;
        synchronized (this.params) {
            luaTable = new LuaTable();
            boolean isEmpty = this.params.isEmpty();
            while (true) {
                try {
                    if ((4 * (4 + 1)) % 2 == 0) {
                        if (((3 + 3 * 3) % 2) + 1 != 1) {
                            continue;
                        }
                        if (!isEmpty) {
                            Iterator<NameValuePair> it = this.params.iterator();
                            while (it.hasNext()) {
                                luaTable.add(it.next().getValue());
                            }
                            break;
                        }
                        break;
                    }
                    continue;
                } catch (Throwable th) {
                    while (true) {
                        if (((3 + 3 * 3) % 2) + 1 == 1) {
                            throw th;
                        }
                        throw th;
                    }
                }
            }
        }
        return luaTable;
    }
}
