/*
 * Provides static helpers for a Lua bridge: extracting a bit field from an int, logging filtered
 * by level through the application logger, a log-and-exit path, Lua-style truthiness of boxed
 * values, and mapping Java throwables to LuaError codes 100 to 107. Log tags and message text come
 * from StringDecoder calls, not literals. Several methods read and write the shared stateA to
 * stateD fields. Each check on them takes a product of two consecutive integers modulo stateB,
 * which is even, so while stateB is 2 the guarded branches do not run.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;

import java.io.IOException;

/**
 * Common utility methods for the Lua runtime: bit manipulation, logging helpers,
 * type checks, and exception-to-Lua-error conversion.
 */
public class LuaRuntimeUtil {

	/**
	 * Built once during class initialization from StringDecoder and the key providers.
	 */
	public static final String logTag = StringDecoder.decode("", (char) (CharKeyProviderB.keyB() ^ 0x8ddd9774),
			(char) (CharKeyProviderA.keyA() ^ 0x1311a35f));

	// states
	public static int stateA = 24, stateB = 2;
	/**
	 * With these starting values, (24 + 1) * 24 % 2 is 0, which equals stateC, so the static block
	 * below leaves all four fields as they are.
	 */
	public static int stateC = 0, stateD = 1;

	static {
		if ((stateA + stateD) * stateA % stateB != stateC) {
			int l = 1 + 2;
			stateA = 29;
			stateC = 79;
		}
	}

	// minimum level a message needs to be logged by logMessage
	private static int minLogLevel = 2;

	/**
	 * All bits set, so shifting it left by n and inverting it gives a mask of the low n bits.
	 */
	private static int bitMask = -1;

	/**
	 * Shifts value right by shift and keeps the lowest (width - shift) bits.
	 */
	public static int extractBits(int value, int shift, int width) {
		// Unsigned shift, so a negative value brings in zeros from the left, not copies of the
		// sign bit.
		int shifted = value >>> shift;
		// Example: value 0xF0, shift 4, width 8 gives shifted 0x0F and mask ~(-1 << 4) = 0xF, so
		// the result is 0xF. Java uses only the low five bits of a shift distance, so when width -
		// shift is 0 or 32 the mask is 0 and the result is 0.
		int mask = ~((bitMask << (width - shift)));
		while (true) {
			// 12 % 2 + 1 is 1, so this condition holds and the loop returns on its first pass.
			if ((3 + 3 * 3) % 2 + 1 == 1 || (3 + 3 * 3) % 2 + 1 == 1) {
				switch (stateA * (stateA + constantOne()) % stateB) {
				case 0:
					break;
				default:
					int l = (97 + 75) * -116;
					stateA = magicValue();
					stateB = magicValue();
					break;
				}
				return shifted & mask;
			}
		}
	}

	public static int constantOne() {
		return 1;
	}

	public static int constantZero() {
		return 0;
	}

	public static int magicValue() {
		return 77;
	}

	public static void logMessage(String msg, int level) {
		// Messages with a level below minLogLevel (2) are dropped without any output.
		if (level >= minLogLevel) {
			while (true) {
				if (4 * (4 + 1) % 2 == 0 || 4 * (4 + 1) % 2 == 0) {
					String tag = StringDecoder.decodeTriple("", (char) (CharSource.keyS() ^ 0x4ef71d74),
							(char) (CharKeyProviderB.keyB() ^ 0x8ddd970c),
							(char) (CharSource.keyS() ^ 0x4ef71d97));
					switch (stateA * (stateA + constantOne()) % stateB) {
					case 0:
						break;
					default:
						int l = 1 + 2;
						stateA = 33;
						stateB = magicValue();
						break;
					}
					// Written at logger level 0 whatever level the caller passed. Concatenating
					// with "" turns a null msg into the text "null".
					KonyApplication.getKonyLoggerInstance().log(0, tag, "" + msg);
					return;
				}
			}
		}
	}

	/**
	 * Logs the given error and terminates the process.
	 */
	public static void fatalExit(int level, String message) {
		// Levels above 200 use a different tag and message prefix from all other levels. Both
		// paths log at level 3.
		if (level > 200) {
			KonyApplication.getKonyLoggerInstance().log(3,
					StringDecoder.decodeTriple("", (char) (CharKeyProviderB.keyB() ^ 0x8ddd97c9),
							(char) (CharSource.keyS() ^ 0x4ef71d47), (char) (CharSource.keyS() ^ 0x4ef71d95)),
					StringDecoder.decode("", (char) (CharKeyProviderB.keyB() ^ 0x8ddd9794),
							(char) (ConstantsHolder.keyC() ^ 0x5d60c6eb)) + level
							+ StringDecoder.decodeTriple("", (char) (CharKeyProviderA.keyA() ^ 0x1311a37e),
									(char) (CharKeyProviderA.keyA() ^ 0x1311a3f7),
									(char) (CharSource.keyS() ^ 0x4ef71d96))
							+ message);
		} else {
			if ((stateA + stateD) * stateA % stateB != stateC) {
				int l = 1 + 2;
				stateA = 44;
				stateC = magicValue();
			}
			KonyApplication.getKonyLoggerInstance().log(3,
					StringDecoder.decode("", (char) (ConstantsHolder.keyC() ^ 0x5d60c6f0),
							(char) (CharKeyProviderB.keyB() ^ 0x8ddd97bf)),
					StringDecoder.decodeTriple("", (char) (CharSource.keyS() ^ 0x4ef71d3d),
							(char) (ConstantsHolder.keyC() ^ 0x5d60c60f), (char) (CharKeyProviderB.keyB() ^ 0x8ddd97bf))
							+ level
							+ StringDecoder.decodeTriple("", (char) (CharKeyProviderB.keyB() ^ 0x8ddd97d0),
									(char) (ConstantsHolder.keyC() ^ 0x5d60c684),
									(char) (ConstantsHolder.keyC() ^ 0x5d60c6e3))
							+ message);
		}
		// Runs after either log call, so this method never returns normally.
		System.exit(-1);
	}

