/*
 * Exposes tag-name lookup on XML nodes to a script runtime. createInstance wraps params[0] and the
 * runtime handle in an XmlNodeWrapper, and execute receives that wrapper back as params[0]. For
 * its one recognised method name, execute passes the tag name in params[1] to getElementsByTagName
 * and returns the resulting LuaTable. An empty tag name is logged instead.
 */
package app.bridge;

import android.text.TextUtils;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaTable;

public class TableLibrary extends JSLibrary {

	private static final String namespaceKey ;
	private static final String lookupKey;
	
	private static final String[] methodNames;
	
	static {
		namespaceKey =	StringDecoder.decodeTriple("", (char)(XorKeyProviderD.getKeyThree() ^ 0x1311a337), (char)(XorKeyProviderB.getKeyOne() ^ 0x4ef71dcc),(char)(XorKeyProviderC.getKeyTwo() ^ 0x8ddd97bd));
		lookupKey	= 	StringDecoder.decode("", (char)(XorKeyProviderB.getKeyOne() ^ 0x4ef71d7c),(char)(KeyProviderC.getKeyFour() ^ 0x5d60c6e3));
		methodNames = new String[]{StringDecoder.decode("", (char)(KeyProviderC.getKeyFour() ^ 0x5d60c676),(char)(XorKeyProviderB.getKeyOne() ^ 0x4ef71d98))};
	}
	@Override
	public String getNameSpace() {
		return StringDecoder.decode("", (char)(XorKeyProviderB.getKeyOne() ^ 0x4ef71d8f),(char)(XorKeyProviderB.getKeyOne() ^ 0x4ef71d90));
	}
	
	@Override
	public Object createInstance(Object[] params, long handle) {
		return new XmlNodeWrapper(params[0], handle);
	}

	public String[] getMethods() {
		return methodNames;
	}

	public Object[] execute(String methodName, Object[] params) {

		Object[] result = null;

		// The cast runs before the method name is checked, so a params[0] that is not an
		// XmlNodeWrapper throws for every call; null passes the cast.
		XmlNodeWrapper instance = (XmlNodeWrapper) params[0];
		if (methodName.intern() ==  StringDecoder.decode("", (char)(XorKeyProviderC.getKeyTwo() ^ 0x8ddd9793),(char)(KeyProviderC.getKeyFour() ^ 0x5d60c6e2))
				) {
			String tagName = null;

			// Nil is not converted to null here, so a value that is not a String fails this cast.
			tagName = (String) params[1];

			// TextUtils.isEmpty is true for both null and a zero-length string, so either takes
			// the logging branch.
			if (!TextUtils.isEmpty(tagName)) {
				LuaTable luaTable  = instance.getElementsByTagName(tagName);
				result = new Object[1];
				result[0] = luaTable;
			} else {
				// Logs at level 0 through the application logger and leaves result null, so the
				// script receives no table.
				KonyApplication.getKonyLoggerInstance()
						.log(0, StringDecoder.decodeTriple("", (char)(XorKeyProviderB.getKeyOne() ^ 0x4ef71d38),(char)(KeyProviderC.getKeyFour() ^ 0x5d60c684),(char)(KeyProviderC.getKeyFour() ^ 0x5d60c6e0)),
								StringDecoder.decode("", (char)(XorKeyProviderB.getKeyOne() ^ 0x4ef71d64),(char)(XorKeyProviderD.getKeyThree() ^ 0x1311a357)));
			}
		}
		// Null when the name does not match or the tag name was empty; otherwise a one-element
		// array holding the table.
		return result;
	}
}
