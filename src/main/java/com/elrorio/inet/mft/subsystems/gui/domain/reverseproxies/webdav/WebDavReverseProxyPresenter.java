/*
 * Connects the WebDAV form view, its dialogs and a ProxyFormController. open must come before any
 * view action: it stores the controller and the existing descriptors, resets the form and
 * registers this object as listener, while release drops both references. Both submit paths
 * validate the form, build a WebDavResourceDescriptor from the view, and pass it to onEdit for a
 * new entry or onConnect for an update. On the first failed check the matching error dialog is
 * shown instead. As ProxyCallback it also receives the chooser's result and writes it back into
 * the view.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ProxyActions;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ProxyFormController;
import com.elrorio.util.Parameters;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;
import java.util.Collection;

public class WebDavReverseProxyPresenter implements ProxyActions, ProxyFormListener, ProxyCallback {

    private final WebDavProxyView view;
    private final WebDavDialogs dialogs;

    private ProxyFormController callback;
    private Collection<ResourceDescriptor> existingDescriptors;

    /**
     * Convenience factory that builds the dialogs around the given parent component.
     */
    public static WebDavReverseProxyPresenter create(Component parent, WebDavProxyView view) {
        return new WebDavReverseProxyPresenter(view, new WebDavDialogs(parent));
    }

    public WebDavReverseProxyPresenter(WebDavProxyView view, WebDavDialogs dialogs) {
        Parameters.assertNotNull(view);
        this.view = view;

        Parameters.assertNotNull(dialogs);
        this.dialogs = dialogs;
    }

    @Override
    public void open(ProxyFormController callback, Collection<ResourceDescriptor> existingDescriptors) {
        Parameters.assertNotNull(callback);
        this.callback = callback;

        Parameters.assertNotNull(existingDescriptors);
        this.existingDescriptors = existingDescriptors;

        // Resetting before registering clears values left from the last use, so a reopened form
        // starts empty.
        view.reset();
        view.setListener(this);
    }

    @Override
    public void release() {
        // After release the submit paths have no controller or name list until open is called
        // again.
        callback = null;
        existingDescriptors = null;
    }

    // from ProxyFormListener

    @Override
    public void onBrowse(WebDavProxyView view) {
        // The view argument is not used; the chooser always reports back to this presenter.
        dialogs.browseDirectory(this);
    }

    @Override
    public void submitNew() {
        try {
            // Throws on the first failed check, so a descriptor is built and sent only when every
            // check passes.
            validateAll();

            RemoteResourceDescriptor descriptor = buildDescriptor();
            callback.onEdit(this, descriptor);
        } catch (MissingNameException e) {
            dialogs.showMissingNameError(this);
        } catch (DuplicateNameException e) {
            // The name is read again from the view so the message shows exactly what the user
            // typed.
            dialogs.showDuplicateNameError(this, view.getName());
        } catch (MissingDirectoryException e) {
            dialogs.showMissingDirectoryError(this);
        } catch (InvalidFieldException e) {
            dialogs.showInvalidFieldError(this);
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void submitUpdate() {
        try {
            validateAll();

            RemoteResourceDescriptor descriptor = buildDescriptor();
            callback.onConnect(this, descriptor);
        } catch (MissingNameException e) {
            dialogs.showMissingNameError(this);
        } catch (DuplicateNameException e) {
            dialogs.showDuplicateNameError(this, view.getName());
        } catch (MissingDirectoryException e) {
            dialogs.showMissingDirectoryError(this);
        } catch (InvalidFieldException e) {
            dialogs.showInvalidFieldError(this);
        }
    }

    // from ProxyCallback

    @Override
    public void onHide() {
    }

    public void setPrivateKeyPath(String keyPath) {
        // Delivers the chooser's absolute path into the view's key file field, which also ticks
        // that field's checkbox.
        view.setPrivateKeyPath(keyPath);
    }

    @Override
    public void onShow() {
    }

    private void validateAll() throws MissingDirectoryException, DuplicateNameException, MissingNameException,
            InvalidFieldException {
        // The order of the checks decides which single error appears: with both name and directory
        // empty, only the missing name is reported.
        checkNameAvailable();
        checkDirectory();
        checkOptionalField();
    }

    private void checkNameAvailable() throws MissingNameException, DuplicateNameException {
        String name = view.getName();

        // Only an empty string counts as missing; a name made of spaces passes this check.
        if (name.length() == 0)
            throw new MissingNameException(null);

        // Comparison uses equals, so it is exact and case-sensitive: "Docs" does not clash with an
        // existing "docs".
        for (ResourceDescriptor descriptor : existingDescriptors)
            if (descriptor.getName().equals(name))
                throw new DuplicateNameException(null);
    }

    private void checkDirectory() throws MissingDirectoryException {
        if (view.getDirectory().length() == 0)
            throw new MissingDirectoryException(null);
    }

    private void checkOptionalField() throws InvalidFieldException {
        // getUsername returns null under key authentication, so an empty username is rejected only
        // when password authentication is chosen.
        String requiredField = view.getUsername();

        if (requiredField != null && requiredField.length() == 0)
            throw new InvalidFieldException(null);
    }

    private RemoteResourceDescriptor buildDescriptor() {
        // The flag after passive mode is true exactly when getUsername returns null, which means
        // key authentication. The list-names checkbox picks a NameDirectory, and leaving it off
        // picks a NullDirectory.
        return new WebDavResourceDescriptor(view.getName(), view.getDirectory(), view.getPort(), view.getHost(),
                view.getRootPath(), view.getUsername(), view.getPassword(), view.isPassiveMode(),
                view.getUsername() == null, view.getPrivateKeyPath(),
                view.isListNames() ? new RemoteDirectory.NameDirectory() : new RemoteDirectory.NullDirectory());
    }
}
