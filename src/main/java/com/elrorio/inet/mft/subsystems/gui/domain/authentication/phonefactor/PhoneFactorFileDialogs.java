/*
 * Swing dialogs for PhoneFactor setup: an error message box and a directory chooser for the
 * license folder. The chooser remembers the last approved directory in this instance and starts
 * there on the next browse, so reusing one instance keeps the location between browses. Results go
 * back through PhoneFactorEventListener: setLicenseDirectory on approval, onDiscard on cancel, and
 * onError after the error box closes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.phonefactor;

import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class PhoneFactorFileDialogs {

  private final Component owner;
  private final Resources resources;
  /**
   * Null until the first approved choice; afterwards it is the chooser's starting directory.
   */
  private File selectedDirectory;

  public PhoneFactorFileDialogs(Component parent) {
    this.owner = parent;
    resources = new Resources(strings[1]);
  }

  /**
   * The message box blocks until dismissed, and only then is onError called.
   */
  public void reportError(PhoneFactorEventListener view) {
    JOptionPane.showMessageDialog(owner, resources.getString(strings[3]), resources.getString(strings[2]), JOptionPane.ERROR_MESSAGE);
    view.onError();
  }

  /**
   * Only directories can be chosen. On approval the File is kept and its absolute path is sent to
   * the listener; on cancel or close the listener gets onDiscard and the remembered directory
   * stays as it was.
   */
  public void chooseLicenseDirectory(PhoneFactorEventListener view) {
    int state = PhoneFactorView.state;
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setDialogTitle(resources.getString(strings[0]));
    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

    if (selectedDirectory != null) {
      fileChooser.setCurrentDirectory(selectedDirectory);
    }

    if (fileChooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
      selectedDirectory = fileChooser.getSelectedFile();
      view.setLicenseDirectory(selectedDirectory.getAbsolutePath());
      if (state != 0) {
        view.onDiscard();
      }
    } else {
      view.onDiscard();
    }
    // advances the shared view state while the event state is set
    if (AbstractEvent.state != 0) {
      state++;
      PhoneFactorView.state = state;
    }
  }

  /**
   * Resource bundle name, chooser title and error message keys, built once at class load and
   * referred to by index.
   */
  private static final String[] strings = new String[]{xorDecode(xorToChars("")),
      xorDecode(xorToChars("")),
      xorDecode(xorToChars("")),
      xorDecode(xorToChars(""))
  };

  // decodes the obfuscated string table
  private static char[] xorToChars( String input ) {
    char[] result = input.toCharArray();
    if( result.length < 2 ) result[ 0 ] ^= 0x76;
    return result;
  }

  /**
   * XORs each character with a key chosen by index modulo 5 and interns the result.
   */
  private static String xorDecode( char[] cc ) {
    for( int i = 0, n = cc.length; i < n; i++ ) {
      switch( i % 5 ) {
      case 0: cc[ i ] ^= 0x0b; break;
      case 1: cc[ i ] ^= 0x03; break;
      case 2: cc[ i ] ^= 0x3f; break;
      case 3: cc[ i ] ^= 0x6c; break;
      default: cc[ i ] ^= 0x76; break;
      }
    }
    return new String( cc ).intern();
  }

}
