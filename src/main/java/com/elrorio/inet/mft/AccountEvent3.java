/*
 * Carries an Account through event dispatch. fire calls iterateHandlers and then assertHandled,
 * and returns this event so calls can be chained.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class AccountEvent3 extends AbstractEvent {

	private final Account account;
	
	public AccountEvent3(EventContext source, Account account) {
		super(source);
		
		Assert.notNull(account);
		this.account = account;
	}

	public Account getAccount() {
		return this.account;
	}
	
	public void setHandled() {
		super.setHandled();
	}
	
	public AccountEvent3 fire() throws HandleException {
		iterateHandlers();
		
		assertHandled();
		
		return this;
	}
 
	/**
	 * Each handler is cast to AccountEventHandler2, so a handler of any other type reaching this
	 * event fails with ClassCastException.
	 */
	protected void accept(EventHandler eventHandler) {
		((AccountEventHandler2) eventHandler).handle42(this);
	}
}
