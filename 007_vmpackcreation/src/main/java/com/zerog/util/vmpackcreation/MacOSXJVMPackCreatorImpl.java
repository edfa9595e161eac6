package com.zerog.util.vmpackcreation;

import java.io.File;

/**
 * Creates VM packs for Mac OS X. The source is a Java bundle whose JRE lies at
 * Contents/Home/jre; that JRE is packed as on the other Unix platforms, a jar holding vm.tar.Z
 * (the JRE under jre/) and vm.properties.
 */
public class MacOSXJVMPackCreatorImpl extends UnixJVMPackCreatorImpl 
{

	public MacOSXJVMPackCreatorImpl(JVMPack jvmPack) 
	{
		super(jvmPack);
	}

	/** Packs the bundle's Contents/Home/jre. */
	protected void adjustSourcePathForVMPackIfJDKWasSupplied(JVMPack jvmPack) 
	{
		File jre = new File(jvmPack.getSourceLocationOfVMPack(), "Contents" + File.separator + "Home" + File.separator + "jre");
		if (jre.isDirectory()) 
		{
			jvmPack.setSourceLocationOfVMPack(jre.getAbsolutePath());
		}
	}

	public String getVMPlatformName() 
	{
		return "macosx";
	}

	public String getVMPlatformFlavor(JVMPack jvmPack) 
	{
		return "Mac OS X";
	}
}
