package com.elrorio.inet.mft.subsystems.authentication;

import javax.naming.Context;
import javax.naming.NamingEnumeration;

public class LdapUtils {

    public static int loopFlag;
    private static final String[] escapeTokens = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),

    };

    public static String escapeDn(String str) {
        boolean saveLoopValue = loopFlag != 0;
        StringBuffer buf = new StringBuffer();
        if (str.length() > 0 && (str.charAt(0) == ' ' || str.charAt(0) == '#')) {
            buf.append('\\');
        }
        for (int i = 0, len = str.length(); i < len; i++) {
            switch (str.charAt(i)) {
                case '\\':
                buf.append(escapeTokens[11]);
                if (saveLoopValue) {
                }
                else {
                    break;
                }
                case ',':
                buf.append(escapeTokens[7]);
                if (saveLoopValue) {
                }
                else {
                    break;
                }
                case '+':
                buf.append(escapeTokens[10]);
                if (saveLoopValue) {
                }
                else {
                    break;
                }
                case '"':
                buf.append(escapeTokens[6]);
                if (saveLoopValue) {
                }
                else {
                    break;
                }
                case '<':
                buf.append(escapeTokens[5]);
                if (saveLoopValue) {
                }
                else {
                    break;
                }
                case '>':
                buf.append(escapeTokens[8]);
                if (saveLoopValue) {
                }
                else {
                    break;
                }
                case ';':
                buf.append(escapeTokens[9]);
                if (saveLoopValue) {
                }
                else {
                    break;
                }
                default:
                buf.append(str.charAt(i));
                if (saveLoopValue) {
                    break;
                }
            }
            if (saveLoopValue) {
                break;
            }
        }
        if (str.length() > 1 && str.charAt(str.length() - 1) == ' ') {
            buf.insert(buf.length() - 1, '\\');
        }
        return buf.toString();
    }

    public static String escapeFilter(String str) {
        boolean saveLoopValue = loopFlag != 0;
        StringBuffer buf = new StringBuffer();
        for (int i = 0, len = str.length(); i < len; i++) {
            switch (str.charAt(i)) {
                case '\\':
                buf.append(escapeTokens[4]);
                if (saveLoopValue) {
                }
                else {
                    break;
                }
                case '*':
                buf.append(escapeTokens[2]);
                if (saveLoopValue) {
                }
                else {
                    break;
                }
                case '(':
                buf.append(escapeTokens[1]);
                if (saveLoopValue) {
                }
                else {
                    break;
                }
                case ')':
                buf.append(escapeTokens[0]);
                if (saveLoopValue) {
                }
                else {
                    break;
                }
                case '\u0000':
                buf.append(escapeTokens[3]);
                if (saveLoopValue) {
                }
                else {
                    break;
                }
                default:
                buf.append(str.charAt(i));
                if (saveLoopValue) {
                    break;
                }
            }
            if (saveLoopValue) {
                break;
            }
        }
        return buf.toString();
    }

    public static void closeContext(Context context) {
        if (context == null) {
            return;
        }
        try {
            context.close();
        }
        catch (Throwable ignored) {

        }
    }

    public static void closeEnumeration(NamingEnumeration enumeration) {
        if (enumeration == null) {
            return;
        }

        try {
            enumeration.close();
        }
        catch (Throwable ignored) {

        }
    }

    private LdapUtils() {

    }

    // XOR-decodes an entry of the escape table
    private static String decodeString(char[] src) {
        for (int i = 0, len = src.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                src[i] ^= 0x7e;
                continue;
                case 1:
                src[i] ^= 0x48;
                continue;
                case 2:
                src[i] ^= 0x58;
                continue;
                case 3:
                src[i] ^= 0x21;
                continue;
                case 4:
                src[i] ^= 0x4b;
                continue;
            }
        }
        return new String(src).intern();
    }

    private static char[] toCharBuffer(String src) {
        char[] result = src.toCharArray();

        if (result.length < 2) {
            result[0] ^= 0x4b;
        }
        return result;
    }

}
