/*
 * Connects the FTP proxy form view, its dialogs and a ProxyFormController. open stores the
 * controller and the existing descriptors, fills and resets the view, and registers this object as
 * the view's listener. After that, the view's run and configure reach accept and apply. Those
 * validate the fields, build an FtpResourceDescriptor and pass it to controller.onEdit or
 * controller.onConnect; the first failed check is shown as a dialog instead. Browse requests go to
 * the dialogs, which call back setKeyFilePath or setPassphrase. release drops the controller and
 * descriptors, so open must run again before another accept or apply.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ProxyActions;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ProxyFormController;
import com.elrorio.util.Parameters;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;
import java.util.Collection;
import java.util.Map;

public class FtpReverseProxyPresenter implements ProxyActions, ProxyViewListener, ProxyDialogListener {

    /**
     * The type list and the per-type port and key-usage maps come from FtpResourceDescriptor and
     * are handed unchanged to the view in open.
     */
    private static final String[] ALL_TYPES = FtpResourceDescriptor.ALL_TYPES;
    private static final Map<String, Integer> defaultPorts = FtpResourceDescriptor.DEFAULT_PORTS;
    private static final Map<String, Boolean> keyUsage = FtpResourceDescriptor.KEY_USAGE;

    private final FtpReverseProxyView2 view;
    private final FtpReverseProxyDialogs dialogs;
    /**
     * Set by open and cleared by release; accept and apply dereference it, so they need a
     * preceding open.
     */
    private ProxyFormController controller;
    /**
     * Existing descriptors that checkNameUnique compares the entered name against; null outside
     * open/release.
     */
    private Collection<ResourceDescriptor> descriptors;

    /**
     * Builds the dialogs around the given parent component, so every message and chooser opens
     * relative to it.
     */
    public static FtpReverseProxyPresenter create(Component parent, FtpReverseProxyView2 view) {
        FtpReverseProxyDialogs dialogs = new FtpReverseProxyDialogs(parent);
        return new FtpReverseProxyPresenter(view, dialogs);
    }

    public FtpReverseProxyPresenter(FtpReverseProxyView2 view, FtpReverseProxyDialogs dialogs) {
        Parameters.assertNotNull(view);
        this.view = view;

        Parameters.assertNotNull(dialogs);
        this.dialogs = dialogs;
    }

    /**
     * setTypes runs before resetFields, so the port chosen for the first type is then overwritten
     * with the view's default of 21. The listener is registered last, after the fields have been
     * filled.
     */
    @Override
    public void open(ProxyFormController controller, Collection<ResourceDescriptor> descriptors) {
        Parameters.assertNotNull(controller);
        this.controller = controller;

        Parameters.assertNotNull(descriptors);
        this.descriptors = descriptors;

        view.setTypes(ALL_TYPES, defaultPorts, keyUsage);
        view.resetFields();
        view.setListener(this);
    }

    @Override
    public void release() {
        this.controller = null;
        this.descriptors = null;
    }

    /**
     * The view argument is not used; the dialogs report back to this presenter through its
     * ProxyDialogListener methods.
     */
    @Override
    public void browseKeyFile(FtpReverseProxyView2 view) {
        dialogs.chooseKeyFile(this);
    }

    @Override
    public void browseKeyDirectory(FtpReverseProxyView2 view) {
        dialogs.chooseKeyDirectory(this);
    }

    /**
     * Edit path: a form that passes all checks goes to controller.onEdit. For example, an empty
     * name throws EmptyNameException and shows showHostRequired's message, and a name already in
     * descriptors shows showInvalidValue with that name.
     */
    @Override
    public void accept() {
        try {
            validateFields();
            RemoteResourceDescriptor descriptor = buildDescriptor();
            controller.onEdit(this, descriptor);
        } catch (EmptyNameException ex) {
            dialogs.showHostRequired(this);
        } catch (DuplicateNameException ex) {
            dialogs.showInvalidValue(this, view.getName());
        } catch (EmptyHostException ex) {
            dialogs.showKeyFileRequired(this);
        } catch (EmptyUsernameException ex) {
            dialogs.showPassphraseRequired(this);
        }
    }

    @Override
    public void onCancel() {}

    /**
     * Same checks and dialogs as accept, but a passing form goes to controller.onConnect.
     */
    @Override
    public void apply() {
        try {
            validateFields();
            RemoteResourceDescriptor descriptor = buildDescriptor();
            controller.onConnect(this, descriptor);
        } catch (EmptyNameException ex) {
            dialogs.showHostRequired(this);
        } catch (DuplicateNameException ex) {
            dialogs.showInvalidValue(this, view.getName());
        } catch (EmptyHostException ex) {
            dialogs.showKeyFileRequired(this);
        } catch (EmptyUsernameException ex) {
            dialogs.showPassphraseRequired(this);
        }
    }

    @Override
    public void onClose() {}

    /**
     * Callback from chooseKeyFile with the chosen file's absolute path.
     */
    @Override
    public void setKeyFilePath(String path) {
        view.setKeyFilePath(path);
    }

    @Override
    public void onReset() {}

    /**
     * Callback from chooseKeyDirectory. setFingerprint writes the path into the fingerprint field
     * and ticks its check box.
     */
    @Override
    public void setPassphrase(String passphrase) {
        view.setFingerprint(passphrase);
    }

    @Override
    public void onDone() {}

    /**
     * The checks run in this order and the first exception wins. A form with both an empty name
     * and an empty host therefore reports only the name problem.
     */
    private void validateFields() throws EmptyHostException, DuplicateNameException, EmptyNameException, EmptyUsernameException {
        checkNameUnique();
        checkHostPresent();
        checkUsernamePresent();
    }

    /**
     * Names are compared with case-sensitive equals and are not trimmed. A name of one space
     * passes the emptiness test and does not match an existing name written without the space.
     */
    private void checkNameUnique() throws EmptyNameException, DuplicateNameException {
        boolean flag = FtpReverseProxyView.flag;

        final String resourceName = view.getName();

        if( resourceName.length() == 0) {
            throw new EmptyNameException(null);
        }

        for(ResourceDescriptor descriptor: descriptors) {
            if(descriptor.getName().equals(resourceName)) {
                throw new DuplicateNameException(null);
            }
            if (flag) {
                break;
            }
        }
    }

    private void checkHostPresent() throws EmptyHostException {
        if(view.getHost().length() == 0) {
            throw new EmptyHostException(null);
        }
    }

    /**
     * A null username means the view has key authentication selected, so this check passes; only
     * an empty username under password authentication fails.
     */
    private void checkUsernamePresent() throws EmptyUsernameException {
        String username = view.getUsername();
        if(username != null && username.length() == 0) {
            throw new EmptyUsernameException(null);
        }
    }

    /**
     * Re-reads every field from the view. The boolean argument is true when key authentication is
     * selected, because getUsername is then null. A key provider is built only when the key file
     * path is non-empty, and the anonymous box picks NameDirectory over NullDirectory. Timeout and
     * connection limit arrive already scaled by the view's getters.
     */
    private RemoteResourceDescriptor buildDescriptor() {
        return  new FtpResourceDescriptor(
            view.getName(),
            view.getHost(),
            view.getPort(),
            view.getType(),
            view.getUsername(),
            view.getPassword(),
            view.isPassiveMode(),
            view.getUsername() == null,
            view.getTimeout(),
            view.getKeyFilePath().length() > 0 ?
                new FileKeyProvider(view.getKeyFilePath(), view.getKeyPassphrase()): null,
            view.getFingerprint(),
            view.getConnectionLimit(),
            view.isAnonymous() ? new RemoteDirectory.NameDirectory(): new RemoteDirectory.NullDirectory());
    }
}
