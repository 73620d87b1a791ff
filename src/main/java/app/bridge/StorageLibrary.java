/*
 * Routes script calls by name to operations on a FormParams object, which always arrives as the
 * first argument and is created by createInstance. execute compares the interned method name
 * against decoded names and hands the argument array to one private helper. Each helper treats a
 * Java null or LuaNil as "absent", passes absent names, values or types on as null, and raises
 * LuaError code 108 when too few arguments arrive. Read helpers wrap their single result in a
 * one-element array, while write helpers leave execute's result at null.
 */
package app.bridge;

import com.solvavo.api.io.RawBytes;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;

public class StorageLibrary extends JSLibrary {

	@Override
	public String getNameSpace() {
		return null;
	}

	@Override
	public String[] getMethods() {
		return null;
	}

	public static final String textConstantOne = StringDecoder.decodeTriple("",((char)(XorKeyProviderC.xorKeyC() ^ 0x8ddd9783)),((char)(XorKeyProviderD.xorKeyD() ^ 0x1311a3db)),((char)(KeyProviderC.keyC() ^ 0x5d60c6e4)));
	
	private static final String textConstantTwo = StringDecoder.decode("",((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71d02)),((char)(XorKeyProviderC.xorKeyC() ^ 0x8ddd97bd)));
	
	private static final String textConstantThree = StringDecoder.decode("",((char)(KeyProviderC.keyC() ^ 0x5d60c611)),((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71d95)));
	
	private static final String textConstantFour = StringDecoder.decode("",((char)(KeyProviderC.keyC() ^ 0x5d60c66c)),((char)(XorKeyProviderD.xorKeyD() ^ 0x1311a357)));
	
	private static final String textConstantFive = StringDecoder.decodeTriple("",((char)(KeyProviderC.keyC() ^ 0x5d60c65e)),((char)(KeyProviderC.keyC() ^ 0x5d60c6b1)),((char)(XorKeyProviderD.xorKeyD() ^ 0x1311a356)));
	
	private static final String textConstantSix = StringDecoder.decodeTriple("",((char)(XorKeyProviderC.xorKeyC() ^ 0x8ddd97ce)),((char)(KeyProviderC.keyC() ^ 0x5d60c6d3)),((char)(XorKeyProviderD.xorKeyD() ^ 0x1311a357)));
	
	private static final String textConstantSeven = StringDecoder.decodeTriple("",((char)(XorKeyProviderD.xorKeyD() ^ 0x1311a33d)),((char)(XorKeyProviderC.xorKeyC() ^ 0x8ddd978a)),((char)(KeyProviderC.keyC() ^ 0x5d60c6e6)));
	
	private static final String textConstantEight = StringDecoder.decodeTriple("",((char)(XorKeyProviderD.xorKeyD() ^ 0x1311a3c5)),((char)(KeyProviderC.keyC() ^ 0x5d60c6fc)),((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71d93)));
	
	private static final String textConstantNine = StringDecoder.decode("",((char)(XorKeyProviderC.xorKeyC() ^ 0x8ddd97f5)),((char)(XorKeyProviderD.xorKeyD() ^ 0x1311a35f)));
	
	private static final String textConstantTen = StringDecoder.decode("",((char)(KeyProviderC.keyC() ^ 0x5d60c636)),((char)(XorKeyProviderC.xorKeyC() ^ 0x8ddd97b8)));
	
