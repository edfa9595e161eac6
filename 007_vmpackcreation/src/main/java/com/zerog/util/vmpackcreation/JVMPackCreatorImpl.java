package com.zerog.util.vmpackcreation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * <code>JVMPackCreatorImpl</code> Abstract class that defines providing common functionality for all 
 * JVMPackCreator implement 
 * 
 *
 */
public abstract class JVMPackCreatorImpl implements JVMPackCreator
{

	/**
	 * Duplicates are kept out by addObserver; observers are notified in the order they were added.
	 */
	private ArrayList listOfObservers = new ArrayList();

	/**
	 * Returns the relative path to the java executable (relative to the JRE ROOT)
	 * @return a java exe path
	 */
	public abstract String getVMExePath();

	/**
	 * Returns the platform name
	 * @return the vm platform name
	 */
	public abstract String getVMPlatformName();

	/**
	 * Returns the platform flavor
	 * 
	 * @return the vm platform flavour
	 */
	public abstract String getVMPlatformFlavor(JVMPack jvmPack);

	protected String getNameOfVMProperties()
	{
		return "vm.properties";
	}

	/**
	 * Properties is a Hashtable, so a null pack name or a null result from a subclass getter
	 * throws NullPointerException here.
	 */
	public Properties createVMProperties(JVMPack jvmPack)
	{
		// Put all the dynamic data in the property file
		Properties properties = new Properties();
		properties.put("vm.platform", getVMPlatformName());
		properties.put("vm.platform.flavor", getVMPlatformFlavor(jvmPack));
		properties.put("vm.name", jvmPack.getNameOfVMPack());
		properties.put("vm.exe.path", getVMExePath());

		return properties;
	}

	/**
	 * Writes the properties file to disk
	 * @param properties <code>Properties</code>  preporties to write to the files
	 * @param nameOfPropsFile <code>String</code>  name of the file
	 * @param locationToWrite <code>String</code>  path to write the file to
	 * @return true if the file was written without errors false otherwise
	 */
	public boolean writeJVMPropertiesToFile(Properties properties, String nameOfPropsFile, String locationToWrite)
	{
		File folder = new File(locationToWrite);

		// The mkdirs result is not checked; if it fails, the FileOutputStream below throws
		// FileNotFoundException and the method returns false.
		if (!folder.exists())
		{
			folder.mkdirs();
		}

		boolean ret = true;

		try
		{
			FileOutputStream fout = new FileOutputStream(locationToWrite+File.separator+nameOfPropsFile);
			// An empty comment still writes a comment line, followed by the timestamp line that
			// store always adds.
			try
			{
				properties.store(fout, "");
			}
			finally
			{
				fout.close();
			}
			ret = true;
			fout = null;
		}
		catch (FileNotFoundException e)
		{
			ret = false;
			e.printStackTrace();
		}
		catch (IOException e)
		{
			ret = false;
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 *  Since a JDK might be supplied for the source location of the resulting VM Pack
	 *  we must test to see if the JDK was supplied and if so assign the source to the underlying 
	 *  JRE of the JDK that was supplied.
	 *  
	 * @param jvmPack the pack whose sourceLocationOfVMPack value is adjusted
	 */
	protected void adjustSourcePathForVMPackIfJDKWasSupplied(JVMPack jvmPack)
	{
		String src=jvmPack.getSourceLocationOfVMPack();

		// A bin/javac, bin/javac.exe or bin/javac.bin marks a JDK. Its jre subfolder becomes the
		// source only when it exists; otherwise the path is left as given.
		if (new File(src  + File.separator +"bin" + File.separator + "javac" ).exists() ||
				new File(src  + File.separator +"bin" + File.separator + "javac.exe" ).exists() || 
				new File(src  + File.separator +"bin" + File.separator + "javac.bin" ).exists())
		{
			File pathToJre = new File(src + File.separator+"jre");

			if (pathToJre.exists()) {
				jvmPack.setSourceLocationOfVMPack(pathToJre.getAbsolutePath());
			}
		}
	}

	public void addObserver(JVMPackCreatorStatusObserver st)
	{
		if (!listOfObservers.contains(st))
		{
			listOfObservers.add(st);
		}
	}

	public void removeObserver(JVMPackCreatorStatusObserver st)
	{
		if (listOfObservers.contains(st))
		{
			listOfObservers.remove(st);
		}
	}

	/**
	 * Iterates the live list, so an observer that adds or removes observers inside update gets a
	 * ConcurrentModificationException.
	 */
	public void notifyObservers(Object o)
	{
		Iterator it = listOfObservers.iterator();

		while (it.hasNext())
		{
			JVMPackCreatorStatusObserver st = (JVMPackCreatorStatusObserver)it.next();
			st.update(o);
		}
	}
}
