/*
 * Checks a TagLookupMsg before any tags are stored. When the path in the secondary parameter fails
 * StringTools.isValidString, it puts a fixed message on the result with the flag false. A valid
 * path leaves the result untouched.
 */
package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.util.StringTools;

class TagRequestValidator implements Validator<TagLookupMsg> {

    /**
     * A single message decoded once at class load.
     */
    private static final String messages = xorToString(xorChars(""));

    public void validate(TagLookupMsg msg, ResponseResult result) {
        if (!(StringTools.isValidString(msg.getSecondaryParam())))
            result.setText(messages, false);
    }

    private static char[] xorChars(String str) {
        char[] cryptChars = str.toCharArray();
        if (cryptChars.length < 2) cryptChars[0] ^= 0xa;
        return cryptChars;
    }

    /**
     * Rebuilds the message by XOR-ing characters with a key chosen by position modulo 5, then
     * interns it.
     */
    private static String xorToString(char[] cryptChars) {
        for (int i = 0, len = cryptChars.length; i < len; i++) {
            cryptChars[i] ^= switch (i % 5) {
                case 0 -> 0x7;
                case 1 -> 0x70;
                case 2 -> 0x42;
                case 3 -> 0x6;
                default -> 0xa;
            };
        }
        return new String(cryptChars).intern();
    }

}
