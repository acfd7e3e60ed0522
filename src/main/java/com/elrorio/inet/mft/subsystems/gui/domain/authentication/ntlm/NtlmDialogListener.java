/*
 * Callbacks for dismissing an error and acknowledging a message in the NTLM dialogs.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ntlm;

public interface NtlmDialogListener {

    void onErrorDismissed();

    void acknowledge();
}
