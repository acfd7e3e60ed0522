/*
 * Callback contract receiving the NameInputDialog on its OK or Cancel outcome.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

public interface NameInputPresenter {

    void onOk(NameInputDialog dialog);

    void onCancel(NameInputDialog dialog);
}
