package com.zerog.util.vmpackcreation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * This class implements the JVMPackCreator interface.  It takes in a
 * certain directory as input and creates a .vm file from it. This
 * class creates VM packs for Windows platforms.
 */
public class WindowsJVMPackCreatorImpl extends JVMPackCreatorImpl
{
	private JVMPack jvmPack                  ;
	
	/**
	 * Byte total of every file under the source directory. It is the divisor for the zip progress
	 * percentage and is set just before zipping.
	 */
	private long totalSizeOfFilesToZip = 0   ;
	
	/**
	 * Never reset, so reusing the instance carries over the previous count.
	 */
	private long totalSizeProcessed = 0      ;
	
	/**
	 * Constructor for <b>WindowsJVMPackCreatorImpl</b>
	 * 
	 *  <br>pre: t
	 *  <br>post: t
	 *
	 * @param jvmPack
	 */
	public WindowsJVMPackCreatorImpl(JVMPack jvmPack) 
	{
		super();
		this.jvmPack = jvmPack;
	}
	  
    /**
     *  @inheritDoc
     *  
     *  The process for creating a VM Pack on Windows-based platforms are as follows:
     *  1) Creates VM.properties
     *  2) Zips completely all the files in the root location specified by the user,
     *     named relative to that directory
     *  3) Packages the zipped output as well as the VM.properties as a .vm file 
     * 
     *  <br>pre: t
     *  <br>post: t
     *
     */
	public void createJVMPack()
	{
	  // A null pack makes the call a no-op with no progress events.
	  if (jvmPack != null) 
      {
          try 
          {
             Properties jvmProps = createVMProperties(jvmPack)                  ;

             boolean isWritePropsSuccessful = 
                                writeJVMPropertiesToFile
              (jvmProps, 
               getNameOfVMProperties(), 
               jvmPack.getLocationToSaveVMPack())	                            ;
              
              // When the properties file could not be written, nothing is zipped and no progress
              // is reported.
              if (isWritePropsSuccessful) 
              {
                // Runs before the source location is read below, so any change it makes to the
                // pack is what gets zipped.
                adjustSourcePathForVMPackIfJDKWasSupplied(jvmPack) 	          ;
                // Progress runs 0 to 60 while zipping, 95 once vm.zip is in the pack and 100 at
                // the end.
                notifyObservers(new Integer("0"))	                            ;
                File vmDotZipFile =
                   createVMDotZip(jvmPack, jvmPack.getSourceLocationOfVMPack())	;
                if (vmDotZipFile == null)
                {
                  throw new FileNotFoundException("no vm.zip: the source has no bin\\java.exe") ;
                } // end if
                File vmDotProperties =
                   new File(jvmPack.getLocationToSaveVMPack(),
                            getNameOfVMProperties())                            ;
                notifyObservers(new Integer("60"))                              ;
                String vmFinalPackFullName = 
                                        jvmPack.getLocationToSaveVMPack()
                                        + File.separator 
                                        + jvmPack.getNameOfVMPack()	          ;
                
                // "myvm" becomes "myvm.vm"; a name already ending in ".vm" is kept.
                if (!vmFinalPackFullName.endsWith(".vm")) 
                {
                  vmFinalPackFullName += ".vm";
                } 
                
                File finalVMPack = new File(vmFinalPackFullName)	            ;
                if (!finalVMPack.exists()) 
                {
                  finalVMPack.createNewFile()                                   ;
                }
                ZipOutputStream zout = null                                    ;
                FileOutputStream ffout = null                                  ;
                try 
                {
                  ffout = new FileOutputStream(finalVMPack)	                 ;
                  zout = new ZipOutputStream(ffout)	                         ;
                  // The pack is a plain zip with no manifest. The false flag stores vm.zip and the
                  // properties file under their bare names and reports no progress.
                  addFilesInDirToZipStream(zout, vmDotZipFile, false, "")         ;
                  notifyObservers(new Integer("95"))                            ;
                  addFilesInDirToZipStream(zout, vmDotProperties, false, "")      ;
                  zout.flush()                                                  ;    
                } 
                finally 
                {
                  
                  // Temporary files are deleted only when the pack stream was opened; if opening
                  // failed, vm.zip and the properties file remain.
                  if (zout != null) 
                  {
                    zout.close()                                                ;
                    ffout = null                                               ;
                    zout = null                                                ;
                    try 
                    {
                      // Wait before deleting the temporary files
                      Thread.sleep(1000)                                        ;
                    } 
                    catch (InterruptedException x) {}
                    vmDotZipFile.delete()                                       ;
                    vmDotProperties.delete()                                    ;
                  } // end if (zout != null)
                } // end finally        
                notifyObservers(new Integer("100"))                             ;
              } // end if(isWritePropsSuccessful)
              
          } // end try
          catch (IOException e) 
          {
            // Errors are only printed; the caller gets no exception and observers never see 100.
            e.printStackTrace() ;
          } // end catch (IOException e)
          
      } // end if (jvmPack != null) 
	} // end createJVMPack()
	
