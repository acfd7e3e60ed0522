/*
 * Exposes the rules held by a BannedFilesView as a two-column table: the pattern text and a
 * localized, joined list of scopes. It reads view.rules on every call instead of copying it, so
 * rows and cells follow whatever list the view currently holds. Column names and scope labels come
 * from the view's resources.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import com.elrorio.inet.mft.FileOperationRule;
import com.elrorio.inet.mft.RegularExpressionFileOperationRule;

import javax.swing.table.AbstractTableModel;

class RuleTableModel
    extends AbstractTableModel {

    final BannedFilesView view;

    private static final String[] keys = {
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars(""))
    };

    private RuleTableModel(BannedFilesView view) {
        this.view = view;
    }

    RuleTableModel(BannedFilesView view, PrivateConstructorMarker marker) {
        this(view);
    }

    public int getRowCount() {
        return view.rules.size();
    }

    public int getColumnCount() {
        return 2; // PATTERN, SCOPES
    }

    @Override
    public String getColumnName(int columnIndex) {
        // Header keys are keys[0] followed by the column index; for example, column 1 looks up
        // keys[0] + "1".
        return view.resources.getString(keys[0] + columnIndex);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        RegularExpressionFileOperationRule rule =
                view.rules.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return rule.getPattern();
            case 1:
                return formatScopes(rule.getScopes());
            default:
                // Only columns 0 and 1 exist, matching getColumnCount.
                throw new IndexOutOfBoundsException();
        }
    }

    private String formatScopes(FileOperationRule.Scope[] scopes) {
        boolean countingEnabled = BannedFilesView.countingEnabled;
        StringBuilder text = new StringBuilder();

        int count = 0;
        for (FileOperationRule.Scope scope : scopes) {
            if (count++ > 0)
                text.append(keys[1]);
            text.append(view.resources.getString(keys[2] + scope));
            if (countingEnabled)
                break;
        }

        return text.toString();
    }

    private static char[] decodeChars(String src) {
        char[] set = src.toCharArray();
        if (set.length < 2) {
            set[0] ^= 0x44;
        }
        return set;
    }

    private static String decode(char set[]) {
        for (int x = 0, y = set.length; y > x; x++) {
            // XORs each char in place by its position modulo 5, cycling 33, 75, 117, 32, 68; index
            // 4, for example, uses 68.
            set[x] ^= ((x % 5) == 0) ? 33 : (((x % 5) == 1) ? 75 : (((x % 5) == 2) ? 117 : (((x % 5) == 3) ? 32 : 68)));
        }
        return new String(set).intern();
    }
}
