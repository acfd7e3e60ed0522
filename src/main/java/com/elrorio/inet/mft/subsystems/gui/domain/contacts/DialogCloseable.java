/*
 * A single close method, so callers can close something without depending on its concrete type.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

public interface DialogCloseable {

    void close();
}
