/*
 * Inspects the instance picked in $ia.selected.instance$ and reports three installer variables:
 * whether the current patch is already applied, the version printed by the instance's build
 * launcher, and whether the edition in its IAClasses.zip matches $ia.flavor$. install() sets
 * failure defaults first, then runs the platform's launcher with -version and parses its output
 * into the version and edition fields. After that it checks the edition by loading a class from
 * the archive. A missing launcher returns quietly with the defaults, while an empty directory or
 * an unreadable version ends in a FatalInstallException.
 */
package com.mirebex.hotfix.packager;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;

/**
 * 	DetectVersion custom action for Install Anywhere Projects 
 */
public class DetectIAVersion extends CustomCodeAction {
	
	String ia_uuid = "";
	String patch_revision = "";
	String ia_version = "";
	String patch_revision_foria2012 = ".4";

	
	/**
	 * Filled by findIAVersionAndEdition from the launcher output; it stays null until a "Version:"
	 * line is seen.
	 */
	private String version;
	private String edition;

	public String getInstallStatusMessage() {
		return "";
	}
	
	public String getUninstallStatusMessage() {
		return "";
	}
	
	public void install(InstallerProxy ip) throws InstallException {
		String installDirectory = ip.substitute("$ia.selected.instance$");
		
		String ia_product_flavor = ip.substitute("$ia.flavor$");		
		
		ia_uuid = ip.substitute("$ia.uuid$");
		patch_revision = ip.substitute("$ia.patch_revision$");	
		
		String selectedInstance = ip.substitute("$ia.selected.instance$");
		ia_version = ip.substitute("$version.internal.full$");
		
		String osNameKey = System.getProperty("os.name").toLowerCase();

		
		// These defaults stay in place on any early return, so later steps see "###" and
		// "doesNotMatch" unless detection succeeds.
		ip.setVariable("ia.version.determined", "###");
		ip.setVariable("$ia.flavor.determined$", "doesNotMatch");
		// Stored as the text "true" or "false", and computed before the directory is validated.
		ip.setVariable ("ia.patch.applied", String.valueOf(getLatestPatchAppliedInformation(selectedInstance)));
		
		try {
			// This plain Exception is caught below, which resets the variables and rethrows its
			// message as a FatalInstallException.
			if (installDirectory == null || installDirectory.equals("")) {
				throw new Exception("InstallDirectory not valid");			
			}
			
			// The launcher name follows the host OS: build.exe when os.name contains "window",
			// build.command for Mac names, and build otherwise.
			if (osNameKey.indexOf("window") != -1) {			
				String[] commands = new String[]{installDirectory + File.separator + "build.exe", "-version"};
				
				// A missing launcher returns without an error and skips the edition check, leaving
				// the flavor variable at its default.
				if (!new File(installDirectory + File.separator + "build.exe").exists()) {
					ip.setVariable("ia.version.determined", "###");
					
					return;
				}
				
				findIAVersionAndEdition(commands);
				// A run that printed no "Version:" line leaves version null or empty. The
				// exception thrown here passes through the catch below, which resets both
				// variables before rethrowing.
				if (((getVersion() == null) || (getVersion().equals("")))){
					throw new FatalInstallException("Could not find version");	
				} else {
					ip.setVariable("ia.version.determined", getVersion());
				}	
			}	
			else {
				
				if ((osNameKey.indexOf( "macos") != -1) || (osNameKey.indexOf( "mac os") != -1)) {
					String[] commands = new String[]{installDirectory + File.separator + "build.command", "-version"};
					
					if (!new File(installDirectory + File.separator + "build.command").exists()) {
						ip.setVariable("ia.version.determined", "###");
	
						return;							
					}		

					findIAVersionAndEdition(commands);
					if (((getVersion() == null) || (getVersion().equals("")))){
						throw new FatalInstallException("Could not find version");	
					} else {
						ip.setVariable("ia.version.determined", getVersion());
					}
				} else {	
					String[] commands = new String[]{installDirectory + File.separator + "build", "-version"};
					
					if (!new File(installDirectory + File.separator + "build").exists()) {
						ip.setVariable("ia.version.determined", "###");
	
						return;								
					}	

					findIAVersionAndEdition(commands);
					if (((getVersion() == null) || (getVersion().equals("")))){
						throw new FatalInstallException("Could not find version");	
					} else {
						ip.setVariable("ia.version.determined", getVersion());
					}
				}
			}
			
			// Reached only when a version was found.
			if (isAppropriateIAEdition(installDirectory + File.separator + "IAClasses.zip", ia_product_flavor)) {
				ip.setVariable("ia.flavor.determined", "matched");
			} else {
				ip.setVariable("ia.flavor.determined", "doesNotMatch");	
			}
						
		} catch (Exception e) {
			ip.setVariable("ia.version.determined", "###");
			ip.setVariable("ia.flavor.determined", "doesNotMatch");					
			throw new FatalInstallException(e.getMessage());
		}	
	}


