/*
 * Callback told when the users controller has closed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

public interface UsersControllerListener {

    void onClosed(UsersController controller);
}
