/*
 * Connects one string action parameter, named by key, to a text editor panel, with a default value
 * and an optional required check. initialize stores the change listener, loads the value and then
 * registers itself as the editor's controller, and onPanelChanged depends on that stored listener.
 * store validates before writing, so a rejected value never reaches the ActionContext.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ActionEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ParameterChangeListener;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.DialogCallback;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Parameters;

public class StringEntry implements DialogCallback, ActionHost {
    private final String key;
    /**
     * Used whenever there is no context or the parameter is absent, and it may itself be null.
     */
    private final String defaultValue;
    /**
     * When true, an empty editor value makes store throw.
     */
    private final boolean required;
    private final ClipboardTextPanel editor;
    private ParameterChangeListener registry;
    public StringEntry(String key, String defaultValue, boolean required, ClipboardTextPanel editor) {
        Parameters.assertNotNull(key);
        this.key = key;
        this.defaultValue = defaultValue;
        this.required = required;
        Parameters.assertNotNull(editor);
        this.editor = editor;
    }


    @Override
    public void initialize(ParameterChangeListener registry, GuiContext guiContext, DomainContext domainContext, DomainLists domainLists, ActionContext actionContext) {
        Parameters.assertNotNull(registry);
        this.registry = registry;
        loadValue(actionContext);
        // The controller is set only after loadValue has filled the editor.
        editor.setController(this);
    }

    @Override
    public void store(ActionContext actionContext) throws ActionEditor {
        // validate must come first, because its exception stops setParameter from running.
        validate();
        actionContext.setParameter(key, editor.getValue());
    }

    @Override
    public void onPanelChanged(BaseTriggerPanel editor) {
        registry.parameterChanged(this, key);
    }

    private void validate() throws ActionEditor {
        // Only a zero-length value fails, so a value of a single space passes even when required
        // is true.
        if (editor.getValue().length() == 0 && required) {
            // The exception carries the key, which identifies the offending parameter.
            throw new ActionEditor(key);
        }
    }

    private void loadValue(ActionContext actionContext) {
        String str;
        if (actionContext == null) {
            editor.setValue(defaultValue);
            if (!BaseTriggerPanel.quickMode) {
                return;
            }
        }
        // A parameter missing from the context falls back to defaultValue.
        if ((str = actionContext.getParameter(key)) == null) {
            str = defaultValue;
        }
        editor.setValue(str);
    }

}
