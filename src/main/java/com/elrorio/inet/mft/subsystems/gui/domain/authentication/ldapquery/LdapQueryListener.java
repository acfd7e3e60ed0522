/*
 * Callbacks for cancelling or closing the LDAP query view.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldapquery;

public interface LdapQueryListener {

    void onCancel();

    void onClose();
}
