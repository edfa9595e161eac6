/*
 * Shows the values entered on the wizard's JVM info page in a read-only two-column table of label
 * and value, and copies those same values into the wizard's JVMPack data object. createUI builds
 * the model, fills it, wraps it in a table and lays it out; fineTuneUI later clears the model and
 * refills it from the info page's current field values. performConfigurationAction reads the info
 * page fields directly, not the table. Next leads to the progress page and previous back to the
 * JVM info page.
 */
package com.zerog.util.vmpackcreation;

import com.mirebex.ia.vapp.wizard.WizardUtils;
import com.mirebex.ia.wizard.framework.WizardMainPanel;
import com.zerog.util.IAResourceBundle;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class SummaryPageForJVMPack extends WizardMainPanel
{
	
	/**
	 * Source of both the info page read for the rows and the JVMPack written in
	 * performConfigurationAction.
	 */
	private JVMPackWizard wizard;
	private JTable summaryTable;
	private DefaultTableModel dataTableModel;

	public SummaryPageForJVMPack(JVMPackWizard jvmPackWizard)
	{
		wizard = jvmPackWizard;
	}

	public void createUI()
	{
		String[] columns = new String[] {
			    IAResourceBundle.getValue("Designer.VirtualApp.CreateVMTemplate.gui.SummaryTableFirstColumn"),IAResourceBundle.getValue("Designer.VirtualApp.CreateVMTemplate.gui.SummaryTableSecondColumn")
			};
		
		// The model starts with 14 blank rows. Rows added by populateSummaryTable follow them until
		// fineTuneUI clears the model. Cells are read-only.
		dataTableModel = new DefaultTableModel(columns, 14) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		
		// Appends after the 14 blank rows, so the first build holds 14 + 5 = 19 rows; after
		// fineTuneUI only the 5 filled rows remain.
		populateSummaryTable();
		
		summaryTable = new JTable(dataTableModel) {
			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				Component c = super.prepareRenderer(renderer, row, column);

				if (c instanceof JComponent) {
					JComponent jc = (JComponent) c;
				
					// Column 1 holds values such as directory paths that may be cut off in the
					// 400-pixel pane, so the tooltip shows the full text; blank rows give null,
					// which clears the tooltip.
					if (column == 1) {
						jc.setToolTipText((String) getModel().getValueAt(row, column));
					}
				}
				return c;
			}
			
		};

		// The renderer passes the view column straight to the model, which matches only while
		// columns keep their order.
		summaryTable.getTableHeader().setReorderingAllowed(false);

		majorLayout();
	}
	
	private void majorLayout() {
		int y = 0;
		this.setLayout(new GridBagLayout());
		
		JScrollPane jsp = new JScrollPane(summaryTable);
		// At 107 pixels high only a few rows show at once; the rest scroll.
		jsp.setPreferredSize(new Dimension(400,107));
		
		//limit the size of the scrollpane
		jsp.setMaximumSize(new Dimension(400,107));
		jsp.setMinimumSize(new Dimension(400,107));
		
		this.add(jsp,
				WizardUtils.addIntoGrid(0, y, GridBagConstraints.REMAINDER, 1, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), GridBagConstraints.WEST, 1.0, 0.0, 0, 0));
		y++;
				
		// The empty label takes all the extra vertical space (weighty 1.0), keeping the table at
		// the top.
		this.add(new JLabel(),
				WizardUtils.addIntoGrid(0, y, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 1.0, 0, 0));
	}

	 /**
     * Perform any fine-tuning on the UI components.
     */
	public void fineTuneUI()
	{
		deleteAllRows(dataTableModel);
		populateSummaryTable();
	}
	
	private void populateSummaryTable() 
	{
		dataTableModel.addRow(new Object[] { IAResourceBundle.getValue("Designer..VmPackUtility.wizard.gui.summaryTitle"), "" });
		dataTableModel.addRow(new Object[] { IAResourceBundle.getValue("Designer..VmPackUtility.wizard.gui.sourceDirectoryName"), wizard.getJvmInfoPage().getChooseDirTextField().getText() });
		dataTableModel.addRow(new Object[] { IAResourceBundle.getValue("Designer..VmPackUtility.wizard.gui.destinationDirectoryName"), wizard.getJvmInfoPage().getLocationField().getText() });
		// Needs a selected platform; a null selection would throw NullPointerException on
		// toString.
		dataTableModel.addRow(new Object[] { IAResourceBundle.getValue("Designer..VmPackUtility.wizard.gui.plateformName"), wizard.getJvmInfoPage().getPlatformBox().getSelectedItem().toString() });
		dataTableModel.addRow(new Object[] { IAResourceBundle.getValue("Designer..VmPackUtility.wizard.gui.vmName"), wizard.getJvmInfoPage().getNameTextField().getText() });
	}
	
	private void deleteAllRows(DefaultTableModel model) 
	{
		// Removing from the last index down keeps the indices still to be removed unchanged; an
		// ascending loop would skip every other row.
		for (int i = model.getRowCount() - 1; i >= 0; i--) 
		{
			model.removeRow(i);
		}
	}

	public String getName() 
	{
		return "summaryPage";
	}

	public String getHTMLTitleForPanel()
	{
		return IAResourceBundle.getValue("Designer..VmPackUtility.wizard.gui.summaryPageTitle");
	}

	public boolean okToGoNext()
	{
		// No checks on this page, so moving either way is always allowed.
		return true;
	}

	public boolean okToGoPrevious()
	{
		return true;
	}

	public WizardMainPanel getNextPanel()
	{
		return wizard.getProgressPage();
	}

	public WizardMainPanel getPreviousPanel()
	{
		return wizard.getJvmInfoPage();
	}

	public boolean shouldValidationBeDoneBeforeProceeding() 
	{
		return false;
	}

	public boolean isThisTheLastPanel()
	{
		return false;
	}

	public boolean isThisSummaryPanel()
	{
		return true;
	}

	public boolean doesThisPanelNextActionLeadToConfiguration()
	{
		// Returning true marks the next step as the one that applies configuration, matching
		// performConfigurationAction below.
		return true;
	}

	/**
	 * Sets the pack's name, source and save location from the info page fields, then turns the
	 * platform name into a numeric code.
	 */
	protected void performConfigurationAction() 
	{
		((JVMPack) wizard.getDataForWizard()).setNameOfVMPack(wizard.getJvmInfoPage().getNameTextField().getText());
		((JVMPack) wizard.getDataForWizard()).setSourceLocationOfVMPack(wizard.getJvmInfoPage().getChooseDirTextField().getText());
		((JVMPack) wizard.getDataForWizard()).setLocationToSaveVMPack(wizard.getJvmInfoPage().getLocationField().getText());
		// Matching ignores case, so "windows32" gives 1 and "linux" gives 3; a name matching no
		// branch leaves the operating system as it was.
		String platformSelected = wizard.getJvmInfoPage().getPlatformBox().getSelectedItem().toString();
		
		// Same codes as JVMPackCreatorWizard: Windows 1, AIX 2, Linux 3, HP-UX 4, Solaris 5, Mac
		// OS X 6, Windows 64-bit 7.
		if(platformSelected.equalsIgnoreCase("windows") || platformSelected.equalsIgnoreCase("Windows32"))
			((JVMPack) wizard.getDataForWizard()).setOperatingSystem(1);
		else if(platformSelected.equalsIgnoreCase("Windows64"))
			((JVMPack) wizard.getDataForWizard()).setOperatingSystem(7);
		else if(platformSelected.equalsIgnoreCase("Solaris"))
			((JVMPack) wizard.getDataForWizard()).setOperatingSystem(5);
		else if(platformSelected.equalsIgnoreCase("AIX"))
			((JVMPack) wizard.getDataForWizard()).setOperatingSystem(2);
		else if(platformSelected.equalsIgnoreCase("HP-UX"))
			((JVMPack) wizard.getDataForWizard()).setOperatingSystem(4);
		else if(platformSelected.equalsIgnoreCase("Mac OS X"))
			((JVMPack) wizard.getDataForWizard()).setOperatingSystem(6);
		else if(platformSelected.equalsIgnoreCase("Linux"))
			((JVMPack) wizard.getDataForWizard()).setOperatingSystem(3);
	}

}
