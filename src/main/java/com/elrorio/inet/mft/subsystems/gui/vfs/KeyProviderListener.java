/*
 * Receives the result of a KeyProviderSelector: a new provider after OK, or closed after Cancel or
 * closing the window.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.KeyProvider;

public interface KeyProviderListener {

    void onKeyProviderChanged(KeyProviderSelector selector, KeyProvider provider);
    void onKeyProviderClosed(KeyProviderSelector selector);
}
