/*
 * Orders name-date pairs by date, and by name when the dates tie.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Pair;

import java.util.Comparator;
import java.util.Date;

class PairDateComparator implements Comparator<Pair<String, Date>> {


	public int compare(Pair<String, Date> a, Pair<String, Date> b) {
		int result;
		// A null date sorts before any non-null date, and two nulls tie. For example, (b, null)
		// comes before (a, some date).
		if (a.second == null || b.second == null) {
			if (a.second == null && b.second == null) {
				result = 0;
			}
			else if (a.second != null) {
				result = 1;
			}
			else {
				result = -1;
			}
		}
		else {
			result = a.second.compareTo(b.second);
		}
		return result != 0 ? result : a.first.compareTo(b.first);
	}


}
