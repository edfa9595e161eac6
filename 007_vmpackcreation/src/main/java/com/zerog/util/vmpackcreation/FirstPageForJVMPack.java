/*
 * Builds the wizard's first page, which collects the JRE or JDK source directory, the destination
 * directory, the target platform and the pack name. The two browse buttons fill their text fields
 * from directory-only choosers. Picking a platform in the combo box writes a numeric OS id into
 * the wizard's shared JVMPack, which JVMPackCreatorFactory later uses to choose a creator.
 * createUI must run before layout, events or validation, because every component field is null
 * until then. Before moving on, validation checks the source layout for the chosen platform, that
 * the destination exists and that a name is given. Each failure produces a message and can reset
 * fields.
 */
package com.zerog.util.vmpackcreation;

import com.mirebex.ia.vapp.wizard.WizardUtils;
import com.mirebex.ia.wizard.framework.WizardMainPanel;
import com.mirebex.ia.wizard.framework.WizardValidationMessage;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ui.gui.swing.JZGButton;
import com.zerog.ui.gui.swing.JZGComboBox;
import com.zerog.ui.gui.swing.JZGLabel;
import com.zerog.ui.gui.swing.JZGTextField;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 *<CODE>FirstPageForJVMPack</CODE> 
 *Represents the first page  of the wizard 
 *asking the user to choose the jre / jdk he wants to add, where he 
 *wants to save the vm pack, the operating system for this jre, choose the name for the new pack
 *
 **/

