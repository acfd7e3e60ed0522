/*
 * Notifies an owner that a form presenter saved a given Form or was cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;

public interface FormPresenterListener {

    void formSaved(FormPresenter presenter, Form form);

    void formCancelled(FormPresenter presenter);
}
