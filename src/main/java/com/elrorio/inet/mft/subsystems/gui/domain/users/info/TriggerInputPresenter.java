/*
 * Callback told of submit or cancel, each with a TriggerOkListener argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

public interface TriggerInputPresenter {

    void onSubmit(TriggerOkListener presenter);

    void onCancel(TriggerOkListener presenter);
}
