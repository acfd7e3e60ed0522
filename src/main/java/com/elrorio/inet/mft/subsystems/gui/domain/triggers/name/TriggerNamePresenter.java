/*
 * Connects the trigger name page to the wizard. show stores the editor registry, fills the panel's
 * types, registers itself as the panel's listener and asks the wizard model to display the page.
 * activate resets the page. refresh checks the name: a valid name reports the step done to the
 * editor, and an empty one shows an error whose release callback aborts the step. A type-info
 * click opens ClassNameDialog for the selected class, and handle closes it again. The getters read
 * the panel's current values.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.name;

import com.elrorio.inet.mft.subsystems.gui.domain.AbstractWizardDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.AbstractInfoDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.DialogListener;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.ListenerRegistry;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerView;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.util.Parameters;

public class TriggerNamePresenter implements TriggerView, TriggerNameListener, NameResultListener, DialogListener {

    private final AbstractWizardDialog model;
    private final TriggerNamePanel view;
    private final NameMessageBox messages;
    private final ClassNameDialog nameDialog;

    private ListenerRegistry editor;

    /**
     * Both dialogs are parented on the wizard's own dialog window.
     */
    public static TriggerNamePresenter create(AbstractWizardDialog model, TriggerNamePanel view) {
        TriggerNamePresenter presenter = new TriggerNamePresenter(
            model,
            view,
            new NameMessageBox(model.getDialog()),
            new ClassNameDialog(model.getDialog())
        );
        return presenter;
    }

    public TriggerNamePresenter(
        AbstractWizardDialog model,
        TriggerNamePanel view,
        NameMessageBox messages,
        ClassNameDialog nameDialog
    ) {
        Parameters.assertNotNull(model);
        this.model = model;
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(messages);
        this.messages = messages;
        Parameters.assertNotNull(nameDialog);
        this.nameDialog = nameDialog;
    }

    @Override
    public void show(
        ListenerRegistry editor,
        GuiContext guiContext,
        DomainContext domainContext,
        DomainLists domainLists,
        Class installed
    ) {
        // refresh and release use the stored editor, so show must run before either of them.
        Parameters.assertNotNull(editor);
        this.editor = editor;
        // The panel ignores repeated setTypes calls, so a second show keeps the first set of
        // types.
        view.setTypes(guiContext.triggerTypes);
        view.setListener(this);
        model.showPage(view);
    }

    @Override
    public void activate() {
        view.reset();
    }

    @Override
    public void refresh() {
        // For example, an empty name throws, showError displays the box, and after it is dismissed
        // release calls editor.onStepAborted; a valid name reaches onStepDone instead.
        try {
            validateName();

            editor.onStepDone(this);
        } catch (InvalidNameException e) {
            messages.showError(this);
        }
    }

    @Override
    public void onNameChanged(TriggerNamePanel panel, Class type) {
        // The message is filled before show, so the dialog opens with text for the chosen type.
        nameDialog.showFor(type);
        nameDialog.show(this);
    }

    @Override
    public void handle(AbstractInfoDialog dialog) {
        nameDialog.close();
    }

    public String getName() {
        return view.getName();
    }

    public Class getType() {
        return view.getSelectedType();
    }

    public String getDescription() {
        return view.getDescription();
    }

    public boolean isPrimary() {
        return view.isPrimary();
    }

    public boolean isOptional() {
        return view.isOptional();
    }

    @Override
    public void release() {
        // Reached from NameMessageBox after an error box is dismissed.
        editor.onStepAborted(this);
    }

    private void validateName() throws InvalidNameException {
        // Only a zero-length name is rejected, so a name of a single space passes.
        if (view.getName().length() == 0) {
            throw new InvalidNameException(null);
        }
    }
}
