package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.util.gui.elements.SelectableList;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * One tab of TabbedListDialog: a check box list of the supported names (setItems) of which the
 * checked ones are the values (setValues/getValues). The last checked item cannot be unchecked
 * (LastSelectionGuard).
 */
public class StringListPanel {

    private final SelectableList<String> list = new SelectableList<String>();
    private final JPanel panel = new JPanel(new BorderLayout(0, 0));

    public StringListPanel() {
        list.setElements(new String[0], false);
        new LastSelectionGuard(list);
        panel.add(new JScrollPane(list.asJList()), BorderLayout.CENTER);
    }

    public JComponent getComponent() {
        return panel;
    }

    /** the names to choose from, none checked */
    public void setItems(String[] items) {
        list.setElements(items == null ? new String[0] : items, false);
    }

    /** checks the given names */
    public void setValues(String[] values) {
        list.setSelectedElements(values == null ? new String[0] : values);
    }

    /** the checked names */
    public String[] getValues() {
        return list.getSelectedElements();
    }
}