	// The method name is interned so it can be compared by identity with the decoded names.
	@Override
	public Object[] execute(final String mth, final Object[] args) {
		// Stays null when a write operation (store, remove, add with type) is chosen, so execute
		// returns null to the caller in those cases.
		Object[] result = null;
		final String method = mth.intern();
		// Branches are tried in order and the first identity match wins; a name that matches none
		// of them falls through to the LuaError at the end.
		if(method == StringDecoder.decodeTriple("",((char)(XorKeyProviderC.xorKeyC() ^ 0x8ddd97f8)),((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71d4f)),((char)(XorKeyProviderC.xorKeyC() ^ 0x8ddd97b8)))){
			storeItem(args);
		}else if(method == StringDecoder.decodeTriple("",((char)(XorKeyProviderD.xorKeyD() ^ 0x1311a390)),((char)(XorKeyProviderC.xorKeyC() ^ 0x8ddd9717)),((char)(XorKeyProviderC.xorKeyC() ^ 0x8ddd97bf)))){
			removeItem(args);
		}else if(method == StringDecoder.decodeTriple("",((char)(XorKeyProviderD.xorKeyD() ^ 0x1311a33b)),((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71dfa)),((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71d95)))){
			result = listEntries(args);
		}else if(method == StringDecoder.decodeTriple("",((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71dc4)),((char)(KeyProviderC.keyC() ^ 0x5d60c68e)),((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71d93)))){
			result = readItem(args);
		}else if(method == StringDecoder.decode("",((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71dbd)),((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71d93)))){
			result = readValues(args);
		}else if(method == StringDecoder.decode("",((char)(XorKeyProviderD.xorKeyD() ^ 0x1311a380)),((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71d92)))){
			result = hasItem(args);
		}else if(method == StringDecoder.decode("",((char)(KeyProviderC.keyC() ^ 0x5d60c637)),((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71d93)))){
			result = getNames(args);
		}else if(method == StringDecoder.decodeTriple("",((char)(XorKeyProviderD.xorKeyD() ^ 0x1311a3fa)),((char)(XorKeyProviderD.xorKeyD() ^ 0x1311a353)),((char)(XorKeyProviderC.xorKeyC() ^ 0x8ddd97b8)))){
			addItemWithType(args);
		}else if (method == StringDecoder.decode("",((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71dcf)),((char)(KeyProviderC.keyC() ^ 0x5d60c6e5)))){
			result = getAllValues(args);
		}else{
			// Unknown method names raise code 108, the same code the helpers use when too few
			// arguments arrive.
			throw new LuaError(StringDecoder.decodeTriple("",((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71dd1)),((char)(XorKeyProviderC.xorKeyC() ^ 0x8ddd973a)),((char)(KeyProviderC.keyC() ^ 0x5d60c6e5))),108);
		}
		return result;
	}

	/**
	 * Expects the target, a name, a value and an optional type; with a nil target it does nothing
	 * at all.
	 */
	private void storeItem(Object[] args){
		if((args[0] == null) || (args[0] == LuaNil.nil)){
			return;
		}
		String name = null;
		String type = null;
		String value = null;
		
		// Checked after the target test, so a call with a nil target and too few arguments returns
		// quietly instead of throwing; for example {params, "a", nil} passes the check and calls
		// addParam("a", null, null).
		if(args.length <3){
			throw new LuaError(StringDecoder.decode("",((char)(KeyProviderC.keyC() ^ 0x5d60c6ae)),((char)(XorKeyProviderC.xorKeyC() ^ 0x8ddd97bd))),108);
		}
		if((args[1] != null) && (args[1] != LuaNil.nil)){
			name = (String) args[1];
		}
		if((args[2] != null) && (args[2] != LuaNil.nil)){
			// Binary values are added directly and skip the optional type argument.
			if(args[2] instanceof RawBytes){
				((FormParams) args[0]).addBytes(name, (RawBytes)args[2]);
				return;
			}
			else{
				// Any non-nil value that is not RawBytes must be a String here, or the cast throws
				// ClassCastException.
				value = (String) args[2];
			}
		}
		// The length guard lets three-argument calls through with type left null rather than
		// reading past the array end.
		if(args.length > 3 && (args[3] != null) && (args[3] != LuaNil.nil)){
			type = (String) args[3];
		}
		((FormParams) args[0]).addParam(name, value, type);
	}
	
	/**
	 * Takes the same target, name, value and optional type as storeItem, but has no RawBytes
	 * branch and forwards to addParamWithType.
	 */
	private void addItemWithType(Object[] args){
		if((args[0] == null) || (args[0] == LuaNil.nil)){
			return;
		}
		String name = null;
		String type = null;
		String value = null;
		
		if(args.length <3){
			throw new LuaError(StringDecoder.decodeTriple("",((char)(XorKeyProviderC.xorKeyC() ^ 0x8ddd9725)),((char)(XorKeyProviderD.xorKeyD() ^ 0x1311a313)),((char)(XorKeyProviderB.xorKeyB() ^ 0x4ef71d97))),108);
		}
		if((args[1] != null) && (args[1] != LuaNil.nil)){
			name = (String) args[1];
		}
		if((args[2] != null) && (args[2] != LuaNil.nil)){
			value = (String) args[2];
		}
		if(args.length > 3 && (args[3] != null) && (args[3] != LuaNil.nil)){
			type = (String) args[3];
		}
		((FormParams) args[0]).addParamWithType(name, value, type);
	}	
	/**
	 * Needs a target and a name slot; a nil name still reaches removeByName, as null.
	 */
	private void removeItem(Object[] args){
		if((args[0] == null) || (args[0] == LuaNil.nil)){
			return;
		}
		String name = null;
		if(args.length < 2){
			throw new LuaError(StringDecoder.decodeTriple("",((char)(KeyProviderC.keyC() ^ 0x5d60c6d9)),((char)(XorKeyProviderD.xorKeyD() ^ 0x1311a3bc)),((char)(KeyProviderC.keyC() ^ 0x5d60c6e4))),108);
		}
		if((args[1] != null) && (args[1] != LuaNil.nil)){
			name = (String) args[1];
		}
		((FormParams) args[0]).removeByName(name);
	}
	
