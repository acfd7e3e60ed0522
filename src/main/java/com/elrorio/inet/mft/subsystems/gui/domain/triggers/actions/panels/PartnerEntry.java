/*
 * Connects one action parameter, named by key, to a combo box of partner names. initialize stores
 * the change listener, fills the items from the domain lists, loads the current value and only
 * then registers itself as the combo box's controller. onPanelChanged forwards every change to
 * that listener with the key, so it relies on initialize having run first. store writes the combo
 * box value back under the same key without any validation.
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

public class PartnerEntry implements DialogCallback, ActionHost {
    private final String key;
    private final ComboBoxPanel comboBoxPanel;
    private ParameterChangeListener registry;

    public PartnerEntry(String key, ComboBoxPanel comboBoxPanel) {
        // Both constructor arguments are checked for null before being stored.
        Parameters.assertNotNull(key);
        this.key = key;
        Parameters.assertNotNull(comboBoxPanel);
        this.comboBoxPanel = comboBoxPanel;
    }

    @Override
    public void initialize(ParameterChangeListener registry, GuiContext guiContext, DomainContext domainContext, DomainLists domainLists, ActionContext actionContext) {
        Parameters.assertNotNull(registry);
        this.registry = registry;
        // Items are set before loadValue, so the selection is applied to an already filled list.
        comboBoxPanel.setItems(domainLists.getPartnerNames());
        loadValue(actionContext);
        // Registered as controller only after the value is loaded.
        comboBoxPanel.setController(this);
    }

    @Override
    public void store(ActionContext actionContext) throws ActionEditor {
        // Whatever the combo box currently holds, including null, is written under the key.
        actionContext.setParameter(key, comboBoxPanel.getValue());
    }

    @Override
    public void onPanelChanged(BaseTriggerPanel editor) {
        registry.parameterChanged(this, key);
    }

    private void loadValue(ActionContext actionContext) {
        String str;
        if (actionContext == null) {
            // A null context means there are no saved parameters, so the selection is cleared.
            comboBoxPanel.setValue(null);
            if (!BaseTriggerPanel.quickMode) {
                return;
            }
        }
        str = actionContext.getParameter(key);
        comboBoxPanel.setValue(str);
    }

}
