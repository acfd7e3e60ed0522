/*
 * Choice field type that holds the allowed string variants and whether a choice may be left empty.
 * createRangeChoice fills the variants with consecutive integers as text, and the constructors
 * keep the given array reference. toString renders the variants, the optional flag and the
 * superclass text. As a side effect it can invert BooleanField.flag, which controls whether
 * IntegerField.toString increments AbstractEvent.counter.
 */
package com.elrorio.util.reflection.types;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.reflection.FieldType;

import java.util.List;

public class ChoiceField extends FieldType {

    public final String[] variants;
    public final boolean optional;
    public static int counter;

    public static ChoiceField createRangeChoice(int start, int end) {
        return createRangeChoice(start, end, false);
    }

    public static ChoiceField createRangeChoice(int start, int end, boolean optional) {
        // Requires start <= end, checked by Assert.lessOrEqual, with entry 3 of the decoded table
        // passed to the check.
        Assert.lessOrEqual(start, end, encodedStrings[3]);
        List<String> optionsList = CollectionTools.newList();
        // Adds each integer from start to end inclusive. For example, (3, 5) yields "3", "4", "5".
        // The parameter start is advanced in place.
        while (start <= end) {
            optionsList.add(String.valueOf(start++));
        }
        // The list is copied into an array of exactly its size, so variants.length equals the
        // number of integers in the range.
        return new ChoiceField(optionsList.toArray(new String[optionsList.size()]), optional);
    }

    public ChoiceField(String[] variants, boolean optional) {
        this.variants = variants;
        this.optional = optional;
    }

    public ChoiceField(String[] options) {
        this(options, false);
    }

    public ChoiceField(boolean optional) {
        // Starts with zero variants. The field is final, so this instance cannot get a different
        // array later.
        this(new String[0], optional);
    }

    private final static String[] encodedStrings = {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer(""))};

    private static char[] toCharBuffer(String encoded) {
        char[] result = encoded.toCharArray();
        if(result.length < 2) {
            // Inputs shorter than two chars get their first char XORed with 39 before xorDecode
            // applies the position key.
            result[0]^=39;
        }
        return result;
    }

    // XOR with a repeating five-value key
    private static String xorDecode(char[] chars) {
        for(int i = 0, len = chars.length; i<len; chars[i] ^= (char)(i%5 == 2? 102 :(i%5==1?50:(i%5==3?110:(i%5==4?39:97)))), i++);
        return new String(chars).intern();
    }

    @Override
    public String toString() {
        // The flag is read before the text is built, so the inversion below uses the value it had
        // on entry.
        boolean flag = BooleanField.flag;
        String result = encodedStrings[0] + ArrayTools.toString(variants) + encodedStrings[1] + optional + encodedStrings[2] + super.toString();
        // flips the shared static flag when the event counter is set
        if (AbstractEvent.counter != 0) {
            BooleanField.flag = !flag;
        }
        return result;
    }
}
