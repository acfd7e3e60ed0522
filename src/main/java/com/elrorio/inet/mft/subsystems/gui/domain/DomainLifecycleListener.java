/*
 * Callback contract for a DomainStatusDialog's open, close, refresh, save and reset events, each
 * receiving that dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

public interface DomainLifecycleListener {
    void onOpen(DomainStatusDialog view);

     void onClose(DomainStatusDialog view);

     void onRefresh(DomainStatusDialog view);

    void onSave(DomainStatusDialog view);

     void onReset(DomainStatusDialog view);

}
