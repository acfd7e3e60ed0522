/*
 * Receives OK and cancel from a PermissionInfoEditor; GroupsController implements it for naming a
 * copied group.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

public interface TextInputListener {

    void onOkPressed(PermissionInfoEditor editor);

    void onCancelPressed(PermissionInfoEditor editor);
}
