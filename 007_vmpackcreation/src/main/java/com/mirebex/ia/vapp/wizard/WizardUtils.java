/*
 * Builds a GridBagConstraints from arguments given in a different order.
 */
package com.mirebex.ia.vapp.wizard;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/** Helpers for laying out wizard pages. */
public class WizardUtils {

    public static GridBagConstraints addIntoGrid(int gridx, int gridy, int gridwidth, int gridheight, int fill,
                                                 Insets insets, int anchor, double weightx, double weighty,
                                                 int ipadx, int ipady) {
        // The arguments are reordered to fit the full GridBagConstraints constructor, which takes
        // the weights first and then anchor, fill and insets.
        return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets,
                ipadx, ipady);
    }
}
