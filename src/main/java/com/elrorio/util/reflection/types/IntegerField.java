/*
 * Integer field type holding a default, a minimum, a maximum and a step. The shorter constructors
 * allow the whole int range with a step of 10, and the no-argument form defaults to 0. No check
 * ties the default to the bounds. toString interleaves the four numbers with five strings decoded
 * at class load, and while BooleanField.flag is true it also increments AbstractEvent.counter,
 * which ChoiceField.toString consults.
 */
package com.elrorio.util.reflection.types;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.reflection.FieldType;

public class IntegerField extends FieldType {

    /**
     * The step used when only a default is given.
     */
    private static final int DEFAULT_STEP_VALUE = 10;

    public final int defaultValue;
    public final int minValue;
    public final int maxValue;
    public final int stepValue;

    public IntegerField(int defaultValue, int minValue, int maxValue, int stepValue) {
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.stepValue = stepValue;
    }

    public IntegerField(int defaultValue) {
        // The bounds span Integer.MIN_VALUE to Integer.MAX_VALUE, so any int default falls within
        // them.
        this(defaultValue, Integer.MIN_VALUE, Integer.MAX_VALUE, DEFAULT_STEP_VALUE);
    }

    public IntegerField() {
        this(0);
    }

    private final static String[] encodedStrings = {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer(""))};

    private static char[] toCharBuffer(String encoded) {
        char[] result = encoded.toCharArray();
        if(result.length < 2) {
            // Inputs shorter than two chars get their first char XORed with 119 before the
            // position key is applied.
            result[0]^=119;
        }
        return result;
    }

    // XOR with a repeating five-value key
    private static String xorDecode(char[] chars) {
        for(int i = 0, len = chars.length; i<len; chars[i] ^= (char)(i%5 == 2? 28 :(i%5==1?79:(i%5==3?19:(i%5==4?119:17)))), i++);
        return new String(chars).intern();
    }

    @Override
    public String toString() {
        boolean flag = BooleanField.flag;
        // Table entries are used in the order 0, 3, 2, 1, 4, placed around default, min, max and
        // step respectively.
        String result = encodedStrings[0] + this.defaultValue + encodedStrings[3] + this.minValue + encodedStrings[2] + this.maxValue + encodedStrings[1] + this.stepValue + encodedStrings[4] + super.toString();
        // bumps the shared event counter while the static flag is set
        if (flag) {
            AbstractEvent.counter++;
        }
        return result;
    }
}
