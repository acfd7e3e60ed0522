package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import java.util.Arrays;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The web settings offer each language once, ordered by its name: the locale set is sorted by display language. */
public class LocaleNameComparatorTest {

    @Test
    public void keepsOneLocalePerLanguageInNameOrder() {
        Locale defaultLocale = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);
        try {
            Set<Locale> locales = new TreeSet<Locale>(new LocaleNameComparator());
            locales.addAll(Arrays.asList(Locale.US, Locale.GERMANY, Locale.UK, Locale.FRENCH, Locale.GERMAN));

            assertEquals(Arrays.asList(Locale.US, Locale.FRENCH, Locale.GERMANY), Arrays.asList(locales.toArray()));
        } finally {
            Locale.setDefault(defaultLocale);
        }
    }
}
