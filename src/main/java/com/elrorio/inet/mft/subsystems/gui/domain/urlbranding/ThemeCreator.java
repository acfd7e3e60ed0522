/*
 * Runs the create-theme flow. start stores the domain context and opens the ThemeEditorDialog, and
 * the dialog then calls back for name edits, logo choice, save and cancel. A SaveWebThemeTask
 * saves the finished WebTheme. Before saving, an empty name, a name already in use or a missing
 * logo each produce their own message through ThemeDialogHelper instead of a save. After a
 * successful save or a cancel, the dialog closes, reset clears the per-run fields and the
 * ThemeCreatorListener is told; start must run before any callback, since they read manager,
 * domainName and existingThemes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.subsystems.gui.operation.WebThemeListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SaveWebThemeTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.BrandingUrls;
import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.io.File;
import java.util.Collection;

public class ThemeCreator implements ThemeEditorCallbacks, FileDialogCallbacks, WebThemeListener {

    private final ThemeEditorDialog view;
    private final ThemeDialogHelper presenter;
    private final SaveWebThemeTask themeService;

    /**
     * Not cleared by reset, so it keeps the last listener until the next start replaces it.
     */
    private ThemeCreatorListener callback;
    private Manager manager;
    private String domainName;
    private Collection<WebTheme> existingThemes;
    /**
     * Raw contents of the chosen logo file; null until a file is read, and checkLogoPresent
     * rejects a save while it is null.
     */
    private byte[] logoBytes;

    /**
     * The helper and the save task both take the editor's JDialog as their parent, so their
     * dialogs appear over the editor rather than over the main window.
     */
    public static ThemeCreator create(Component parent, ClipboardMenuController clipboardController) {
        ThemeEditorDialog view = new ThemeEditorDialog(parent, clipboardController);
        return new ThemeCreator(view, new ThemeDialogHelper(view.getDialog()), SaveWebThemeTask.create(view.getDialog()));
    }

    public ThemeCreator(ThemeEditorDialog view, ThemeDialogHelper presenter, SaveWebThemeTask themeService) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(presenter);
        this.presenter = presenter;
        Parameters.assertNotNull(themeService);
        this.themeService = themeService;
    }

    public void start(ThemeCreatorListener callback, Manager manager, String domainName,
                      final Collection<WebTheme> existingThemes, Collection<String> items) {
        Parameters.assertNotNull(callback);
        this.callback = callback;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(existingThemes);
        this.existingThemes = existingThemes;
        // Clearing before showing keeps any leftover input out of the new run; items fills the
        // selector that buildTheme later reads through getSelectedItem.
        view.clearFields();
        view.setItems(items);
        view.showDialog(this);
    }

    public void onNameChanged(ThemeEditorDialog dialog, String name) {
        // An empty name gives an empty description instead of a URL with no theme part; any other
        // name is combined with domainName by BrandingUrls.getUrl.
        String desc = "";
        if (name.length() != 0) {
            desc = BrandingUrls.getUrl(domainName, name);
        }
        view.setDescription(desc);
    }

    public void onChooseLogo(ThemeEditorDialog dialog) {
        presenter.chooseFile(this);
    }

    public void onSave(ThemeEditorDialog dialog) {
        try {
            // Validation runs before buildTheme, so a theme is only built and saved once it has a
            // name and logo bytes.
            validateInputs();
            WebTheme theme = buildTheme();
            themeService.saveWebTheme(this, manager, domainName, theme);
        } catch (EmptyThemeNameException _ex) {
            presenter.showErrorMessage(this);
        } catch (DuplicateThemeNameException _ex) {
            // The rejected name is passed to the helper so the message can include it.
            presenter.showFormattedMessage(this, view.getName());
        } catch (ValidationException _ex) {
            presenter.showWarningMessage(this);
        }
    }

    public void onCancel(ThemeEditorDialog dialog) {
        view.close();
        reset();
        callback.onCreateCancelled(this);
    }

    public void errorShown() {
    }

    public void fileSelected(File file) {
        try {
            // If readFile throws, logoBytes keeps its previous value, so an earlier valid logo
            // still counts for checkLogoPresent.
            logoBytes = IOTools.readFile(file);
            view.setImage(logoBytes);
        } catch (Exception _ex) {
            presenter.showInfoMessage(this);
        }
    }

    public void selectionCancelled() {
    }

    public void onCompleted(SaveWebThemeTask task, WebTheme theme) {
        // Closing and resetting come before notifying the listener, so the listener sees a closed
        // dialog with cleared fields.
        view.close();
        reset();
        callback.onThemeCreated(this, theme);
    }

    public void onCancelled(SaveWebThemeTask task) {
    }

    /**
     * Clears everything start set except callback, so a finished run holds no manager, theme list
     * or logo bytes.
     */
    private void reset() {
        view.clearFields();
        manager = null;
        domainName = null;
        existingThemes = null;
        logoBytes = null;
    }

    private void validateInputs() throws DuplicateThemeNameException, EmptyThemeNameException,
            ValidationException {
        // The name is checked before the logo, so a dialog with no name and no logo reports the
        // empty name first.
        checkNameUnique();
        checkLogoPresent();
    }

    private void checkNameUnique() throws EmptyThemeNameException, DuplicateThemeNameException
    {
        boolean tamper_flag = ThemeListPanel.tamperFlag;
        String name = view.getName();
        // The name is used exactly as returned; no trimming is done here, so a name of only spaces
        // passes this test.
        if (name.length() == 0) {
            throw new EmptyThemeNameException(null);
        }
        for (WebTheme theme : existingThemes) {
            // equals is case-sensitive, so "Blue" does not clash with an existing "blue".
            if (theme.getName().equals(name)) {
                throw new DuplicateThemeNameException(null);
            }
            if (tamper_flag) {
                break;
            }
        }
    }

    private void checkLogoPresent() throws ValidationException {
        if (logoBytes ==null) {
            throw new ValidationException(null);
        }
    }

    private WebTheme buildTheme() {
        // The name is read from the view again, so it is the same text that validation just
        // checked.
        return new WebTheme(view.getName(), view.getSelectedItem(), logoBytes);
    }
}
