package com.zerog.util;

/**
 * Keeps at most one selected ZGCheckbox2. A null selection is allowed.
 */
public class ZGCheckboxGroup
{


ZGCheckbox2 selectedCheckbox = null;

/**
 * Creates a new (unselected) check box group.
 */
public ZGCheckboxGroup() {
}

/**
 * Returns the currently selected check box.
 */
public ZGCheckbox2 getSelectedCheckbox() {
    return getCurrent();
}

/**
 * Returns the current selection.
 */
public ZGCheckbox2 getCurrent() {
    return selectedCheckbox;
}

/**
 * Sets the selected check box.
 *
 * @param	c	the Checkbox to set
 */
public synchronized void setSelectedCheckbox(ZGCheckbox2 c) {
    setCurrent( c );
}

/**
 * Sets the selection.
 */
public synchronized void setCurrent(ZGCheckbox2 c) {
    // Can only select a Checkbox that is already in the group
    if (c != null && c.group != this) {
    	return;
    }
    ZGCheckbox2 oldChoice = selectedCheckbox;
    // The field is updated before the old box is switched off. Otherwise its setState would still
    // see itself as selected and force itself back on.
    selectedCheckbox = c;

    // make sure that old choice is reset to NOT be the current selection
    if (oldChoice != null && oldChoice != c) {
    	oldChoice.setState(false);
    }
    // make sure c is the NEW current selection
    if (c != null && oldChoice != c && !c.getState()) {
    	// This uses setStateInternal rather than setState, so the group is not entered again.
    	c.setStateInternal(true);
    }
}

/**
 * Returns the string representation of this CheckboxGroup's values.
 *
 * @return		a string representation of this CheckboxGroup.
 */
public String toString() {
	return getClass().getName() + "[selectedCheckbox=" + selectedCheckbox + "]";
    }
}
