/*
 * Unchecked Error that carries a parse failure message and the input position where the failure
 * occurred. The message comes either directly from the caller or from describe, which builds it
 * from a line number, an offset, the offending character or an end-of-stream marker, and the
 * surrounding buffer. describe passes both the character and the buffer through escape, so control
 * and non-ASCII characters appear in escaped form. All fixed text is drawn from the decoded
 * messages table.
 */
package com.elrorio.command;

public class ParseError2 extends Error {

    private static final long serialVersionUID = 1L;

    final static int KIND_0 = 0;
    final static int KIND_1 = 1;
    final static int KIND_2 = 2;
    final static int KIND_3 = 3;

    /**
     * This is set by the two- and seven-argument constructors and keeps its default of 0 when the
     * no-argument constructor is used.
     */
    int position;

    /**
     * escape and describe refer to this table only by index, so reordering its entries changes
     * every produced message.
     */
    private final static String messages[] = new String [] {
        ParseError2.decode(ParseError2.toChars("")),
        ParseError2.decode(ParseError2.toChars("")),
        ParseError2.decode(ParseError2.toChars("")),
        ParseError2.decode(ParseError2.toChars("")),
        ParseError2.decode(ParseError2.toChars("")),
        ParseError2.decode(ParseError2.toChars("")),
        ParseError2.decode(ParseError2.toChars("")),
        ParseError2.decode(ParseError2.toChars("")),
        ParseError2.decode(ParseError2.toChars("")),
        ParseError2.decode(ParseError2.toChars("")),
        ParseError2.decode(ParseError2.toChars("")),
        ParseError2.decode(ParseError2.toChars("")),
        ParseError2.decode(ParseError2.toChars("")),
        ParseError2.decode(ParseError2.toChars("")),
        ParseError2.decode(ParseError2.toChars("")),
        ParseError2.decode(ParseError2.toChars("")),
        ParseError2.decode(ParseError2.toChars(""))
    };
	   
	/**
	 * Escape the content of a string for output
	 */
	protected final static String escape(String s) {

		// The buffer is filled one input character at a time, and each special character is
		// replaced by a fixed table entry.
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < s.length(); i++)
		{
	    	switch (s.charAt(i))
			{
		        case 0:
		            // NUL characters are dropped
		            break;

		        case '\b':
		    		buffer.append(messages[14]);
		    		break;

	    		case '\t':
		    		buffer.append(messages[8]);
		    		break;

		        case '\n':
		    		buffer.append(messages[13]);
		    		break;

		        case '\f':
		    		buffer.append(messages[12]);
		    		break;

		        case '\r':
		    		buffer.append(messages[16]);
		    		break;

		        case '\"':
		    		buffer.append(messages[15]);
		    		break;

		        case '\'':
		    		buffer.append(messages[7]);
		    		break;

		        case '\\':
		    		buffer.append(messages[9]);
		    		break;

		        default:

		            char ch;

		            // Only printable ASCII (0x20 through 0x7e) is copied as is; everything else,
		            // such as tab-free control codes or é (233), takes the hex path.
		            if ((ch = s.charAt(i)) < 0x20 || 0x7e < ch)
		            {
		    		    // Integer.toString(ch, 16) gives lowercase digits without leading zeros,
		    		    // for example "e9" for 233.
		    		    String hex = messages[11] + Integer.toString(ch, 0x10);
		    		    // Keeping the last four characters fits any char value, since the largest
		    		    // is 0xffff, which has four hex digits.
		    		    buffer.append(messages[10] + hex.substring(hex.length() - 4, hex.length()));
			        }
			        else {
                       buffer.append(ch);
                    }
	    	}
		}
		return buffer.toString();
	}

    protected static String describe(boolean endOfStream, int type, int line, int instOff, String buffer, char ch)
    {
        // At end of stream a fixed marker replaces the character; otherwise the escaped character
        // is followed by its decimal code, for example 233 for é.
        Object obj = endOfStream ? ParseError2.messages[3] : "" + ParseError2.escape(String.valueOf(ch)) + "" + ParseError2.messages[2] + (int) ch + ParseError2.messages[4];

        // The result is laid out as the line, then the offset, then the character part, then the
        // escaped buffer, each separated by a table entry.
        return ParseError2.messages[1] + line + ParseError2.messages[6] + instOff + ParseError2.messages[5] + obj + ParseError2.messages[0] + ParseError2.escape(buffer) + "";
    }

    @Override
    public String getMessage() {
		return super.getMessage();
	}

    public ParseError2() {
        super ();
    }

    public ParseError2(String message, int pos) {
        super (message);
        this.position = pos;
    }

    public ParseError2(boolean endOfStream, int type, int line, int instOff, String buffer, char ch, int pos) {
        // describe must finish before this(...) runs, so the message is fixed before the Error is
        // constructed and position is set.
        this (describe(endOfStream, type, line, instOff, buffer, ch), pos);
    }

    // One-character constants get an extra XOR step before decoding
    private static char[] toChars(String data) {
        // Because toCharArray copies, the decode step never changes the literal.
        char[] chars = data.toCharArray();
        if (2 > chars.length) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    // XOR-decodes an encoded constant with a key cycling every five characters
    private static String decode(final char[] chars) {
        int len = chars.length;
        char[] cs = chars;

        for (int i = 0; len > i; i += 1) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 116;
                    break;
            }
            cs[i] ^= key;
        }
        // Interning lets the table entries share pooled instances with any equal strings.
        return new String(cs).intern();
    }
}
