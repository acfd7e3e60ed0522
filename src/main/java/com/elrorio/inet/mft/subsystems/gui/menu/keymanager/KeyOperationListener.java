package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyOperationListener {

    void onAdded(KeyOperationPanel source);

    void onUpdated(KeyOperationPanel source);

    void onDeleted(KeyOperationPanel source);

}
