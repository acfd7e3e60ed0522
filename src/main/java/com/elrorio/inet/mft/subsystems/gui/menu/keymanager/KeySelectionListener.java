/*
 * Callback interface for three events: a key string selected, a refresh request and a dismissal.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeySelectionListener {


    void onKeySelected(String selectedKey);

    void onRefresh();

    void onDismiss();

}
