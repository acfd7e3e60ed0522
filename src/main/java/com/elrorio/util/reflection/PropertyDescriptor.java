/*
 * Holds the display metadata of one property: name, label, trailing label, field type and
 * required/advanced flags, all fixed at construction. Shorter constructors derive the label from
 * the property name with a regular-expression replacement. They may leave the trailing label null
 * and fall back to a StringField type.
 */
package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class PropertyDescriptor {

    /**
     * Set in the static block, which runs before the encodedStrings array below is built and so
     * must not read it.
     */
    private static final String NAME_REGEX;

    private static final FieldType DEFAULT_TYPE;
    public final String propertyName;
    public final String label;
    public final String postLabel;
    public final FieldType fieldType;
    public final boolean required;
    public final boolean advanced;
    /**
     * Mutable and shared by all instances; nothing shown reads it.
     */
    public static boolean traceEnabled;

    /**
     * propertyName, label and fieldType must be non-null; postLabel may be null.
     */
    public PropertyDescriptor(String propertyName, String label, String postLabel, FieldType fieldType, boolean isRequired, boolean isAdvanced) {
        Assert.notNull(propertyName);
        this.propertyName = propertyName;

        Assert.notNull(label);
        this.label = label;

        this.postLabel = postLabel;

        Assert.notNull(fieldType);
        this.fieldType = fieldType;

        this.required = isRequired;
        this.advanced = isAdvanced;
    }

    public PropertyDescriptor(String name, String postLabel, FieldType type, boolean isRequired, boolean isAdvanced) {
        // The label is computed before the main constructor's checks, so a null name throws
        // NullPointerException from replaceAll instead of failing the Assert.
        this(name, name.replaceAll(NAME_REGEX, encodedStrings[0]), postLabel, type, isRequired, isAdvanced);
    }

    public PropertyDescriptor(String name, FieldType type, boolean isRequired, boolean isAdvanced) {
        this(name, name.replaceAll(NAME_REGEX, encodedStrings[0]), null, type, isRequired, isAdvanced);
    }

    public PropertyDescriptor(String name, boolean isRequired, FieldType type) {
        this(name, name.replaceAll(NAME_REGEX, encodedStrings[0]), null, type, isRequired, false);
    }

    public PropertyDescriptor(String name, boolean isRequired) {
        // Uses DEFAULT_TYPE, one StringField instance shared by every descriptor built this way.
        this(name, name.replaceAll(NAME_REGEX, encodedStrings[0]), null, DEFAULT_TYPE, isRequired, false);
    }

    /**
     * Quotes the name, label and trailing label; a null postLabel prints as null.
     */
    public String toString() {
        int flag = FieldType.flag;
        String result = encodedStrings[3] +
                propertyName +
                '\'' +
                encodedStrings[5] +
                label +
                '\'' +
                encodedStrings[1] +
                postLabel +
                '\'' +
                encodedStrings[6] +
                fieldType +
                encodedStrings[4] +
                required +
                encodedStrings[2] +
                advanced +
                '}';
        if (AbstractEvent.flag != 0) {
            flag++;
            FieldType.flag = flag;
        }
        return result;
    }

    private static char[] prepareChars(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= 'M';
        }
        return array;
    }

    /**
     * XORs each char with a key chosen by index % 5 and interns the result.
     */
    private static String decodeString(char[] chars) {
        int charsLength = chars.length;
        for (int i = 0; charsLength > i; i++) {
            switch(i % 5) {
                case 0: {chars[i] ^= (char) 40; break;}
                case 1: {chars[i] ^= (char) 72; break;}
                case 2: {chars[i] ^= (char) 4; break;}
                case 3: {chars[i] ^= (char) 75; break;}
                default: {chars[i] ^= (char) 77;}
            }
        }
        return new String(chars).intern();
    }

    static {
        NAME_REGEX = decodeString(prepareChars(""));
        // Created once at class initialization.
        DEFAULT_TYPE = new StringField();
    }

    private static final String[] encodedStrings = new String[]{
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
    };
}
