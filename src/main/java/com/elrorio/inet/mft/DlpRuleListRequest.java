/*
 * Asks handlers for the data loss prevention rules under a given name. The name is checked when
 * the request is built. A DlpRuleListRequestHandler fills in the rules through setRules.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.List;

public class DlpRuleListRequest implements Request<DlpRuleListRequestHandler> {

	private final String name;
	/**
	 * Stays null until a handler calls setRules.
	 */
	private List<DlpRule> rules;

	public DlpRuleListRequest(String name) {
		Assert.isValidString(name);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<DlpRule> getRules() {
		return rules;
	}

	/**
	 * Rejects a null list; an empty list is accepted.
	 */
	public void setRules(List<DlpRule> rules) {
		Assert.notNull(rules);
		this.rules = rules;
	}

	/**
	 * Always reports that the request was taken once the handler returns.
	 */
	public boolean accept(DlpRuleListRequestHandler handler, EventContext context) throws RequestException {
		handler.handle(this, context);
		return true;
	}

	/**
	 * Called when no handler took the request; it always throws.
	 */
	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}
	
}
