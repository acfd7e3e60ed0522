/*
 * Receives the OK, browse and cancel actions of a NewGroupDialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

public interface NewGroupDialogListener {

    void onOk(NewGroupDialog dialog);

    void onBrowse(NewGroupDialog dialog);

    void onCancel(NewGroupDialog dialog);
}
