package app.bridge;

import android.nfc.Tag;

import com.solvavo.vm.Function;
import com.solvavo.vm.LuaTable;

import java.util.Vector;

/** The script object of an NFC tag: the callback pairs the scripts register for it. */
public class CallbackRegistry {

    /** One registered pair, with the options table and flag or the name it was registered with. */
    public static class Entry {
        public final String name;
        public final LuaTable options;
        public final boolean flag;
        public final Function first;
        public final Function second;

        Entry(String name, LuaTable options, boolean flag, Function first, Function second) {
            this.name = name;
            this.options = options;
            this.flag = flag;
            this.first = first;
            this.second = second;
        }
    }

    public final Tag tag;
    public final long jsObject;
    public final Vector<Entry> entries = new Vector<>();

    public CallbackRegistry(Tag tag, long jsObject) {
        this.tag = tag;
        this.jsObject = jsObject;
    }

    public void registerCallback(Function first, Function second) {
        entries.add(new Entry(null, null, false, first, second));
    }

    public void registerCallbackWithOptions(LuaTable options, boolean flag, Function first, Function second) {
        entries.add(new Entry(null, options, flag, first, second));
    }

    public void parseAndRegisterCallback(String name, Function first, Function second) {
        entries.add(new Entry(name, null, false, first, second));
    }
}
