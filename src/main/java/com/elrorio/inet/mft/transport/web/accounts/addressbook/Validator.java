/*
 * Validates address-book web messages before they are handled. Failures are recorded on the
 * ResponseResult as entries from ERROR_KEYS, and nothing is thrown. Each typed validate overload
 * combines private checks for permission, name, email and duplicates, and runs them all without
 * stopping at the first failure. AddressBookHelper supplies every contact lookup, the managed
 * contact and the public-creation permission. The overload that takes a plain WebMsg throws, so
 * each message must call the overload for its own type.
 */
package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

class Validator implements com.elrorio.inet.mft.transport.web.servlet.Validator {

    /**
     * Set once by the constructor and used for contact lookups and permission checks.
     */
    private AddressBookHelper helper;

    /**
     * Keys by index: 0 is for a contact list not loaded as an include, 1 for permission and access
     * failures, 2 for a duplicate contact, 3 for an invalid email and 4 for an invalid name.
     */
    private static final String[] ERROR_KEYS = new String[]{decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    Validator(AddressBookHelper helper) {
        // Every check except the name and email checks dereferences the helper, so a null helper
        // is rejected here.
        Assert.notNull(helper);
        this.helper = helper;
    }

    public void validate(WebMsg msg, ResponseResult result) {
        // Only the typed overloads are supported, so reaching this untyped one is treated as a
        // call error.
        throw new UnsupportedOperationException();
    }

    /**
     * Managing contacts needs no checks, so the result is left untouched.
     */
    public void validate(ManageContactsMsg msg, ResponseResult result) {
    }

    public void validate(ContactListMsg msg, ResponseResult result) {
        if (!WebTools.isIncludeRequest(msg.getRequest())) {
            // The contact list is valid only as an included fragment. A direct request gets text,
            // not an error key.
            result.setText(ERROR_KEYS[0], false);
        }
    }

    /**
     * Permission, name, email and duplicate checks all run, so one request can record several
     * failures.
     */
    public void validate(AddContactMsg msg, ResponseResult result) {
        ContactVO contactVO = msg.getContactVO();
        validatePermission(msg, result);
        validateName(contactVO.getName(), result);
        validateEmail(contactVO.getEmailAddress(), result);
        validateExistence(contactVO, result);
    }

    public void validate(AddContactInlineMsg msg, ResponseResult result) {
        ContactVO contactVO = msg.getContactVO();
        validatePermission(msg, result);
        validateName(contactVO.getName(), result);
        validateEmail(contactVO.getEmailAddress(), result);
        validateExistence(contactVO, result);
    }

    public void validate(EditContactMsg msg, ResponseResult result) {
        // Permission is checked for every HTTP method, so a GET for an unmanaged contact also
        // fails.
        validatePermission(msg, result);
        // Field checks apply only to a submitted form. A non-POST request just displays the
        // contact.
        if (!msg.getRequestContext().isPostMethod()) {
            return;
        }
        ContactVO contactVO = msg.getContactVO();
        validateName(contactVO.getName(), result);
        validateEmail(contactVO.getEmailAddress(), result);
        // If the submitted values still match the managed contact, findContact would find that
        // same contact, and the duplicate check would flag an unchanged save.
        if (!managedObjectEquals(contactVO)) {
            validateExistence(contactVO, result);
        }
    }

    public void validate(DeleteContactMsg msg, ResponseResult result) {
        // A delete must arrive as a forward. Otherwise it fails with key 1 and skips the
        // per-contact permission loop.
        if (!WebTools.isForwardRequest(msg.getRequest())) {
            result.setErrorKey(ERROR_KEYS[1]);
            return;
        }
        validatePermission(msg, result);
    }

    private void validateExistence(ContactVO contactVO, ResponseResult result) {
        try {
            // A normal return means a matching contact already exists. Only
            // ContactNotFoundException lets the value through as new.
            helper.findContact(contactVO);
            result.setErrorKey(ERROR_KEYS[2], contactVO.getName());
        } catch (AddressBookHelper.ContactNotFoundException e) {
            // no such contact yet, so no duplicate
        }
    }

    private void validateName(String name, ResponseResult result) {
        if (!StringTools.isValidString(name)) {
            result.setErrorKey(ERROR_KEYS[4]);
        }
    }

    private void validateEmail(String email, ResponseResult result) {
        // The || short-circuits, so an EmailAddress is built only for a string that passes
        // isValidString.
        if (!StringTools.isValidString(email) || !new EmailAddress(email).isValid()) {
            result.setErrorKey(ERROR_KEYS[3]);
        }
    }

    private void validatePermission(AddContactMsg msg, ResponseResult result) {
        assertAllowCreatePublicContact(msg.getContactVO(), result);
    }

    private void validatePermission(AddContactInlineMsg msg, ResponseResult result) {
        assertAllowCreatePublicContact(msg.getContactVO(), result);
    }

    private void validatePermission(EditContactMsg msg, ResponseResult result) {
        // An unknown hash (null from findContact) fails the same way as a contact the user does
        // not manage.
        if (!isManagedContact(helper.findContact(msg.getContactHash()))) {
            result.setErrorKey(ERROR_KEYS[1]);
        }
    }


    private void validatePermission(DeleteContactMsg msg, ResponseResult result) {
        // When the flag is false, the loop stops at the first unmanaged hash. When it is true,
        // only the first hash is checked. An empty hash list records no error.
        boolean breakLoopFlag = AddressBookHelper.breakLoopFlag;
        for (String contactHash : msg.getContactHashes()) {
            if (!isManagedContact(helper.findContact(contactHash))) {
                result.setErrorKey(ERROR_KEYS[1]);
                if (!breakLoopFlag) {
                    return;
                }
            }
            if (breakLoopFlag) {
                break;
            }
        }
    }

    private boolean managedObjectEquals(ContactVO contactVO) {
        return new ContactVO.Matcher(contactVO).evaluate(helper.getManagedObject());
    }

    private boolean isManagedContact(Contact contact) {
        // The null check keeps isManaged from receiving a contact that the hash lookup did not
        // find.
        return contact != null && helper.isManaged(contact);
    }

    private void assertAllowCreatePublicContact(ContactVO contactVO, ResponseResult result) {
        // Only public contacts need the helper's permission. Private ones pass.
        if (contactVO.isPublic() && !helper.isAllowCreatePublic()) {
            result.setErrorKey(ERROR_KEYS[1]);
        }
    }

    // first step of the string decoding: single-char strings get an extra XOR
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 'B';
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (i % 5 == 0) ? '\"' :
                    (i % 5 == 1) ? '<' :
                            (i % 5 == 2) ? '\u0019' :
                                    (i % 5 == 3) ? 'O' :
                                            'B';
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
