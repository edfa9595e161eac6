/*
 * Finds installed copies of the product in the installer's product registry that can still take
 * this patch, and publishes them as ia.instance.location.N variables plus an ia.instance.count
 * total for the chooser classes. A registry entry qualifies only when its folder holds
 * IAClasses.zip, the edition read from that archive matches $ia.flavor$, and its isus properties
 * file does not already show the current patch revision. Locations are numbered from 0 without
 * gaps, so skipped entries leave no holes.
 */
package com.mirebex.hotfix.packager;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.registry.Product;
import com.zerog.ia.api.pub.registry.ProductRegistryService;
import com.zerog.ia.api.pub.registry.SoftwareObjectSearchCriteria;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;

public class DetectIAInstances extends CustomCodeAction {

	String ia_uuid = "";
	String patch_revision = "";
	String ia_version = "";
	/**
	 * This revision string is sought instead of patch_revision when the target version starts with
	 * "14".
	 */
	String patch_revision_foria2012 = ".4";
	
	public String getInstallStatusMessage() {
		return "";
	}


	public String getUninstallStatusMessage() {
		return "";
	}


	@Override
	public void install(InstallerProxy proxy) throws InstallException {
		
		ia_uuid = proxy.substitute("$ia.uuid$");
		ia_version = proxy.substitute("$version.internal.full$");
		String ia_product_flavor = proxy.substitute("$ia.flavor$");
	
		patch_revision = proxy.substitute("$ia.patch_revision$");
		
		ProductRegistryService prs = (ProductRegistryService) proxy.getService(ProductRegistryService.class);
		
		// Products are matched on both the uuid and the exact $version.internal.full$ value.
		SoftwareObjectSearchCriteria sosc = new SoftwareObjectSearchCriteria();
		sosc.setUniqueID(ia_uuid);
		sosc.setVersion(ia_version);
		
		Product products[] = prs.getProducts(sosc);
		// A null result stores the string "-1" and stops; the chooser classes accept only an
		// Integer count, so they treat it as no instances. An empty array instead falls through
		// and stores a count of 0.
		if (products == null) {
			proxy.setVariable("ia.instance.count", "-1");
			return; 
		}
		int index=0;
		for (Product product:products) {
			
			String buildLocation = product.getLocation();
			
			File iaclassesFile = new File(buildLocation + File.separator + "IAClasses.zip");
			if (iaclassesFile.exists()) {
				if (isAppropriateIAEdition(buildLocation + File.separator + "IAClasses.zip", ia_product_flavor)) {
					// true means the current patch is already recorded, so only unpatched
					// instances are listed.
					if (!getLatestPatchAppliedInformation(buildLocation)) {
						proxy.setVariable("ia.instance.location."+index, product.getLocation());
						index++;
					}
				}
			}
		}
		// index equals the number of qualifying instances: for example, three products of which
		// one is already patched give locations 0 and 1 and a count of 2.
		proxy.setVariable("ia.instance.count", index);
		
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
		// The file name is the uuid with dashes removed and upper-cased; for example, uuid "ab-12"
		// gives isus/AB12.properties under the instance folder.
		String patchFileLocation = selectedInstance + File.separator + "isus" + File.separator + propertiesFileName;
		File isusLocFile = new File(patchFileLocation);
		if (isusLocFile.exists()) {
			BufferedReader bReader = null;
			try {
				bReader = new BufferedReader(new FileReader(patchFileLocation));
				String lineRead = "";
				// Only lines mentioning "Version" are checked, using a plain substring test, so a
				// line such as "Version=5.3" matches a patch revision of ".3". Read failures are
				// printed and end as false.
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


	public void uninstall(UninstallerProxy proxy) throws InstallException {
		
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
				// The jar: URL ending in "!/" points at the archive root. The connection is kept
				// only so the finally block can close the opened jar file.
				URL url = new URL("jar", "", -1, new File(iaClasses).toURI().toString()+"!/");
				urlConnection = url.openConnection();
				// A null parent loader makes the class resolve from this archive alone rather than
				// from the running installer's own classes.
				URLClassLoader cl = new URLClassLoader(new URL[]{url},null);
				Class xscClass = Class.forName("com.zerog.util.xsc", true, cl);
				Method m = xscClass.getDeclaredMethod("a",new Class[]{});
				Object a = m.invoke(xscClass.newInstance(),new Object[]{});

				// A returned "c" requires an Enterprise flavor and an "s" a Standard one, ignoring
				// case. Any other value, null arguments or a caught exception leave false.
				if ("c".equalsIgnoreCase(a.toString()))
				{
					ret = "Enterprise".equalsIgnoreCase(ia_product_flavor);
				}
				else if ("s".equalsIgnoreCase(a.toString()))
				{
					ret = "Standard".equalsIgnoreCase(ia_product_flavor);
				}	
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			catch (NoSuchMethodException e)
			{
				e.printStackTrace();
			}
			catch (InstantiationException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (InvocationTargetException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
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
}
