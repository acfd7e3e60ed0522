/*
 * Lets the user pick one of the keystore's secret aliases, without prefixes, in a ComboBoxPanel
 * and stores it under one named parameter. initialize loads the aliases, selects the stored value
 * and then becomes the panel's controller. store writes the panel's value, which is null when an
 * optional panel's checkbox is clear, and edits are reported to the registry by name.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.DialogCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ActionEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ParameterChangeListener;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Parameters;

public class PgpSecretAliasAction implements DialogCallback, ActionHost {

    private final String name;
    private final ComboBoxPanel valueHolder;

    /**
     * Null until initialize stores it.
     */
    private ParameterChangeListener registry;

    public PgpSecretAliasAction(String name, ComboBoxPanel valueHolder) {
        Parameters.assertNotNull(name);
        this.name = name;

        Parameters.assertNotNull(valueHolder);
        this.valueHolder = valueHolder;
    }

    @Override
    public void initialize(ParameterChangeListener registry, GuiContext guiContext, DomainContext dc, DomainLists dl, ActionContext ac) {
        Parameters.assertNotNull(registry);
        this.registry = registry;

        // Loaded before loadValue, because setItems clears the checkbox.
        valueHolder.setItems(listSecretAliases(dc.getKeys()));
        loadValue(ac);

        valueHolder.setController(this);
    }

    @Override
    public void store(ActionContext context) throws ActionEditor {
        context.setParameter(name, valueHolder.getValue());
    }

    @Override
    public void onPanelChanged(BaseTriggerPanel source) {
        registry.parameterChanged(this, name);
    }

    /**
     * Returns the keystore's array as it is, with no prefixes and no quickMode limit. It goes to
     * the String[] overload of setItems, which also sets the combo's enabled state.
     */
    private String[] listSecretAliases(Keys keys) {
        PgpKeystore ks = keys.getPgpKeysSafe();
        return ks.getSecretAliases();
    }

    /**
     * Without a context, the checkbox is cleared. A stored value is ticked only if it equals one
     * of the aliases.
     */
    private void loadValue(ActionContext context) {
        if (context == null) {
            valueHolder.setValue(null);
            if (!BaseTriggerPanel.quickMode) return;
        }

        String value = context.getParameter(name);
        valueHolder.setValue(value);
    }
}
