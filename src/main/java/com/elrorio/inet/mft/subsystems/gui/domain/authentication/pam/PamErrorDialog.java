/*
 * Shows a modal information message, owned by the given component, whose title and text come from
 * a resource bundle. It then tells the supplied AuthenticationActions the message is done by
 * calling onDispose. The bundle name and keys come from a static string table built at class load.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.pam;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class PamErrorDialog {

  private final Component owner;
  private final Resources resources;

  public PamErrorDialog(Component parent) {
    this.owner = parent;
    resources = new Resources(strings[0]);
  }

  /**
   * showMessageDialog blocks until the user dismisses it, so onDispose runs only afterwards.
   */
  public void reportError(AuthenticationActions actions) {
    JOptionPane.showMessageDialog(owner, resources.getString(strings[1]), resources.getString(strings[2]), JOptionPane.INFORMATION_MESSAGE);
    actions.onDispose();
  }

  private static final String[] strings = new String[]{xorDecode(xorToChars("")),
      xorDecode(xorToChars("")),
      xorDecode(xorToChars(""))};

  // decodes the obfuscated string table
  private static char[] xorToChars( String input ) {
    char[] result = input.toCharArray();
    if( result.length < 2 ) result[ 0 ] ^= 0x29;
    return result;
  }

  /**
   * XORs each character with a key chosen by index modulo 5 and interns the result.
   */
  private static String xorDecode( char[] cc ) {
    for( int i = 0, n = cc.length; i < n; i++ ) {
      switch( i % 5 ) {
      case 0: cc[ i ] ^= 0x69; break;
      case 1: cc[ i ] ^= 0x6d; break;
      case 2: cc[ i ] ^= 0x58; break;
      case 3: cc[ i ] ^= 0x50; break;
      default: cc[ i ] ^= 0x29; break;
      }
    }
    return new String( cc ).intern();
  }

}
