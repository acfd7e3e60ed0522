/*
 * Tells a view that an element presenter produced a new element, or that the presenter's list
 * closed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;

public interface ElementListView {

    void onElementAdded(FormElementPresenter presenter, FormElement element);

    void onListClosed(FormElementPresenter presenter);
}
