/*
 * Checked exception without a message, local to the administrators package.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

class DuplicateUsernameException extends Exception {
}
