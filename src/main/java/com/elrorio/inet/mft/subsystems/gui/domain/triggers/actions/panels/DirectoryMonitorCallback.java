package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ActionEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ActionListener2;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.DialogCallback;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Parameters;

public class DirectoryMonitorCallback implements DialogCallback, ActionHost {

    private final String key;
    private final ComboBoxPanel valueHolder;

    private ActionListener2 registry;

    public DirectoryMonitorCallback(String key, ComboBoxPanel valueHolder) {
        Parameters.assertNotNull(key);
        this.key = key;
        Parameters.assertNotNull(valueHolder);
        this.valueHolder = valueHolder;
    }

    @Override
    public void initialize(ActionListener2 registry, GuiContext guiContext, DomainContext domainContext, DomainLists domainLists, ActionContext actionContext) {
        Parameters.assertNotNull(registry);
        this.registry = registry;
        valueHolder.setItems(domainLists.getMonitorNames());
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
}
