/*
 * Wraps a modal Swing dialog in which the user picks a name and a DataLossPrevention.Access value
 * from two combo boxes and ticks an enabled checkbox. The constructor creates every component and
 * runs init, which sets the access renderer, builds header, data and button panels, loads
 * localized texts and mnemonics, and attaches window, button and Enter/Escape handlers. Callers
 * fill and preselect the combos through the setters, then call show with a DirectoryListener.
 * confirm hands this dialog to onEditSave and cancel hands it to onEditCancel, and the listener
 * can read the choices back through the getters.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.DataLossPrevention;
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
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Basic dialog to specify a DLP access
 */
public class DlpAccessDialog extends Object
{

	/**
	 * initDialog applies this as a fixed size instead of packing, so the header, data rows and
	 * buttons must fit in 400 by 280 pixels.
	 */
	private static final Dimension DIALOG_SIZE = new Dimension(400, 280);

	/**
	 * I18N
	 */
	final Resources resources = new Resources( DlpAccessDialog.strings[ 19 ] );

	/**
	 * the dialog we're wrapping.
	 */
	private final JDialog dialog;

	/**
	 * labels and combo boxes
	 */
	private final JLabel headerLabel;
	private final JLabel nameLabel;
	private final JComboBox nameCombo;
	private final JLabel accessLabel;
	/**
	 * Holds DataLossPrevention.Access items, drawn by the TreeListCellRenderer set in
	 * initRenderer; getSelectedAccess casts the selection back to Access.
	 */
	private final JComboBox accessCombo;

	/**
	 * checkboxes
	 */
	private final JCheckBox enabledBox;

	/**
	 * buttons
	 */
	private final JButton okButton;
	private final JButton cancelButton;

	/**
	 * listener to notify of what we're doin'
	 */
	private DirectoryListener listener;



	public DlpAccessDialog( final Component parent )
	{
		super();

		// Every component is created before init runs, because init and the panel builders read
		// these fields.
		dialog = UITools.createDialog( parent );
		headerLabel = new JLabel();
		nameLabel = new JLabel();
		nameCombo = new JComboBox();
		accessLabel = new JLabel();
		accessCombo = new JComboBox();
		enabledBox = new JCheckBox();
		okButton = new JButton();
		cancelButton = new JButton();

		init();
	}

	public JDialog getDialog()
	{
		return dialog;
	}

