/*
 * Callback told when the accounts controller's data is ready and when it changes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

public interface UsersView {

    void onAccountsReady(AccountsController controller);

    void onAccountsChanged(AccountsController controller);
}
