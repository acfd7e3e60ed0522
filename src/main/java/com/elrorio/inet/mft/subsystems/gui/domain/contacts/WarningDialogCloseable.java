/*
 * A single close method, with the same shape as DialogCloseable but declared as a separate type.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

public interface WarningDialogCloseable {

    void close();
}
