/*
 * Disables a single account as a workflow action. init resolves the account name, first from the
 * username property and otherwise from an event property, then asks the domain for that account.
 * disableAccount clears the enabled flag and fires an AccountSaveEvent only when the account was
 * enabled. setResultMessage then reports the name. The static initializer fills the text constants
 * and builds DESCRIPTORS, whose single own property uses the same name as the event-property
 * lookup.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.AccountSaveEvent;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.PropertyDescriptor;

public class DisableAccountAction
   extends AbstractAction {

   // constants:
    protected static final String	DESCRIPTION;
    /**
     * Built after strings, since its own descriptor reuses strings[1] as the property name.
     */
    protected static final PropertyDescriptor[]	DESCRIPTORS;

    // properties:
    protected String	username;

    // internal attributes:
    protected String	accountName;
    protected Account	account;

    /**
     * Indexes: 0 is the action name, 1 is the property/event key, 2 is the error text and 3 is the
     * result format.
     */
    private static final String[]	strings;


    public DisableAccountAction() {
        super(strings[0]);
    }


    public String getDescription() {
    	return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    /**
     * init must run first, since disableAccount reads the account it loads.
     */
    @Override
    protected void execute() throws Exception {
    	init();
    	disableAccount();
    	setResultMessage();
    }

    protected void init() throws Exception {
        initAccountName();
        initAccount();
    }

    /**
     * An account that is already disabled is left alone and no save event fires, so running twice
     * saves once.
     */
    protected void disableAccount() {
        if (account.isEnabled()) {
            account.setEnabled(false);

            AccountSaveEvent event = new AccountSaveEvent(domain, account);
            event.fire();
        }
    }


    protected void setResultMessage() {
    	// Reports the resolved name, which may have come from the event rather than the username
    	// property.
    	resultMessage = String.format(strings[3], accountName);
    }

    protected void initAccountName() throws Exception {
    	// An explicit username wins; for example, if username is null and the event property holds
    	// a name, that name is used.
    	String resolvedName = username != null ? username : (String)getEventProperty(strings[1]);

    	// Fails the action when neither source gives a name.
    	if (resolvedName == null) {
    		throw new Exception(strings[2]);
    	}

    	accountName = resolvedName;
    }

    protected void initAccount() throws Exception {
        // Looks the account up through a domain request built from the resolved name.
        account = domain.post(new AccountRequest(accountName)).getAccount();
    }


    // class initializer:

    static {
        String[] values = new String[4];

        String descriptionText;
        descriptionText = "";
        DESCRIPTION = decodeString(toXorChars(descriptionText));

        String actionNameText;
        actionNameText = "";
        values[0] = decodeString(toXorChars(actionNameText));

        String propertyNameText;
        propertyNameText = "";
        values[1] = decodeString(toXorChars(propertyNameText));

        String errorText;
        errorText = "";
        values[2] = decodeString(toXorChars(errorText));

        String resultFormatText;
        resultFormatText = "";
        values[3] = decodeString(toXorChars(resultFormatText));

        // strings is assigned only after all four entries are filled, because DESCRIPTORS below
        // indexes into it.
        strings = values;

        DESCRIPTORS = new PropertyDescriptor[] {
        	new PropertyDescriptor(strings[1], new AccountField(), true, false),
        	TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        	LOG_ACTION_DESCRIPTOR
        };
    }

    /**
     * Prepares input for decodeString; inputs shorter than two characters get one extra XOR on
     * their first character.
     */
    private static char[] toXorChars(String s) {
        char[] xorChars = s.toCharArray();

        if (xorChars.length < 2) {
            xorChars[0] = (char) (xorChars[0] ^ 0x67);
        }

        return xorChars;
    }

    private static String decodeString(char[] chars) {
        // XORs each character in place with a key that cycles by index modulo 5.
        for (int i = 0, n = chars.length; i < n; i++) {
            char key;
            switch (i % 5) {
                case 0: {
                    key = 39;
                    break;
                }

                case 1: {
                    key = 45;
                    break;
                }

                case 2: {
                    key = 101;
                    break;
                }

                case 3: {
                    key = 115;
                    break;
                }

                default: {
                    key = 103;
                    break;
                }
            }

            chars[i] ^= key;
        }

        return new String(chars).intern();
    }

    /**
     * Field type used by the account property's descriptor.
     */
    public static class AccountField extends FieldType {

		}
}
