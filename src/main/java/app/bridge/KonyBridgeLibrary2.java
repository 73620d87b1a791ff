package app.bridge;

import android.os.Build;

import com.solvavo.android.KonyApplication;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaTable;

public class KonyBridgeLibrary2 extends JSLibrary {

	private static final String FIRST_TEXT = StringDecoder.decodeTwoKeys("", (char) (KeyAlpha.value() ^ 0x8ddd970b),
			(char) (KeyBeta.value() ^ 0x1311a35e));
	private static final String SECOND_TEXT = StringDecoder.decodeTwoKeys("", (char) (KeyGamma.value() ^ 0x5d60c6aa),
			(char) (KeyBeta.value() ^ 0x1311a35e));
	private static final String THIRD_TEXT = StringDecoder.decodeTwoKeys("", (char) (KeyGamma.value() ^ 0x5d60c671),
			(char) (KeyDelta.value() ^ 0x4ef71d92));
	private static final String FOURTH_TEXT = StringDecoder.decodeTwoKeys("", (char) (KeyGamma.value() ^ 0x5d60c6be),
			(char) (KeyGamma.value() ^ 0x5d60c6e3));

	@Override
	public Object[] execute(String methodName, Object[] args) {

		/*
		 * Any parameters that are passed from lua side can be received in the
		 * array of objects as in the args parameter. The return values can be
		 * returned back into the lua side as the return value of this method.
		 */
		int status = 0;
		String statusMsg;
		String retStatus;

		// Log the invoked method name
		KonyApplication.getKonyLoggerInstance().log(1, 
				StringDecoder.decodeThreeKeys("", (char) (KeyBeta.value() ^ 0x1311a3b9),
						(char) (KeyBeta.value() ^ 0x1311a37b),
						(char) (KeyDelta.value() ^ 0x4ef71d97)),
				StringDecoder.decodeThreeKeys("", (char) (KeyBeta.value() ^ 0x1311a3a8),
								(char) (KeyAlpha.value() ^ 0x8ddd97a1), (char) (KeyGamma.value() ^ 0x5d60c6e5))
						+ methodName);

		// Check method name
		// And then execute it skipping reflection

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			status = -4;
			statusMsg = StringDecoder.decodeTwoKeys("",(char) (KeyGamma.value() ^ 0x5d60c6a0),(char) (KeyDelta.value() ^ 0x4ef71d97)) + methodName
					+ StringDecoder.decodeTwoKeys("",(char) (KeyGamma.value() ^ 0x5d60c631),(char) (KeyBeta.value() ^ 0x1311a354));
			KonyApplication.getKonyLoggerInstance().log(1,
					StringDecoder.decodeThreeKeys("", (char) (KeyBeta.value() ^ 0x1311a3fb),
							(char) (KeyBeta.value() ^ 0x1311a337),(char) (KeyAlpha.value() ^ 0x8ddd97b8)),
					statusMsg);
			retStatus = String.valueOf(status);
			return new Object[] { Integer.parseInt(retStatus) };
		}

		if (args.length < 1) {
			status = -50;
			statusMsg = StringDecoder.decodeTwoKeys("", (char) (KeyBeta.value() ^ 0x1311a3a6),
							(char) (KeyDelta.value() ^ 0x4ef71d95)) + methodName
					+ StringDecoder.decodeThreeKeys("", (char) (KeyDelta.value() ^ 0x4ef71d11),
							(char) (KeyBeta.value() ^ 0x1311a393), (char) (KeyAlpha.value() ^ 0x8ddd97ba));
			KonyApplication.getKonyLoggerInstance().log(1,
					StringDecoder.decodeThreeKeys("", (char) (KeyBeta.value() ^ 0x1311a3e8),
							(char) (KeyAlpha.value() ^ 0x8ddd975c), (char) (KeyGamma.value() ^ 0x5d60c6e6)),
					statusMsg);
			retStatus = String.valueOf(status);
			return new Object[] { Integer.parseInt(retStatus) };
		}
		Object[] retVal = null;
		
