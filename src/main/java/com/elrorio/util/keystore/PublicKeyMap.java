package com.elrorio.util.keystore;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * {@code PublicKeyMap} is a map-based container for
 * {@link PublicKeyRecord} instances identified by an unique
 * alias {@link String}.
 */
public class PublicKeyMap {

    /* *********************************
     * FIELDS
     * *********************************/

    private Map<String, PublicKeyRecord> entries;

    private static final String[] labels = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    /* *********************************
     * CONSTRUCTORS
     * *********************************/

    /**
     * Initializes a new instance of {@link PublicKeyMap} for a
     * specified map container.
     *
     * @param entries the {@link Map} containing the {@link PublicKeyRecord}
     *                entries identified by an {@link String} alias.
     */
    public PublicKeyMap(Map<String, PublicKeyRecord> entries) {
        Assert.notNull(entries);

        this.entries = entries;
    }

    /**
     * Initializes a new instance of {@link PublicKeyMap}
     * with a list of entries from another {@link PublicKeyMap} instance.
     *
     * @param source the {@link PublicKeyMap} from which to copy the
     *               list of entries.
     */
    public PublicKeyMap(PublicKeyMap source) {
        this(new LinkedHashMap<String, PublicKeyRecord>(source.entries));
    }

    /**
     * Initializes a new instance of {@link PublicKeyMap}
     * with an empty list of entries.
     */
    public PublicKeyMap() {
        this(new LinkedHashMap<String, PublicKeyRecord>());
    }

    /* *********************************
     * PROPERTY ACCESSORS
     * *********************************/

    /**
     * @return the {@link Map} of {@link PublicKeyRecord}
     * entries identified by an unique {@link String} alias.
     */
    public Map<String, PublicKeyRecord> getEntries() {
        return entries;
    }

    /**
     * Sets a list of named {@link PublicKeyRecord} entries.
     *
     * @param entries the {@link Map} of {@link PublicKeyRecord}
     *                entries identified by an unique {@link String} alias.
     */
    public void setEntries(Map<String, PublicKeyRecord> entries) {
        Assert.notNull(entries);
        this.entries = entries;
    }

    /* *********************************
     * MAP METHODS
     * *********************************/

    /**
     * @return An array of {@link PublicKeyRecord} aliases.
     */
    public String[] getAliases() {
        Collection<String> aliases = entries.keySet();
        return aliases.toArray(new String[aliases.size()]);
    }

    /**
     * Checks for {@link PublicKeyRecord} for a specified alias.
     *
     * @param alias an {@link PublicKeyRecord} identified by an unique {@link String}.
     * @return {@code true} if an {@link PublicKeyRecord} with a specified
     *         alias exists, {@code false} otherwise.
     */
    public boolean contains(String alias) {
        return entries.containsKey(alias);
    }

    /**
     * Gets an {@link PublicKeyRecord} record for a specified alias.
     * The alias must exist in this map.
     *
     * @param alias an {@link PublicKeyRecord} identified by an unique {@link String}.
     * @return an {@link PublicKeyRecord} record for a specified alias.
     */
    public PublicKeyRecord get(String alias) {
        Assert.isTrue(contains(alias), labels[1]);
        return entries.get(alias);
    }

    /**
     * Sets an {@link PublicKeyRecord} for a specified alias.
     *
     * @param alias an {@link PublicKeyRecord} identified by an unique {@link String}.
     * @param entry an {@link PublicKeyRecord} to set.
     */
    public void set(String alias, PublicKeyRecord entry) {
        Assert.notNull(alias);
        Assert.notNull(entry);
        entries.put(alias, entry);
    }

    /**
     * Removes an {@link PublicKeyRecord} record for a specified alias.
     *
     * @param alias an {@link PublicKeyRecord} identified by an unique {@link String}.
     */
    public void remove(String alias) {
        entries.remove(alias);
    }

    /**
     * Removes all {@link PublicKeyRecord} entries.
     */
    public void clear() {
        entries.clear();
    }

    /* *********************************
     * OVERRIDDEN METHODS
     * *********************************/

    /**
     * @return the human readable string representation.
     */
    @Override
    public String toString() {
        return labels[0] + ArrayTools.toString(getAliases()) + '}';
    }

    /* *********************************
     * CHAR DECODING METHODS
     * *********************************/

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int index = 0, length = chars.length;
        while (index < length) {
            char key;
            switch (index % 5) {
                case 0: key = 0x7a; break;
                case 1: key = 0x65; break;
                case 2: key = 0x20; break;
                case 3: key = 0x06; break;
                default: key = 0x75;
            }
            chars[index] ^= key;
            index++;
        }
        return new String(chars).intern();
    }
}
