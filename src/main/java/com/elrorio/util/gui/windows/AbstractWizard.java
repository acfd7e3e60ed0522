/*
 * Pages through step components in one CardLayout panel, moving back and forth with the previous
 * and next actions and finishing with OK on the last step. addStep puts each component both in the
 * steps list and in the card panel, keyed by its toString. setupView shows the card for
 * currentItem and then refreshes which actions are enabled. A step that is a WizardPanel can block
 * moving forward, moving back or finishing; any other component always allows it. The previous and
 * next actions are created in initActions and must exist before createButtonBar or
 * setButtonsAccess runs.
 */
package com.elrorio.util.gui.windows;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.WizardPanel;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * General base for all wizard dialogs.
 * <p>
 * Each step is added following the call to {@link #addStep} method.
 * <code>toString</code> method for a step component is used as its ID in CardLayout.
 * </p>
 */
public abstract class AbstractWizard extends StandardDialog {

    /**
     * Steps in the order added; currentItem indexes this list and starts at 0, the first step.
     */
    protected List steps;
    protected int currentItem;
    protected Action previousAction;
    protected Action nextAction;

    /**
     * The parent is cast to Frame, so a parent of any other type fails here. setupView casts
     * content's layout to CardLayout.
     */
    protected AbstractWizard(Component parent, String title, EventContext context) {
        super(
            (Frame) parent,
            title,
            new JPanel(new CardLayout()),
            context
        );
        steps = new ArrayList();
    }

    /**
     * Both actions are read by setButtonsAccess and createButtonBar, so they have to be created
     * before either of those runs.
     */
    protected void initActions() {
        super.initActions();
        initPreviousAction();
        initNextAction();
    }

    protected void initOkAction() {
        // OK closes the dialog as not canceled only when the current step allows moving on, so the
        // last step can still refuse to finish.
        okAction = new AbstractAction(new StringResource(context, strings[6]).toString()) {
			public void actionPerformed(ActionEvent event) {
				if (allowsNext()) {
					setCanceled(false);
					setVisible(false);
				}
			}
		};
		// The mnemonic key code is taken from the first character of the localized resource
		// string.
		okAction.putValue(strings[4],
				new Integer(new StringResource(context, strings[5]).toString().charAt(0)));
	}

	protected void initNextAction() {
		nextAction = new AbstractAction(new StringResource(context, NEXT_ACTION).toString()) {
			public void actionPerformed(ActionEvent event) {
				nextItem();
			}
		};
		nextAction.putValue(strings[4],
				new Integer(new StringResource(context, NEXT_ACTION_MNEMONIC).toString().charAt(0)));
	}

	protected void initPreviousAction() {
		previousAction = new AbstractAction(new StringResource(context, PREVIOUS_ACTION).toString()) {
			public void actionPerformed(ActionEvent event) {
				previousItem();
			}
		};
		previousAction.putValue(strings[4],
				new Integer(new StringResource(context, PREVIOUS_ACTION_MNEMONIC).toString().charAt(0)));
	}

    /**
     * Adds a step to the wizard.
     * <p>
     * Each component added with this method will be a separate view of the wizard.
     * Default CardLayout will be used.
     * </p>
     *
     * @param step component to add
     */
    protected void addStep(JComponent step) {
        // The toString value becomes the card name, so each step needs a distinct toString or its
        // card name clashes with another's.
        Assert.notNull(step);
        steps.add(step);
        content.add(step, step.toString());
    }

    protected JPanel createButtonBar() {
		boolean stop = StandardDialog.buttonBarToggle;
		// Enabled states are set before the buttons are built from the actions, so the buttons
		// start correctly for step 0.
		setButtonsAccess();
		JPanel buttonBar = new JPanel(new MigLayout(strings[2], strings[3], ""));
		JButton okButton = new JButton(okAction);
		JButton cancelButton = new JButton(cancelAction);
		UITools.makeSameWidth(okButton, cancelButton);
		JButton previousButton = new JButton(previousAction);
		JButton nextButton = new JButton(nextAction);
		UITools.makeSameWidth(previousButton, nextButton);
		buttonBar.add(previousButton, strings[0]);
		buttonBar.add(nextButton);
		buttonBar.add(okButton, strings[1]);
		buttonBar.add(cancelButton);
		buttonBar.setBorder(UITools.createRecommendedBorder());
		if(stop){
			AbstractEvent.breakRequested++;
		}
		return buttonBar;
	}

    /**
     * The guard keeps the index in range; with three steps, calls move 0→1→2, and a third call
     * does nothing.
     */
    protected void nextItem() {
        if (isLastStep() || !allowsNext()) {
            return;
        }
        currentItem++;
        setupView();
    }

    protected void previousItem() {
        if (isFirstStep() || !allowsPrevious()) {
            return;
        }
        currentItem--;
        setupView();
    }

    /**
     * Requires at least one step; with an empty list this compares against -1, and the step
     * lookups then fail.
     */
    protected boolean isLastStep() {
        return currentItem == steps.size() - 1;
    }

    protected boolean isFirstStep() {
        return currentItem == 0;
    }

    /**
     * Steps that are not a WizardPanel always allow navigation.
     */
    protected boolean allowsNext() {
        JComponent step = (JComponent) steps.get(currentItem);
        return !(step instanceof WizardPanel) || ((WizardPanel) step).allowsNext();
    }

    protected boolean allowsPrevious() {
        JComponent step = (JComponent) steps.get(currentItem);
        return !(step instanceof WizardPanel) || ((WizardPanel) step).allowsPrevious();
    }

    /**
     * The card is shown first, then the buttons and title are refreshed for the new index.
     */
    protected void setupView() {
        JComponent step = (JComponent) steps.get(currentItem);
        ((CardLayout) content.getLayout()).show(content, step.toString());
        setButtonsAccess();
        setTitle(getTitle());
    }

    /**
     * With a single step, previous and next are both disabled and only OK is enabled.
     */
    protected void setButtonsAccess() {
        previousAction.setEnabled(!isFirstStep());
        nextAction.setEnabled(!isLastStep());
        okAction.setEnabled(isLastStep());
    }
    
    protected static final String PREVIOUS_ACTION_MNEMONIC = decodeString(xorChars(""));
	protected static final String PREVIOUS_ACTION = decodeString(xorChars(""));
	protected static final String NEXT_ACTION_MNEMONIC = decodeString(xorChars(""));
	protected static final String NEXT_ACTION = decodeString(xorChars(""));
	private static final String[] strings = new String[] {
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars(""))};

	private static char[] xorChars(String string) {
		char[] chars = string.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x24;
		}
		return chars;
	}

	// Decodes an XOR-obfuscated string with a repeating five-value key.
	private static String decodeString(char[] string) {
		for(int i = 0, n = string.length; i < n; i++) {
			string[i] ^= (char)(new int[]{'B', 'T', '(', '!', '$'}[i%5]);
		}
		return new String(string).intern();
	}

}
