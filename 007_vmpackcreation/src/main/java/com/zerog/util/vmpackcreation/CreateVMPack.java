/*
 * Launches the VM pack wizard as a standalone tool. main prepares the design-time environment: the
 * design-time flag, designer locale, BiDi support, path manager and resource bundles. It then
 * moves to the Swing event thread, where it runs an edition check and shows the wizard. The check
 * loads a licensing helper by name through reflection and reads a license file found relative to
 * the lax.dir property. When the helper reports the blocked edition, the check ends the process.
 * The wizard frame is held in a field, so repeated showDialog calls reuse one window.
 */
package com.zerog.util.vmpackcreation;

import com.zerog.ia.designer.util.ZGDesignTimePathManager;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.util.IAResourceBundle;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * <code>createVMPack</code> allow you to make vmpack from existing jre or jdk installation
 *
 */
public class CreateVMPack
{

	/**
	 * Created lazily by showDialog and kept for later calls, so each instance owns at most one
	 * wizard window.
	 */
	JVMPackWizard vmWizard = null;


	public void stopIfStandardEdition() {
		boolean shouldStop = false;

		// Every reflection failure is printed and counts as "do not stop", so a missing helper
		// class or method lets the wizard open.
		try {

			Class editionHelperClass = Class.forName("com.zerog.ia.licensing.EditionHelper");

			// If lax.dir is unset or empty the check is skipped entirely and the wizard opens.
			String laxDir = System.getProperty("lax.dir");

			if (editionHelperClass != null && laxDir != null && !"".equals(laxDir)) {
				// The license file sits under the parent of lax.dir; for example, lax.dir
				// /opt/x/bin gives /opt/x/resource/fnp/lic.info.
				File editionStore = new File(new File(laxDir).getParentFile()+File.separator+
						"resource"+File.separator+"fnp"+File.separator+"lic.info");

				if (editionStore != null && editionStore.exists())
				{
					Method determineEditionMethod = editionHelperClass.
							getMethod("determineEdition", String.class);
					// The helper method is static, so it is invoked with a null target and the
					// file's absolute path; any non-Integer result leaves shouldStop false.
					Object o = determineEditionMethod.invoke(null, editionStore.getAbsolutePath());

					if (o instanceof Integer) {
						int edition = ((Integer) o).intValue();

						// 15 identifies the standard edition
						if (edition == 15) {
							shouldStop = true;
						}
					}
				} else {
					shouldStop = false;
				}
			}
		} catch (ClassNotFoundException e) {
			shouldStop = false;
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			shouldStop = false;
			e.printStackTrace();
		} catch (SecurityException e) {
			shouldStop = false;
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			shouldStop = false;
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			shouldStop = false;
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			shouldStop = false;
			e.printStackTrace();
		}

		if (shouldStop)
		{
			String message = "The VM Pack Creator is not enabled for this edition of product. Please contact sales@vendor.example about licensing";
			String messageH = "<html>The VM Pack Creator is not enabled for this edition of product.<br/>Please contact sales@vendor.example about licensing</html>";

			System.out.println(message);
			JOptionPane.showMessageDialog(null, messageH, UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.createPack"), JOptionPane.ERROR_MESSAGE);
			// The process exits after the message is printed and the modal dialog is closed, so
			// the wizard is never shown.
			System.exit(-1);
		}
	}


	public void showDialog()
	{

		if (vmWizard == null)
		{
			vmWizard = new JVMPackWizard();
			// Closing the window disposes it without exiting; the field still holds the frame, so
			// a later showDialog makes that frame visible again.
			vmWizard.addWindowListener(new WindowAdapter()
					{
				@Override
				public void windowClosing(WindowEvent e)
				{
					vmWizard.dispose();	
				}
					});
		}

		// A wizard that is already visible is only raised, never duplicated.
		if (!vmWizard.isVisible())
		{			
			vmWizard.setVisible(true);
		}
		else
		{
			vmWizard.toFront();
		}
	}

	public static void main(String[] args)
	{


		// The designer locale must be set before BiDi init reads it, and bundles are loaded before
		// any UI is built.
		Beans.setDesignTime(true);

		IAResourceBundle.setDesignerLocale(Locale.getDefault());
		// Enable for BiDi UI Display support
		BidiUtilFactory.initialize(IAResourceBundle.getDesignerLocale());

		ZGDesignTimePathManager.getInstance().initialize();

		//init all resources
		IAResourceBundle.initializeDesignTimeBundles();

		// The edition check runs on the event thread before showDialog, so an exit happens before
		// any wizard frame exists.
		SwingUtilities.invokeLater(new Runnable() 
		{

			public void run() 
			{

				CreateVMPack c = new CreateVMPack();
				c.stopIfStandardEdition();//stop if this is a standard edition
				c.showDialog();
			}
		});

	}
}
