/*
 * Shows a Swing frame that collects a JRE source directory, a destination directory, a target
 * platform and a pack name, then builds a VM pack from them on a background thread. The
 * constructor builds the widgets and lays them out. It attaches this frame as the listener for
 * every button and the platform list only after that, so the default platform picked from os.name
 * fires no event. actionPerformed fills the shared JVMPack with the platform code and field
 * values, validates the fields, disables the form and starts the build. The creator reports
 * progress back through update(), and a success dialog closes the frame when the build returns.
 */
package com.zerog.util.vmpackcreation;

import com.zerog.util.ZGUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class JVMPackCreatorWizard extends JFrame implements ActionListener,
		JVMPackCreatorStatusObserver {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JLabel chooseDirLabel = null;
	private JTextField chooseDirTextField = null;
	private JButton srcBrowseButton = null;
	private JButton destBrowseButton = null;
	private JLabel nameLabel = null;
	private JLabel platformLabel = null;
	private JComboBox platformBox = null;
	private JTextField nameTextField = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JLabel vmLocationLabel = null;
	private JTextField locationField = null;
	private JLabel progressLabel = null;
	private JProgressBar progressBar = null;
	/**
	 * Shared with the build thread: the platform code and field values are written here on the
	 * event thread before the thread starts, and the factory then reads this object to pick a
	 * creator.
	 */
	JVMPack jvmPack = new JVMPack();
	/**
	 * Set only by a platform list event; while it stays false, the OK handler works out the
	 * platform code from os.name again instead of reading the list's preset entry.
	 */
	private boolean isPlatformSelected = false;
	/**
	 * These labels are both the list entries and the values the platform handler compares against,
	 * so renaming one changes both what the user sees and which code is chosen.
	 */
	private static final String WINDOWS = "Windows32";
        private static final String WINDOWS64BIT = "Windows64";
	private static final String SOLARIS = "Solaris";
	private static final String AIX = "AIX";
	private static final String HPUX = "HP-UX";
	private static final String LINUX = "Linux";
	private static final String MACOSX = "Mac OS X";	

	public JVMPackCreatorWizard() {
		try {
			// Set before any widget is created so every component picks up the system look; on
			// failure the stack trace is printed and the default look stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// setupUI must run first because createUI adds the components it creates, and addListeners
		// comes last so the preset platform selection does not reach actionPerformed.
		setupUI();
		createUI();
		addListeners();
		setLocation(400, 350);
		setSize(520, 350);
		setTitle(UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.createPack"));
		setContentPane(jContentPane);
		// The icon path is relative, so it resolves against the working directory at launch.
		setIconImage(Toolkit.getDefaultToolkit().getImage("IAIcon.png"));
	}

	private void setupUI() {
		chooseDirLabel = new JLabel();
		chooseDirLabel.setText(UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.sourceLabel"));
		chooseDirTextField = new JTextField();
		nameLabel = new JLabel();
		nameLabel.setText(UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.nameLabel"));
		nameTextField = new JTextField();
		vmLocationLabel = new JLabel();
		vmLocationLabel.setText(UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.locationLabel"));
		locationField = new JTextField();
		locationField.setText("");
		srcBrowseButton = new JButton();
		srcBrowseButton.setText(UtilResourceBundle.getValue("Designer.Customizer.choose"));
		destBrowseButton = new JButton();
		destBrowseButton.setText(UtilResourceBundle.getValue("Designer.Customizer.choose"));
		platformLabel = new JLabel();
		platformLabel.setText(UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.platformLabel"));
		platformBox = new JComboBox();
		platformBox.addItem(WINDOWS);
                platformBox.addItem(WINDOWS64BIT);
		platformBox.addItem(SOLARIS);
		platformBox.addItem(HPUX);
		platformBox.addItem(AIX);
		platformBox.addItem(LINUX);
		platformBox.addItem(MACOSX);
		// The preset mirrors the OS fallback in actionPerformed. A name starting with win picks
		// Windows64 when ZGUtil reports 64-bit Windows and Windows32 otherwise; sol, aix, hp and
		// mac os x pick their entries; any other name, for example FreeBSD, falls to Linux.
		String osName = System.getProperty("os.name");
		if (osName.toLowerCase().startsWith("win")) {
                    if(ZGUtil.isOSWin64Bit()) {
  		    platformBox.setSelectedItem(WINDOWS64BIT);
                    }
                    else {
 		    platformBox.setSelectedItem(WINDOWS);
                    }
		} else if (osName.toLowerCase().startsWith("sol")) {
			platformBox.setSelectedItem(SOLARIS);
		} else if (osName.toLowerCase().startsWith("aix")) {
			platformBox.setSelectedItem(AIX);
		} else if (osName.toLowerCase().startsWith("hp")) {
			platformBox.setSelectedItem(HPUX);
		}  else if( osName.toLowerCase().startsWith("mac os x")){
			platformBox.setSelectedItem(MACOSX);
		} else {
			platformBox.setSelectedItem(LINUX);
		}
		okButton = new JButton();
		okButton.setText(UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.createPack"));
		cancelButton = new JButton();
		cancelButton.setText(UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.cancelButton"));
		progressLabel = new JLabel();
		progressLabel.setText(UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.createMessage"));
		// The progress label and bar start disabled and are switched on by disableComponents when
		// a build starts.
		progressLabel.setEnabled(false);
		progressBar = new JProgressBar();
		progressBar.setEnabled(false);
	}

	private void createUI() {
		jContentPane = new JPanel();
		// One constraints object is reused for every cell, so any field not reset below (fill,
		// anchor, weightx, and weighty of 1.0) carries over from the previous component.
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
		jContentPane.setLayout(new GridBagLayout());
		//Adding row-1
		//Column-1
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		jContentPane.add(chooseDirLabel, gbc);
		//Adding row-2
		//Column-1
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		jContentPane.add(chooseDirTextField, gbc);
		//Column-2
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		jContentPane.add(srcBrowseButton, gbc);
		//Adding row-3
		//Column-1
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		jContentPane.add(vmLocationLabel, gbc);
		//Adding row-4
		//Column-1
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		jContentPane.add(locationField, gbc);
		//Column-2
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		jContentPane.add(destBrowseButton, gbc);
		//Adding row-5
		//Column-1
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		jContentPane.add(platformLabel, gbc);
		//Adding row-6
		//Column-1
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		jContentPane.add(platformBox, gbc);
		//Adding row-7
		//Column-1
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		jContentPane.add(nameLabel, gbc);
		//Adding row-8
		//Column-1
		gbc.gridx = 0;
		gbc.gridy = 7;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		jContentPane.add(nameTextField, gbc);
		//Adding button row
		//Column-1
		gbc.gridx = 0;
		// Rows 8 to 14 and 16 to 17 hold nothing, and GridBagLayout gives empty rows no height, so
		// the gaps only fix the order of the button, label and bar rows.
		gbc.gridy = 15;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		// From here fill is NONE, so the buttons keep their preferred size; the progress bar sets
		// HORIZONTAL again.
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		jContentPane.add(okButton, gbc);
		//Adding button row
		//Column-2
		gbc.gridx = 1;
		gbc.gridy = 15;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		jContentPane.add(cancelButton, gbc);
		//Adding label-1
		gbc.gridx = 0;
		gbc.gridy = 18;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		jContentPane.add(progressLabel, gbc);
		//Adding progress bar
		gbc.gridx = 0;
		gbc.gridy = 19;
		gbc.gridheight = 1;
		// REMAINDER makes the bar span every column to the end of its row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		jContentPane.add(progressBar, gbc);
	}

	private void addListeners() {
		srcBrowseButton.addActionListener(this);
		destBrowseButton.addActionListener(this);
		platformBox.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		// Not chained with else, so after dispose the remaining source checks still run, but none
		// of them match the cancel button.
		if (e.getSource() == cancelButton) {
			this.dispose();
		}
		if (e.getSource() == destBrowseButton) {
			// Both choosers open in the user's home directory and accept only directories; a
			// cancelled dialog leaves the field unchanged.
			JFileChooser destChooser = new JFileChooser();
			destChooser.setCurrentDirectory(new File(System.getProperty("user.home")));
			destChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			destChooser.setAcceptAllFileFilterUsed(false);
			int returnVal = destChooser.showOpenDialog(destChooser);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File destination = destChooser.getSelectedFile();
				locationField.setText(destination.getPath());
			}
		} else if (e.getSource() == srcBrowseButton) {
			JFileChooser srcChooser = new JFileChooser();
			srcChooser.setCurrentDirectory(new File(System.getProperty("user.home")));
			srcChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			srcChooser.setAcceptAllFileFilterUsed(false);
			int returnVal = srcChooser.showOpenDialog(srcChooser);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File jreDirectory = srcChooser.getSelectedFile();
				chooseDirTextField.setText(jreDirectory.getPath());
			}
		} else if (e.getSource() == platformBox) {
			// Each entry maps to a fixed code passed to JVMPack: Windows32 1, AIX 2, Linux 3,
			// HP-UX 4, Solaris 5, Mac OS X 6, Windows64 7. The os.name fallback further down uses
			// the same codes.
			isPlatformSelected = true;
			if (platformBox.getSelectedItem().toString().equals(WINDOWS)) {
				jvmPack.setOperatingSystem(1);
			}
                        if(platformBox.getSelectedItem().toString().equals(WINDOWS64BIT)){
                          jvmPack.setOperatingSystem (7);
                        }
			if (platformBox.getSelectedItem().toString().equals(LINUX)) {
				jvmPack.setOperatingSystem(3);
			}
			if (platformBox.getSelectedItem().toString().equals(SOLARIS)) {
				jvmPack.setOperatingSystem(5);
			}
			if (platformBox.getSelectedItem().toString().equals(AIX)) {
				jvmPack.setOperatingSystem(2);
			}
			if (platformBox.getSelectedItem().toString().equals(HPUX)) {
				jvmPack.setOperatingSystem(4);
			}
			if(platformBox.getSelectedItem().toString().equals(MACOSX)){
                            jvmPack.setOperatingSystem(6);
			}
		} else if (e.getSource() == okButton) {
			boolean canProceed = false;
				// Mac OS X sources are checked for a bundle layout instead of a plain bin
				// directory, so the selected entry decides which validator runs.
				if(platformBox.getSelectedItem().toString().equals(MACOSX)){
                                   canProceed = validateTextFieldsForMac();
               }else{ 
			canProceed = validateTextFields();
               }
			if (canProceed) {
				// The form, Cancel included, is disabled before the thread starts, so the fields
				// cannot change while the pack is built from their values.
				disableComponents();
				jvmPack.setNameOfVMPack(nameTextField.getText());
				jvmPack.setSourceLocationOfVMPack(chooseDirTextField.getText());
				jvmPack.setLocationToSaveVMPack(locationField.getText());
				// The list was never touched, so no code has been set yet. This repeats setupUI's
				// os.name rule to produce the code of the preset entry.
				if (!isPlatformSelected) {
					String osName = System.getProperty("os.name");
					if (osName.toLowerCase().startsWith("win")) {
                                            if(ZGUtil.isOSWin64Bit())
			                jvmPack.setOperatingSystem(7);
			    else 
 			                jvmPack.setOperatingSystem(1);
					} else if (osName.toLowerCase().startsWith("sol")) {
						jvmPack.setOperatingSystem(5);
					} else if (osName.toLowerCase().startsWith("aix")) {
						jvmPack.setOperatingSystem(2);
					} else if (osName.toLowerCase().startsWith("hp")) {
						jvmPack.setOperatingSystem(4);
					} else if(osName.toLowerCase().startsWith("mac os x")){
							jvmPack.setOperatingSystem(6);
					} else {
						jvmPack.setOperatingSystem(3);
					}
				}
				//this will make it possible for updating label from an outside thread.
				final JVMPackCreatorWizard objToUpdate = this;
				// The build runs off the event thread so the frame can keep repainting. update()
				// and the closing dialog hand their work to the event thread.
				Thread t = new Thread() {
					public void run() {
						// The factory picks a creator from the filled JVMPack, so the platform
						// code and all three text values must be set before the thread starts.
						JVMPackCreator creator = JVMPackCreatorFactory.getJVMPackCreator(jvmPack);
						// As this class is registered as an observer to the
						// JVMPackCreator, it gets
						// the notifications from JVMPackCreator in terms of number of
						// files copied.
						// The task of this class is to pass the information of files
						// copied to the progress bar.
						creator.addObserver(objToUpdate);
						// Runs to completion on this thread; the success dialog is queued only if
						// this call returns without throwing.
						creator.createJVMPack();
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JOptionPane.showMessageDialog(objToUpdate, UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.successMessage"));
								// showMessageDialog is modal, so the frame is disposed only after
								// the user closes the success dialog.
								objToUpdate.dispose();
							}
						});
					}
				};
				t.start();
			}
		}
	}
	//Disables the components once the task to create VM pack is in progress.

	private void disableComponents() {
		progressBar.setEnabled(true);
		progressLabel.setEnabled(true);
		chooseDirLabel.setEnabled(false);
		chooseDirTextField.setEnabled(false);
		srcBrowseButton.setEnabled(false);
		vmLocationLabel.setEnabled(false);
		locationField.setEnabled(false);
		destBrowseButton.setEnabled(false);
		nameLabel.setEnabled(false);
		nameTextField.setEnabled(false);
		platformLabel.setEnabled(false);
		platformBox.setEnabled(false);
		okButton.setEnabled(false);
		cancelButton.setEnabled(false);
	}

	/**
	 * Checks all three fields, then shows one dialog: a general message when two or more are
	 * invalid, otherwise the message for the single bad field. The source is valid when the
	 * directory exists and holds bin/java.exe or bin/java, so C:\jdk passes if C:\jdk\bin\java.exe
	 * exists. The destination must be a non-empty existing path, and the name must be non-empty.
	 * The result is true only if all three pass.
	 */
	private boolean validateTextFields() {
			boolean isValid=false;
			String exeName="java";
			boolean invalidJre=false;
			boolean invalidLoc=false;
			boolean invalidName=false;
			boolean canProceed=true;
			String jrePath=chooseDirTextField.getText();
			
			if((new File(jrePath).exists()) && ((new File(jrePath + File.separator +"bin" + File.separator +exeName+".exe").exists()) 
				|| (new File(jrePath + File.separator +"bin" + File.separator +exeName).exists())))
			{
				isValid=true;
			}
			if(jrePath.equals("") || !isValid ){
				invalidJre=true;
				canProceed=false;
			}
			if(locationField.getText().equals("") || !(new File(locationField.getText()).exists())){
				invalidLoc=true;
				canProceed=false;
			}
			if(nameTextField.getText().equals("")){
				invalidName=true;
				canProceed=false;
			}
			// Equivalent to at least two of the three flags being true. For example, a bad source
			// and an empty name give the general message and clear only the source field.
			if(invalidJre && invalidLoc && invalidName || 
					invalidJre && invalidLoc  ||invalidJre && invalidName || invalidLoc && invalidName){
				JOptionPane.showMessageDialog(this.rootPane,UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidFieldsMessage"));
				// The source field is cleared only when the source itself is invalid.
				if (invalidJre) chooseDirTextField.setText("");
			}else if(invalidJre){
				JOptionPane.showMessageDialog(this.rootPane, UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidJreMessage"));
				chooseDirTextField.setText("");
			}else if (invalidLoc){
				JOptionPane.showMessageDialog(this.rootPane, UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidDestinationMessage"));
			}else if(invalidName){
				JOptionPane.showMessageDialog(this.rootPane, UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidNameMessage"));
			}			
			return canProceed;
	}
	
	/**
	 * Same flow as validateTextFields, but the source must contain Contents/Home/jre/bin/java. For
	 * a chosen /opt/jdk it looks for /opt/jdk/Contents/Home/jre/bin/java. On the general and
	 * destination failures it also resets the destination field to resource/installer_vms. Its
	 * messages are fixed English text rather than resource bundle values.
	 */
	private boolean validateTextFieldsForMac(){
		boolean isValid=false;
		boolean invalidJre=false;
		boolean invalidLoc=false;
		boolean invalidName=false;
		boolean canProceed=true;
		String jrePath=chooseDirTextField.getText();
		
		if((new File(jrePath).exists()) && ((new File(jrePath + File.separator +"Contents" + File.separator +"Home"+ File.separator+"jre" + File.separator+"bin" + File.separator + "java").exists()) )){
			isValid=true;
		}
		if(jrePath.equals("") || !isValid ){
			invalidJre=true;
			canProceed=false;
		}
		if(locationField.getText().equals("") || !(new File(locationField.getText()).exists())){
			invalidLoc=true;
			canProceed=false;
		}
		if(nameTextField.getText().equals("")){
			invalidName=true;
			canProceed=false;
		}
		if(invalidJre && invalidLoc && invalidName || 
				invalidJre && invalidLoc  ||invalidJre && invalidName || invalidLoc && invalidName){
			JOptionPane.showMessageDialog(this.rootPane,"Please specify valid values in the fields ");
			chooseDirTextField.setText("");
			locationField.setText("resource"+File.separatorChar+"installer_vms");
		}else if(invalidJre){
			JOptionPane.showMessageDialog(this.rootPane, "Please choose a valid path for jre ");
			chooseDirTextField.setText("");
		}else if (invalidLoc){
			JOptionPane.showMessageDialog(this.rootPane, "Please choose a valid location for VM Pack ");
			locationField.setText("resource"+File.separatorChar+"installer_vms");
		}else if(invalidName){
			JOptionPane.showMessageDialog(this.rootPane, "Please choose a valid name for VM Pack ");
		}			
		return canProceed;
	}

	/**
	 * Opens the creator after the edition check that CreateVMPack runs before its wizard; the
	 * program ends when its window closes.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new CreateVMPack().stopIfStandardEdition();
				JVMPackCreatorWizard wizard = new JVMPackCreatorWizard();
				// DISPOSE_ON_CLOSE frees the frame rather than calling System.exit, so closing the
				// window does not stop the JVM directly.
				wizard.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
				wizard.setVisible(true);
			}
		});
	}

	// Receives progress notifications from the JVMPackCreator; Integer values
	// update the progress bar.
	public void update(Object o) {
		// Only Integer notifications move the bar; anything else is ignored. No maximum is set on
		// the bar, so it keeps JProgressBar's default range of 0 to 100.
		// The bar is changed on the event thread.
		if (o instanceof Integer) SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Values outside the bar's range are clamped by its model, so a count above 100
				// shows a full bar.
				progressBar.setValue((Integer) o);
				progressBar.repaint();
				JVMPackCreatorWizard.this.repaint();
			}
		});
	}
}
