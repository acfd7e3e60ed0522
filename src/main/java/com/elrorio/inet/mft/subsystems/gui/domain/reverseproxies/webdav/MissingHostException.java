/*
 * Checked exception carrying no message or cause, built without arguments.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav;

class MissingHostException extends Exception {

    MissingHostException() {
    }
}
