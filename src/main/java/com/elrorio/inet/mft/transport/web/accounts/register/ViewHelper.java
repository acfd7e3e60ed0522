/*
 * A per-request view model, handed to the sign-up page and also used by SignUpController to read
 * settings. Three values are loaded through the RequestContext on the first getter call and cached
 * in the instance: the web configuration, the self-registration descriptor and the domain names. A
 * failed request falls back to ServerDefaults or to an empty name list. The challenge is only held
 * here; SignUpController sets it before putting the helper into the model.
 */
package com.elrorio.inet.mft.transport.web.accounts.register;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainCollectionRequest;
import com.elrorio.inet.mft.SelfRegistrationRequest;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.WebConfigurationRequest;
import com.elrorio.inet.mft.application.ServerDefaults;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.Request;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

@SuppressObfuscation
public class ViewHelper {

    private RequestContext context;
    private String challenge;
    private WebConfiguration webConfiguration;
    private SelfRegistrationServiceDescriptor serviceDescriptor;
    /**
     * Null means the value has not been loaded yet; the same applies to the two cached objects
     * above.
     */
    private String[] domainNames;

    public ViewHelper(RequestContext context) {
        this.context = context;
    }

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public WebConfiguration getWebConfiguration() {
        // If the load itself returns null, nothing is cached and the next call loads again.
        if (webConfiguration == null) {
            webConfiguration = loadWebConfiguration();
        }
        return webConfiguration;
    }

    public SelfRegistrationServiceDescriptor getServiceDescriptor() {
        if (serviceDescriptor == null) {
            serviceDescriptor = loadServiceDescriptor();
        }
        return serviceDescriptor;
    }

    public String[] getDomainNames() {
        if (domainNames == null) {
            domainNames = loadDomainNames();
        }
        return domainNames;
    }

    public boolean isUseEmailAsLogin() {
        // Triggers the descriptor load on first use, so building a helper alone makes no request.
        return getServiceDescriptor().getUseEmailAddressAsLogin();
    }

    private WebConfiguration loadWebConfiguration() {
        try {
            return context.postApplicationRequest(new WebConfigurationRequest()).getWebConfiguration();
        } catch (Request.RequestException e) {
            return ServerDefaults.webConfiguration;
        }
    }

    private SelfRegistrationServiceDescriptor loadServiceDescriptor() {
        try {
            return context.postApplicationRequest(new SelfRegistrationRequest()).getDescriptor();
        } catch (Request.RequestException e) {
            return ServerDefaults.selfRegistrationDescriptor;
        }
    }

    private String[] loadDomainNames() {
        Set<String> domains;
        try {
            Collection collection = context.postApplicationRequest(new DomainCollectionRequest()).getDomains();
            // TreeSet sorts the names and drops duplicates; for example, domains named b, a and a
            // give the array [a, b].
            domains = new TreeSet<String>();
            for (Object value : collection) {
                domains.add(((Domain) value).getName());
            }
        } catch (Request.RequestException e) {
            // A failure gives a zero-length array, which is non-null and so is cached and not
            // retried.
            domains = Collections.emptySet();
        }
        return domains.toArray(new String[domains.size()]);
    }

}
