/*
 * Exposes XML parsing to a script runtime. createInstance wraps the runtime handle in an
 * XmlParser, and execute later receives that parser back as params[0]. For its one recognised
 * method name, execute passes params[1] and params[2] to parseXml, turning script nil into Java
 * null first.
 */
package app.bridge;

import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaNil;

public class ContainerLibrary extends JSLibrary {

	private static final String firstKey;
	private static final String secondKey;

	public static final String[] methodNames;
	static {
		firstKey =StringDecoder.decodeTriple("", (char)(XorKeyProviderD.getKeyThree() ^ 0x1311a3cc),
				(char)(XorKeyProviderC.getKeyTwo() ^ 0x8ddd9760),
				(char)(XorKeyProviderD.getKeyThree() ^ 0x1311a357));
		secondKey =StringDecoder.decodeTriple("",
				(char)(XorKeyProviderC.getKeyTwo() ^ 0x8ddd97b6),
				(char)(XorKeyProviderD.getKeyThree() ^ 0x1311a35f),
				(char)(XorKeyProviderB.getKeyOne() ^ 0x4ef71d95));
		methodNames = new String[]{StringDecoder.decodeTriple("", (char)(XorKeyProviderD.getKeyThree() ^ 0x1311a35d),
				(char)(XorKeyProviderC.getKeyTwo() ^ 0x8ddd972a),
				(char)(XorKeyProviderC.getKeyTwo() ^ 0x8ddd97be))};

	}
	@Override
	public String getNameSpace() {
		return null;
	}

	@Override
	public Object createInstance(Object[] params, long handle) {
		return new XmlParser(handle);
	}

	public String[] getMethods() {
		return methodNames;
	}

	public Object[] execute(String methodName, Object[] params) {
		Object[] result = null;
		// Names are compared by reference after intern(), so this branch runs only when
		// StringDecoder.decode returns the interned form of the same text.
		if (methodName.intern() ==  StringDecoder.decode("", (char)(KeyProviderC.getKeyFour() ^ 0x5d60c682),(char)(XorKeyProviderB.getKeyOne() ^ 0x4ef71d91)))
		{
			// A missing or nil parser yields null rather than a result array.
			if (params[0] == null || params[0] == LuaNil.nil) {
				return null;
			}

			// Lua nil arguments are passed on as Java null
			String xmlContent = null;
			if(params[1] != null && params[1] != LuaNil.nil){
				xmlContent =(String) params[1];
			}

			String tableType =null;
			if(params[2] != null && params[2] != LuaNil.nil){
				tableType = (String)params[2];

			}
			// Script calls receive results as an array, here holding exactly one value, the parse
			// result.
			result=new Object[1];
			result[0] = ((XmlParser)params[0]).parseXml(xmlContent, tableType);

		}
		// Stays null when the method name matches nothing.
		return result;
	}
}
