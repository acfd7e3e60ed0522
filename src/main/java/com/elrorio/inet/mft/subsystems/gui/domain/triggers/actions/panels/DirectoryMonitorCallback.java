/*
 * Binds an action parameter to a ComboBoxPanel that lists the monitor names from the domain lists.
 * load resets those items on every call, selects the stored value (null for a new action) and
 * registers this as controller. store writes the selected value back under the key with no
 * validation.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ActionEditor;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Parameters;

public class DirectoryMonitorCallback extends ParameterCallback {

    private final ComboBoxPanel valueHolder;

    public DirectoryMonitorCallback(String key, ComboBoxPanel valueHolder) {
        super(key);
        Parameters.assertNotNull(valueHolder);
        this.valueHolder = valueHolder;
    }

    @Override
    protected void load(ActionContext actionContext, DomainContext domainContext, DomainLists domainLists) {
        valueHolder.setItems(domainLists.getMonitorNames());
        valueHolder.setValue(getParameter(actionContext));
        valueHolder.setController(this);
    }

    @Override
    public void store(ActionContext actionContext) throws ActionEditor {
        actionContext.setParameter(key, valueHolder.getValue());
    }
}
