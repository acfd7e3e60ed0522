/*
 * Connects the branding dialog, a logo file chooser and a save task for one web theme at a time.
 * open stores the listener, manager, user name and theme, copies the theme's logo, resets and
 * fills the dialog and shows it. The dialog then calls back here. Apply checks that a logo is
 * present and passes a rebuilt theme to the save task. Its completion closes the dialog, clears
 * the stored state and reports the saved theme, while finishing closes it and reports only
 * closure. The session fields are null between a close and the next open.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.subsystems.BrandingUrls;
import com.elrorio.inet.mft.subsystems.gui.operation.SaveWebThemeTask;
import com.elrorio.inet.mft.subsystems.gui.operation.WebThemeListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.io.File;
import java.util.Collection;

public class BrandingController implements NameDialogCancelListener, OperationListener, WebThemeListener {

    private final BrandingDialog view;
    private final LogoFileChooser presenter;
    private final SaveWebThemeTask service;

    private BrandingControllerListener listener;
    private Manager manager;
    private String userName;
    private WebTheme theme;
    private byte[] logo;

    public static BrandingController create(Component parent, ClipboardMenuController clip) {
        BrandingDialog view = new BrandingDialog(parent, clip);
        return new BrandingController(
              view,
              new LogoFileChooser(view.getDialog()),
              SaveWebThemeTask.create(view.getDialog()));

    }

    public BrandingController(BrandingDialog view, LogoFileChooser presenter, SaveWebThemeTask service) {
        Parameters.assertNotNull(view);
        this.view = view;

        Parameters.assertNotNull(presenter);
        this.presenter = presenter;

        Parameters.assertNotNull(service);
        this.service = service;
    }

    public void open(BrandingControllerListener listener, Manager manager, String userName, WebTheme theme, Collection<String> owners) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(userName);
        this.userName = userName;

        Parameters.assertNotNull(theme);
        this.theme = theme;

        // Working copy of the logo; a newly chosen file replaces it, and the theme itself is
        // untouched until a new one is built on apply.
        this.logo = this.theme.getLogo();

        // clear empties the owner list, so setOwners must follow it, and populate must come after
        // setOwners because setOwner can only select a name already in the combo.
        view.clear();
        view.setOwners(owners);
        populate();

        // The dialog is modal, so this call blocks until the dialog is closed.
        view.show(this);
    }

    public void onCancel(BrandingDialog dialog) {
        // The chooser is handed this controller, and the file picked arrives in onFileSelected.
        presenter.chooseLogo(this);
    }

    public void onApply(BrandingDialog dialog) {
        try {
            // A missing logo throws ValidationException, which skips the save and shows an error
            // instead.
            validate();

            WebTheme theme = buildTheme();
            // The task is given this controller as its WebThemeListener, which is how onCompleted
            // and the cancel callback are reached.
            service.saveWebTheme(this, manager, userName, theme);

        } catch (ValidationException e) {
            presenter.showMissingLogoError(this);
        }
    }

    public void onFinish(BrandingDialog dialog) {
        view.close();
        reset();
        listener.onBrandingClosed(this);
    }

    public void onDismissed() { }

    public void onFileSelected(File source) {
        try {
            // If reading throws, the assignment never happens, so logo keeps its previous value
            // and the dialog is unchanged.
            logo = IOTools.readFile(source);
            view.setLogo(logo);

        } catch (Exception e) {
            presenter.showInvalidLogoError(this);
        }
    }

    public void onCancelled() { }

    public void onCompleted(SaveWebThemeTask saveWebThemeTask, WebTheme result) {
        view.close();
        // reset runs before the listener is told, so the listener sees a controller with no
        // session state.
        reset();
        listener.onBrandingSaved(this, result);
    }

    public void onCancelled(SaveWebThemeTask saveWebThemeTask) { }

    private void populate() {
        view.setTitle(theme.getName());
        view.setLogo(logo);
        view.setOwner(theme.getOwner());
        view.setUrl(BrandingUrls.buildUrl(userName, theme.getName()));
    }

    private void reset() {
        view.clear();

        manager = null;
        userName = null;
        theme = null;
        logo = null;
    }

    private void validate() throws ValidationException {
        requireLogo();
    }

    private void requireLogo() throws ValidationException {
        if (logo == null) {
            throw new ValidationException(null);
        }
    }

    private WebTheme buildTheme() {
        // Keeps the original theme name, but takes the owner from the dialog, which is an empty
        // string unless the owner box is ticked.
        return new WebTheme(theme.getName(), view.getOwner(), logo);
    }
}
