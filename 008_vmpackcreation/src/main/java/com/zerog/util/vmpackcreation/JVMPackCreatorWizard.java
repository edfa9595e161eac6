package com.zerog.util.vmpackcreation;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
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
import javax.swing.UIManager;

/**
 * UI to create JVM Pack
 * 
 */
public class JVMPackCreatorWizard extends JFrame implements ActionListener, JVMPackCreatorStatusObserver
{
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JLabel		chooseDirLabel = null;
	private JTextField	chooseDirTextField = null;
	private JButton		srcBrowseButton	 = null;
	private JButton		destBrowseButton	 = null;
	private JLabel		nameLabel = null;
	private JLabel		platformLabel= null;
	private JComboBox		platformBox= null;
	private JTextField	nameTextField = null;
	private JButton		okButton	 = null;
	private JButton		cancelButton	 = null;
	private JLabel		vmLocationLabel = null;
	private JTextField	locationField = null;
	private JLabel		progressLabel = null;
	private JProgressBar progressBar = null;

	JVMPack jvmPack = new JVMPack();
	
	private boolean isPlatformSelected = false; //to handle the case when the user opens the platformCombo and doesnt make any selection
	private static final String WINDOWS	   	= "Windows";
	private static final String SOLARIS	   	= "Solaris";
	private static final String AIX 	   	= "AIX";
	private static final String HPUX        = "HP-UX";
	private static final String LINUX       = "Linux";
	private static final String MACOSX       = "Mac OS X";
	
	
	

	/**
	 * Look-and-feel is set before any component is built so every component picks it up. If it
	 * fails, the default look is kept and the wizard still opens.
	 */
	public JVMPackCreatorWizard()
	{
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception e)
        {
            e.printStackTrace();        	
        }
        
        // setupUI must run before addListeners. Its setSelectedItem call then fires no event, so
        // jvmPack gets no OS until the user picks one or OK applies the os.name fallback.
        setupUI();
        createUI();
        addListeners();
        setLocation(400,350);
        setSize(520,350);
        setTitle(UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.createPack"));
        // jContentPane exists only after createUI has run.
        setContentPane(jContentPane);  
        
        // The path is relative, so the icon resolves against the process working directory.
        Image ia = Toolkit.getDefaultToolkit().getImage("IAIcon.png"); //$NON-NLS-1$
        setIconImage(ia);	        

	}
	
