/*
 * Exposes widget and gesture commands to scripts as a library whose method names are kept only in
 * encoded form and decoded at run time. execute interns the incoming name and compares it by
 * identity against each decoded name in turn, so at most one branch runs. Each branch checks its
 * script arguments, logs and throws LuaError code 202 on a bad shape, and otherwise hands
 * converted arrays and points to ModuleLoader, TouchLocks or ScrollHelper. Every call then sleeps
 * for the bridge's call delay. The last-interaction time is refreshed only for branches that leave
 * updateInteraction set.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Vector;

public class LuaBridgeLibrary2 extends JSLibrary {
	/**
	 * Built once when the class loads, by XORing key values with fixed constants and passing the
	 * resulting characters to the decoder.
	 */
	private static final String firstText = StringDecoder.decodeTriple("",
			(char) (FirstCharKey.value() ^ 0x8ddd9789),
			(char) (SecondCharKey.value() ^ 0x1311a31a),
			(char) (ThirdCharKey.value() ^ 0x4ef71d97));
	private static final String secondText = StringDecoder.decode("",
			(char) (FourthCharKey.value() ^ 0x5d60c65d),
			(char) (SecondCharKey.value() ^ 0x1311a35e));
	private static final String thirdText = StringDecoder.decodeTriple("",
			(char) (SecondCharKey.value() ^ 0x1311a322),
			(char) (FourthCharKey.value() ^ 0x5d60c647),
			(char) (SecondCharKey.value() ^ 0x1311a353));
	private static final String fourthText = StringDecoder.decode("",
			(char) (ThirdCharKey.value() ^ 0x4ef71d33),
			(char) (SecondCharKey.value() ^ 0x1311a354));
	private static final String fifthText = StringDecoder.decode("",
			(char) (SecondCharKey.value() ^ 0x1311a386),
			(char) (SecondCharKey.value() ^ 0x1311a351));

	@Override
	public String getNameSpace() {
		// Decodes the namespace again on every call rather than caching it.
		return StringDecoder.decode("",
				(char) (FourthCharKey.value() ^ 0x5d60c63e),
				(char) (FirstCharKey.value() ^ 0x8ddd97b7));
	}

	@Override
	public Object[] execute(String functionName, Object[] args) {
		// Stays null unless a property or scroll-result branch fills it, so gesture,
		// scroll-by-path and unmatched names all return null.
		Object[] result = null;
		Vector middleList = null;
		float[] firstPoint = null;
		float[] secondPoint = null;
		// Decoded names are compared by identity, so the name is interned first
		String command = functionName.intern();
		// Read-only queries clear this flag, so only commands that act on the screen count as user
		// interaction.
		boolean updateInteraction = true;
		if (command == StringDecoder.decode("",
				(char) (FourthCharKey.value() ^ 0x5d60c65e),
				(char) (FourthCharKey.value() ^ 0x5d60c6e7)))
		{
			updateInteraction = false;
			// Requires exactly a table of path parts plus a property-name string; any other count
			// or type is logged and rejected before any widget lookup.
			if(args.length != 2 || args[0] == LuaNil.nil || !(args[0] instanceof LuaTable) || args[1] == LuaNil.nil || !(args[1] instanceof String))
		{
			KonyApplication.getKonyLoggerInstance().log(1,
					StringDecoder.decodeTriple("",
							(char) (ThirdCharKey.value() ^ 0x4ef71dcf),
							(char) (FirstCharKey.value() ^ 0x8ddd975a),
							(char) (ThirdCharKey.value() ^ 0x4ef71d91)),
					StringDecoder.decodeTriple("",
							(char) (FourthCharKey.value() ^ 0x5d60c66e),
							(char) (SecondCharKey.value() ^ 0x1311a379),
							(char) (ThirdCharKey.value() ^ 0x4ef71d93)));
			throw new LuaError(202,
					StringDecoder.decode("",
							(char) (FourthCharKey.value() ^ 0x5d60c690),
							(char) (FirstCharKey.value() ^ 0x8ddd97ba)),
					StringDecoder.decodeTriple("",
							(char) (ThirdCharKey.value() ^ 0x4ef71d87),
							(char) (ThirdCharKey.value() ^ 0x4ef71d4a),
							(char) (FourthCharKey.value() ^ 0x5d60c6e5)));
			}

			// The table is flattened to a string array that identifies the widget, and the
			// property value is returned as the result array.
			result = ModuleLoader.getWidgetProperty(LuaBridge.toStringArray(args[0]), (String)args[1]);
		}
		else if (command == StringDecoder.decodeTriple("",
				(char) (SecondCharKey.value() ^ 0x1311a36f),
				(char) (FourthCharKey.value() ^ 0x5d60c60a),
				(char) (FourthCharKey.value() ^ 0x5d60c6e7)))
		{
			updateInteraction = false;
			// This branch applies the same two-argument check as the branch above and forwards to
			// the same property lookup.
			if(args.length != 2 || args[0] == LuaNil.nil || !(args[0] instanceof LuaTable) || args[1] == LuaNil.nil || !(args[1] instanceof String))
		{
			KonyApplication.getKonyLoggerInstance().log(1,
					StringDecoder.decode("",
							(char) (FirstCharKey.value() ^ 0x8ddd9710),
							(char) (ThirdCharKey.value() ^ 0x4ef71d95)),
					StringDecoder.decode("",
							(char) (FourthCharKey.value() ^ 0x5d60c66d),
							(char) (SecondCharKey.value() ^ 0x1311a357)));
			throw new LuaError(202,
					StringDecoder.decode("",
							(char) (ThirdCharKey.value() ^ 0x4ef71db8),
							(char) (ThirdCharKey.value() ^ 0x4ef71d97)),
					StringDecoder.decode("",
							(char) (FirstCharKey.value() ^ 0x8ddd9708),
							(char) (SecondCharKey.value() ^ 0x1311a356)));
			}

			result = ModuleLoader.getWidgetProperty(LuaBridge.toStringArray(args[0]), (String)args[1]);
		}
		else if (command == StringDecoder.decodeTriple("",
				(char) (FirstCharKey.value() ^ 0x8ddd971e),
				(char) (FirstCharKey.value() ^ 0x8ddd970f),
				(char) (ThirdCharKey.value() ^ 0x4ef71d90)))
		{
			// Only the count and the first argument are checked; the three point arguments may
			// each be some other value, and then they are passed on as null.
			if(args.length != 4 || args[0] == LuaNil.nil || !(args[0] instanceof LuaTable))
		{
			KonyApplication.getKonyLoggerInstance().log(1,
					StringDecoder.decode("",
							(char) (ThirdCharKey.value() ^ 0x4ef71d7d),
							(char) (FirstCharKey.value() ^ 0x8ddd97b6)),
					StringDecoder.decode("",
							(char) (SecondCharKey.value() ^ 0x1311a3b2),
							(char) (FirstCharKey.value() ^ 0x8ddd97b7)));
			throw new LuaError(202,
					StringDecoder.decode("",
							(char) (ThirdCharKey.value() ^ 0x4ef71dc6),
							(char) (FirstCharKey.value() ^ 0x8ddd97bb)),
					StringDecoder.decodeTriple("",
							(char) (SecondCharKey.value() ^ 0x1311a39d),
							(char) (SecondCharKey.value() ^ 0x1311a368),
							(char) (SecondCharKey.value() ^ 0x1311a355)));
			}

			if(args[1] != null && args[1] instanceof LuaTable)
		{
				// The first two list entries must be Double values, or the cast fails; for
				// example, entries 10.0 and 20.5 become the float pair {10.0, 20.5}.
				Vector firstList = ((LuaTable)args[1]).list;
				firstPoint = new float[2];

				for(int index = 0; index < 2; ++index) {
					firstPoint[index] = (float)((Double)firstList.get(index)).doubleValue();
		}
		}

			if(args[2] != null && args[2] instanceof LuaTable)
		{
				// The middle list is passed through as is, without conversion, so its element
				// format is left to performGesture.
				middleList = ((LuaTable)args[2]).list;
		}

			if(args[3] != null && args[3] instanceof LuaTable)
		{
				Vector lastList = ((LuaTable)args[3]).list;
				secondPoint = new float[2];

				for(int index = 0; index < 2; ++index) {
					secondPoint[index] = (float)((Double)lastList.get(index)).doubleValue();
		}
		}

			// Runs with updateInteraction still true, so a gesture refreshes the last-interaction
			// time.
			TouchLocks.performGesture(LuaBridge.toStringArray(args[0]), firstPoint, middleList, secondPoint);
		}
		else if (command == StringDecoder.decode("",
				(char) (FirstCharKey.value() ^ 0x8ddd974b),
				(char) (FirstCharKey.value() ^ 0x8ddd97bf)))
		{
			// Four tables select a path-based smooth scroll; any other argument shape falls into
			// the direction form below.
			if(args.length == 4 && args[0] != LuaNil.nil && args[0] instanceof LuaTable && args[1] != LuaNil.nil && args[1] instanceof LuaTable && args[2] != LuaNil.nil && args[2] instanceof LuaTable && args[3] != LuaNil.nil && args[3] instanceof LuaTable)
		{
				Vector startList = ((LuaTable)args[1]).list;
				Vector pathList = ((LuaTable)args[2]).list;
				Vector endList = ((LuaTable)args[3]).list;
				float[] startPoint = new float[2];
				float[] endPoint = new float[2];

				// Start and end points are filled in the same loop, so both lists need at least
				// two Double entries.
				for(int index = 0; index < 2; ++index) {
					startPoint[index] = (float)((Double)startList.get(index)).doubleValue();
					endPoint[index] = (float)((Double)endList.get(index)).doubleValue();
		}

				ScrollHelper.smoothScrollAll(LuaBridge.toStringArray(args[0]), startPoint, pathList, endPoint);
		}
			else
		{
			// Unlike the other branches, this rejection throws without logging first.
			if(args.length != 2 || args[0] == LuaNil.nil || !(args[0] instanceof LuaTable) || args[1] == LuaNil.nil || !(args[1] instanceof Double))
		{
				throw new LuaError(202,
						StringDecoder.decode("",
								(char) (FourthCharKey.value() ^ 0x5d60c600),
								(char) (SecondCharKey.value() ^ 0x1311a357)),
						StringDecoder.decodeTriple("",
								(char) (FourthCharKey.value() ^ 0x5d60c6b8),
								(char) (ThirdCharKey.value() ^ 0x4ef71d0f),
								(char) (FourthCharKey.value() ^ 0x5d60c6e7)));
		}

				// The Double direction is truncated toward zero by intValue, so 2.7 becomes 2 and
				// -1.9 becomes -1.
				ScrollHelper.scrollByDirection(LuaBridge.toStringArray(args[0]), ((Double)args[1]).intValue());
		}
		}
		else if (command == StringDecoder.decode("",
				(char) (FirstCharKey.value() ^ 0x8ddd974f),
				(char) (SecondCharKey.value() ^ 0x1311a356)))
		{
			updateInteraction = false;
			// Same shape as the direction scroll: a target table and a numeric direction, checked
			// before anything is done.
			if(args.length != 2 || args[0] == LuaNil.nil || !(args[0] instanceof LuaTable) || args[1] == LuaNil.nil || !(args[1] instanceof Double))
		{
			KonyApplication.getKonyLoggerInstance().log(1,
					StringDecoder.decodeTriple("",
							(char) (SecondCharKey.value() ^ 0x1311a3be),
							(char) (FirstCharKey.value() ^ 0x8ddd971a),
							(char) (FirstCharKey.value() ^ 0x8ddd97bc)),
					StringDecoder.decodeTriple("",
							(char) (FourthCharKey.value() ^ 0x5d60c637),
							(char) (FirstCharKey.value() ^ 0x8ddd97b8),
							(char) (ThirdCharKey.value() ^ 0x4ef71d95)));
			throw new LuaError(202,
					StringDecoder.decodeTriple("",
							(char) (FirstCharKey.value() ^ 0x8ddd97aa),
							(char) (FourthCharKey.value() ^ 0x5d60c60d),
							(char) (FourthCharKey.value() ^ 0x5d60c6e7)),
					StringDecoder.decodeTriple("",
							(char) (FourthCharKey.value() ^ 0x5d60c6af),
							(char) (SecondCharKey.value() ^ 0x1311a3f7),
							(char) (ThirdCharKey.value() ^ 0x4ef71d94)));
			}

			// Returns the scroll helper's result array, while the flag stays cleared so this call
			// does not count as interaction.
			result = ScrollHelper.scrollWithResult(LuaBridge.toStringArray(args[0]), ((Double)args[1]).intValue());
		}

		// Runs after every branch, including when no name matched, so each call, even a no-op,
		// waits for the configured delay.
		WidgetWaiter.sleepQuietly(LuaBridge.getCallDelay());
		// An unmatched name leaves the flag true, so it still refreshes the interaction time.
		if(updateInteraction) {
			KonyMain.updateLastInteractionTime();
		}

		return result;
	}
}
