package com.zerog.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class ZGFile extends File {
    /**
     * Only the name of fileName is kept; its own parent path is dropped.
     */
    public ZGFile(String filePath, File fileName) { 
	// Trimming the slashes on both sides leaves exactly one separator at the join: "a/" and "/b"
	// become "a", separator, "b".
	this(ZGUtil.removeTrailingSlashes(filePath) + File.separator +
	     ZGUtil.removeLeadingSlashes(fileName.getName())); 
    }

    public ZGFile(File filePath, String fileName) { 
	// Only this form resolves the directory to an absolute path first.
	this(ZGUtil.removeTrailingSlashes(filePath.getAbsolutePath())+ File.separator +
	     ZGUtil.removeLeadingSlashes(fileName)); 
    }

    public ZGFile(String filePath, String fileName) { 
	this(ZGUtil.removeTrailingSlashes(filePath) + File.separator + 
	     ZGUtil.removeLeadingSlashes(fileName)); 
    }

    public ZGFile(String filePath) { 
	super (ZGUtil.removeDoubleSlashes(filePath));
    }

    public ZGFile(File f) { 
	super(ZGUtil.removeDoubleSlashes(f.getParent()),
	      ZGUtil.removeDoubleSlashes(f.getName()));
    }

    /**
     * Drops one trailing separator, so "C:\foo" gives "C:" rather than "C:\". It returns null when
     * there is no parent.
     */
    public String getParent() {
	String fileSep = System.getProperty("file.separator");
	String parent = super.getParent();
	if ( (parent != null) && (parent.endsWith(fileSep)) )
	    return parent.substring(0, parent.length() - 1);
	return parent;
    }

    // A path ending in ':' (such as a bare drive) falls back to the plain path.
    public String getAbsolutePath() {
	String path = super.getAbsolutePath();
	if (path.endsWith(":"))
	    path = getPath();
	return (path);
    }

    /**
     * Creates an empty file, making any missing parent directories. An existing file is left
     * untouched and counts as success.
     */
    public boolean touch() {
	if (!exists()) {
	    ZGFile parentDir = new ZGFile(getAbsoluteFile().getParent());
	    if (parentDir.isDirectory() || parentDir.mkdirs()) {
		try {
		    OutputStream os = new FileOutputStream(this);
		    os.close();
		    return true;
		} catch (IOException e) {
		    return false;
		}
	    } else {
		return false;
	    }
	}
	return true;
    }

    /**
     * Uses isDirectory2, so a bare drive such as "D:" is listed too. A non-directory gives an
     * empty array. Entries are built from getPath, so they are relative when this path is.
     */
    public ZGFile[] list2() {
	ZGFile[] files;

	if (isDirectory2()) {
	    String[] names = list();
	    if (names == null || names.length == 0)
		return (new ZGFile[0]);

	    String fileSep = System.getProperty("file.separator");
        files = new ZGFile[names.length];
	    for (int i=0; i<names.length; i++)
		files[i] = new ZGFile(getPath() + fileSep + names[i]);
	} else {
	    files = new ZGFile[0];
	}
	return files;
    }

    // same as rlistsa(), but for vectors
    public Vector rlist() throws FileNotFoundException {
	return rlist(false); 
    }
    
    // same as rlistsa(boolean), but for vectors
    public Vector rlist(boolean recursive) throws FileNotFoundException {
	if (!exists()) {
	    throw new FileNotFoundException("Can't return contents of " +
					    "non-existent directory.");
	} else {
	    ZGFile firstFile[] = new ZGFile[1];
	    firstFile[0] = this;
	    return rlistHelper(null, firstFile, recursive);
	}
    }

    // Same as rlistsa(true)
    public String[] rlistsa()  throws FileNotFoundException{
	return rlistsa(false); 
    }

    // Return an array of fully qualified filenames within (and including) this
    // directory.  If this is not a directory, just the fully qualified filename
    // is returned.
    // The listing is always recursive; the flag is not consulted.
    public String[] rlistsa(boolean recursive) throws FileNotFoundException {
	Vector fileVec = rlist(true);
	String[] fileAry = new String[fileVec.size()];
	for (int i=0; i<fileVec.size(); i++)
		fileAry[i] = ((ZGFile)fileVec.elementAt(i)).getAbsolutePath();
	return fileAry;
    }

    /**
     * Resolves the problem where File.isDirectory() does not return true
     * for directory names such as D: on Windows.
     */
    public boolean isDirectory2(){
    	if (super.exists()){
    		if (super.isDirectory()){
    			return true;
    		}else{
    			// Some windows directories do not return true for isDirectory() (like D:)
    			if (ZGUtil.runningOnPlatform(4) && super.getPath().length() == 2 && super.getAbsolutePath().charAt(1)==':'){
    				return true;
    			}
    			return false;
    		}
    	}else{
    		return false;
    	}
    }

    /**
        Recursively add elements in a particular directory (represented by "files"
        or in the "files" array) to the passed in vector and return the vector.
        @param inVec The vector to add file/dir names to, or null to create one.
        @param files Array of files to add recursively.
        @param recursive Holds whether or not to recurse.
     */
    private Vector rlistHelper(Vector inVec, ZGFile files[], boolean recursive) throws FileNotFoundException {
	// Pre-order: each entry is added before its children, so a directory always comes before its
	// contents. Entries that no longer exist are reported on stderr and skipped.
	Vector v = null;
	if (inVec == null) {
	    if (recursive) {
		v = new Vector(40, 25); // grows by 25 elements
	    } else {
		v = new Vector(10, 25); // grows by 25 elements
	    }
	} else {
	    v = inVec;
	}
	for (int j=0; j<files.length; j++) {
	    ZGFile f = files[j];
	    if (f.exists()) {
		v.addElement(f);
		if (f.isDirectory() && recursive) {
		    String[] dirFilenames = f.list();
		    if (dirFilenames != null && dirFilenames.length > 0) {
			ZGFile[] dirFiles = new ZGFile[dirFilenames.length];
			for (int k=0; k<dirFilenames.length; k++) {
			    // either separator counts as a trailing separator
			    String fAbsPath = f.getAbsolutePath();
			    // A root such as "/" or "C:\" already ends in a separator. Adding another would
			    // double it.
			    if (fAbsPath.replace('\\','/').endsWith("/")) {
				dirFiles[k] = new ZGFile(fAbsPath+dirFilenames[k]);
			    } else {
				dirFiles[k] = new ZGFile(fAbsPath+ZGUtil.FILE_SEPARATOR_AS_STRING+ dirFilenames[k]);
			    }
			}

			// Process this directory.
			rlistHelper(v, dirFiles, recursive);
		    }
		}
	    } else {
		System.err.println("ZGFile.rlistHelper: strange absence of: \""+
				   f.getName()+"\"");
		System.err.println("ZGFile.rlistHelper: probably an icon file.");
	    }
	}
	return v;
    }

    /**
     * When this check is true and both absolute paths match, success is reported without touching
     * the file system.
     */
    public boolean renameTo(File dest) {
	if (ZGUtil.runningOnPlatformX(1)) {
	    //if we're doing an in-place rename, just return true
	    if (!getAbsolutePath().equals(dest.getAbsolutePath())) {
		return super.renameTo(dest);
	    } else {
		return true;
	    }
	} else {
	    return super.renameTo(dest);
	}
    }

    public String toString() {
	return(getAbsolutePath());
    }


}
