/*
 * Callback told when the domain administration controller is confirmed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration;

public interface DomainAdministrationListener {

    void onConfirm(DomainAdministrationController controller);
}
