/*
 * Told when an AccountQuotaPresenter's quota load has been cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

public interface AccountQuotaListener {

    void quotaLoadCancelled(AccountQuotaPresenter presenter);
}
