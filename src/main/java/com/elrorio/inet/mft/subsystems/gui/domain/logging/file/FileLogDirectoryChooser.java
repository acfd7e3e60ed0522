/*
 * Shows the Swing dialogs for the file log settings: a chooser that accepts only directories and
 * an error message box, both reporting back through FileLogDialogHandler. All texts come from a
 * Resources bundle whose name and keys are held in resourceKeys. The last approved directory is
 * kept so the next chooser opens there. chooseDirectory also reads and may flip the static
 * FileLogView.reentryGuard, depending on AbstractEvent.breakRequested.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging.file;

import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FileLogDirectoryChooser {
  private final Component parent;
  private final Resources resources;
  private File selectedDirectory;

  /**
   * By index: 0 and 1 are the error message and title keys, 2 the chooser title key, and 3 the
   * bundle name.
   */
  private static final String[] resourceKeys = new String[] { decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")) };

  public FileLogDirectoryChooser(Component aParent) {
    parent = aParent;
    resources = new Resources(resourceKeys[3]);
  }

  /**
   * The message dialog is modal, so onErrorAcknowledged runs only after the user closes it.
   */
  public void reportError(FileLogDialogHandler aView) {
    JOptionPane.showMessageDialog(parent, resources.getString(resourceKeys[0]), resources.getString(resourceKeys[1]), JOptionPane.ERROR_MESSAGE);
    aView.onErrorAcknowledged();
  }

  /**
   * The guard is read once on entry. On approval the path is stored and passed on, and
   * onDirectorySelected follows only when the guard was set. On cancel or close,
   * onDirectorySelected is always called. If breakRequested is nonzero afterwards, the guard is
   * set to the opposite of its entry value.
   */
  public void chooseDirectory(FileLogDialogHandler aView) {
    boolean guard = FileLogView.reentryGuard;
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(resources.getString(resourceKeys[2]));
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if (selectedDirectory != null) {
      chooser.setCurrentDirectory(selectedDirectory);
    }

    if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
      File selected = chooser.getSelectedFile();
      // Kept per chooser instance, so the next chooseDirectory call starts in this directory.
      selectedDirectory = selected;
      aView.setDirectory(selected.getAbsolutePath());
      if (guard) {
        aView.onDirectorySelected();
      }
    } else {
      aView.onDirectorySelected();
    }
    if (AbstractEvent.breakRequested != 0) {
      FileLogView.reentryGuard = !guard;
    }
  }

  private static char[] encodeChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 'y';
    }
    return chars;
  }

  /**
   * Same in-place XOR as the other classes, but with this class's own five-key cycle.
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
          key = 25;
          break;
        case 1:
          key = '%';
          break;
        case 2:
          key = 'u';
          break;
        case 3:
          key = 18;
          break;
        default:
          key = 'y';
      }

      target[position] = (char) (current ^ key);
    }

    return (new String(buffer)).intern();
  }
}
