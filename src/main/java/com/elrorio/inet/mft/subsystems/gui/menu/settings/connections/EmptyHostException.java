/*
 * Checked exception with no message or state, so callers can tell it apart only by its type.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

class EmptyHostException extends Exception {
}
