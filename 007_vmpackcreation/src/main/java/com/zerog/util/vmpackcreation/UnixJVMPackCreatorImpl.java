package com.zerog.util.vmpackcreation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.GZIPOutputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;

/**
 * This class implements the JVMPackCreator interface.  It takes in a
 * certain directory as input and creates a .vm file from it. This
 * class creates VM packs for Unix based platforms.
 */
public class UnixJVMPackCreatorImpl extends JVMPackCreatorImpl 
{

	private JVMPack jvmPack;
	
	/**
	 * Byte total of every file under the source directory. It is the divisor for the tar progress
	 * percentage and is set just before tarring starts.
	 */
	private long totalSizeOfFilesToTar = 0 ;	
	
	/**
	 * Running byte count of source files already written to the tar. It is never reset, so a
	 * second createJVMPack call on the same instance starts from the previous total.
	 */
	private long totalSizeProcessed = 0;
			
	/**
	 * Constructor for <code>UnixJVMPackCreatorImpl</code>
	 * 
	 *  <br>pre: t
	 *  <br>post: t
	 *
	 * @param jvmPack
	 */
	public UnixJVMPackCreatorImpl(JVMPack jvmPack) 
	{
		super();
		this.jvmPack = jvmPack;
	}
	
	/**
	 *  @inheritDoc
	 *  
	 *  The process for creating a VM Pack on Unix-based platforms are as follows:
	 *  1) Creates VM.properties
	 *  2) Tars completely all the files in the root location specified by the user 
	 *  3) gzip the tarred output
	 *  4) Package the gzipped tarred output as well as the VM.properties as a .vm file 
	 * 
	 *  <br>pre: t
	 *  <br>post: t
	 *
	 */
	public void createJVMPack() 
	{
		File vmDotTarFile 	= null ; 	
		File vmDotTarDotZFile = null ;
		File vmDotProperties = null ;
		
		// A null pack makes the whole call a no-op with no progress events.
		if (jvmPack != null) 
		{
			try {
				Properties jvmProps = createVMProperties(jvmPack);
				
				boolean isWritePropsSuccessful = writeJVMPropertiesToFile(
				        jvmProps, getNameOfVMProperties(), jvmPack
				        .getLocationToSaveVMPack());
				
				// When the properties file could not be written, nothing is archived and no
				// progress is reported.
				if (isWritePropsSuccessful) 
				{
				  // Runs before the source location is read below, so any change it makes to the
				  // pack is what gets tarred.
				  adjustSourcePathForVMPackIfJDKWasSupplied(jvmPack)	   ;
					// Progress runs 0 to 50 while tarring, 60 after gzip, 70 before jarring and
					// 100 at the end.
					notifyObservers(new Integer("0"))                                 ;
					vmDotTarFile = createVMDotTar(jvmPack, jvmPack.getSourceLocationOfVMPack())	;
					vmDotTarDotZFile   = createVMDotTarDotZ(jvmPack, vmDotTarFile)                ;
					// Same directory and name the properties were written to above, so this is
					// that file.
					vmDotProperties = new File(jvmPack.getLocationToSaveVMPack(), getNameOfVMProperties())	;
					notifyObservers(new Integer("70"))                                 ;
					
					String vmFinalPackFullName = jvmPack.getLocationToSaveVMPack() 
					                             + File.separator + jvmPack.getNameOfVMPack() ;
					
					// "myvm" becomes "myvm.vm"; a name already ending in ".vm" is kept.
					if (!vmFinalPackFullName.endsWith(".vm")) 
					{
						vmFinalPackFullName += ".vm";
					}
					
					File finalVMPack = new File(vmFinalPackFullName);
					if (!finalVMPack.exists()) 
					{
						finalVMPack.createNewFile();
					}
					
					createFinalVMPack(finalVMPack, vmDotTarDotZFile, vmDotProperties)	 ;
					notifyObservers(new Integer("100"))                                ;
				}  //end if (isWritePropsSuccessful)
			} // end try
			catch (IOException e) 
			{
				// Errors are only printed; the caller gets no exception and observers never see
				// 100.
				e.printStackTrace();
			} // end catch (IOException e)
			finally
			{
			  // Temporary files are removed whether or not packing succeeded. Only files whose
			  // variable was set are deleted; vmDotProperties is set after tar and gzip, so an
			  // exception there leaves the properties file on disk.
			  if (vmDotTarFile != null)     vmDotTarFile.delete() 		       ;
        if (vmDotTarDotZFile != null) vmDotTarDotZFile.delete()        ;
        if (vmDotProperties != null)  vmDotProperties.delete()         ;
			} // end finally
		} // end if(jvmPack!=)
	} // end createJVMPack()
	
