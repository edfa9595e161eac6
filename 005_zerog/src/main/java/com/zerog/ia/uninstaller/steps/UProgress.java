/*
 * Shows uninstall progress: two fixed waiting messages, a column of up to MAX_COMPONENTS component
 * names, a line naming the item being removed, and a progress bar. createUI builds the widgets and
 * majorLayout places them. setComponentV then copies names into the column labels, and each call
 * to updateCurrentComponent moves the bold highlight down one row while dimming the row above.
 * SimulationThread drives the same labels and bar from a separate thread, one step per second, and
 * raises simulationComplete at the end.
 */
package com.zerog.ia.uninstaller.steps;

import com.zerog.ia.installer.util.IAResourceBundle;
import com.zerog.ia.uninstaller.UnInstaller;
import com.zerog.ia.uninstaller.UnInstallerStep;
import com.zerog.util.GridBagPanel;
import com.zerog.util.ZGProgressBar;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.util.Vector;

public class UProgress extends UnInstallerStep
{

	// VARIABLES

	private Label[] waitLbl;
	private Label[] componentLbl;
	private Label removingLbl;
	private ZGProgressBar progressBar;
	private Vector  componentV;

	private static final int MAX_COMPONENTS = 6; // number of component labels shown

	private static final String[] waitArr = { IAResourceBundle.getValue("UProgress.waitArr.0"),
			IAResourceBundle.getValue("UProgress.waitArr.1")
	};

	/**
	 * Static, so it is shared by every UProgress and is never reset in this class; it counts calls
	 * to updateCurrentComponent.
	 */
	private static int currentComponent = 0;

	/** Set when the simulation thread has run its last step. */
	static boolean simulationComplete = false;


// CREATE

	public void createUI() {
		// waitLbl is sized from waitArr, which holds two strings, matching the two assignments
		// below.
		waitLbl = new Label[waitArr.length];
		componentLbl = new Label[MAX_COMPONENTS];
		removingLbl = new Label();
	  progressBar = new ZGProgressBar();

		// init
		waitLbl[0] = new Label(waitArr[0]);
		waitLbl[1] = new Label(waitArr[1]);
		int i = 0;
		for (i = 0; i < componentLbl.length; i++)
			componentLbl[i] = new Label();

		Font baseFont = UnInstaller.baseFont;
		Font currentFont = new Font(baseFont.getName(), baseFont.getStyle(),10);
		removingLbl.setFont(currentFont);

	}


	public void majorLayout() {
	  final int buf = 10;
		final int LGAP = 20;
		GridBagPanel componentPnl = new GridBagPanel();



		int row=0;
		// Rows before the last get no vertical weight and the last gets weight 1, so spare height
		// collects under the final label and the names stay packed at the top. With six labels,
		// rows 0 to 4 have weight 0 and the loop leaves row at 5.
		for(row=0; row < (componentLbl.length-1); row++) {
  		componentPnl.add(componentLbl[row], 0, row, 1, 1, GridBagConstraints.HORIZONTAL,
	 			 new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1, 0);
		}
		componentPnl.add(componentLbl[row], 0, row, 1, 1, GridBagConstraints.HORIZONTAL,
 			 new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1, 1);

		// init
	  add(waitLbl[0], 0, 0, 1, 1, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 0.0);
		add(waitLbl[1], 0, 1, 1, 1, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 0.0);
		// LGAP indents the name column from the left edge.
		add(componentPnl, 0, 2, 1, 1, GridBagConstraints.BOTH,
			new Insets(buf * 1, LGAP, 0, 0), GridBagConstraints.CENTER, 1.0, 1.0);
		add(removingLbl, 0, 3, 1, 1, GridBagConstraints.HORIZONTAL,
			new Insets(buf, 0, 0, 0), GridBagConstraints.WEST, 1.0, 0.0);
		add(progressBar, 0, 4, 1, 1, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, 0.0, 0.0);

	}


	// ACCESSORS/MUTATORS

