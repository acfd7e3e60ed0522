/*
 * A checked exception with no message, created through a package constructor whose AccessMarker
 * argument is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class PgpKeyException extends Exception {

    private PgpKeyException() {
    }

     PgpKeyException(final AccessMarker source) {
        this();
    }
}