	/**
     * Uses tar to package all the files in the directory 
     * specified as the source of the VM Pack (i.e., ROOT)
     * 
     *  <br>pre: t
	 *  <br>post: t
	 *
     * @param jvmPack
     * @param src
     * @return File representing the vm.tar that was created (can return null to 
     * represent a non-created vm.tar)
	 * @throws IOException
     */
    private File createVMDotTar(JVMPack jvmPack, String src)
            throws IOException 
    {
			// The source must hold bin/java, the same path getVMExePath returns; otherwise no tar
			// is written and null comes back.
			if ((new File(src)).exists() 
					&& (new File(src + File.separator + "bin" + File.separator + "java")).exists())
			{
				String vmDotTarFullName = jvmPack.getLocationToSaveVMPack() + File.separator + "vm.tar"	;
				File vmTarFile = new File(vmDotTarFullName)                                  ;
				if (!vmTarFile.exists()) 
				{
					vmTarFile.createNewFile();
				}
				
				// Summed before the walk so each file's share of the progress can be computed as
				// it is added.
				totalSizeOfFilesToTar = determineTotalNumberOfFilesToTar
              (new File(jvmPack.getSourceLocationOfVMPack()))        ;
				
        TarOutputStream out = new TarOutputStream(new 
              FileOutputStream(vmTarFile))                            ;
				
        // Names longer than 100 characters are kept whole, in GNU long name entries.
        out.setLongFileMode(TarOutputStream.LONGFILE_GNU)                     ;
				// The base path is the source's parent, so entry names keep the source directory
				// as their first segment, which is then renamed to "jre".
				addFilesInDirToTarStream(out, new File(jvmPack.getSourceLocationOfVMPack()), 
						true, (new File(jvmPack.getSourceLocationOfVMPack())).getAbsoluteFile().getParent())      ;
				out.flush()                                                             ;
				// finish writes the closing tar records before the stream is closed.
				out.finish()                                                            ;
				out.close()                                                             ;
				return vmTarFile 							                                          ;
			} // end if
			return null                                                             ;
    } // end createVMDotTar(JVMPack jvmPack, String src)
    
    
    
