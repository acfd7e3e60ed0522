/*
 * Presents the actions array of its ActionsPanel as a two-column Swing table. Column 0 is a
 * display name built from each action's simple class name and column 1 is its description. It
 * keeps no data beyond the panel reference and reads panel.actions on every call, so the panel
 * must fire a data-changed event after it replaces or reorders the array. Header texts come from
 * the panel's resources.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.Action;

import javax.swing.table.AbstractTableModel;

class ActionsTableModel extends AbstractTableModel {

    final ActionsPanel panel;

    ActionsTableModel(final ActionsPanel panel) {
        this.panel = panel;
    }

    public int getRowCount() {
        return panel.actions.length;
    }

    public int getColumnCount() {
        // Fixed at two, matching the two cases handled in getValueAt.
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        // The header key is strings[4] with the column index appended; for example column 1 gives
        // strings[4] + "1".
        return panel.resources.getString(strings[4] + column);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // A row outside the array throws ArrayIndexOutOfBoundsException here.
        final Action action = panel.actions[rowIndex];

        switch (columnIndex) {
            case 0:
                // replaceAll treats its first argument as a regular expression. The two
                // replacements run in order, so text produced by the first can be matched by the
                // second.
                return action.getClass().getSimpleName().replaceAll(strings[3], strings[1]).replaceAll(strings[0], strings[2]);
            case 1:
                return action.getDescription();
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    private static final String[] strings = new String[] {
            decode(toKey("")), decode(toKey("")),
            decode(toKey("")), decode(toKey("")), decode(toKey(""))
    };
    //region De-obfuscation
    private static int index(int start) {
        // Position modulo 5 picks the fragment; for example position 3 gives BASE_KEY_FRAGMENT_4.
        switch ((start % BASE_KEY_LENGTH)) {
            case 0:
                return BASE_KEY_FRAGMENT_1;
            case 1:
                return BASE_KEY_FRAGMENT_2;
            case 2:
                return BASE_KEY_FRAGMENT_3;
            case 3:
                return BASE_KEY_FRAGMENT_4;
            default:
                return BASE_KEY_FRAGMENT_5;
        }
    }

    private static String decode(char[] chars) {
        // XOR is its own inverse, so applying the same positional fragments a second time restores
        // the input.
        for (int i = 0, maxLength = chars.length; maxLength > i; i++) {
            chars[i] ^= index(i);
        }
        return new String(chars).intern();
    }

    private static char[] toKey(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ENCRYPTION_KEY;
        }
        return chars;
    }

    private static final int ENCRYPTION_KEY = 0x45;
    private static final int BASE_KEY_LENGTH = 5;

    private static final int BASE_KEY_FRAGMENT_1 = 88;
    private static final int BASE_KEY_FRAGMENT_2 = 23;
    private static final int BASE_KEY_FRAGMENT_3 = 52;
    private static final int BASE_KEY_FRAGMENT_4 = 2;
    private static final int BASE_KEY_FRAGMENT_5 = ENCRYPTION_KEY;

    //endregion
}