	public void setVersion(String version) {
		this.version = version;
	}


	public String getVersion() {
		return version;
	}



	public void setEdition(String edition) {
		this.edition = edition;
	}



	public String getEdition() {
		return edition;
	}

	
	private void findIAVersionAndEdition(String[] commands) {

		try{
			String line;
			// Standard error is discarded, so a full error pipe can't block the launcher.
			Process p = new ProcessBuilder(commands).redirectError(ProcessBuilder.Redirect.DISCARD).start();
   	        InputStream in = p.getInputStream();		
   	        InputStreamReader ir = new InputStreamReader(in);
   	        BufferedReader br = new BufferedReader(ir);
				// Output is read to the end before waitFor, so the launcher cannot stall on a full
				// pipe. A line such as "Version: 1.2" stores "1.2", the text after the first
				// colon, trimmed. A line containing both labels counts as an edition, and a later
				// match overwrites an earlier one.
				while ((line = br.readLine()) != null){
					if (!line.trim().equals("")) {
						if (line.contains("Edition:")) {
							setEdition(line.substring(line.indexOf(":")+1).trim());
						} else if (line.contains("Version:")) {
							setVersion(line.substring(line.indexOf(":")+1).trim());
						}
					}
				}
				br.close();
				// An IOException or interruption is only printed, leaving the fields as they were.
				p.waitFor();
		}catch(IOException | InterruptedException e){e.printStackTrace();}
	}


	public void uninstall(UninstallerProxy up) throws InstallException {
	}

	
	/*
	 * Checks whether the edition of the build owning the given IAClasses.zip
	 * matches the expected product flavor.
	 */
	private boolean isAppropriateIAEdition(String iaClasses, String ia_product_flavor) {
		boolean ret = false;
		
		URLConnection urlConnection = null; 
		
		if ((iaClasses != null) && (ia_product_flavor != null))
		{
			try
			{
				// As in the instance detector, the archive is opened through a jar: URL and the
				// class is loaded with a null parent loader, so it comes from this zip only. The
				// connection is kept just to close the jar file afterwards.
				URL url = new URL("jar", "", -1, new File(iaClasses).toURI().toString()+"!/");
				urlConnection = url.openConnection();
				URLClassLoader cl = new URLClassLoader(new URL[]{url},null);
				Class xscClass = Class.forName("com.zerog.util.xsc", true, cl);
				Method m = xscClass.getDeclaredMethod("a",new Class[]{});
				Object a = m.invoke(xscClass.newInstance(),new Object[]{});
				
				// "c" needs an Enterprise flavor and "s" a Standard one, ignoring case. Anything
				// else, or any exception, yields false.
				if ("c".equalsIgnoreCase(a.toString()))
				{
					ret = "Enterprise".equalsIgnoreCase(ia_product_flavor);
				}
				else if ("s".equalsIgnoreCase(a.toString()))
				{
					ret = "Standard".equalsIgnoreCase(ia_product_flavor);
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if (urlConnection!=null) {
						((JarURLConnection) urlConnection).getJarFile().close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

			}
			
		}
		
		return ret;
	}

	/*
	 * This method finds if the latest available patch has been applied on the installation or not.
	 */
	private boolean getLatestPatchAppliedInformation(String selectedInstance) {
		/*
		 * Logic:
		 * We need to make sure, if the latest available patch has already been applied.
		 * we will read the properties file created corresponding to the uuid.
		 * if there is a line containing "Version" and the latest patch revision string, we return true.
		 * else we return false.
		 */
		String propertiesFileName = ia_uuid.replace("-", "").toUpperCase() + ".properties";
		// Reads isus/<uuid without dashes, upper-cased>.properties under the instance. It returns
		// true only when a line containing "Version" also contains the revision being sought.
		String patchFileLocation = selectedInstance + File.separator + "isus" + File.separator + propertiesFileName;
		File isusLocFile = new File(patchFileLocation);
		if (isusLocFile.exists()) {
			BufferedReader bReader = null;
			try {
				bReader = new BufferedReader(new FileReader(patchFileLocation));
				String lineRead = "";
				while ((lineRead = bReader.readLine()) != null) {
					if (lineRead.contains("Version")) {
						if (ia_version.startsWith("14")) {
							if (lineRead.contains(patch_revision_foria2012)) return true;
						} else {
							if (lineRead.contains(patch_revision)) return true;
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				try {
					if (bReader != null) {
						bReader.close();
					}
				} catch (IOException ioexe) {
					ioexe.printStackTrace();
				}
			}
			
		} else {
			return false;
		}
		return false;
	}
	
}
