/*
 * Gives a combo box of Class entries type-ahead selection. Keys typed less than a second apart
 * build a prefix that is compared with each entry's display name, and a longer pause starts a new
 * prefix. The search begins at or after the current selection and wraps around the model. The
 * timing and prefix state live in instance fields, so each combo box needs its own manager.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.name;

import com.elrorio.util.Parameters;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ListModel;

public class ClassKeySelectionManager implements JComboBox.KeySelectionManager {

    /**
     * Gap in milliseconds between key presses. Below this gap a key extends the current search; at
     * or above it, the key starts a new one.
     */
    private static final long typeAheadTimeout = 1000L;

    private final JComboBox comboBox;
    /**
     * Zero means no key has been handled yet. The first call clears both buffers because of this,
     * and the first gap is then always well over the timeout.
     */
    private long lastKeyTime;
    /**
     * The prefix actually searched for. It can differ from typedBuffer when the same single letter
     * is pressed repeatedly.
     */
    private String searchPrefix;
    private String typedBuffer;

    public ClassKeySelectionManager(JComboBox comboBox) {
        Parameters.assertNotNull(comboBox);
        this.comboBox = comboBox;
        searchPrefix = "";
        typedBuffer = "";
    }

    /**
     * Returns the model index of the next entry whose display name starts with the upper-cased
     * prefix, or -1 if none does. Example: with index 2 selected, a first 'A' makes the prefix "A"
     * and searches from index 3. A quick second 'A' keeps the prefix "A" and again searches from
     * the entry after the selection, so repeated presses cycle through the entries that start with
     * A.
     */
    public int selectionForKey(char key, ComboBoxModel model) {
        int counter = TriggerEditorPanel.counter;
        long currentMillis = System.currentTimeMillis();
        if (lastKeyTime == 0) {
            searchPrefix = "";
            typedBuffer = "";
        }

        int startingIndex = comboBox.getSelectedIndex();

        if (currentMillis - lastKeyTime < typeAheadTimeout) {
            typedBuffer += key;
            // Repeating the only letter typed so far moves on to the next match instead of looking
            // for a doubled letter. Any other quick key makes the whole buffer the prefix and
            // searches from the current selection, so that selection can stay chosen.
            if ((searchPrefix.length() == 1) && (key == searchPrefix.charAt(0))) {
                startingIndex++;
            } else {
                searchPrefix = typedBuffer;
            }
        }
        // a non-zero counter also starts a new search after a quick key
        if (currentMillis - lastKeyTime >= typeAheadTimeout || counter != 0) {
            startingIndex++;
            typedBuffer = "" + key;
            searchPrefix = typedBuffer;
        }

        lastKeyTime = currentMillis;
        // A selected index of -1 becomes 0 after the increment, and an index past the end starts
        // the scan over at the top.
        if (startingIndex < 0 || startingIndex >= model.getSize()) {
            startingIndex = 0;
        }

        int index = findMatch(model, startingIndex);
        if (index < 0 && startingIndex != 0) {
            index = findMatch(model, 0);
        }

        return index;
    }

    /**
     * Scans every entry once in a circle, from startingIndex up to the one just before it. Every
     * element must be a Class, because each one is cast before its name is taken. The comparison
     * is case-sensitive against the display name, while the prefix is upper-cased.
     */
    public int findMatch(ListModel model, int startingIndex) {
        int max = model.getSize();
        String search = searchPrefix.toUpperCase();
        int i = startingIndex;
        do {
            Class clazz = (Class) model.getElementAt(i);
            String className = getDisplayName(clazz);
            if (className.startsWith(search)) {
                return i;
            }
            i = (i + 1 + max) % max;
        } while (i != startingIndex);

        return -1;
    }

    /**
     * Four constants from decodeString. getDisplayName uses entries 2 and 1 as regular expressions
     * and entries 0 and 3 as their replacement texts.
     */
    private static final String[] strings = new String[]{decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))};

    private String getDisplayName(Class clazz) {
        // replaceAll reads its first argument as a regex, and '$' or '\' in the second argument as
        // group syntax. The second replacement also runs over text that the first one produced.
        return clazz.getSimpleName().replaceAll(strings[2], strings[0]).replaceAll(strings[1], strings[3]);
    }

    /**
     * Copies the string into a fresh array. Only a one-character input has its single char changed
     * by a fixed mask before decoding.
     */
    private static char[] toCharBuffer(String s){
        char[] ac = s.toCharArray();
        if (ac.length < 2) {
            ac[0] = (char)(ac[0] ^ 0x20);
        }
        return ac;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String decodeString(char[] string)
    {
        for (int i = 0; i < string.length; i++)
        {
            int k;
            switch (i % 5)
            {
            case 0:
                k = 76;
                break;
            case 1:
                k = 47;
                break;
            case 2:
                k = 11;
                break;
            case 3:
                k = 10;
                break;
            default:
                k = 32;
            }
            string[i] = ((char)(string[i] ^ k));
        }
        // The array is overwritten in place. Interning makes equal constants share one String
        // instance.
        return new String(string).intern();
    }
}
