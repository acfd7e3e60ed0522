/*
 * Callbacks from an AddContactController: contactAdded carries the new Contact, while addCancelled
 * carries only the controller.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import com.elrorio.inet.mft.Contact;

public interface ContactsSelectionListener {

    void contactAdded(AddContactController controller, Contact contact);

    void addCancelled(AddContactController controller);
}
