/*
 * Reads one stored field from a Lucene Document and returns its value as text. It fits wherever a
 * UnaryFunction from document to string is expected.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.functor.UnaryFunction;

import org.apache.lucene.document.Document;

public class ContentFieldFunction extends UnaryFunction<Document, String> {

    private static final String contentField = decodeXor(toKeyChars(""));

    @Override
    public String evaluate(Document document) {
        // Lucene's Document.get returns the first stored value of that field, or null when the
        // document has no such field.
        return document.get(contentField);
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toKeyChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key.
    private static String decodeXor(char[] key) {
        for (int i = 0, count = key.length; i < count; i++) {
            key[i] = (char) (key[i] ^ ((i % 5 == 0) ? 0x0D : (i % 5 == 1) ? 0x07 : (i % 5 == 2) ? 0x07 : (i % 5 == 3) ? 0x44 : 0x72));
        }
        return new String(key).intern();
    }
}
