/*
 * Message-less checked exception, visible only inside the JMX package.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.jmx;

class PortConflictException extends Exception {
}
