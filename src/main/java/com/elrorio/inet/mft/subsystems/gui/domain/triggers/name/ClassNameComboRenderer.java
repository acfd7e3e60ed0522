/*
 * Draws each Class entry of the trigger editor's class combo box as text only. The text is its
 * simple name after two regex replacements taken from a constant table, and no icon is shown.
 * Colours, font and selection highlighting come from DefaultListCellRenderer.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.name;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class ClassNameComboRenderer extends DefaultListCellRenderer {

    final TriggerEditorPanel editorPanel;

    ClassNameComboRenderer(TriggerEditorPanel editorPanel) {
        this.editorPanel = editorPanel;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // DefaultListCellRenderer hands back itself as the JLabel. The same label is reused for
        // every cell, so the icon is cleared on each call, and the text is set afresh after the
        // superclass has already set it from toString.
        JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // Assumes every rendered value is a Class. Any other type fails this cast.
        Class clazz = (Class)value;
        label.setIcon(null);
        // Entry 2 is replaced by entry 1 first, then entry 0 by entry 3. Both use regex matching
        // on the text as it stands after the previous step.
        label.setText(clazz.getSimpleName().replaceAll(strings[2], strings[1]).replaceAll(strings[0], strings[3]));
        return label;
    }

    /**
     * Four constants built once when the class loads. They are used only to form display text.
     */
    private static final String[] strings = new String[]{decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))};

    /**
     * Returns the string's characters. A one-character string has its char flipped by a fixed mask
     * first.
     */
    private static char[] toCharBuffer(String s){
        char[] ac = s.toCharArray();
        if (ac.length < 2) {
            ac[0] = (char)(ac[0] ^ 0x75);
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
                k = 112;
                break;
            case 1:
                k = 88;
                break;
            case 2:
                k = 41;
                break;
            case 3:
                k = 26;
                break;
            default:
                k = 117;
            }
            string[i] = ((char)(string[i] ^ k));
        }
        // Changes the given array in place and returns an interned String.
        return new String(string).intern();
    }
}
