/*
 * Binds a text action parameter to a MemoEditor. load shows the stored text, or defaultValue when
 * there is none, and registers this as controller. store refuses an empty value when the parameter
 * is required and otherwise writes the text back unchanged.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ActionEditor;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Parameters;

public class MemoCallback extends ParameterCallback {

    private final String defaultValue;
    private final boolean required;
    private final MemoEditor editor;

    public MemoCallback(String key, String defaultValue, boolean required, MemoEditor editor) {
        super(key);
        this.defaultValue = defaultValue;
        this.required = required;
        Parameters.assertNotNull(editor);
        this.editor = editor;
    }

    @Override
    protected void load(ActionContext actionContext, DomainContext domainContext, DomainLists domainLists) {
        String value = getParameter(actionContext);
        editor.setValue(value != null ? value : defaultValue);
        editor.setController(this);
    }

    @Override
    public void store(ActionContext actionContext) throws ActionEditor {
        // Only length 0 fails, so a single space passes. The exception carries the parameter key
        // as its error, and nothing is written to the action in that case.
        if (editor.getValue().length() == 0 && required) {
            throw new ActionEditor(key);
        }
        actionContext.setParameter(key, editor.getValue());
    }
}
