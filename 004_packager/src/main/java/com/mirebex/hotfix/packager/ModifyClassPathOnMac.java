/*
 * Edits the Info.plist inside InstallAnywhere.app under USER_INSTALL_DIR so that two Bouncy Castle
 * jar entries follow the IAClasses.zip classpath entry. install builds the file path, the line to
 * find and its replacement, then calls replaceSelected. replaceSelected first asks
 * isStringPatternPresent whether the bcprov entry is already there and rewrites the file only when
 * it is absent, so running install again adds nothing.
 */
package com.mirebex.hotfix.packager;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.util.ZGUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * ModifyClassPathOnMac
 * このクラスはMacOS環境でInstallAnywhere.appのInfo.plistにBouncy Castleのjarをクラスパスとして追加するためのクラスです。
 *
 */
public class ModifyClassPathOnMac extends CustomCodeAction 
{

	public void install(InstallerProxy ip) throws InstallException {
		File f = new File(ip.getVariable("USER_INSTALL_DIR")+File.separator+"InstallAnywhere.app"+File.separator+"Contents"+File.separator+"Info.plist");
		String toMatch = "<string>$APP_PACKAGE/../IAClasses.zip</string>";
		// The trailing newline combined with println on write leaves an empty line after the
		// inserted entries.
		String newValue = "<string>$APP_PACKAGE/../IAClasses.zip</string>\n"+
						  "<string>$APP_PACKAGE/../resource/bcapi/bcprov-jdk15on-147.jar</string>\n"+
						  "<string>$APP_PACKAGE/../resource/bcapi/bcpkix-jdk15on-147.jar</string>\n";
		try {
			replaceSelected(f, toMatch, newValue);
		} catch (IOException e) {
			// The install action fails: the classpath was not updated.
			e.printStackTrace();
			// Any read or write failure of the plist reaches the installer as an InstallException
			// carrying the exception text.
			throw new InstallException(e.toString());
		}

	}

	public void replaceSelected(File f, String toMatch, String newValue)
	 throws IOException {
		if(!isStringPatternPresent(f))
		{
			// The whole file is held in memory first because the PrintWriter below truncates the
			// same file when it opens it.
			List<String> ll = new ArrayList<String>();
			BufferedReader in = new BufferedReader(new FileReader(f));
			String input = in.readLine();
	    	while(input != null){
		        // Only lines containing the exact IAClasses.zip entry are changed; all other lines
		        // are written back unchanged.
		        if(input.contains(toMatch)){
		          input = ZGUtil.replaceAll(input, toMatch, newValue);
		        }
		    	ll.add(input);
		        input = in.readLine();
		    }
		    in.close();
		    PrintWriter out = new PrintWriter(f);
		    for(String s : ll){
		    	// println writes the platform line separator, so the original line endings are not
		    	// kept.
		    	out.println(s);
		    }
		    out.close();
		}
	}
	
	/**
	 * Reports true as soon as the bcprov line is found; a read error is printed and reported as
	 * false, and the later read in replaceSelected then throws.
	 */
	private boolean isStringPatternPresent(File f)
	{
		// Only the bcprov entry is checked; the bcpkix entry is assumed to be present with it.
		String string = "<string>$APP_PACKAGE/../resource/bcapi/bcprov-jdk15on-147.jar</string>";
		try {
			BufferedReader in = new BufferedReader(new FileReader(f));
			String input = in.readLine();
			  
			 while(input != null){
				 if(input.contains(string)){
					 in.close();
					 return true;
				 }
				 input = in.readLine();
			 }
			 in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}
	
	public void uninstall(UninstallerProxy up) throws InstallException {
	}

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}

}
