/*
 * Callback receiving the OK, Apply and Cancel actions of a user properties dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

public interface UserControllerMarker {

    void onOk(UserPropertiesDialog dialog);

    void onApply(UserPropertiesDialog dialog);

    void onCancel(UserPropertiesDialog dialog);
}
