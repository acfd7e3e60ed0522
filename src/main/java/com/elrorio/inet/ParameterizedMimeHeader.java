/*
 * Parses a MIME header whose value is a list of parameters. parse tokenizes the header value and
 * hands each token to parseToken. The first token becomes the primary name and value. Later tokens
 * go to applyHeader, which fills contact, text, label or date by a case-insensitive match against
 * the decoded keys. A bare token equal to keys[4] sets flagged. The static HttpRequest.debug flag
 * changes the control flow throughout, turning early returns into fall-through.
 */
package com.elrorio.inet;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.util.ByteBuffer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * MIME header whose value is a list of parameters.
 */
public class ParameterizedMimeHeader extends MimeHeader {
    /**
     * Indexes are fixed by use: 0 label, 1 text, 2 contact, 3 date, 4 flag word, 5 constructor
     * argument, 6 time zone id.
     */
    private final static String keys[] =
            {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
                    decodeString(decodeChars("")), decodeString(decodeChars("")),
                    decodeString(decodeChars("")), decodeString(decodeChars(""))};
    /**
     * Date patterns that parseDate tries in array order.
     */
    private final static String dateFormats[] =
            {decodeString(decodeChars("")), decodeString(decodeChars(""))
            };
    private String name;
    private String value;
    private String contact;
    private String text;
    private String label;
    private boolean flagged;
    private Date date;

    public ParameterizedMimeHeader() throws MimeException {
        super("", "", keys[5]);
        setFolding(false);
    }

    public String getPrimaryName() {
        return name;
    }

    public String getPrimaryValue() {
        return value;
    }

    public String getContact() {
        return contact;
    }

    public String getLabel() {
        return label;
    }

    public Date getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public boolean isFlagged() {
        return flagged;
    }

    @Override
    protected void parse(byte b[]) throws MimeException {
        parse(new ByteBuffer(b));
    }

    @Override
    protected void parse(ByteBuffer bb) throws MimeException {
        boolean debug = HttpRequest.debug;
        // The raw text goes through unfold and is wrapped in a new ByteBuffer before the
        // superclass parses it; getValue then supplies the value that is tokenized.
        super.parse(new ByteBuffer(unfold(bb.toString()).getBytes()));
        StringTokenizer stringtokenizer = new StringTokenizer(getValue(), "");
        boolean first = true;
        while (stringtokenizer.hasMoreTokens()) {
            parseToken(stringtokenizer.nextToken(), first);
            // The assignment sets first to false before the test, so !(first = false) is always
            // true; the loop stops after one token when debug is set and reads every token
            // otherwise.
            if (!(first = false) && debug)
                break;
        }
    }

    private void parseToken(String token, boolean first) {
        boolean debug = HttpRequest.debug;
        StringTokenizer stringtokenizer1 = new StringTokenizer(token, "");
        // Exactly two parts make a name/value pair; with debug on, control falls through to the
        // later checks instead of returning.
        if (stringtokenizer1.countTokens() == 2) {
            String parameterName = stringtokenizer1.nextToken().trim();
            String parameterValue = stringtokenizer1.nextToken().trim();
            if (first) {
                name = parameterName;
                value = parameterValue;
                if (debug)
                    applyHeader(parameterName, parameterValue);
            } else {
                applyHeader(parameterName, parameterValue);
            }
            if (!debug)
                return;
        }
        // One part is a bare word: as the first token it becomes the primary name with an empty
        // value, otherwise it only sets flagged when it equals keys[4], ignoring case.
        if (stringtokenizer1.countTokens() == 1) {
            String parameter = stringtokenizer1.nextToken().trim();
            flagCheck:
            {
                if (first) {
                    name = parameter;
                    value = "";
                    if (!debug)
                        break flagCheck;
                }
                if (parameter.equalsIgnoreCase(keys[4]))
                    flagged = true;
            }
            if (!debug)
                return;
        }
        // Otherwise the first part is the name, and the value is the raw, untrimmed token after
        // the first delimiter occurrence.
        String parameterName = stringtokenizer1.nextToken();
        try {
            String parameterValue = token.substring(token.indexOf("") + 1);
            if (first) {
                name = parameterName;
                value = parameterValue;
                if (!debug)
                    return;
            }
            applyHeader(parameterName, parameterValue);
            return;
        } catch (IndexOutOfBoundsException indexoutofboundsexception) {
            return;
        }
    }

    private void applyHeader(String parameterName, String parameterValue) {
        boolean debug = HttpRequest.debug;
        // Without debug, the first matching name returns; with debug, every remaining check still
        // runs.
        if (parameterName.equalsIgnoreCase(keys[2])) {
            contact = parameterValue;
            if (!debug)
                return;
        }
        if (parameterName.equalsIgnoreCase(keys[1])) {
            text = parameterValue;
            if (!debug)
                return;
        }
        if (parameterName.equalsIgnoreCase(keys[0])) {
            label = parameterValue;
            if (!debug)
                return;
        }
        if (parameterName.equalsIgnoreCase(keys[3]))
            parseDate(parameterValue);
    }

    /**
     * Each pattern gets a fresh SimpleDateFormat in the time zone named by keys[6], and the first
     * successful parse sets date. With debug, the first failure ends the search. If no pattern
     * parses, date keeps its earlier value.
     */
    private void parseDate(String dateText) {
        for (int i = 0; i < dateFormats.length; i++) {
            SimpleDateFormat simpledateformat = new SimpleDateFormat(dateFormats[i]);
            simpledateformat.setTimeZone(TimeZone.getTimeZone(keys[6]));
            try {
                date = simpledateformat.parse(dateText);
                return;
            } catch (ParseException ex) {
                if (HttpRequest.debug)
                    return;
            }
        }

    }

    /**
     * Decodes obfuscated string constants.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // Inputs shorter than two characters get an extra xor with 0x30 on the first character.
        if (chars.length < 2) {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        // Each character is xored with a mask chosen by its index modulo 5, so the five masks
        // repeat; the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 126;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
