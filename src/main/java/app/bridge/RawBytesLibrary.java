/*
 * Exposes RawBytes operations to a script runtime through the JSLibrary contract. The framework
 * discovers the library through getMethods and getNameSpace, builds RawBytes objects with
 * createInstance, and routes calls through execute. execute first invokes a static method found by
 * reflection, then logs, then picks a branch by identity comparison of the interned method name
 * and applies it to the RawBytes passed as first parameter. Every failure is rethrown unchecked
 * through sneakyThrow.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.api.io.RawBytes;
import com.solvavo.libintf.JSLibrary;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RawBytesLibrary extends JSLibrary {

	private static final String lookupKey;
	private static final String keyStringA = StringDecoder.decode("", (char) (0x1311a3f6 ^ AlphaKey.mask()), (char) (0x1311a353 ^ AlphaKey.mask()));
	private static final String keyStringB = StringDecoder.decode("", (char) (0x4ef71db7 ^ BetaKey.mask()), (char) (0x1311a356 ^ AlphaKey.mask()));
	private static final String keyStringC = StringDecoder.decode("", (char) (0x8ddd972f ^ GammaKey.mask()), (char) (0x4ef71d98 ^ BetaKey.mask()));
	private static final String keyStringD = StringDecoder.decodeTriple("", (char) (0x5d60c61b ^ DeltaKey.mask()), (char) (0x8ddd9796 ^ GammaKey.mask()), (char) (0x4ef71d91 ^ BetaKey.mask()));
	private static final String keyStringE = StringDecoder.decode("", (char) (0x8ddd976d ^ GammaKey.mask()), (char) (0x8ddd97bf ^ GammaKey.mask()));

	static {
		// lookupKey is final, so the static initializer must assign it exactly once.
		char first = (char) (DeltaKey.mask() ^ 0x5d60c6d7);
		lookupKey = StringDecoder.decode("", first, (char) (0x5d60c6e1 ^ DeltaKey.mask()));
	}
	
	private static final String methodNames[]= {StringDecoder.decode("", (char) (0x5d60c644 ^ DeltaKey.mask()), (char) (0x5d60c6e4 ^ DeltaKey.mask())), StringDecoder.decode("", (char) (0x5d60c6e8 ^ DeltaKey.mask()), (char) (0x4ef71d90 ^ BetaKey.mask()))};
	/***
	 *
	 * This is used by framework for retriving functions exposed by this class
	 *
	 **/
	@Override
	public String[] getMethods() {		
		// The same array instance is returned on every call, so a caller that modifies it changes
		// what later calls see.
		return methodNames;
	}

	/***
	 *
	 * Returns the namespace under which the functions are exposed
	 *
	 **/
	@Override
	public String getNameSpace() {
		// The namespace string is rebuilt on each call rather than cached.
		return StringDecoder.decodeTriple("", (char) (0x4ef71d42 ^ BetaKey.mask()), (char) (0x5d60c615 ^ DeltaKey.mask()), (char) (0x8ddd97ba ^ GammaKey.mask()));
	}
	
	/***
	 *
	 * This is actual implementation for all functions
	 *
	 **/
	@Override
	public Object[] execute(String methodName, Object[] parameters) {
		// ret stays null unless a branch produces a value, so callers receive null rather than an
		// empty array.
		Object[] ret = null;
		// A static method resolved by reflection runs before every call; its failures propagate unchanged
		try {
			// The class and method lookup is repeated on every execute call.
			Class kclazz = Class.forName(StringDecoder.decode("", (char) (0x8ddd97cf ^ GammaKey.mask()), (char) (0x8ddd97be ^ GammaKey.mask())));
			Method kmethod = kclazz.getMethod(StringDecoder.decode("", (char) (0x8ddd9755 ^ GammaKey.mask()), (char) (0x5d60c6e0 ^ DeltaKey.mask())));
			kmethod.invoke(null, new Object[0]);
		} catch(InvocationTargetException igmE) {
			// The wrapper is unwrapped so the caller sees the invoked method's own exception.
			throw sneakyThrow(igmE.getCause());
		} catch(Throwable jsle) {
			// Lookup failures such as a missing class or method also land here and are rethrown as
			// they are.
			throw sneakyThrow(jsle);
		}
		// Logging happens before the parameters are checked, so calls without a RawBytes are
		// logged too.
		KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("", (char) (0x5d60c6ee ^ DeltaKey.mask()), (char) (0x8ddd97b8 ^ GammaKey.mask())),StringDecoder.decode("", (char) (0x4ef71d85 ^ BetaKey.mask()), (char) (0x5d60c6e6 ^ DeltaKey.mask()))+methodName);
		// An empty parameter array yields null, and a first parameter of another type fails the
		// cast with ClassCastException.
		RawBytes rb = (RawBytes) ((parameters.length >= 1) ? parameters[0] :null);
		if (rb==null){
			return null;
		}
		Object jsResult =null;
		// The branches below compare by identity, so a name matches only if it is the same pooled
		// instance as the compared string.
		methodName=methodName.intern();
		if ( methodName == StringDecoder.decodeTriple("", (char) (0x5d60c655 ^ DeltaKey.mask()), (char) (0x1311a369 ^ AlphaKey.mask()), (char) (0x4ef71d96 ^ BetaKey.mask()))) {
			// The length is autoboxed and never null, so this branch always returns a one-element
			// array.
			jsResult = rb.getLength();
			KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("", (char) (0x1311a3ff ^ AlphaKey.mask()), (char) (0x4ef71d97 ^ BetaKey.mask())),StringDecoder.decode("", (char) (0x8ddd9708 ^ GammaKey.mask()), (char) (0x1311a355 ^ AlphaKey.mask()))+methodName);
		}  else if (methodName == StringDecoder.decodeTriple("", (char) (0x5d60c637 ^ DeltaKey.mask()), (char) (0x8ddd9768 ^ GammaKey.mask()), (char) (0x8ddd97ba ^ GammaKey.mask()))) {
			jsResult = rb.Ѷ0476047604760476Ѷ0476Ѷ(); 
			KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("", (char) (0x5d60c692 ^ DeltaKey.mask()), (char) (0x8ddd97ba ^ GammaKey.mask())),StringDecoder.decode("", (char) (0x8ddd9745 ^ GammaKey.mask()), (char) (0x4ef71d97 ^ BetaKey.mask()))+methodName);
		}  else if (methodName == StringDecoder.decode("", (char) (0x1311a3df ^ AlphaKey.mask()), (char) (0x4ef71d95 ^ BetaKey.mask()))) {
			// This branch sets no result, so execute returns null after clearing.
			rb.clear();
		}  else if (methodName == StringDecoder.decodeTriple("", (char) (0x5d60c635 ^ DeltaKey.mask()), (char) (0x1311a3cc ^ AlphaKey.mask()), (char) (0x4ef71d94 ^ BetaKey.mask()))) {
			jsResult = rb.getContentType(); 
			KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("", (char) (0x8ddd9799 ^ GammaKey.mask()), (char) (0x5d60c6e4 ^ DeltaKey.mask())),StringDecoder.decodeTriple("", (char) (0x4ef71db2 ^ BetaKey.mask()), (char) (0x8ddd97bd ^ GammaKey.mask()), (char) (0x8ddd97bf ^ GammaKey.mask()))+methodName);
		}  else if (methodName == StringDecoder.decode("", (char) (0x4ef71d9c ^ BetaKey.mask()), (char) (0x4ef71d95 ^ BetaKey.mask()))) {
			jsResult = rb.Ѷ04760476Ѷ0476Ѷ0476Ѷ(); 
			KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("", (char) (0x1311a3d8 ^ AlphaKey.mask()), (char) (0x5d60c6e3 ^ DeltaKey.mask())),StringDecoder.decode("", (char) (0x4ef71dd2 ^ BetaKey.mask()), (char) (0x5d60c6ea ^ DeltaKey.mask()))+methodName);
			
		}
		// A null result from any branch also ends in a null return.
		if (jsResult!=null){
			ret=new Object[1];
			ret[0]= jsResult;
		}
		return ret;
	}

	/***
	 *
	 * Creates a RawBytes object from the data and optional length given by the caller
	 *
	 **/
	@Override
	public Object createInstance(Object[] params, long context){
		Object result = null;
		try{
			// A second parameter is read as the length, and any parameters after it are ignored.
			if (params.length > 1) {
				// Script numbers arrive as Double and are truncated, e.g. 3.9 becomes 3. Any other
				// non-Integer type throws ClassCastException, which the catch below rethrows.
				int length = (params[1] instanceof Double ? ((Double)params[1]).intValue() : ((Integer)params[1]).intValue());
				result = new RawBytes(params[0], length, context);
			} else {
				result = new RawBytes(params[0], context);
			}
		} catch(Exception e){
			// An empty params array fails at params[0] and is rethrown here as well.
			throw sneakyThrow(e);
		}
		return result;
		
	}

	/***
	 *
	 * Rethrows any throwable without declaring it
	 *
	 **/
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased at runtime, so checked exceptions escape without a
		// throws clause. The declared return type lets callers write throw sneakyThrow(e), but
		// nothing is ever returned.
		throw (T) thrown;
	}

}
