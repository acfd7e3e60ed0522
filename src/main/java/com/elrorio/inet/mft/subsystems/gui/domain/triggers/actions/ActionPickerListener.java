/*
 * Callbacks from ActionMenuController for Next or a double click, for Cancel or closing the
 * window, and for Info.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

public interface ActionPickerListener {

    void editProperties(ActionMenuController controller);

    void closeDialog(ActionMenuController controller);

    void showActionInfo(ActionMenuController controller);
}
