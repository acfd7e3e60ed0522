/*
 * Binds one path-valued action parameter to a FileEditor. load copies the stored parameter, or the
 * default when it is absent, into the editor and makes this object its controller. store reads the
 * editor text back and rejects an empty value when the parameter is required. The browser context
 * is only held here, for subclasses.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ActionEditor;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Parameters;

/**
 * The parameter of an action that names a path on the server: a FileEditor with a browse button; the subclass chooses
 * what the browser offers.
 */
public abstract class PathCallback extends ParameterCallback implements PanelHost, ValueSource {

    private final String defaultValue;
    private final boolean required;
    private final FileEditor editor;
    protected final PanelContext browser;

    protected PathCallback(String key, String defaultValue, boolean required, FileEditor editor, PanelContext browser) {
        super(key);
        this.defaultValue = defaultValue;
        this.required = required;
        Parameters.assertNotNull(editor);
        this.editor = editor;
        Parameters.assertNotNull(browser);
        this.browser = browser;
    }

    @Override
    protected void load(ActionContext actionContext, DomainContext domainContext, DomainLists domainLists) {
        // Only null falls back to defaultValue: a stored empty string is shown as empty, not
        // replaced by the default.
        String value = getParameter(actionContext);
        editor.setValue(value != null ? value : defaultValue);
        editor.setController(this);
    }

    @Override
    public void store(ActionContext actionContext) throws ActionEditor {
        // The check runs before anything is written. A required parameter left as "" throws
        // ActionEditor with the key and leaves the context unchanged, while an optional one stores
        // "".
        if (editor.getValue().length() == 0 && required) {
            throw new ActionEditor(key);
        }
        actionContext.setParameter(key, editor.getValue());
    }

    @Override
    public void setValue(String value) {
        editor.setValue(value);
    }

    @Override
    public void notifyController() {
    }
}
