/*
 * Binds an action parameter stored as text to a CheckBoxPanel. load parses the stored string and
 * registers this as controller; store writes "true" or "false" under the key.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ActionEditor;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Parameters;

public class BooleanCallback extends ParameterCallback {

    private final boolean defaultValue;
    private final CheckBoxPanel checkBox;

    public BooleanCallback(String key, boolean defaultValue, CheckBoxPanel checkBox) {
        super(key);
        this.defaultValue = defaultValue;
        Parameters.assertNotNull(checkBox);
        this.checkBox = checkBox;
    }

    @Override
    protected void load(ActionContext actionContext, DomainContext domainContext, DomainLists domainLists) {
        String value = getParameter(actionContext);
        // The default applies only when the parameter is null, meaning it is absent or there is no
        // action. Any present text other than "true" in any letter case, for example "yes" or "",
        // gives false rather than the default.
        checkBox.setChecked(value != null ? Boolean.parseBoolean(value) : defaultValue);
        checkBox.setController(this);
    }

    @Override
    public void store(ActionContext actionContext) throws ActionEditor {
        actionContext.setParameter(key, Boolean.toString(checkBox.isChecked()));
    }
}
