package com.elrorio.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * <p/>
 * DataProperties extends upon the <code>Properies</code> class to provide some useful extra properties methods.
 *<p/>
 * DataProperties also returns the keys from <code>keys()</code> in alphabetical order.
 * 
 * @see Properties
 */
@SuppressWarnings("rawtypes")
public class DataProperties extends Properties {
    
    public static DataProperties load(String filename) throws IOException {
        FileInputStream in = null;
        DataProperties out = new DataProperties();
        try {
            in = new FileInputStream(filename);
            out.load(in);
            return out;
        } finally {
            IOTools.close(in);
        }
    }

    public DataProperties() {
        super();
    }
    
    public DataProperties(Properties defaults) {
        super(defaults);
    }

    /**
     * Alphabetically arranges the keys within the <code>Properties</code> instance before passing the values
     * back to the caller.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Enumeration keys() {
        ArrayList al = Collections.list(super.keys());
        Collections.sort(al);
        return Collections.enumeration(al);
    }
    
    /**
     * Returns a boolean value of the key, or a supplied default if the key is not found.
     *
     * @param key    The property to locate.
     * @param default_value The default return value if the key is not found.
     * @return A boolean value of the key, if found, or the default if not.
     */
    public boolean getProperty(String key, boolean default_value) {

        String Temp = getProperty(key);
        return (Temp != null) ? Boolean.parseBoolean(Temp) : default_value;
    }

    /**
     * Set's a boolean property.
     *
     * @param key The <code>String</code> key.
     * @param value The boolean value.
     */
    public void setProperty(String key, boolean value) {
        setProperty(key, Boolean.toString(value));
    }

    /**
     * Get a byte value of the key, or a supplied default if the key is not found.
     *
     * @param key    The property to locate.
     * @param default_value The default return value if the key is not found.
     * @return Returns a byte value of the key, if found, or the default if not.
     */
    public byte getProperty(String key, byte default_value) {

        String Temp = getProperty(key);
        try {
            return Byte.parseByte(Temp);
        } catch (Exception e) {
        }

        return default_value;
    }

    /**
     * Set's a byte property.
     *
     * @param key The <code>String</code> key.
     * @param value The byte value.
     */
    public void setProperty(String key, byte value) {
        setProperty(key, Byte.toString(value));
    }

    /**
     * Get a short value of the key, or a supplied default if the key is not found.
     *
     * @param key    The property to locate.
     * @param default_value The default return value if the key is not found.
     * @return A short value of the key, if found, or the default if not.
     */
    public short getProperty(String key, short default_value) {

        String Temp = getProperty(key);
        try {
            return Short.parseShort(Temp);
        } catch (Exception e) {
        }

        return default_value;
    }

    /**
     * Set's a short property.
     *
     * @param key The <code>String</code> key.
     * @param value The short value.
     */
    public void setProperty(String key, short value) {
        setProperty(key, Short.toString(value));
    }

    /**
     * Get a integer value of the key, or a supplied default if the key is not found.
     *
     * @param key    The property to locate.
     * @param default_value The default return value if the key is not found.
     * @return A integer value of the key, if found, or the default if not.
     */
    public int getProperty(String key, int default_value) {

        String Temp = getProperty(key);
        try {
            return Integer.parseInt(Temp);
        } catch (Exception e) {
        }

        return default_value;
    }

    /**
     * Set's a int property.
     *
     * @param key The <code>String</code> key.
     * @param value The int value.
     */
    public void setProperty(String key, int value) {
        setProperty(key, Integer.toString(value));
    }

    /**
     * Get a long value of the key, or a supplied default if the key is not found.
     *
     * @param key    The property to locate.
     * @param default_value The default return value if the key is not found.
     * @return A long value of the key, if found, or the default if not.
     */
    public long getProperty(String key, long default_value) {

        String Temp = getProperty(key);
        try {
            return Long.parseLong(Temp);
        } catch (Exception e) {
        }

        return default_value;
    }

    /**
     * Set's a long property.
     *
     * @param key The <code>String</code> key.
     * @param value The long value.
     */
    public void setProperty(String key, long value) {
        setProperty(key, Long.toString(value));
    }

    /**
     * Get a float value of the key, or a supplied default if the key is not found.
     *
     * @param key    The property to locate.
     * @param default_value The default return value if the key is not found.
     * @return A float value of the key, if found, or the default if not.
     */
    public float getProperty(String key, float default_value) {

        String Temp = getProperty(key);
        try {
            return Float.parseFloat(Temp);
        } catch (Exception e) {
        }
        return default_value;
    }

    /**
     * Set's a float property.
     *
     * @param key The <code>String</code> key.
     * @param value The float value.
     */
    public void setProperty(String key, float value) {
        setProperty(key, Float.toString(value));
    }

