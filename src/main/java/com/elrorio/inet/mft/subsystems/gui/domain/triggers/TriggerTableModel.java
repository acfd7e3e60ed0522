/*
 * Which of the two final owner fields is non-null, fixed by the constructor used, decides the row
 * source, the column count and the cell values on every call. Rows are therefore read live from
 * the owner's list. Only the enabled column of the trigger table is typed Boolean, which a JTable
 * renders as a check box; every other column reports Object.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.Trigger;

import javax.swing.table.AbstractTableModel;

/**
 * Serves the trigger table of the triggers panel (name, description, enabled) and the variable
 * table of the triggers configuration panel (name, value).
 */
class TriggerTableModel extends AbstractTableModel {

    final TriggersPanel triggersPanel;
    final TriggersConfigPanel configPanel;

    TriggerTableModel(TriggersPanel triggersPanel, Object marker) {
        this.triggersPanel = triggersPanel;
        this.configPanel = null;
    }

    TriggerTableModel(TriggersConfigPanel configPanel, Object marker) {
        this.triggersPanel = null;
        this.configPanel = configPanel;
    }

    public int getRowCount() {
        return triggersPanel != null ? triggersPanel.triggers.size() : configPanel.triggers.size();
    }

    public int getColumnCount() {
        return triggersPanel != null ? 3 : 2;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return triggersPanel != null && column == 2 ? Boolean.class : Object.class;
    }

    public Object getValueAt(int row, int column) {
        if (triggersPanel != null) {
            Trigger trigger = triggersPanel.triggers.get(row);
            switch (column) {
                case 0:
                    return trigger.getName();
                case 1:
                    return trigger.getDescription();
                default:
                    // Any column index other than 0 and 1 ends up here, so column 2 yields the
                    // enabled flag.
                    return trigger.isEnabled();
            }
        }
        // Reached only when triggersPanel is null, so configPanel is the owner set by the second
        // constructor.
        TriggerEntry entry = configPanel.triggers.get(row);
        return column == 0 ? entry.name : entry.value;
    }
}
