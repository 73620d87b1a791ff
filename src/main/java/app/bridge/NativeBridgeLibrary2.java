/*
 * Exposes a fixed set of named verbs to a script layer by extending JSLibrary: getMethods lists
 * the twelve verb names, getNameSpace supplies the namespace, and createInstance wraps a String or
 * File argument in a ResultHolder bound to the native instance handle. Each execute call first
 * runs a static method found by reflection, then logs the verb, takes the ResultHolder from the
 * first parameter, and forwards to the ResultHolder method that matches the verb. Every name is
 * built at run time by StringDecoder from key sources XORed with fixed values. Any failure,
 * checked or not, leaves execute as the original throwable.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

public class NativeBridgeLibrary2 extends JSLibrary
 {
	
	/**
	 * Filled once by the static initialiser below and returned by getMethods.
	 */
	private static final String[] methodNames;
	
	/**
	 * Each of these constants is decoded once during class initialisation, so an exception thrown
	 * by StringDecoder or a key source here fails loading of the whole class.
	 */
	private static final String stringConstant1 = StringDecoder.decodeTriple("", (char) (PrimaryKeySource.key() ^ 0x5d60c6bd), (char) (SecondaryKeySource.key() ^ 0x8ddd9722), (char) (PrimaryKeySource.key() ^ 0x5d60c6e2));
	
	private static final String stringConstant2 = StringDecoder.decodeTriple("", (char) (PrimaryKeySource.key() ^ 0x5d60c667), (char) (TertiaryKeySource.key() ^ 0x4ef71d6b), (char) (TertiaryKeySource.key() ^ 0x4ef71d97));
	
	private static final String stringConstant3 = StringDecoder.decodeTriple("", (char) (QuaternaryKeySource.key() ^ 0x1311a314), (char) (TertiaryKeySource.key() ^ 0x4ef71d13), (char) (TertiaryKeySource.key() ^ 0x4ef71d92));
	
	private static final String stringConstant4 = StringDecoder.decode("", (char) (SecondaryKeySource.key() ^ 0x8ddd970d), (char) (TertiaryKeySource.key() ^ 0x4ef71d96));
	
	private static final String stringConstant5 = StringDecoder.decode("", (char) (SecondaryKeySource.key() ^ 0x8ddd9799), (char) (TertiaryKeySource.key() ^ 0x4ef71d97));
	
	private static final String stringConstant6 = StringDecoder.decodeTriple("", (char) (PrimaryKeySource.key() ^ 0x5d60c615), (char) (QuaternaryKeySource.key() ^ 0x1311a3eb), (char) (PrimaryKeySource.key() ^ 0x5d60c6e7));
	
	private static final String stringConstant7 = StringDecoder.decodeTriple("", (char) (QuaternaryKeySource.key() ^ 0x1311a310), (char) (PrimaryKeySource.key() ^ 0x5d60c6f8), (char) (QuaternaryKeySource.key() ^ 0x1311a354));
	
	private static final String stringConstant8 = StringDecoder.decode("", (char) (QuaternaryKeySource.key() ^ 0x1311a30e), (char) (SecondaryKeySource.key() ^ 0x8ddd97b8));
	
	private static final String stringConstant9 = StringDecoder.decode("", (char) (SecondaryKeySource.key() ^ 0x8ddd976c), (char) (TertiaryKeySource.key() ^ 0x4ef71d98));
	
	private static final String stringConstant10 = StringDecoder.decodeTriple("", (char) (QuaternaryKeySource.key() ^ 0x1311a3b0), (char) (SecondaryKeySource.key() ^ 0x8ddd97ed), (char) (TertiaryKeySource.key() ^ 0x4ef71d97));
	
	private static final String stringConstant11 = StringDecoder.decodeTriple("", (char) (PrimaryKeySource.key() ^ 0x5d60c61c), (char) (TertiaryKeySource.key() ^ 0x4ef71d8c), (char) (TertiaryKeySource.key() ^ 0x4ef71d95));
	
	private static final String stringConstant12 = StringDecoder.decode("", (char) (QuaternaryKeySource.key() ^ 0x1311a3d3), (char) (TertiaryKeySource.key() ^ 0x4ef71d96));
	
	private static final String stringConstant13 = StringDecoder.decodeTriple("", (char) (TertiaryKeySource.key() ^ 0x4ef71dd7), (char) (TertiaryKeySource.key() ^ 0x4ef71d1e), (char) (TertiaryKeySource.key() ^ 0x4ef71d94));
	
	static
	{
		// The array is filled completely in a local variable and only then published to the final
		// field, so methodNames is never seen half built; its length of 12 is the count of verbs
		// reported to the script layer.
		String tempArr[] = new String[12];
		
		tempArr[0] = StringDecoder.decode("", (char) (TertiaryKeySource.key() ^ 0x4ef71d6d), (char) (QuaternaryKeySource.key() ^ 0x1311a35f));
		
		tempArr[1] = StringDecoder.decode("", (char) (SecondaryKeySource.key() ^ 0x8ddd9746), (char) (SecondaryKeySource.key() ^ 0x8ddd97b7));
		
		tempArr[2] = StringDecoder.decode("", (char) (SecondaryKeySource.key() ^ 0x8ddd9723), (char) (SecondaryKeySource.key() ^ 0x8ddd97bb));
		
		tempArr[3] = StringDecoder.decode("", (char) (SecondaryKeySource.key() ^ 0x8ddd97ce), (char) (SecondaryKeySource.key() ^ 0x8ddd97b9));
		
		tempArr[4] = StringDecoder.decodeTriple("", (char) (PrimaryKeySource.key() ^ 0x5d60c69e), (char) (PrimaryKeySource.key() ^ 0x5d60c67b), (char) (QuaternaryKeySource.key() ^ 0x1311a353));
		
		tempArr[5] = StringDecoder.decodeTriple("", (char) (TertiaryKeySource.key() ^ 0x4ef71d09), (char) (SecondaryKeySource.key() ^ 0x8ddd97d6), (char) (PrimaryKeySource.key() ^ 0x5d60c6e7));
		
		tempArr[6] = StringDecoder.decodeTriple("", (char) (PrimaryKeySource.key() ^ 0x5d60c65d), (char) (PrimaryKeySource.key() ^ 0x5d60c640), (char) (TertiaryKeySource.key() ^ 0x4ef71d95));
		
		tempArr[7] = StringDecoder.decodeTriple("", (char) (TertiaryKeySource.key() ^ 0x4ef71dad), (char) (PrimaryKeySource.key() ^ 0x5d60c6d9), (char) (QuaternaryKeySource.key() ^ 0x1311a352));
		
		tempArr[8] = StringDecoder.decodeTriple("", (char) (SecondaryKeySource.key() ^ 0x8ddd975d), (char) (TertiaryKeySource.key() ^ 0x4ef71d7e), (char) (TertiaryKeySource.key() ^ 0x4ef71d91));
		
		tempArr[9] = StringDecoder.decodeTriple("", (char) (TertiaryKeySource.key() ^ 0x4ef71d00), (char) (QuaternaryKeySource.key() ^ 0x1311a3e8), (char) (PrimaryKeySource.key() ^ 0x5d60c6e4));
		
		tempArr[10] = StringDecoder.decode("", (char) (SecondaryKeySource.key() ^ 0x8ddd9721), (char) (PrimaryKeySource.key() ^ 0x5d60c6e2));
		
		tempArr[11] = StringDecoder.decode("", (char) (PrimaryKeySource.key() ^ 0x5d60c668), (char) (SecondaryKeySource.key() ^ 0x8ddd97bc));
		
		methodNames = tempArr;
	}

	/**
	 * Returns the shared static array itself rather than a copy, so a caller that writes into it
	 * changes the list for every later caller.
	 */
	@Override
	public String[] getMethods() {
		return methodNames;
	}


	public static int constantFourteen() {
		return 14;
	}

	public static int constantZero() {
		return 0;
	}

	public static int constantOne() {
		return 1;
	}

	public static int constantTwo() {
		return 2;
	}

	/**
	 * The namespace string is decoded again on every call rather than cached in a field.
	 */
	@Override
	public String getNameSpace() {
		return StringDecoder.decode("", (char) (SecondaryKeySource.key() ^ 0x8ddd9745), (char) (TertiaryKeySource.key() ^ 0x4ef71d92));
	}



	/**
	 * Yields a ResultHolder only when there is at least one parameter and the first is a String or
	 * a File. An empty array, a null first element or any other type gives null. A null params
	 * array throws NullPointerException at the length check.
	 */
	@Override
	public Object createInstance(Object[] params, long nativeInstance) {
		if(params.length > 0)
		{
			Object firstParam = params[0];
			// String is tested before File; since no object is both, the order changes no result,
			// and each branch calls the ResultHolder constructor overload for that type.
			if(firstParam instanceof String)
				return new ResultHolder(((String)firstParam), nativeInstance);
			if(firstParam instanceof File)
				return new ResultHolder(((File)firstParam), nativeInstance);
		}
		return null;
	}

	/**
	 * Every script call arrives here with a verb name and an argument array whose first element
	 * must be the ResultHolder returned by createInstance. A verb that matches no branch still
	 * runs the reflective call and the first log line, then returns null without error.
	 */
	@Override
	public Object[] execute(String verb, Object[] parameters) 
	{
		try {
			// Static no-argument method looked up by reflection and run before every dispatch
			try {
				// The class and method names are decoded on each call, and the static method is
				// invoked with no receiver and no arguments before any verb is handled. If the
				// lookup fails with ClassNotFoundException, NoSuchMethodException or
				// IllegalAccessException, no verb branch runs at all.
				Class.forName(StringDecoder.decode("",
				                (char) (SecondaryKeySource.key() ^ 0x8ddd970a),
				                (char) (SecondaryKeySource.key() ^ 0x8ddd97bb)))
				     .getMethod(StringDecoder.decodeTriple("",
				                (char) (PrimaryKeySource.key() ^ 0x5d60c6d3),
				                (char) (PrimaryKeySource.key() ^ 0x5d60c675),
				                (char) (TertiaryKeySource.key() ^ 0x4ef71d94)))
				     .invoke(null, new Object[0]);
			} catch (InvocationTargetException e) {
				// Unwraps the reflective wrapper so that callers receive the exception the invoked
				// method threw itself, not an InvocationTargetException.
				throw (Throwable) e.getCause();
			}
	
			Object returnValue = null;
			
			// A null parameters array fails here with NullPointerException, after the reflective
			// call has already run.
			int parametersLength = parameters.length;
			// Logs at level 1 with the decoded prefix followed by the raw verb, before the holder
			// is checked.
			KonyApplication.getKonyLoggerInstance().log(1,
					StringDecoder.decodeTriple("", (char) (PrimaryKeySource.key() ^ 0x5d60c651),
		              (char) (PrimaryKeySource.key() ^ 0x5d60c6c3), (char) (SecondaryKeySource.key() ^ 0x8ddd97bd)),
					StringDecoder.decodeTriple("", (char) (QuaternaryKeySource.key() ^ 0x1311a3ab),
		              (char) (PrimaryKeySource.key() ^ 0x5d60c62c), (char) (PrimaryKeySource.key() ^ 0x5d60c6e0))
					+ verb);
			
			// A first parameter of any type other than ResultHolder throws ClassCastException
			// here. Only a missing or null first element reaches the explicit error below.
			ResultHolder holder =  (ResultHolder) (parametersLength >= 1 ? parameters[ 0] : null);
			
			if( holder == null)
			{
				KonyApplication.getKonyLoggerInstance().log(1,
						StringDecoder.decode("",
												(char) (TertiaryKeySource.key() ^ 0x4ef71dd1),
												(char) (PrimaryKeySource.key() ^ 0x5d60c6e0)),
						StringDecoder.decode("",
												(char) (SecondaryKeySource.key() ^ 0x8ddd9731),
												(char) (PrimaryKeySource.key() ^ 0x5d60c6e1))
						+ verb
						+ StringDecoder.decodeTriple("", (char) (SecondaryKeySource.key() ^ 0x8ddd9781),
		                              (char) (PrimaryKeySource.key() ^ 0x5d60c6f2), (char) (QuaternaryKeySource.key() ^ 0x1311a352)));
				
				// Raised with error code 100 after the failure is logged, so a call without a
				// holder never reaches any verb branch.
				throw new LuaError(StringDecoder.decode("", (char) (PrimaryKeySource.key() ^ 0x5d60c6f4),
		                              (char) (SecondaryKeySource.key() ^ 0x8ddd97b6)), 100);
			}
			
			// Interned so that verbs can be compared by reference
			String cachedVerb = verb.intern();
			
			// Each branch is chosen by reference comparison, so it is taken only when
			// StringDecoder returns the very same String object as the interned verb. If a decoded
			// name is a separate, equal instance, that verb is treated as unmatched.
			if(cachedVerb == StringDecoder.decode("", (char) (QuaternaryKeySource.key() ^ 0x1311a3d5),
		                              (char) (SecondaryKeySource.key() ^ 0x8ddd97bb)))
			{
				// Missing trailing arguments become null rather than failing; a second or third
				// argument that is present but not a String throws ClassCastException.
				String secondParam = ( String)  (parametersLength >= 2 ? parameters[ 1] : null);
				String thirdParam = ( String)  (parametersLength >= 3 ? parameters[ 2] : null);
				
				// Unlike the flag setter, this branch's result goes back to the script layer when
				// it is non-null.
				returnValue = holder.combine(secondParam, thirdParam);
				
				KonyApplication.getKonyLoggerInstance().log(1,
						StringDecoder.decode("",
												(char) (SecondaryKeySource.key() ^ 0x8ddd9728),
												(char) (PrimaryKeySource.key() ^ 0x5d60c6e2)),
						StringDecoder.decodeTriple("", (char) (SecondaryKeySource.key() ^ 0x8ddd9772),
		                              (char) (SecondaryKeySource.key() ^ 0x8ddd97ed), (char) (PrimaryKeySource.key() ^ 0x5d60c6e5))
						+ verb);
			}
			else if(cachedVerb == StringDecoder.decodeTriple("", (char) (QuaternaryKeySource.key() ^ 0x1311a3b3),
		                              (char) (QuaternaryKeySource.key() ^ 0x1311a306), (char) (TertiaryKeySource.key() ^ 0x4ef71d96)))
			{
				// Same argument handling as the first branch, but forwards to combineAlt.
				String secondParam = ( String)  (parametersLength >= 2 ? parameters[ 1] : null);
				String thirdParam = ( String)  (parametersLength >= 3 ? parameters[ 2] : null);
				returnValue = holder.combineAlt(secondParam, thirdParam);
				KonyApplication.getKonyLoggerInstance().log(1,
		                          StringDecoder.decode("", (char) (TertiaryKeySource.key() ^ 0x4ef71d9c),
		                              (char) (PrimaryKeySource.key() ^ 0x5d60c6e0)),
						StringDecoder.decodeTriple("", (char) (QuaternaryKeySource.key() ^ 0x1311a3ed),
		                              (char) (TertiaryKeySource.key() ^ 0x4ef71d88), (char) (SecondaryKeySource.key() ^ 0x8ddd97ba))
						+ verb);
			}
			else if(cachedVerb == StringDecoder.decode("", (char) (SecondaryKeySource.key() ^ 0x8ddd97d7),
		                              (char) (SecondaryKeySource.key() ^ 0x8ddd97ba)))
			{
				// A missing second argument becomes Boolean.FALSE through autoboxing of false. An
				// explicit null argument stays null and is passed to setFlag as null.
				Boolean secondParam = (Boolean) (parametersLength >= 2 ? parameters[1] : false);
				
				// returnValue stays null in this branch, so execute returns null to the script
				// layer.
				holder.setFlag(secondParam);
				
				KonyApplication.getKonyLoggerInstance().log(1,
		                          StringDecoder.decode("", (char) (TertiaryKeySource.key() ^ 0x4ef71dbb),
		                              (char) (QuaternaryKeySource.key() ^ 0x1311a350)),
						StringDecoder.decodeTriple("", (char) (PrimaryKeySource.key() ^ 0x5d60c692),
		                              (char) (PrimaryKeySource.key() ^ 0x5d60c6a5), (char) (QuaternaryKeySource.key() ^ 0x1311a354))
						+ verb);
			}
			else if(cachedVerb == StringDecoder.decode("", (char) (SecondaryKeySource.key() ^ 0x8ddd97bb),
		                              (char) (TertiaryKeySource.key() ^ 0x4ef71d99)))
			{
				// The cast sits inside the conditional, so a missing argument yields null while a
				// non-String argument throws ClassCastException.
				String secondParam = (parametersLength >= 2 ? ((String)parameters[1]) : null);
				
				returnValue = holder.fetch(secondParam);
				
				KonyApplication.getKonyLoggerInstance().log(1,
		                          StringDecoder.decode("", (char) (TertiaryKeySource.key() ^ 0x4ef71dbe),
		                              (char) (QuaternaryKeySource.key() ^ 0x1311a354)),
						StringDecoder.decode("", (char) (PrimaryKeySource.key() ^ 0x5d60c65f),
		                              (char) (TertiaryKeySource.key() ^ 0x4ef71d97))
						+ verb);
			}
			else if(cachedVerb == StringDecoder.decodeTriple("", (char) (QuaternaryKeySource.key() ^ 0x1311a382),
		                              (char) (PrimaryKeySource.key() ^ 0x5d60c6d6), (char) (PrimaryKeySource.key() ^ 0x5d60c6e0)))
			{
				// This and the next several branches take no arguments beyond the holder. Any
				// parameters after the first are ignored, and each branch returns whatever the
				// holder method produced.
				returnValue = holder.reset();
				
				KonyApplication.getKonyLoggerInstance().log(1,
		                          StringDecoder.decode("", (char) (QuaternaryKeySource.key() ^ 0x1311a303),
		                              (char) (PrimaryKeySource.key() ^ 0x5d60c6e0)),
						StringDecoder.decode("", (char) (TertiaryKeySource.key() ^ 0x4ef71d02),
		                              (char) (TertiaryKeySource.key() ^ 0x4ef71d94))
						+ verb);
			}
			else if(cachedVerb == StringDecoder.decode("", (char) (SecondaryKeySource.key() ^ 0x8ddd97fe),
		                              (char) (QuaternaryKeySource.key() ^ 0x1311a356)))
			{
				returnValue = holder.discard();
				
				KonyApplication.getKonyLoggerInstance().log(1,
		                          StringDecoder.decode("", (char) (QuaternaryKeySource.key() ^ 0x1311a354),
		                              (char) (QuaternaryKeySource.key() ^ 0x1311a351)),
						StringDecoder.decode("", (char) (PrimaryKeySource.key() ^ 0x5d60c62c),
		                              (char) (SecondaryKeySource.key() ^ 0x8ddd97b8))
						+ verb);
			}
			else if(cachedVerb == StringDecoder.decode("", (char) (PrimaryKeySource.key() ^ 0x5d60c6b9),
		                              (char) (QuaternaryKeySource.key() ^ 0x1311a35e)))
			{
				returnValue = holder.clear();
				
				KonyApplication.getKonyLoggerInstance().log(1,
		                          StringDecoder.decodeTriple("", (char) (TertiaryKeySource.key() ^ 0x4ef71ddc),
		                              (char) (TertiaryKeySource.key() ^ 0x4ef71d38), (char) (QuaternaryKeySource.key() ^ 0x1311a350)),
						StringDecoder.decodeTriple("", (char) (SecondaryKeySource.key() ^ 0x8ddd971e),
		                              (char) (TertiaryKeySource.key() ^ 0x4ef71d6e), (char) (PrimaryKeySource.key() ^ 0x5d60c6e7))
						+ verb);
			}
			else if(cachedVerb == StringDecoder.decode("", (char) (SecondaryKeySource.key() ^ 0x8ddd97bb),
		                              (char) (QuaternaryKeySource.key() ^ 0x1311a357)))
			{
				// As with the neighbouring branches, a null result from the holder reaches the
				// caller as a null array, not as an array holding null.
				returnValue = holder.finish();
				
				KonyApplication.getKonyLoggerInstance().log(1,
		                          StringDecoder.decode("", (char) (TertiaryKeySource.key() ^ 0x4ef71da3),
		                              (char) (SecondaryKeySource.key() ^ 0x8ddd97ba)),
						StringDecoder.decodeTriple("", (char) (SecondaryKeySource.key() ^ 0x8ddd9755),
		                              (char) (SecondaryKeySource.key() ^ 0x8ddd973a), (char) (QuaternaryKeySource.key() ^ 0x1311a351))
						+ verb);
			}
			else if(cachedVerb == StringDecoder.decode("", (char) (TertiaryKeySource.key() ^ 0x4ef71d48),
		                              (char) (TertiaryKeySource.key() ^ 0x4ef71d91)))
			{
				returnValue = holder.end();
				
				KonyApplication.getKonyLoggerInstance().log(1,
		                          StringDecoder.decodeTriple("", (char) (QuaternaryKeySource.key() ^ 0x1311a38f),
		                              (char) (PrimaryKeySource.key() ^ 0x5d60c605), (char) (TertiaryKeySource.key() ^ 0x4ef71d93)),
						StringDecoder.decodeTriple("", (char) (SecondaryKeySource.key() ^ 0x8ddd9765),
		                              (char) (SecondaryKeySource.key() ^ 0x8ddd97a1), (char) (TertiaryKeySource.key() ^ 0x4ef71d92))
						+ verb);
			}
			else if(cachedVerb == StringDecoder.decodeTriple("", (char) (PrimaryKeySource.key() ^ 0x5d60c6f3),
		                              (char) (QuaternaryKeySource.key() ^ 0x1311a32e), (char) (QuaternaryKeySource.key() ^ 0x1311a354)))
			{
				returnValue = holder.close();
				
				KonyApplication.getKonyLoggerInstance().log(1,
		                          StringDecoder.decodeTriple("", (char) (PrimaryKeySource.key() ^ 0x5d60c68d),
		                              (char) (PrimaryKeySource.key() ^ 0x5d60c616), (char) (SecondaryKeySource.key() ^ 0x8ddd97ba)),
						StringDecoder.decodeTriple("", (char) (SecondaryKeySource.key() ^ 0x8ddd979b),
		                              (char) (SecondaryKeySource.key() ^ 0x8ddd978c), (char) (SecondaryKeySource.key() ^ 0x8ddd97bc))
						+ verb);
			}
			else if(cachedVerb == StringDecoder.decodeTriple("", (char) (SecondaryKeySource.key() ^ 0x8ddd97c1),
		                              (char) (PrimaryKeySource.key() ^ 0x5d60c6a5), (char) (PrimaryKeySource.key() ^ 0x5d60c6e3)))
			{
				returnValue = holder.flush();
				
				KonyApplication.getKonyLoggerInstance().log(1,
		                          StringDecoder.decodeTriple("", (char) (TertiaryKeySource.key() ^ 0x4ef71dc5),
		                              (char) (PrimaryKeySource.key() ^ 0x5d60c60b), (char) (SecondaryKeySource.key() ^ 0x8ddd97bb)),
						StringDecoder.decode("", (char) (TertiaryKeySource.key() ^ 0x4ef71dcb),
		                              (char) (QuaternaryKeySource.key() ^ 0x1311a35e))
						+ verb);
			}
			else if(cachedVerb == StringDecoder.decode("", (char) (QuaternaryKeySource.key() ^ 0x1311a377),
		                              (char) (SecondaryKeySource.key() ^ 0x8ddd97b9)))
			{
				// The second argument is passed through untyped. Only the third is cast, and it
				// defaults to false when absent, as in the flag branch.
				Object secondParam = parametersLength >= 2 ? parameters[1] : null;
				Boolean flag = (Boolean) (parametersLength >= 3 ? parameters[ 2] : false);
				
				// Both arguments are forwarded in their original positions; when called with
				// exactly two parameters, setPair receives the second argument and Boolean.FALSE.
				returnValue = holder.setPair(secondParam, flag);
				
				KonyApplication.getKonyLoggerInstance().log(1,
		                          StringDecoder.decodeTriple("", (char) (QuaternaryKeySource.key() ^ 0x1311a315),
		                              (char) (TertiaryKeySource.key() ^ 0x4ef71d2f), (char) (QuaternaryKeySource.key() ^ 0x1311a356)),
						StringDecoder.decode("", (char) (QuaternaryKeySource.key() ^ 0x1311a3b2),
		                              (char) (SecondaryKeySource.key() ^ 0x8ddd97bc))
						+ verb);
			}
			// A non-null result is wrapped in a one-element array. A null result, from a branch
			// that returns nothing, from an unknown verb, or from a holder method that returned
			// null, gives null instead of an empty array.
			return  returnValue!=null?new Object[]{returnValue}:null;
		} catch (Throwable throwable) {
			// rethrow never returns normally. The throw here only lets the compiler treat the
			// catch block as ending the method, so no return statement is needed after it.
			throw rethrow(throwable);
		}
	}

	// Rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased and performs no runtime check, and T is inferred as
		// RuntimeException at the call site. Checked exceptions such as IOException therefore
		// propagate unchanged without being declared or wrapped.
		throw (T) thrown;
	}

}
