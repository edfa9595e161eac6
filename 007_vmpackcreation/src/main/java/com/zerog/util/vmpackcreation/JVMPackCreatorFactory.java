package com.zerog.util.vmpackcreation;

/**
 * <code>JVMPackCreatorFactory</code>  Factory class to return the correct JRE creator implement according to the operative system
 *
 */
public class JVMPackCreatorFactory
{
	/**
	 * Return a JVMPackCreator according to the type of operating system passed
	 * @param	jvmPack	<code>JVMPack</code> Struct that represent the jre pack
	 * @return  a JVMPackCreator according to the jvmPack.getOperatingSystem(); any other operating system gets the Unix creator
	 */
	public static JVMPackCreator getJVMPackCreator(JVMPack jvmPack)
	{
		// 1 and 7 are the Windows ids, 6 is Mac OS X
		if(jvmPack.getOperatingSystem()==1 || jvmPack.getOperatingSystem()==7){
			// Each call returns a new creator bound to this pack.
			return new WindowsJVMPackCreatorImpl(jvmPack);
		}
		else if(jvmPack.getOperatingSystem()==6)
		{
			return new MacOSXJVMPackCreatorImpl(jvmPack);
		}
		// Every other id, including 0 for an unset pack, ends up here.
		return new UnixJVMPackCreatorImpl(jvmPack);
	}

}