	public void show( final DirectoryListener listener )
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
		// Hiding the window lets a blocking show call return; the close button does not do this
		// alone, since the close operation is DO_NOTHING_ON_CLOSE.
		dialog.dispose();
	}

	public void setNames( final Collection<String> names )
	{
		final boolean fastPath = VirtualFileListPanel.fastPath;
		// Clears the combo, then adds items in the collection's iteration order, so an empty
		// collection leaves it empty. With VirtualFileListPanel.fastPath true the loop returns
		// after the first item, so at most one name is added.
		nameCombo.removeAllItems();
		for( final String item : names )
		{
			nameCombo.addItem( item );
			
			// one shot
			if (fastPath)
			{
				return;
			}
		}
	}

	public String getSelectedName()
	{
		return (String) nameCombo.getSelectedItem();
	}

	public void setSelectedName( final String name )
	{
		// The combo is not editable, so a name that is not among its items leaves the selection
		// unchanged; call setNames first.
		nameCombo.setSelectedItem( name );
	}

	public void setAccesses( final DataLossPrevention.Access[] accesses )
	{
		// Follows the same fastPath rule as setNames: with the flag true only the first access is
		// added, and an empty array leaves the combo empty.
		final boolean fastPath = VirtualFileListPanel.fastPath;
		// reset
		accessCombo.removeAllItems();

		for( final DataLossPrevention.Access access : accesses )
		{
			accessCombo.addItem( access );
			
			// one shot
			if (fastPath)
			{
				return;
			}
		}
	}

	public DataLossPrevention.Access getSelectedAccess()
	{
		return (DataLossPrevention.Access) accessCombo.getSelectedItem();
	}

	public void setSelectedAccess( final DataLossPrevention.Access access )
	{
		accessCombo.setSelectedItem( access );
	}

	public boolean isEnabledSelected()
	{
		return enabledBox.isSelected();
	}

	public void setEnabledSelected( final boolean enabled )
	{
		enabledBox.setSelected( enabled );
	}
	
	public void selectEnabled()
	{
		enabledBox.setSelected( true );
	}

	protected void confirm()
	{
		// Requires an earlier call to show, because that is the only place listener is assigned.
		listener.onEditSave(this);
	}

	protected void cancel()
	{
		listener.onEditCancel(this);
	}

	private void init()
	{
		// initDialog must run before initListeners. initStrokes binds keys on
		// dialog.getContentPane(), which is the pane initDialog installs; if they were bound
		// earlier, they would sit on a pane that is then replaced.
		initRenderer();
		initDialog();
		initText();
		initListeners();
	}

	private void initRenderer() {
		accessCombo.setRenderer(new TreeListCellRenderer(this));
	}

	private void initDialog() {
		dialog.setContentPane( createContentPane() );
		// The window's close button does not hide the dialog by itself; the reaction comes from
		// window listeners such as the one added in initListeners.
		dialog.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
		dialog.setModal(true);
		dialog.setSize( DIALOG_SIZE );
	}

	private void initText() {
		dialog.setTitle( resources.getString( strings[ 6 ] ) );

		headerLabel.setText( resources.getString( strings[ 3 ] ) );

		nameLabel.setText( resources.getString( strings[ 8 ] ) );
		accessLabel.setText( resources.getString( strings[ 5 ] ) );
		enabledBox.setText( resources.getString( strings[ 2 ] ) );

		okButton.setText( resources.getString( strings[ 7 ] ) );
		okButton.setMnemonic( resources.getChar( strings[ 0 ] ) );
		cancelButton.setText( resources.getString( strings[ 4 ] ) );
		cancelButton.setMnemonic( resources.getChar( strings[ 1 ] ) );

		UITools.makeSameWidth( okButton, cancelButton );
	}

	private void initListeners() {

		dialog.addWindowListener( new DlpAccessDialogCloseListener( this ) );
		okButton.addActionListener( new DlpOkListener( this ) );
		// Cancel goes through DirectoryActionListener, while OK goes through DlpOkListener, which
		// calls confirm.
		cancelButton.addActionListener( new DirectoryActionListener( this ) );

		initStrokes();
	}

	/**
	 * panel creation methods
	 */
	private JComponent createContentPane()
	{
		final JPanel contentPane = new JPanel( new BorderLayout( 0, 0 ) );

		contentPane.add( createHeaderPanel(), strings[ 18 ] );
		contentPane.add( createDataPanel(), strings[ 16 ] );
		contentPane.add( createButtonPanel(), strings[ 17 ] );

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

	private JPanel createDataPanel()
	{
		// MigLayout reads its layout, column and row constraints, in that order, from strings[12],
		// strings[11] and strings[14].
		final JPanel dataPanel = new JPanel( new MigLayout( strings[ 12 ],
																													 strings[ 11 ],
																													 strings[ 14 ] ) );

		// Placement follows the order of these add calls and the cell constraint each one passes;
		// both labels share strings[15], so reordering the calls moves the fields.
		dataPanel.add( nameLabel, strings[ 15 ] );
		dataPanel.add( nameCombo, strings[ 10 ] );
		dataPanel.add( accessLabel, strings[ 15 ] );
		dataPanel.add( accessCombo, strings[ 13 ] );
		dataPanel.add( enabledBox, strings[ 9 ] );
		dataPanel.setBorder( UITools.createDataBorder() );

		return dataPanel;
	}

	private JPanel createButtonPanel()
	{
		final JPanel buttonPanel = new JPanel( new MigLayout( strings[ 12 ],
																													strings[ 21 ],
																													"" ) );
		// Only OK gets a cell constraint; cancel is added after it with MigLayout defaults.
		buttonPanel.add( okButton, strings[ 20 ] );
		buttonPanel.add( cancelButton );
		buttonPanel.setBorder( UITools.createRecommendedBorder() );

		return buttonPanel;
	}

	private void initStrokes()
	{
		// Enter and Escape are bound on the content pane, under action keys strings[23] and
		// strings[22], to the OK and cancel buttons' actions.
		UITools.setupStroke( (JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[ 23 ], okButton.getAction() );
		UITools.setupStroke( (JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[ 22 ], cancelButton.getAction() );
	}
	
	/**
	 * Feeds the static strings table, which class initialization fills before any constructor
	 * runs, so the instance field resources can already read entry 19. A one-character input has
	 * its only char XORed with 110; longer inputs come back as an unchanged char array.
	 */
	private static char[] xorChars(final String s)
	{
		char[] cs = s.toCharArray();
		if (cs.length < 2)
			cs[0] ^= 110;
	
		return cs;
	}
	
	private static String decryptString( final char[] cs)
	{

		int len = cs.length;
		// Each char is XORed in place with a key chosen by index mod 5 from 7, 15, 9, 43 and 110.
		// For example, index 7 gives 7 % 5 = 2, so the key is 9, and index 10 wraps back to key 7.
		for( int i = 0; i < len; i++ )
		{
			cs[i] ^= ( i % 5 == 0 ? 7 :
							   i % 5 == 1 ? 15 :
							   i % 5 == 2 ? 9 :
							   i % 5 == 3 ? 43 : 110 );
		}
		return new String(cs).intern();
	}

	/**
	 * constants
	 */
	private static final String[] strings = new String[] {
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
			decryptString(xorChars("")), decryptString(xorChars("")),
			decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
			decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
			decryptString(xorChars("")), decryptString(xorChars("")),
			decryptString(xorChars("")), decryptString(xorChars("")),
			decryptString(xorChars("")) };
}
