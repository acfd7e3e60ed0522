package com.elrorio.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized texts of a resource bundle, looked up by key. Texts with arguments are
 * MessageFormat patterns. The bundle is loaded when it is first needed.
 */
public class Resources
{
    private final String bundleName;
    private Locale locale;
    private ResourceBundle bundle;

    public Resources(String bundleName)
    {
        this(bundleName, Locale.getDefault());
    }

    public Resources(String bundleName, Locale locale)
    {
        Assert.notNull(bundleName);
        Assert.notNull(locale);
        this.bundleName = bundleName;
        this.locale = locale;
    }

    public synchronized void setLocale(Locale locale)
    {
        Assert.notNull(locale);
        this.locale = locale;
        this.bundle = null;
    }

    public synchronized Locale getLocale()
    {
        return locale;
    }

    protected synchronized ResourceBundle getBundle()
    {
        if (bundle == null) {
            bundle = ResourceBundle.getBundle(bundleName, locale);
        }
        return bundle;
    }

    /** Returns whether the bundle holds the key. */
    public boolean contains(String key)
    {
        try {
            return getBundle().containsKey(key);
        } catch (MissingResourceException e) {
            return false;
        }
    }

    /** Returns the raw text of the key, or null where the bundle lacks it. */
    public String getProperty(String key)
    {
        return contains(key) ? getBundle().getString(key) : null;
    }

    /** Returns the text of the key; throws MissingResourceException where the bundle lacks it. */
    public String getString(String key)
    {
        return getBundle().getString(key);
    }

    /** Returns the text of the key with the arguments put into its MessageFormat pattern. */
    public String getString(String key, Object... arguments)
    {
        MessageFormat format = new MessageFormat(getString(key), getLocale());
        return format.format(arguments);
    }

    /** Returns the first character of the text of the key (a mnemonic), or 0 where the text is empty. */
    public char getChar(String key)
    {
        String value = getString(key);
        return value.length() > 0 ? value.charAt(0) : 0;
    }

    /** Escapes the text for use inside an HTML label. */
    public String prepareHTML(String text)
    {
        if (text == null) return null;
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': result.append("&lt;"); break;
                case '>': result.append("&gt;"); break;
                case '&': result.append("&amp;"); break;
                case '"': result.append("&quot;"); break;
                default: result.append(c);
            }
        }
        return result.toString();
    }

    public String toString()
    {
        return bundleName;
    }
}
