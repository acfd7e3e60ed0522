/*
 * Collects the login page data once, in the constructor. It loads the web configuration, whether
 * UI selection is allowed, the sorted domain names and the registration-link flag. Each value
 * comes from its own application request with its own fallback on failure, so one failure does not
 * affect the others and the getters never make requests.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.application.ServerDefaults;
import com.elrorio.inet.mft.WebConfigurationRequest;
import com.elrorio.inet.mft.SelfRegistrationRequest;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.DomainCollectionRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.NoOpRequest;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.Request;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

@SuppressObfuscation
public class LoginViewHelper {

	private RequestContext context;
	private WebConfiguration config;
	private String[] domainNames;
	/**
	 * True only when a NoOpRequest to the application succeeds.
	 */
	private boolean uiSelectionAllowed;
	private boolean showRegistrationLink;

	public LoginViewHelper(RequestContext ctx) {
		this.context = ctx;
		init();
	}

	public WebConfiguration getConfiguration() {
		return config;
	}

	public String[] getDomainNames() {
		return domainNames;
	}

	public boolean isShowLostPassword() {
		return config.getLostPasswordEnabled();
	}

	public boolean isShowSelfRegistrationLink() {
		return showRegistrationLink;
	}

	/**
	 * Shown only when selection is allowed and the configured interface equals DEFAULT_UI. For
	 * example, if the NoOpRequest failed, the result is false whatever the configuration says.
	 */
	public boolean isShowUserInterface() {
		return uiSelectionAllowed && config.getUserInterface() == WebConfiguration.DEFAULT_UI;
	}

	private void init() {
        boolean loopBreak = AccountMessageHandler.loopBreakEnabled;
		try {
			config = context.postApplicationRequest(new WebConfigurationRequest()).getWebConfiguration();
		} catch (Request.RequestException e) {
			// Falls back to the server defaults, so config is never left null by a failed request.
			config = ServerDefaults.webConfiguration;
		}

		try {
			context.postApplicationRequest(new NoOpRequest());
			uiSelectionAllowed = true;
		} catch (Request.RequestException e) {
			uiSelectionAllowed = false;
		}

		try {
			// The TreeSet sorts the names and drops duplicates before they are turned into an
			// array.
			Set<String> names = new TreeSet<String>();
			Iterator it = context.postApplicationRequest(new DomainCollectionRequest()).getDomains().iterator();

			while (it.hasNext()) {
				Domain domain = (Domain) it.next();
				names.add(domain.getName());

				if (loopBreak) {
					break;
				}
			}

			domainNames = names.toArray(new String[names.size()]);
		} catch (Request.RequestException e) {
			// An empty array rather than null, so views can iterate without a check.
			domainNames = new String[0];
		}

		try {
			showRegistrationLink = context.postApplicationRequest(new SelfRegistrationRequest()).getDescriptor().getShowRegistrationLink();
		} catch (Request.RequestException e) {
			showRegistrationLink = false;
		}
	}
}
