/*
 * Holds a named WebDAV property with an optional typed value and turns it into an XmlElement.
 * Subclasses pass a fixed name and their value through the protected constructor and may override
 * toXml to format the value. Equality and hashing combine name and value, so equal properties
 * match in sets and maps. The toString labels come from the static labels array built at class
 * load.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import com.elrorio.util.Assert;

public class BaseDavProperty<T> implements DavProperty<T> {

    protected final String name;
    protected final T value;

    private static final String[] labels = {
            decode(toChars("")),
            decode(toChars(""))
    };

    public BaseDavProperty(String name) {
        this(name, null);
    }

    /**
     * Assert.isValidString checks the name before any field is set; the value may be null.
     */
    protected BaseDavProperty(String name, T value) {
        Assert.isValidString(name);

        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public T getValue() {
        return value;
    }

    public XmlElement toXml() {
        if (value != null) {
            // A non-null value becomes text through String.valueOf, so a Long 42 is written as 42;
            // a null value gives an element with no content.
            return new XmlElement(getName(),String.valueOf(value));
        } else {
            return new XmlElement(getName());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseDavProperty)) return false;
        BaseDavProperty that = (BaseDavProperty) o;
        // Properties match when their names are equal and their values are both null or equal by
        // equals; the instanceof test lets a subclass instance equal a base instance with the same
        // name and value.
        return name.equals(that.name) &&
                !(value != null ? !value.equals(that.value) : that.value != null);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        // Mixes the name hash with the value hash by the usual factor of 31, using 0 for a null
        // value, which keeps it consistent with equals.
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return labels[1] + name + '\'' +
                labels[0] + value +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // XORs each char in place with a key picked by its index modulo 5, then interns the
        // resulting string.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
