/*
 * Makes two groups of check boxes mutually exclusive: selecting a box in one group clears boxes in
 * the other group. The constructor registers the controller as a change listener on the boxes, and
 * stateChanged uses the box that fired to pick the opposite group. Boxes in the same group do not
 * affect each other, and a box present in both groups is treated as belonging to group one.
 */
package com.elrorio.util.gui.tools;

import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BoxController implements ChangeListener {

	private final List groupOne;
	private final List groupTwo;

	public static BoxController bind(JCheckBox[] groupOne, JCheckBox[] groupTwo) {
		return new BoxController(groupOne, groupTwo);
	}

	public BoxController(JCheckBox[] groupOne, JCheckBox[] groupTwo) {
		this.groupOne = Arrays.asList(groupOne);
		this.groupTwo = Arrays.asList(groupTwo);
		setupListener(this.groupOne);
		setupListener(this.groupTwo);
	}

	public void stateChanged(ChangeEvent ce) {
		int breakFlag = UITools.breakFlag;
		JCheckBox box = (JCheckBox)ce.getSource();
		List targets = getTargets(box);
		for (int i = 0, targetSize = targets.size(); i < targetSize; ++i) {
			JCheckBox target = (JCheckBox)targets.get(i);
			// Only a selected source clears targets, so deselecting a box leaves the other group
			// untouched. ChangeEvents also fire for rollover and press, but setSelected(false) on
			// a box that is already clear changes nothing.
			if (box.isSelected()) {
				target.setSelected(false);
			}
			if (breakFlag != 0) {
				break;
			}
		}
	}

	/**
	 * Membership is decided by List.contains; a box not found in group one is taken to be in group
	 * two, so group one is returned.
	 */
	private List getTargets(JCheckBox source) {
		if (groupOne.contains(source)) {
			return groupTwo;
		}
		return groupOne;
	}

	private void setupListener(List group) {
		int breakFlag = UITools.breakFlag;
		for (int i = 0, groupSize = group.size(); i < groupSize; ++i) {
			JCheckBox box = (JCheckBox)group.get(i);
			box.addChangeListener(this);
			if (breakFlag != 0) {
				break;
			}
		}
	}

}
