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
 * Class WindowsJVMPackCreatorImpl.
 */
public class WindowsJVMPackCreatorImpl extends JVMPackCreatorImpl {

  private JVMPack jvmPack; // reference to the JVM pack
  private long totalSizeOfFilesToZip = 0;
  private long totalSizeProcessed = 0;

  /**
   * Instantiates a new windows j vm pack creator impl.
   * 
   * @param pack
   *            the pack
   */
  public WindowsJVMPackCreatorImpl(JVMPack pack) {
    jvmPack = pack;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.zerog.util.vmpackcreation.JVMPackCreatorImpl#createJVMPack()
   */
  public void createJVMPack() {
    if (jvmPack != null) {
      try {
        Properties jvmProps = this.createVMProperties(jvmPack);

        // Creating vm.properties file
        boolean isWritePropsSuccessful = writeJVMPropertiesToFile(jvmProps, this
            .getNameOfVMProperties(), jvmPack.getLocationToSaveVMPack());

        // The pack is only built when vm.properties was written, because it becomes one of the
        // pack's two entries.
        if (isWritePropsSuccessful) {
          // Must run before getSourceLocationOfVMPack is read for zipping, since the zip source
          // depends on it.
          adjustSourcePathForVMPackIfJDKWasSupplied(jvmPack);
          // Progress milestones are 0 at start, 60 after vm.zip, 95 after vm.zip is in the pack,
          // and 100 when done.
          notifyObservers(new Integer("0"));

          // zipping the jre directory into vm.zip. vm.zip will be added to
          // the final .vm pack
          File vmDotZipFile = createVMDotZip(jvmPack, jvmPack
              .getSourceLocationOfVMPack());

          File vmDotProperties = new File(jvmPack.getLocationToSaveVMPack(),
              this.getNameOfVMProperties());

          notifyObservers(new Integer("60"));

          // now create vm pack
          String vmFinalPackFullName = jvmPack.getLocationToSaveVMPack()
              + File.separator + jvmPack.getNameOfVMPack();

          // if it doesn't end with .vm, add it ...
          if (!vmFinalPackFullName.endsWith(".vm")) {
            vmFinalPackFullName += ".vm";
          }

          File finalVMPack = new File(vmFinalPackFullName);
          if (!finalVMPack.exists()) {
            finalVMPack.createNewFile();
          }

          // We like to be safe and release all your resources ...
          ZipOutputStream zout = null;
          FileOutputStream ffout = null;
          try {
            // Opening the stream truncates any existing pack, so an earlier pack with the same
            // name is overwritten.
            ffout = new FileOutputStream(finalVMPack);
            zout = new ZipOutputStream(ffout);

            // Add vm.zip and vm.properties as top-level entries of the pack.
            addFilesInDirToZipStream(zout, vmDotZipFile, false, "");
            notifyObservers(new Integer("95"));
            addFilesInDirToZipStream(zout, vmDotProperties, false, "");

            zout.flush();
          } finally {
            // The temporary files are deleted only when the pack stream was opened.
            if (zout != null) {
              zout.close();
              ffout = null;
              zout = null;

              // We force a small delay of one second here before deleting
              // the temporary files.
              try {
                Thread.currentThread().sleep(1000);
              } catch (InterruptedException ie) {
                // ignored
              }

              // Deleting vm.zip file, vm.zip is now part of the vmpack
              vmDotZipFile.delete();
              // Deleting vm.properties also
              vmDotProperties.delete();
            }
          }

          notifyObservers(new Integer("100"));
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Creates the vm dot zip.
   * 
   * @param jvmPack
   *            the jvm pack
   * @param src
   *            the src
   * @throws IOException
   *             Signals that an I/O exception has occurred.
   * @throws FileNotFoundException
   *             the file not found exception
   */
  private File createVMDotZip(JVMPack jvmPack, String src) throws IOException, FileNotFoundException {

    //if src doesn't exist or src/bin doesn't have java.exe
    //return null
    if (new File(src).exists() == false
        || new File(src + File.separator + "bin" + File.separator + "java.exe")
            .exists() == false) {
      return null;
    } else {
      //if src is not named jre, rename it to jre
      if (new File(src).getName().equals("jre") == false) {
        new File(src).renameTo(new File("jre"));
      }
    }

    //create vm.zip in vm temp dir
    String vmDotZipFullName = jvmPack.getLocationToSaveVMPack() + File.separator
        + "vm.zip";

    File fVMPack = new File(vmDotZipFullName);
    if (!fVMPack.exists()) {
      fVMPack.createNewFile();
    }

    // Byte total used as the denominator for progress. It must be set before the relative-path
    // zipping below starts, and it covers the same tree that is zipped.
    totalSizeOfFilesToZip = determineTotalNumberOfFilesToZip(new File(jvmPack.getSourceLocationOfVMPack()));

    // to release resources in a job: guaranteed
    ZipOutputStream zout = null;
    try {
      zout = new ZipOutputStream(new FileOutputStream(fVMPack));

      addFilesInDirToZipStream(zout, new File(jvmPack
          .getSourceLocationOfVMPack()), true, jvmPack
          .getSourceLocationOfVMPack());

      zout.flush();
    } finally {
      if (zout != null) {
        zout.close();
        zout = null;
      }
    }

    return fVMPack;
  }

  /**
   * Determine total size in bytes of the files to zip.
   * 
   * @param sourceFile
   *            the source file
   * @return the total size in bytes
   */
  private long determineTotalNumberOfFilesToZip(File sourceFile) {
    long size = 0;
    // Only regular files add bytes. A directory adds the sizes of its contents, recursively.
    if (sourceFile.isFile()) {
      size = size + sourceFile.length();
    } else { // directory
      File[] listOfFiles = sourceFile.listFiles();
      for (int i = 0; i < listOfFiles.length; i++) {
        size += determineTotalNumberOfFilesToZip(listOfFiles[i]);
      }
    }
    return size;
  }

  /**
   * Adds a file, or all files found recursively under a directory, to a zip
   * stream of files.
   * 
   * @param zout
   *            The ZipOutputSTream
   * @param f
   *            The file or directory to add
   * @throws IOException
   *             the I/O exception
   */

  private void addFilesInDirToZipStream(ZipOutputStream zout, File f,
      boolean shouldEnsureRelativePath, String relativePath) throws IOException {
    if (f.isFile()) {
      //will use this if path doesn't need to be relative
      String entryName = f.getName();

      //since sometimes, we want entries in the zip file to be relative, e.g. bin/java.exe, we will need to chop off
      //jvm pack source directory
      if (shouldEnsureRelativePath) {
        // A path outside the prefix yields null, and the entry then falls back to the bare file
        // name.
        String s = relativizePath(relativePath, f.getAbsolutePath());
        if (s != null) {
          entryName = s;
        }
      }

      zout.putNextEntry(new ZipEntry(entryName));
      FileInputStream in = new FileInputStream(f);
      byte[] buf = new byte[1024];
      int len = 0;
      // read returns -1 at end of file, which ends the copy.
      while ((len = in.read(buf)) > 0) {
        zout.write(buf, 0, len);
      }
      in.close();
      zout.closeEntry();

      // Only files added with relative paths count towards progress, so the top-level vm.zip and
      // properties entries in the final pack never move the 0 to 60 range.
      if (shouldEnsureRelativePath) { //when shouldEnsureRelativePath, it is most likely we are processing vm.zip. Otherwise, it's vm.properties
        totalSizeProcessed += f.length();
        // Maps bytes zipped so far onto the 0 to 60 part of the progress scale, because 60 is
        // posted once vm.zip is complete. Multiplying before dividing keeps precision in long
        // arithmetic. For example, 30 MB done of 120 MB gives 30 * 60 / 120 = 15.
        int percentage = (int) ((totalSizeProcessed * 60) / totalSizeOfFilesToZip);
        notifyObservers(new Integer(percentage));
      }
    } else { // directory
      File[] listOfFiles = f.listFiles();
      for (int i = 0; i < listOfFiles.length; i++) {
        addFilesInDirToZipStream(zout, listOfFiles[i],
            shouldEnsureRelativePath, relativePath);
      }
    }
  }

  /**
   * Attempts to make the given absolute path relative to the given reference
   * path. Returns null if this is not possible. Does no sense checking on the
   * resultant path, just tries to remove the leading information and maybe
   * leading file separator if it can. The absolute path and relative path must
   * both start from the top of the file system.
   * 
   * @param relativePath
   *            Path to make relative to
   * @param absolutePath
   *            Path to make relative
   * @return Either the resultant relative path (never starting with a file
   *         separator) or null
   */
  private String relativizePath(String relativePath, String absolutePath) {
    if (absolutePath.length() < relativePath.length())
      return null;

    if (!absolutePath.startsWith(relativePath))
      return null;

    // For example, "C:\jre" and "C:\jre\bin\java.exe" give "\bin\java.exe", and dropping the
    // leading separator leaves "bin\java.exe".
    String s = absolutePath.substring(relativePath.length());
    if (s.startsWith(File.separator))
      s = s.substring(1);

    return s;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.zerog.util.vmpackcreation.JVMPackCreatorImpl#getVMPlatformName()
   */
  public String getVMPlatformName() {
    return "windows";
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.zerog.util.vmpackcreation.JVMPackCreatorImpl#getVMExePath()
   */
  public String getVMExePath() {
    // Windows-form path relative to the VM root. It matches the bin\java.exe check in
    // createVMDotZip.
    return "bin\\" + "java.exe";
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.zerog.util.vmpackcreation.JVMPackCreatorImpl#getVMPlatformFlavor
   * (com.zerog.util.vmpackcreation.JVMPack)
   */
  public String getVMPlatformFlavor(JVMPack jvmPack) {
    return "win32";
  }

}
