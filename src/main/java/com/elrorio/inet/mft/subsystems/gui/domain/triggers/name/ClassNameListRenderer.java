/*
 * Draws each Class entry in a list belonging to TriggerNamePanel as text only. The text is the
 * class's simple name after two regex replacements from a constant table, with no icon. All other
 * cell styling is left to DefaultListCellRenderer.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.name;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class ClassNameListRenderer extends DefaultListCellRenderer {

    final TriggerNamePanel namePanel;

    ClassNameListRenderer(TriggerNamePanel namePanel) {
        this.namePanel = namePanel;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass returns itself, one label shared by all cells. Because of that, the icon
        // is cleared on every call so no earlier value carries over.
        JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // Every list value must be a Class, or this cast throws.
        Class triggerClass = (Class)value;
        label.setIcon(null);
        // Entry 0 is replaced by entry 3 first, then entry 2 by entry 1. The second pattern is
        // matched against the already rewritten text, not the original simple name.
        label.setText(triggerClass.getSimpleName().replaceAll(strings[0], strings[3]).replaceAll(strings[2], strings[1]));
        return label;
    }

    /**
     * Four constants built once when the class loads. They are used only as regex patterns and
     * replacements for display names.
     */
    private static final String[] strings = new String[]{decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))};

    /**
     * Hands back a new char array of the input. Only single-character input has its char altered
     * by a fixed mask.
     */
    private static char[] toCharBuffer(String s){
        char[] ac = s.toCharArray();
        if (ac.length < 2) {
            ac[0] = (char)(ac[0] ^ 0x59);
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
                k = 115;
                break;
            case 1:
                k = 103;
                break;
            case 2:
                k = 96;
                break;
            case 3:
                k = 47;
                break;
            default:
                k = 89;
            }
            string[i] = ((char)(string[i] ^ k));
        }
        // The caller's array ends up holding the decoded chars. The result is interned.
        return new String(string).intern();
    }
}
