package com.zerog.util.vmpackcreation;

/**
 * This class is used to create JVMPackCreator instances.
 *
 */
public class JVMPackCreatorFactory {

    /**
     * Creates corresponding JVMPackCreator object based on the operating system.
     * @param jre the JVM pack to create the creator for
     * @return the Windows or Mac OS X creator, otherwise the Unix creator
     */
    public static JVMPackCreator getJVMPackCreator(JVMPack jre) {
        // Code 1 selects the Windows creator and code 6 the Mac OS X creator. Any other value,
        // including 2 to 5 from the first page, gets the Unix creator.
        if (jre.getOperatingSystem() == 1) {
            return new WindowsJVMPackCreatorImpl(jre);
        }else if(jre.getOperatingSystem()==6){
        	return new MacOSXJVMPackCreatorImpl(jre);
        }
        return new UnixJVMPackCreatorImpl(jre);
    }
}
