/*
 * Reports how a form list session ended: the full saved forms array, or a cancellation. Both calls
 * name the presenter.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;

public interface FormListCallback {

    void onSave(FormListPresenter presenter, Form[] forms);

    void onCancel(FormListPresenter presenter);
}
