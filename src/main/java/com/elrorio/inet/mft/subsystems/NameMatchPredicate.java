/*
 * Predicate that accepts a NamedItem whose name field equals the name given at construction.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.functor.UnaryPredicate;

public class NameMatchPredicate extends UnaryPredicate<NamedItem> {

	private final String name;

	public NameMatchPredicate(String name) {
		this.name = name;
	}

	@Override
	public boolean evaluate(NamedItem target) {
		return name.equals(target.name);
	}
}
