/*
 * Immutable name and value pair for one trigger, with conversions to and from a plain String map.
 * fromMap makes one entry for each map entry. toMap folds a list back into a HashMap.
 * TriggersConfigPanel shows these entries in its table and sorts the list it receives.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.util.Parameters;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TriggerEntry {

    /**
     * Both fields are final and set once in the constructor.
     */
    public final String name;
    public final String value;

    public static List<TriggerEntry> fromMap(final Map<String, String> map) {
        // Entries follow the map's iteration order. The returned LinkedList is mutable, so a
        // caller can sort it afterwards.
        List<TriggerEntry> entries = new LinkedList<TriggerEntry>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            entries.add(new TriggerEntry(entry.getKey(), entry.getValue()));
        }
        return entries;
    }

    public static Map<String, String> toMap(final List<TriggerEntry> entries) {
        // A HashMap does not keep list order. When two entries share a name, the later one in the
        // list overwrites the earlier.
        Map<String, String> map = new HashMap<String, String>();
        for (TriggerEntry entry : entries) {
            map.put(entry.name, entry.value);
        }
        return map;
    }

    public TriggerEntry(final String name, final String value) {
        // Each argument goes through Parameters.assertNotNull before it is stored; fromMap passes
        // every key and value through here.
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(value);
        this.value = value;
    }

    @Override
    public String toString() {
        // The left operand is already a String, so the quote and brace chars are appended as
        // characters and not added as numbers. For name a and value b the result is strings[1] +
        // "a'" + strings[0] + "b'}".
        return strings[1] + name +
                '\'' + strings[0] + value +
                '\'' +
                '}';
    }

    private static final String[] strings = new String[] {
            decode(toKey("")), decode(toKey(""))
    };
    //region De-obfuscation
    private static int index(int start) {
        // Position modulo 5 chooses the fragment; position 6 gives BASE_KEY_FRAGMENT_2.
        switch ((start % BASE_KEY_LENGTH)) {
            case 0:
                return BASE_KEY_FRAGMENT_1;
            case 1:
                return BASE_KEY_FRAGMENT_2;
            case 2:
                return BASE_KEY_FRAGMENT_3;
            case 3:
                return BASE_KEY_FRAGMENT_4;
            default:
                return BASE_KEY_FRAGMENT_5;
        }
    }

    private static String decode(char[] chars) {
        for (int i = 0, maxLength = chars.length; maxLength > i; i++) {
            chars[i] ^= index(i);
        }
        return new String(chars).intern();
    }

    private static char[] toKey(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ENCRYPTION_KEY;
        }
        return chars;
    }

    private static final int ENCRYPTION_KEY = 0x71;
    private static final int BASE_KEY_LENGTH = 5;

    private static final int BASE_KEY_FRAGMENT_1 = 50;
    private static final int BASE_KEY_FRAGMENT_2 = 86;
    private static final int BASE_KEY_FRAGMENT_3 = 88;
    private static final int BASE_KEY_FRAGMENT_4 = 95;
    private static final int BASE_KEY_FRAGMENT_5 = ENCRYPTION_KEY;

    //endregion
}
