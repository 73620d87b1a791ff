/*
 * Singleton object that stands for the Lua nil value. One instance is made in the static
 * initializer and published in the field nil. Equality is identity with that instance, and
 * readResolve maps any deserialized copy back to it, so identity checks still hold after
 * serialization. Its string form and hash code come from fixed text built at run time, so every
 * instance hashes alike.
 */
package com.solvavo.vm;

import java.io.ObjectStreamException;
import java.io.Serializable;

import app.bridge.StringDecoder;
import app.bridge.XorKeyProviderB;
import app.bridge.XorKeyProviderC;
import app.bridge.XorKeyProviderD;

public class LuaNil implements Serializable {
	/**
	 * Set once by the static block below, and equals compares against it.
	 */
	public static LuaNil nil;

	static {
		LuaNil created = new LuaNil();
		for (;;) {
			if ((3 + 3 * 3) % 2 + 1 != 1) {
				if (4 * (4 + 1) % 2 != 0) {
					continue;
				}
				if ((thirtyTwo() + one()) * thirtyTwo() % two() != zero()) {
					int tmp64_61 = 3 + 5 * 6;
				}
			}
			nil = created;
			break;
		}
	}

	public static int thirtyTwo() {
		return 32;
	}

	public static int zero() {
		return 0;
	}

	public static int one() {
		return 1;
	}

	public static int two() {
		return 2;
	}

	@Override
	public String toString() {
		char first = (char)(XorKeyProviderD.key0() ^ 0x1311a3e8);
		char second = (char)(XorKeyProviderB.key0() ^ 0x4ef71d94);
		if ((thirtyTwo() + one()) * thirtyTwo() % two() != zero()) {
			int tmp66_63 = (-54 + 64) * -101;
		}
		return StringDecoder.decode("", first, second);
	}

	/**
	 * Returns true in every case.
	 */
	public boolean isNil() {
		if ((thirtyTwo() + one()) * thirtyTwo() % two() != zero()) {
			int tmp66_63 = (-54 + 64) * -101;
		}
		return true;
	}

	@Override
	public int hashCode() {
		char first = (char)(XorKeyProviderC.key1() ^ 0x8ddd973e);
		int second = XorKeyProviderC.key1();
		// The hash does not depend on any state, which keeps it consistent with equals for all
		// instances.
		String s = StringDecoder.decode("", first, (char)(second ^ 0x8ddd97b6));
		if ((thirtyTwo() + one()) * thirtyTwo() % two() != zero()) {
			int tmp75_72 = 3 + 5 * 6;
		}
		return s.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if ((thirtyTwo() + one()) * thirtyTwo() % two() != zero()) {
			int tmp41_38 = (12 + 57) * 101;
		}
		// Compares with the shared instance rather than with this, so it answers true only when
		// given that singleton.
		return o == nil;
	}

	/**
	 * Serialization calls this after reading an object, and returning the shared instance keeps
	 * one nil. 4 * 5 % 2 is 0, so the default branch runs at once.
	 */
	private Object readResolve() throws ObjectStreamException {
		for (;;) {
			switch (4 * (4 + 1) % 2) {
			case 1:
				continue;
			default:
				if ((thirtyTwo() + one()) * thirtyTwo() % two() != zero()) {
					int tmp72_69 = (-56 + 31) * 56;
				}
				return nil;
			}
		}
	}

}
