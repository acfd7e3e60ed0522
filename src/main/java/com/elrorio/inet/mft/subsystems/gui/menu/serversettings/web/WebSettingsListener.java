/*
 * Declares an empty package-private interface that has no methods to implement.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

interface WebSettingsListener {
}
