/*
 * Callback told when the users part of the template controller closes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

public interface UsersPanelCallback {

    void onUsersClosed(AccountTemplateController controller);
}
