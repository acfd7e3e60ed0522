/*
 * Callback contract receiving the TriggerInputDialog on its OK or Cancel outcome.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

public interface TriggerInputPresenter {

    void onOk(TriggerInputDialog dialog);

    void onCancel(TriggerInputDialog dialog);
}
