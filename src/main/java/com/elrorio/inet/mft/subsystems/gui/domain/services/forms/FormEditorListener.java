/*
 * Requests a FormEditorDialog makes of its owner, each passing the dialog itself. Edit and remove
 * calls carry both the element and its list index, moves carry only the index, and OK and Cancel
 * carry nothing else.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;

public interface FormEditorListener {

    void addElement(FormEditorDialog dialog);

    void editElement(FormEditorDialog dialog, FormElement element, int index);

    void removeElement(FormEditorDialog dialog, FormElement element, int index);

    void moveElementUp(FormEditorDialog dialog, int index);

    void moveElementDown(FormEditorDialog dialog, int index);

    void okClicked(FormEditorDialog dialog);

    void cancelClicked(FormEditorDialog dialog);
}
