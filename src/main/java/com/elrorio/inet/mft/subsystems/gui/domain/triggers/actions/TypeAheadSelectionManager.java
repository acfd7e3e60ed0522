/*
 * Selects a combo box entry of actions from typed keys. Keys typed less than a second apart build
 * up a search prefix, and a pause starts a new prefix from the item after the current selection.
 * Pressing one same key again and again steps through the entries that start with it. Entries are
 * matched by the class simple name of each action after two regex replacements.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.Parameters;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ListModel;

public class TypeAheadSelectionManager implements JComboBox.KeySelectionManager {

    /**
     * Keys typed less than this many milliseconds apart count as one search.
     */
    private static final long TIMEOUT_MILLIS = 1000;

    private static final String[] encodedStrings = new String[]{
      xorCharsToString(stringToXorChars("")),
      xorCharsToString(stringToXorChars("")),
      xorCharsToString(stringToXorChars("")),
      xorCharsToString(stringToXorChars(""))
    };

    private final JComboBox comboBox;
    /**
     * 0 means no key has been seen yet.
     */
    private long lastKeyTime;
    /**
     * searchPrefix is what entries are matched against; typedText is every key of the current
     * burst. They differ while a single key is repeated: typing "a" twice gives typedText "aa"
     * with searchPrefix still "a".
     */
    private String searchPrefix;
    private String typedText;

    public TypeAheadSelectionManager(JComboBox comboBox) {
        Parameters.assertNotNull(comboBox);
        this.comboBox = comboBox;
        this.searchPrefix = "";
        this.typedText = "";
    }

    /**
     * Example: with index 2 selected, "f" after a pause searches from 3 for a name starting "F".
     * An "i" within a second makes the prefix "fi" and searches from the current selection, so the
     * entry already found is tested first.
     */
    public int selectionForKey(char aKey, ComboBoxModel aModel) {
        long currentTime = System.currentTimeMillis();

        if (lastKeyTime == 0) {
            searchPrefix = "";
            typedText = "";
        }

        int startIndex = comboBox.getSelectedIndex();

        // Keys typed within the timeout extend the prefix; repeating a single key cycles through matches.
        if (currentTime - lastKeyTime < TIMEOUT_MILLIS) {
            typedText += aKey;

            if (searchPrefix.length() == 1 && aKey == searchPrefix.charAt(0)) {
                startIndex++;
            } else {
                searchPrefix = typedText;
            }
        } else {
            startIndex++;
            typedText = "" + aKey;
            searchPrefix = typedText;
        }

        lastKeyTime = currentTime;

        // Wraps the start: a selection of -1 gives 0, and the last index plus one (equal to the
        // size) becomes 0.
        if (startIndex < 0 || startIndex >= aModel.getSize()) {
            startIndex = 0;
        }

        int matchingIndex = findMatchingIndex(aModel, startIndex);

        if (matchingIndex < 0 && startIndex != 0) {
            matchingIndex = findMatchingIndex(aModel, 0);
        }

        return matchingIndex;
    }

    /**
     * Steps once around the list from aStart, wrapping at the end; with size 4, index 3 is
     * followed by (3 + 1 + 4) % 4 = 0. The name is compared case-sensitively with the uppercased
     * prefix, so it must begin with those uppercase characters. Returns -1 when no entry matches.
     */
    public int findMatchingIndex(ListModel aModel, int aStart) {
        int size = aModel.getSize();
        String searchStringUpper = searchPrefix.toUpperCase();
        int index = aStart;

        do {
            String name = getActionName((Action) aModel.getElementAt(index));

            if (name.startsWith(searchStringUpper)) {
                return index;
            }

            index = (index + 1 + size) % size;
        } while (index != aStart);

        return -1;
    }

    private String getActionName(Action anAction) {
        return anAction
          .getClass()
          .getSimpleName()
          .replaceAll(encodedStrings[3], encodedStrings[2])
          .replaceAll(encodedStrings[1], encodedStrings[0]);
    }

    private static String xorCharsToString(char[] w) {
        for (int _i = 0, _length = w.length; _i < _length; _i++) {
            w[_i] ^= ((_i % 5 == 3) ? 114 : (_i % 5 == 2) ? 95 : (_i % 5 == 1) ? 101 : (_i % 5 == 0) ? 7 : 27);
        }
        return new String(w).intern();
    }

    private static char[] stringToXorChars(String s) {
        char[] w = s.toCharArray();
        if (w.length < 2) {
            w[0] ^= 27;
        }
        return w;
    }
}
