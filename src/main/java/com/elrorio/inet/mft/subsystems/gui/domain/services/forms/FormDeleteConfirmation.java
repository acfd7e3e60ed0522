/*
 * Asks the user, through a modal yes/no dialog, whether a form should be deleted, and reports the
 * answer to a DeleteListener. The message comes from a resource bundle and is filled with the
 * form's name. Exactly one listener callback follows each confirmDelete call.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class FormDeleteConfirmation {

   private final Component parent;
   private final Resources resources;

   public FormDeleteConfirmation(Component parent) {
      this.parent = parent;
      resources = new Resources(RESOURCE);
   }

   public void confirmDelete(DeleteListener listener, Form form) {
      // Only an explicit Yes counts as confirmation. No, and closing the dialog without choosing
      // (CLOSED_OPTION), both lead to deleteCancelled.
      int answer = JOptionPane.showConfirmDialog(this.parent, resources.getString(MESSAGE, form.getName()), resources.getString(TITLE), JOptionPane.YES_NO_OPTION);
      if (answer == JOptionPane.YES_OPTION) {
         listener.deleteConfirmed(form);
      } else {
         listener.deleteCancelled();
      }
   }

   /**
    * STRINGS must be declared before the constants below that index into it, because static fields
    * are initialized in textual order.
    */
   private final static String STRINGS[] =
   {
      decode(""),
      decode(""),
      decode("")
   };
   private static final String RESOURCE = STRINGS[0];
   private static final String TITLE = STRINGS[1];
   private static final String MESSAGE = STRINGS[2];

   private final static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 116;
      return chars;
   }

   private final static String decode(String s) {
      char[] chars = toChars(s);
      int index = 0;
      for (int length = chars.length; index < length; index++)
         chars[index] ^= index % 5 != 0 ? index % 5 != 1 ? index % 5 != 2 ? index % 5 != 3 ? 116
               : 75 : 116 : 35 : 60;

      return (new String(chars)).intern();
   }
}
