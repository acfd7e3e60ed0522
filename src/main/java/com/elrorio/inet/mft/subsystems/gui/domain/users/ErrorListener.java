/*
 * Single no-argument callback invoked once an error has been shown.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

public interface ErrorListener {

    void onErrorShown();
}
