package com.zerog.util.zgbutton;

/**
 * Keeps at most one selected ZGRadioButton among the buttons that name this group.
 */
public class RadioButtonGroup {
    ZGRadioButton selectedRadioButton = null;

    public ZGRadioButton getSelectedRadioButton() {
        return selectedRadioButton;
    }

    public synchronized void setSelectedRadioButton(ZGRadioButton b) {
        if (b != null && b.group2 != this) {
            return;
        }
        ZGRadioButton old = selectedRadioButton;
        // Stored first: the old button's setState(false) is refused while it is still selected.
        selectedRadioButton = b;
        if (old != null && old != b) {
            old.setState(false);
        }
        if (b != null && !b.getState()) {
            b.setStateInternal(true);
        }
    }
}