	/**
	 * Uses zip to package all the files in the directory 
	 * specified as the source of the VM Pack (i.e., ROOT)
	 * 
	 *  <br>pre: t
	 *  <br>post: t
	 *
	 * @param jvmPack
	 * @param src
	 * @return File representing the vm.zip that was created (can return null to represent 
	 *         a non-created vm.zip)
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
    private File createVMDotZip(JVMPack jvmPack, String src) 
    		throws IOException, FileNotFoundException 
    {
      File fVMPack = null;
      
      // The source must hold bin/java.exe; otherwise no zip is written and null comes back.
      if (    (new File(src)).exists() 
           && ((new File(src 
                          + File.separator 
                          + "bin" 
                          + File.separator 
                          + "java.exe")
                ).exists())
         ) 
      {
        String vmDotZipFullName = jvmPack.getLocationToSaveVMPack() 
                                   + File.separator 
                                   + "vm.zip";
        
        fVMPack = new File(vmDotZipFullName)	      ;
        if (!fVMPack.exists()) 
        {
          fVMPack.createNewFile()	                  ;
        } // end if
        
        totalSizeOfFilesToZip = determineTotalNumberOfFilesToZip(new 
        			    File(jvmPack.getSourceLocationOfVMPack())) ;
        
        ZipOutputStream zout = null                             ;
        try 
        {
          zout = new ZipOutputStream(new FileOutputStream(fVMPack))	            ;
          // The base is the source directory itself, so entries carry no top-level directory:
          // "C:\jdk\bin\java.exe" gives "bin\java.exe".
          addFilesInDirToZipStream(zout, new File(jvmPack.getSourceLocationOfVMPack()), 
                                   true, new File(jvmPack.getSourceLocationOfVMPack()).getAbsolutePath()) ;
          zout.flush()	                                                              ; 
        } 
        finally
        {
          
          if (zout != null) 
          {
            // close also finishes the zip, writing its central directory.
            zout.close()	    ;
            zout = null      ;
          } // end if (zout != null)
        } // end finally
        
        
      } // end if
      
      return fVMPack;
      
    } // end createVMDotZip(JVMPack jvmPack, String src) throws IOException, FileNotFoundException 
    

    
    /**
     * Returns the total number of bytes for all the files that are to be zipped
     *
     * @param sourceFile
     * @return Total number of bytes for all the files to be zipped
     */
    private long determineTotalNumberOfFilesToZip(File sourceFile)
    {
        File[] listOfFiles = null  ;
        long size = 0              ;
        
        // Same walk as the zip step, so the total matches the bytes later added and zip progress
        // ends at 60.
        if (sourceFile.isFile()) 
        {
            size += sourceFile.length()	;
    } // end if (sourceFile.isFile()) 
    else 
      {
      listOfFiles = sourceFile.listFiles()	;
        for (int i = 0; i < listOfFiles.length; i++)
            {
            size += determineTotalNumberOfFilesToZip(listOfFiles[i])	;
        } // end for (int i = 0; i < listOfFiles.length; i++)
      } // end else
      
        return size ;
    } // end determineTotalNumberOfFilesToZip(File sourceFile)
    
