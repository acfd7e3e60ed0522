/*
 * Two callbacks, each given the OptionDialog that they concern.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyAliasListener {

    void onConfirmed(OptionDialog dialog);
    void onConfirmCancelled(OptionDialog dialog);
}
