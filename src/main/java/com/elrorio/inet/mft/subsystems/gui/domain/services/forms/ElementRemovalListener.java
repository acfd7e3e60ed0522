/*
 * Two callbacks: remove the given form element, or cancel without data.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;

public interface ElementRemovalListener {

    void removeElement(FormElement element);

    void cancel();
}
