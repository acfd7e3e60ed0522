/*
 * Callbacks for going back from, or cancelling, the LDAP authentication step.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldap;

public interface LdapAuthenticationCallbacks {

    void onBack();

    void onCancel();
}