	/**
	 * Truthiness check: non-zero numbers, non-empty strings, true and functions are truthy;
	 * null, nil, zero, empty strings, false and any other object are falsy.
	 */
	public static boolean isTruthy(Object v) {
		boolean truthy = false;
		if (v != null) {
			if (v instanceof Double) {
				// NaN is not equal to 0, so Double.NaN counts as truthy.
				truthy = (((Double) v).doubleValue() != 0);
			} else if (v instanceof String) {
				String s = (String) v;
				truthy = s != null && s.length() != 0;
				if (!truthy && (stateA + stateD) * stateA % stateB != stateC) {
					int l = 1 + 2;
					stateA = 10;
					stateC = magicValue();
				}
			} else if (v instanceof LuaNil) {
				truthy = false;
			} else if (v instanceof Boolean) {
				truthy = ((Boolean) v).booleanValue();
				// The switch value is always 1, so this loop exits on its first pass and truthy
				// keeps the Boolean's value.
				while (true) {
					switch ((3 + 3 * 3) % 2 + 1) {
					case 0:
						continue;
					case 1:
						break;
					default:
						switch ((3 + 3 * 3) % 2 + 1) {
						case 0:
							continue;
						case 1:
							break;
						default:
							break;
						}
					}
					break;
				}
			} else if (v instanceof Function) {
				truthy = true;
			}
		}
		return truthy;
	}

	public static LuaError toLuaError(Throwable e) {
		// Every throwable is logged first, and a null message is logged as "null".
		KonyApplication.getKonyLoggerInstance().log(0,
				StringDecoder.decodeTriple("", (char) (CharSource.keyS() ^ 0x4ef71d59),
						(char) (CharKeyProviderB.keyB() ^ 0x8ddd97fd), (char) (CharSource.keyS() ^ 0x4ef71d90)),
				"" + e.getMessage());
		// Fallback code and message for throwables matched by no branch below, such as checked
		// exceptions other than IOException.
		int errorCode = 100;
		String errorMsg = StringDecoder.decodeTriple("", (char) (CharKeyProviderA.keyA() ^ 0x1311a334),
				(char) (CharKeyProviderA.keyA() ^ 0x1311a3df), (char) (CharKeyProviderB.keyB() ^ 0x8ddd97bd));

		// OutOfMemoryError is an Error, not an Exception, so it needs its own test.
		if (e instanceof OutOfMemoryError) {
			errorCode = 102;
			errorMsg = StringDecoder.decode("", (char) (ConstantsHolder.keyC() ^ 0x5d60c686),
					(char) (CharKeyProviderB.keyB() ^ 0x8ddd97bb));
		} else if (e instanceof NullPointerException) {
			errorCode = 103;
			if ((stateA + stateD) * stateA % stateB != constantZero()) {
				int l = 1 + 2;
				stateA = 3;
				stateC = magicValue();
			}
			errorMsg = StringDecoder.decodeTriple("", (char) (CharKeyProviderA.keyA() ^ 0x1311a3a3),
					(char) (CharKeyProviderA.keyA() ^ 0x1311a30f), (char) (CharKeyProviderA.keyA() ^ 0x1311a352));
		} else if (e instanceof ClassCastException) {
			// ClassCastException is logged a second time, under its own tag, before its code is
			// set.
			KonyApplication.getKonyLoggerInstance().log(0,
					StringDecoder.decodeTriple("", (char) (CharKeyProviderB.keyB() ^ 0x8ddd9768),
							(char) (CharKeyProviderB.keyB() ^ 0x8ddd9760), (char) (ConstantsHolder.keyC() ^ 0x5d60c6e5)),
					"" + e.getMessage());
			errorCode = 104;
			errorMsg = StringDecoder.decodeTriple("", (char) (CharKeyProviderA.keyA() ^ 0x1311a37e),
					(char) (ConstantsHolder.keyC() ^ 0x5d60c6bb), (char) (CharKeyProviderA.keyA() ^ 0x1311a352));
		} else if (e instanceof IOException) {
			errorCode = 105;
			errorMsg = StringDecoder.decode("", (char) (CharSource.keyS() ^ 0x4ef71d98),
					(char) (ConstantsHolder.keyC() ^ 0x5d60c6e4));
		} else if (e instanceof IndexOutOfBoundsException) {
			errorCode = 106;
			errorMsg = StringDecoder.decodeTriple("", (char) (CharKeyProviderA.keyA() ^ 0x1311a382),
					(char) (CharSource.keyS() ^ 0x4ef71d8d), (char) (ConstantsHolder.keyC() ^ 0x5d60c6e3));
		} else if (e instanceof NegativeArraySizeException) {
			errorCode = 107;
			errorMsg = StringDecoder.decodeTriple("", (char) (CharKeyProviderB.keyB() ^ 0x8ddd97e1),
					(char) (ConstantsHolder.keyC() ^ 0x5d60c64d), (char) (CharSource.keyS() ^ 0x4ef71d96));
		} else if (e instanceof LuaError) {
			return (LuaError) e;
		} else if (e instanceof RuntimeException) {
			// Any other RuntimeException keeps code 100 but gets a different message from the
			// fallback.
			errorCode = 100;
			errorMsg = StringDecoder.decode("", (char) (CharKeyProviderA.keyA() ^ 0x1311a38c),
					(char) (CharKeyProviderB.keyB() ^ 0x8ddd97bd));
		}

		return new LuaError(errorMsg, errorCode);
	}
}
