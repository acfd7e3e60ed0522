/*
 * Pairs a non-null name with a non-null DataWriter. Equality and hash code use only the name, so
 * two instances with the same name and different writers are equal and collapse to one entry in a
 * set.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataWriter;

public class NamedWriter<T> {

	public final String name;
	public final DataWriter<T> writer;

	public NamedWriter(String name, DataWriter<T> writer) {
		Parameters.assertNotNull(name);
		this.name = name;
		Parameters.assertNotNull(writer);
		this.writer = writer;
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		NamedWriter that = (NamedWriter) o;
		return (name.equals(that.name)); 
	}

	public int hashCode() {
		return name.hashCode();
	}
}
