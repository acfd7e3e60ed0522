/*
 * Table model that reads straight from the panel's rules list on every call. It keeps no copy, so
 * the table always shows whatever list the panel currently holds.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

import com.elrorio.inet.mft.IPRuleSubstitutor;

import javax.swing.table.AbstractTableModel;

/**
 * The address substitution rules of SubstitutionRulesPanel: the address and its substitution.
 */
class RuleTableModel extends AbstractTableModel {

    private static final String COLUMN_KEY_PREFIX = "column";

    final SubstitutionRulesPanel panel;

    RuleTableModel(SubstitutionRulesPanel panel) {
        this.panel = panel;
    }

    public int getRowCount() {
        // A null rules list shows as an empty table instead of failing.
        return panel.rules == null ? 0 : panel.rules.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int row, int column) {
        // Each element is cast to ExactSubstitutionRule; column 0 gives its address and column 1
        // its substitution.
        IPRuleSubstitutor.ExactSubstitutionRule rule = (IPRuleSubstitutor.ExactSubstitutionRule) panel.rules.get(row);
        switch (column) {
            case 0:
                return rule.getIp();
            case 1:
                return rule.getSubstitution();
            default:
                // The message joins row and column without a separator, so row 3 and column 5 give
                // "35".
                throw new IndexOutOfBoundsException(row + "" + column);
        }
    }

    @Override
    public String getColumnName(int column) {
        // The header key is "column" plus the index, so column 1 is read under "column1".
        return panel.resources.getString(COLUMN_KEY_PREFIX + column);
    }
}
