/*
 * Binds a PasswordEditor to one named action parameter. initialize saves the registry, fills the
 * editor from the context or the default, and makes this object its controller. store validates
 * the value and writes it back, and onPanelChanged reports edits to the registry by name.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.DialogCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ActionEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ParameterChangeListener;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Parameters;

public class ParameterAction implements DialogCallback, ActionHost {

    private final String name;
    private final String defaultValue;
    private final boolean required;
    private final PasswordEditor valueHolder;

    /**
     * Null until initialize stores it.
     */
    private ParameterChangeListener registry;

    public ParameterAction(String name, String defaultValue, boolean required, PasswordEditor valueHolder) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.defaultValue = defaultValue;
        this.required = required;

        Parameters.assertNotNull(valueHolder);
        this.valueHolder = valueHolder;
    }

    @Override
    public void initialize(ParameterChangeListener registry, GuiContext guiContext, DomainContext dc, DomainLists dl, ActionContext ac) {
        Parameters.assertNotNull(registry);
        this.registry = registry;

        loadValue(ac);
        valueHolder.setController(this);
    }

    @Override
    public void store(ActionContext context) throws ActionEditor {
        // When validation fails, the context is left unchanged.
        validateValue();
        context.setParameter(name, valueHolder.getValue());
    }

    @Override
    public void onPanelChanged(BaseTriggerPanel source) {
        registry.parameterChanged(this, name);
    }

    /**
     * A value that is both required and zero length throws ActionEditor carrying the parameter
     * name.
     */
    private void validateValue() throws ActionEditor {
        if (valueHolder.getValue().length() == 0 && required) {
            throw new ActionEditor(name);
        }
    }

    /**
     * Without a context, the editor receives defaultValue. With a context, a stored value wins and
     * null falls back to the default.
     */
    private void loadValue(ActionContext context) {
        if (context == null) {
            valueHolder.setValue(defaultValue);
            if (!BaseTriggerPanel.quickMode) return;
        }

        String value = context.getParameter(name);
        valueHolder.setValue(value != null? value : defaultValue);
    }
}
