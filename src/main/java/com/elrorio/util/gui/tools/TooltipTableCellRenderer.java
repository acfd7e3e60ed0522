/*
 * Builds a table cell's tooltip from the cell's own text, which getText() returns as the label
 * text last set on the renderer. getToolTipText passes that text to split, which breaks it at
 * newlines and hands any piece longer than MAX_LINE_LENGTH to splitLongLine to be cut into
 * 30-character chunks. The resulting pieces are then joined between three constant strings:
 * strings[2] opens the result, strings[0] goes between pieces and strings[1] closes it.
 */
package com.elrorio.util.gui.tools;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class TooltipTableCellRenderer
	extends DefaultTableCellRenderer
{
	/**
	 * Longest piece, in characters, that a tooltip line may have; a line of exactly 30 characters
	 * stays whole, while a line of 31 is cut.
	 */
	private static final int MAX_LINE_LENGTH = 30;
    /**
     * Tooltip wrapping constants built once at class load: index 2 opens the result, index 0
     * separates lines and index 1 closes it.
     */
    private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

	@Override
	public String getToolTipText()
	{
        boolean loopBreakFlag = UITools.loopBreakFlag != 0;
        // Starts with the opening constant, so for pieces "a" and "b" the result is strings[2] +
        // "a" + strings[0] + "b" + strings[1].
        StringBuffer result = new StringBuffer(strings[2]);

		List lines = split(getText());

		for (int i = 0, end = lines.size(); i < end; i++) {
			// The separator goes only between pieces, never before the first one.
			if (i > 0) {
				result.append(strings[0]);
			}

			result.append(lines.get(i));
            if (loopBreakFlag) break;
		}

		result.append(strings[1]);

		return result.toString();
	}

	private List split(String text)
	{
        boolean loopBreakFlag = UITools.loopBreakFlag != 0;
        // String.split drops trailing empty strings, so "ab\n\n" yields only "ab", while "\nab"
        // keeps an empty first line.
        String[] lines = text.split("\n");
		List result = new ArrayList();

		for (int i = 0; i < lines.length; i++) {
			if (lines[i].length() <= MAX_LINE_LENGTH) {
				result.add(lines[i]);
                if (loopBreakFlag) {
                    result.addAll(splitLongLine(lines[i]));
                }
			}
			else {
				result.addAll(splitLongLine(lines[i]));
			}
            if (loopBreakFlag) break;
		}

		return result;
	}

	private List splitLongLine(String line)
	{
        boolean loopBreakFlag = UITools.loopBreakFlag != 0;
        List result = new ArrayList();

		int beginIndex = 0;
		// Cuts at each multiple of 30 from index 1 on, so a 65-character line gives [0,30) and
		// [30,60), and the tail [60,65) is added after the loop; starting at 1 avoids an empty
		// first piece.
		for (int i = 1; i < line.length(); i++) {
			if (i % MAX_LINE_LENGTH == 0) {
				result.add(line.substring(beginIndex, i));
				beginIndex = i;
			}
            if (loopBreakFlag) break;
		}

		// The tail is added unconditionally; for a 60-character line the loop stops at i = 59
		// after one cut, so the tail is [30,60) and not empty.
		result.add(line.substring(beginIndex));

		return result;
	}

    // Prepares an obfuscated string constant for decoding.
    private static char[] toXorChars(String str) {
        char[] strChars = str.toCharArray();
        if (strChars.length < 2) {
            strChars[0] = (char) (strChars[0] ^ 0x39);
        }
        return strChars;
    }

    private static String xorDecode(char[] strChars) {
        final int len = strChars.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    strChars[i] = (char) (strChars[i] ^ 74);
                    break;
                case 1:
                    strChars[i] = (char) (strChars[i] ^ 103);
                    break;
                case 2:
                    strChars[i] = (char) (strChars[i] ^ 31);
                    break;
                case 3:
                    strChars[i] = (char) (strChars[i] ^ 113);
                    break;
                default:
                    strChars[i] = (char) (strChars[i] ^ 57);
            }
        }
        return (new String(strChars)).intern();
    }
}