	private void setupUI()
	{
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
		platformBox.addItem(SOLARIS);
	    platformBox.addItem(HPUX);
	    platformBox.addItem(AIX); 
	    platformBox.addItem(LINUX); 
	    platformBox.addItem(MACOSX);
	    // Preselects the host platform. "hp" matches "HP-UX" and the Mac test matches "mac os x".
	    // Any os.name not matched, including Linux, falls through to Linux.
	    String osName = System.getProperty("os.name");
	    if (osName.toLowerCase().startsWith("win"))
		{
	        platformBox.setSelectedItem(WINDOWS);
		}
	    else if (osName.toLowerCase().startsWith("sol"))
	    {
	        platformBox.setSelectedItem(SOLARIS);
	    }
	    else if (osName.toLowerCase().startsWith("aix"))
	    {
	        platformBox.setSelectedItem(AIX);
	    }
	
	    else if (osName.toLowerCase().startsWith("hp"))
	    {
	        platformBox.setSelectedItem(HPUX);
	    }
	    else if (osName.toLowerCase().startsWith(MACOSX.toLowerCase()))
	    {
	    	platformBox.setSelectedItem(MACOSX);
	    }
	    else
	    {
	    	platformBox.setSelectedItem(LINUX);
	    }
		
	    
		okButton = new JButton();
		okButton.setText(UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.createPack"));
		cancelButton = new JButton();
		cancelButton.setText(UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.cancelButton"));
		progressLabel = new JLabel();
		progressLabel.setText(UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.createMessage"));
		progressLabel.setEnabled(false);
		progressBar = new JProgressBar();
		progressBar.setEnabled(false);
		
	}
	
	private void createUI()
	{  
        jContentPane = new JPanel();

        // weighty 1.0 and the 5px insets set here carry over to every component added below. Only
        // the fields reassigned per row change.
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
        jContentPane.setLayout(new GridBagLayout());
        
        gbc.gridx = 0; 
        gbc.gridy = 0; 
        gbc.gridheight = 1; 
        gbc.gridwidth = 2; 
        jContentPane.add(chooseDirLabel, gbc);
        
        gbc.gridx = 0; 
        gbc.gridy = 1;  
        gbc.gridheight = 1; 
        gbc.gridwidth = 1; 
        gbc.weightx = 1.0; 
        jContentPane.add(chooseDirTextField, gbc);
        
        gbc.gridx = 1; 
        gbc.gridy = 1; 
        gbc.gridheight = 1; 
        gbc.gridwidth = 1; 
        gbc.weightx = 0.0; 
        jContentPane.add(srcBrowseButton, gbc);
        
        gbc.gridx = 0; 
        gbc.gridy = 2; 
        gbc.gridheight = 1; 
        gbc.gridwidth = 2; 
        jContentPane.add(vmLocationLabel, gbc);
        
        gbc.gridx = 0; 
        gbc.gridy = 3;  
        gbc.gridheight = 1; 
        gbc.gridwidth = 1; 
        gbc.weightx = 1.0; 
        jContentPane.add(locationField, gbc);
        
        gbc.gridx = 1; 
        gbc.gridy = 3; 
        gbc.gridheight = 1; 
        gbc.gridwidth = 1; 
        gbc.weightx = 0.0; 
        jContentPane.add(destBrowseButton, gbc);
       
        gbc.gridx = 0; 
        gbc.gridy = 4; 
        gbc.gridheight = 1; 
        gbc.gridwidth = 2; 
        jContentPane.add(platformLabel, gbc);
        
        gbc.gridx = 0; 
        gbc.gridy = 5; 
        gbc.gridheight = 1; 
        gbc.gridwidth = 1; 
        gbc.weightx = 1.0; 
        jContentPane.add(platformBox, gbc);
       
        gbc.gridx = 0; 
        gbc.gridy = 6; 
        gbc.gridheight = 1; 
        gbc.gridwidth = 2; 
        jContentPane.add(nameLabel, gbc);
        
        gbc.gridx = 0; 
        gbc.gridy = 7; 
        gbc.gridheight = 1; 
        gbc.gridwidth = 2; 
        gbc.weightx = 1.0; 
        jContentPane.add(nameTextField, gbc);
        
        // Empty rows in GridBagLayout take no space, so rows 15, 18 and 19 only fix the order
        // below the name row.
        gbc.gridx = 0; 
        gbc.gridy = 15; 
        gbc.gridheight = 1; 
        gbc.gridwidth = 1; 
        gbc.weightx = 0.0; 
        // fill NONE carries over to cancelButton. The progress bar restores HORIZONTAL itself.
        gbc.fill = GridBagConstraints.NONE; 
        gbc.anchor = GridBagConstraints.NORTHEAST; 
        jContentPane.add(okButton, gbc);
        
        gbc.gridx = 1; 
        gbc.gridy = 15; 
        gbc.gridheight = 1; 
        gbc.gridwidth = 1;    
        gbc.anchor = GridBagConstraints.NORTH; 
        jContentPane.add(cancelButton, gbc);
        
        gbc.gridx = 0; 
        gbc.gridy = 18; 
        gbc.gridheight = 1; 
        gbc.gridwidth = 2; 
        gbc.weightx = 1.0; 
        gbc.anchor = GridBagConstraints.NORTHWEST; 
        jContentPane.add(progressLabel, gbc);

        gbc.gridx = 0; 
        gbc.gridy = 19; 
        gbc.gridheight = 1; 
        // REMAINDER makes the bar span every column to the end of its row.
        gbc.gridwidth = GridBagConstraints.REMAINDER; 
        gbc.weightx = 1.0; 
        gbc.fill = GridBagConstraints.HORIZONTAL; 
        gbc.anchor = GridBagConstraints.NORTHWEST; 
        jContentPane.add(progressBar, gbc);

	}
		
    private void addListeners()
    {
    	srcBrowseButton.addActionListener(this);
    	destBrowseButton.addActionListener(this);
    	platformBox.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
    }
	
	public void actionPerformed(ActionEvent e)
	{
		if( e.getSource() == cancelButton )
		{
			dispose();
		}
		else if (e.getSource() == destBrowseButton)
	    {
			JFileChooser destChooser = new JFileChooser();
			destChooser.setCurrentDirectory(new File(System.getProperty("user.home"))); //$NON-NLS-1$
			destChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			destChooser.setAcceptAllFileFilterUsed(false);
	        int returnVal = destChooser.showOpenDialog(destChooser);
	        if(returnVal == JFileChooser.APPROVE_OPTION)
	        {
	        	File destination = destChooser.getSelectedFile();
	        	locationField.setText(destination.getPath());
	        }
		}
		else if( e.getSource() == srcBrowseButton )
		{	
			JFileChooser srcChooser = new JFileChooser();
			srcChooser.setCurrentDirectory(new File(System.getProperty("user.home"))); //$NON-NLS-1$
			srcChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			srcChooser.setAcceptAllFileFilterUsed(false);
	        int returnVal = srcChooser.showOpenDialog(srcChooser);
	        if(returnVal == JFileChooser.APPROVE_OPTION)
	        {
	        	File jreDirectory = srcChooser.getSelectedFile();    	
	        	chooseDirTextField.setText(jreDirectory.getPath());
	        }			
		}
		else if (e.getSource() == platformBox)
		{	
			// Records that jvmPack's OS came from the user, so the OK handler keeps it instead of
			// deriving one from os.name.
			isPlatformSelected = true;
			// Codes: Windows 1, AIX 2, Linux 3, HP-UX 4, Solaris 5, Mac OS X 6. These must match
			// the os.name fallback below and performConfigurationAction in SummaryPageForJVMPack.
			if((platformBox.getSelectedItem().toString()).equals(WINDOWS))
	    		jvmPack.setOperatingSystem(1);
	    	if((platformBox.getSelectedItem().toString()).equals(LINUX))
	    		jvmPack.setOperatingSystem(3);
	    	if((platformBox.getSelectedItem().toString()).equals(SOLARIS))
	    		jvmPack.setOperatingSystem(5);
	    	if((platformBox.getSelectedItem().toString()).equals(AIX))
	    		jvmPack.setOperatingSystem(2);
	    	if((platformBox.getSelectedItem().toString()).equals(HPUX))
	    		jvmPack.setOperatingSystem(4);
	    	if((platformBox.getSelectedItem().toString()).equals(MACOSX))
	    		jvmPack.setOperatingSystem(6);
		}
		else if (e.getSource() == okButton)
		{
			boolean canProceed = false;
			// Mac JRE directories have a different layout, so Mac OS X gets its own validator.
			if((platformBox.getSelectedItem().toString()).equals(MACOSX))
				canProceed = validateTextFieldsForMac();
			else
				canProceed = validateTextFields();
			
			if(canProceed)
			{
				// Locks every input, Cancel included, so the fields cannot change while the pack
				// is built from the values copied next.
				disableComponents();
				jvmPack.setNameOfVMPack(nameTextField.getText());
				jvmPack.setSourceLocationOfVMPack(chooseDirTextField.getText());
				jvmPack.setLocationToSaveVMPack(locationField.getText());
				
				// Same os.name mapping as the preselection in setupUI. The combo's initial value
				// and the OS code therefore agree when the user never touched the combo.
				if(!isPlatformSelected)
				{
				   String osName = System.getProperty("os.name");
			       if (osName.toLowerCase().startsWith("win"))
				   {
			    	 jvmPack.setOperatingSystem(1);
				   }
			       else if (osName.toLowerCase().startsWith("sol"))
			       {
			    	 jvmPack.setOperatingSystem(5);
			       }
			       else if (osName.toLowerCase().startsWith("aix"))
			       {
			    	 jvmPack.setOperatingSystem(2);
			       }
			
			       else if (osName.toLowerCase().startsWith("hp"))
			       {
			    	 jvmPack.setOperatingSystem(4);
			       }
			       else if (osName.toLowerCase().startsWith(MACOSX.toLowerCase()))
				   {
					 jvmPack.setOperatingSystem(6);
				   }
			       else
			       {
			    	 jvmPack.setOperatingSystem(3);
			       }
				}
				
				// Pack creation runs off the event thread so the window can still repaint
				// progress. The thread shows the success message and closes the window only after
				// createJVMPack returns.
				final JVMPackCreatorWizard objToUpdate = this;
				
				//perform this activity in another thread.
				Thread t = new Thread()
				{
					public void run()
					{
						JVMPackCreator creator = JVMPackCreatorFactory.getJVMPackCreator(jvmPack);
						creator.addObserver(objToUpdate);
						creator.createJVMPack();
						JOptionPane.showMessageDialog(objToUpdate, UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.successMessage"));
						objToUpdate.dispose();
						
					}
				};
				t.start();
			}

		}
	}
	
	private void disableComponents()
	{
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
	
	private boolean validateTextFields()
	{
		boolean isValid = false;
		boolean invalidJre = false;
		boolean invalidLoc = false;
		boolean invalidName = false;
		boolean canProceed = true;
		String jrePath = chooseDirTextField.getText();
		// A source is accepted only if it contains bin/java.exe or bin/java. Both are checked, so
		// a pack can be built for another platform from any host.
		if(new File(jrePath).exists() && ((new File(jrePath+File.separator+"bin"+File.separator+"java.exe")).exists() ||
				(new File(jrePath+File.separator+"bin"+File.separator+"java")).exists())) 	
			isValid = true;	
		// An empty path is rejected explicitly, whatever the file checks returned.
		if(jrePath.equals("") || (isValid==false))
		{
			invalidJre = true;
			canProceed = false;
		}
		// The destination must already exist. It is never created here.
		if(locationField.getText().equals("") || !((new File(locationField.getText())).exists()))
		{
			invalidLoc = true;
			canProceed = false;
		}
		if(nameTextField.getText().equals(""))
		{
			invalidName = true;
			canProceed = false;
		}
		//handle all the cases here. If two or more are invalid, display invalid fields dialog 
		if((invalidJre && invalidLoc && invalidName) || (invalidJre && invalidLoc) || (invalidJre && invalidName) || (invalidLoc && invalidName))
		{
			//More than one field is invalid.
			JOptionPane.showMessageDialog(rootPane, UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidFieldsMessage")); 
			chooseDirTextField.setText("");
		}
		else if(invalidJre)
		{
			JOptionPane.showMessageDialog(rootPane, UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidJreMessage"));
			chooseDirTextField.setText("");
		}
		else if(invalidLoc)
		{
			JOptionPane.showMessageDialog(rootPane, UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidDestinationMessage"));
		}
		else if(invalidName)
		{
			JOptionPane.showMessageDialog(rootPane, UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidNameMessage"));
		}
		// False if any field failed. The caller starts creation only on true.
		return canProceed;		
	}		
    
	private boolean validateTextFieldsForMac()
	{
		boolean isValid = false;
		boolean invalidJre = false;
		boolean invalidLoc = false;
		boolean invalidName = false;
		boolean canProceed = true;
		String jrePath = chooseDirTextField.getText();
		// Mac sources must be a bundle holding Contents/Home/jre/bin/java. A plain bin/java is not
		// accepted.
		if(new File(jrePath).exists() && ((new File(jrePath+File.separator+"Contents"+File.separator+"Home" + File.separator + "jre"+File.separator+"bin"+File.separator+"java")).exists())) 	
			isValid = true;
		if(jrePath.equals("") || (isValid==false))
		{
			invalidJre = true;
			canProceed = false;
		}
		if(locationField.getText().equals("") || !((new File(locationField.getText())).exists()))
		{
			invalidLoc = true;
			canProceed = false;
		}
		if(nameTextField.getText().equals(""))
		{
			invalidName = true;
			canProceed = false;
		}
		//handle all the cases here. If two or more are invalid, display invalid fields dialog 
		if((invalidJre && invalidLoc && invalidName) || (invalidJre && invalidLoc) || (invalidJre && invalidName) || (invalidLoc && invalidName))
		{
			//More than one field is invalid.
			JOptionPane.showMessageDialog(rootPane, "Please specify valid values in the fields ");  //$NON-NLS-1$
			chooseDirTextField.setText("");
			// An invalid destination is replaced with the relative default resource/installer_vms
			// under the working directory.
			locationField.setText("resource"+File.separatorChar+"installer_vms");
		}
		else if(invalidJre)
		{
			JOptionPane.showMessageDialog(rootPane, "Please choose a valid path for jre ");
			chooseDirTextField.setText("");
		}
		else if(invalidLoc)
		{
			JOptionPane.showMessageDialog(rootPane, "Please choose a valid location for VM Pack ");
			locationField.setText("resource"+File.separatorChar+"installer_vms");
		}
		else if(invalidName)
		{
			JOptionPane.showMessageDialog(rootPane, "Please choose a valid name for VM Pack ");
		}
		return canProceed;		
	}	
	
	/**
	 * Progress callback from the creator, called on the worker thread. Only Integer values move
	 * the bar. Any other object is ignored.
	 */
	public void update(Object o)
	{
		if(o instanceof Integer)
		{
			progressBar.setValue(((Integer)o).intValue());
			progressBar.repaint();
			repaint();
		}
		
	}
}