	/**
	 * Reads only the target, so it skips the length check; the result is the single table built by
	 * toLuaTable, or null for a nil target.
	 */
	private Object[] listEntries(Object[] args){
		Object[] retVal = null;
		if((args[0] == null) || (args[0] == LuaNil.nil)){
			return null;
		}
		retVal = new Object[1];
		retVal[0] = ((FormParams) args[0]).toLuaTable();
		return retVal;
	}
	
	/**
	 * Returns the one value FormParams.getValue gives for the name, wrapped in a one-element
	 * array; a nil name is looked up as null.
	 */
	private Object[] readItem(Object[] args){
		Object[] retVal = null;
		if((args[0] == null) || (args[0] == LuaNil.nil)){
			return null;
		}
		String name = null;
		if(args.length < 2){
			throw new LuaError(StringDecoder.decode("",((char)(KeyProviderC.keyC() ^ 0x5d60c6e4)),((char)(KeyProviderC.keyC() ^ 0x5d60c6e4))),108);
		}
		if((args[1] != null) && (args[1] != LuaNil.nil)){
			name = (String) args[1];
		}
		retVal = new Object[1];
		retVal[0] = ((FormParams) args[0]).getValue(name);
		return retVal;
	}

	/**
	 * Unlike the other read helpers, a nil target yields FALSE instead of null, so callers can
	 * test the result as a boolean without a nil check.
	 */
	private Object[] hasItem(Object[] args){
		Object[] retVal = null;
		if((args[0] == null) || (args[0] == LuaNil.nil)){
			retVal = new Object[1];
			retVal[0] = Boolean.FALSE;
			return retVal;
		}
		String name = null;
		if(args.length < 2){
			// The argument count is checked only after the target test, so a nil target answers
			// FALSE even when the name is missing.
			throw new LuaError(StringDecoder.decode("",((char)(XorKeyProviderD.xorKeyD() ^ 0x1311a360)),((char)(XorKeyProviderC.xorKeyC() ^ 0x8ddd97b7))),108);
		}
		if((args[1] != null) && (args[1] != LuaNil.nil)){
			name = (String) args[1];
		}
		retVal = new Object[1];
		retVal[0] = ((FormParams) args[0]).containsName(name);
		return retVal;
	}
	
	/**
	 * Returns whatever getNames builds, wrapped in a one-element array, or null for a nil target.
	 */
	private Object[] getNames(Object[] args){
		Object[] retVal = null; 
		if((args[0] == null) || (args[0] == LuaNil.nil)){
			return null;
		}
		retVal = new Object[1];
		retVal[0] =  ((FormParams) args[0]).getNames();
		return retVal;
	}
	
	/**
	 * Same shape as getNames but returns getAllValues, which takes no name.
	 */
	private Object[] getAllValues(Object[] args){
		Object[] retVal = null;
		if((args[0] == null) || (args[0] == LuaNil.nil)){
			return null;
		}
		retVal = new Object[1];
		retVal[0] = ((FormParams) args[0]).getAllValues();
		return retVal;
	}
	
	/**
	 * Differs from readItem only in calling getValues, which can return several values for one
	 * name, instead of getValue.
	 */
	private Object[] readValues(Object[] args){
		Object[] retVal = null;
		if((args[0] == null) || (args[0] == LuaNil.nil)){
			return null;
		}
		String name = null;
		if(args.length < 2){
			throw new LuaError(StringDecoder.decodeTriple("",((char)(XorKeyProviderD.xorKeyD() ^ 0x1311a37c)),((char)(KeyProviderC.keyC() ^ 0x5d60c6ca)),((char)(XorKeyProviderD.xorKeyD() ^ 0x1311a351))),108);
		}
		if((args[1] != null) && (args[1] != LuaNil.nil)){
			name = (String) args[1];
		}
		retVal = new Object[1];
		retVal[0] = ((FormParams) args[0]).getValues(name);
		return retVal;
	}
	
	/**
	 * Builds a fresh, empty FormParams for each call without reading initialArgs or instanceID.
	 */
	@Override
	public Object createInstance(Object[] initialArgs, long instanceID) {
		return new FormParams();
	}
}
