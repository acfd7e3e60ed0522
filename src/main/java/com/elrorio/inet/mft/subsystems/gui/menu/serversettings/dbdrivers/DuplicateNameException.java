/*
 * Checked exception with no message, fields or methods of its own.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers;

class DuplicateNameException extends Exception {
}
