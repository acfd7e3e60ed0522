package com.elrorio.util;

import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Exposes the java.util.Properties object as a ResourceBundle.
 */
public class PropertiesResourceBundle extends ResourceBundle
{
    private final Properties properties;

    public PropertiesResourceBundle(Properties properties)
    {
        Assert.notNull(properties);
        this.properties = properties;
    }

    /**
     * Returns an object for the given key back. Does not look in parents.
     * @param key The key of the object
     * @return The object corresponding to the given key, or null if no such
     * object exists
     * @see ResourceBundle#handleGetObject
     */
    protected Object handleGetObject(String key)
    {
        if (key == null) throw new NullPointerException();
        return properties.getProperty(key);
    }

    /**
     * Returns an enumeration of the keys.
     * @return The enumeration of the keys
     * @see ResourceBundle#getKeys
     */
    public Enumeration<String> getKeys()
    {
        return (Enumeration<String>)properties.propertyNames();
    }
}
