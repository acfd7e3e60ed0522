/*
 * Single-method callback that is handed an AbstractInfoDialog to handle.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

public interface DialogListener {

    void handle(AbstractInfoDialog dialog);
}
