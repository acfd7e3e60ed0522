/*
 * Binds an action parameter to a ComboBoxPanel that offers the fixed variants given at
 * construction. load sets those variants as items, selects the stored value (null for a new
 * action) and registers this as controller. store writes the selected value back under the key
 * without checking it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ActionEditor;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Parameters;

public class ChoiceCallback extends ParameterCallback {

    private final String[] variants;
    private final ComboBoxPanel valueHolder;

    public ChoiceCallback(String key, String[] variants, ComboBoxPanel valueHolder) {
        super(key);
        Parameters.assertNotNull(variants);
        // The array is kept by reference, and load hands this same array to the panel on every
        // call.
        this.variants = variants;
        Parameters.assertNotNull(valueHolder);
        this.valueHolder = valueHolder;
    }

    @Override
    protected void load(ActionContext actionContext, DomainContext domainContext, DomainLists domainLists) {
        valueHolder.setItems(variants);
        valueHolder.setValue(getParameter(actionContext));
        valueHolder.setController(this);
    }

    @Override
    public void store(ActionContext actionContext) throws ActionEditor {
        actionContext.setParameter(key, valueHolder.getValue());
    }
}
