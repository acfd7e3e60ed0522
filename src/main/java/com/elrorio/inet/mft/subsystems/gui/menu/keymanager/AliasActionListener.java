/*
 * Callback for an alias picker: reports the chosen alias, dismissal or confirmation.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface AliasActionListener {

    void onAliasChosen(String alias);

    void onDismissed();

    void onConfirmed();

}
