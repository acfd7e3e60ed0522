/*
 * Variable table in which a name can be reserved before it gets a value. reserve stores a private
 * sentinel, isSet tells a reserved name from an assigned one, and take returns assigned values
 * only. The parser reserves the names a script assigns, so that expressions can be checked against
 * names that have no value yet.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

import java.util.HashMap;
import java.util.Map;

public class ReservableMap {

    /**
     * Compared by identity, so no value a caller stores can be mistaken for a reservation.
     */
    private static final Object RESERVED = new Object();

    private final Map<String, Object> entries = new HashMap<String, Object>();
    public static int count;

    public void reserve(String name) {
        // Reserving never overwrites: a name that already holds a value, even null, keeps it.
        if (!contains(name)) {
            put(name, RESERVED);
        }
    }
    
    public boolean contains(String name) {
        return entries.containsKey(name);
    }

    public void put(String name, Object value) {
        // A null name is refused here. A null value is allowed, and it counts as set.
        Parameters.assertNotNull(name);
        entries.put(name, value);
    }

    public boolean isSet(String name) {
        // Only the sentinel counts as unset. For example, after put("a", null), isSet("a") is true
        // and take("a") returns null.
        return contains(name) && entries.get(name) != RESERVED;
    }

    @SuppressWarnings("unchecked")
    public <T> T take(String name) {
        Object value = entries.get(name);
        // A missing or merely reserved name throws IllegalArgumentException. The cast below is
        // unchecked, so a wrong T fails only where the caller uses the value.
        verifyAssignable(name, value);
        return (T)value;
    }

    public String toString() {
        return prefix + entries + '}';
    }

    private void verifyAssignable(String name, Object value) {
        if (!entries.containsKey(name) || value == RESERVED) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * toString prefix, derived once at class load by XOR decoding.
     */
    private static final String prefix = decodeString(toKeyChars(""));

    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            // Arrays of two or more characters pass unchanged; a shorter one has its first
            // character XORed with 2, the key used at index 4.
            chars[0] ^= 2;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            // Each character is XORed with a key chosen by its index modulo 5, so index 5 uses 'j'
            // again, like index 0.
            switch (i%5) {
                case 0:
                    chars[i] ^= 'j';
                    break;
                case 1:
                    chars[i] ^= 'l';
                    break;
                case 2:
                    chars[i] ^= 46;
                    break;
                case 3:
                    chars[i] ^= 18;
                    break;
                default:
                    chars[i] ^= 2;
            }
        }
        return new String(chars).intern();
    }
}