public class FirstPageForJVMPack extends WizardMainPanel implements
		ActionListener {

	/**
	 * The owning wizard; it supplies the shared JVMPack through getDataForWizard and the summary
	 * page returned by getNextPanel.
	 */
	private JVMPackWizard wizard;
	private JPanel jContentPane = null;

	private JZGLabel chooseDirLabel = null;

	private JZGTextField chooseDirTextField = null;

	private JZGButton srcBrowseButton = null;

	private JZGButton destBrowseButton = null;

	private JZGLabel nameLabel = null;

	private JZGLabel platformLabel = null;

	private JZGComboBox platformBox = null;

	private JZGTextField nameTextField = null;

	private JFrame parentFrame = null;

	private JZGLabel vmLocationLabel = null;

	private JZGTextField locationField = null;

	private boolean isPlatformSelected = false;

	/**
	 * These labels are both what the combo box shows and what actionPerformed and
	 * validateBeforeProceeding compare against, so changing one string changes the display and the
	 * matching together.
	 */
	private static final String WINDOWS = "Windows32";
	private static final String WINDOWS64BIT = "Windows64";
	private static final String SOLARIS = "Solaris";
	private static final String AIX = "AIX";
	private static final String HPUX = "HP-UX";
	private static final String LINUX = "Linux";
	private static final String MACOSX = "Mac OS X";

	/**
	 * Only stores the wizard; no components exist until createUI is called.
	 */
	public FirstPageForJVMPack(JVMPackWizard jvmPackWizard) {
		wizard = jvmPackWizard;
	}

	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == destBrowseButton) {
			// Both choosers start in user.home, allow directories only and hide the all-files
			// filter; cancelling leaves the field's text as it was.
			JFileChooser destChooser = new JFileChooser();

			destChooser.setCurrentDirectory(new File(System
					.getProperty("user.home")));
			destChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			destChooser.setAcceptAllFileFilterUsed(false);
			int returnVal = destChooser.showOpenDialog(destChooser);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File destination = destChooser.getSelectedFile();

				locationField.setText(destination.getPath());
			}
		} else if (e.getSource() == srcBrowseButton) {
			JFileChooser srcChooser = new JFileChooser();

			srcChooser.setCurrentDirectory(new File(System
					.getProperty("user.home")));
			srcChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			srcChooser.setAcceptAllFileFilterUsed(false);

			int returnVal = srcChooser.showOpenDialog(srcChooser);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File jreDirectory = srcChooser.getSelectedFile();

				chooseDirTextField.setText(jreDirectory.getPath());
			}
		} else if (e.getSource() == platformBox) {

			// operating system ids understood by JVMPackCreatorFactory
			isPlatformSelected = true;
			// Labels map to ids as follows: Windows32 1, Windows64 7, AIX 2, Linux 3, HP-UX 4,
			// Solaris 5, Mac OS X 6. The factory turns ids 1 and 7 into the Windows creator, 6
			// into the Mac creator and any other id into the Unix creator. The checks are separate
			// ifs, but the labels are distinct, so at most one matches.
			if (platformBox.getSelectedItem().toString().equals(WINDOWS)) {
				((JVMPack) wizard.getDataForWizard())
						.setOperatingSystem(1);
			}
			if (platformBox.getSelectedItem().toString().equals(WINDOWS64BIT)) {
				((JVMPack) wizard.getDataForWizard())
						.setOperatingSystem(7);
			}
			if (platformBox.getSelectedItem().toString().equals(LINUX)) {
				((JVMPack) wizard.getDataForWizard())
						.setOperatingSystem(3);
			}

			if (platformBox.getSelectedItem().toString().equals(SOLARIS)) {
				((JVMPack) wizard.getDataForWizard())
						.setOperatingSystem(5);
			}
			if (platformBox.getSelectedItem().toString().equals(AIX)) {
				((JVMPack) wizard.getDataForWizard())
						.setOperatingSystem(2);
			}
			if (platformBox.getSelectedItem().toString().equals(HPUX)) {
				((JVMPack) wizard.getDataForWizard())
						.setOperatingSystem(4);
			}
			if (platformBox.getSelectedItem().toString().equals(MACOSX)) {
				((JVMPack) wizard.getDataForWizard())
						.setOperatingSystem(6);
			}
		}
	}

	/**
	 * Creates every component, fills the platform list, preselects the host platform, registers
	 * this page as listener for the two buttons and the combo, then lays them out.
	 */
	public void createUI() {
		chooseDirLabel = new JZGLabel();
		chooseDirLabel.setText(IAResourceBundle
				.getValue("Designer.VmPackUtility.wizard.sourceLabel"));
		chooseDirTextField = new JZGTextField();

		nameLabel = new JZGLabel();
		nameLabel.setText(IAResourceBundle
				.getValue("Designer.VmPackUtility.wizard.nameLabel"));
		nameTextField = new JZGTextField();
		vmLocationLabel = new JZGLabel();
		vmLocationLabel.setText(IAResourceBundle
				.getValue("Designer.VmPackUtility.wizard.locationLabel"));
		locationField = new JZGTextField();
		// The default destination is $IA_HOME$/resource/installer_vms after path substitution;
		// both validators restore this same value when they reset the location.
		locationField.setText(ZGPathManager.getInstance().getSubstitutedFilePath(
				"$IA_HOME$") +File.separatorChar+"resource" +File.separatorChar+"installer_vms");

		srcBrowseButton = new JZGButton();
		srcBrowseButton.setText(IAResourceBundle
				.getValue("Designer.Customizer.choose"));

		destBrowseButton = new JZGButton();
		destBrowseButton.setText(IAResourceBundle
				.getValue("Designer.Customizer.choose"));
		platformLabel = new JZGLabel();
		platformLabel.setText(IAResourceBundle
				.getValue("Designer.VmPackUtility.wizard.platformLabel"));

		platformBox = new JZGComboBox();

		platformBox.addItem(WINDOWS);
		
		platformBox.addItem(WINDOWS64BIT);
		platformBox.addItem(SOLARIS);
		platformBox.addItem(HPUX);
		platformBox.addItem(AIX);
		platformBox.addItem(LINUX);
		platformBox.addItem(MACOSX);
		// The host check runs in order: Windows (64-bit or 32-bit), then Solaris/SunOS, AIX, HP-UX
		// and Mac OS X, and any other host falls back to Linux.
		if (ZGUtil.WIN32) {
			if (ZGUtil.isOSWin64Bit()) {
				platformBox.setSelectedItem(WINDOWS64BIT);
			} else {
				platformBox.setSelectedItem(WINDOWS);
			}

		} else if (ZGUtil.SOLARIS || ZGUtil.UNIX_SOLARIS || ZGUtil.UNIX_SUNOS) {
			platformBox.setSelectedItem(SOLARIS);
		} else if (ZGUtil.UNIX_AIX) {
			platformBox.setSelectedItem(AIX);
		} else if (ZGUtil.UNIX_HPUX) {
			platformBox.setSelectedItem(HPUX);
		} else if ( ZGUtil.MACOSX){
			platformBox.setSelectedItem(MACOSX);
		}else {
			platformBox.setSelectedItem(LINUX);
		}

		srcBrowseButton.addActionListener(this);
		destBrowseButton.addActionListener(this);
		platformBox.addActionListener(this);

		majorLayout();

	}

	/**
	 * Eight rows, top to bottom: source label; source field over two columns with its browse
	 * button in column 2; location label; location field with its browse button; platform label;
	 * combo; name label; name field, which takes the remaining width and height.
	 */
	private void majorLayout() {

		int x = 0, y = 0;

		setLayout(new GridBagLayout());

		// First line
		y = 0;
		add(chooseDirLabel, WizardUtils.addIntoGrid(x, y, 1, 1,
				GridBagConstraints.HORIZONTAL, new Insets(2, 5, 1, 5),
				GridBagConstraints.WEST, 0.0, 0.0, 0, 0));

		// Second line
		y++;
		add(chooseDirTextField, WizardUtils.addIntoGrid(x, y, 2, 1,
				GridBagConstraints.HORIZONTAL, new Insets(2, 5, 1, 5),
				GridBagConstraints.WEST, 1, 0.0, 0, 0));

		add(srcBrowseButton, WizardUtils.addIntoGrid(2, y, 1, 1,
				GridBagConstraints.HORIZONTAL, new Insets(2, 5, 1, 5),
				GridBagConstraints.WEST, 0.0, 0.0, 0, 0));

		// Third line
		y++;
		add(vmLocationLabel, WizardUtils.addIntoGrid(x, y, 1, 1,
				GridBagConstraints.NONE, new Insets(2, 5, 3, 5),
				GridBagConstraints.WEST, 0.0, 0.0, 0, 0));

		// Fourth line
		y++;
		add(locationField, WizardUtils.addIntoGrid(x, y, 2, 1,
				GridBagConstraints.HORIZONTAL, new Insets(2, 5, 3, 5),
				GridBagConstraints.WEST, 1, 0.0, 0, 0));

		add(destBrowseButton, WizardUtils.addIntoGrid(2, y, 1, 1,
				GridBagConstraints.NONE, new Insets(2, 5, 3, 5),
				GridBagConstraints.WEST, 0.0, 0.0, 0, 0));

		// Fifth Line
		y++;
		add(platformLabel, WizardUtils.addIntoGrid(x, y, 1, 1,
				GridBagConstraints.NONE, new Insets(2, 5, 1, 5),
				GridBagConstraints.WEST, 0.0, 0.0, 0, 0));

		// Sixth Line
		y++;
		add(platformBox, WizardUtils.addIntoGrid(x, y, 1, 1,
				GridBagConstraints.HORIZONTAL, new Insets(2, 5, 3, 5),
				GridBagConstraints.WEST, 1, 0.0, 0, 0));

		// Seventh Line
		y++;
		add(nameLabel, WizardUtils.addIntoGrid(x, y, 1, 1,
				GridBagConstraints.HORIZONTAL, new Insets(2, 5, 1, 5),
				GridBagConstraints.WEST, 1, 0.0, 0, 0));

		// Eighth Line
		y++;
		add(nameTextField, WizardUtils.addIntoGrid(x, y, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 5, 1, 5),
				GridBagConstraints.NORTHWEST, 0.0, 1.0, 0, 0));
	}

	@Override
	public void fineTuneUI() {

	}

	@Override
	public String getName() {
		return "JREVMInformation";
	}

	@Override
	public String getHTMLTitleForPanel() {
		return IAResourceBundle
				.getValue("Designer..VmPackUtility.wizard.gui.JREVMInfoTitle");
	}

	/**
	 * Always allows Next; the field checks live in validateBeforeProceeding, which this page asks
	 * for by returning true from shouldValidationBeDoneBeforeProceeding.
	 */
	@Override
	public boolean okToGoNext() {

		return true;

	}

	/**
	 * As the first page it has no previous panel and never allows going back.
	 */
	@Override
	public boolean okToGoPrevious() {
		return false;

	}

	@Override
	public WizardMainPanel getNextPanel() {
		return wizard.getSummaryPage();
	}

	@Override
	public WizardMainPanel getPreviousPanel() {
		return null;
	}

	@Override
	public boolean shouldValidationBeDoneBeforeProceeding() {
		return true;
	}

	@Override
	public boolean isThisTheLastPanel() {
		return false;
	}

	/**
	 * This method is used to return the src Text Field
	 * 
	 * @return JZGTextField
	 */
	public JZGTextField getChooseDirTextField() {
		return chooseDirTextField;
	}

	public JZGComboBox getPlatformBox() {
		return platformBox;
	}

	public JZGTextField getNameTextField() {
		return nameTextField;
	}

	public JZGTextField getLocationField() {
		return locationField;
	}


	/**
	 * Chooses the checks by the selected label: Mac OS X expects the bundle layout, and every
	 * other platform expects the plain bin layout. Messages are added only on failure, so an empty
	 * list means every field passed.
	 */
	@Override
	public List<WizardValidationMessage> validateBeforeProceeding()
	{
		List<WizardValidationMessage> msg = new ArrayList<WizardValidationMessage>();

		if (platformBox.getSelectedItem().toString().equals(MACOSX)) {
			msg = validateTextFieldsForMac();
		}
		else
		{
			msg = validateTextFields();
		}

		return msg;

	}

	/**
	 * Checks the source, destination and name fields and adds at most one message. On failure it
	 * may also clear or reset fields, so the user sees them changed after a rejected Next.
	 */
	private List<WizardValidationMessage> validateTextFields()
	{

		List<WizardValidationMessage> msg = new ArrayList<WizardValidationMessage>();
		boolean isValid = false;
		boolean invalidJre = false;
		boolean invalidLoc = false;
		boolean invalidName = false;
		boolean canProceed = true;

		String jrePath = chooseDirTextField.getText();

		if (new File(jrePath).exists()) {
			// Both executable names are accepted whatever the host, so a Windows JRE can be
			// checked on Unix and the reverse. A JDK root also passes, because it has bin/java
			// too.
			if (new File(jrePath + File.separator + "bin" + File.separator+ "java.exe").exists() || new File(jrePath + File.separator + "bin" + File.separator+ "java").exists()) {
				isValid = true;
			}
		}

		// An empty path fails on its own; new File("") does not exist either, so isValid stays
		// false as well.
		if (jrePath.equals("") || !isValid) {
			invalidJre = true;
			canProceed = false;
		}

		// The destination must already exist; this page never creates it.
		if (locationField.getText().equals("") || !new File(locationField.getText()).exists()) //text filed default value is resourcefolder/installer_vms
		{
			invalidLoc = true;
			canProceed = false;
		}

		if (nameTextField.getText().equals("")) {
			invalidName = true;
			canProceed = false;
		}

		// True when at least two of the three flags are set, since the three-way term is already
		// covered by each pair. For example, an invalid JRE with an empty name gives the single
		// generic message, clears the source and resets the location to the default even though it
		// passed.
		if (invalidJre && invalidLoc && invalidName || invalidJre && invalidLoc
				|| invalidJre && invalidName || invalidLoc && invalidName) {
			msg.add(new WizardValidationMessage(IAResourceBundle
					.getValue("Designer.VmPackUtility.wizard.invalidFieldsMessage"),
					IAResourceBundle
					.getValue("Designer.VmPackUtility.wizard.invalidFieldsMessage"), "", ""));
			chooseDirTextField.setText("");
			locationField.setText(ZGPathManager.getInstance().getSubstitutedFilePath(
					"$IA_HOME$") +File.separatorChar+"resource" +File.separatorChar+"installer_vms");
		} else if (invalidJre) {
			msg.add(new WizardValidationMessage(IAResourceBundle
					.getValue("Designer.VmPackUtility.wizard.invalidJreMessage"),
					IAResourceBundle
					.getValue("Designer.VmPackUtility.wizard.invalidJreMessage"), "", ""));
			chooseDirTextField.setText("");

		} else if (invalidLoc) {
			msg.add(new WizardValidationMessage(IAResourceBundle
					.getValue("Designer.VmPackUtility.wizard.invalidDestinationMessage"),
					IAResourceBundle
					.getValue("Designer.VmPackUtility.wizard.invalidDestinationMessage"), "", ""));
			locationField.setText(ZGPathManager.getInstance().getSubstitutedFilePath(
					"$IA_HOME$") +File.separatorChar+"resource" +File.separatorChar+"installer_vms");

		} else if (invalidName) {
			msg.add(new WizardValidationMessage(IAResourceBundle
					.getValue("Designer.VmPackUtility.wizard.invalidNameMessage"),
					IAResourceBundle
					.getValue("Designer.VmPackUtility.wizard.invalidNameMessage"), "", ""));

		}

		return msg;

	}

	/**
	 * Mac specific validation.
	 * For Mac, the structure is as follows:
	 *	Source/Contents/Home/jre/bin and source/Contents/Home/jre/lib
	 *
	 */
	private List<WizardValidationMessage> validateTextFieldsForMac()
	{

		List<WizardValidationMessage> msg = new ArrayList<WizardValidationMessage>();
		boolean isValid = false;
		boolean invalidJre = false;
		boolean invalidLoc = false;
		boolean invalidName = false;
		boolean canProceed = true;

		String jrePath = chooseDirTextField.getText();

		// A plain JRE or JDK root without the Contents/Home/jre levels fails here even if it has
		// bin/java.
		if (new File(jrePath).exists()) {
			if (new File(jrePath
					+ File.separator
					+ "Contents"
					+ File.separator
					+ "Home"
					+ File.separator
					+ "jre"
					+ File.separator
					+ "bin"
					+ File.separator
					+ "java").exists())
			{
				isValid = true;
			}
		}

		if (jrePath.equals("") || !isValid) {
			invalidJre = true;
			canProceed = false;
		}

		if (locationField.getText().equals("") || !new File(locationField.getText()).exists())
		{
			invalidLoc = true;
			canProceed = false;
		}

		if (nameTextField.getText().equals("")) {
			invalidName = true;
			canProceed = false;
		}

		// Same at-least-two-failures rule as in validateTextFields: one generic message, source
		// cleared and location reset.
		if (invalidJre && invalidLoc && invalidName || invalidJre && invalidLoc
				|| invalidJre && invalidName || invalidLoc && invalidName) {
			msg.add(new WizardValidationMessage(IAResourceBundle
					.getValue("Designer.VmPackUtility.wizard.invalidFieldsMessage"),
					IAResourceBundle
					.getValue("Designer.VmPackUtility.wizard.invalidFieldsMessage"), "", ""));
			chooseDirTextField.setText("");
			locationField.setText(ZGPathManager.getInstance().getSubstitutedFilePath(
					"$IA_HOME$") +File.separatorChar+"resource" +File.separatorChar+"installer_vms");
		} else if (invalidJre) {
			msg.add(new WizardValidationMessage(IAResourceBundle
					.getValue("Designer.VmPackUtility.wizard.invalidJreMessage"),
					IAResourceBundle
					.getValue("Designer.VmPackUtility.wizard.invalidJreMessage"), "", ""));
			chooseDirTextField.setText("");

		} else if (invalidLoc) {
			msg.add(new WizardValidationMessage(IAResourceBundle
					.getValue("Designer.VmPackUtility.wizard.invalidDestinationMessage"),
					IAResourceBundle
					.getValue("Designer.VmPackUtility.wizard.invalidDestinationMessage"), "", ""));
			locationField.setText(ZGPathManager.getInstance().getSubstitutedFilePath(
					"$IA_HOME$") +File.separatorChar+"resource" +File.separatorChar+"installer_vms");

		} else if (invalidName) {
			msg.add(new WizardValidationMessage(IAResourceBundle
					.getValue("Designer.VmPackUtility.wizard.invalidNameMessage"),
					IAResourceBundle
					.getValue("Designer.VmPackUtility.wizard.invalidNameMessage"), "", ""));

		}

		return msg;

	}

}
