/*
 * Turns a Table into an HTML string by appending markup constants around the title, a header row
 * of column names and one row per data row. Both CSS class names are optional: a null cssClass
 * leaves out the table-level class, and a null evenRowCssClass leaves all rows unmarked. Cell
 * values pass through appendEscaped, while the title and column names are appended as they are.
 * Every piece of markup comes from the indexed constant array.
 */
package com.elrorio.inet.mft.subsystems.reporting.html;

public class TableFormatter {

    private final String cssClass;
    private final String evenRowCssClass;

    public TableFormatter(String cssClass, String evenRowCssClass) {
        this.cssClass = cssClass;
        this.evenRowCssClass = evenRowCssClass;
    }

    /**
     * Sections are appended in the order title, header, body, and the closing constant comes last.
     * Each helper writes into the same buffer it receives.
     */
    public String format(Table table) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(strings[11]);

        if (cssClass != null) {
            buffer.append(strings[1]).append(cssClass).append("");
        }

        buffer.append("");
        
        appendTitle(table, buffer);
        appendHeader(table, buffer);
        appendBody  (table, buffer);

        buffer.append(strings[10]);

        return buffer.toString();
    }
    
    private StringBuilder appendTitle(Table table, StringBuilder buffer) {
        buffer.append(strings[6]);
        buffer.append(table.getTitle());
        buffer.append(strings[5]);
        return buffer;
    }

    private StringBuilder appendHeader(Table table, StringBuilder buffer) {
        buffer.append(strings[8]);

        // One header cell per column, in the order the table stores its names.
        for (int i = 0, n = table.getColumnCount(); i < n; i++) {
            buffer.append(strings[9]);
            buffer.append(table.getColumnName(i));
            buffer.append(strings[7]);
        }

        buffer.append(strings[0]);
        return buffer;
    }

    private StringBuilder appendBody(Table table, StringBuilder buffer) {
        // Row indices start at zero, so rows 0, 2 and 4, which are the first, third and fifth
        // rows, get the even-row class when it is set.
        for (int row = 0, n = table.getRowCount(); row < n; row++) {
            buffer.append(strings[4]);

            if (evenRowCssClass != null && isEven(row)) {
                buffer.append(strings[1]).append(evenRowCssClass).append("");
            }

            buffer.append("");
            
            // The loop covers the header width, so every row has as many cells as the header.
            for (int col = 0, m = table.getColumnCount(); col < m; col++) {
                buffer.append(strings[3]);
                appendEscaped(table.getValueAt(row, col), buffer);
                buffer.append(strings[2]);
            }

            buffer.append(strings[0]);
        }

        return buffer;
    }

    private boolean isEven(int idx) {
        return idx % 2 == 0;
    }

    /**
     * Replaces the five characters that are special in HTML text and attributes with entities; for
     * example, a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. A null value appends nothing.
     */
    private static void appendEscaped(String text, StringBuilder buffer) {
        if (text == null) {
            return;
        }
        for (int i = 0, n = text.length(); i < n; i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':  buffer.append("&lt;"); break;
                case '>':  buffer.append("&gt;"); break;
                case '&':  buffer.append("&amp;"); break;
                case '"':  buffer.append("&quot;"); break;
                case '\'': buffer.append("&#39;"); break;
                default:   buffer.append(c); break;
            }
        }
    }


    /**
     * Markup pieces are used by index throughout format and its helpers, so changing the order of
     * the array changes the output.
     */
    private static final String[] strings = new String[] {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    // Decodes an encoded string constant
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // A single-character input is XORed here before decode.
        if (chars.length < 2) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // The key depends on the index modulo 5, and the decoded string is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:  key = 44; break;
                case 1:  key = 6; break;
                case 2:  key = 104; break;
                case 3:  key = 64; break;
                default: key = 102; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
