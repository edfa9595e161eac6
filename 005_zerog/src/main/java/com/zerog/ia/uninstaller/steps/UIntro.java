/*
 * Builds the uninstaller's opening screen: a heading, a centred bold product-name label that
 * starts empty and is filled by setProdName, and a wrapped block of introductory text. createUI
 * must run before majorLayout and setProdName, since both use the widgets it creates.
 */
package com.zerog.ia.uninstaller.steps;

import com.zerog.ia.installer.util.IAResourceBundle;
import com.zerog.ia.uninstaller.UnInstaller;
import com.zerog.ia.uninstaller.UnInstallerStep;
import com.zerog.util.ZGTextWrap;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;

public class UIntro extends UnInstallerStep
{
	private Label aboutLbl;
	private Label prodNameLbl;
	private ZGTextWrap infoTW;

	private static final String infoStr = IAResourceBundle.getValue("UIntro.infoStr");
 
	public void createUI() {
		aboutLbl = new Label(IAResourceBundle.getValue("UIntro.aboutLbl"));
		prodNameLbl = new Label("", Label.CENTER);
	 	infoTW = new ZGTextWrap(infoStr);
	 
		prodNameLbl.setFont(UnInstaller.boldFont);
	 	infoTW.setBuf(1);
	 	infoTW.setVSpace(3);
	}


		
	public void majorLayout() {
		final int buf = 10;
		add(aboutLbl, 0, 0, 1, 1, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 0.0);
		add(prodNameLbl, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL,
			new Insets(buf, 0, 0, 0), GridBagConstraints.CENTER, 1.0, 0.0);
		// Only the text block has vertical weight, so it takes the spare height below the two
		// labels.
		add(infoTW, 0, 2, 1, 1, GridBagConstraints.BOTH,
			new Insets(buf, 0, buf, 0), GridBagConstraints.NORTH, 1.0, 1.0);

	}

 	public void setProdName(String cur) {
		prodNameLbl.setText(cur);
	}
}
