package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ActionEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ActionListener2;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.DialogCallback;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Parameters;

public class IntegerCallback implements DialogCallback, ActionHost {

    private final String key;
    private final int defaultValue;
    private final IntegerEditor spinner;

    private ActionListener2 registry;

    public IntegerCallback(String key, int defaultValue, IntegerEditor spinner) {
        Parameters.assertNotNull(key);
        this.key = key;
        this.defaultValue = defaultValue;
        Parameters.assertNotNull(spinner);
        this.spinner = spinner;
    }

    @Override
    public void initialize(ActionListener2 registry, GuiContext guiContext, DomainContext domainContext, DomainLists domainLists, ActionContext actionContext) {
        Parameters.assertNotNull(registry);
        this.registry = registry;
        String value = actionContext != null ? actionContext.getParameter(key) : null;
        spinner.setValue(value != null ? Integer.parseInt(value) : defaultValue);
        spinner.setController(this);
    }

    @Override
    public void store(ActionContext actionContext) throws ActionEditor {
        actionContext.setParameter(key, Integer.toString(spinner.getValue()));
    }

    @Override
    public void onPanelChanged(BaseTriggerPanel source) {
        registry.parameterChanged(this, key);
    }
}
