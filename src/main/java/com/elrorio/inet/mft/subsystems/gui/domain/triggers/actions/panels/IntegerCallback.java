/*
 * Binds an integer action parameter, stored as decimal text, to an IntegerEditor. load parses the
 * stored text, or uses defaultValue when there is none, then registers this as controller. store
 * writes the editor's value back with Integer.toString.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ActionEditor;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Parameters;

public class IntegerCallback extends ParameterCallback {

    private final int defaultValue;
    private final IntegerEditor spinner;

    public IntegerCallback(String key, int defaultValue, IntegerEditor spinner) {
        super(key);
        this.defaultValue = defaultValue;
        Parameters.assertNotNull(spinner);
        this.spinner = spinner;
    }

    @Override
    protected void load(ActionContext actionContext, DomainContext domainContext, DomainLists domainLists) {
        String value = getParameter(actionContext);
        // Only null falls back to the default. Integer.parseInt throws NumberFormatException on
        // text that is not a plain int, such as "10s", "" or a value beyond the int range.
        spinner.setValue(value != null ? Integer.parseInt(value) : defaultValue);
        spinner.setController(this);
    }

    @Override
    public void store(ActionContext actionContext) throws ActionEditor {
        actionContext.setParameter(key, Integer.toString(spinner.getValue()));
    }
}
