/*
 * Two callbacks, each given the KeyGenerationDialog they concern.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyGenerationListener2 {

    void onOk(KeyGenerationDialog dialog);
    void onCancel(KeyGenerationDialog dialog);
}
