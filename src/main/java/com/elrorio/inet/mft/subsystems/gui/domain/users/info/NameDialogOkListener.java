/*
 * Callback told of success or cancel, each with an EvalException argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

public interface NameDialogOkListener {

    void onSuccess(EvalException presenter);

    void onCancel(EvalException presenter);
}
