/*
 * Callbacks for save, submit, test and refresh requests from the LDAP authentication view.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldap;

public interface LdapAuthenticationListener {

    void onSave();

    void onSubmit();

    void onTest();

    void refresh();
}