		if (methodName.intern() == StringDecoder.decodeThreeKeys("", (char) (KeyBeta.value() ^ 0x1311a34e),
				(char) (KeyGamma.value() ^ 0x5d60c608), (char) (KeyGamma.value() ^ 0x5d60c6e2)
				)) {
			// method with table as param and int status as return value
			retVal = new Object[]{callWithTableArgs(args[0])};
		KonyApplication.getKonyLoggerInstance().log(1,StringDecoder.decodeTwoKeys("", (char) (KeyGamma.value() ^ 0x5d60c6a6), (char) (KeyGamma.value() ^ 0x5d60c6e4)), StringDecoder.decodeThreeKeys("", (char) (KeyBeta.value() ^ 0x1311a334), (char) (KeyAlpha.value() ^ 0x8ddd97f0), (char) (KeyGamma.value() ^ 0x5d60c6e5))
				+ methodName);
			
		}
		else if (methodName.intern() == StringDecoder.decodeTwoKeys("", (char) (KeyBeta.value() ^ 0x1311a3d2),
				(char) (KeyGamma.value() ^ 0x5d60c6e6))) {
			// method with table as param and the native result as return value
			retVal = new Object[]{callWithStringArg(args[0])};
			KonyApplication.getKonyLoggerInstance().log(1,StringDecoder.decodeTwoKeys("", (char) (KeyGamma.value() ^ 0x5d60c616), (char) (KeyAlpha.value() ^ 0x8ddd97bb)), StringDecoder.decodeTwoKeys("", (char) (KeyDelta.value() ^ 0x4ef71d49), (char) (KeyDelta.value() ^ 0x4ef71d96))
					+ methodName);
				
		}
		
		//Method to get the int value 
		else if(methodName.intern() == StringDecoder.decodeTwoKeys("", (char) (KeyDelta.value() ^ 0x4ef71dae),
				(char) (KeyDelta.value() ^ 0x4ef71d95))){
			retVal = new Object[]{callWithValueArg(args[0])};
			KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTwoKeys("", (char) (KeyDelta.value() ^ 0x4ef71d36), (char) (KeyBeta.value() ^ 0x1311a354)), StringDecoder.decodeTwoKeys("", (char) (KeyGamma.value() ^ 0x5d60c6a7), (char) (KeyBeta.value() ^ 0x1311a353)) + methodName);
		}
		
		
		return retVal;
	}

	@Override
	public String getNameSpace() {
		return StringDecoder.decodeTwoKeys("", (char) (KeyAlpha.value() ^ 0x8ddd97dd),
				(char) (KeyDelta.value() ^ 0x4ef71d93));
	}
	
	/**
	 * Reads two string keys and a number from the table and passes them to the native bridge
	 * @param params
	 * @return Status returned by the native bridge, or -50 on invalid input
	 */
	private int callWithTableArgs(Object params){
		int result = -50;
		
		if (params instanceof LuaTable) {
			LuaTable luaTable = (LuaTable) params;
			Object key1 = luaTable.getTable(StringDecoder.decodeTwoKeys("", (char) (KeyAlpha.value() ^  0x8ddd974b), (char) (KeyGamma.value() ^  0x5d60c6e2)));
		if (!(key1 instanceof String)) {
			return -50;
		}
		Object key2 = luaTable.getTable(StringDecoder.decodeTwoKeys("", (char) (KeyAlpha.value() ^  0x8ddd9780), (char) (KeyBeta.value() ^  0x1311a356)));
		if (!(key2 instanceof String)) {
			return -50;
		}
		Object numberValue = luaTable.getTable(StringDecoder.decodeTwoKeys("", (char) (KeyDelta.value() ^  0x4ef71da5), (char) (KeyDelta.value() ^  0x4ef71d99)));
		Double number = (Double) com.solvavo.api.util.CommonUtil.valueAs(numberValue, 1, 1);
		result = NativeBridge.handleTableArgs((String) key2, (String) key1, number.intValue());
		
		}
	return result;
}
	
	/**
	 * Reads a string key from the table and passes it to the native bridge
	 * @param params
	 * @return Result of the native bridge, or -50 on invalid input
	 */
	private Object callWithStringArg(Object params){
		Object result = -50;
		
		if (params instanceof LuaTable) {
			LuaTable luaTable = (LuaTable) params;
			Object bucketKey = luaTable.getTable(StringDecoder.decodeTwoKeys("", (char) (KeyGamma.value() ^ 0x5d60c64c)
				, (char) (KeyAlpha.value() ^ 0x8ddd97be)));
			if(!(bucketKey instanceof String)){
				return -50;
			}
			result = NativeBridge.handleStringArg((String) bucketKey);
		}
		
		return result;
	}
	
	
	//Method to take value from JS side and pass it to the native bridge
	
	private int callWithValueArg(Object params){
		int result = -50;
		
		if (params instanceof LuaTable) {
			LuaTable luaTable = (LuaTable) params;
			Object key2 = luaTable.getTable(StringDecoder.decodeTwoKeys("", (char) (KeyGamma.value() ^ 0x5d60c670), 
					(char) (KeyGamma.value() ^ 0x5d60c6ea)));
			if(!(key2 instanceof String)){
				return -50;
			}
			result = NativeBridge.handleValueArg((String) key2);
			
		}
	return result;
	
	}
	
}
