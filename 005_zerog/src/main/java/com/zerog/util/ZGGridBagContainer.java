package com.zerog.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * A lightweight container laid out by a GridBagLayout, with one call that adds a component and
 * its constraints.
 */
public class ZGGridBagContainer extends Container {

    public ZGGridBagContainer() {
        setLayout(new GridBagLayout());
    }

    public void add(Component c, int gridx, int gridy, int gridwidth, int gridheight, int fill,
                    Insets insets, int anchor, double weightx, double weighty) {
        add(c, new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty,
                anchor, fill, insets, 0, 0));
    }
}
