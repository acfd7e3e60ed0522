/*
 * Orders locales by their display language in the default locale, so locales sharing a language
 * compare as equal.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.util.Comparator;
import java.util.Locale;

public class LocaleDisplayNameComparator
  implements Comparator<Locale>
{
	public LocaleDisplayNameComparator()
	{
	}

	public int compare(Locale locale, Locale locale1)
	{
		return locale.getDisplayLanguage().compareTo(locale1.getDisplayLanguage());
	}
}
