/*
 * Exposes the report list of a ReportsPanel as a five-column Swing table model. Row count and row
 * contents are read from reportsPanel.reports on each call, so the table reflects the list as it
 * is at that moment. Column names and the date and status cells come from the panel's resources,
 * looked up with decoded string keys.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.audit.reporting.Report;

import javax.swing.table.AbstractTableModel;

class ReportTableModel extends AbstractTableModel {

    private static final String[] strings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };
    /**
     * The panel supplies both the report list, read by row index, and the resource lookup used for
     * every text cell.
     */
    final ReportsPanel reportsPanel;

    private ReportTableModel(ReportsPanel reportsPanel) {
        this.reportsPanel = reportsPanel;
    }

    ReportTableModel(ReportsPanel reportsPanel, TableHeaderListener tableHeaderListener) {
        this(reportsPanel);
    }


    public int getRowCount() {
        return reportsPanel.reports.size();
    }

    public int getColumnCount() {
        // Fixed at five to match cases 0 to 4 in getValueAt.
        return 5;
    }

    public String getColumnName(int column) {
        // The header key is a decoded prefix with the column index appended, so column 2 looks up
        // the prefix followed by "2".
        return reportsPanel.resources.getString(strings[1] + column);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Report report = reportsPanel.reports.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return report.getName();

            case 1:
                // The date is passed as an argument to the resources lookup under a decoded key
                // rather than returned as it is.
                return reportsPanel.resources.getString(strings[0], report.getDate());

            case 2:
                return report.getDescription();

            case 3:
                // A null search name shows as an empty cell.
                return report.getSearchName() != null
                        ? report.getSearchName()
                        : "";
            case 4:
                return getStatus(report);

            default:
                // Must never happen.
                throw new IndexOutOfBoundsException();
        }
    }

    private String getStatus(Report report) {
        // An error takes priority: a failed report shows its error message, otherwise the cell
        // shows its completeness percentage, each under its own resource key.
        if (report.errorOccurred()) {
            return reportsPanel.resources.getString(strings[3], report.getErrorMessage());
        } else {
            return reportsPanel.resources.getString(strings[2], report.getCompletenessPercents());
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // Only arrays shorter than two chars are changed, with their first char flipped by mask
        // 0x6c.
        if (chars.length < 2) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The keys 68, 26, 96, 2 and 108 repeat every five positions, so index 9 uses 9 % 5 =
            // 4, key 108.
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal decoded keys share one String instance.
        return new String(chars).intern();
    }
}
