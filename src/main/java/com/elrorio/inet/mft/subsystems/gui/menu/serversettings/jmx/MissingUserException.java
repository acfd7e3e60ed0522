/*
 * Checked exception without a message, local to the JMX package.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.jmx;

class MissingUserException extends Exception {
}
