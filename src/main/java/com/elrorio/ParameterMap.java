/*
 * Builds a Hashtable from an array read as key, value, key, value, and rejects odd-length input
 * through Parameters.assertTrue before any entry is stored.
 */
package com.elrorio;

import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;

import java.util.Hashtable;

/**
 * Holds a lookup table built from alternating key and value strings
 */
public class ParameterMap {

	//
	// Members
	//

	private final Hashtable map;

	private static final String[] strings;

	//
	// Methods
	//

	/**
	 * Builds the lookup table from alternating keys and values
	 */
	public ParameterMap(String[] parameters) {
		int stopEarly = JobException.count;
		Parameters.assertTrue(parameters.length % 2 == 0, strings[0]);
		this.map = new Hashtable();
		// For {"a","1","b","2"} this stores a=1 and b=2. A repeated key keeps its last value, and
		// a null element makes Hashtable.put throw NullPointerException.
		fill(parameters);
		if (stopEarly != 0)
			++AbstractEvent.breakRequested;
	}

	/**
	 * retrieve lookup table
	 */
	public Hashtable getMap() {
		// Returns the live table, so changes the caller makes are seen by this object.
		return map;
	}

	@Override
	public String toString() {
		return strings[1] + map + '}';
	}

	private void fill(String[] values) {
		boolean stopEarly = JobException.count != 0;
		int i = 0;
		do {
			if (i >= values.length)
				break;
			// values[i + 1] is always in range because fill is only called after the even-length
			// check.
			map.put(values[i], values[(i + 1)]);
			i += 2;
			if (stopEarly) break;
		} while (true);
	}

	static { // init
		strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))};
	}
	private static char[] decodeChars(String a) {
		char[] a1 = a.toCharArray();
		if (a1.length < 2) a1[0] ^= 0x7e;
		return a1;
	}
	private static String decodeString(char[] a) {
		char[] fs = a;
		for (int i = 0, _len = fs.length; i < _len; i++)
			fs[i] ^= decodeShifts(i);
		return new String(fs).intern();
	}
	private static int decodeShifts(int i) {
		switch (i % 5) {
			case 0: return 0x2e;
			case 1: return 0x48;
			case 2: return 0x5;
			case 3: return 0x5d;
			default: return 0x7e;
		}
	}
}
