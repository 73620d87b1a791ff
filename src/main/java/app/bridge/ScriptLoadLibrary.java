/*
 * Bridges two script-callable functions to the VM under an empty namespace. The first builds a
 * load table that holds a script name and a zero under PendingQueue.TABLE_KEY. It takes the name
 * from a widget's name or from the argument's string form, forwards the table with nil to
 * LOAD_FUNCTION on a DefaultLibrary delegate shared by all instances, and returns whatever that
 * call returns. The second hands a file path string to the JavaScript VM's compileFile. Through
 * the compile callback, it reports any compile exception to SecurityFlags.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.libintf.Library;
import com.solvavo.vm.KonyJSException;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJavaScriptVM;

public class ScriptLoadLibrary extends JSLibrary {

    /**
     * Shared delegate that runs LOAD_FUNCTION. It stays null until the first ScriptLoadLibrary is
     * constructed and is reused by every later instance.
     */
    private static Library vmLibrary = null;
    public static final String scriptPrefix = StringDecoder.decodeThreeKeys("", (char) (XorKeyProviderB.getKey() ^ 0x1311a3e1), (char) (XorKeyProviderD.getKey() ^ 0x5d60c604), (char) (XorKeyProviderB.getKey() ^ 0x1311a353));
    public static final String loadedFlag = StringDecoder.decodeTwoKeys("", (char) (XorKeyProviderA.getKey() ^ 0x4ef71d31), (char) (XorKeyProviderB.getKey() ^ 0x1311a357));
    /** The load table's key for the script name, and the VM function that the load hands the table to. */
    public static final String SCRIPT_NAME_KEY = StringDecoder.decodeTwoKeys("", (char) (XorKeyProviderC.getKey() ^ 0x8ddd97fa), (char) (XorKeyProviderA.getKey() ^ 0x4ef71d97));
    public static final String LOAD_FUNCTION = StringDecoder.decodeThreeKeys("", (char) (XorKeyProviderD.getKey() ^ 0x5d60c6c3), (char) (XorKeyProviderB.getKey() ^ 0x1311a3b5), (char) (XorKeyProviderD.getKey() ^ 0x5d60c6e5));
    public static final String compileErrorPrefix = StringDecoder.decodeTwoKeys("", (char) (XorKeyProviderA.getKey() ^ 0x4ef71def), (char) (XorKeyProviderC.getKey() ^ 0x8ddd97b9));

    public ScriptLoadLibrary() {
        // The delegate library is shared by all instances and created only once
        if (vmLibrary != null) {
            return;
        } else {
            vmLibrary = new DefaultLibrary();
        }
    }

    @Override
    public String getNameSpace() {
        return "";
    }

    @Override
    public final Object[] execute(String functionName, Object[] parameters) {
        Object[] ret = null;
        String name = functionName.intern();
        if (name == StringDecoder.decodeTwoKeys("", (char) (XorKeyProviderA.getKey() ^ 0x4ef71d22), (char) (XorKeyProviderC.getKey() ^ 0x8ddd97ba))) {
            // The name stays empty when there are no arguments or the first is null. A LuaWidget
            // contributes its widget name, and anything else its toString().
            String scriptName = "";
            if ((parameters.length > 0) && (parameters[0] != null)) {
                if (parameters[0] instanceof LuaWidget) {
                    scriptName = ((LuaWidget) parameters[0]).getName();
                } else {
                    scriptName = parameters[0].toString();
                }
            }

            // A single-element array holding the one table that is filled here and passed on.
            LuaTable[] luaTable = new LuaTable[1];
            luaTable[0] = new LuaTable();
            luaTable[0].setTable(SCRIPT_NAME_KEY, scriptName);

            // The entry under PendingQueue.TABLE_KEY starts as a Double 0.
            luaTable[0].setTable(PendingQueue.TABLE_KEY, new Double(0));

            // The delegate's result goes back to the script as it is, and the second argument is
            // always LuaNil.nil.
            ret = vmLibrary.execute(LOAD_FUNCTION, new Object[]{luaTable[0], LuaNil.nil});
        } else if (name == StringDecoder.decodeThreeKeys("", (char) (XorKeyProviderC.getKey() ^ 0x8ddd973a), (char) (XorKeyProviderC.getKey() ^ 0x8ddd97a6), (char) (XorKeyProviderD.getKey() ^ 0x5d60c6e1))) {
            // compileScript returns nothing, so this branch, like any unmatched name, returns
            // null.
            compileScript(parameters);
        }
        return ret;
    }

    private void compileScript(final Object[] parameters) {
        // A first argument that is not a String, or an empty argument list, makes this do nothing.
        if ((parameters.length > 0) && (parameters[0] instanceof String)) {
            String fileStr = (String) parameters[0];
            // String.split treats the separator as a regular expression. When it yields two or
            // more pieces only the second is kept, so pieces a, b and c give the path b. Input
            // without the separator is used whole.
            String[] parts = fileStr.split(StringDecoder.decodeThreeKeys("", (char) (XorKeyProviderC.getKey() ^ 0x8ddd9736), (char) (XorKeyProviderA.getKey() ^ 0x4ef71d73), (char) (XorKeyProviderB.getKey() ^ 0x1311a354)));
            if (parts.length > 1) {
                fileStr = parts[1];
            }

            KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decodeTwoKeys("", (char) (XorKeyProviderC.getKey() ^ 0x8ddd9719), (char) (XorKeyProviderB.getKey() ^ 0x1311a353)), StringDecoder.decodeTwoKeys("", (char) (XorKeyProviderA.getKey() ^ 0x4ef71d57), (char) (XorKeyProviderB.getKey() ^ 0x1311a356)) + fileStr);

            // The cast assumes the running VM is a KonyJavaScriptVM; any other VM type makes it
            // throw ClassCastException.
            KonyJavaScriptVM vm = ((KonyJavaScriptVM) KonyMain.getVM());
            vm.compileFile(StringDecoder.decodeTwoKeys("", (char) (XorKeyProviderC.getKey() ^ 0x8ddd971a), (char) (XorKeyProviderD.getKey() ^ 0x5d60c6e0)), fileStr, new KonyJavaScriptVM.CompileCallback() {
                @Override
                public void onFileCompiled(String inputFile, int success, KonyJSException ex) {
                    // Every completion is logged with the file, the success code and the
                    // exception, whether the exception is null or not.
                    KonyApplication.getKonyLoggerInstance().log(0, "", "" + inputFile + "" + success + "" + ex + "");

                    // Only results carrying an exception are reported. When ex is null the result
                    // is only logged, whatever success holds.
                    if (ex != null) {
                        SecurityFlags.getInstance().reportCompileError(success, inputFile, ex);
                    }
                }
            });

        }
    }
}