    /**
     * Get a double value of the key, or a supplied default if the key is not found.
     *
     * @param key    The property to locate.
     * @param default_value The default return value if the key is not found.
     * @return A double value of the key, if found, or the default if not.
     */
    public double getProperty(String key, double default_value) {

        String Temp = getProperty(key);
        try {
            return Double.parseDouble(Temp);
        } catch (Exception e) {
        }
        return default_value;
    }

    /**
     * Set's a double property.
     *
     * @param key The <code>String</code> key.
     * @param value The double value.
     */
    public void setProperty(String key, double value) {
        setProperty(key, Double.toString(value));
    }

    /**
     * Returns a Date value of the key, or a supplied default if the key is not found.
     *
     * @param key    The property to locate.
     * @param default_value The default return value if the key is not found.
     * @return A Date value of the key, if found, or the default if not.
     */
    public Date getProperty(String key, Date default_value) {

        Date Temp = null;
        String S = getProperty(key);
        try {
            Temp = new Date(Long.parseLong(S));
        } catch (Exception e) {
            Temp = default_value;
        }
        return Temp;
    }

    /**
     * Set's a Date property. This is stored as a long and is the number of milliseconds
     * since midnight January 1st, 1970.
     *
     * @param key The <code>String</code> key.
     * @param value The Date value.
     */
    public void setProperty(String key, Date value) {
        setProperty(key, Long.toString(value.getTime()));
    }

    /**
     * Returns a boolean value of the key, or a supplied default if the key is not found.
     *
     * @param key    The property to locate.
     * @param default_value The default return value if the key is not found.
     * @return A boolean value of the key, if found, or the default if not.
     */
    public boolean getBoolean(String key, boolean default_value) {

        String prop = getProperty(key);
        if (prop != null) {
            return Boolean.parseBoolean(prop);
        } else {
            return default_value;
        }
    }

    /**
     * Get's a boolean property.
     *
     * @param key The <code>String</code> key.
     * @return The boolean property representation of the key.
     */
    public boolean getBoolean(String key) {
        try {
            return Boolean.parseBoolean(getProperty(key));
        } catch (Exception e) {
            throw new MissingPropertyException(key);
        }
    }

    /**
     * Set's a boolean property.
     *
     * @param key The <code>String</code> key.
     * @param value The boolean value.
     */
    public void setBoolean(String key, boolean value) {
        setProperty(key, Boolean.toString(value));
    }

    /**
     * Get a byte value of the key, or a supplied default if the key is not found.
     *
     * @param key    The property to locate.
     * @param default_value The default return value if the key is not found.
     * @return Returns a byte value of the key, if found, or the default if not.
     */
    public byte getByte(String key, byte default_value) {

        String prop = getProperty(key);
        if (prop != null) {
            return Byte.parseByte(prop);
        } else {
            return default_value;
        }
    }

    /**
     * Get's a byte property.
     *
     * @param key The <code>String</code> key.
     * @exception MissingPropertyException If key is not found.
     * @return The byte property representation of the key.
     */
    public byte getByte(String key) {

        try {
            return Byte.parseByte(getProperty(key));
        } catch (Exception e) {
            throw new MissingPropertyException(key);
        }
    }

    /**
     * Set's a byte property.
     *
     * @param key The <code>String</code> key.
     * @param value The byte value.
     */
    public void setByte(String key, byte value) {
        setProperty(key, Byte.toString(value));
    }

    /**
     * Get a short value of the key, or a supplied default if the key is not found.
     *
     * @param key    The property to locate.
     * @param default_value The default return value if the key is not found.
     * @return A short value of the key, if found, or the default if not.
     */
    public short getShort(String key, short default_value) {

        String prop = getProperty(key);
        if (prop != null) {
            return Short.parseShort(prop);
        } else {
            return default_value;
        }
    }

    /**
     * Get's a short property.
     *
     * @param key The <code>String</code> key.
     * @exception MissingPropertyException If key is not found.
     * @return The short property representation of the key.
     */
    public short getShort(String key) {

        try {
            return Short.parseShort(getProperty(key));
        } catch (Exception e) {
            throw new MissingPropertyException(key);
        }
    }

    /**
     * Set's a short property.
     *
     * @param key The <code>String</code> key.
     * @param value The short value.
     */
    public void setShort(String key, short value) {
        setProperty(key, Short.toString(value));
    }

    /**
     * Get a integer value of the key, or a supplied default if the key is not found.
     *
     * @param key    The property to locate.
     * @param default_value The default return value if the key is not found.
     * @return A integer value of the key, if found, or the default if not.
     */
    public int getInteger(String key, int default_value) {

        String prop = getProperty(key);
        if (prop != null) {
            return Integer.parseInt(prop);
        } else {
            return default_value;
        }
    }

