package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ActionEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ActionListener2;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.DialogCallback;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Parameters;

import com.elrorio.inet.mft.Keys;

import java.util.LinkedList;
import java.util.List;

public class HostKeyCallback implements DialogCallback, ActionHost {

    private final String key;
    private final ComboBoxPanel valueHolder;

    private ActionListener2 registry;

    public HostKeyCallback(String key, ComboBoxPanel valueHolder) {
        Parameters.assertNotNull(key);
        this.key = key;
        Parameters.assertNotNull(valueHolder);
        this.valueHolder = valueHolder;
    }

    @Override
    public void initialize(ActionListener2 registry, GuiContext guiContext, DomainContext domainContext, DomainLists domainLists, ActionContext actionContext) {
        Parameters.assertNotNull(registry);
        this.registry = registry;
        valueHolder.setItems(listHostKeys(domainContext.getKeys()));
        valueHolder.setValue(actionContext != null ? actionContext.getParameter(key) : null);
        valueHolder.setController(this);
    }

    @Override
    public void store(ActionContext actionContext) throws ActionEditor {
        actionContext.setParameter(key, valueHolder.getValue());
    }

    @Override
    public void onPanelChanged(BaseTriggerPanel source) {
        registry.parameterChanged(this, key);
    }

    // FTPS actions name host certificates, SSH actions host public keys: both aliases are offered.
    private static List<String> listHostKeys(Keys keys) {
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
