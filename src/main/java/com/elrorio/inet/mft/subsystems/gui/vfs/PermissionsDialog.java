/*
 * Wraps a modal Swing dialog with ten option checkboxes placed between a header and a pair of OK
 * and cancel buttons. The constructor creates the components and runs init, which builds the
 * content pane, sets localized texts and mnemonics, then attaches window, button and Enter/Escape
 * handlers. Callers preset the boxes with the setOption methods or selectAll, then call show with
 * a PermissionsListener. confirm hands this dialog to onPermissionsApplied and cancel hands it to
 * onPermissionsCancelled, and the listener reads the boxes back through the getOption methods. The
 * bundle name, resource keys and layout constraints all come from the static strings table.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class PermissionsDialog extends Object
{

	/**
	 * initDialog applies this as a fixed size rather than packing, so all ten options and both
	 * buttons must fit in 400 by 350 pixels.
	 */
	private static final Dimension DIALOG_SIZE = new Dimension( 400, 350 );

	/**
	 * I18N
	 */
	private final Resources resources = new Resources( PermissionsDialog.strings[ 27 ] );

	/**
	 * the dialog we're wrapping.
	 */
	private final JDialog dialog;

	/**
	 * labels
	 */
	private final JLabel headerLabel;

	/**
	 * option checkboxes
	 */
	private final JCheckBox optionOne;
	private final JCheckBox optionTwo;
	private final JCheckBox optionThree;
	private final JCheckBox optionFour;
	private final JCheckBox optionFive;
	private final JCheckBox optionSix;
	private final JCheckBox optionSeven;
	private final JCheckBox optionEight;
	private final JCheckBox optionNine;
	private final JCheckBox optionTen;

	/**
	 * buttons
	 */
	private final JButton okButton;
	private final JButton cancelButton;

	/**
	 * listener to notify of what we're doin'
	 */
	private PermissionsListener listener;

	public PermissionsDialog( final Component parent )
	{
		super();

		// Every component exists before init runs, because init and the panel builders read these
		// fields.
		dialog = UITools.createDialog( parent );
		headerLabel = new JLabel();
		optionOne = new JCheckBox();
		optionTwo = new JCheckBox();
		optionThree = new JCheckBox();
		optionFour = new JCheckBox();
		optionFive = new JCheckBox();
		optionSix = new JCheckBox();
		optionSeven = new JCheckBox();
		optionEight = new JCheckBox();
		optionNine = new JCheckBox();
		optionTen = new JCheckBox();
		okButton = new JButton();
		cancelButton = new JButton();

		init();
	}

	public JDialog getDialog()
	{
		return dialog;
	}

	public void show( final PermissionsListener listener )
	{
		// verify params
		Parameters.assertNotNull( listener );

		// Stored before setVisible because the dialog is modal: setVisible(true) blocks until the
		// dialog is hidden, and confirm and cancel reach the listener during that call.
		this.listener = listener;

		dialog.setLocationRelativeTo( dialog.getParent() );
		dialog.setVisible( true );
	}

	public void close()
	{
		// Lets a blocking show call return; the close button alone does not do this, because the
		// close operation is DO_NOTHING_ON_CLOSE.
		dialog.dispose();
	}

	public boolean getOptionOne()
	{
		return optionOne.isSelected();
	}

	public void setOptionOne( final boolean selected )
	{
		optionOne.setSelected( selected );
	}

	public boolean getOptionTwo()
	{
		return optionTwo.isSelected();
	}

	public void setOptionTwo( final boolean selected )
	{
		optionTwo.setSelected( selected );
	}

	/**
	 * Each getter and setter reads or writes only its own checkbox. The pairs are declared out of
	 * numeric order (Four before Three, Ten before Nine), so find them by name, not by position.
	 */
	public boolean getOptionFour()
	{
		return optionFour.isSelected();
	}

	public void setOptionFour( final boolean selected )
	{
		optionFour.setSelected( selected );
	}

	public boolean getOptionThree()
	{
		return optionThree.isSelected();
	}

	public void setOptionThree( final boolean selected )
	{
		optionThree.setSelected( selected );
	}

	public boolean getOptionFive()
	{
		return optionFive.isSelected();
	}

	public void setOptionFive( final boolean selected )
	{
		optionFive.setSelected( selected );
	}

	public boolean getOptionSix()
	{
		return optionSix.isSelected();
	}

	public void setOptionSix( final boolean selected )
	{
		optionSix.setSelected( selected );
	}

	public boolean getOptionSeven()
	{
		return optionSeven.isSelected();
	}

	public void setOptionSeven( final boolean selected )
	{
		optionSeven.setSelected( selected );
	}

	public boolean getOptionEight()
	{
		return optionEight.isSelected();
	}

	public void setOptionEight( final boolean selected )
	{
		optionEight.setSelected( selected );
	}

	public boolean getOptionTen()
	{
		return optionTen.isSelected();
	}

	public void setOptionTen( final boolean selected )
	{
		optionTen.setSelected( selected );
	}

	public boolean getOptionNine()
	{
		return optionNine.isSelected();
	}

	public void setOptionNine( final boolean selected )
	{
		optionNine.setSelected( selected );
	}

	public void selectAll()
	{
		// Selects all ten boxes; the order of the calls does not matter, because each box is set
		// independently.
		optionOne.setSelected( true );
		optionTwo.setSelected( true );
		optionThree.setSelected( true );
		optionFour.setSelected( true );
		optionFive.setSelected( true );
		optionSix.setSelected( true );
		optionEight.setSelected( true );
		optionSeven.setSelected( true );
		optionTen.setSelected( true );
		optionNine.setSelected( true );
	}

	protected void confirm()
	{
		// Requires an earlier call to show, because listener is assigned only there.
		listener.onPermissionsApplied(this);
	}

	protected void cancel()
	{
		listener.onPermissionsCancelled(this);
	}

	private void init()
	{
		// initDialog runs before initListeners so that initStrokes binds Enter and Escape on the
		// content pane initDialog installed, rather than on a pane that later gets replaced.
		initDialog();
		initText();
		initListeners();
	}

	private void initDialog() {
		dialog.setContentPane( createContentPane() );
		// The close button does not hide the dialog by itself; the reaction comes from window
		// listeners such as the PermissionsDialogCloseListener added in initListeners.
		dialog.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
		// The dialog is modal, so show blocks its caller until the dialog is hidden or disposed.
		dialog.setModal(true);
		dialog.setSize( DIALOG_SIZE );
	}

	private void initText()
	{
		dialog.setTitle( resources.getString( strings[ 17 ] ) );

		headerLabel.setText( resources.getString( strings[ 18 ] ) );

		// The option keys do not follow field order: optionOne reads strings[16], optionTwo reads
		// strings[20] and optionTen reads strings[11]. To relabel a box, change its index here.
		optionOne.setText( resources.getString( strings[ 16 ] ) );
		optionTwo.setText( resources.getString( strings[ 20 ] ) );
		optionThree.setText( resources.getString( strings[ 25 ] ) );
		optionFour.setText( resources.getString( strings[ 13 ] ) );
		optionFive.setText( resources.getString( strings[ 23 ] ) );
		optionSix.setText( resources.getString( strings[ 19 ] ) );
		optionSeven.setText( resources.getString( strings[ 15 ] ) );
		optionEight.setText( resources.getString( strings[ 24 ] ) );
		optionNine.setText( resources.getString( strings[ 26 ] ) );
		optionTen.setText( resources.getString( strings[ 11 ] ) );

		okButton.setText( resources.getString( strings[ 21 ] ) );
		okButton.setMnemonic( resources.getChar( strings[ 14 ] ) );
		cancelButton.setText( resources.getString( strings[ 12 ] ) );
		cancelButton.setMnemonic( resources.getChar( strings[ 22 ] ) );

		UITools.makeSameWidth( okButton, cancelButton );
	}

	private void initListeners()
	{
		dialog.addWindowListener( new PermissionsDialogCloseListener( this ) );
		okButton.addActionListener( new PermissionsOkListener( this ) );
		// OK goes through PermissionsOkListener, which calls confirm; cancel goes through
		// PermissionsActionListener.
		cancelButton.addActionListener( new PermissionsActionListener( this ) );

		initStrokes();
	}

	/**
	 * panel creation methods
	 */
	private JComponent createContentPane()
	{
		final JPanel contentPane = new JPanel( new BorderLayout( 0, 0 ) );

		// The header, options and button panels go into the BorderLayout regions named by
		// strings[3], strings[2] and strings[4].
		contentPane.add( createHeaderPanel(), strings[ 3 ] );
		contentPane.add( createOptionsPanel(), strings[ 2 ] );
		contentPane.add( createButtonPanel(), strings[ 4 ] );

		return contentPane;
	}

	private JPanel createHeaderPanel()
	{
		final JPanel headerPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 12, 12 ) );
		headerPanel.setBackground( Color.WHITE );
		headerPanel.add( headerLabel );
		headerPanel.setBorder( new ButtomEtchedBorder() );

		return headerPanel;
	}

	private JPanel createOptionsPanel()
	{
		// The layout, column and row constraints come from strings[6], strings[10] and strings[8];
		// strings[6] is also the button panel's layout constraint.
		final JPanel optionsPanel = new JPanel( new MigLayout( strings[ 6 ],
																													 strings[ 10 ],
																													 strings[ 8 ] ) );

		// MigLayout places the boxes in the order they are added, not by field name: Eight, One,
		// Ten, Two, Five, Three, Seven, Four, Nine, Six. The second box of each of the first four
		// pairs carries strings[9], and moving any add call shifts the layout.
		optionsPanel.add( optionEight );
		optionsPanel.add( optionOne, strings[ 9 ] );
		optionsPanel.add( optionTen );
		optionsPanel.add( optionTwo, strings[ 9 ] );
		optionsPanel.add( optionFive );
		optionsPanel.add( optionThree, strings[ 9 ] );
		optionsPanel.add( optionSeven );
		optionsPanel.add( optionFour, strings[ 9 ] );
		// Nine and Six are added with no cell constraint, unlike One, Two, Three and Four.
		optionsPanel.add( optionNine );
		optionsPanel.add( optionSix );
		optionsPanel.setBorder( UITools.createDataBorder() );

		return optionsPanel;
	}

	private JPanel createButtonPanel()
	{
		final JPanel buttonPanel = new JPanel( new MigLayout( strings[ 6 ],
																													strings[ 5 ],
																													"" ) );
		// Only OK gets a cell constraint (strings[7]), and the row constraints are empty.
		buttonPanel.add( okButton, strings[ 7 ] );
		buttonPanel.add( cancelButton );
		buttonPanel.setBorder( UITools.createRecommendedBorder() );

		return buttonPanel;
	}

	/**
	 * keystrokes
	 */
	private void initStrokes()
	{
		// Binds Enter and Escape on the content pane, under action keys strings[0] and strings[1],
		// to the two buttons' actions.
		UITools.setupStroke( (JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[ 0 ], okButton.getAction() );
		UITools.setupStroke( (JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[ 1 ], cancelButton.getAction() );
	}
	
	/**
	 * Feeds the static strings table, which class initialization fills before any constructor
	 * runs, so the instance field resources can read entry 27. A one-character input has its only
	 * char XORed with 67; longer inputs come back as an unchanged char array.
	 */
	private static char[] xorChars(final String s)
	{
		char[] cs = s.toCharArray();
		if (cs.length < 2)
			cs[0] ^= 67;
	
		return cs;
	}
	
	private static String decryptString( final char[] cs)
	{
	
		int len = cs.length;
		for( int i = 0; i < len; i++ )
		{
			// Each char is XORed in place with a key picked by index mod 5 from 126, 77, 54, 66
			// and 67. For example, index 8 gives 8 % 5 = 3, so the key is 66.
			cs[i] ^= ( i % 5 == 0 ? 126 :
							   i % 5 == 1 ? 77 :
							   i % 5 == 2 ? 54 :
							   i % 5 == 3 ? 66 : 67 );
		}
		// Interning makes equal results share one String instance.
		return new String(cs).intern();
	}

	/**
	 * constants
	 */
	private static final String[] strings = new String[] {
			decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
			decryptString(xorChars("")), decryptString(xorChars("")),
			decryptString(xorChars("")), decryptString(xorChars("")),
			decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")) };
}
