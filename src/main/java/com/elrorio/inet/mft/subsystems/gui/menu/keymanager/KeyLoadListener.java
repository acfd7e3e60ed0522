/*
 * Callbacks a KeyLoader makes: the loaded key, or a return to loading after cancel or error.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyLoadListener {

    void onKeyLoaded(KeyLoader loader, Object key);
    void onLoading(KeyLoader loader);
}
