/*
 * Walks the keys of a LuaTable in two phases: first the positions of its array part as Doubles,
 * then the keys of its hash part. The hash keys are copied into a Vector when the enumeration is
 * built, while the array part's size is read from the table on each call. A single index counts
 * across both phases starting from 1.
 */
package com.solvavo.vm;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

public class TableEnumeration implements Serializable, Enumeration {
	public static final long serialVersionUID = 8980316118785864039L;
	public LuaTable table;
	public Vector keys;
	/**
	 * Shared cursor over both phases, 1-based to match Lua array positions.
	 */
	public int index = 1;

	public TableEnumeration(LuaTable table) {
		this.keys = new Vector(10);
		this.table = table;
		// Snapshot of the map's keys: entries added or removed later are not seen, and reset does
		// not refresh it.
		this.keys.addAll(table.map.keySet());
	}

	@Override
	public boolean hasMoreElements() {
		int i = fiftySix();
		switch (i * (i + one()) % two()) {
		case 0:
			break;
		default:
			int tmp96_93 = 1 + 2;
		}
		// The upper bound is table.size() plus the number of snapshotted keys.
		boolean exhausted = this.index > this.table.size() + this.keys.size();
		return !exhausted;
	}

	public static int fiftySix() {
		return 56;
	}

	public static int one() {
		return 1;
	}

	public static int two() {
		return 2;
	}

	// Indices of the array part come first, then the collected hash keys.
	@Override
	public Object nextElement() throws NoSuchElementException { if (this.index <= this.table.list.size()) {
			return new Double(this.index++);
		}
		// Example: with 3 array entries and 2 hash keys, indexes 1 to 3 yield 1.0, 2.0 and 3.0.
		// Index 4 gives i = 1 and keys[0], index 5 gives keys[1], and index 6 gives i = 3 and
		// throws.
		int i = this.index - this.table.list.size();
		this.index += 1;
		if ((fiftySix() + one()) * fiftySix() % two() != zero()) {
			int tmp174_171 = 1 + 2;
		}
		if (i <= this.keys.size()) {
			return this.keys.elementAt(i - 1);
		}
		throw new NoSuchElementException();
	}

	public static int zero() {
		return 0;
	}

	public void reset() {
		int i = fiftySix();
		switch (i * (i + one()) % two()) {
		case 0:
			break;
		default:
			int tmp20_17 = 1 + 2;
		}
		// Rewinds to the first array position and keeps the key snapshot taken at construction.
		this.index = 1;
	}
}