    /**
     * Recursively adds all the files within a given directory, including the directory itself,
     * to the passed in ZipOutputStream.
     * 
     *  <br>pre: t
	 *  <br>post: t
	 *
     * @param zout
     * @param f
     * @param shouldEnsureRelativePath
     * @param relativePath
     * @throws IOException
     */
    private void addFilesInDirToZipStream(ZipOutputStream zout, File f, 
    		boolean shouldEnsureRelativePath, String relativePath) 
    		throws IOException {
    	// Anything that is not a regular file is treated as a directory and walked.
    	if (f.isFile()) 
    	{ //base case
            String entryName = f.getName();
    		if (shouldEnsureRelativePath) 
        {
                String s = relativizePath(relativePath, f.getAbsolutePath());
                // A null result, for a file not under the base, leaves only the bare file name.
                if (s != null)
                {
                        entryName = s;
                } // end if
            } // end if

            // No size is set up front; ZipOutputStream works it out as data is written.
            zout.putNextEntry(new ZipEntry(entryName))	;
      	FileInputStream in = new FileInputStream(f)	                                ;

      	int len = 0                                      ;
      	byte[] buf = new byte[1024];
      	try
      	{
      	  while ((len = in.read(buf)) > 0)
          {
              zout.write(buf, 0, len)	;
          } // end while ((len = in.read(buf)) > 0)
      	}
      	finally
      	{
      	  in.close();
      	} // end finally
      	zout.closeEntry()	;
      	
      	// Only the source walk passes true, so only it reports progress.
      	if (shouldEnsureRelativePath)
        {
          totalSizeProcessed  += f.length()	;
          // Zipping covers 0 to 60 percent: 15 MB done of 60 MB gives 15. The long product avoids
          // int overflow on large totals.
          int percentage = (int) (totalSizeProcessed * 60 / totalSizeOfFilesToZip) ;
          notifyObservers(new Integer(percentage));
        } // end if
      } 
    else 
      { //recurse
      File[] listOfFiles = f.listFiles()	;
      for (int i = 0; i < listOfFiles.length; i++) 
        {
        addFilesInDirToZipStream(zout, listOfFiles[i], shouldEnsureRelativePath, relativePath);
      } // end for (int i = 0; i < listOfFiles.length; i++) 
    } // end else

    } // end addFilesInDirToZipStream(ZipOutputStream zout, File f, boolean shouldEnsureRelativePath, String relativePath)
    
    /**
     * Returns the relative path of the passed in absolutePath,
     * based upon the passed in relativePath.
     * 
     *  <br>pre: t
	 *  <br>post: t
	 *
     * @param relativePath
     * @param absolutePath
     * @return String representing the relative path
     */
    private String relativizePath(String relativePath, String absolutePath) 
    {
      if (absolutePath.length() < relativePath.length()) 
      {
        return null         ; 
      } // end if

      // A purely textual prefix test on the two path strings; nothing is canonicalised.
      if (!absolutePath.startsWith(relativePath)) 
      {
        return null         ;
      } // end if
  	
      String s = absolutePath.substring(relativePath.length());
  	
      // Drops the one separator left after the base, so "C:\jdk" and "C:\jdk\bin" give "bin"
      // rather than "\bin".
      if (s.startsWith(File.separator)) 
      {
        s = s.substring(1)       ;
      } // end if
  	
      return s            ;
    } // end relativizePath(String relativePath, String absolutePath) 
  	
    /**
     * @inheritDoc
     * 
     *  <br>pre: t
	 *  <br>post: t
	 *
     * @see com.zerog.util.vmpackcreation.JVMPackCreator#getVMPlatformName()
     * @return String
     */
	@Override
	public String getVMPlatformName()
	{
		return "windows"    ;
	} // end getVMPlatformName()

	/**
	 * @inheritDoc
	 * 
	 *  <br>pre: t
	 *  <br>post: t
	 *
	 * @see com.zerog.util.vmpackcreation.JVMPackCreator#getVMPlatformFlavor()
	 * @return String
	 */
	@Override
	public String getVMPlatformFlavor(JVMPack jvmPack)
	{
      String ret;

      // Code 7 gives win64; every other code gives win32.
      if(jvmPack.getOperatingSystem() == 7){
        ret = "win64";
      }else{
        ret = "win32";
      }

      return ret;
	} // end getVMPlatformFlavor()
	
	/**
	 * @inheritDoc
	 * 
	 *  <br>pre: t
	 *  <br>post: t
	 *
	 * @see com.zerog.util.vmpackcreation.JVMPackCreator#getVMExePath()
	 * @return String
	 */
	@Override
	public String getVMExePath()
	{
		return "bin\\java.exe";
	} // end getVMExePath()

} // end class WindowsJVMPackCreatorImpl
