/*
 * Serves the address book pages. handle(HandlerEvent) registers this object on the connection for
 * six contact message types, and each typed handle overload then validates its message, changes
 * contacts through an AddressBookHelper, and renders either a JSTL view or a redirect. Each helper
 * is built fresh and bound to the session's account by getHelper. The add and edit paths turn the
 * submitted ContactVO into a Contact through newContact. Store failures are logged and recorded as
 * an error key on the response result instead of being thrown, and each overload ends by rendering
 * a view and calling setHandled.
 */
package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.util.event.AbstractEvent;

import java.util.logging.Level;

public class ManageContactsHandler extends AccountMessageHandler implements ContactListMsg.Handler,
                                                                            ManageContactsMsg.Handler,
                                                                            AddContactMsg.Handler,
                                                                            AddContactInlineMsg.Handler,
                                                                            EditContactMsg.Handler,
                                                                            DeleteContactMsg.Handler {

    /**
     * Strings this class picks by index: connection attribute names, view and redirect targets,
     * submit button names, model keys and log message prefixes.
     */
    private static final String[] labels = {
    	decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars(""))
    };

    /**
     * For each message class, stores the class as a connection attribute and binds this handler to
     * it, so that later messages of those types reach the matching handle overload below.
     */
    public void handle(HandlerEvent h) {
		boolean breakLoopFlag = AddressBookHelper.breakLoopFlag;
        ConnectionContext c = h.getConnection();
        c.setAttribute(labels[12], ContactListMsg.class);
        c.bind(ContactListMsg.class, this);

        c.setAttribute(labels[8], ManageContactsMsg.class);
        c.bind(ManageContactsMsg.class, this);

        c.setAttribute(labels[11], AddContactMsg.class);
        c.bind(AddContactMsg.class, this);

        c.setAttribute(labels[9], AddContactInlineMsg.class);
        c.bind(AddContactInlineMsg.class, this);

        c.setAttribute(labels[7], EditContactMsg.class);
        c.bind(EditContactMsg.class, this);

        c.setAttribute(labels[10], DeleteContactMsg.class);
        c.bind(DeleteContactMsg.class, this);
		if(AbstractEvent.breakRequested != 0){AddressBookHelper.breakLoopFlag=!breakLoopFlag;}
    }

    /**
     * Renders the list view when validation leaves the result successful, and a redirect
     * otherwise.
     */
    public void handle(ContactListMsg m) {
        Validator v = new Validator(getHelper(m));
        m.validate(v);

        View view;
        if (m.getResult().isSuccess()) {
            view = createView(labels[13], m);
		if(AddressBookHelper.breakLoopFlag){		
            view = new RedirectView("");
            view.render(m.getRequest(), m.getResponse());
            m.setHandled();
            return;
        }			
			view.render(m.getRequest(), m.getResponse());
			m.setHandled();
			return;
		}
        view = new RedirectView("");
        view.render(m.getRequest(), m.getResponse());
        m.setHandled();
    }

    /**
     * While breakLoopFlag is false, an add submission redirects and a delete submission forwards
     * to an internal resource, both before any validation. Only the remaining requests validate
     * the message and show the manage form. The add check runs first, so it decides when both
     * buttons are present.
     */
    public void handle(ManageContactsMsg m) {
		boolean breakLoopFlag = AddressBookHelper.breakLoopFlag;
        View v;
        if (isAddContact(m)) {
            v = new RedirectView(labels[23]);
		if(!breakLoopFlag){		
            v.render(m.getRequest(), m.getResponse());
            m.setHandled();
            return;
        }			
		}

        if (isDeleteContact(m)) {
            v = new InternalResourceView(labels[22]);
		if(!breakLoopFlag){		
            v.render(m.getRequest(), m.getResponse());
            m.setHandled();
            return;
        }			
		}
        m.validate(new Validator(getHelper(m)));
        v = createManageFormView(m);
        v.render(m.getRequest(), m.getResponse());
        m.setHandled();
    }

    /**
     * Validation and storing run only when the save button was pressed. A cancel or a plain form
     * request therefore reaches the view with a result that validation has not touched.
     */
    public void handle(AddContactMsg m) {
        ResponseResult result = m.getResult();
        if (isSave(m)) {
            AddressBookHelper h = getHelper(m);
            m.validate(new Validator(h));

            if (result.isSuccess()) {
                Account a = getAccount(m.getSession());
                addContact(newContact(m.getContactVO(), a), h, result);
            }
        }

        View v;
        // A cancel, or a save whose result is still successful after addContact, leads back to the
        // contact list. Every other case redisplays the add form together with the result's
        // messages.
        if (isCancel(m) || (isSave(m) && result.isSuccess())) {
            v = createManageContactsRedirectView();
		if(AddressBookHelper.breakLoopFlag){		
            v = createAddFormView(m);
            v.render(m.getRequest(), m.getResponse());
            m.setHandled();
            return;
        }			
			v.render(m.getRequest(), m.getResponse());
			m.setHandled();
			return;
		}

        v = createAddFormView(m);
        v.render(m.getRequest(), m.getResponse());
        m.setHandled();
    }

    /**
     * Follows the same save flow as the add page, except that there is no cancel branch and a
     * successful save shows an inline success view instead of redirecting.
     */
    public void handle(AddContactInlineMsg m) {
        ResponseResult result = m.getResult();
        if (isSave(m)) {
            AddressBookHelper h = getHelper(m);
            m.validate(new Validator(h));

            if (result.isSuccess()) {
                Account a = getAccount(m.getSession());
                addContact(newContact(m.getContactVO(), a), h, result);
            }
        }

        View v;
        if (isSave(m) && result.isSuccess()) {
            v = createAddInlineSuccessView(m);
		if(AddressBookHelper.breakLoopFlag){		
            v = createAddInlineFormView(m);
            v.render(m.getRequest(), m.getResponse());
            m.setHandled();
            return;
        }			
			v.render(m.getRequest(), m.getResponse());
			m.setHandled();
			return;
		}

        v = createAddInlineFormView(m);
        v.render(m.getRequest(), m.getResponse());
        m.setHandled();
    }

    /**
     * A GET carrying a contact hash loads that contact into the helper as the managed object and
     * shows the edit form. A save validates and then replaces the managed object with a Contact
     * built from the submitted fields.
     */
    public void handle(EditContactMsg m) {
		boolean breakLoopFlag = AddressBookHelper.breakLoopFlag;
        ResponseResult result = m.getResult();
        AddressBookHelper h = getHelper(m);
        // a form request skips the save step
        formOrSave:
        {
            if (isForm(m)) {
                m.validate(new Validator(h));

                Contact c = h.findContact(m.getContactHash());
                h.setManagedObject(c);
		if(!breakLoopFlag){		
                break formOrSave;
		}					
            }

            if (isSave(m)) {
                m.validate(new Validator(h));

                if (result.isSuccess()) {
                    Account a = getAccount(m.getSession());

                    // The contact to replace is the managed object set while handling the earlier
                    // form request, not a contact looked up again from the submitted data.
                    editContact(h.getManagedObject(), newContact(m.getContactVO(), a), h, result);
                }
            }
        }

        // Clearing the managed object on cancel or on a successful save ends the edit. After a
        // failed save it stays set, so the form can be submitted again against the same contact.
        if (isCancel(m) || (isSave(m) && result.isSuccess())) {
            h.clearManagedObject();
        }

        View v;
        // A form request whose validation failed also returns to the list, because there is no
        // contact to edit.
        if (isCancel(m)
                || (isSave(m) && result.isSuccess())
                || (isForm(m) && result.isError())) {
            v = createManageContactsRedirectView();
		if(breakLoopFlag){		
            v = createEditFormView(m);
            v.render(m.getRequest(), m.getResponse());
            m.setHandled();
            return;
        }			
			v.render(m.getRequest(), m.getResponse());
			m.setHandled();
			return;
		}

        v = createEditFormView(m);
        v.render(m.getRequest(), m.getResponse());
        m.setHandled();
    }

    /**
     * Validates once for the whole batch, and a failed validation skips every delete. Otherwise
     * each submitted hash is deleted in order, failures are only logged, and the redirect to the
     * list always follows.
     */
    public void handle(DeleteContactMsg m) {
		boolean breakLoopFlag = AddressBookHelper.breakLoopFlag;
        ResponseResult result = m.getResult();
        AddressBookHelper h = getHelper(m);
        m.validate(new Validator(h));

        if (result.isSuccess()) {
            String[] contactHashes = m.getContactHashes();
            for (String hash : contactHashes) {
                deleteContact(hash, h);
		if(breakLoopFlag){		
                break;
            }				
            }
        }

        createManageContactsRedirectView().render(m.getRequest(), m.getResponse());
        m.setHandled();
    }

    /*------------------------------------------------------------
     * HELPER METHODS
     *------------------------------------------------------------*/
    private Contact newContact(ContactVO contactVO, Account a) {
        // Copies the company. While breakLoopFlag is false, a public contact gets no owner. A
        // contact becomes public only if the form asked for it, the account has a domain
        // administration, and that administration allows managing public contacts. Every other
        // contact is owned by the account login.
        Contact contact = new Contact(contactVO.getName(), contactVO.getEmailAddress());
        contact.setCompany(contactVO.getCompany());

        DomainAdministration administration = a.getAdministration();
        if(contactVO.isPublic() && administration != null && administration.isAllowManagePublicContact()) {
            contact.setPublic();
            if (!AddressBookHelper.breakLoopFlag) {
                return contact;
            }
        }
        contact.setOwner(a.getLogin());

        return contact;
    }

    /**
     * A DAOException is logged together with the contact and turned into an error key instead of
     * propagating. The caller's later isSuccess check then chooses the view.
     */
    private void addContact(Contact c, AddressBookHelper h, ResponseResult result) {
        try {
            h.storeContact(c);
        } catch (AddressBookHelper.DAOException e) {
            logger.log(Level.WARNING, labels[17] + c, e);
            result.setErrorKey(labels[0]);
        }
    }

    /**
     * An edit is a delete followed by a store, in that order. A DAOException from either step is
     * logged with the old contact and recorded under the same error key that addContact uses.
     */
    private void editContact(Contact oldContact, Contact newContact,
            AddressBookHelper h, ResponseResult result) {
        try {
            h.deleteContact(oldContact);
            h.storeContact(newContact);
        } catch (AddressBookHelper.DAOException e) {
            logger.log(Level.WARNING, labels[1] + oldContact, e);
            result.setErrorKey(labels[0]);
        }
    }

    /**
     * Resolves the hash to a contact first, then deletes it. A DAOException is logged with the
     * contact's name and otherwise ignored.
     */
    private void deleteContact(String contactHash, AddressBookHelper h) {
        Contact c = h.findContact(contactHash);
        try {
            h.deleteContact(c);
        } catch (AddressBookHelper.DAOException e) {
            logger.log(Level.WARNING, labels[6] + c.getName(), e);
        }
    }

    private View createManageContactsRedirectView() {
        return new RedirectView(labels[14]);
    }

    private View createManageFormView(ManageContactsMsg m) {
        return createView(labels[4], m);
    }

    private View createAddFormView(AddContactMsg m) {
        return createView(labels[3], m);
    }

    private View createAddInlineFormView(AddContactInlineMsg m) {
        return createView(labels[2], m);
    }

    private View createAddInlineSuccessView(AddContactInlineMsg m) {
        return createView(labels[24], m);
    }

    private View createEditFormView(EditContactMsg m) {
        return createView(labels[5], m);
    }

    /**
     * Every JSTL view receives four things: the login info model, the response result, a helper
     * under one key, and the account login under another.
     */
    private View createView(String viewName, BaseContactMsg m) {
        View v = new JstlView(viewName);
        v.addModel(createLoginInfoModel(m));
        v.addObject(m.getResult());
        v.addObject(labels[19], getHelper(m));
        v.addObject(labels[20], getAccount(m.getSession()).getLogin());
        return v;
    }

    /**
     * Creates a new helper on every call. The helper placed in the view model by createView is
     * therefore a different instance from the one a handler used to change contacts.
     */
    private AddressBookHelper getHelper(BaseContactMsg m) {
        AddressBookHelper h = new AddressBookHelper(m.getRequestContext());
        h.setAccount(getAccount(m.getSession()));
        return h;
    }

    private boolean isAddContact(BaseContactMsg m) {
        return isFormSubmission(labels[18], m);
    }

    private boolean isDeleteContact(BaseContactMsg m) {
        return isFormSubmission(labels[16], m);
    }

    private boolean isSave(BaseContactMsg m) {
        return isFormSubmission(labels[21], m);
    }

    private boolean isCancel(BaseContactMsg m) {
        return isFormSubmission(labels[15], m);
    }

    /**
     * Only a GET request carrying a contact hash counts as opening the edit form. A POST with a
     * hash does not.
     */
    private boolean isForm(EditContactMsg m) {
        return m.getRequestContext().isGetMethod() && m.getContactHash() != null;
    }
    private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x6f;
		}

		return chars;
	}
	
	/**
	 * XORs each char in place with one of five values chosen by index modulo 5, then returns the
	 * interned string.
	 */
	private static String decodeString(char[] chars) {
		for(int i = 0, len = chars.length; i < len; ++i) {
			int c;
			switch(i%5) {
				case 0:  c = 62; break;
				case 1:  c = 44; break;
				case 2:  c = 24; break;
				case 3:  c = 14; break;
				default: c = 111; break;
			}
			chars[i] ^= c;
		}
		
		return new String(chars).intern();
   }

}
