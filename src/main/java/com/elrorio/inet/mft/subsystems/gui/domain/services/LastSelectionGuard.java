/*
 * Allows a change to a SelectableList element unless that element is selected and is the only
 * selected one.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.util.gui.elements.SelectableList;
import com.elrorio.util.gui.elements.SelectableListListener;

class LastSelectionGuard extends SelectableListListener {
    LastSelectionGuard(SelectableList list) {
        super(list);
    }

    @Override
    protected boolean changeAllowed(SelectableList.Element element) {
        // With one of one selected, the change is refused; with two selected, either may change;
        // an unselected element may always change.
        return element.selected && list.getSelectedElements().length > 1 || !element.selected;
    }
}
