package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ActionEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ActionListener2;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.DialogCallback;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Parameters;

public class MemoCallback implements DialogCallback, ActionHost {

    private final String key;
    private final String defaultValue;
    private final boolean required;
    private final MemoEditor editor;

    private ActionListener2 registry;

    public MemoCallback(String key, String defaultValue, boolean required, MemoEditor editor) {
        Parameters.assertNotNull(key);
        this.key = key;
        this.defaultValue = defaultValue;
        this.required = required;
        Parameters.assertNotNull(editor);
        this.editor = editor;
    }

    @Override
    public void initialize(ActionListener2 registry, GuiContext guiContext, DomainContext domainContext, DomainLists domainLists, ActionContext actionContext) {
        Parameters.assertNotNull(registry);
        this.registry = registry;
        String value = actionContext != null ? actionContext.getParameter(key) : null;
        editor.setValue(value != null ? value : defaultValue);
        editor.setController(this);
    }

    @Override
    public void store(ActionContext actionContext) throws ActionEditor {
        if (editor.getValue().length() == 0 && required) {
            throw new ActionEditor(key);
        }
        actionContext.setParameter(key, editor.getValue());
    }

    @Override
    public void onPanelChanged(BaseTriggerPanel source) {
        registry.parameterChanged(this, key);
    }
}
