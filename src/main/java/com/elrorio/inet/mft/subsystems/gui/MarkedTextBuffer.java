/*
 * Keeps an appended text log bounded by separator markers. After each append, everything up to and
 * including the markerCount-th separator counted from the end is dropped. getTextSinceMarker
 * returns the tail after the n-th separator counted backwards, or the whole text if there are
 * fewer. Every public method is synchronized on the buffer, so appends, reads and clears from
 * different threads never interleave.
 */
package com.elrorio.inet.mft.subsystems.gui;

public class MarkedTextBuffer {

    /**
     * Computed once at class load; every marker search and every trim depends on its length.
     */
    private static final String SEPARATOR = xorString(xorChars("")).intern();

    private final int markerCount;
    private String text;

    public MarkedTextBuffer(int markerCount) {
        this.markerCount = markerCount;
        text = "";
    }

    public synchronized void append(String value) {
        text += value;
        // Writing S for the separator and with markerCount 3, "A S B S C S D" becomes "B S C S D",
        // because the third separator from the end precedes B.
        trimToMarker();
    }

    public synchronized String getTextSinceMarker(int marker) {
        int index = findMarkerIndex(marker);
        // A negative index means fewer than marker separators were found, so the whole buffer is
        // returned; otherwise the separator itself is excluded from the result.
        return index > -1 ? text.substring(index + SEPARATOR.length()) : text;
    }

    public synchronized void clear() {
        text = "";
    }

    private void trimToMarker() {
        int markerIndex = findMarkerIndex(markerCount);
        if (markerIndex > -1) {
            text = text.substring(markerIndex + SEPARATOR.length());
        }
    }

    // Searches backwards for the given number of separators; -1 if there are fewer
    private int findMarkerIndex(int markerCount) {
        int searchIndex = text.length() - 1;
        for (int i = 0; i < markerCount && searchIndex > -1; i++) {
            // Each step searches from one separator length before the previous hit, so hits never
            // overlap. On the first step, a separator ending exactly at the end of the text is not
            // counted.
            searchIndex = text.lastIndexOf(SEPARATOR, searchIndex - SEPARATOR.length());
        }
        return searchIndex;
    }

    // First decoding step: single-character strings get an extra XOR
    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) ('5' ^ chars[0]);
        }
        return chars;
    }

    // Second decoding step: XOR with a repeating five-character key
    private static String xorString(char[] chars) {
        int index = 0;
        int size = chars.length;
        while (index < size) {
            char item = chars[index];
            int position = index++;

            // Position modulo 5 picks the key character, so the key repeats every five characters,
            // and applying the XOR twice restores the input.
            char code = (char) (item ^ (char) (position % 5 == 0 ? 'C' :
                    position % 5 == 1 ? '\u001a' :
                            position % 5 == 2 ? '}' :
                                    position % 5 == 3 ? '(' : '5'));
            chars[position] = code;
        }
        return new String(chars);
    }
}
