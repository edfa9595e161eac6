/*
 * Prompts on the console for the product's installation folder, with prompt text chosen by
 * $ia.flavor$, and stores the answer in $ia_home_folder$. setup() must run first. It fetches the
 * ConsoleUtils service and copies $INSTALLER_LOCALE$ into PackagerResourceBundle's static language
 * field before any message key is looked up.
 */
package com.mirebex.hotfix.packager;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

public class GetInstallationFolderConsole extends CustomCodeConsoleAction {
	private ConsoleUtils cu;

	public void executeConsoleAction() throws PreviousRequestException {

		Object flavorObject = cccp.getVariable("$ia.flavor$");

		 // Without a String flavor nothing is printed or stored.
		 if (flavorObject instanceof String) {
			 String flavor = (String) flavorObject;
			 
		    cu.wprintln(PackagerResourceBundle.getKey("getInstallationFolderConsole.title"));
		    cu.wprintln("------------------------------");
			cu.wprintln("\n");
			cu.wprintln(PackagerResourceBundle.getKey("getInstallationFolderConsole.message"));
			cu.wprintln("\n");
		    String directory = "";
		    
		    // A flavor other than standard or enterprise, compared ignoring case, skips the prompt
		    // and stores an empty value.
		    if (flavor.equalsIgnoreCase("standard")) {
		    	directory = cu.promptAndGetValue(PackagerResourceBundle.getKey("getInstallationFolderConsole.prompt.std"), true);
		    } else if (flavor.equalsIgnoreCase("enterprise")) {
		    	directory = cu.promptAndGetValue(PackagerResourceBundle.getKey("getInstallationFolderConsole.prompt.ent"), true);		    	
		    }
		    cccp.setVariable("$ia_home_folder$", directory);
		 }
	}

	public boolean setup() {
		boolean returnValue = true;

		cu = ((ConsoleUtils) cccp.getService(ConsoleUtils.class));
		setupLocale();
		return returnValue;
	}
	
	private void setupLocale() {
		String locale = (String)cccp.getVariable("$INSTALLER_LOCALE$");
		PackagerResourceBundle.language = locale;
	}

}
