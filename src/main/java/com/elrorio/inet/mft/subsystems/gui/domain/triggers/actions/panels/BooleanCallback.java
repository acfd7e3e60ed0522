package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ActionEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ActionListener2;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.DialogCallback;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Parameters;

public class BooleanCallback implements DialogCallback, ActionHost {

    private final String key;
    private final boolean defaultValue;
    private final CheckBoxPanel checkBox;

    private ActionListener2 registry;

    public BooleanCallback(String key, boolean defaultValue, CheckBoxPanel checkBox) {
        Parameters.assertNotNull(key);
        this.key = key;
        this.defaultValue = defaultValue;
        Parameters.assertNotNull(checkBox);
        this.checkBox = checkBox;
    }

    @Override
    public void initialize(ActionListener2 registry, GuiContext guiContext, DomainContext domainContext, DomainLists domainLists, ActionContext actionContext) {
        Parameters.assertNotNull(registry);
        this.registry = registry;
        String value = actionContext != null ? actionContext.getParameter(key) : null;
        checkBox.setChecked(value != null ? Boolean.parseBoolean(value) : defaultValue);
        checkBox.setController(this);
    }

    @Override
    public void store(ActionContext actionContext) throws ActionEditor {
        actionContext.setParameter(key, Boolean.toString(checkBox.isChecked()));
    }

    @Override
    public void onPanelChanged(BaseTriggerPanel source) {
        registry.parameterChanged(this, key);
    }
}
