/*
 * Told when a LogoPreviewDialog has closed, receiving that dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

public interface TriggerInputPresenter {

    void onPreviewClosed(LogoPreviewDialog dialog);
}
