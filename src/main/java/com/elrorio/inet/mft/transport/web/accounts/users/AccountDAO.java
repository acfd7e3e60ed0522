/*
 * Stores and retrieves accounts for the web layer through a shared EventContext, using the login
 * as the key. Lookup posts an AccountRequest and reads the account from the reply. Saving,
 * deleting and listing each fire an event on that context. Every operation wraps the event layer's
 * checked failure (RequestException or HandleException) in DAOException, so callers deal with a
 * single exception type.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.AccountArrayEvent;
import com.elrorio.inet.mft.AccountSaveEvent;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.StringEvent;
import com.elrorio.inet.mft.transport.web.DataAccessObject;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.Request;

class AccountDAO implements DataAccessObject<Account, String> {

    private final EventContext domain;

    AccountDAO(EventContext domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

	@Override
    public Account find(String login) throws DAOException {
		try {
            // The account comes back inside the reply to the posted request, not from local state.
            return domain.post(new AccountRequest(login)).getAccount();
		} catch (Request.RequestException e) {
			throw new DAOException(e);
		}
	}
    
    @Override
    public String insert(Account account) throws DAOException {
        // Insert reuses the same save event as update and then reports the login as the new key.
        update(account);
        return account.getLogin();
    }
	@Override
    public void update(Account account) throws DAOException {
		try {
			new AccountSaveEvent(domain, account).fire();
		} catch (HandleException e) {
			throw new DAOException(e);
		}
	}
	@Override
    public void delete(Account account) throws DAOException {
		try {
			// Deletion sends only the login string, so the rest of the account object plays no
			// part in it.
			new StringEvent(domain, account.getLogin()).fire();
		} catch (HandleException e) {
			throw new DAOException(e);
		}
	}
	@Override
    public Account[] items() throws DAOException {
		try {
            return new AccountArrayEvent(domain).fire().accounts;
		} catch (HandleException e) {
			throw new DAOException(e);
		}
	}
}
