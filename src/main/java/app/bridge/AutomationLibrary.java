/*
 * Exposes a small script-callable library whose execute method picks a branch by comparing the
 * function name against runtime-built strings. Each branch forwards its arguments to the
 * automation VM held by KonyApplication. The VM's storedValue field links two branches: one writes
 * a String into it and another reads it back. getNameSpace supplies the namespace under which
 * these functions are registered.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class AutomationLibrary extends JSLibrary {
    // Strings are built at runtime from characters masked with values returned by the key helpers.
    private static final String lookupKeyOne = StringDecoder.decodeTriple("", (char) (ByteCodeFilterC.getKey() ^ 0x8ddd97a7), (char) (ByteCodeFilterB.getKey() ^ 0x4ef71d9e), (char) (ByteCodeFilterD.getKey() ^ 0x1311a352));
    private static final String lookupKeyTwo = StringDecoder.decodeTriple("", (char) (ByteCodeFilterC.getKey() ^ 0x8ddd9763), (char) (ByteCodeFilterD.getKey() ^ 0x1311a35c), (char) (ByteCodeFilterB.getKey() ^ 0x4ef71d91));
    private static final String lookupKeyThree = StringDecoder.decodeTriple("", (char) (ByteCodeFilterD.getKey() ^ 0x1311a378), (char) (ByteCodeFilterD.getKey() ^ 0x1311a38e), (char) (ByteCodeFilterC.getKey() ^ 0x8ddd97bc));
    private static final String lookupKeyFour = StringDecoder.decode("", (char) (ByteCodeFilterB.getKey() ^ 0x4ef71dfe), (char) (ByteCodeFilterC.getKey() ^ 0x8ddd97bc));
    private static final String lookupKeyFive = StringDecoder.decodeTriple("", (char) (KeyProviderC.getKey() ^ 0x5d60c63c), (char) (ByteCodeFilterB.getKey() ^ 0x4ef71de6), (char) (ByteCodeFilterB.getKey() ^ 0x4ef71d92));

    @Override
    public String getNameSpace() {
        // The namespace is rebuilt from the key helpers on every call rather than cached in a
        // field.
        return StringDecoder.decode("", (char) (ByteCodeFilterC.getKey() ^ 0x8ddd9725), (char) (ByteCodeFilterC.getKey() ^ 0x8ddd97ba));
    }

    @Override
    public Object[] execute(String functionName, Object[] args) {
        Object[] returnVal = null;
        // Function names are compared by identity against the interned decoded strings.
        String interned = functionName.intern();
        if (interned == StringDecoder.decode("", (char) (ByteCodeFilterD.getKey() ^ 0x1311a3ac), (char) (ByteCodeFilterC.getKey() ^ 0x8ddd97bb))) {
            // The call runs only in debug builds with automation enabled and a VM present.
            // Otherwise it is silently skipped. The first two arguments are cast directly to
            // String and LuaTable.
            if (KonyMain.DEBUG && KonyApplication.automationEnabled && KonyApplication.getKonyAutomationVM() != null)
                KonyApplication.getKonyAutomationVM().callFunction((String) args[0], (LuaTable) args[1]);
        } else if (interned == StringDecoder.decodeTriple("", (char) (ByteCodeFilterD.getKey() ^ 0x1311a3c3), (char) (ByteCodeFilterC.getKey() ^ 0x8ddd97c8), (char) (ByteCodeFilterD.getKey() ^ 0x1311a355))) {
            // Script numbers arrive as Double. intValue truncates toward zero, so 2.9 becomes 2.
            // Only the first two arguments are type-checked, and the third is cast straight to
            // LuaTable.
            if (args.length >= 3 && args[0] != LuaNil.nil && (args[0] instanceof String) &&
                    args[1] != LuaNil.nil && (args[1] instanceof Double) &&
                    KonyMain.DEBUG && KonyApplication.automationEnabled && KonyApplication.getKonyAutomationVM() != null) {
                KonyApplication.getKonyAutomationVM().callFunction((String) args[0], ((Double) args[1]).intValue(), (LuaTable) args[2]);
            }
        } else if (interned == StringDecoder.decode("", (char) (ByteCodeFilterC.getKey() ^ 0x8ddd97ae), (char) (ByteCodeFilterC.getKey() ^ 0x8ddd97bf))) {
            // Any other argument count or type is ignored. This branch has no debug or automation
            // check.
            if (args.length == 1 && (args[0] instanceof String))
                KonyApplication.getKonyAutomationVM().storedValue = (String) args[0];
        } else if (interned == StringDecoder.decodeTriple("", (char) (ByteCodeFilterB.getKey() ^ 0x4ef71d76), (char) (KeyProviderC.getKey() ^ 0x5d60c653), (char) (ByteCodeFilterC.getKey() ^ 0x8ddd97bd))) {
            // The stored value is wrapped in a one-element array, and it may be null if nothing
            // was stored.
            returnVal = new Object[]{KonyApplication.getKonyAutomationVM().storedValue};
        } else if (interned == StringDecoder.decode("", (char) (ByteCodeFilterD.getKey() ^ 0x1311a3be), (char) (ByteCodeFilterD.getKey() ^ 0x1311a351))) {
            // Any other argument count or type is ignored, leaving the VM's state unchanged.
            if (args.length == 1 && (args[0] instanceof Boolean))
                KonyApplication.getKonyAutomationVM().setActive((Boolean) args[0]);
        }
        // Only the read branch returns an array. Every other path returns null.
        return returnVal;
    }
}
