/*
 * Provides the wizard page where a trigger expression is typed into a wrapped text area, with
 * eight command buttons and a help icon around it. The constructor builds every widget and then
 * runs setUp, which lays the widgets out, fills in their texts from a resource bundle and attaches
 * listeners. The action listeners call the protected onXAction methods. Each of those passes this
 * view to one ExpressionEditorController callback. The controller then reads or edits the
 * expression through setText, insertText, getText and getTextBeforeCaret. setListener must be
 * called before the user can press a button, because the callbacks use the listener without
 * checking it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

import net.miginfocom.swing.MigLayout;

import com.elrorio.inet.mft.subsystems.gui.domain.WizardPage;

public class ExpressionEditorView implements WizardPage
{

    /**
     * Holds the bundle name, the resource keys and the layout constraint strings, and use sites
     * refer to them only by index. Reordering the entries would silently change which key or
     * constraint each widget receives.
     */
    private static final String[] messages = {
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    };

    /**
     * Created once for the class from a classpath resource resolved relative to this class, and
     * shared by every instance as the help label's icon.
     */
    private static final Icon helpIcon = new ImageIcon(ExpressionEditorView.class.getResource(decodeString(toChars(""))), "");

    private final ClipboardMenuController clipboardController;
    private final Resources resources;

    private final JPanel panel;
    private final JLabel titleLabel;
    private final JLabel promptLabel;
    private final JLabel iconLabel;
    private final JTextArea textArea;
    private final JButton firstButton;
    private final JButton secondButton;
    private final JButton thirdButton;
    private final JButton fourthButton;
    private final JButton fifthButton;
    private final JButton sixthButton;
    private final JButton seventhButton;
    private final JButton eighthButton;

    /**
     * Stays null until setListener runs. Every onXAction method dereferences it directly, so
     * pressing a button before a controller is set throws a NullPointerException.
     */
    ExpressionEditorController listener;

    public static boolean flag;

    /**
     * Every widget is built eagerly here and wired in setUp, so the page is complete when the
     * constructor returns. The controller must not be null, because registerListeners binds it to
     * the text area.
     */
    public ExpressionEditorView(ClipboardMenuController contextMenuController)
    {
        boolean currentFlag = flag;
        Parameters.assertNotNull(contextMenuController);

        clipboardController = contextMenuController;

        // All label and button texts set in applyTexts are looked up in this bundle.
        resources = new Resources(messages[17]);

        panel = new JPanel();
        titleLabel = new JLabel();
        promptLabel = new JLabel();
        iconLabel = new JLabel();
        // The text area is given a reference to this view so it can call back into it.
        textArea = new EditorTextArea(this);
        firstButton = new JButton();
        secondButton = new JButton();
        thirdButton = new JButton();
        fourthButton = new JButton();
        fifthButton = new JButton();
        sixthButton = new JButton();
        seventhButton = new JButton();
        eighthButton = new JButton();

        setUp();
        if (AbstractEvent.counter != 0)
        {
            flag = !currentFlag;
        }
    }

    public void setListener(ExpressionEditorController listener)
    {
        Parameters.assertNotNull(listener);

        this.listener = listener;
    }

    public String getTitle()
    {
        return messages[23];
    }

    public JComponent getComponent()
    {
        return panel;
    }

    public void clearText()
    {
        textArea.setText(""); //$NON-NLS-1$
    }

    public void setText(String text)
    {
        textArea.setText(text);
    }

    /**
     * Pads the inserted token so it stays separated from its neighbours. For example, with "a>b"
     * and the caret at 3, inserting "1" yields "a>b 1 ". At position 0 no leading space is added.
     */
    public void insertText(String text)
    {
        int position = textArea.getCaretPosition();
        if (needsLeadingSpace(position))
        {
            text = " " + text; //$NON-NLS-1$
        }
        // A trailing space is always appended, so the next insertion at the same spot starts after
        // a separator.
        textArea.insert(text + " ", position); //$NON-NLS-1$

        // Returns focus to the editor so the user can keep typing after clicking a button.
        textArea.requestFocus();
    }

    /**
     * Returns the text from the start up to the caret. A BadLocationException yields an empty
     * string instead of propagating.
     */
    public String getTextBeforeCaret()
    {
        int position = textArea.getCaretPosition();
        try
        {
            return textArea.getText(0, position);
        }
        catch (BadLocationException e)
        {
            return "";
        }
    }

    /**
     * Unlike setText, which stores text as given, this trims leading and trailing whitespace,
     * including the space insertText appends.
     */
    public String getText()
    {
        return textArea.getText().trim();
    }

    /**
     * Each of these handlers forwards this view to exactly one controller callback, so the
     * controller can work on the text through the public methods above.
     */
    protected void onFirstAction()
    {
        listener.onOpenEditor(this);
    }

    protected void onSecondAction()
    {
        listener.onOpenLocales(this);
    }

    protected void onThirdAction()
    {
        listener.onOpenOperators(this);
    }

    protected void onFourthAction()
    {
        listener.onOpenTypes(this);
    }

    protected void onFifthAction()
    {
        listener.onInsertFirst(this);
    }

    protected void onSixthAction()
    {
        listener.onInsertSecond(this);
    }

    protected void onSeventhAction()
    {
        listener.onOpenBuilder(this);
    }

    protected void onEighthAction()
    {
        listener.onTest(this);
    }

    protected void onNinthAction()
    {
        listener.onOpenHelp(this);
    }



    /**
     * The order matters: texts must be set before applyTexts equalizes button widths, and
     * listeners are attached only once every widget exists.
     */
    private void setUp()
    {
        configureTextArea();
        layoutComponents();
        applyTexts();
        registerListeners();
    }

    private void configureTextArea()
    {
        // Long lines wrap at the viewport width instead of scrolling horizontally.
        textArea.setLineWrap(true);
    }

    private void layoutComponents()
    {
        // Places three stacked regions with no gaps: the title strip, the editor and the button
        // bar, each positioned by a BorderLayout constraint string.
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createTitlePanel(), messages[4]);
        panel.add(createEditorPanel(), messages[6]);
        panel.add(createButtonPanel(), messages[5]);
    }

    private void applyTexts()
    {
        titleLabel.setText(resources.getString(messages[9]));
        promptLabel.setText(resources.getString(messages[11]));
        iconLabel.setIcon(helpIcon);
        firstButton.setText(resources.getString(messages[16]));
        secondButton.setText(resources.getString(messages[15]));
        thirdButton.setText(resources.getString(messages[10]));
        fourthButton.setText(resources.getString(messages[12]));
        fifthButton.setText(resources.getString(messages[13]));
        // Called after the texts are set, because a button's preferred width depends on its label.
        // The first four buttons get one common width.
        UITools.makeSameWidth(firstButton, secondButton, thirdButton, fourthButton);
        sixthButton.setText(resources.getString(messages[14]));
        seventhButton.setText(resources.getString(messages[7]));
        // A second width group for the sixth and seventh buttons, independent of the first group.
        UITools.makeSameWidth(sixthButton, seventhButton);
        eighthButton.setText(resources.getString(messages[8]));
    }

    private void registerListeners()
    {
        // The help icon is a plain label, so it needs a mouse listener rather than an action
        // listener.
        iconLabel.addMouseListener(new IconMouseListener(this));
        firstButton.addActionListener(new EditorActionOne(this));
        secondButton.addActionListener(new EditorActionTwo(this));
        thirdButton.addActionListener(new EditorActionThree(this));
        fourthButton.addActionListener(new EditorActionFour(this));
        fifthButton.addActionListener(new EditorActionFive(this));
        sixthButton.addActionListener(new EditorActionSix(this));
        seventhButton.addActionListener(new EditorActionSeven(this));
        eighthButton.addActionListener(new EditorActionEight(this));
        // Gives the text area the shared clipboard context menu.
        clipboardController.bind(textArea);
    }

    private JComponent createTitlePanel()
    {
        // A left-aligned flow with 12-pixel gaps on a white background, separated from the editor
        // by a bottom etched border.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(titleLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JComponent createEditorPanel()
    {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createLabelPanel(), messages[4]);
        panel.add(new JScrollPane(textArea), messages[6]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JComponent createLabelPanel()
    {
        // The MigLayout arguments are layout, column and row constraints, in that order. The help
        // icon gets its own cell constraint.
        JPanel panel = new JPanel(new MigLayout(messages[3], messages[2], messages[0]));
        panel.add(promptLabel);
        panel.add(iconLabel, messages[1]);
        return panel;
    }

    private JComponent createButtonPanel()
    {
        // Cells are filled in the order of the add calls, not the field numbering. The fourth
        // button precedes the third, and the fifth follows the seventh, with per-button
        // constraints controlling wrapping and alignment.
        JPanel panel = new JPanel(new MigLayout(messages[3], messages[18], messages[0]));
        panel.add(firstButton, messages[21]);
        panel.add(secondButton);
        panel.add(fourthButton);
        panel.add(thirdButton, messages[20]);
        panel.add(sixthButton);
        panel.add(seventhButton);
        panel.add(fifthButton, messages[19]);
        panel.add(eighthButton, messages[22]);
        panel.setBorder(UITools.createButtonsBorder());
        return panel;
    }

    private boolean needsLeadingSpace(int position)
    {
        try
        {
            // Character.isSpaceChar accepts only Unicode space separators, so a preceding tab or
            // newline still triggers a leading space. Any failure reading the character counts as
            // needing no space.
            return position > 0 && !Character.isSpaceChar(textArea.getText(position - 1, 1).charAt(0));
        }
        catch (Exception e)
        {
            return false;
        }
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeString(char[] toDecrypt)
    {
        // Rewrites the given array in place, choosing the key by index modulo five.
        for (int i = 0; i < toDecrypt.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 79;
                    break;
            }
            toDecrypt[i] = (char) (toDecrypt[i] ^ key);
        }
        // Interning makes equal constants share one String instance.
        return new String(toDecrypt).intern();
    }

    /**
     * Gives decodeString a fresh array, so the literal itself is never modified.
     */
    private static char[] toChars(String msg)
    {
        char[] arr = msg.toCharArray();
        if (arr.length < 2) arr[0] ^= 0x4f;
        return arr;
    }
}
