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
 * First wizard page. It collects the JRE source directory, the destination folder, the target
 * platform and the pack name, and writes the platform code into the wizard's JVMPack.
 */
public class FirstPageForJVMPack extends WizardMainPanel implements ActionListener {
    private JVMPackWizard wizard = null;

    /**
     * Creates the first page of the given JVM pack wizard.
     *
     */
    public FirstPageForJVMPack(JVMPackWizard wizard) {
        super();
        this.wizard = wizard;
    }
    private JPanel jContentPane = null;

    //This is the source field where the user chooses/inputs the jre directory.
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
     * These strings are both the combo box items and the values compared in actionPerformed and
     * validateBeforeProceeding. Changing one changes the display and the platform mapping
     * together.
     */
    private static final String WINDOWS = "Windows";
    private static final String SOLARIS = "Solaris";
    private static final String AIX = "AIX";
    private static final String HPUX = "HP-UX";
    private static final String LINUX = "Linux";
    private static final String MACOSX = "Mac OS X";

    /**
     * Handles the browse buttons and the platform selection.
     */
    public void actionPerformed(ActionEvent e) {
    	
        if (e.getSource() == destBrowseButton) {
          //Implemented for VMPack utility.           
            JFileChooser destChooser = new JFileChooser();
            // Both choosers start in the user's home directory, and only directories can be
            // picked.
            destChooser.setCurrentDirectory(new File(System.getProperty("user.home")));
            destChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            destChooser.setAcceptAllFileFilterUsed(false);
            int returnVal = destChooser.showOpenDialog(destChooser);
            if (returnVal == JFileChooser.APPROVE_OPTION) {                
            	File destination = destChooser.getSelectedFile();                
                locationField.setText(destination.getPath());
               
            }  
            
        } else if(e.getSource() == srcBrowseButton){ 

          //Implemented for VMPack utility.           
            JFileChooser srcChooser = new JFileChooser();
            srcChooser.setCurrentDirectory(new File(System.getProperty("user.home")));
            srcChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            srcChooser.setAcceptAllFileFilterUsed(false);
            int returnVal = srcChooser.showOpenDialog(srcChooser);
            if (returnVal == JFileChooser.APPROVE_OPTION) {                
            	File jreDirectory = srcChooser.getSelectedFile();                
                chooseDirTextField.setText(jreDirectory.getPath());
               
            }  

            
        }else if (e.getSource()== platformBox){      
        	// This only becomes true when the combo fires an event. The default selection made in
        	// createUI happens before the listener is attached, so it does not set this.
        	isPlatformSelected = true;
        	// The platform codes are Windows=1, AIX=2, Linux=3, HP-UX=4, Solaris=5, Mac OS X=6.
        	// JVMPackCreatorFactory checks only 1 and 6 and treats every other code as Unix, so
        	// keep the two in step.
        	if(platformBox.getSelectedItem().toString().equals(WINDOWS))
        		((JVMPack)wizard.getDataForWizard()).setOperatingSystem(1);
        	if(platformBox.getSelectedItem().toString().equals(LINUX))
        		((JVMPack)wizard.getDataForWizard()).setOperatingSystem(3);
        	if(platformBox.getSelectedItem().toString().equals(SOLARIS))
        		((JVMPack)wizard.getDataForWizard()).setOperatingSystem(5);
        	if(platformBox.getSelectedItem().toString().equals(AIX))
        		((JVMPack)wizard.getDataForWizard()).setOperatingSystem(2);
        	if(platformBox.getSelectedItem().toString().equals(HPUX))
        		((JVMPack)wizard.getDataForWizard()).setOperatingSystem(4);
        	if(platformBox.getSelectedItem().toString().equals(MACOSX))
        		((JVMPack)wizard.getDataForWizard()).setOperatingSystem(6);
        }
    }

    /**
     * This method initializes this
     *
     */

