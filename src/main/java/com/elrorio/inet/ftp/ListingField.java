/*
 * One typed fact in a listing line, made of a type key and a value. parseField finds the type by
 * checking which known key the listing starts with at the given index. It then takes the value
 * from just after that key up to the next terminator. setValue normalizes the value by type. Types
 * are compared with ==, so they must be the same interned instances that the constants use.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

class ListingField {

    private String type;
    private String value;
    private static final String[] strings = new String[]{
        unscramble(toScrambledChars("")), //0
        unscramble(toScrambledChars("")), //1
        unscramble(toScrambledChars("")), //2
        unscramble(toScrambledChars("")) //3
    };

    public static ListingField parseField(String listing, int index) {
        Assert.notNull(listing);
        // The index may range from 0 to the listing length, inclusive.
        Assert.inRangeInclusive(index, 0L, listing.length(), strings[3]);
        // A terminator must appear after the index, so each parsed field is closed.
        Assert.less(index, listing.indexOf("", index), strings[2]);
        String value;
        String type = "";
        if (listing.startsWith("", index)) {
            type = "";
        } else if (listing.startsWith("", index)) {
            type = "";
        } else if (listing.startsWith("", index)) {
            type = "";
        } else if (listing.startsWith("", index)) {
            type = "";
        } else if (listing.startsWith("", index)) {
            type = "";
        } else if (listing.startsWith(strings[0], index)) {
            type = strings[0];
        }
        // If no key matches, type stays as its initial value and the value starts right at the
        // index.
        value = listing.substring(index + type.length(), listing.indexOf("", index + type.length()));
        return new ListingField(type, value);
    }

    public ListingField(String type, String value) {
        Assert.notNull(type);
        Assert.notNull(value);
        this.type = type;
        // type is assigned before setValue because setValue chooses its branch by type.
        setValue(value);
    }

    public ListingField(String type, long value) {
        this(type, Long.toString(value));
    }

    public ListingField(String type) {
        this(type, "");
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        // The value must not contain the field separator (a tab), or the listing line could not be
        // split again.
        Assert.isTrue(value.indexOf(ListingFileInfoFormat.fieldSeparator) == -1, strings[1]);
        // The == checks compare identity. They work because string literals and the interned
        // constants from unscramble share one instance per text, and a type string built at
        // runtime would fall through to the numeric branch.
        if (type == "" || type == "") {
            this.value = "";
        } else if (type == strings[0]) {
            // Only the first three characters are kept. A value shorter than three characters
            // throws StringIndexOutOfBoundsException.
            this.value = value.substring(0, 3);
        } else if (type == "") {
            this.value = value;
        } else {
            // Every other type must be a decimal long, and it is rendered again in canonical form.
            // For example, "007" becomes "7", and a value that is not numeric throws
            // NumberFormatException.
            this.value = Long.valueOf(value).toString();
        }
    }

    @Override
    public String toString() {
        return type + value + "";
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 0x6);
        return chars;
    }
    
    // XOR-decodes an obfuscated string constant
    private static String unscramble(char[] chars) {
        for (int i =0;i<chars.length;i++) {
            chars[i] = (char)(chars[i] ^ 
                    (i%5==0?94:(i%5==1?6:(i%5==2?76:(i%5==3?87:0x6)))));
        }
        return new String(chars).intern();
    }

}
