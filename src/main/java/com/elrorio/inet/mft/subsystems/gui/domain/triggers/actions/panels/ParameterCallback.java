package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ParameterChangeListener;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.DialogCallback;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Parameters;

/**
 * One parameter of an action, shown in an editor panel of the action's dialog: the subclass loads the parameter into
 * its editor and stores it back; a change in the editor is told to the registry under the parameter's key.
 */
public abstract class ParameterCallback implements DialogCallback, ActionHost {

    protected final String key;

    private ParameterChangeListener registry;

    protected ParameterCallback(String key) {
        Parameters.assertNotNull(key);
        this.key = key;
    }

    @Override
    public void initialize(ParameterChangeListener registry, GuiContext guiContext, DomainContext domainContext, DomainLists domainLists, ActionContext actionContext) {
        Parameters.assertNotNull(registry);
        this.registry = registry;
        load(actionContext, domainContext, domainLists);
    }

    /**
     * Shows the parameter in the editor and joins the editor to this.
     *
     * @param actionContext the action, null for a new one
     */
    protected abstract void load(ActionContext actionContext, DomainContext domainContext, DomainLists domainLists);

    /**
     * @return the value of the parameter in the action, null if there is none or no action
     */
    protected String getParameter(ActionContext actionContext) {
        return actionContext != null ? actionContext.getParameter(key) : null;
    }

    @Override
    public void onPanelChanged(BaseTriggerPanel source) {
        registry.parameterChanged(this, key);
    }
}
