/*
 * Callbacks for submitting, reloading domains and saving NTLM settings.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ntlm;

public interface NtlmActionListener {

    void submit();

    void reloadDomains();

    void save();
}
