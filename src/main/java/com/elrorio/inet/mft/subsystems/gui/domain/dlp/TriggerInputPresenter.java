/*
 * A single callback, onError, that receives a DlpErrorView.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

public interface TriggerInputPresenter {

    void onError(DlpErrorView view);
}
