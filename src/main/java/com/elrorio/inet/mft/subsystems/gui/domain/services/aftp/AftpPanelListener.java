/*
 * Callback contract through which the service panel reports its activation (onConfirm) and
 * deactivation (onCancel).
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.aftp;

public interface AftpPanelListener {
    public void onConfirm();

    public void onCancel();
}
