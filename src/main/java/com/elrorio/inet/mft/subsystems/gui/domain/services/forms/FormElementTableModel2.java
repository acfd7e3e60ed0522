/*
 * Backs a four-column Swing table over the owner dialog's element list, showing name, a localized
 * type label, the element's value text and a required flag. For each cell, getValueAt fetches the
 * row's element and passes this model to it as a visitor. The matching visit method returns a pair
 * of resource label and value text, which fills columns 1 and 2. Rows are read live from
 * owner.elements, so the model keeps no copy. Headers and type labels come from the owner's
 * resources under keys built at class load.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.DropdownElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MemoElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MultiselectElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.RadioElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.TextElement;
import com.elrorio.util.Pair;
import com.elrorio.util.StringTools;

import javax.swing.table.AbstractTableModel;

/**
 * Implements one visitor interface per element kind, so a single instance can describe any of the
 * five kinds through accept.
 */
public class FormElementTableModel2 extends AbstractTableModel implements TextElement.Visitor, MemoElement.Visitor, DropdownElement.Visitor, MultiselectElement.Visitor, RadioElement.Visitor {

    final FormEditorDialog owner;
    /**
     * Built once at class load. Index 0 is the header prefix; the other five each select the type
     * label for one element kind.
     */
    private static final String[] KEYS = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public FormElementTableModel2(FormEditorDialog owner) {
        super();
        this.owner = owner;
    }

    public int getColumnCount() {
        return 4;
    }

    @Override
    public String getColumnName(int i) {
        // The header key is the prefix followed by the column index, so column 2 looks up the
        // prefix plus "2".
        return owner.resources.getString(KEYS[0] + i);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Reporting Boolean for column 3 lets JTable draw the required flag as a check box; the
        // other columns use the default object rendering.
        return columnIndex == 3 ? Boolean.class : Object.class;
    }

    public int getRowCount() {
        // The size is read on every call. Code that changes owner.elements has to fire a table
        // model event for an attached JTable to see the new row count.
        return owner.elements.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        FormElement formElement = owner.elements.get(rowIndex);
        // describe runs for every column, including 0 and 3, which ignore its result.
        Pair pair = this.describe(formElement);

        switch(columnIndex) {
            case 0:
                return formElement.getName();
            case 1:
                return pair.first;
            case 2:
                return pair.second;
            case 3:
                return formElement.isRequired();
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    public Pair<String, String> visit(TextElement textElement) {
        // Text and memo elements show their single value, while the list-based kinds below join
        // all their values into one cell string.
        return Pair.pair(this.owner.resources.getString(KEYS[2]), textElement.getValue());
    }

    public Pair<String, String> visit(MemoElement memoElement) {
        return Pair.pair(this.owner.resources.getString(KEYS[3]), memoElement.getValue());
    }

    public Pair<String, String> visit(DropdownElement dropdownElement) {
        // StringTools.combine merges the option values with the separator given as its first
        // argument.
        return Pair.pair(this.owner.resources.getString(KEYS[5]), StringTools.combine("", dropdownElement.getValues()));
    }

    public Pair<String, String> visit(MultiselectElement multiselectElement) {
        return Pair.pair(this.owner.resources.getString(KEYS[1]), StringTools.combine("", multiselectElement.getValues()));
    }

    public Pair<String, String> visit(RadioElement radioElement) {
        return Pair.pair(this.owner.resources.getString(KEYS[4]), StringTools.combine("", radioElement.getValues()));
    }

    // Type label and value text of an element; empty pair when the visit fails.
    private Pair<String, String> describe(FormElement formElement) {
        try {
            // The cast is unchecked; accept hands back whatever the chosen visit method returned.
            return (Pair)formElement.accept(this);
        } catch (Exception e) {
            // Any exception from accept or a visit method gives an empty label and value, so one
            // bad row does not abort table painting.
            return Pair.pair("", "");
        }
    }

    /**
     * Longer strings pass through unchanged. A one-character string has that character XORed with
     * 81, the same key decode applies at positions 4, 9 and so on.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 81);
        }

        return chars;
    }

    // Removes the XOR mask from the stored string constants.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] source = chars;

        for (int i = 0; (length = length) > i; ++i) {
            char[] target = source;
            int j = i;
            char current = target[j];
            int key;

            // The key cycles every five characters: position 0 uses 59, 1 uses 12, 2 uses 54, 3
            // uses 57 and 4 uses 81, and position 5 starts again with 59.
            switch(i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 81;
                    break;
            }

            // XOR is its own inverse, so the same key cycle turns masked text back into plain
            // text. The array is changed in place.
            target[j] = (char)(current ^ key);
        }

        // Interning makes equal results share one String instance.
        return (new String(source)).intern();
    }
}
