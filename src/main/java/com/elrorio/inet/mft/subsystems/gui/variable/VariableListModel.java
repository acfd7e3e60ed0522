/*
 * Read-only list model that exposes a string array to a JList. Size and elements come straight
 * from the array, and the owner reference is kept but not read here.
 */
package com.elrorio.inet.mft.subsystems.gui.variable;

import javax.swing.AbstractListModel;

class VariableListModel extends AbstractListModel {

    final String[] variables;
    final VariableSelectorDialog owner;

    VariableListModel(VariableSelectorDialog owner, String[] variables) {
        this.owner = owner;
        this.variables = variables;
    }

    public int getSize() {
        return variables.length;
    }

    public Object getElementAt(int row) {
        return variables[row];
    }
}