    /**
     * Recursively adds all the files within a given directory, including the directory itself,
     * to the passed in TarOutputStream
     * 
     *  <br>pre: t
	 *  <br>post: t
	 *
     * @param out
     * @param file
     * @param shouldEnsureRelativePath
     * @param relativePath
     * @throws IOException
     */
    private void addFilesInDirToTarStream(TarOutputStream out, File file, 
    		boolean shouldEnsureRelativePath, String relativePath) throws IOException {
    	byte[] buf = new byte[1024];
    	TarEntry tarEntry = null ;
    	
    	// Anything that is not a regular file is treated as a directory and walked.
    	if (file.isFile()) 
    	{ //base case
    		String entryName = file.getName();
    		if (shouldEnsureRelativePath) {
    			// With base "/opt" and file "/opt/jdk1.6/bin/java" this gives "jdk1.6/bin/java";
    			// null, for a file not under the base, leaves only the bare file name.
    			String s = relativizePath(relativePath, file.getAbsolutePath())	;
    			if (s != null) 
    			{
    				entryName = s              ;
    			} // end if

    		} // end if (shouldEnsureRelativePath) 
        // Replace '\' separators with forward slashes
        // (for non win-x86 platforms)
    		if(jvmPack.getOperatingSystem()
                != 1)
      	{
        entryName = 
            entryName.replaceAll("\\\\", "/")          ;
      	} // endif
    		
    		// Make sure the top-level directory of the entry is named "jre"
    		if (!entryName.substring(0,entryName.indexOf('/')).equals("jre"))
    		{
    		  // Only the first segment is swapped: "jdk1.6/bin/java" becomes "jre/bin/java".
    		  entryName = "jre"
                + entryName.substring(entryName.indexOf('/')) ;
    		} // end if
    		
    		tarEntry = new TarEntry(entryName)	;
      	
        // The tar header records the size before any data, so it must equal the bytes copied
        // below.
        tarEntry.setSize(file.length())	                ;
        out.putNextEntry(tarEntry)	                  ;
        
      	// Transfer bytes from the file to the tar
      	FileInputStream in = new FileInputStream(file)	                          ;
      	int len = 0                                                            ;
    
        while ((len = in.read(buf)) > 0)
        {
        	out.write(buf, 0, len);
        } // end while
        out.closeEntry();
        in.close()      ;
        
      	// Only the source walk passes true, so only it reports progress.
      	if (shouldEnsureRelativePath) 
      	{
      		totalSizeProcessed += file.length()	;
      		
      		// Tarring covers 0 to 50 percent: 30 MB done of 60 MB gives 25. The long product
      		// avoids int overflow on large totals.
      		int percentage = (int) (totalSizeProcessed * 50 / totalSizeOfFilesToTar) ;
      		notifyObservers(new Integer(percentage));
      	} // end if (shouldEnsureRelativePath) 
      } 
      else 
        { //recurse
      	File[] listOfFiles = file.listFiles();
      	for (int i = 0; i < listOfFiles.length; i++) 
      	{
      		addFilesInDirToTarStream(out, listOfFiles[i], shouldEnsureRelativePath, relativePath);
      	} // end for (int i = 0; i < listOfFiles.length; i++)  
      } // end else

    } // end addFilesInDirToTarStream()
    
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
    private String relativizePath(String relativePath, String absolutePath) {
    	// A purely textual prefix test on the two path strings; nothing is canonicalised.
    	if(absolutePath.length() < relativePath.length()) {
    		return null;
    	} // end if
    	
    	if (!absolutePath.startsWith(relativePath)) 
    	{
    		return null;
    	} // end if
    	
    	String s = absolutePath.substring(relativePath.length());
    	
    	
    	// Drops the one separator left after the base, so "/opt" and "/opt/jdk/x" give "jdk/x"
    	// rather than "/jdk/x".
    	if (s.startsWith(File.separator)) 
    	{
    		s = s.substring(1);
    	} // end if
    	
    	return s;
    }
    
    /**
     * Returns the total number of bytes for all the files that are to be Tarred
     * 
     *  <br>pre: t
	 *  <br>post: t
	 *
     * @param sourceFile
     * @return Total number of bytes for all the files to be tarred
     */
    private long determineTotalNumberOfFilesToTar(File sourceFile)
    {
    	File[] listOfFiles = null ;
    	long size = 0 ;
    	// Same walk as the tar step, so the total matches the bytes later added and tar progress
    	// ends at 50.
    	if (sourceFile.isFile()) 
      {
    		size += sourceFile.length() ;
      } 
      else 
      {
    		listOfFiles = sourceFile.listFiles()	;
      	for (int i = 0; i < listOfFiles.length; i++)
      	{
      		size += determineTotalNumberOfFilesToTar(listOfFiles[i])	;
      	} // end for (int i = 0; i < listOfFiles.length; i++)
      } // end else
      
    	return size ;
    } // end determineTotalNumberOfFilesToTar(File sourceFile)

