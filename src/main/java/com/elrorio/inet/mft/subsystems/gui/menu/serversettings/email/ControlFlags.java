/*
 * Holds one static int that any code in the package can share; it starts at 0.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

class ControlFlags {

    static int state;
}
