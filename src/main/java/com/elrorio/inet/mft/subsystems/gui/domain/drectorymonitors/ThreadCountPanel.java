/*
 * A tab item offering a labelled integer spinner for a thread count, with OK and Cancel buttons.
 * The constructor builds the whole component tree once: a settings panel and a button panel inside
 * a BorderLayout, texts and mnemonics from a Resources bundle, and action listeners that are given
 * this panel. fireOk and fireCancel forward to the ThreadCountListener without a null check, so
 * setListener must be called before they can run. Callers read and write the value through
 * getThreadCount and setThreadCount.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ThreadCountPanel
  implements TabItem
{
  /**
   * Field initializers run before the constructor body, so resources and all components already
   * exist when initComponents uses them.
   */
  private final Resources resources = new Resources( strings[8] );
  private final JPanel panel = new JPanel();
  private final JLabel label = new JLabel();
  private final IntegerSpinner spinner = new IntegerSpinner( 10L, 100L, 1L );
  private final JButton okButton = new JButton();
  private final JButton cancelButton = new JButton();
  /**
   * Stays null until setListener, which rejects a null argument.
   */
  private ThreadCountListener listener;

  public ThreadCountPanel()
  {
    initComponents();
  }

  public String getTitle()
  {
    return resources.getString( strings[14] );
  }

  /**
   * Returns the panel already built in the constructor, so each call hands back the same instance.
   */
  public JComponent initialize()
  {
    return panel;
  }

  public void setListener(ThreadCountListener listener)
  {
    Parameters.assertNotNull( listener );
    this.listener = listener;
  }

  public int getThreadCount()
  {
    return spinner.getIntValue();
  }

  public void setThreadCount(int threadCount)
  {
    spinner.setIntValue( threadCount );
  }

  protected void fireOk()
  {
    listener.onOk( this );
  }

  protected void fireCancel()
  {
    listener.onCancel( this );
  }

  private void initComponents()
  {
    // Layout comes first, then texts, then listeners, so the components are placed before they get
    // their labels and handlers.
    buildLayout();
    setTexts();
    addListeners();
  }

  private void buildLayout()
  {
    panel.setLayout( new BorderLayout( 0, 0 ) );
    panel.add( createSettingsPanel(), strings[10] );
    panel.add( createButtonPanel(), strings[9] );
  }

  private void setTexts()
  {
    label.setText( resources.getString( strings[0] ) );
    okButton.setText( resources.getString( strings[2] ) );
    okButton.setMnemonic( resources.getChar( strings[4] ) );
    cancelButton.setText( resources.getString( strings[3] ) );
    cancelButton.setMnemonic( resources.getChar( strings[1] ) );
    // Called after both texts are set, because the buttons' preferred widths depend on their
    // labels.
    UITools.makeSameWidth( okButton, cancelButton );
  }

  private void addListeners()
  {
    okButton.addActionListener( new OkButtonListener( this ) );
    cancelButton.addActionListener( new CancelButtonListener( this ) );
  }

  private JComponent createSettingsPanel()
  {
    // A new local panel that shadows the panel field; the shared label and spinner are added to
    // it, the spinner with its own constraint.
    JPanel panel = new JPanel( new MigLayout( strings[6], strings[13], strings[11] ) );
    panel.add( label );
    panel.add( spinner, strings[12] );
    panel.setBorder( UITools.createDataBorder() );
    return panel;
  }

  private JPanel createButtonPanel()
  {
    // Reuses the settings panel's layout constraint string, with its own column constraints and
    // empty row constraints.
    JPanel panel = new JPanel( new MigLayout( strings[6], strings[7], "" ) );
    panel.add( okButton, strings[5] );
    panel.add( cancelButton );
    panel.setBorder( UITools.createRecommendedBorder() );
    return panel;
  }

  // Reverses the XOR obfuscation of the string constants.
  private static String decodeString(char[] encoded) {
    char[] clear = encoded;
    int salt = encoded.length;
    for(int pos = 0; salt > pos; pos++) {
            int bitMask;
            switch ((pos % 5)) {
            case 0: bitMask = 108; break;
            case 1: bitMask = 88; break;
            case 2: bitMask = 79; break;
            case 3: bitMask = 30; break;
            default: bitMask = 28;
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
      result[ 0 ] = (char) (curChar ^ 0x1C );
    }
    return result;
  }
  private static final String[] strings = {
    decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) )
  };
}
