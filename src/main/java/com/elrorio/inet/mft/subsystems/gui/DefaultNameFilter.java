/*
 * Accepts a string only if it is contained in a fixed collection of allowed names, and filters
 * varargs arrays down to the accepted names. The two built-in name sets are computed once during
 * class initialisation by passing each literal through stringToXorChars and then xorCharsToString.
 * The secondary set is produced by CollectionTools.collect from its own list together with
 * defaultNames. One instance serves both as the UnaryPredicate that Algorithms.copyIf applies in
 * resolve and as the StringLookup handed to callers.
 */
package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collection;

public class DefaultNameFilter extends UnaryPredicate<String> implements StringLookup {

    /**
     * Shared by every filter that defaultFilter returns. It must be declared before
     * secondaryNames, because Java runs static initialisers in textual order and secondaryNames
     * reads this field.
     */
    private static final Collection<String>  defaultNames   = CollectionTools.list(
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars(""))
    );
    /**
     * Reads defaultNames while it is being built. If this declaration moved above defaultNames, it
     * would receive null.
     */
    private static final Collection<String>  secondaryNames = CollectionTools.collect(CollectionTools.list(
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars(""))),
            defaultNames);

    /**
     * Stored by reference, not copied, so later changes to the caller's collection change what
     * evaluate accepts.
     */
    private final Collection<String> allowedNames;


    /**
     * Each call creates a new filter, but all of them look up the same static defaultNames
     * collection.
     */
    public static StringLookup defaultFilter() {
        return new DefaultNameFilter(defaultNames);
    }

    public static StringLookup secondaryFilter() {
        return new DefaultNameFilter(secondaryNames);
    }

    /**
     * Null is checked by Parameters.assertNotNull before anything is stored.
     */
    public DefaultNameFilter(Collection<String> allowedNames) {
        Parameters.assertNotNull(allowedNames);

        this.allowedNames = allowedNames;
    }

    @Override
    public boolean evaluate(String name) {
        // Equality is whatever the given collection's contains uses, so matching follows that
        // collection's rules.
        return allowedNames.contains(name);
    }

    public String[] resolve(String... names) {
        // Passes this filter as the predicate, keeping only the names that evaluate accepts, then
        // converts the result to a String[]. For example, resolve("a", "b") with only "b" allowed
        // yields an array holding just "b".
        return Algorithms.toArray(Algorithms.copyIf(names, this), String.class);
    }

    private static char[] stringToXorChars(String plainText) {
        char[] plainChars = plainText.toCharArray();

        if (plainChars.length < 2)
            plainChars[0] ^= '5';

        return plainChars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String xorCharsToString(char[] xorChars) {
        // Changes the passed array in place. i % 5 picks one of five key values, so position 5
        // reuses the key of position 0. The result is interned, so equal decoded values share one
        // String instance.
        for (int i = 0; i < xorChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 53;
                    break;
            }
            xorChars[i] ^= key;
        }
        return new String(xorChars).intern();
    }
}
