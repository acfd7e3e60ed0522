/*
 * Static helpers that build and size Swing panels around a 12-pixel spacing convention: borders,
 * button rows, vertical and horizontal BoxLayout panels with struts between items, two-column
 * forms, size fixing, key bindings, dialog creation and button grouping. Several builders compose
 * others: createButtonsPanel sets margins and then equalizes widths before laying out, and the
 * two-column createVerticalPanel equalizes the left column, wraps each row with
 * createHorizontalPanel and stacks the rows with createVerticalPanel. The finish methods append
 * trailing glue, so they belong after the last element has been added.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

public final class UITools
{
	public static int loopBreakFlag;
	public static int breakFlag;
	/**
	 * Assertion messages: strings[0] is used when the two columns differ in length, strings[1]
	 * when a panel lacks a BoxLayout.
	 */
	private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

	public static Border createRecommendedBorder()
	{
		return BorderFactory.createEmptyBorder(12, 12, 12, 12);
	}

	/**
	 * Same 12-pixel padding as createRecommendedBorder except the top edge, which is 0.
	 */
	public static Border createButtonsBorder()
	{
		return BorderFactory.createEmptyBorder(0, 12, 12, 12);
	}

	public static Border createDataBorder()
	{
		// Outer etched ButtomEtchedBorder with the 12-pixel padding inside it.
		return BorderFactory
			.createCompoundBorder(new ButtomEtchedBorder(), createRecommendedBorder());
	}

	public static JPanel createButtonsPanel(JButton[] buttons, int alignment)
	{
		// Margins must be set before widths are equalized, because makeSameWidth reads preferred
		// sizes that depend on the margin; reversing the order would fix widths computed from the
		// old margins.
		setRecommendedMargin(buttons);
		makeSameWidth(buttons);
		// alignment is a FlowLayout constant such as FlowLayout.RIGHT; buttons get a 5-pixel
		// horizontal gap and no vertical gap.
		JPanel result = new JPanel(new FlowLayout(alignment, 5, 0));
		for (int i = 0; i < buttons.length; ++i) {
			result.add(buttons[i]);
		}
		return result;
	}

	public static JPanel createVerticalPanel()
	{
		JPanel result = new JPanel();
		// 1 is BoxLayout.Y_AXIS, which stacks children top to bottom.
		result.setLayout(new BoxLayout(result, 1));
		return result;
	}

	public static JPanel createVerticalPanel(JComponent[] elements,
		int strutBetweenElements)
	{
		JPanel result = createVerticalPanel();
		// stop is the last index, so struts go only between elements: three elements give element,
		// strut, element, strut, element, and an empty array gives an empty panel because stop is
		// -1.
		int stop = elements.length - 1;
		for (int i = 0; i < elements.length; ++i) {
			result.add(elements[i]);
			if (i < stop) {
				result.add(Box.createVerticalStrut(strutBetweenElements));
			}
		}
		return result;
	}

	public static JPanel createVerticalPanel(JComponent[] elements)
	{
		return UITools.createVerticalPanel(elements, 12);
	}

	public static JPanel createVerticalPanel(JComponent[] leftColumn,
		JComponent[] rightColumn)
	{
		// Both columns must have the same length; only the left column is equalized, so
		// right-column components start at the same x in every row.
		Assert.areEqual(leftColumn.length, rightColumn.length, strings[0]);
		UITools.makeSameWidth(leftColumn);
		JPanel[] linesPanel = new JPanel[leftColumn.length];
		for (int i = 0; i < leftColumn.length; ++i) {
			JComponent[] line = new JComponent[]{leftColumn[i], rightColumn[i]};
			// Wrapping puts each row in a left-aligned FlowLayout panel, which keeps the row at
			// its preferred size at the left edge instead of stretching it across the box.
			boolean wrap = true;
			linesPanel[i] = UITools.createHorizontalPanel(line, wrap);
		}
		return UITools.createVerticalPanel(linesPanel);
	}

	public static JPanel finishVerticalPanel(JPanel panel)
	{
		// Only BoxLayout panels are accepted; the vertical glue takes up the spare height, so the
		// earlier items stay packed at the top.
		Assert.isTrue(panel.getLayout() instanceof BoxLayout, strings[1]);
		panel.add(Box.createVerticalGlue());
		return panel;
	}

	public static JPanel createHorizontalPanel()
	{
		JPanel result = new JPanel();
		// 0 is BoxLayout.X_AXIS, which lays children out left to right.
		result.setLayout(new BoxLayout(result, 0));
		return result;
	}

	public static JPanel createHorizontalPanel(JComponent[] elements, boolean wrapInputPanel)
	{
		return UITools.createHorizontalPanel(elements, 12, wrapInputPanel);
	}

	public static JPanel createHorizontalPanel(JComponent[] elements,
		int strutBetweenElements, boolean wrapInputPanel)
	{
		Assert.notNull(elements);
		// Sets X alignment 0.5 on the caller's components themselves before they are added.
		UITools.setGroupAlignmentX(elements, 0.5f);
		JPanel result = UITools.createHorizontalPanel();
		int stop = elements.length - 1;
		for (int i = 0; i < elements.length; ++i) {
			result.add(elements[i]);
			if (i < stop) {
				result.add(Box.createHorizontalStrut(strutBetweenElements));
			}
		}
		if (wrapInputPanel) {
			// FlowLayout(0) is FlowLayout.LEFT.
			JPanel outerPanel = new JPanel(new FlowLayout(0));
			outerPanel.add(result);
			result = outerPanel;
		}
		return result;
	}

	public static JPanel finishHorizontalPanel(JPanel panel)
	{
		Assert.isTrue(panel.getLayout() instanceof BoxLayout, strings[1]);
		// The horizontal glue takes up the spare width, so the earlier items stay packed at the
		// left.
		panel.add(Box.createHorizontalGlue());
		return panel;
	}

	public static void setGroupAlignmentX(JComponent[] group, float alignment)
	{
		for (int i = 0; i < group.length; ++i) {
			group[i].setAlignmentX(alignment);
		}
	}

	public static void setGroupAlignmentY(JComponent[] group, float alignment)
	{
		for (int i = 0; i < group.length; ++i) {
			group[i].setAlignmentY(alignment);
		}
	}

	public static void setRecommendedMargin(JButton[] buttons)
	{
		int recommendedMargin = 12;
		for (int i = 0; i < buttons.length; ++i) {
			JButton button = buttons[i];
			// Only left and right are replaced with 12; top and bottom keep their values, and the
			// edited Insets are stored back with setMargin.
			Insets margin = button.getMargin();
			margin.left = recommendedMargin;
			margin.right = recommendedMargin;
			button.setMargin(margin);
		}
	}

	public static void makeSameWidth(JComponent ... components)
	{
		Assert.notNull(components);
		// Works in two passes: the first finds the largest preferred width, and the second gives
		// every component that width with its own preferred height. For example, widths 60, 80 and
		// 75 all become 80. An empty array changes nothing.
		int maxWidth = 0;
		int i = 0;
		while (i < components.length) {
			int currentWidth = components[i].getPreferredSize().width;
			maxWidth = Math.max(maxWidth, currentWidth);
			i++;
		}
		int j = 0;
		while (j < components.length) {
			components[j].setPreferredSize(new Dimension(maxWidth,
				components[j].getPreferredSize().height));
			// The height read here is the one just set through setPreferredSize, which is the
			// component's earlier preferred height, so the minimum and maximum get the same
			// height.
			components[j].setMinimumSize(new Dimension(maxWidth,
				components[j].getPreferredSize().height));
			components[j].setMaximumSize(new Dimension(maxWidth,
				components[j].getPreferredSize().height));
			j++;
		}
	}

	public static void fixComponentSize(JComponent component, boolean fixWidth, boolean fixHeight)
	{
		Assert.notNull(component);
		// Both flags use the preferred size; fixWidth alone uses the preferred width with the
		// current maximum height; fixHeight alone uses the maximum width with the preferred
		// height; with neither flag the maximum size is used. For example, with preferred 100x20,
		// maximum 300x400 and only fixWidth, both minimum and maximum become 100x400.
		Dimension d = fixWidth && fixHeight ? component.getPreferredSize() : (fixWidth ? new Dimension(component.getPreferredSize().width, component.getMaximumSize().height) : (fixHeight ? new Dimension(component.getMaximumSize().width, component.getPreferredSize().height) : component.getMaximumSize()));
		component.setMaximumSize(d);
		component.setMinimumSize(d);
	}

	public static void fixComponentSize(JComponent component)
	{
		UITools.fixComponentSize(component, true, true);
	}

	public static void fixComponentsSize(JComponent[] components)
	{
		for (int i = 0; i < components.length; ++i) {
			UITools.fixComponentSize(components[i]);
		}
	}

	public static void fixComponentsSize(JComponent[] components, boolean fixWidth, boolean fixHeight)
	{
		Assert.notNull(components);
		for (int i = 0; i < components.length; ++i) {
			UITools.fixComponentSize(components[i], fixWidth, fixHeight);
		}
	}

	public static JPanel createPanel(JComponent[] components)
	{
		// FlowLayout(0, 5, 0) is left-aligned, with a 5-pixel horizontal gap and no vertical gap.
		JPanel panel = new JPanel(new FlowLayout(0, 5, 0));
		for (int i = 0; i < components.length; ++i) {
			panel.add(components[i]);
		}
		return panel;
	}

	public static void setupStroke(JComponent component, int code, int modifier, String actionName, Action action)
	{
		KeyStroke keyStroke = KeyStroke.getKeyStroke(code, modifier);
		// Input map 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so the key works while any component
		// in the window has focus; the key stroke maps to actionName, and the action map resolves
		// that name to action, so reusing a name replaces the earlier action.
		component.getInputMap(2).put(keyStroke, actionName);
		component.getActionMap().put(actionName, action);
	}

	public static void setupStroke(JComponent component, int code, String actionName, Action action)
	{
		// Modifier 0 means no modifier keys are required.
		UITools.setupStroke(component, code, 0, actionName, action);
	}

	public static void setupStroke(JComponent component, int code, String actionName, final AbstractButton button)
	{
		UITools.setupStroke(component, code, 0, actionName, new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				// doClick simulates a press, so the button's own action listeners run as if it had
				// been clicked.
				button.doClick();
			}
		});
	}

	public static JDialog createDialog(Component component)
	{
		// Walks up the parent chain until it finds a Frame or Dialog to own the dialog; a button
		// inside a JFrame climbs to that JFrame, and reaching a null parent yields an unowned
		// JDialog.
		if (component == null) {
			return new JDialog();
		}
		if (component instanceof Frame) {
			return new JDialog((Frame)component);
		}
		if (component instanceof Dialog) {
			return new JDialog((Dialog)component);
		}
		return UITools.createDialog(component.getParent());
	}

	public static void group(AbstractButton ... buttons)
	{
		// A new group is created on each call, and once added, the buttons in it are mutually
		// exclusive.
		ButtonGroup buttonGroup = new ButtonGroup();
		AbstractButton[] allButtons = buttons;
		int n = allButtons.length;
		int i = 0;
		while (i < n) {
			AbstractButton button = allButtons[i];
			buttonGroup.add(button);
			i++;
		}
	}

	/**
	 * The class holds only static helpers and cannot be instantiated.
	 */
	private UITools()
	{
	}

    // Prepares an obfuscated string constant for decoding.
    private static char[] toXorChars(String str) {
        char[] strChars = str.toCharArray();
        if (strChars.length < 2) {
            strChars[0] = (char) (strChars[0] ^ 0x50);
        }
        return strChars;
    }

    private static String xorDecode(char[] strChars) {
        final int len = strChars.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    strChars[i] = (char) (strChars[i] ^ 107);
                    break;
                case 1:
                    strChars[i] = (char) (strChars[i] ^ 1);
                    break;
                case 2:
                    strChars[i] = (char) (strChars[i] ^ 31);
                    break;
                case 3:
                    strChars[i] = (char) (strChars[i] ^ 103);
                    break;
                default:
                    strChars[i] = (char) (strChars[i] ^ 80);
            }
        }
        return (new String(strChars)).intern();
    }
}
