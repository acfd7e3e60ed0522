/*
 * Callback pair through which an account report dialog reports acceptance or rejection.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

public interface SelectionListener {

    void onAccept(AccountReportDialog accountReportDialog);

    void onReject(AccountReportDialog accountReportDialog);
}
