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
    private final static String keys[] =
            {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
                    decodeString(decodeChars("")), decodeString(decodeChars("")),
                    decodeString(decodeChars("")), decodeString(decodeChars(""))};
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
        boolean a = HttpRequest.debug;
        super.parse(new ByteBuffer(unfold(bb.toString()).getBytes()));
        StringTokenizer stringtokenizer = new StringTokenizer(getValue(), "");
        boolean flag = true;
        while (stringtokenizer.hasMoreTokens()) {
            parseToken(stringtokenizer.nextToken(), flag);
            if (!(flag = false) && a)
                break;
        }
    }

    private void parseToken(String s, boolean flag) {
        boolean debug = HttpRequest.debug;
        StringTokenizer stringtokenizer1 = new StringTokenizer(s, "");
        if (stringtokenizer1.countTokens() == 2) {
            String s1 = stringtokenizer1.nextToken().trim();
            String s2 = stringtokenizer1.nextToken().trim();
            if (flag) {
                name = s1;
                value = s2;
                if (debug)
                    applyHeader(s1, s2);
            } else {
                applyHeader(s1, s2);
            }
            if (!debug)
                return;
        }
        if (stringtokenizer1.countTokens() == 1) {
            String s3 = stringtokenizer1.nextToken().trim();
            flagCheck:
            {
                if (flag) {
                    name = s3;
                    value = "";
                    if (!debug)
                        break flagCheck;
                }
                if (s3.equalsIgnoreCase(keys[4]))
                    flagged = true;
            }
            if (!debug)
                return;
        }
        String s4 = stringtokenizer1.nextToken();
        try {
            String s5 = s.substring(s.indexOf("") + 1);
            if (flag) {
                name = s4;
                value = s5;
                if (!debug)
                    return;
            }
            applyHeader(s4, s5);
            return;
        } catch (IndexOutOfBoundsException indexoutofboundsexception) {
            return;
        }
    }

    private void applyHeader(String s, String s1) {
        boolean debug = HttpRequest.debug;
        if (s.equalsIgnoreCase(keys[2])) {
            contact = s1;
            if (!debug)
                return;
        }
        if (s.equalsIgnoreCase(keys[1])) {
            text = s1;
            if (!debug)
                return;
        }
        if (s.equalsIgnoreCase(keys[0])) {
            label = s1;
            if (!debug)
                return;
        }
        if (s.equalsIgnoreCase(keys[3]))
            parseDate(s1);
    }

    private void parseDate(String s) {
        for (int i = 0; i < dateFormats.length; i++) {
            SimpleDateFormat simpledateformat = new SimpleDateFormat(dateFormats[i]);
            simpledateformat.setTimeZone(TimeZone.getTimeZone(keys[6]));
            try {
                date = simpledateformat.parse(s);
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
        if (chars.length < 2) {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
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