    public void createUI() {
    	
    	chooseDirLabel = new JZGLabel();
		chooseDirLabel.setText(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.sourceLabel"));
		chooseDirTextField = new JZGTextField();
		nameLabel = new JZGLabel();
		nameLabel.setText(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.nameLabel"));
		nameTextField = new JZGTextField();	
		
		//Destination fields
		vmLocationLabel = new JZGLabel();
		vmLocationLabel.setText(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.locationLabel"));		
		locationField = new JZGTextField();
		
		// The default destination is $IA_HOME$/resource/installer_vms. Validation writes the same
		// path back whenever it rejects the location.
		locationField.setText(ZGPathManager.getInstance().getSubstitutedFilePath("$IA_HOME$")+File.separatorChar+"resource"+File.separatorChar+"installer_vms");
		
		srcBrowseButton = new JZGButton();		
		srcBrowseButton.setText(IAResourceBundle.getValue("Designer.Customizer.choose")); //$NON-NLS-1$
		
		destBrowseButton = new JZGButton();
		destBrowseButton.setText(IAResourceBundle.getValue("Designer.Customizer.choose")); //$NON-NLS-1$
		
		platformLabel = new JZGLabel();
		platformLabel.setText(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.platformLabel"));        
        platformBox = new JZGComboBox();
        platformBox.addItem(WINDOWS);
        platformBox.addItem(SOLARIS);
        platformBox.addItem(HPUX);
        platformBox.addItem(AIX);
        platformBox.addItem(LINUX);
        platformBox.addItem(MACOSX);
       
        // Preselects the platform the designer is running on. Any OS not matched here falls back
        // to Linux.
        if(ZGUtil.WIN32){
        	platformBox.setSelectedItem(WINDOWS);
        }else if(ZGUtil.SOLARIS || ZGUtil.UNIX_SOLARIS || ZGUtil.UNIX_SUNOS ){
        	platformBox.setSelectedItem(SOLARIS);
        }else if(ZGUtil.UNIX_AIX){
        	platformBox.setSelectedItem(AIX);
        }else if(ZGUtil.UNIX_HPUX){
        	platformBox.setSelectedItem(HPUX);
        }else if (ZGUtil.MACOSX){
        	platformBox.setSelectedItem(MACOSX);
        }else{
        	platformBox.setSelectedItem(LINUX);
        }
       
        
        
        // The listeners are added after the default selection so that setSelectedItem above does
        // not run actionPerformed.
        srcBrowseButton.addActionListener(this);        
        destBrowseButton.addActionListener(this);
        platformBox.addActionListener(this);

        majorLayout();
    }

    /**
     * Lays out a three-column grid, with y advanced once per row. Each text field shares its row
     * with its browse button in column 2.
     */
    private void majorLayout() {
    	int y = 0;
    	setLayout(new GridBagLayout());
    	add(chooseDirLabel, 				WizardUtils.addIntoGrid(0,y,1,1,GridBagConstraints.HORIZONTAL,new Insets(2,5,1,5), GridBagConstraints.WEST,0.0,0.0,0,0));
        y++;
        add(chooseDirTextField,				WizardUtils.addIntoGrid(0,y,2,1, GridBagConstraints.HORIZONTAL, new Insets(2,5,1,5), GridBagConstraints.WEST,1.0,0.0,0,0));
        add(srcBrowseButton,				WizardUtils.addIntoGrid(2,y,1,1,GridBagConstraints.HORIZONTAL, new Insets(2,5,1,5), GridBagConstraints.WEST,0.0,0.0,0,0));
        y++;
        add(vmLocationLabel, 				WizardUtils.addIntoGrid(0,y,1,1,GridBagConstraints.NONE,new Insets(2,5,3,5), GridBagConstraints.WEST,0.0,0.0,0,0));
		y++;
		add(locationField,					WizardUtils.addIntoGrid(0,y,2,1, GridBagConstraints.HORIZONTAL, new Insets(2,5,3,5), GridBagConstraints.WEST,1.0,0.0,0,0));
		add(destBrowseButton,				WizardUtils.addIntoGrid(2,y,1,1,GridBagConstraints.NONE, new Insets(2,5,3,5), GridBagConstraints.WEST,0.0,0.0,0,0));
		y++;
		add(platformLabel,					WizardUtils.addIntoGrid(0,y,1,1,GridBagConstraints.NONE, new Insets(2,5,1,5), GridBagConstraints.WEST,0.0,0.0,0,0));
        y++;
        add(platformBox,					WizardUtils.addIntoGrid(0,y,1,1,GridBagConstraints.HORIZONTAL, new Insets(2,5,3,5), GridBagConstraints.WEST,1.0,0.0,0,0));
        y++;    	
        add(nameLabel, 					WizardUtils.addIntoGrid(0,y,1,1,GridBagConstraints.HORIZONTAL,new Insets(2,5,1,5), GridBagConstraints.WEST,1.0, 0.0, 0, 0));       
        y++;
        add(nameTextField,				WizardUtils.addIntoGrid(0,y,0,0,GridBagConstraints.HORIZONTAL,new Insets(2,5,1,5), GridBagConstraints.NORTHWEST,0.0, 1.0, 0, 0));
        
    	
    }

    public void fineTuneUI (){
    }

    /**
     * @return Returns the name of this panel.
     *
     */
    public String getName() {
        // This is a fixed identifier for the panel and does not depend on any name set on the
        // component.
        return "JREVMInformation";
    }

    /**
     * This method has to return the html title of this panel.
     */
    public String getHTMLTitleForPanel(){
        return IAResourceBundle.getValue("Designer..VmPackUtility.wizard.gui.JREVMInfoTitle");
    }
    
    /**
     * @return Whether it is OK to go to the next panel
     *
     */
    
    public boolean okToGoNext() {
        // Always true. Field checks run through validateBeforeProceeding, because
        // shouldValidationBeDoneBeforeProceeding returns true.
        return true;
    }

    /**
     * @return whether it is OK to go to the previous panel.
     *
     */
    
    public boolean okToGoPrevious() {
        // This is the first page, so going back is never allowed and getPreviousPanel returns
        // null.
        return false;
    }

    /**
     * Get the panel that should be displayed next.
     *
     * @return The panel that should be displayed next
     */
    
    public WizardMainPanel getNextPanel() {
        // The page goes straight to the summary page; there are no intermediate pages.
        return wizard.getSummaryPage();
    }

    /**
     * Get the panel that should be displayed before this one.
     *
     * @return The previous panel, none for this first page
     */
    
    public WizardMainPanel getPreviousPanel() {
        return null;
    }

    /**
     * @return whether the validation of this panel is to be done before proceeding
     */
    
    public boolean shouldValidationBeDoneBeforeProceeding() {
        return true;
    }

    
    public boolean isThisTheLastPanel() {
        return false;
    }



    /**
     * @return Source chooser.
     */
    public JZGTextField getChooseDirTextField() {
        return chooseDirTextField;
    }

    /**
     * @return Platform JComboBox
     */
    public JZGComboBox getPlatformBox() {
        return platformBox;
    }

    /**
     * @return Returns the name of the JVMPack object.
     */
    public JZGTextField getNameTextField() {
        return nameTextField;
    }

    /**
     * @return Returns the location of the JVMPack object.
     */
    public JZGTextField getLocationField() {
        return locationField;
    }

    /*
     * This method is used for validating all those fields when the user hits the 'Next' button.
     */
    public java.util.List<WizardValidationMessage> validateBeforeProceeding(){

        java.util.List<WizardValidationMessage> msg = new ArrayList<WizardValidationMessage>();

        // The validation layout is chosen from the combo's current text, not from the code stored
        // in the JVMPack.
        if(platformBox.getSelectedItem().toString().equals(MACOSX)){
        	msg = validateTextFieldsForMac();
        }else{
        	msg = validateTextFields();
        }
         
        
        return msg;
    }

    /**
     * Returns at most one message, and an empty list when all three fields pass. A rejected JRE
     * field is cleared and a rejected location is reset to its default; the name field is never
     * changed.
     */
    private List<WizardValidationMessage> validateTextFields() {
        java.util.List<WizardValidationMessage> msg = new ArrayList<WizardValidationMessage>();
        boolean isValid = false;
        boolean invalidJre = false;
        boolean invalidLoc = false;
        boolean invalidName = false;
        boolean canProceed = true;
        String jrePath = chooseDirTextField.getText();
        // The JRE is accepted only if the directory exists and holds bin/java.exe or bin/java. An
        // empty path fails this test as well.
        if(new File(jrePath).exists()){

            if(new File(jrePath + File.separator + "bin" + File.separator + "java.exe").exists() || 
                    new File(jrePath + File.separator + "bin" + File.separator + "java").exists()){
                isValid = true;
            }
        }
            
        if(jrePath.equals("") || !isValid){
            invalidJre= true;
            canProceed = false;
        }
        // The destination must be non-empty and must already exist; it is not created here.
        if(locationField.getText().equals("") || !new File(locationField.getText()).exists()){
            invalidLoc = true;
            canProceed = false;
        }
        if(nameTextField.getText().equals("")){
            invalidName = true;
            canProceed = false;
        }
        
        // If two or more fields are invalid, one general message is shown and both the JRE and
        // location fields are reset. This happens even when only the JRE and name are invalid.
        if((invalidJre && invalidLoc && invalidName) || (invalidJre && invalidLoc) || (invalidJre && invalidName) ||
                (invalidLoc && invalidName)){
            msg.add(new WizardValidationMessage(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidFieldsMessage"),
                                                                            IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidFieldsMessage"),"",""));
            chooseDirTextField.setText("");
            locationField.setText(ZGPathManager.getInstance().getSubstitutedFilePath("$IA_HOME$")+File.separatorChar+"resource"+File.separatorChar+"installer_vms");
        }else if(invalidJre){
            msg.add(new WizardValidationMessage(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidJreMessage"),
                                                                                            IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidJreMessage"),"",""));
            chooseDirTextField.setText("");
        } 
        else if(invalidLoc){
            msg.add(new WizardValidationMessage(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidDestinationMessage"),
                                                                                            IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidDestinationMessage"),"",""));
            locationField.setText(ZGPathManager.getInstance().getSubstitutedFilePath("$IA_HOME$")+File.separatorChar+"resource"+File.separatorChar+"installer_vms");
        }
        else if(invalidName){
            // Only an empty name is rejected; any non-empty text is accepted as it is.
            msg.add(new WizardValidationMessage(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidNameMessage"),
                                                                                            IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidNameMessage"),"",""));
        }
        
       
        return msg;
    }

    /**
     * Method to validate the text fields for Mac OS X, where the java binary lies under Contents/Home/jre/bin
	 * @return List<WizardValidationMessage>
	 */
	private List<WizardValidationMessage> validateTextFieldsForMac() {
		// This follows the same rules and messages as validateTextFields; only the java binary
		// location differs.
		java.util.List<WizardValidationMessage> msg = new ArrayList<WizardValidationMessage>();
        boolean isValid = false;
        boolean invalidJre = false;
        boolean invalidLoc = false;
        boolean invalidName = false;
        boolean canProceed = true;
		String jrePath = chooseDirTextField.getText();
        if(new File(jrePath).exists()){

            // For Mac OS X, the chosen directory must contain Contents/Home/jre/bin/java. A plain
            // bin/java directly under the directory is not accepted.
            if(new File(jrePath + File.separator + "Contents" + File.separator +"Home" +File.separator
            		+"jre"+File.separator+"bin"+File.separator+"java").exists()){
                isValid = true;
            }
        }
		
		if(jrePath.equals("") || !isValid){
            invalidJre= true;
            canProceed = false;
        }
        if(locationField.getText().equals("") || !new File(locationField.getText()).exists()){
            invalidLoc = true;
            canProceed = false;
        }
        if(nameTextField.getText().equals("")){
            invalidName = true;
            canProceed = false;
        }
        
        // If two or more fields are invalid, one general message is shown and both the JRE and
        // location fields are reset, as in validateTextFields.
        if((invalidJre && invalidLoc && invalidName) || (invalidJre && invalidLoc) || (invalidJre && invalidName) ||
                (invalidLoc && invalidName)){
            msg.add(new WizardValidationMessage(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidFieldsMessage"),
                                                                            IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidFieldsMessage"),"",""));
            chooseDirTextField.setText("");
            locationField.setText(ZGPathManager.getInstance().getSubstitutedFilePath("$IA_HOME$")+File.separatorChar+"resource"+File.separatorChar+"installer_vms");
        }else if(invalidJre){
            msg.add(new WizardValidationMessage(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidJreMessage"),
                                                                                            IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidJreMessage"),"",""));
            chooseDirTextField.setText("");
        } 
        else if(invalidLoc){
            msg.add(new WizardValidationMessage(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidDestinationMessage"),
                                                                                            IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidDestinationMessage"),"",""));
            locationField.setText(ZGPathManager.getInstance().getSubstitutedFilePath("$IA_HOME$")+File.separatorChar+"resource"+File.separatorChar+"installer_vms");
        }
        else if(invalidName){
            msg.add(new WizardValidationMessage(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidNameMessage"),
                                                                                            IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidNameMessage"),"",""));
        }
		
		return msg;
	}
}