	private void initComponentV() {
		// Null entries are skipped without leaving a gap. Names past the MAX_COMPONENTS labels
		// are not shown.
		int cnt = 0;
	  for(int i = 0; i < componentV.size(); i++) {
			// Get file name
			String nextCompStr = (String)componentV.elementAt(i);
System.out.println("0 *** nextCompStr = " + nextCompStr);
      if (nextCompStr != null && cnt < componentLbl.length)
      	componentLbl[cnt++].setText(nextCompStr);
		}
	}


 	public void updateCurrentComponent() {
	 	// Trace with six labels: call 1 bolds row 0, and call 2 bolds row 1 and disables row 0.
	 	// Call 7 finds the index equal to the length and only dims row 5. From then on the index
	 	// is 7, and the method returns at once without incrementing.
	 	if ((currentComponent < 0) || (currentComponent > componentLbl.length))
	 	  return;
		else if (currentComponent < componentLbl.length) {
  		componentLbl[currentComponent].setForeground(new Color(0, 0, 64));
  		componentLbl[currentComponent].setFont(UnInstaller.boldFont);
		}
		if (currentComponent > 0) {
  		componentLbl[currentComponent-1].setEnabled(false);
  		componentLbl[currentComponent-1].setFont(UnInstaller.baseFont);
		}
		currentComponent++;
	}
	 

	/**
	 * createUI must have run first, since initComponentV writes into the labels it creates.
	 */
	public void setComponentV(Vector componentV) {
		this.componentV = componentV;
		initComponentV();
	}

	public void setRemovingLblText(String str) {
	  removingLbl.setText(str);
	}

	public void setPercentDone(int percentDone) {
		progressBar.setPercentDone(percentDone);
	}

	public ZGProgressBar getProgressBar() {return progressBar;}


	/**
	 * Runs a fixed script against one UProgress: it sets the removing label and sleeps one second
	 * per item. After every second item it raises the bar by twenty percent and reloads the names
	 * from componentV, which must therefore already be set.
	 */
	static final class SimulationThread extends Thread
	{
	  private final UProgress progress;

		public void run( )
		{
	  	progress.initComponentV();
		  progress.setRemovingLblText("Office Suite.exe");
			// For simulating the time to do uninstallation
	  	try { Thread.sleep(1000); } catch (Exception x) {}

	  	progress.setRemovingLblText("help.txt");

			// For simulating the time to do uninstallation
	  	try { Thread.sleep(1000); } catch (Exception x) {}
	  	progress.getProgressBar().setPercentDone(20);
	  	progress.initComponentV();




	  	progress.setRemovingLblText("Office Suite Folder");
			// For simulating the time to do uninstallation
	  	try { Thread.sleep(1000); } catch (Exception x) {}

	  	progress.setRemovingLblText("Office Suite Docs");
			// For simulating the time to do uninstallation
	  	try { Thread.sleep(1000); } catch (Exception x) {}
	  	progress.getProgressBar().setPercentDone(40);
	  	progress.initComponentV();






	  	progress.setRemovingLblText("Office Suite Shortcut");
			// For simulating the time to do uninstallation
	  	try { Thread.sleep(1000); } catch (Exception x) {}
	  	progress.getProgressBar().setPercentDone(60);
	  	progress.initComponentV();



			progress.setRemovingLblText("Office Suite Version");
			// For simulating the time to do uninstallation
	  	try { Thread.sleep(1000); } catch (Exception x) {}

	  	progress.setRemovingLblText("Office Suite Home");
			// For simulating the time to do uninstallation
	  	try { Thread.sleep(1000); } catch (Exception x) {}
	  	progress.getProgressBar().setPercentDone(80);
	  	progress.initComponentV();




			progress.setRemovingLblText("classes.zip");
			// For simulating the time to do uninstallation
	  	try { Thread.sleep(1000); } catch (Exception x) {}

	  	progress.setRemovingLblText("jdk1.1.6");
			// For simulating the time to do uninstallation
	  	try { Thread.sleep(1000); } catch (Exception x) {}
	  	progress.getProgressBar().setPercentDone(100);
	  	progress.initComponentV();


			// Written only after the bar has reached 100.
			UProgress.simulationComplete = true;
		}

	// CONSTRUCTORS

		SimulationThread(UProgress progress)
		{
	    this.progress = progress;
		}
	}

}
