package com.zerog.ia.uninstaller;

import com.zerog.util.GridBagPanel;

/**
 * A page of the uninstaller. The host calls createUI to make the page's components, then
 * majorLayout to place them.
 */
public abstract class UnInstallerStep extends GridBagPanel {

    public abstract void createUI();

    public abstract void majorLayout();
}
