package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyManagerActions {

    void onAdd(KeyNameDialog2 keyNameDialog);

    void onEdit(KeyNameDialog2 keyNameDialog);

    void onRemove(KeyNameDialog2 keyNameDialog2);

}
