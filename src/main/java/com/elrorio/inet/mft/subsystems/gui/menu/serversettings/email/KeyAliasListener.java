package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

/**
 * Listener interface for the <tt>KeyAliasPanel</tt>.
 *
 * @see KeyAliasPanel
 */
public interface KeyAliasListener {
}
