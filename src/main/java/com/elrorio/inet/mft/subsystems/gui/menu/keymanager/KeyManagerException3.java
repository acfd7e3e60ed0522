/*
 * Checked exception with no message; its package-visible constructor ignores its ServiceRefresher
 * argument.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class KeyManagerException3 extends Exception {


    private KeyManagerException3() {
	super();
    }


    KeyManagerException3(ServiceRefresher serviceRefresher) {
	this();
    }


}
