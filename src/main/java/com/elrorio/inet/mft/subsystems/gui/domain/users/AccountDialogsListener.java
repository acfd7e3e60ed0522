/*
 * Asked to delete a given AccountInfo, and told of cancellation or completion.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;

public interface AccountDialogsListener {

    void deleteAccount(AccountInfo account);

    void onCancelled();

    void onComplete();
}
