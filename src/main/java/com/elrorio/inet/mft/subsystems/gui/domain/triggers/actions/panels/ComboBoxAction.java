/*
 * Connects a PathEditor to one named action parameter. initialize fills the editor from the
 * context or the default and makes this object its controller; store validates the editor's value
 * and writes it back under the name. Panel edits are reported to the registry, while value changes
 * from the editor go to the PanelContext. initialize must run before onPanelChanged, which uses
 * the registry that initialize saves.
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

public class ComboBoxAction implements DialogCallback, PanelTriggerListener, ValueSource {

    private final String name;
    private final String defaultValue;
    private final boolean required;
    private final PathEditor valueEditor;
    /**
     * Receives chooseAny(this) whenever the editor reports a value change.
     */
    private final PanelContext changeListener;

    /**
     * Null until initialize stores it.
     */
    private ParameterChangeListener registry;

    public ComboBoxAction(String name, String defaultValue, boolean required, PathEditor valueEditor, PanelContext changeListener) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.defaultValue = defaultValue;
        this.required = required;

        Parameters.assertNotNull(valueEditor);
        this.valueEditor = valueEditor;

        Parameters.assertNotNull(changeListener);
        this.changeListener = changeListener;
    }

    @Override
    public void initialize(ParameterChangeListener registry, GuiContext guiContext, DomainContext dc, DomainLists dl, ActionContext ac) {
        Parameters.assertNotNull(registry);
        this.registry = registry;

        loadValue(ac);
        valueEditor.setController(this);
    }

    /**
     * When checkRequired throws, nothing is written to the context.
     */
    @Override
    public void store(ActionContext context) throws ActionEditor {
        checkRequired();
        context.setParameter(name, valueEditor.getValue());
    }

    @Override
    public void onPanelChanged(BaseTriggerPanel source) {
        registry.parameterChanged(this, name);
    }

    /**
     * Value changes are routed to changeListener, not to the registry.
     */
    @Override
    public void onValueChanged(PathEditor source) {
        changeListener.chooseAny(this);
    }

    @Override
    public void setValue(String value) {
        valueEditor.setValue(value);
    }

    /**
     * Does nothing; it exists only to satisfy the interface.
     */
    @Override
    public void notifyController() {}

    private void checkRequired() throws ActionEditor {
        // An empty value is a zero-length string; a parameter that is not required accepts it.
        if (valueEditor.getValue().length() == 0 && required) {
            throw new ActionEditor(name);
        }
    }

    /**
     * Without a context, the editor receives defaultValue. With a context, a stored value wins and
     * a missing one falls back to the default: a stored null with default "x" gives "x".
     */
    private void loadValue(ActionContext context) {
        if (context == null) {
            valueEditor.setValue(defaultValue);
            if (!BaseTriggerPanel.quickMode) return;
        }

        String value = context.getParameter(name);
        valueEditor.setValue(value != null? value : defaultValue);
    }
}
