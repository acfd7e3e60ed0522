/*
 * Binds an action parameter to a ComboBoxPanel whose items are the host-key aliases of the
 * domain's Keys. load rebuilds that list on each call, selects the stored alias (null for a new
 * action) and registers this as controller. store writes the selected alias back under the key
 * unchanged.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ActionEditor;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Parameters;

import com.elrorio.inet.mft.Keys;

import java.util.LinkedList;
import java.util.List;

public class HostKeyCallback extends ParameterCallback {

    private final ComboBoxPanel valueHolder;

    public HostKeyCallback(String key, ComboBoxPanel valueHolder) {
        super(key);
        Parameters.assertNotNull(valueHolder);
        this.valueHolder = valueHolder;
    }

    @Override
    protected void load(ActionContext actionContext, DomainContext domainContext, DomainLists domainLists) {
        valueHolder.setItems(listHostKeys(domainContext.getKeys()));
        valueHolder.setValue(getParameter(actionContext));
        valueHolder.setController(this);
    }

    @Override
    public void store(ActionContext actionContext) throws ActionEditor {
        actionContext.setParameter(key, valueHolder.getValue());
    }

    // FTPS actions name host certificates, SSH actions host public keys: both aliases are offered.
    private static List<String> listHostKeys(Keys keys) {
        // Certificate aliases come first, then public-key aliases. Nothing removes duplicates, so
        // certificates a and b plus public key b give a, b, b.
        List<String> aliases = new LinkedList<String>();
        for (String alias : keys.getHostCertificatesSafe().getAliases()) {
            aliases.add(alias);
        }
        for (String alias : keys.getHostPublicKeysSafe().getAliases()) {
            aliases.add(alias);
        }
        return aliases;
    }
}
