/*
 * Receives OK or Cancel from a close session dialog, along with that dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

public interface CloseSessionListener {

    void onOk(CloseSessionDialog dialog);

    void onCancel(CloseSessionDialog dialog);
}
