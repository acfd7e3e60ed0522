/*
 * Listener notified when a key import context is added, updated or deleted.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyOperationListener {

    void onAdded(KeyImportContext source);

    void onUpdated(KeyImportContext source);

    void onDeleted(KeyImportContext source);

}
