/*
 * Callbacks through which an options panel reports its five actions, each call passing the panel
 * that raised it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

public interface ServiceEventListener {

    void onBrowse(ServiceOptionsPanel panel);

    void onClear(ServiceOptionsPanel panel);

    void onAdd(ServiceOptionsPanel panel);

    void onRemove(ServiceOptionsPanel panel);

    void onOk(ServiceOptionsPanel panel);
}
