/*
 * Presenter contract for cancelling name input and for noting that an error was shown.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

public interface NameInputPresenter {

    void cancel();

    void onErrorShown();
}