    /**
     * Get's a int property.
     *
     * @param key The <code>String</code> key.
     * @exception MissingPropertyException If key is not found.
     * @return The integer property representation of the key.
     */
    public int getInteger(String key) {

        try {
            return Integer.parseInt(getProperty(key));
        } catch (Exception e) {
            throw new MissingPropertyException(key);
        }
    }

    /**
     * Set's a integer property.
     *
     * @param key The <code>String</code> key.
     * @param value The int value.
     */
    public void setInteger(String key, int value) {
        setProperty(key, Integer.toString(value));
    }

    /**
     * Get a long value of the key, or a supplied default if the key is not found.
     *
     * @param key    The property to locate.
     * @param default_value The default return value if the key is not found.
     * @return A long value of the key, if found, or the default if not.
     */
    public long getLong(String key, long default_value) {

        String prop = getProperty(key);
        if (prop != null) {
            return Long.parseLong(prop);
        } else {
            return default_value;
        }
    }

    /**
     * Get's a long property.
     *
     * @param key The <code>String</code> key.
     * @exception MissingPropertyException If key is not found.
     * @return The long property representation of the key.
     */
    public long getLong(String key) {

        try {
            return Long.parseLong(getProperty(key));
        } catch (Exception e) {
            throw new MissingPropertyException(key);
        }
    }

    /**
     * Set's a long property.
     *
     * @param key The <code>String</code> key.
     * @param value The long value.
     */
    public void setLong(String key, long value) {
        setProperty(key, Long.toString(value));
    }

    /**
     * Get a float value of the key, or a supplied default if the key is not found.
     *
     * @param key    The property to locate.
     * @param default_value The default return value if the key is not found.
     * @return A float value of the key, if found, or the default if not.
     */
    public float getFloat(String key, float default_value) {

        String prop = getProperty(key);
        if (prop != null) {
            return Float.parseFloat(prop);
        } else {
            return default_value;
        }
    }

    /**
     * Get's a float property.
     *
     * @param key The <code>String</code> key.
     * @exception MissingPropertyException If key is not found.
     * @return The float property representation of the key.
     */
    public float getFloat(String key) {

        try {
            return Float.parseFloat(getProperty(key));
        } catch (Exception e) {
            throw new MissingPropertyException(key);
        }
    }

    /**
     * Set's a float property.
     *
     * @param key The <code>String</code> key.
     * @param value The float value.
     */
    public void setFloat(String key, float value) {
        setProperty(key, Float.toString(value));
    }

    /**
     * Get a double value of the key, or a supplied default if the key is not found.
     *
     * @param key    The property to locate.
     * @param default_value The default return value if the key is not found.
     * @return A double value of the key, if found, or the default if not.
     */
    public double getDouble(String key, double default_value) {

        String prop = getProperty(key);
        if (prop != null) {
            return Double.parseDouble(prop);
        } else {
            return default_value;
        }
    }

    /**
     * Get's a double property.
     *
     * @param key The <code>String</code> key.
     * @exception MissingPropertyException If key is not found.
     * @return The double property representation of the key.
     */
    public double getDouble(String key) {

        try {
            return Double.parseDouble(getProperty(key));
        } catch (Exception e) {
            throw new MissingPropertyException(key);
        }
    }

    /**
     * Set's a double property.
     *
     * @param key The <code>String</code> key.
     * @param value The double value.
     */
    public void setDouble(String key, double value) {
        setProperty(key, Double.toString(value));
    }

    /**
     * Returns a string value of the key, or a supplied default if the key is not found.
     *
     * @param key    The property to locate.
     * @param default_value The default return value if the key is not found.
     * @return A string value of the key, if found, or the default if not.
     */
    public String getString(String key, String default_value) {

        String prop = getProperty(key);
        if (prop != null) {
            return prop;
        } else {
            return default_value;
        }
    }

    /**
     * Returns a string value of the key.
     *
     * @param key The property to locate.
     * @exception MissingPropertyException If key is not found.
     * @return A string value of the key.
     */
    public String getString(String key) {

        String prop = getProperty(key);
        if (prop != null) {
            return prop;
        } else {
            throw new MissingPropertyException(key);
        }
    }

    /**
     * Set's a string property.
     *
     * @param key The <code>String</code> key.
     * @param value The string value.
     */
    public void setString(String key, String value) {
        setProperty(key, value);
    }

    public Date getDate(String key, Date default_value) {

        String prop = getProperty(key);
        if (prop != null) {
            return new Date(Long.parseLong(prop));
        } else {
            return default_value;
        }
    }

    public Date getDate(String key) {

        try {
            return new Date(Long.parseLong(getProperty(key)));
        } catch (Exception e) {
            throw new MissingPropertyException(key);
        }
    }

    public void setDate(String key, Date value) {
        setLong(key, value.getTime());
    }

    /**
     * Missing Property Exception class.
     */
    public static class MissingPropertyException extends RuntimeException {
        private final String key;

        public MissingPropertyException(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
    
}
