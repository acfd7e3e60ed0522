/*
 * Lets the user pick a directory through a Swing file chooser limited to directories, or shows an
 * error message, and reports each outcome to a DirectoryChooserListener. The last approved
 * directory is kept in the instance, so a later chooseDirectory call on the same object opens
 * there. Dialog titles and messages are looked up in a Resources bundle created in the
 * constructor.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class DirectoryChooser
{
  private final Component parent;
  private final Resources resources;
  /**
   * Null until the first approved selection; it is updated on every approval and never cleared.
   */
  private File selectedDirectory;

  public DirectoryChooser(Component parent)
  {
    this.parent = parent;
    resources = new Resources( strings[0] );
  }

  /**
   * Blocks on a modal error dialog and calls onError only after the user dismisses it.
   */
  public void showError(DirectoryChooserListener listener)
  {
    JOptionPane.showMessageDialog(
      parent, resources.getString( strings[3] ),
      resources.getString( strings[2] ), JOptionPane.ERROR_MESSAGE );
    listener.onError();
  }

  public void chooseDirectory(DirectoryChooserListener listener)
  {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle( resources.getString( strings[1] ) );
    chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
    // On the first call the chooser keeps its default starting directory.
    if( selectedDirectory != null ) {
      chooser.setCurrentDirectory( selectedDirectory );
    }
    int response = chooser.showOpenDialog( parent );
    // Cancel, closing the dialog and a chooser error all go to onCancelled; only approval reaches
    // onSelected, which gets the absolute path.
    if( response == JFileChooser.APPROVE_OPTION ) {
      selectedDirectory = chooser.getSelectedFile();
      listener.onSelected( selectedDirectory.getAbsolutePath() );
    } else {
      listener.onCancelled();
    }
  }

  // Reverses the XOR obfuscation of the string constants.
  private static String decodeString(char[] encoded) {
    char[] clear = encoded;
    int salt = encoded.length;
    for(int pos = 0; salt > pos; pos++) {
            int bitMask;
            switch ((pos % 5)) {
            case 0: bitMask = 126; break;
            case 1: bitMask = 92; break;
            case 2: bitMask = 79; break;
            case 3: bitMask = 87; break;
            default: bitMask = 54;
            }
            char ch = clear[pos];
            clear[pos] = (char)(ch ^ bitMask);
    }
    return new String(clear).intern();
  }
  private static char[] toXorChars( String str ) {
    char[] result = str.toCharArray();
    if( result.length < 2 ) {
      char curChar = result[ 0 ];
      result[ 0 ] = (char) (curChar ^ 0x36 );
    }
    return result;
  }
  private static final String[] strings = {
    decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) )
  };
}
