/*
 * A checked exception with no message, created through a package constructor whose
 * KeyManagerPlaceholder argument is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class PgpKeyLoadException extends Exception {

    private PgpKeyLoadException() {
    }

     PgpKeyLoadException(final KeyManagerPlaceholder source) {
        this();
    }
}
