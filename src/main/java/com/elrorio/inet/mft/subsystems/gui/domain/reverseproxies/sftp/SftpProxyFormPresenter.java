/*
 * Connects the SFTP proxy form view, its dialogs and a ProxyFormController. open binds a
 * controller and the existing descriptors and resets the view; save and saveAndTest validate the
 * form and pass a built SftpResourceDescriptor to onEdit or onConnect. Checks run in a fixed
 * order, and the first failure becomes the matching error dialog instead of a controller call.
 * Browse requests go to SftpProxyDialogs, whose results return through the FileBrowseListener
 * methods into the view. release clears the controller and descriptors, so open must run again
 * before another save.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ProxyActions;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ProxyFormController;
import com.elrorio.util.Parameters;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;
import java.util.Collection;

public class SftpProxyFormPresenter implements ProxyActions,
                                               SftpFormListener,
                                               FileBrowseListener {

	/**
	 * Wires a fresh SftpProxyDialogs that is parented on the given component.
	 */
	public static SftpProxyFormPresenter create(Component parent, SftpProxyFormView formView) {
		return new SftpProxyFormPresenter(formView, new SftpProxyDialogs(parent));
	}

	public SftpProxyFormPresenter(SftpProxyFormView view, SftpProxyDialogs dialogs) {
		Parameters.assertNotNull(view);
		this.view = view;
		Parameters.assertNotNull(dialogs);
		this.dialogs = dialogs;
	}

	/**
	 * The collection reference is stored as given, and the uniqueness check reads it at save time.
	 */
	public void open(ProxyFormController controller, Collection<ResourceDescriptor> descriptors) {
		Parameters.assertNotNull(controller);
		this.controller = controller;
		Parameters.assertNotNull(descriptors);
		this.existingDescriptors = descriptors;
		view.reset();
		view.setListener(this);
	}

	public void release() {
		controller = null;
		existingDescriptors = null;
	}

	public void onKeyFileBrowse(SftpProxyFormView v) {
		dialogs.chooseKeyFile(this);
	}

	public void onStartDirectoryBrowse(SftpProxyFormView v) {
		dialogs.chooseDirectory(this);
	}

	/**
	 * When any check throws, the controller is not called and only the matching dialog is shown.
	 */
	public void save() {
		try {
			validateName();
			RemoteResourceDescriptor descriptor = buildDescriptor();
			controller.onEdit(this, descriptor);
		} catch (EmptyNameException e) {
			dialogs.showNameRequired(this);
		} catch (DuplicateNameException e) {
			// Reads the name from the view again so the message can include it.
			dialogs.showDuplicateName(this, view.getName());
		} catch (EmptyHostException e) {
			dialogs.showHostRequired(this);
		} catch (EmptyPasswordException e) {
			dialogs.showPasswordRequired(this);
		}
	}

	public void cancel() {}

	public void saveAndTest() {
		try {
			validateName();
			RemoteResourceDescriptor descriptor = buildDescriptor();
			controller.onConnect(this, descriptor);
		} catch (EmptyNameException e) {
			dialogs.showNameRequired(this);
		} catch (DuplicateNameException e) {
			dialogs.showDuplicateName(this, view.getName());
		} catch (EmptyHostException e) {
			dialogs.showHostRequired(this);
		} catch (EmptyPasswordException e) {
			dialogs.showPasswordRequired(this);
		}
	}

	public void onDialogDismissed() {}

	public void setKeyFile(String keyFile) {
		view.setKeyFile(keyFile);
	}

	public void onKeyFileCancelled() {}

	public void setStartDirectory(String directory) {
		view.setStartDirectory(directory);
	}

	public void onDirectoryCancelled() {}

	/**
	 * Runs the name and uniqueness, host and password checks in that order. For example, a form
	 * with both an empty name and an empty host reports only the name error.
	 */
	private void validateName() throws EmptyHostException, DuplicateNameException, EmptyNameException, EmptyPasswordException {
		validateUniqueName();
		validateHost();
		validatePassword();
	}

	private void validateUniqueName() throws EmptyNameException, DuplicateNameException {
		boolean skipNotify = SftpProxyView.skipNotify;
		String name = view.getName();
		// An empty name fails before any comparison. Neither this check nor the case-sensitive
		// equals trims, so a name of spaces passes.
		if (name.length() == 0) throw new EmptyNameException(null);
		for (ResourceDescriptor descriptor : existingDescriptors) {
			if (descriptor.getName().equals(name)) {
				throw new DuplicateNameException(null);
			}
			// With SftpProxyView.skipNotify set, only the first existing descriptor is compared.
			if (skipNotify) break;
		}
	}

	private void validateHost() throws EmptyHostException {
		if (view.getHost().length() == 0) {
			throw new EmptyHostException(null);
		}
	}

	private void validatePassword() throws EmptyPasswordException {
		String password = view.getPassword();
		// The view returns null when key mode is selected, which skips this check; a non-empty
		// entry is required in password mode.
		if ((password != null) && password.length() == 0) {
			throw new EmptyPasswordException(null);
		}
	}

	/**
	 * Each field is read from the view when the descriptor is built. The boolean argument is true
	 * in key mode, where getPassword is null. A FileKeyProvider is built only for a non-empty key
	 * file path. The list-names box picks NameDirectory or NullDirectory.
	 */
	private RemoteResourceDescriptor buildDescriptor() {
		return new SftpResourceDescriptor(
				view.getName(),
				view.getHost(),
				view.getPort(),
				view.getPassword(),
				view.getPasswordSecret(),
				view.getPassword() == null,
				view.getTimeout(),
				view.getKeyFile().length() > 0
						? new FileKeyProvider(view.getKeyFile(), view.getPassphrase())
						: null,
				view.getStartDirectory(),
				view.getKeepAlive(),
				view.isListNames()
						? new RemoteDirectory.NameDirectory()
						: new RemoteDirectory.NullDirectory(),
				view.isFollowLinks(),
				view.isVerifyHost()
		);
	}

	private ProxyFormController controller;
	private Collection<ResourceDescriptor> existingDescriptors;
	private final SftpProxyFormView view;
	private final SftpProxyDialogs dialogs;
}
