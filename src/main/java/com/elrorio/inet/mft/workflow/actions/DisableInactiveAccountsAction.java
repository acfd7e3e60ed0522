/*
 * Disables every enabled account whose last login is older than a configured number of days, as a
 * workflow action. init fetches all accounts of the domain through an AccountArrayEvent and resets
 * the counter. disableInactiveAccounts then tests each account with shouldDisable, and disable
 * clears its enabled flag and saves it with an AccountSaveEvent. The setter converts the
 * configured day count to milliseconds once, so comparisons work directly on millisecond
 * differences.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.AccountArrayEvent;
import com.elrorio.inet.mft.AccountSaveEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.IntegerField;

import java.util.Date;

public class DisableInactiveAccountsAction
   extends AbstractAction {

   // constants:
	protected static final String	DESCRIPTION;
	protected static final PropertyDescriptor[]	DESCRIPTORS;

	/**
	 * Milliseconds in one day, used to turn the day count into a millisecond threshold.
	 */
	protected static final long		TIME_FACTOR = 86400L * 1000L;	// 24h x 60m x 60s x 1000ms


    // properties:
    protected long                  disableAccountsInactiveMoreThan;

    // internal attributes:
    protected Account[]    			accounts;
	/**
	 * Reset to zero by init on every run and used as the argument of the result message.
	 */
	protected long					disabledAccountCount;

	private static final String[]	strings;


    public DisableInactiveAccountsAction() {
        super(strings[0]);
    }


    public String getDescription() {
    	return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }


    /**
     * For example, the default of 90 days becomes 90 × 86,400,000 = 7,776,000,000 ms; the
     * descriptor's upper bound of 9999 days still fits comfortably in a long.
     */
    public void setDisableAccountsInactiveMoreThan(long daysDelay) {
    	disableAccountsInactiveMoreThan = daysDelay * TIME_FACTOR;
    }


    @Override
    protected void execute() throws Exception {
    	init();
    	disableInactiveAccounts();
    	setResultMessage();
    }

    private void init() throws Exception {
        AccountArrayEvent event = new AccountArrayEvent(domain);

        // Takes a snapshot of the accounts, so accounts added during the run are not visited.
        accounts = event.fire().accounts;

		disabledAccountCount = 0L;
    }

    private void disableInactiveAccounts() throws Exception {
		// The flag is read once before the loop, so changes during the loop are not seen; a
		// nonzero value stops the loop after the first account has been checked.
		int	flag = AbstractRemoteAction.transferFlag;

        for (Account account : accounts) {
			if (shouldDisable(account)) {
				disable(account);
			}

			if (flag != 0) {
				break;
			}
        }
    }


    protected void setResultMessage() {
    	// The format receives the counter as its single argument.
    	resultMessage = String.format(strings[1], disabledAccountCount);
	}


    protected boolean shouldDisable(Account account) {
		// Accounts that are already disabled are skipped, so no redundant save events fire.
		if (!account.isEnabled()) {
			return false;
		}

    	Date loginDate = account.getLastLoginDate();
    	// A missing login date counts as zero inactivity, so accounts that have never logged in
    	// are never disabled by this check.
    	long inactiveDelay = loginDate != null ? System.currentTimeMillis() - loginDate.getTime() : 0L;

		// Strictly greater: an account idle exactly the threshold stays enabled.
		return inactiveDelay > disableAccountsInactiveMoreThan;
    }


    protected void disable(Account account) throws Exception {
        // The change is persisted only through the save event that follows.
        account.setEnabled(false);

        AccountSaveEvent event = new AccountSaveEvent(domain, account);
        event.fire();
    }

    // class initializer:

    static {
        String[] values = new String[2];

        String descriptionText;
        descriptionText = "";
        DESCRIPTION = decodeString(toXorChars(descriptionText));

        String actionNameText;
        actionNameText = "";
        values[0] = decodeString(toXorChars(actionNameText));

        String resultFormatText;
        resultFormatText = "";
        values[1] = decodeString(toXorChars(resultFormatText));

        strings = values;

        // The IntegerField arguments are taken here as default 90, minimum 1, maximum 9999 and
        // step 1, which bound the day count the setter receives.
        DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(decodeString(toXorChars("")), decodeString(toXorChars("")), new IntegerField(90, 1, 9999, 1), true, false),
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
            xorChars[0] = (char) (xorChars[0] ^ 0x1f);
        }

        return xorChars;
    }

    private static String decodeString(char[] chars) {
        // XORs each character in place with a key that cycles by index modulo 5, then interns the
        // result.
        for (int i = 0, n = chars.length; i < n; i++) {
            char key;
            switch (i % 5) {
                case 0: {
                    key = 116;
                    break;
                }

                case 1: {
                    key = 115;
                    break;
                }

                case 2: {
                    key = 34;
                    break;
                }

                case 3: {
                    key = 106;
                    break;
                }

                default: {
                    key = 31;
                    break;
                }
            }

            chars[i] ^= key;
        }

        return new String(chars).intern();
    }
}
