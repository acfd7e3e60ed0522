/*
 * Stores a ThemeEntry as properties through a PropertiesFile. write saves the optional name, the
 * theme's name and the locale's language under three keys. read reverses this, mapping the stored
 * theme name back to one of the ThemeInfo objects given to the constructor. The read and write
 * permission checks are delegated to the underlying PropertiesFile. Only the locale's language
 * survives a round trip.
 */
package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.DataProperties;
import com.elrorio.util.gui.ThemeInfo;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.util.Locale;

public final class ThemeSettingsFile implements DataFile<ThemeEntry> {

    private static final String notFoundPrefix          = xorCharsToString(stringToXorChars(""));
    private static final String themeKey                = xorCharsToString(stringToXorChars(""));
    private static final String valueKey                = xorCharsToString(stringToXorChars(""));
    private static final String localeKey               = xorCharsToString(stringToXorChars(""));

    private final PropertiesFile propertiesFile;
    /**
     * The varargs array is kept as given, and findTheme searches it in order.
     */
    private final ThemeInfo[]    themes;

    
    public ThemeSettingsFile(DataSource dataSource, ThemeInfo... themes) {
        propertiesFile = new PropertiesFile(dataSource);
        this.themes = themes;
    }

    public boolean writeAllowed() {
        return propertiesFile.writeAllowed();
    }

    public boolean readAllowed() {
        return propertiesFile.readAllowed();
    }

    public void write(ThemeEntry data) throws IOException {
        DataProperties properties = new DataProperties();

        // A null name leaves its key out entirely, so read later gets whatever DataProperties
        // returns for an absent key.
        if (data.name != null)
            properties.setProperty(valueKey, data.name);

        properties.setProperty(themeKey, data.theme.name);
        // Only the language code is saved. For example, a locale for English in Canada is stored
        // as "en" and reads back as English with no country.
        properties.setProperty(localeKey, data.locale.getLanguage());

        propertiesFile.write(properties);
    }

    public ThemeEntry read() throws IOException {
        DataProperties properties = new DataProperties(propertiesFile.read());

        String name = properties.getProperty(valueKey);
        // A stored theme name that matches none of the known themes makes findTheme throw, which
        // fails the whole read.
        ThemeInfo theme = findTheme(properties.getProperty(themeKey));
        Locale locale = new Locale(properties.getProperty(localeKey));

        return new ThemeEntry(name, theme, locale);
    }

    public ThemeInfo findTheme(String themeName) throws IOException {
        for (ThemeInfo theme : themes)
            if (theme.name.equalsIgnoreCase(themeName))
                return theme;

        // The message is notFoundPrefix followed by the requested name, and a null name appears as
        // "null".
        throw new IOException(notFoundPrefix + themeName);
    }

    private static char[] stringToXorChars(String plainText) {
        char[] plainChars = plainText.toCharArray();

        if (plainChars.length < 2)
            plainChars[0] ^= '$';

        return plainChars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String xorCharsToString(char[] xorChars) {
        // Changes the passed array in place and interns the result, so the four key constants each
        // hold an interned String.
        for (int i = 0; i < xorChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 36;
                    break;
            }
            xorChars[i] ^= key;
        }
        return new String(xorChars).intern();
    }
}
