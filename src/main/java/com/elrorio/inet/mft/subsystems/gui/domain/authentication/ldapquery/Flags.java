/*
 * Callbacks for activation, deactivation and the primary and secondary actions of the LDAP query
 * view.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldapquery;

public interface Flags {

    void onActivate();

    void onDeactivate();

    void onPrimaryAction();

    void onSecondaryAction();
}
