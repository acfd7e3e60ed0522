/*
 * Callbacks for continuing and for work after a save.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.dbquery;

public interface DialogWindowListener2 {

    void onContinue();

    void onAfterSave();
}
