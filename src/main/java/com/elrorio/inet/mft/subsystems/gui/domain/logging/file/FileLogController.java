/*
 * Connects a file-logging settings view to a domain service. open, showService and refresh copy a
 * FileLogServiceDescriptor's directory, strategy and size into the view, or write the default
 * directory and strategy. save reads the view back into a new descriptor and hands it to the
 * service handler. An empty directory instead makes the chooser show an error, and acknowledging
 * it calls the service's onOpen. Directory browsing and variable selection run through the chooser
 * and the variable selector, which call back setDirectory and onVariableSelected; open must
 * precede save or onErrorAcknowledged because both use service.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging.file;

import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainSelectionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSelector;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSelectorListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

import java.awt.Component;

public class FileLogController implements ServiceDomainView, FileLogPresenter, FileLogDialogHandler, VariableSelectorListener {
  /**
   * Key list handed to the variable selector each time subscribe opens it.
   */
  private static final String[] EMPTY_KEYS = new String[] { decodeString(encodeChars("")), decodeString(encodeChars("")) };

  /**
   * Written into the view by applyDescriptor whenever the current descriptor is not a
   * FileLogServiceDescriptor, including when it is null.
   */
  private static final String defaultDirectory = decodeString(encodeChars(""));
  private static final String defaultStrategy = decodeString(encodeChars(""));

  /**
   * Builds the chooser and the variable selector on the same parent component, so their dialogs
   * share one owner.
   */
  public static FileLogController create(Component aComponent, FileLogView aView, DomainSelectionListener aModel) {
    return new FileLogController(aView, aModel, new FileLogDirectoryChooser(aComponent), VariableSelector.create(aComponent));
  }

  private final FileLogView view;
  private final DomainSelectionListener model;
  private final FileLogDirectoryChooser dialogs;
  private final VariableSelector variableSource;

  private DomainEventHandler service;
  private ServiceDescriptor descriptor;

  /**
   * Each of the four collaborators is checked non-null before being stored, so later calls can use
   * them without checks.
   */
  public FileLogController(FileLogView aView, DomainSelectionListener aModel, FileLogDirectoryChooser aDialogs, VariableSelector aVariableSource) {
    Parameters.assertNotNull(aView);
    view = aView;
    Parameters.assertNotNull(aModel);
    model = aModel;
    Parameters.assertNotNull(aDialogs);
    dialogs = aDialogs;
    Parameters.assertNotNull(aVariableSource);
    variableSource = aVariableSource;
  }

  /**
   * The descriptor may be null, in which case applyDescriptor writes defaults; the presenter is
   * registered last, so view events reach this controller only after the view has been filled.
   */
  public void open(DomainEventHandler aService, Manager aManager, DomainContext aContext, String aDomainName, DomainLists aLists, ServiceDescriptor aDescriptor) {
    Parameters.assertNotNull(aService);
    service = aService;
    descriptor = aDescriptor;
    applyDescriptor();
    view.setPresenter(this);
  }

  public void showService(ServiceDescriptor aDescriptor) {
    descriptor = aDescriptor;
    applyDescriptor();
  }

  public void close() {
  }

  /**
   * Leaves service null, so open must run again before save or onErrorAcknowledged is called.
   */
  public void cancel() {
    service = null;
    descriptor = null;
  }

  public void browseDirectory() {
    dialogs.chooseDirectory(this);
  }

  public void subscribe() {
    variableSource.show(this, EMPTY_KEYS);
  }

  /**
   * If validation throws, no descriptor is built and the service is not called; the chooser's
   * error dialog then calls onErrorAcknowledged once the user closes it.
   */
  public void save() {
    try {
      validate();
      ServiceDescriptor svc = createDescriptor();
      service.onOpenWithService(this, svc);
    } catch (MissingDirectoryException mde) {
      dialogs.reportError(this);
    }
  }

  public void refresh() {
    applyDescriptor();
  }

  /**
   * The key is wrapped by RegexFunctions.wrap and inserted into whichever text component the view
   * last recorded from a focus change.
   */
  public void onVariableSelected(VariableSelector aSelector, String aVariableKey) {
    view.insertText(RegexFunctions.wrap(aVariableKey));
  }

  public void onCancelled(VariableSelector aSelector) {
  }

  public void setDirectory(String aDirectory) {
    view.setDirectory(aDirectory);
  }

  public void onDirectorySelected() {
  }

  /**
   * Reached from the chooser after the missing-directory dialog closes, reopening the service with
   * this controller.
   */
  public void onErrorAcknowledged() {
    service.onOpen(this);
  }

  /**
   * For a FileLogServiceDescriptor, copies three values and notifies the model with the view. It
   * returns only when reentryGuard is false; when the guard is set, it falls through and the
   * defaults overwrite directory and strategy while the file size stays. Other or null descriptors
   * get only the defaults, and the size field is left as it was.
   */
  private void applyDescriptor() {
    if (descriptor instanceof FileLogServiceDescriptor) {
      FileLogServiceDescriptor d = (FileLogServiceDescriptor) descriptor;
      view.setDirectory(d.getDirectory());
      view.setStrategyName(d.getStrategyName());
      view.setFileSize(d.getFileSize());
      model.onSelect(view);
      if (!FileLogView.reentryGuard) {
        return;
      }
    }
    view.setDirectory(defaultDirectory);
    view.setStrategyName(defaultStrategy);
  }

  /**
   * The size comes back in bytes, as the view multiplies its megabyte spinner value by 1048576.
   */
  private ServiceDescriptor createDescriptor() {
    return new FileLogServiceDescriptor(view.getDirectory(), view.getStrategyName(), view.getFileSize());
  }

  private void validate() throws MissingDirectoryException {
    checkDirectory();
  }

  /**
   * Only a zero-length text fails; a directory of spaces passes, and the path is not checked on
   * disk.
   */
  private void checkDirectory() throws MissingDirectoryException {
    if (view.getDirectory().length() == 0) {
      throw new MissingDirectoryException(null);
    }
  }

  /**
   * Only strings shorter than two characters have their first character XORed with a fixed key;
   * longer ones are returned unchanged as a new char array.
   */
  private static char[] encodeChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= '\u0031';
    }
    return chars;
  }

  /**
   * XORs each character in place with a key picked by its position modulo 5, so the array passed
   * in is changed, and returns the interned result.
   */
  private static String decodeString(char[] chars) {
    int length = chars.length;
    char[] buffer = chars;

    for (int index = 0; length > index; ++index) {
      char[] target = buffer;
      int position = index;
      char current = buffer[index];
      byte key;
      switch (index % 5) {
        case 0:
          key = '4';
          break;
        case 1:
          key = '0';
          break;
        case 2:
          key = '$';
          break;
        case 3:
          key = 'u';
          break;
        default:
          key = '1';
      }

      target[position] = (char) (current ^ key);
    }

    return (new String(buffer)).intern();
  }
}
