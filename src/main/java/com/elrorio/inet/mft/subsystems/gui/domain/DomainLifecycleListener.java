package com.elrorio.inet.mft.subsystems.gui.domain;

public interface DomainLifecycleListener {
    void onOpen(DomainDialog2 view);

     void onClose(DomainDialog2 view);

     void onRefresh(DomainDialog2 view);

    void onSave(DomainDialog2 view);

     void onReset(DomainDialog2 view);

}
