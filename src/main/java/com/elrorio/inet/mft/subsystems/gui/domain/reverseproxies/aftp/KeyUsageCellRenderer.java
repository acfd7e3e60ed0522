/*
 * Shows each entry of a Swing list as localized text. The entry's string form is appended to a
 * fixed key prefix and looked up in the owning dialog's resources, and the icon is cleared.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class KeyUsageCellRenderer
  extends DefaultListCellRenderer
{
  /**
   * Its resources supply the label text.
   */
  final AftpReverseProxyDialog dialog;
  /**
   * Shared prefix for every entry's resource key.
   */
  private static final String keyPrefix = decodeString(decodeChars(""));
  
  KeyUsageCellRenderer(AftpReverseProxyDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    
    label.setIcon(null);
    // For an entry whose string form is X, the key is keyPrefix followed by X; a null entry yields
    // the suffix "null".
    label.setText(dialog.resources.getString(keyPrefix + value));
    
    return label;
  }
  
  // First step of decoding an obfuscated string constant
  private static char[] decodeChars(String d)
  {
    char[] ca = d.toCharArray();
    
    if (ca.length < 2) {
      ca[0] = ((char)(ca[0] ^ 0x62));
    }
    
    return ca;
  }
  
  // Second step: XOR with a five-value repeating key
  private static String decodeString(char[] ca)
  {
    for (int i = 0; i < ca.length; i++) {
      // The XOR value is picked by index modulo 5, so indexes 1 and 6 use the same value.
      ca[i] = ((char)(ca[i] ^ (char)(i % 5 == 0 ? 56 : i % 5 == 1 ? 60 : i % 5 == 2 ? 121 : i % 5 == 3 ? 47 : 98)));
    }
    
    return new String(ca).intern();
  }
}
