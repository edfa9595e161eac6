/*
 * Copies one file into place during installation and records "size path" so that uninstall can
 * delete it later. The source is either a stream set beforehand or the file's entry in the
 * installer's zip archive. installSelf copies through one 200 kB buffer shared by all instances
 * and fires DuringEvent progress for archive entries of at least 65 kB. Zip start and end events
 * go to listeners added through addListener. The static uninstall methods parse the stored record,
 * and rootOfClasspath finds the folder piece that is the classpath root of a .class file.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.events.DuringEvent;
import com.zerog.ia.installer.events.Event;
import com.zerog.ia.installer.events.IAEventMulticaster;
import com.zerog.ia.installer.events.ZipEndEvent;
import com.zerog.ia.installer.events.ZipListener;
import com.zerog.ia.installer.events.ZipStartEvent;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.MacFileTyper;
import com.zerog.ia.installer.util.PackageNameFromClassFile;
import com.zerog.util.ZGFile;
import com.zerog.util.ZGUtil;
import com.zerog.util.zip.ZipEntry;
import com.zerog.util.zip.ZipFile;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventListener;

public class InstallFile extends FileAction {
	
	static {
		ClassInfoManager.registerClass(InstallFile.class, "Install File", "com/zerog/ia/installer/images/file.gif");
	}
	
	
	
	/**
	 * 65 * 1024 = 66560 bytes, and smaller archive entries are copied without progress events.
	 */
	private static int MIN_FILESIZE_FOR_DURING_EVENTS = 65 * 1024;
	public transient File originalFileAsFile;
	/**
	 * When set before installSelf, this stream is copied instead of the archive entry, and
	 * installSelf clears it after a successful copy.
	 */
	public transient InputStream sourceInputStream;

	public void setSourceInputStream (InputStream newInputStream) {
		sourceInputStream = newInputStream;
	}
	
	public InputStream getSourceInputStream () {
		return sourceInputStream;
	}
	
	public long getSize(){
		if(sizeReadAlready == false) {
			size = getSizeHelper();
			sizeReadAlready = true;
		}else return 1;
		return size;
	}

	/**
	 * Reads the size of the archive entry named by makeArchivePath. A NullPointerException during
	 * the lookup gives 0, and any other failure is printed and also gives 0.
	 */
	private long getSizeHelper() {
		long size = 0;
		try {
			ZipFile zf = getInstaller().getZipFile();
			String str = makeArchivePath();
			if(str == null) System.err.println("InstallFile: no archive path not found.");
			try {
				size = zf.getEntry(str).getSize();
			} 	catch(NullPointerException npe) {
				size = 0;
			}
		}catch(Exception e) {
			 System.err.println("InstallFile: exception in Install File " + getSourcePath() + getSourceName());
			 e.printStackTrace();
		}
		return size;

	}

	/**
	 * Chain of ZipListeners built by addListener and read only by processEvent.
	 */
	transient ZipListener zipListener;
	/**
	 * 200 * 1024 = 204800 bytes, the cap on every single read.
	 */
	private final static int BUFFER_SIZE = 200 * 1024;  // How much we read from the zip, and write out.

	/**
	 * Allocated on the first getBuffer call and then kept, and installSelf locks it so that copies
	 * take turns.
	 */
	private static byte[] sharedBuffer = null;  // shared across all uses of InstallFile.

	public static byte[] getBuffer() {
		if(sharedBuffer == null) {
			try {
				sharedBuffer = new byte[BUFFER_SIZE];
				if(sharedBuffer == null) throw new OutOfMemoryError();
			} catch(OutOfMemoryError oome) {
				System.err.println("Couldn't allocate the 200 kB buffer for InstallFile.");
				throw oome;
			}
		}
		return sharedBuffer;
	}
	
	public void installSelf() throws Exception {
		OutputStream ostream = null;
		byte[] b = null;
		ZipFile zf = null;
		ZipEntry ze = null;


		// Without a preset stream the source is the archive entry, and ze stays null for a preset
		// stream, which later steps use to tell the two cases apart.
		if(getSourceInputStream() == null){
			String str = makeArchivePath();
			zf = getInstaller().getZipFile();
			ze = zf.getEntry(str);
		}
		try {
			if(getSourceInputStream() == null) setSourceInputStream(zf.getInputStream(ze));

            long fileLen = 0;  // Best guess at any file length I can find.
            // Opening fails when the destination folder is missing, so the folders are created and
            // the open is tried once more.
            try{
						ostream = new BufferedOutputStream(new FileOutputStream(getDestinationPath() + getDestinationName()));
            }
            catch(FileNotFoundException e){
                new ZGFile(getDestinationPath()).mkdirs();
                ostream = new BufferedOutputStream(new FileOutputStream(getDestinationPath() + getDestinationName()));

            }
			// For a stream, available() is only a guess and may be 0.
			if(ze == null) fileLen = getSourceInputStream().available();
			else fileLen = ze.getSize();
			// An empty archive entry skips the copy and leaves an empty destination file, while a
			// stream is always copied.
			if(fileLen != 0 && ze != null || ze == null) {

			b = getBuffer();
			synchronized(b) {
			int readlen = (int)fileLen;
                if(readlen > b.length) readlen = b.length;
                // A stream that reports 0 available is still asked for one byte, so the read waits
                // for data or end of stream.
                if (readlen == 0 && ze == null) {
                    readlen = 1;
                }
			// prime the loop with some data.
			int bytesRead = getSourceInputStream().read(b, 0, readlen);
			if (bytesRead != -1) {
				DuringEvent de = new DuringEvent(this,0);
                boolean fireDuringEvents=false;


					// A 100 kB entry (102400 bytes) is at least 66560, so after the first read its
					// progress is bytesRead/102400.
					if((ze!=null) && (fileLen >= MIN_FILESIZE_FOR_DURING_EVENTS)) {
						fireDuringEvents = true;
						de = new DuringEvent(this,(float)bytesRead/fileLen);
						processEvent(de); // 0%
					}
					int readIndex=bytesRead;
					while (bytesRead != -1) {


						ostream.write(b, 0, bytesRead);
                        if (ze != null) {
                            // An entry asks only for the bytes still due: after 204800 bytes of a
                            // 300000-byte entry, readlen is 95200.
                            readlen = (int) (fileLen - readIndex);
                        }
                        else {
                            readlen = getSourceInputStream().available();
                        }


                        if (readlen > b.length) {
                            readlen = b.length;
                        }


                        // A stream with nothing available reads into the whole buffer, blocking
                        // until data or end arrives.
                        if(readlen==0 && ze==null){
                            bytesRead = getSourceInputStream().read(b);
                        }else{
                            bytesRead = getSourceInputStream().read(b, 0, readlen);
                            }




                        // readIndex is the running total copied, the numerator of the progress
                        // fraction.
                        readIndex += bytesRead;
                        if ((bytesRead > 0) && fireDuringEvents){
											de.setPercentDone((float)readIndex/fileLen);
											processEvent(de);
						}
						if(ze != null || ze == null && bytesRead == 0){
							// Once an entry is fully read, readlen is 0 and read returns 0, so the
							// loop ends here rather than at -1.
							if(bytesRead == 0 && ze != null) break;
							// a plain stream may not have more data yet; wait for it
							if(bytesRead == 0 && ze == null){
								try {
								Thread.sleep(100L);
								} catch(InterruptedException ie) {
											   ie.printStackTrace();
                                 }
	
							}
						}
						
					}
			}
			}
			}
			// The output is flushed and closed before the record is written, so File.length()
			// below counts every byte.
			getSourceInputStream().close();
			ostream.flush();
			ostream.close();
			// Stored as "size path"; getUninstallFilePath parses it back. A stream has no entry in
			// the archive, so its size is what was written.
			getInstaller().getInstallInfoManager().put(
			this,
				(ze == null ? new File(getDestinationPath() + getDestinationName()).length() : getSizeHelper()) +
				" " +
				getDestinationPath()+ getDestinationName()
			);
			// Only when ZGUtil.runningOnPlatform(1) holds is the written file handed to the
			// MacFileTyper instance, if there is one.
			if(ZGUtil.runningOnPlatform(1) == true) {
				MacFileTyper mft = MacFileTyper.getInstance(getInstaller());
				if(mft != null) mft.addFile(new ZGFile(getDestinationPath() + getDestinationName()));
			}
			// Clearing the stream makes the next installSelf read from the archive again unless a
			// new stream is set.
			setSourceInputStream(null);
		} catch(Exception e) {
			// The failure goes on to the caller, and no uninstall record is written.
			e.printStackTrace();
			if (getSourceInputStream() != null)
				getSourceInputStream().close();
			if(ostream != null)
				ostream.close();
			throw e;
		} catch (ThreadDeath td) {
			// ThreadDeath is not an Exception, so the first catch misses it, and it gets the same
			// closing before it is rethrown.
			if (getSourceInputStream() != null)
				getSourceInputStream().close();
			if(ostream != null)
				ostream.close();
			throw td;
		}
	}

	/**
	 * Uninstall sequence number for installed files, beside DeleteFile's 2065 and
	 * DeleteDirectory's 2060.
	 */
	public static int getUninstallSequenceNum() {
		return 2040;
	}

	/**
	 * The uninstall data has the form "size path"; returns the
	 * path after the first space.
	 */
   public static String getUninstallFilePath(String data) {
	  String filePath = null;
	  int i = data.indexOf(" ");
	  data.substring(0, i);
	  // Only the first space splits the record, so a path with spaces survives: "1024 /opt/my
	  // app/a.txt" gives "/opt/my app/a.txt".
	  filePath = data.substring(i+1);
	  return filePath;
	}

   /**
    * The display name is the last path element: "/opt/app/a.txt" gives "a.txt".
    */
   public static String getUninstallDisplayName(String data) {
	  String getFilePath = getUninstallFilePath(data);
	  if(getFilePath != null)
		return (new File(getFilePath)).getName();
	  else
		return "";
   }

   public static String[] receiveUninstallData(String data) {
	  String filePath = getUninstallFilePath(data);
	  File file = new File(filePath);

	  String[] result;
	  // Deletes the recorded file and returns its path only if it exists and could not be deleted,
	  // so an empty array means nothing was left behind.
	  if(file.exists() && (!file.delete()))
		result = new String[] {filePath};
	  else
		result = new String[0];
	  return result;
   }

	


	public void addListener(EventListener theListener)
	throws ListenerUnknownException
	{
		// ZipListeners are chained here through IAEventMulticaster, and any other listener goes to
		// FileAction.
		if ( theListener instanceof ZipListener ) zipListener = IAEventMulticaster.add(zipListener, (ZipListener) theListener);
		else super.addListener(theListener);
	}

	public void removeListener(EventListener theListener)
	throws ListenerUnknownException
	{
		if ( theListener instanceof ZipListener ) zipListener = IAEventMulticaster.remove(zipListener, (ZipListener) theListener);
		else super.removeListener(theListener);
	}

	/**
	 * Zip start and end events reach the zip listeners first, then every event, DuringEvent
	 * included, goes on to FileAction.
	 */
	protected void processEvent(Event e) {
		if (zipListener != null) {
			if ( e instanceof ZipStartEvent) {
				zipListener.startZip((ZipStartEvent) e);
			} else if (e instanceof ZipEndEvent) {
				zipListener.endZip((ZipEndEvent) e);
			}
		}
	
		super.processEvent(e);
	}
		
	public void setW32BoundToExecutable(InstallFile file) {
	}

   public boolean isInClasspath(){
		return false;
	}

	/**************************************************************
	* this method checks to figure out what the class path root for the 
	* file that you're installing is.
	*/
	public FileAction rootOfClasspath(){
			 // Only .class destinations are checked, and the package name is read from the class
			 // file's bytes at the source path; anything else gives null.
			 if(getDestinationName().endsWith(".class")){
			DataInputStream in = new DataInputStream(ZGUtil.getInputStream(makeSourcePath()));
			String className = PackageNameFromClassFile.GetPackageNameFromClassFile(in);
			try { in.close(); } catch (IOException e) { }
			return getRootOfClasspathHelper(className);
			
			}
		return null;
	}

	/**
	 * Walks up one visual parent per package level of className.
	 */
	public FileAction getRootOfClasspathHelper(String className){
		FileAction parent;
		// Drops the six characters of ".class" and uses forward slashes so the path can be
		// compared with className.
		String path = getDestinationPath().replace('\\', '/') + getDestinationName().substring(0,getDestinationName().length()-6);
		if(path.endsWith(className)){
			int numberOfParents = 1;
			int idx = 0;
			char c = '/';
			
			// Starts at 1 and adds one per '/' in className: "a/b/Foo" gives 3, so the walk goes
			// from the file up to the folder that holds a.
			while((idx = className.indexOf(c, idx+1))!=-1){
				numberOfParents++;
			}
			parent = this;
			for(int i = 0; i < numberOfParents; i++){
				parent = (FileAction)parent.getVisualParent();
			}
		}else{ 
			// A destination that does not end in the package path has no classpath root, so null
			// is returned.
			System.err.println("InstallFile: File package doesn't match destination path:\n" + "  Path: " + path + "\n" + "  Package: " + className);
			return null;
		}
		return parent;
	}
	public static boolean canBeDisplayed() {
		return false;
    }
}
