/*
 * Receives either the edited FormElement from an element editor presenter, or notice that editing
 * closed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;

public interface FormPresenterView {

    void onElementEdited(ElementEditorPresenter presenter, FormElement element);

    void onEditClosed(ElementEditorPresenter presenter);
}
