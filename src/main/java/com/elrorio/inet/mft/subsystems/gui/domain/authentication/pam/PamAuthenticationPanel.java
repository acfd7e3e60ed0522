/*
 * Swing tab holding PAM settings: a debug checkbox, an account-template checkbox paired with a
 * combo, and a browse button, laid out as a scroll pane above a button row. It keeps no settings
 * outside its widgets; the controller pushes values in through the setters and reads them back
 * through the getters. User actions go to an AuthenticationEventListener: activation submits,
 * deactivation refreshes, and the button calls onApply. Each of these dereferences the listener
 * unguarded, so setListener must run first. Labels, resource keys and layout constraints come from
 * a static string table built when the class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.pam;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainTab;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class PamAuthenticationPanel implements DomainTab {

  private final Resources resources;
  private final JPanel panel;
  private final JCheckBox debugCheckBox;
  private final JCheckBox accountTemplateCheckBox;
  private final JComboBox accountTemplateCombo;
  private final JButton browseButton;
  /**
   * Null until setListener runs.
   */
  private AuthenticationEventListener listener;

  /**
   * The widgets are created before initComponents because layout, text and listener wiring all
   * reference these fields.
   */
  public PamAuthenticationPanel() {
    boolean currentFlag = flag;
    resources = new Resources(strings[3]);
    panel = new JPanel();
    debugCheckBox = new JCheckBox();
    accountTemplateCheckBox = new JCheckBox();
    accountTemplateCombo = new JComboBox<>();
    browseButton = new JButton();
    initComponents();
    if (currentFlag) {
      int state = AbstractEvent.state;
      state++;
      AbstractEvent.state = state;
    }
  }

  public void setListener(AuthenticationEventListener listener) {
    Parameters.assertNotNull(listener);
    this.listener = listener;
  }

  public String getTitle() {
    return strings[6];
  }

  public String getDescription() {
    return resources.getString(strings[7]);
  }

  public JComponent getComponent() {
    return panel;
  }

  /**
   * Activation submits the on-screen settings; deactivation makes the controller repopulate the
   * panel from its stored descriptor.
   */
  public void activate() {
    listener.submit();
  }

  public void deactivate() {
    listener.refreshView();
  }

  public boolean isDebugEnabled() {
    return debugCheckBox.isSelected();
  }

  public void setDebugEnabled(boolean selected) {
    debugCheckBox.setSelected(selected);
  }

  /**
   * The template checkbox is disabled when the collection is empty and is unticked in every case,
   * so a caller wanting a selection must call setAccountTemplate afterwards. Example: an empty
   * list leaves the checkbox disabled and unticked, and getAccountTemplate then returns null.
   */
  public void setAccountTemplates(Collection<String> accountTemplates) {
    boolean currentFlag = flag;
    accountTemplateCombo.removeAllItems();
    for (String accountTemplate : accountTemplates) {
      accountTemplateCombo.addItem(accountTemplate);
      if (currentFlag) {
        break;
      }
    }
    accountTemplateCheckBox.setEnabled(!accountTemplates.isEmpty());
    accountTemplateCheckBox.setSelected(false);
  }

  /**
   * Example: checkbox ticked with the combo on "a" returns "a"; unticked returns null whatever the
   * combo shows.
   */
  public String getAccountTemplate() {
    return accountTemplateCheckBox.isSelected() ? (String) accountTemplateCombo.getSelectedItem() : null;
  }

  /**
   * A non-editable JComboBox ignores setSelectedItem for a value not in its list, so the equality
   * check ticks the box only when the name is present. Example: templates [a, b] and name "c"
   * leave the selection unchanged and the box unticked. A null name always clears the box.
   */
  public void setAccountTemplate(String templateName) {
    if (templateName != null) {
      accountTemplateCombo.setSelectedItem(templateName);
      accountTemplateCheckBox.setSelected(templateName.equals(accountTemplateCombo.getSelectedItem()));
      if (!flag) {
        return;
      }
    }
    accountTemplateCheckBox.setSelected(false);
  }

  /**
   * Invoked through the BrowseButtonListener registered in initListeners.
   */
  protected void fireBrowse() {
    listener.onApply();
  }

  private void initComponents() {
    layoutPanel();
    initText();
    initListeners();
  }

  private void layoutPanel() {
    // BorderLayout with a 12-pixel vertical gap between the template area and the button row.
    panel.setLayout(new BorderLayout(0, 12));

    panel.add(new JScrollPane(createAccountTemplatePanel()), strings[4]);
    panel.add(createButtonPanel(), strings[5]);
  }

  private void initText() {
    debugCheckBox.setText(resources.getString(strings[16]));
    accountTemplateCheckBox.setText(resources.getString(strings[13]));
    browseButton.setText(resources.getString(strings[15]));
    browseButton.setMnemonic(resources.getChar(strings[14]));
  }

  private void initListeners() {
    Enabler.bind(accountTemplateCheckBox, accountTemplateCombo);
    browseButton.addActionListener(new BrowseButtonListener(this));
  }

  private JPanel createAccountTemplatePanel() {
    JPanel panel = new JPanel(new MigLayout(strings[1], strings[10], strings[11]));
    panel.add(debugCheckBox, strings[9]);
    panel.add(accountTemplateCheckBox, strings[12]);
    panel.add(accountTemplateCombo, strings[8]);
    panel.setBorder(UITools.createRecommendedBorder());
    return panel;
  }

  private JPanel createButtonPanel() {
    JPanel panel = new JPanel(new MigLayout(strings[1], strings[2], ""));
    panel.add(browseButton, strings[0]);
    return panel;
  }

  /**
   * Filled once at class load; the methods above refer to entries only by index.
   */
  private static final String[] strings = new String[]{xorDecode(xorToChars("")),
      xorDecode(xorToChars("")),
      xorDecode(xorToChars("")),
      xorDecode(xorToChars("")), xorDecode(xorToChars("")),
      xorDecode(xorToChars("")), xorDecode(xorToChars("")),
      xorDecode(xorToChars("")),
      xorDecode(xorToChars("")), xorDecode(xorToChars("")),
      xorDecode(xorToChars("")), xorDecode(xorToChars("")),
      xorDecode(xorToChars("")),
      xorDecode(xorToChars("")),
      xorDecode(xorToChars("")),
      xorDecode(xorToChars("")),
      xorDecode(xorToChars(""))};

  // decodes the obfuscated string table
  private static char[] xorToChars( String input ) {
    char[] result = input.toCharArray();
    if( result.length < 2 ) result[ 0 ] ^= 9;
    return result;
  }

  /**
   * XORs each character in place with one of five keys picked by its index modulo 5, then returns
   * the interned string.
   */
  private static String xorDecode( char[] cc ) {
    for( int i = 0, n = cc.length; i < n; i++ ) {
      switch( i % 5 ) {
      case 0: cc[ i ] ^= 0x21; break;
      case 1: cc[ i ] ^= 0x76; break;
      case 2: cc[ i ] ^= 0x37; break;
      case 3: cc[ i ] ^= 0x30; break;
      default: cc[ i ] ^= 9; break;
      }
    }
    return new String( cc ).intern();
  }

  /**
   * Public mutable static; read by this panel's constructor and setters and written by the
   * controller's constructor.
   */
  public static boolean flag;

}
