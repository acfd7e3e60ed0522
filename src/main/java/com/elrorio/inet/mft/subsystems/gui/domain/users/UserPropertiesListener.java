package com.elrorio.inet.mft.subsystems.gui.domain.users;

public interface UserPropertiesListener {

    void onSave(UserPropertiesDialog2 view);

    void onOk(UserPropertiesDialog2 view);

    void onCancel(UserPropertiesDialog2 view);

}
