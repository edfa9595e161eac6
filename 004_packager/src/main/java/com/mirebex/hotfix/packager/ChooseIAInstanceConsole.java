/*
 * Asks the console user to pick one update target from the instance locations held in numbered
 * installer variables, and writes the chosen path to $ia.selected.instance$. setup() must run
 * first, because it fetches the ConsoleUtils service that executeConsoleAction() prompts with.
 */
package com.mirebex.hotfix.packager;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

public class ChooseIAInstanceConsole extends CustomCodeConsoleAction {
	private ConsoleUtils cu;

	public void executeConsoleAction() throws PreviousRequestException {

		Object instanceCountObject = cccp.getVariable("$ia.instance.count$");

		 int instanceCount = -1;
		 
		 // A missing or non-Integer count leaves -1, so no prompt is shown and the
		 // selected-instance variable is left unchanged.
		 if (instanceCountObject instanceof Integer) {
			 instanceCount = (Integer) instanceCountObject;
		 }
		 
		 String instanceLocations[] = null;
		 
		 if (instanceCount > 0) {
			 instanceLocations = new String[instanceCount];
			 for (int i=0;i<instanceCount;i++) {
				 Object instanceLocationObject = cccp.getVariable("$ia.instance.location." + i + "$");
				 instanceLocations[i] = (String) instanceLocationObject;
			 }
		 }

		 
		 if (instanceLocations != null) {
			 int iteration = cu.createChoiceListAndGetValue("Please choose an instance to update", instanceLocations, 0);
			 cccp.setVariable("$ia.selected.instance$", instanceLocations[iteration]);
		 }
		 }

	public boolean setup() {
		boolean returnValue = true;

		cu = ((ConsoleUtils) cccp.getService(ConsoleUtils.class));

		return returnValue;
	}
}
