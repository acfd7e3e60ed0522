/*
 * Callbacks that receive an EditUserPropertiesDialog, one each for save, OK and cancel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

public interface UserPropertiesListener {

    void onSave(EditUserPropertiesDialog view);

    void onOk(EditUserPropertiesDialog view);

    void onCancel(EditUserPropertiesDialog view);

}
