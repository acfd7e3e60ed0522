/*
 * Single-method callback receiving the DomainServicesDialog; its onWindowClosing invokes it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

public interface DialogCallback {

    void onDialogConfirmed(DomainServicesDialog dialog);
}
