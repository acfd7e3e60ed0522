/*
 * Supplies a four-column Swing table model over a dialog view's element list: name, a localized
 * type label, a value text and the required flag. The type label and value text come from the
 * visitor methods. toPair hands the model to element.accept, and accept calls the visit overload
 * for the element's kind, which returns both strings as a pair. Column names and type labels are
 * looked up in the view's resources.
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

public class FormElementTableModel extends AbstractTableModel implements TextElement.Visitor, MemoElement.Visitor,
    DropdownElement.Visitor, MultiselectElement.Visitor, RadioElement.Visitor {
    /**
     * Entry 0 is the prefix for column-name keys; entries 1 to 5 are the type-label keys for
     * radio, text, dropdown, memo and multiselect elements, as the visit methods use them.
     */
    private static final String[] resourceKeys = {
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
    };

    final DialogView dialogView;

    public FormElementTableModel(DialogView dialogView) {
        this.dialogView = dialogView;
    }

    public int getColumnCount() {
        return 4;
    }

    @Override
    public String getColumnName(int column) {
        // The key is the prefix with the column number appended, for example the prefix followed
        // by "2" for column 2.
        return dialogView.resources.getString(resourceKeys[0] + column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Column 3 is Boolean, so JTable shows the required flag with its check-box renderer.
        return column == 3 ? Boolean.class : Object.class;
    }

    public int getRowCount() {
        return dialogView.elements.size();
    }

    /**
     * toPair runs for every cell, even in columns 0 and 3, which don't use it; columns other than
     * 0 to 3 throw.
     */
    public Object getValueAt(int row, int column) {
        FormElement element = dialogView.elements.get(row);
        Pair<String, String> pair = toPair(element);
        switch (column) {
            case 0:
                return element.getName();
            case 1:
                return pair.first;
            case 2:
                return pair.second;
            case 3:
                return element.isRequired();
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    public Pair<String, String> visit(TextElement element) {
        return Pair.pair(dialogView.resources.getString(resourceKeys[2]), element.getValue());
    }

    public Pair<String, String> visit(MemoElement element) {
        return Pair.pair(dialogView.resources.getString(resourceKeys[4]), element.getValue());
    }

    /**
     * Elements with several values show them all, joined by StringTools.combine.
     */
    public Pair<String, String> visit(DropdownElement element) {
        return Pair.pair(dialogView.resources.getString(resourceKeys[3]), StringTools.combine("", element.getValues()));
    }

    public Pair<String, String> visit(MultiselectElement element) {
        return Pair.pair(dialogView.resources.getString(resourceKeys[5]), StringTools.combine("", element.getValues()));
    }

    public Pair<String, String> visit(RadioElement element) {
        return Pair.pair(dialogView.resources.getString(resourceKeys[1]), StringTools.combine("", element.getValues()));
    }

    /**
     * The unchecked cast holds because each visit method returns a pair of strings. Any exception
     * from accept or the cast gives a pair of two empty strings, so the row still renders.
     */
    private Pair<String, String> toPair(FormElement element) {
        try {
            //noinspection unchecked
            return (Pair<String, String>) element.accept(this);
        } catch (Exception e) {
            return Pair.pair("", "");
        }
    }

    /**
     * Turns the text into a char array and XORs the first char with 0x76 when the array is shorter
     * than two chars.
     */
    private static char[] scramble(String val) {
        char[] chars = val.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    /**
     * XORs each char with the keys 52, 30, 17, 58 and 118 in turn by position modulo 5, so
     * position 6 uses 30, then interns the result.
     */
    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
