/*
 * Hands back the result of a form edit presenter: the saved Form, or a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;

public interface FormListener {

    void onFormSaved(FormEditPresenter presenter, Form form);

    void onFormCancelled(FormEditPresenter presenter);
}
