/*
 * Notified of changes to the accounts shown by an AccountTemplatesView: loading, clearing, adding,
 * adding at a given index, updating and removing an AccountInfo.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;

public interface AccountListener {

    void onAccountsLoaded(AccountTemplatesView view);

    void onAccountsCleared(AccountTemplatesView view);

    void onAccountAdded(AccountTemplatesView view, AccountInfo account);

    void onAccountAddedAt(AccountTemplatesView view, AccountInfo account, int index);

    void onAccountUpdated(AccountTemplatesView view, AccountInfo account);

    void onAccountRemoved(AccountTemplatesView view, AccountInfo account);
}
