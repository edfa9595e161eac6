/*
 * Builds the last uninstaller screen: a heading in a larger bold font, a status line saying
 * whether every item was removed, and, when some were not, a list of those items. createUI must
 * run before setUnremovedItems, because addStatusLbl writes to the status label created there.
 * majorLayout places only the heading, and setUnremovedItems adds the rest.
 */
package com.zerog.ia.uninstaller.steps;

import com.zerog.ia.installer.util.IAResourceBundle;
import com.zerog.ia.uninstaller.UnInstaller;
import com.zerog.ia.uninstaller.UnInstallerStep;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;

public class UFinal extends UnInstallerStep
{

	private Label completeLbl;
	private Label statusLbl;
	private List list;

	public static final String allFilesStr = IAResourceBundle.getValue("UFinal.allFilesStr");

	public static final String someFilesStr = IAResourceBundle.getValue("UFinal.someFilesStr");

	private String unremovedItems[];

	final int buf = 10;

	GridBagConstraints gbc = null;

	// CONSTRUCTORS

	public UFinal() {
	}

	// CREATE

	public void createUI() {
		completeLbl = new Label(IAResourceBundle.getValue("UFinal.completeLbl"));
		statusLbl = new Label();
		Font boldFont = UnInstaller.boldFont;
		// The heading uses the shared bold font, two points larger.
		completeLbl.setFont(new Font(boldFont.getName(), boldFont.getStyle(), boldFont.getSize() + 2));
	}


	public void majorLayout() {
		add(completeLbl, 0, 0, 1, 1, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, 0.0D, 0.0D);
	}
	
	
	public void addStatusLbl(String status) {
		statusLbl.setText(status);
		// With nothing left, the status label gets the NORTH anchor and weight 1.0 in both
		// directions, so it takes the spare space. Otherwise it anchors WEST with no vertical
		// weight, which leaves that space to the list added below it.
		if (status.equals(allFilesStr))
			add(statusLbl, 0, 1, 1, 1, GridBagConstraints.NONE,
			 new Insets(buf, 0, 0, 0), GridBagConstraints.NORTH, 1.0D, 1.0D);
		else
			add(statusLbl, 0, 1, 1, 1, GridBagConstraints.NONE,
			 new Insets(buf, 0, 0, 0), GridBagConstraints.WEST, 1.0D, 0.0D);
	}


	public void createList() {
		// The list is sized to show one row per leftover item, so three items give three rows. It
		// is only built when the array is non-empty.
		list = new List(unremovedItems.length);
		list.setFont(new Font(UnInstaller.baseFont.getName(), UnInstaller.baseFont.getStyle(), 11));
	 	for(int x=0; x < unremovedItems.length; x++)
			list.addItem(unremovedItems[x]);
		add(list, 0, 2, 1, 1, GridBagConstraints.BOTH,
			 new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, 1.0D, 1.0D);	  
	}


	// ACCESORS/MUTATORS

	public void setUnremovedItems(String unremovedItems[]) {
		this.unremovedItems = unremovedItems;
		if (unremovedItems.length > 0) {
  		addStatusLbl(someFilesStr);
  		createList();
		}
		else addStatusLbl(allFilesStr);
	}

}
