/*
 * Callbacks from an EditContactController: contactEdited carries the edited Contact, while
 * editCancelled carries only the controller.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import com.elrorio.inet.mft.Contact;

public interface ContactsEditListener {

    void contactEdited(EditContactController controller, Contact contact);

    void editCancelled(EditContactController controller);
}
