/*
 * Drives the wizard step that asks for a new domain's name and description. activate stores the
 * listener and shows the NewDomainPanel, and reset clears that panel. refresh checks that the name
 * is not empty. If it is not empty, refresh reports completion; if it is, it shows an
 * EmptyDomainNameDialog. onErrorAcknowledged reports the step as failed. activate must come first,
 * because callback is null until then.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

public class NewDomainPresenter implements DomainWizardStep, Flags {

    private final NewDomainDialog context;
    private final NewDomainPanel view;
    private final EmptyDomainNameDialog errorDialog;
    /**
     * Set only by activate, and used by refresh and onErrorAcknowledged.
     */
    private DomainWizardListener callback;

    public static NewDomainPresenter create(NewDomainDialog context, NewDomainPanel view) {
        // The error dialog is created with the dialog window of the given context as its owner.
        return new NewDomainPresenter(context, new EmptyDomainNameDialog(context.getDialog()), view);
    }

    public NewDomainPresenter(NewDomainDialog context, EmptyDomainNameDialog errorDialog, NewDomainPanel view) {
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        Parameters.assertNotNull(view);
        this.view = view;
    }

    @Override
    public void activate(DomainWizardListener callback, Manager manager, DomainContext domainContext, String domainName, DomainLists domainInfo) {
        Parameters.assertNotNull(callback);
        this.callback = callback;

        context.showPage(view);
    }

    @Override
    public void reset() {
        view.clear();
    }

    @Override
    public void refresh() {
        try {
            validateName();
            callback.onStepCompleted(this);
        } catch (ValidationException exception) {
            // Completion is not reported on this path; the step is reported as failed only through
            // onErrorAcknowledged.
            errorDialog.showError(this);
        }
    }

    @Override
    public void onErrorAcknowledged(EmptyDomainNameDialog dialog) {
        callback.onStepFailed(this);
    }

    public String getDomainName() {
        return view.getName();
    }

    public String getDescription() {
        return view.getDescription();
    }

    private void validateName() throws ValidationException {
        // Only an empty string is rejected. A name made only of spaces has a nonzero length and
        // passes.
        if (view.getName().length() == 0) {
            throw new ValidationException(null);
        }
    }
}
