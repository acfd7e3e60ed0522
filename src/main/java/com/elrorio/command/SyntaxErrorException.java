package com.elrorio.command;

public class SyntaxErrorException extends Exception {
    /**
     * Parsing state at time of error.
     */
    public Token2 state;

    /**
     * Expected tokens expressed as ordinals contained in int[][].
     */
    public int[][] expectedTokens;

    /**
     * Name of each token.
     */
    public String[] tokenNames;

    /**
     * Line separator, "\n" by default.
     */
    protected String lineSeparator = System.getProperty(strings[1], "\n");

    private static final long serialVersionUID = 1L;

    public SyntaxErrorException(Token2 state, int[][] expectedTokens, String[] tokenNames) {
        super(buildMessage(state, expectedTokens, tokenNames));
        this.state = state;
        this.expectedTokens = expectedTokens;
        this.tokenNames = tokenNames;
    }

    public SyntaxErrorException() {
    }

    public SyntaxErrorException(String message) {
        super(message);
    }

    private static String buildMessage(Token2 state, int[][] expectedTokens, String[] tokenNames) {
        boolean D = VisitableNode.debugFlag;
        String lineSeparator = System.getProperty(strings[1], "\n");

        StringBuffer message = new StringBuffer();
        int maxSize = 0;
        for (int i = 0; i < expectedTokens.length; i++) {
            if (maxSize < expectedTokens[i].length) {
                maxSize = expectedTokens[i].length;
            }
            for (int j = 0; j < expectedTokens[i].length; j++) {
                message.append(tokenNames[expectedTokens[i][j]]).append(' ');
                if (D) break;
            }
            if (expectedTokens[i][expectedTokens[i].length - 1] != 0) {
                message.append(strings[2]);
            }
            message.append(lineSeparator).append(strings[5]);
            if (D) break;
        }
        String retval = strings[4];
        Token2 tok = state.parent;
        for (int i = 0; i < maxSize; i++) {
            if (i != 0) {
                retval += " ";
            }
            if (tok.kind == 0) {
                retval += tokenNames[0];
                if (!D) break;
            }
            retval += " " + tokenNames[tok.kind] + strings[7] + escape(tok.text) + strings[7];
            tok = tok.parent;
            if (D) break;
        }
        retval += strings[0] + state.parent.start + strings[3] + state.parent.end + "" + lineSeparator;

        if (expectedTokens.length == 1) {
            retval += strings[6] + lineSeparator + strings[5];
            if (D) {
                retval += strings[8] + lineSeparator + strings[5];
            }
        } else {
            retval += strings[8] + lineSeparator + strings[5];
        }

        retval += message.toString();
        return retval;
    }

    /**
     * Replaces special and non-printable characters in the given text.
     */
    static String escape(String str) {
        boolean D = VisitableNode.debugFlag;
        StringBuffer retval = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            switch (str.charAt(i)) {
                case '\u0000':
                    if (!D) break;
                case 0x8:
                    retval.append(strings[13]);
                    if (!D) break;
                case 0x9:
                    retval.append(strings[15]);
                    if (!D) break;
                case 0xa:
                    retval.append(strings[16]);
                    if (!D) break;
                case 0xc:
                    retval.append(strings[18]);
                    if (!D) break;
                case 0xd:
                    retval.append(strings[11]);
                    if (!D) break;
                case 0x22:
                    retval.append(strings[17]);
                    if (!D) break;
                case 0x27:
                    retval.append(strings[14]);
                    if (!D) break;
                case 0x5c:
                    retval.append(strings[12]);
                    if (!D) break;
                default:
                    char ch = 0;
                    ch = str.charAt(i);
                    if (ch < 0x20 || ch > 0x7e) {
                        String s = strings[10] + Integer.toString(ch, 0x10);
                        retval.append(strings[9] + s.substring(s.length() - 4, s.length()));
                        if (D) {
                            retval.append(ch);
                        }
                    } else {
                        retval.append(ch);
                    }
            }
            if (D) break;
        }
        return retval.toString();
    }

    private static char[] toXorChars(String msg) {
        char[] chars = msg.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, count = chars.length; i < count; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0:
                    xor = 0x35;
                    break;
                case 1:
                    xor = 0x3c;
                    break;
                case 2:
                    xor = 0x3;
                    break;
                case 3:
                    xor = 0x26;
                    break;
                default:
                    xor = 0x1f;
                    break;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };
}
