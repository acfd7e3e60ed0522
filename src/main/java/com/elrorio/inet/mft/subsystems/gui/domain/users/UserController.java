/*
 * Runs the add-template flow. open stores the caller's listener and prompts in a loop until the
 * name is non-blank and unused. It then hands a fresh template to the editor and relays the
 * editor's outcome. The editor answers through onSaved or onCancelled, and both report to the
 * stored listener, so open must run before either.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Adds an account template (AccountTemplateController's add button): asks for a new, unused name,
 * then opens the template editor (UserTemplateController) on an empty template of that name; the
 * editor stores it. The commit holds no texts for the name question; these are plain English ones.
 */
public class UserController implements UserTemplateListener {

    private final Component parent;
    private final UserTemplateController editor;

    /**
     * Set by open and read by the editor callbacks. A later call to open replaces it.
     */
    private NameDialogCancelListener listener;

    public static UserController create(Component parent, ClipboardMenuController clipboard) {
        return new UserController(parent, UserTemplateController.create(parent, clipboard));
    }

    public UserController(Component parent, UserTemplateController editor) {
        this.parent = parent;
        // Only the editor is checked. parent may be null, in which case JOptionPane places its
        // dialogs on a default frame.
        Parameters.assertNotNull(editor);
        this.editor = editor;
    }

    public void open(NameDialogCancelListener listener, Manager manager, DomainContext context, String domainName,
                     DomainLists lists, List<AccountTemplate> templates) {
        Parameters.assertNotNull(listener);
        // Stored before the prompt so that the editor callbacks, which may arrive later, have a
        // target.
        this.listener = listener;
        String name = askName(templates);
        if (name == null) {
            listener.onAddCancel(this);
            return;
        }
        // The new template starts with an empty array of file descriptors.
        editor.open(this, manager, context, domainName, lists, new AccountTemplate(name, new VirtualFileDescriptor[0]));
    }

    public void onSaved(UserTemplateController sender, AccountTemplate template) {
        listener.onAdded(this, template);
    }

    public void onCancelled(UserTemplateController sender) {
        listener.onAddCancel(this);
    }

    /** null when cancelled */
    private String askName(List<AccountTemplate> templates) {
        String name = "";
        while (true) {
            // The last rejected entry is offered as the initial value, so the user can correct it
            // instead of retyping it.
            name = (String) JOptionPane.showInputDialog(parent, "Name of the new account template:", "New account template",
                    JOptionPane.QUESTION_MESSAGE, null, null, name);
            if (name == null) {
                return null;
            }
            // Surrounding blanks are dropped: "  Guests " is checked and returned as "Guests".
            // All-blank input becomes empty and is refused.
            name = name.trim();
            if (name.length() == 0) {
                JOptionPane.showMessageDialog(parent, "Please enter a name.", "New account template", JOptionPane.WARNING_MESSAGE);
            } else if (isUsed(templates, name)) {
                JOptionPane.showMessageDialog(parent, "An account template named '" + name + "' already exists.", "New account template", JOptionPane.WARNING_MESSAGE);
            } else {
                return name;
            }
        }
    }

    /**
     * The match ignores case, so "guests" counts as used when "Guests" exists. A template whose
     * name is null never matches.
     */
    static boolean isUsed(List<AccountTemplate> templates, String name) {
        for (AccountTemplate template : templates) {
            if (name.equalsIgnoreCase(template.getName())) {
                return true;
            }
        }
        return false;
    }
}
