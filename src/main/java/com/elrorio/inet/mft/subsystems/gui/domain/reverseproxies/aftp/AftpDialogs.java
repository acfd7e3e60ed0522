/*
 * Shows the modal error messages and the file and directory choosers for the reverse-proxy form,
 * and reports every outcome back through a BrowseCallbacks object. Each error method blocks on a
 * JOptionPane and then calls onMessageDismissed. The two choosers share lastDirectory, so each
 * chooser opens where the previous approved selection was. All visible text comes from a Resources
 * bundle, looked up with keys from the messages table.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class AftpDialogs
{
  /**
   * Owner component for every dialog and chooser shown here.
   */
  private final Component parent;
  private final Resources resources;
  /**
   * Null until the first approved selection; both choosers read and write it.
   */
  private File lastDirectory;
  /**
   * Resource keys by position: entry 4 names the bundle, entry 1 is the title shared by all error
   * dialogs, entries 0, 3, 5 and 6 are the error texts, and entries 7 and 2 are the key-file and
   * directory chooser titles.
   */
  private static final String[] messages = {decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars(""))};
  
  public AftpDialogs(Component parent) {
    this.parent = parent;
    resources = new Resources(messages[4]);
  }
  
  /**
   * showMessageDialog is modal, so the callback runs only after the user closes the message.
   */
  public void showMissingNameError(BrowseCallbacks callbacks) {
    JOptionPane.showMessageDialog(parent, resources.getString(messages[5]), resources.getString(messages[1]), JOptionPane.ERROR_MESSAGE);
    

    callbacks.onMessageDismissed();
  }
  
  public void showDuplicateNameError(BrowseCallbacks callbacks, String name) {
    // The rejected name is passed as an argument, so the message text can include it.
    JOptionPane.showMessageDialog(parent, resources.getString(messages[3], name), resources.getString(messages[1]), JOptionPane.ERROR_MESSAGE);
    

    callbacks.onMessageDismissed();
  }
  
  public void showMissingUserError(BrowseCallbacks callbacks) {
    JOptionPane.showMessageDialog(parent, resources.getString(messages[6]), resources.getString(messages[1]), JOptionPane.ERROR_MESSAGE);
    

    callbacks.onMessageDismissed();
  }
  
  public void showInvalidPassphraseError(BrowseCallbacks callbacks) {
    JOptionPane.showMessageDialog(parent, resources
      .getString(messages[0]), resources.getString(messages[1]), JOptionPane.ERROR_MESSAGE);
    
    callbacks.onMessageDismissed();
  }
  
  /**
   * Only plain files can be chosen, and the absolute path of the chosen file goes to
   * onKeyFileSelected.
   */
  public void browseKeyFile(BrowseCallbacks callbacks) {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(resources.getString(messages[7]));
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    
    if (lastDirectory != null) {
      chooser.setCurrentDirectory(lastDirectory);
    }
    
    if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
      File selected = chooser.getSelectedFile();
      
      // The folder holding the file is remembered, so choosing /keys/id.pem makes the next chooser
      // open in /keys.
      lastDirectory = selected.getParentFile();
      
      callbacks.onKeyFileSelected(selected.getAbsolutePath());
      
      if (AftpReverseProxyDialog.controlFlag == 0) {
        return;
      }
    }
    // A cancelled or closed chooser reaches this call.
    callbacks.onFileChooserCancelled();
  }
  
  public void browseDirectory(BrowseCallbacks callbacks) {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(resources.getString(messages[2]));
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    
    if (lastDirectory != null) {
      chooser.setCurrentDirectory(lastDirectory);
    }
    
    if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
      File selected = chooser.getSelectedFile();
      
      // Here the chosen directory itself is remembered, not its parent, so the next chooser opens
      // inside it.
      lastDirectory = selected;
      
      callbacks.onDirectorySelected(selected.getAbsolutePath());
      
      if (AftpReverseProxyDialog.controlFlag == 0) {
        return;
      }
    }
    callbacks.onDirectoryChooserCancelled();
  }
  
  // First step of decoding an obfuscated string constant
  private static char[] decodeChars(String s)
  {
    char[] ca = s.toCharArray();
    
    if (ca.length < 2) {
      ca[0] = ((char)(ca[0] ^ 0x32));
    }
    
    return ca;
  }
  
  // Second step: XOR with a five-value repeating key
  private static String decodeString(char[] ca)
  {
    for (int i = 0; i < ca.length; i++) {
      // The XOR value is picked by index modulo 5, so indexes 2 and 7 use the same value.
      ca[i] = ((char)(ca[i] ^ (char)(i % 5 == 0 ? 74 : i % 5 == 1 ? 46 : i % 5 == 2 ? 34 : i % 5 == 3 ? 47 : 50)));
    }
    
    // Interning makes equal results share one String instance.
    return new String(ca).intern();
  }
}
