/*
 * Builds the graphical counterpart of the console chooser: a label over a scrollable
 * single-selection list filled from $ia.instance.count$ and the numbered $ia.instance.location.N$
 * variables. The first entry is preselected and stored in $ia.selected.instance$ at once, so the
 * variable holds a value even if the user never clicks. Each later click writes the current
 * selection back to the same variable.
 */
package com.mirebex.hotfix.packager;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ChooseIAInstancePanel extends CustomCodePanel {

	private JLabel chooseInstanceLabel;
	private CustomCodePanelProxy ccpp;
	private JPanel panel;
	
	DefaultListModel model = new DefaultListModel();
	JList instanceList;


	public boolean setupUI(CustomCodePanelProxy ccpp) {
		instanceList = new JList(model);
		MouseAdapter listMouseListener = new MouseAdapter() {
		    public void mouseClicked(MouseEvent mouseEvent) {
		        JList theList = (JList) mouseEvent.getSource();

		        // A single click selects the row under the pointer, and an empty list gives index
		        // -1, which is skipped. Every click, single or not, then rewrites the variable
		        // with whatever is selected.
		        if (mouseEvent.getClickCount() == 1) {
		            int index = theList.locationToIndex(mouseEvent.getPoint());
		            if (index >= 0) {
		            	theList.setSelectedIndex(index);
		            }
		        } 
		        ChooseIAInstancePanel.this.ccpp.setVariable("$ia.selected.instance$",  instanceList.getSelectedValue());
		    }
		};		
		
		instanceList.addMouseListener(listMouseListener);
		
		try {
			this.ccpp = ccpp;

			chooseInstanceLabel = new JLabel("Please choose an instance to update");

			// The bold Arial face is applied only for locales starting with "en"; other locales
			// keep the label's default font.
			if (((String) this.ccpp.getVariable("$INSTALLER_LOCALE$")).toLowerCase().startsWith("en"))
				chooseInstanceLabel.setFont(new Font("Arial", Font.BOLD, 12));
			
			Object instanceCountObject = this.ccpp.getVariable("$ia.instance.count$");

			 int instanceCount = -1;
			 
			 if (instanceCountObject instanceof Integer) {
				 instanceCount = (Integer) instanceCountObject;
			 }
			 
			 String instanceLocations[] = null;
			 
			 if (instanceCount > 0) {
				 instanceLocations = new String[instanceCount];
				 for (int i=0;i<instanceCount;i++) {
					 Object instanceLocationObject = this.ccpp.getVariable("$ia.instance.location." + i + "$");
					 instanceLocations[i] = (String) instanceLocationObject;
				 }
			 }

			 // Clearing the shared model first stops a repeated setupUI from appending the
			 // locations a second time.
			 if (model != null) {
				 model.removeAllElements();
			 }
			 
			 // Without a positive count the list stays empty and $ia.selected.instance$ is not
			 // written here.
			 if (instanceLocations != null) {
				 for (int i = 0; i < instanceLocations.length; i++) {
					 model.addElement(instanceLocations[i]);
				 }
				 instanceList.setModel(model);
				 instanceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				 instanceList.setSelectedIndex(0);
				 this.ccpp.setVariable("$ia.selected.instance$", instanceList.getSelectedValue());
			 }
			panel = new JPanel();
			panel.setBackground(this.getBackground());
			panel.setLayout(new GridBagLayout());

			// The label spans the whole row, and the list below fills the remaining rows.
			GridBagConstraints gbc = new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);

			panel.add(chooseInstanceLabel,gbc);

			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridy = 1;
			gbc.gridheight = GridBagConstraints.REMAINDER;
			gbc.weighty = 1.0;
			gbc.insets = new Insets(0, 5, 0, 5);
			
			panel.add(new JScrollPane(instanceList, javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
					javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED),gbc);					

			// A repeated setupUI replaces the panel it added before.
			this.removeAll();
			this.add(panel);
			return true;
		} catch (NumberFormatException nfe) {

		}
		// Only a NumberFormatException is caught; it skips adding the panel, and the method
		// reports failure by returning false.
		return false;
	}
}
