/*
 * Callbacks reporting that a UserEditDialog was confirmed, cancelled or closed, passing that
 * dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

public interface AdministrationListener {

    void onConfirm(UserEditDialog owner);
    
    void onCancel(UserEditDialog owner);
    
    void onClose(UserEditDialog owner);
}