    /**
	 * Gzips the passed in vm.tar into vm.tar.Z
	 * 
	 *  <br>pre: t
	 *  <br>post: t
	 *
	 * @param jvmPack
	 * @param vmDotTarFile
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private File createVMDotTarDotZ(JVMPack jvmPack, File vmDotTarFile) throws FileNotFoundException, IOException 
	{
    // Named ".Z" but written with gzip compression.
    if (vmDotTarFile == null)
    {
      throw new FileNotFoundException("no vm.tar: the source has no bin/java")       ;
    } // end if
    String dotZFileName = jvmPack.getLocationToSaveVMPack() + File.separatorChar + "vm.tar.Z"  ;
		File vmDotTarDotZFile = new File(dotZFileName)	                                            ;
			
		// Compress the bytes
    GZIPOutputStream gout = new GZIPOutputStream(new FileOutputStream(vmDotTarDotZFile))	      ;
      	
    FileInputStream in = new FileInputStream(vmDotTarFile)	   ;
    byte[] buf = new byte[1024];
    int len;
    while ((len = in.read(buf)) > 0) 
    {
    	gout.write(buf, 0, len);
    }
    in.close();
    // finish writes the gzip trailer before the stream is closed.
    gout.finish();
    gout.close();
    
		// A fixed step after compression; no progress is reported while compressing.
		notifyObservers(new Integer("60"))	;
		
		return vmDotTarDotZFile;
	}  //end createVMDotTarDotZ(JVMPack jvmPack, File vmDotTarFile)

	/**
	 * Method createFinalVMPack
	 * 
	 *  <br>pre: t
	 *  <br>post: t
	 *
	 * @param finalVMPackFile
	 * @param vmDotTarDotZFile
	 * @param vmDotProperties
	 */
	private void createFinalVMPack(File finalVMPackFile, File vmDotTarDotZFile, File vmDotProperties) throws IOException 
	{
	  // The .vm pack is a JAR with an empty manifest holding just these two files, each stored
	  // under its bare file name.
	  File[] filesToBeJarred = {vmDotTarDotZFile, vmDotProperties} ;
    int	BUFFER_SIZE				 = 1024 * 10				                 ;
		
		try 
		{
			byte buffer[] = new byte[BUFFER_SIZE];
            // Open archive file
            FileOutputStream stream = new FileOutputStream(finalVMPackFile)	           ;
            JarOutputStream out = new JarOutputStream(stream, new Manifest())		   ;

            for (int i = 0; i < filesToBeJarred.length; i++) 
            {
                // Null, missing or directory entries are skipped, so the pack may hold fewer than
                // two files.
                if (filesToBeJarred[i] == null
                        || !filesToBeJarred[i].exists()
                        || filesToBeJarred[i].isDirectory())
                    continue;  // Just in case...
                JarEntry jarAdd = new JarEntry(filesToBeJarred[i].getName())	;
                // Keeps each file's modification time in the archive.
                jarAdd.setTime(filesToBeJarred[i].lastModified())             ;
                out.putNextEntry(jarAdd)	                                    ;

                // Write file to archive
                FileInputStream in = new FileInputStream(filesToBeJarred[i])	;
                while (true) 
                {
                    int nRead = in.read(buffer, 0, buffer.length)	;
                    if (nRead <= 0)
                    { break        ;
                    } // end if (nRead <= 0)
      			  		
                    out.write(buffer, 0, nRead)	;
                } // end while (true) 
                in.close()	                    ;
            } // end for (int i = 0; i < filesToBeJarred.length; i++) 

            out.close()	     ;
            stream.close()	 ;
		} // end try
		catch (IOException ex) 
		{
            // Printed and passed on, so createJVMPack does not report 100.
            ex.printStackTrace()	;
            throw ex	;
		} // end catch (IOException ex)
    } // end createFinalVMPack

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
    	return "unix"	;
    } // end getVMPlatformName();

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
      // Codes 2, 3, 4 and 5 map to Unix flavors; any other code yields "Windows".
      String ret = "Windows" ;
      if(jvmPack.getOperatingSystem() == 2)
      {
        ret = "AIX" ;
      } // end if
      else
      if(jvmPack.getOperatingSystem() == 5)
      {
        ret = "Solaris" ;
      } // end if
      else
      if(jvmPack.getOperatingSystem() == 3)
      {
        ret = "Linux" ;
      } // end if
      else
      if(jvmPack.getOperatingSystem() == 4)
      {
        ret = "HP-UX" ;
      } // end if
    	return ret       ;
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
    	return "bin/java"	;
    } // end getVMExePath()

} // end public class UnixJVMPackCreatorImpl
