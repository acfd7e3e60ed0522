package com.elrorio.util;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Properties with a tag (such as a language code) and a name to show for them.
 */
public class TaggedProperties extends Properties
{
    private String tag;
    private String displayName;

    public TaggedProperties()
    {
        this("", "");
    }

    public TaggedProperties(String tag, String displayName)
    {
        setTag(tag);
        setDisplayName(displayName);
    }

    /**
     * Creates properties with the given tag and name holding a copy of the entries of another (which may be null).
     */
    public TaggedProperties(String tag, String displayName, Properties values)
    {
        this(tag, displayName);
        if (values != null) {
            putAll(values);
        }
    }

    /**
     * Copies tag, name and entries of the other properties.
     */
    public TaggedProperties(TaggedProperties other)
    {
        this(other.getTag(), other.getDisplayName(), other);
        this.defaults = other.defaults;
    }

    /**
     * Copies the texts of a resource bundle.
     */
    public TaggedProperties(ResourceBundle bundle)
    {
        this(bundle.getLocale() != null ? bundle.getLocale().toString() : "", "");
        for (Enumeration<String> keys = bundle.getKeys(); keys.hasMoreElements();) {
            String key = keys.nextElement();
            Object value = bundle.getObject(key);
            if (value instanceof String) {
                setProperty(key, (String) value);
            }
        }
    }

    public String getTag()
    {
        return tag;
    }

    public void setTag(String tag)
    {
        Assert.notNull(tag);
        this.tag = tag;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        Assert.notNull(displayName);
        this.displayName = displayName;
    }

    /**
     * Sets the properties looked up for keys these properties lack.
     */
    public void setDefaults(Properties defaults)
    {
        this.defaults = defaults;
    }

    public Properties getDefaults()
    {
        return defaults;
    }

    public ResourceBundle asResourceBundle()
    {
        return new PropertiesResourceBundle(this);
    }

    public synchronized boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof TaggedProperties) || !super.equals(o)) return false;
        TaggedProperties that = (TaggedProperties) o;
        return tag.equals(that.tag) && displayName.equals(that.displayName);
    }

    public synchronized int hashCode()
    {
        return 31 * super.hashCode() + tag.hashCode();
    }

    public String toString()
    {
        return displayName.length() != 0 ? displayName : tag;
    }

    /**
     * Orders by tag.
     */
    public static class TagComparator implements Comparator<TaggedProperties>
    {
        public int compare(TaggedProperties first, TaggedProperties second)
        {
            return first.getTag().compareTo(second.getTag());
        }
    }
}
