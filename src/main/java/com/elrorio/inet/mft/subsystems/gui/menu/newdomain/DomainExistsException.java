/*
 * Checked exception with no message, fields or methods of its own.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

class DomainExistsException extends Exception {
}
