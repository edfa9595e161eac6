/*
 * Installs a native launcher plus a matching properties file that tells the launcher which VM,
 * class path and main class to use. At design time the action keeps a table of PropertyData keyed
 * by name, fills in defaults, and zipTo packs lax.jar and the platform wrappers into the installer
 * archive. At install time installSelf sets the IA_CLASSPATH variable and queues lax.jar as a
 * separate install. It then runs one platform branch, which rewrites CLASS_PATH, settles the VM
 * path, adds the install-time properties, places the wrapper and finally calls
 * postInstallProperties. That last step streams writeLAX output from a PropSaver thread through a
 * pipe into a hidden InstallFile, so the file holds whatever the table contains when that thread
 * runs.
 */
package com.zerog.ia.installer.actions;

import com.apple.mrj.MRJOSType;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.NameManager;
import com.zerog.ia.installer.events.DuringEvent;
import com.zerog.ia.installer.events.ZipEndEvent;
import com.zerog.ia.installer.events.ZipStartEvent;
import com.zerog.ia.installer.util.BindingWin32;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.PropertyData;
import com.zerog.ia.installer.util.StandardFolder;
import com.zerog.ia.installer.util.UNIXWrapperUtils;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.ZipLayer;
import com.zerog.ia.platform.Sys;
import com.zerog.ia.platform.VM;
import com.zerog.util.ZGComponent;
import com.zerog.util.ZGFile;
import com.zerog.util.ZGUtil;
import com.zerog.util.nativelib.macos.ChgAppBinNameInputStream;
import com.zerog.util.nativelib.macos.MB2Utils;
import com.zerog.util.nativelib.macos.MacFile;

import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;

public class MakeExecutable extends FileAction
{
  /**
   * When true, the platform branches print class path and destination diagnostics to stderr.
   */
  private transient boolean db = false;

  /**
   * Applied only to the PropSaver thread started in postInstallProperties; Thread.NORM_PRIORITY is
   * 5.
   */
  public static final int PROP_PIPE_WRITER_THREAD_PRIORITY = 7; // above the normal thread priority

  /**
   * Every property key below is this prefix plus a dotted name, e.g. VERSION is "LAX.version";
   * each key has a *_COMMENT string that writeLAX prints as "# " lines above the entry.
   */
  public static final transient String PROPS_PREFIX = "LAX.";

  private Image icon = null;
  /**
   * Static, so one flag is shared by every instance; getSize uses it to add the bundled VM size to
   * only one launcher.
   */
  static boolean jreSizeReadAlready = false;

  /**
   * Written by writeLAX as the first comment block of each generated properties file, followed by
   * a blank line.
   */
  public static final String propFileHeader = "LaunchAnywhere (tm) Executable Properties File - Example Corp.";

  public static final String version = "2.0";
  public static final transient String VERSION = PROPS_PREFIX + "version";
  public static final transient String VERSION_COMMENT = "version of LaunchAnywhere that created this properties file";

  public static final transient String APP_NAME = PROPS_PREFIX + "application.name";
  public static final transient String APP_NAME_COMMENT = "name given the launcher in console windows";

  public static final transient String MAIN_CLASS = PROPS_PREFIX + "main.class";
  public static final transient String MAIN_CLASS_COMMENT = "the class that contains the main method for the application";

 public static final String mainMethod = "main";
  public static final transient String MAIN_METHOD = PROPS_PREFIX + "main.method";
  public static final transient String MAIN_METHOD_COMMENT = "the method in the main class that will be invoked";

  public static final String cmdLineDefault = "$CMD_LINE_ARGUMENTS$";
  public static final transient String CMD_LINE_ARGS = PROPS_PREFIX + "command.line.args";
  public static final transient String CMD_LINE_ARGS_COMMENT = "what will be passed to the main method -- be sure to quote arguments";

  public static final String defaultUserDir = ".";
  public static final transient String USER_DIR = PROPS_PREFIX + "set.user.dir";
  public static final transient String USER_DIR_COMMENT = "left blank, this property will cause the native launcher to not\n" +
                                                          "alter the platform default behavior for setting the user dir.\n" +
                                                          "to override this you may set this property to a relative or absolute path";

  public static final transient String INSTALL_DIRECTORY = PROPS_PREFIX + "application.install.dir";
  public static final transient String INSTALL_DIRECTORY_COMMENT = "path to the installdir magic folder";

  public static final transient String NATIVE_LAUNCHER_INSTALL_DIRECTORY = PROPS_PREFIX + "NL.install.dir";
  public static final transient String NATIVE_LAUNCHER_INSTALL_DIRECTORY_COMMENT = "path to directory holding LaunchAnywhere's native launcher";

  public static final String laxMainClass = "com.zerog.lax.LAX";
  public static final transient String LAX_MAIN_CLASS = PROPS_PREFIX + "NL.java.launcher.main.class";
  public static final transient String LAX_MAIN_CLASS_COMMENT = "main class of LaunchAnywhere's java launcher -- do not adjust";

  public static final String laxMainMethod = "main";
  public static final transient String LAX_MAIN_METHOD = PROPS_PREFIX + "NL.java.launcher.main.method";
  public static final transient String LAX_MAIN_METHOD_COMMENT = "main method of LaunchAnywhere's java launcher -- do not adjust";

  public static final String defaultIACP = "$IA_CLASSPATH$";
  public static final transient String CLASS_PATH = PROPS_PREFIX + "class.path";
  public static final transient String CLASS_PATH_COMMENT = "the Java classpath necessary to run this application";

  /**
   * CURRENT_VM value that addInstallProperties uses when the installer has no VM of its own; each
   * platform branch sets it before calling addInstallProperties, e.g. "MRJ" on Mac OS.
   */
  private String hackVMPath = "";
  public static final transient String CURRENT_VM = PROPS_PREFIX + "NL.current.VM";
  public static final transient String CURRENT_VM_COMMENT = "the VM to use for the next launch";

  public static final String stdoutRedirect  = "";
  public static final transient String STDOUT_REDIRECT = PROPS_PREFIX + "stdout.redirect";
  public static final transient String STDOUT_REDIRECT_COMMENT = "null to suppress, console to send to a console window,\n" +
                                                                "and any file name to save to a file";
  public static final String stderrRedirect = "";
  public static final transient String STDERR_REDIRECT = PROPS_PREFIX + "stderr.redirect";
  public static final transient String STDERR_REDIRECT_COMMENT = "null to suppress, console to send to a console window,\n" +
                                                                "and any file name to save to a file";

  /**
   * Default for VALID_VM_LIST, delimited by spaces; writeSimpleLax writes the same four names
   * delimited by commas, and the comment text allows either.
   */
  public static final String vmList = "JDK JRE MSJ MRJ";
  public static final transient String VALID_VM_LIST = PROPS_PREFIX + "NL.valid.VM.list";
  public static final transient String VALID_VM_LIST_COMMENT = "a string containing one or more of JDK JRE MSJ MRJ delimited by spaces or commas.\n" +
                                                               "if the native launcher cannot find the current vm,\n" +
                                                               "it will search for ones in this list";

  public static final String vmNotFoundMsg = "The application either " +
                                             "could not find a Java VM," +
                                             " or the Java VM on this system is too old." +
                                             " The application requires Java 1.1.5," +
                                             " Microsoft Java version 2750," +
                                             " or Mac OS Runtime for Java 2.0." +
                                             " These can be downloaded" +
                                             " from http://java.sun.com/products/jdk/1.1/jre/" +
                                             " or http://www.microsoft.com/java" +
                                             " or http://www.apple.com/java";

  public static final transient String VM_NOT_FOUND = PROPS_PREFIX + "NL.message.VM.not.loaded";
  public static final transient String VM_NOT_FOUND_COMMENT = "text to show the user in a dialog if NO VM can be found.";

  public static final String defaultCompiler = "none";
  public static final transient String COMPILER = PROPS_PREFIX + "NL.java.compiler";
  public static final transient String COMPILER_COMMENT = "set to the name of the JIT you want to be used, or off to disable";

  /**
   * Declared as Object but only ever used as a Hashtable from property name to PropertyData; go
   * through getLocalPropertyList, which recreates it when null.
   */
  private Object propertyList = new Hashtable();

  public static final transient String PROP_FILE_EXTENTION = ".lax";
  /**
   * The lax.jar and wrapper entries each have a source name (the file in the resource directory,
   * also used as the installed name for lax.jar) and a zip name (the entry path in the installer
   * archive, read back at install time).
   */
  public static transient String laxJarSourceName = "lax.jar";
  public static transient String laxJarZipName = "makeExecutable/lax.jar";
  public static transient String macWrapperSourceName = "lamacmb.bin";
  public static transient String macWrapperZipName = "makeExecutable/lamacmb.bin";
  public static transient String anyUNIXWrapperSourceName = "launixgc.sh";
  public static transient String anyUNIXWrapperZipName = "makeExecutable/launixgc.sh";
  public static transient String winWrapperSourceName = "lawin32khs.exe";
  public static transient String winWrapperZipName = "makeExecutable/lawin32khs.exe";
  public static final transient String MACOS_CREATOR = PROPS_PREFIX + "NL.macos.creator";
  public static final transient String MACOS_CREATOR_DEFAULT = "0Gla";
  public static final transient String MACOS_CREATOR_COMMENT = "MacOS creator code for this LaunchAnywhere";
  /**
   * Resource id passed to setCreatorInBNDL in goForMacOS together with the creator code.
   */
  private static final transient short MACOS_APP_BNDL_ID = 128;

  public transient String genericWrapperPath;
  private BindingWin32 executableIcon;
  /**
   * Set by the Windows, Solaris and generic UNIX branches; CURRENT_VM in the written file comes
   * from hackVMPath or the installer's VM, not from this field.
   */
  public transient VM vm;
  /**
   * Working value for the class path that the platform branches build; the finished string is
   * stored as the CLASS_PATH property.
   */
  public transient String classpath;
  /**
   * Instance copy of the platform separator, used when joining install destinations in
   * goForWindows and goForSolaris; zipTo shadows it with a local variable of the same value.
   */
  public transient String fileSep = System.getProperty("file.separator");
  /**
   * Lookup table for toHex, indexed by a value from 0 to 15.
   */
  private static char[] hexDigit={'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
  /**
   * Size that getSize reports for the launcher itself, 102400 bytes; the bundled VM size may be
   * added on top of it.
   */
  public static int MAKE_EXE_DUMMY_SIZE = 102400; // 100k
  String appName;

  static
  {
     // Registers this class with ClassInfoManager, together with a display label and a small icon
     // path, as soon as the class is loaded.
     ClassInfoManager.registerClass(MakeExecutable.class, "Create LaunchAnywhere Executable", "com/zerog/ia/designer/images/winExeSmall.gif");
  }

  //
  //-----------------------------------------------------------------
  //

  public static int getUninstallSequenceNum()
  {
    return 6500;
  }

  //
  //-----------------------------------------------------------------
  //

  public static String getUninstallDisplayName(String installDest)
  {
    // getUninstallFilePath returns its argument unchanged, so this yields only the last path
    // element, e.g. "/opt/app/Run" gives "Run"; a null destination gives the empty string.
    String uninstallFilePath = getUninstallFilePath(installDest);
    if (uninstallFilePath != null)
    {
      File uninstallFile = new File(uninstallFilePath);
      return uninstallFile.getName();
    }
    else
      return "";
  }

  //
  //-----------------------------------------------------------------
  //

  public static String getUninstallFilePath(String installDest)
  {
    return installDest;
  }  

  public static String[] receiveUninstallData(String installDest)
  {
    // Tries to delete the recorded launcher; a failed delete returns its path in a one-element
    // array, and a successful one returns an empty array.
    File fileToDelete = new File(installDest);
    if (!fileToDelete.delete())
    {
      return new String[] { installDest };
    }
    return new String[0];
  }  

  //
  //------------------------------------------------------------------
  //

  public void setVisualParent(InstallPiece parent)
  {
    super.setVisualParent(parent);
    // Only in mode 1541 are missing registered properties filled with defaults; existing values
    // are left as they are.
    if (getInstaller().getMode() == 1541)
      // in design mode, fill in any missing default properties
      addDesignTimeProperties();

    // Runs in every mode so that each PropertyData in the table, however it got there, refers to
    // the same installer as this action.
    rebuildInstallerReferences();
  }

  //
  //------------------------------------------------------------------
  //

  public void rebuildInstallerReferences()
  {
    Enumeration elts = getLocalPropertyList().elements();
    while (elts.hasMoreElements())
      ((PropertyData)elts.nextElement()).setInstaller(getInstaller());
  }

  //
  //------------------------------------------------------------------
  //

  public Vector getRegPropsList()
  {
    //for holding the things that should always be in the list
    Vector vec = new Vector();
    // These nine names are exactly the ones addDesignTimeProperties supplies defaults for;
    // setPropertyList counts them to decide when to restore defaults.
    vec.add(MAIN_METHOD);
    vec.add(USER_DIR);
    vec.add(INSTALL_DIRECTORY);
    vec.add(CMD_LINE_ARGS);
    vec.add(STDOUT_REDIRECT);
    vec.add(STDERR_REDIRECT);
    vec.add(VALID_VM_LIST);
    vec.add(VM_NOT_FOUND);
    vec.add(CLASS_PATH);
    return vec;
  }
  //
  //------------------------------------------------------------------
  //

  public void addDesignTimeProperties()
  {
    // Each check adds a default only when the name is absent or maps to a null value, so repeated
    // calls never overwrite a non-null value.
    Installer ownerInstaller = getInstaller();

    if (getPropertyValue(MAIN_METHOD)==null)
      setPropertyList(new PropertyData(MAIN_METHOD, mainMethod,
                                       MAIN_METHOD_COMMENT, ownerInstaller));

    if (getPropertyValue(USER_DIR)==null)
      setPropertyList(new PropertyData(USER_DIR, defaultUserDir,
                                       USER_DIR_COMMENT, ownerInstaller));

    // The default is the variable reference $USER_INSTALL_DIR$, which is resolved later when
    // writeLAX substitutes variables.
    if (getPropertyValue(INSTALL_DIRECTORY)==null)
      setPropertyList(new PropertyData(INSTALL_DIRECTORY, "$USER_INSTALL_DIR$",
                                       INSTALL_DIRECTORY_COMMENT, ownerInstaller));

    if (getPropertyValue(CMD_LINE_ARGS)==null)
      setPropertyList(new PropertyData(CMD_LINE_ARGS, cmdLineDefault,
                                       CMD_LINE_ARGS_COMMENT, ownerInstaller));

    if (getPropertyValue(STDOUT_REDIRECT)==null)
      setPropertyList(new PropertyData(STDOUT_REDIRECT, stdoutRedirect,
                                       STDOUT_REDIRECT_COMMENT, ownerInstaller));

    if (getPropertyValue(STDERR_REDIRECT)==null)
      setPropertyList(new PropertyData(STDERR_REDIRECT, stderrRedirect,
                                       STDERR_REDIRECT_COMMENT, ownerInstaller));

    if (getPropertyValue(VALID_VM_LIST)==null)
      setPropertyList(new PropertyData(VALID_VM_LIST, vmList,
                                       VALID_VM_LIST_COMMENT, ownerInstaller));

    if (getPropertyValue(VM_NOT_FOUND)==null)
      setPropertyList(new PropertyData(VM_NOT_FOUND, vmNotFoundMsg,
                                       VM_NOT_FOUND_COMMENT, ownerInstaller));

    // $IA_CLASSPATH$ is filled in by installSelf, which sets the IA_CLASSPATH variable before any
    // platform branch substitutes this value.
    if (getPropertyValue(CLASS_PATH)==null)
      setPropertyList(new PropertyData(CLASS_PATH, defaultIACP,
                                       CLASS_PATH_COMMENT, ownerInstaller));
  }

  //
  //----------------------------------------------------------------
  //

  public void addInstallProperties()
  {
    // Unlike addDesignTimeProperties, the first five entries are replaced on every call, so they
    // reflect this action's destination name and path at install time.
    Installer ownerInstaller = getInstaller();

    setPropertyList(new PropertyData(VERSION, version,
                                     VERSION_COMMENT, ownerInstaller));
    setPropertyList(new PropertyData(APP_NAME, this.getDestinationName(),
                                     APP_NAME_COMMENT, ownerInstaller));
    setPropertyList(new PropertyData(LAX_MAIN_CLASS, laxMainClass,
                                     LAX_MAIN_CLASS_COMMENT, ownerInstaller));
    setPropertyList(new PropertyData(LAX_MAIN_METHOD, laxMainMethod,
                                     LAX_MAIN_METHOD_COMMENT, ownerInstaller));
    setPropertyList(new PropertyData(NATIVE_LAUNCHER_INSTALL_DIRECTORY, this.getDestinationPath(),
                                     NATIVE_LAUNCHER_INSTALL_DIRECTORY_COMMENT, ownerInstaller));
    // A creator code is derived only when none is set, so a value chosen at design time is kept.
    if (getPropertyValue(MACOS_CREATOR) == null)
    {
      char defaultCreatorCodeThirdChar;
      char defaultCreatorCodeFourthChar;
      // APP_NAME was set just above from getDestinationName, so the hash comes from the
      // destination name after platform adjustment.
      int nameHash = this.getPropertyValue(APP_NAME).hashCode();

      // derive the last two chars of the creator code from the application name
      int leftNibble = (nameHash >> 16)&0xffff;
      // Both halves are masked to 16 bits, so each is 0 to 65535 even when the hash is negative.
      int rightNibble = (nameHash&0xffff);
      // Each derived character lands in the 95 printable ASCII codes from 32 to 126.
      int charRange = 127-32;

      // Worked example: a hash of 0x00030041 gives left 3 and right 65, so the fourth char is
      // 65%95+32 = 97 'a' and the third is 3+32 = 35 '#', giving "0G#a".
      defaultCreatorCodeFourthChar = (char)(rightNibble%charRange+32);
      defaultCreatorCodeThirdChar = (char)(leftNibble%charRange+32);

      String creatorString = "0G"+defaultCreatorCodeThirdChar+defaultCreatorCodeFourthChar;

      setPropertyList(new PropertyData(MACOS_CREATOR, creatorString,
                                       MACOS_CREATOR_COMMENT, ownerInstaller));
    }
    // CURRENT_VM comes from the installer's own VM when it has one and otherwise from hackVMPath,
    // so a platform branch must set hackVMPath before calling this.
    if (this.getInstaller().getVm() != null)
    {
    setPropertyList(new PropertyData(CURRENT_VM, getInstaller().getVm().path,
                                     CURRENT_VM_COMMENT, ownerInstaller));
    }
    else
    {
      setPropertyList(new PropertyData(CURRENT_VM, hackVMPath, CURRENT_VM_COMMENT, ownerInstaller));
    }
  }

  //
  //----------------------------------------------------------------
  //

  public void setPropertyList(Object propList)
  {
    int regPropCount = 0;//this is here to detect if we have a minimum number of props, else restore
    Vector regList = getRegPropsList();//to hold what has to be in there
    Hashtable localPropList = getLocalPropertyList();

    // vector is for replacing whole list
    if ( propList instanceof Vector )
    {
      // A Vector replaces the whole table: names missing from it are removed, and each element is
      // then put by name, so a later element with a repeated name wins.
      Vector propVect = (Vector)propList;
      // first get rid of any properties that are no longer in the list
      Vector propsToRemove = new Vector(2, 2);
      Enumeration currProps = localPropList.elements();
      while ( currProps.hasMoreElements() )
      {
        PropertyData oldProp = (PropertyData)currProps.nextElement();
        boolean gotThere = false;
        // Matching uses nameEquals, so an entry whose value changed is kept here and then replaced
        // in the loop below.
        for ( int k = 0; k < propVect.size() && !gotThere; k++ )
          if ( oldProp.nameEquals((PropertyData)propVect.elementAt(k)) )
            gotThere = true;
        if ( !gotThere)
        {
          System.err.println("MakeExecutable: marking "+oldProp.getPropertyName()+" for removal");
          propsToRemove.add(oldProp);
        }
      }

      Enumeration toRemove = propsToRemove.elements();
      while(toRemove.hasMoreElements())
      {
        PropertyData prop = (PropertyData)toRemove.nextElement();
        String pName = prop.getPropertyName();
        localPropList.remove(pName);
        System.err.println("MakeExecutable: removing "+pName);
      }

      // now set or replace properties as given

      for ( int i=0; i < propVect.size(); i++ )
      {
        PropertyData data1 = (PropertyData)propVect.elementAt(i);
        if (regList.contains(data1.getPropertyName())) regPropCount++;
        localPropList.put ( data1.getPropertyName(), data1 );
      }
      // Example: a list that omits CLASS_PATH counts 8 of 9, so addDesignTimeProperties puts back
      // CLASS_PATH with $IA_CLASSPATH$ and leaves the other eight as given.
      if(regPropCount != regList.size()) addDesignTimeProperties();
    }
    else if ( propList instanceof PropertyData )
    {
      PropertyData data = (PropertyData) propList;
      localPropList.put(data.getPropertyName(), data);
    }
  }

  //
  //-----------------------------------------------------------------
  //

  /**
   * Returns the properties as a Vector, giving each one a reference name
   * built from this action's visual name.
   * @return java.lang.Object
   */
  public Object getPropertyList()
  {
    Hashtable localPropList = getLocalPropertyList();
    Vector theList = new Vector();
    Enumeration elements = localPropList.elements();
    int count = 1;
    while (elements.hasMoreElements()) {
      PropertyData prop = (PropertyData)elements.nextElement();
      // Numbering follows Hashtable enumeration order, not name order, so a property can get a
      // different reference name once the table changes.
      prop.setReferenceName(getVisualName() + "data" + count++);
      theList.addElement(prop);
    }
    return theList;
  }

  //
  //-----------------------------------------------------------------
  //

  public Hashtable getLocalPropertyList() {
    // Creating the table on demand lets every caller rely on a non-null table.
    if (propertyList == null)
      propertyList = new Hashtable();
    return ((Hashtable) propertyList);
  }

  //
  //-----------------------------------------------------------------
  //

  public void zipTo(ZipLayer zipLayer)
  {
    String fileSep = System.getProperty("file.separator");

    // The start and end events bracket everything this action adds to the archive.
    processEvent(new ZipStartEvent(this));

    // The icon binding writes its own entries before the launcher resources.
    if (getExecutableIcon() != null)
      getExecutableIcon().zipTo(zipLayer);

    Installer installer = getInstaller();
    // lax.jar is added once if any of the three platforms is wanted, and each wrapper only for its
    // own platform. No Windows wrapper is archived here; goForWindows copies it from the resource
    // folder under the working directory.
    if ((installer.getWantMacOSVMOrNoVM()) || (installer.getWantWindowsVMOrNoVM()) || (installer.getWantUnixVMOrNoVM()))
    {
      zipLayer.zipFileForcedArchPathNoChecking(Installer.getResourceDirectory().getAbsolutePath()
                                 + fileSep + laxJarSourceName,
                                 ZipEntry.DEFLATED, laxJarZipName);
    }
    if (installer.getWantMacOSVMOrNoVM())
    {
      zipLayer.zipFileForcedArchPathNoChecking(Installer.getResourceDirectory().getAbsolutePath()
                                 + fileSep + macWrapperSourceName,
                                 ZipEntry.DEFLATED, macWrapperZipName);
    }
    if (installer.getWantUnixVMOrNoVM())
    {
      zipLayer.zipFileForcedArchPathNoChecking(Installer.getResourceDirectory().getAbsolutePath()
                                 + fileSep + anyUNIXWrapperSourceName,
                                 ZipEntry.DEFLATED, anyUNIXWrapperZipName);
    }

    processEvent(new ZipEndEvent(this));
  }

  //
  //-----------------------------------------------------------------
  //

  public static void writeLAX(Hashtable properties, OutputStream out, String headerMsg, VariableManager vm)
  {
    // Keys are copied into an array so ZGUtil.xsort can order them; every key must be a String or
    // the cast fails.
    Enumeration keysEnumeration = properties.keys();
    Vector v = new Vector();
    while ( keysEnumeration.hasMoreElements() )
      v.addElement(keysEnumeration.nextElement());

    String[] keys = new String[v.size()];
    int j = keys.length;
    while (j-- > 0)
      keys[j] = (String)v.elementAt(j);

    // For an empty table the call gets bounds 0 and -1, and afterwards only the header comment and
    // a blank line are written.
    ZGUtil.xsort(keys, 0, keys.length - 1);

    v.removeAllElements();
    for (int i = 0; i < keys.length; )
      v.addElement(keys[i++]);

    // Not closed here; PropSaver closes the underlying pipe after this returns.
    PrintStream pStream = new PrintStream(out);
    writeComment(pStream,headerMsg);
    pStream.println("");

    Enumeration e = v.elements();
    while (e.hasMoreElements())
    {
      String propertyName = (String)e.nextElement();
      PropertyData pData = (PropertyData)properties.get(propertyName);
      writeComment(pStream, pData.getPropertyComment());
      pStream.print(propertyName+"=");
      // Variables are resolved for each value just before escaping, so the file holds the resolved
      // text rather than references such as $USER_INSTALL_DIR$.
      String tempValueObject = pData.getPropertyValue();
      tempValueObject = vm.substitute(tempValueObject);
      MakeExecutable.writePropertyValue(pStream,tempValueObject);
      // writePropertyValue already ends its own line, so this extra println leaves a blank line
      // between entries.
      pStream.println("");
    }
  }

  //
  //-----------------------------------------------------------------
  //

  public static void writePropertyValue(PrintStream pStream, String valueObject)
  {
    // escape backslashes, control characters and non-ASCII characters as in a properties file
    int length = valueObject.length();
    boolean wasWhiteSpace = false;
    for (int i = 0; i < length; i++)
    {
      char thisChar = valueObject.charAt(i);
      switch (thisChar)
      {
        case '\\':
        {
          pStream.write('\\');
          pStream.write('\\');
          break;
        }
        case '\t':
        {
          pStream.write('\\');
          pStream.write('t');
          break;
        }
        case '\n':
        {
          pStream.write('\\');
          pStream.write('n');
          break;
        }
        case '\r':
        {
          pStream.write('\\');
          pStream.write('r');
          break;
        }
        default:
        {
          if ((thisChar < ' ' || thisChar >= 127) || (wasWhiteSpace && thisChar == ' '))
          {
            pStream.write('\\');
            pStream.write('u');
            // Four hex digits, high nibble first, cover any char up to 0xFFFF.
            pStream.write(toHex((thisChar >> 12) & 0xF));
            pStream.write(toHex((thisChar >>  8) & 0xF));
            pStream.write(toHex((thisChar >>  4) & 0xF));
            pStream.write(toHex( thisChar        & 0xF));
          }
          else
          {
            pStream.write(thisChar);
          }
          break;
        }
      }//end switch
      wasWhiteSpace = false;
    }//end for
    // Ends the value's line; an empty value writes just the line end.
    pStream.println("");
  }

  //
  //-----------------------------------------------------------------
  //

  public static char toHex(int nibbleAsInt)
  {
    // Only the low four bits are used, e.g. toHex(0x1A) gives 'A'.
    return hexDigit[nibbleAsInt & 0xF];
  }

  //
  //-----------------------------------------------------------------
  //

  public static void writeComment(PrintStream pStream, String comment)
  {
    // A null comment writes nothing, so an entry without a comment appears as a bare name=value
    // line.
    if (comment == null)
    {
      return;
    }

    final String comPrefix = "# ";

    comment = ZGUtil.normalizeLineEndings(comment);

    // The split uses line.separator, so only breaks that match it after normalizeLineEndings start
    // a new "# " line.
    String nl = System.getProperty("line.separator");
    int startPos = 0;
    int endPos = 0;
    while ( (endPos = comment.indexOf(nl, startPos)) != -1 )
    {
      String line = comment.substring(startPos, endPos);
      pStream.println(comPrefix + line);
      startPos = endPos + nl.length();
    }
    // A trailing separator adds no empty "# " line, and an empty comment writes nothing at all.
    if (startPos < comment.length())
    {
      String line = comment.substring(startPos);
      pStream.println(comPrefix + line);
    }
  }

  //
  //-----------------------------------------------------------------
  //

  public Object getPropertyValue(String name)
  {
    Hashtable localPropList = getLocalPropertyList();

    PropertyData varVal;
    // Absent names and names that map to a PropertyData with a null value both yield null, which
    // addDesignTimeProperties treats as missing.
    if (localPropList.containsKey(name))
    {
      varVal = (PropertyData)localPropList.get(name);
      return varVal.getPropertyValue();
    }
    return null;
  }
  //
  //-----------------------------------------------------------------
  //

  public void postInstallProperties()
//  inserts a hidden install object whose source is a pipe fed by a
//  writer thread; it installs the properties file for this launcher.
  {
    // The InstallFile has no file source; it reads the pipe, so the properties file is produced
    // when the installer copies it.
    InstallFile installProperties = new InstallFile();

    //Give the thread a created stream
    try
    {
      // Piped streams need the writer and the reader on different threads; the writer blocks once
      // the pipe buffer is full until the InstallFile reads, so writing on this thread could
      // stall.
      PipedInputStream pis = new PipedInputStream();
      PipedOutputStream pos = new PipedOutputStream(pis);
      Thread t = new PropSaver(pos);
      t.setPriority(PROP_PIPE_WRITER_THREAD_PRIORITY);
      // Started before the InstallFile is inserted, and PropSaver reads the property table only
      // when it runs, so every property must be set before this method is called, as each platform
      // branch does with addInstallProperties.
      t.start();
      installProperties.setSourceInputStream(pis);
    }
    catch (Exception e)
    {
      // On failure the InstallFile has no source stream but is still named and inserted.
      e.printStackTrace();
    }
    // Named by getPropsFileName, e.g. "MyApp.lax" for a launcher named "MyApp.exe".
    installProperties.setDestinationName(getPropsFileName());

    InstallPiece parent = getVisualParent();
    // The file is inserted into the parent next to this action and inherits its install parents;
    // without an Action parent nothing is inserted and only a message is logged.
    if (parent instanceof Action)
    {
      ((Action)parent).insertVisualInstallable(installProperties, this);
      installProperties.addInstallParents(getInstallParents());
    }
    else
      System.err.println("MakeExecutable: parent is not an action!  Can't insert child actions.");
  }


  //
  //-----------------------------------------------------------------
  //


  public void installSelf() throws Exception
  {
      // IA_CLASSPATH must be set before any branch runs, because each branch substitutes the
      // CLASS_PATH value, whose default is $IA_CLASSPATH$.
      String cpLine = getInstaller().getClasspathStringRelativeTo(this);
      getInstaller().getVariableMGR().setVariable("IA_CLASSPATH", cpLine);

      DuringEvent destDuring = null;
      File ped = null;

      // A DuringEvent at 10 percent is built here and handed to whichever platform branch runs.
      double partialPercent = 0.1;
      destDuring = new DuringEvent(this, (float)partialPercent);
      String de = getDestinationPath();
      ped = new ZGFile(de);
      if (!ped.exists())
        ped.mkdirs();

    // lax.jar is queued before the branch runs, under the same name that the branches append to
    // the class path.
    if ((!ZGUtil.getRunningPure()) || (ZGUtil.runningOnPlatformX(32)) ) {
        this.transferLAXJar();
    }


      try
      {
        // Only the first matching branch runs, so platform 2 is handled by goForSolaris even if it
        // also passes the later check 32.
        if (ZGUtil.runningOnPlatform(4)) // Windows
        {
          goForWindows(destDuring);
        }
        else if (ZGUtil.runningOnPlatform(1)) // Mac OS
        {
          goForMacOS(destDuring);
        }
        else if (ZGUtil.runningOnPlatform(2)) // Solaris
        {
          goForSolaris(destDuring);
        }
        else if (ZGUtil.runningOnPlatformX(32) ) // any other UNIX
        {
          goForAnyUNIX(destDuring);
        }
        // The launcher path is recorded only when the branch returns normally; an IOException is
        // printed, not rethrown, so installSelf itself does not fail.
        getInstaller().getInstallInfoManager().put(this,this.getDestinationPath()+this.getDestinationName());
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
   }

  //
  //-----------------------------------------------------------------
  //

  public void transferLAXJar()
  {
    // lax.jar is installed next to the launcher executable
    File makeSure = new File(getDestinationPath());
    // A failed mkdirs is only logged; the InstallFile is still queued.
    if (!makeSure.exists())
    {
      if (!makeSure.mkdirs())
      {
        System.err.println("Did not copy lax.jar.  Could not make the path.");
        Thread.dumpStack();
      }
    }

    {
      InstallFile laxJarCopy = new InstallFile();
      // The archived lax.jar is located through ZGUtil.findDirectory, and its entry path is opened
      // with forward slashes.
      String sourcePath = ZGUtil.findDirectory(laxJarZipName);
      InputStream inStrm = ZGUtil.getInputStream(sourcePath + "/"+laxJarZipName.replace('\\','/'));
      laxJarCopy.setSourceInputStream(inStrm);
      // Installed as "lax.jar" in this action's destination, the name each platform branch appends
      // to the class path.
      laxJarCopy.setDestinationName(laxJarSourceName);

      InstallPiece parent = getVisualParent();
      if (parent instanceof Action)
      {
        ((Action)parent).insertVisualInstallable(laxJarCopy, this);
        laxJarCopy.addInstallParents(getInstallParents());
      }
      else
      {
        System.err.println("MakeExecutable: parent is not an action!  Can't insert child actions.");
      }
    }
  }

  //
  //-----------------------------------------------------------------
  //

  public void goForMacOS(DuringEvent destDuring)
    throws IOException
  {
    // Class path for Mac OS: resolve variables, append lax.jar, then use '/' and ':' throughout.
    // Example: a value that resolves to "lib\a.jar;lib\b.jar" ends as
    // "lib/a.jar:lib/b.jar:lax.jar".
    classpath = (String) getPropertyValue(CLASS_PATH);
    classpath = getInstaller().getVariableMGR().substitute(classpath);
    classpath += ":" + laxJarSourceName;
    classpath = ZGUtil.removeDoubleSlashes(classpath);
    classpath = classpath.replace('\\', '/');
    classpath = classpath.replace(';', ':');
    // The resolved path replaces the CLASS_PATH entry, so the written properties file holds the
    // concrete value.
    setPropertyList(new PropertyData(CLASS_PATH, classpath, CLASS_PATH_COMMENT, getInstaller()));

    if (db)
      System.err.println("Setting classpath for MEs prop file:  " + classpath);

    // Set before addInstallProperties, which uses it for CURRENT_VM when the installer has no VM.
    hackVMPath = "MRJ";
    addInstallProperties();
    //load mac MB2 exe resource
    InputStream inStrm = ZGUtil.getInputStream(macWrapperZipName);
    ChgAppBinNameInputStream a = new ChgAppBinNameInputStream(inStrm, getDestinationName());

    try
    {
       // Pauses one second before decoding; an interrupt just ends the pause early.
       Thread.sleep(1000);
    }
    catch (InterruptedException ie )
    {
    }

    File destinationDir = new File(this.getDestinationPath());
    if (!destinationDir.exists())
      destinationDir.mkdirs();

    if (db)
      System.err.println("Destination Path for ME:  " + this.getDestinationPath());

    // MB2Utils.decode reads the wrapped stream and writes the result into the destination folder;
    // only the raw stream is closed afterwards.
    MB2Utils.decode(a, this.getDestinationPath());
    inStrm.close();

    // The properties file is queued only after the wrapper is written and every property is set.
    postInstallProperties();

    // set file icon
    BindingWin32 binder = this.getExecutableIcon();
    if (binder != null)
    {
      String largeIconPath = getInstaller().makeArchivePath(binder.getLargeIconPath(), binder.getLargeIconName());
      String smallIconPath = getInstaller().makeArchivePath(binder.getSmallIconPath(), binder.getSmallIconName());

      // Both archive paths are needed; if either is null, no icon is set.
      if ((largeIconPath != null) && (smallIconPath != null))
      {
        try
        {
          Image largeIcon = ZGUtil.loadImage(largeIconPath, new ZGComponent(), 32, 32);
          Image smallIcon = ZGUtil.loadImage(smallIconPath, new ZGComponent(), 16, 16);
          //generate int arrays from the images
          int largeIconBuffer[] = ZGUtil.getImagePixels(largeIcon);
          int smallIconBuffer[] = null;

          // When the small image is missing, only the large icon is set.
          if (smallIcon == null)
          {
            smallIconBuffer = null;
          }
          else
          {
            smallIconBuffer = ZGUtil.getImagePixels(smallIcon);
          }

          String fs = System.getProperty("file.separator");

          MacFile macFile = new MacFile(new ZGFile(this.getDestinationPath()+fs + this.getDestinationName()));
          if (smallIconBuffer == null)
          {
            macFile.setIcon(largeIconBuffer);
          }
          else
          {
            macFile.setIcon(largeIconBuffer, smallIconBuffer);
          }
        }
        catch (Exception ee)
        {
          // Icon failures are printed and do not stop the creator code step below.
          ee.printStackTrace();
        }
      }
    }

    // set the creator code on the file and in its BNDL resource
    try
    {
      // The creator comes from MACOS_CREATOR, which addInstallProperties set, and is applied both
      // to the file and to BNDL resource 128; any failure is printed and ignored.
      MacFile f = new MacFile(this.getDestinationPath() + FileAction.sep + this.getDestinationName());
      f.touch();
      MRJOSType propCreator = new MRJOSType((String) getPropertyValue(MACOS_CREATOR));
      f.setFileCreator(propCreator.toInt());
      f.setCreatorInBNDL(propCreator.toInt(), MACOS_APP_BNDL_ID);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  //
  //-----------------------------------------------------------------
  //

  private void goForWindows(DuringEvent destDuring)
    throws IOException
  {
    File ped = new ZGFile(this.getDestinationPath());
    if (!ped.exists())
      ped.mkdirs();

    // Windows resources live next to the common directory
    String commonDirLongPath1 = Installer.getCommonDirectory().getPath();
    // Windows resources are looked up relative to the common directory, e.g. the bundled jre at
    // <common>\..\Windows\resource\jre.
    String winSourcePath = commonDirLongPath1 + FileAction.sep + "..\\Windows\\resource\\";

    // Class path for Windows: resolve variables, append ";lax.jar", then use backslashes. Example:
    // "lib/a.jar" becomes "lib\a.jar;lax.jar".
    classpath = (String) getPropertyValue(CLASS_PATH);
    classpath = this.getInstaller().getVariableMGR().substitute(classpath);
    classpath += ";" + laxJarSourceName;
    classpath = ZGUtil.removeDoubleSlashes(classpath);
    classpath = classpath.replace('/', '\\');
    // This result is not kept: a ':' also follows a drive letter, as in "C:\lib\app.jar".
    classpath.replace(':', ';');
    setPropertyList(new PropertyData(CLASS_PATH, classpath, CLASS_PATH_COMMENT, getInstaller()));

    // without an installer vm, hackVMPath points to the jre under the installation destination

    if (this.getInstaller().getVm() == null)
    {
      File exeToCopy = new ZGFile(winSourcePath + "jre");
      File eventualJreDestination = new ZGFile(getInstaller().getFullInstallationDestination() + fileSep + "jre");

      File existingJreExe = new ZGFile((getInstaller().getFullInstallationDestination() + fileSep + "jre\\bin\\jre.exe"));
      // The bundled jre is copied only if the destination has no jre\bin\jre.exe yet and the
      // bundled folder exists; setInstalledVM(true) is called only on this path.
      if (!existingJreExe.exists() && exeToCopy.exists())
      {
        // copy the bundled jre unless one is already at the destination
        getInstaller().setInstalledVM(true);
        try
        {
          CopyDirectory.copyDirectory(exeToCopy.getPath(), eventualJreDestination.getPath());
        }
        catch (Exception lateDudesExcuse)
        {
          lateDudesExcuse.printStackTrace();
        }

        // copy the MSVC runtime into the system folder if it is missing
        String msrFolder = "";
        String sysDir = "";
        // "Windows 95" uses the System folder and other names use System32; msrFolder is empty, so
        // the target is <windows>\System32\msvcrt.dll on those.
        if (System.getProperty("os.name").equals("Windows 95"))
        {
          sysDir = "System";
        }
        else
        {
          sysDir = "System32";
        }
        File possibleDLLLoc = new File( StandardFolder.getPathFromNumber(Sys.WIN32_WINDOWS) +
                                                    "\\" +
                                                    msrFolder +
                                                    sysDir +
                                                    "\\" +
                                                    "msvcrt.dll");
        if (db)
          System.err.println("path to msvcrt.dll = " + possibleDLLLoc.getPath() + " and it already exists = " + possibleDLLLoc.exists());
        // msvcrt.dll is copied only when missing, and any copy error is silently ignored.
        if (!possibleDLLLoc.exists())
        {
          String dllSourcePath = ((Installer.getCommonDirectory().getPath()) + fileSep + "..\\Windows\\msvcrt.dll");
          try
          {
            CopyFile.copyFile(new File(dllSourcePath), possibleDLLLoc);
          }
          catch (Exception dllex)
          {
          }
        }

        try
        {
          // Both branches point vm and hackVMPath at <destination>\jre\bin\jre.exe, whether the
          // jre was just copied or was already there.
          vm = new VM(0,eventualJreDestination.getPath()+"\\bin\\jre.exe","Sun JRE 1.1.3");
          hackVMPath = eventualJreDestination.getPath()+"\\bin\\jre.exe";
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        try
        {
          vm = new VM(0,eventualJreDestination.getPath()+"\\bin\\jre.exe","Sun JRE 1.1.3");
          hackVMPath = eventualJreDestination.getPath()+"\\bin\\jre.exe";
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }

    // Properties are added only after hackVMPath is final for this branch.
    addInstallProperties();
    // The wrapper source is in the resource folder under the working directory, not in the
    // archive; if it is missing, only a message is printed and the properties file is still
    // queued.
    String sourceWinWrapper = System.getProperty("user.dir")+"\\resource\\"+winWrapperSourceName;
    // The destination path and name are joined with no separator added here.
    String destWinWrapper = this.getDestinationPath()+this.getDestinationName();
    if ( !( (new File(sourceWinWrapper)).exists() ) )
      System.err.println("MakeExecutable:goForWindows() - Could not find wrapper:  "+sourceWinWrapper);
    else
    {
      try
      {
        CopyFile.copyFile(sourceWinWrapper, destWinWrapper);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    postInstallProperties();
  }

  //
  //-----------------------------------------------------------------
  //

  private void goForSolaris(DuringEvent destDuring)
    throws IOException
  {
    String jreStuff = "";

    if (getInstaller().getVm() == null)
    {
      // With no common directory, CURRENT_VM becomes a single space.
      if (Installer.getCommonDirectory() == null)
        hackVMPath = " ";
      else
      {
        String commonDirLongPath1 = Installer.getCommonDirectory().getPath();
        String solarisSourcePath = commonDirLongPath1+FileAction.sep+"../Solaris/resource/";

        // decide where the jre folder is
        File exeToCopy = new ZGFile(solarisSourcePath+"/jre");
        File eventualJreDestination = new ZGFile(getInstaller().getFullInstallationDestination()+fileSep+"jre");
        File existingJre = new ZGFile((getInstaller().getFullInstallationDestination()+fileSep+"jre/bin/jre"));

        // The jre is copied with a shell cp -Rp only when the destination lacks jre/bin/jre and
        // the bundled folder exists; the quotes let paths with spaces through.
        if ((!existingJre.exists()) && exeToCopy.exists())
        {
          // copy the jre into the destination
          String copyCommand = "cp -Rp \""+exeToCopy.getPath()+"\" \""+eventualJreDestination.getPath()+"\"";
          ZGUtil.execCommandLine(copyCommand, true);

          hackVMPath = eventualJreDestination.getPath();

          try
          {
            this.vm = new VM(0, "IHATEJOHNDOE", "Sun JRE 1.1.3");
            // vm.path is set to the copied launcher, e.g. <destination>/jre/bin/jre, and
            // hackVMPath, and thus CURRENT_VM, follows it.
            vm.path = eventualJreDestination.getPath()+"/bin/jre";
            hackVMPath = eventualJreDestination.getPath()+"/bin/jre";
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          // make the copied jre executable
          String chmodCommand = "chmod -Rf a+x \""+eventualJreDestination.getPath()+"\"";
          ZGUtil.execCommandLine(chmodCommand, true);
        }
        else
        {
          try
          {
            // Without a copy, the VM still points at <destination>/jre/bin/jre, which may already
            // exist there.
            this.vm = new VM(0, "DOESFAULT", "Sun JRE 1.1.3");
            vm.path = eventualJreDestination.getPath()+"/bin/jre";
            hackVMPath = eventualJreDestination.getPath()+"/bin/jre";
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    else
    {
      // With an installer VM, addInstallProperties takes CURRENT_VM from that VM's path, and
      // hackVMPath is left as it was.
      vm = getInstaller().getVm();
    }
    // Class path shaped as on Mac OS: '/' and ':' throughout, with lax.jar appended.
    classpath = (String) getPropertyValue(CLASS_PATH);
    classpath = this.getInstaller().getVariableMGR().substitute(classpath);
    classpath += jreStuff;
    classpath += ":" + laxJarSourceName;
    classpath = ZGUtil.removeDoubleSlashes(classpath);
    classpath = classpath.replace('\\', '/');
    classpath = classpath.replace(';', ':');
    setPropertyList(new PropertyData(CLASS_PATH, classpath, CLASS_PATH_COMMENT, getInstaller()));

    addInstallProperties();
    File ped = null;
    String isFolderPath = getDestinationPath();
    ped = new File(isFolderPath);
    if (!ped.exists())
      ped.mkdirs();
    // A separator is added only when the path does not end in "/", so "/opt/app" becomes
    // "/opt/app/" before the name is joined.
    if (!(isFolderPath.endsWith("/")))
      isFolderPath += fileSep;
    String generatedWrapperName = isFolderPath + this.getDestinationName(); // full path of the wrapper

    // without an installer vm, the wrapper is told to use the "jre" folder
    if (getInstaller().getVm() == null)
    {
      // The extra "jre" argument is passed only when there is no installer VM, matching the jre
      // folder this branch set up.
      UNIXWrapperUtils.generateUnencapsulatedUNIXWrapper(generatedWrapperName, true, this.getPropsFileName(),
                                                         ZGUtil.getInputStream(anyUNIXWrapperZipName), "jre");
    }
    else
    {
      UNIXWrapperUtils.generateUnencapsulatedUNIXWrapper(generatedWrapperName, true, this.getPropsFileName(),
                                                         ZGUtil.getInputStream(anyUNIXWrapperZipName));
    }

    postInstallProperties();
  }

  //
  //-----------------------------------------------------------------
  //

  private void goForAnyUNIX(DuringEvent destDuring)
    throws IOException
  {
    // The running VM's java.home decides the launcher VM; no jre is copied on this branch.
    String jhome = System.getProperty("java.home");
    // use the running VM's java or jre executable
    {
      try
      {
        this.vm = new VM(0, "IHATEJOHNDOE", "Sun JRE 1.1.3");
        File exe = null;
        // bin/java is preferred over bin/jre; e.g. a java.home of "/usr/lib/jvm/jre" gives
        // "/usr/lib/jvm/jre/bin/java" when that exists. If neither exists, CURRENT_VM holds the
        // text "No VM found".
        exe = new ZGFile(jhome+"/bin/java");
        if (exe.exists())
          vm.path = exe.getPath();
        else
        {
          exe = null;
          exe = new ZGFile(jhome+"/bin/jre");
          if (exe.exists())
            vm.path = exe.getPath();
          else
            vm.path = "No VM found";
        }
        hackVMPath = vm.path;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // Class path shaped as on Solaris, and set before addInstallProperties and the wrapper so both
    // see the final value.
    classpath = (String) getPropertyValue(CLASS_PATH);
    classpath = this.getInstaller().getVariableMGR().substitute(classpath);
    classpath += ":" + laxJarSourceName;
    classpath = ZGUtil.removeDoubleSlashes(classpath);
    classpath = classpath.replace('\\', '/');
    classpath = classpath.replace(';', ':');
    setPropertyList(new PropertyData(CLASS_PATH, classpath, CLASS_PATH_COMMENT, getInstaller()));

    addInstallProperties();

    File ped = null;
    String isFolderPath = this.getDestinationPath();
    ped = new File(isFolderPath);
    if (!ped.exists())
      ped.mkdirs();
    if (!(isFolderPath.endsWith("/")))
      isFolderPath += fileSep;
    //generate wrapper; this call needs a full path
    UNIXWrapperUtils.generateUnencapsulatedUNIXWrapper(isFolderPath + this.getDestinationName(), true, this.getPropsFileName(),
                                                       ZGUtil.getInputStream(anyUNIXWrapperZipName));
    postInstallProperties();
  }

  //
  //-----------------------------------------------------------------
  //

  public String getVersion()
  {
     return version;
  }
  //
  //-----------------------------------------------------------------
  //

  public void setExecutableIcon(BindingWin32 exeIcon)
  {
    executableIcon = exeIcon;
    // A null binding is allowed; the installer is attached only to a real one.
    if (executableIcon != null)
    {
      executableIcon.setInstaller(getInstaller());
    }
    // Clears the cached image so getInstanceIcon loads the new one.
    icon = null;
  }

  //
  //-----------------------------------------------------------------
  //

  public BindingWin32 getExecutableIcon()
  {
    // in design mode, load the small icon shown for this action

    if (getInstaller().getMode() == 1541 &&
        executableIcon != null)
    {
      // In mode 1541 every call reloads the small icon into the cached image, which
      // getInstanceIcon relies on; in other modes the cache is left untouched.
      String path = getInstaller().makeSourcePath( executableIcon.getSmallIconPath(),
                                                     executableIcon.getSmallIconName());
      icon = ZGUtil.loadImage(path);
    }

    return executableIcon;
  }

  //
  //-----------------------------------------------------------------
  //

  public void setExecutableIconMac(BindingWin32 exeIcon)
  {

  }

  //
  //-----------------------------------------------------------------
  //

  public String getPropsFileName()
  {
    // Example: "MyApp.EXE" gives "MyApp.lax" because the .exe check ignores case, and "tool" gives
    // "tool.lax".
    String withoutExe = this.getDestinationName();

    String outt = "";

    if (withoutExe.toUpperCase().endsWith(".EXE"))
    {
      withoutExe = withoutExe.substring(0, withoutExe.length() - 4);
      outt = withoutExe + PROP_FILE_EXTENTION;
    }
    else
    {
      outt = withoutExe + PROP_FILE_EXTENTION;
    }

    // Under check 32 with munging on, the finished name goes through NameManager.munge.
    if (ZGUtil.runningOnPlatformX(32)&&(getInstaller().getMungeNamesSolaris()))
      outt = NameManager.munge(outt,false,false);

    return outt;
  }

  //
  //-----------------------------------------------------------------
  //

  public void setW32Copyright(String inStr) { }

  //
  //-----------------------------------------------------------------
  //

  public void setW32Trademark(String inStr) { }

  //
  //-----------------------------------------------------------------
  //

  public void setW32Company(String inStr) { }

  //
  //-----------------------------------------------------------------
  //

  public void setW32Comments(String inStr) { }

  //
  //-----------------------------------------------------------------
  //

  public void setVersionMajor(int inVal) { }

  //
  //-----------------------------------------------------------------
  //

  public void setVersionMinor(int inVal) { }

  //
  //-----------------------------------------------------------------
  //

  public void setVersionDevStatus(int inVal) { }

  //
  //-----------------------------------------------------------------
  //

  public void setVersionBuild(int inVal) { }

  //
  //-----------------------------------------------------------------
  //

  public void setLaxJarSourcePath(String inStr) { }

  //
  //-----------------------------------------------------------------
  //

  public void setLaxJarSourceName(String inStr) { }

  //
  //-----------------------------------------------------------------
  //

  public void setMacWrapperSourcePath(String inStr) { }

  //
  //-----------------------------------------------------------------
  //

  public void setMacWrapperSourceName(String inStr) { }

  //
  //-----------------------------------------------------------------
  //

  public void setAnyUNIXWrapperSourcePath(String inStr) { }

  //
  //-----------------------------------------------------------------
  //

  public void setAnyUNIXWrapperSourceName(String inStr) { }

  //
  //-----------------------------------------------------------------
  //

  public void setWinWrapperSourcePath(String inStr) { }

  //
  //-----------------------------------------------------------------
  //

  public void setWinWrapperSourceName(String inStr) { }

  //
  //-----------------------------------------------------------------
  //

  public void setAppName(String inStr) { }

  //
  //-----------------------------------------------------------------
  //

  public String getMainClass()
  {
    // Null until a main class is set, which makes shouldInstall return false.
    return (String)getPropertyValue(MAIN_CLASS);
  }

  //
  //-----------------------------------------------------------------
  //

  public void setMainClass(String inStr)
  {
    setPropertyList( new PropertyData (MAIN_CLASS, inStr,
                                       MAIN_CLASS_COMMENT, getInstaller()));
  }

  public long getSize()
  {
    // Once sizeReadAlready is set, later calls return 1 rather than the size.
    if (!sizeReadAlready)
    {
      sizeReadAlready = true;

      if (ZGUtil.getRunningPure())
      {
        return size = MAKE_EXE_DUMMY_SIZE;
      }

      // The bundled VM size counts only when the installer can install a VM and has none of its
      // own.
      if (getInstaller().canInstallVM() && getInstaller().getVm() == null)
      {
        size = MAKE_EXE_DUMMY_SIZE;

        // the bundled VM's size is counted only once
        if (!jreSizeReadAlready)
        {
          // jreSizeReadAlready is static, so among all instances only one launcher adds vmSize
          // until resetSizeRead clears it. Example: two launchers report 102400 + vmSize and
          // 102400.
          jreSizeReadAlready = true;
          size += getInstaller().vmSize();
          return size;
        }
        return size;
      }
      else
      {
        return size = MAKE_EXE_DUMMY_SIZE;
      }
    }
    else
    {
      return 1;
    }
  }

  public void resetSizeRead()
  {
    super.resetSizeRead();
    // Clears the shared flag so the next round of getSize calls adds the VM size again, to one
    // launcher.
    jreSizeReadAlready = false;
  }

  /**
   * @return Returns the destinationName, adjusted for the platform when installing
   */
  public String getDestinationName()
  {
    String fileName = super.getDestinationName();

    // The name is adjusted only in mode 56234: on platform 4, ".exe" is appended unless the name
    // already ends with it in lower case, so "App" becomes "App.exe"; under check 32 with munging
    // on, the name is munged instead.
    if (getInstaller().getMode() == 56234)
    {
      if (ZGUtil.runningOnPlatform(4))
      {
        if(!fileName.endsWith(".exe"))
          fileName+=".exe";
      }
      else if (ZGUtil.runningOnPlatformX(32)&&(getInstaller().getMungeNamesSolaris()))
      {
        fileName = NameManager.munge(fileName,false,false);
      }
    }

    return fileName;
  }

  /**
   * @return Returns the destination name with the ".lax" extension appended
   */
  public String getLaxDestinationName()
  {
    // Starts from the unadjusted name and appends ".lax" without stripping an extension, so
    // "App.exe" gives "App.exe.lax", unlike getPropsFileName.
    String daString = super.getDestinationName();
    daString += ".lax";
    if ((getInstaller().getMode()==56234) && (ZGUtil.runningOnPlatformX(32)&&(getInstaller().getMungeNamesSolaris())))
      daString = NameManager.munge(daString,false,false);
    return daString;
  }

  /**
   * The writer side of the pipe made in postInstallProperties; it holds only the output end.
   */
  private class PropSaver extends Thread
  {
    PipedOutputStream pos;

    /** this thread gets started up at postInstallProperties() **/
    PropSaver (PipedOutputStream pos)
    {
      super("PropSaver");
      this.pos = pos;
    }

    public void run()
    {
      // Reads the live property table when the thread runs, so it writes whatever values are set
      // at that moment.
      writeLAX(getLocalPropertyList(), pos, MakeExecutable.propFileHeader, getInstaller().getVariableMGR());
      try
      {
        // Closing the pipe lets the InstallFile reading it see end of stream.
        pos.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  public Image getInstanceIcon()
  {
    // Loads the icon on demand through getExecutableIcon, which fills it only in mode 1541;
    // otherwise the class icon is returned.
    if ((icon == null) && (this.executableIcon != null))
    {
      getExecutableIcon();
    }

    if (icon == null)
    {
      return getClassIcon();
    }

    return icon;
  }

  public static boolean canBeDisplayed()
  {
    return Installer.featureIsEnabled(256);
  }

  public String[] getExternalizedProperties()
  {
    // Only DestinationName is listed as externalized.
    String prop[] = {"DestinationName"};
    return prop;
  }

  public boolean shouldInstall()
  {
    // install only when a main class is set
    String mainClass = getMainClass();
    // An empty main class counts as unset, the same as null.
    return (mainClass != null) && (mainClass.length() > 0);
  }

  public boolean evalInstallRules()
  {
    // Short-circuit: the inherited rules are not evaluated when there is no main class.
    return shouldInstall() && super.evalInstallRules();
  }

  /**
   * Make a simple lax file for general launcher use.
   */
  public static void writeSimpleLax(File laxFile, String nativeLauncherCurrentVm, String classPath, String mainClass, String mainMethod, String extraLines[], String appName)
  throws java.io.IOException
  {
    // Writes fixed name=value lines directly, with no escaping or variable substitution, unlike
    // writeLAX, so values are written exactly as given.
    FileOutputStream fos = new FileOutputStream(laxFile);
    PrintStream laxProps = new PrintStream(fos);
    laxProps.println(CURRENT_VM+"="+nativeLauncherCurrentVm);
    laxProps.println(CLASS_PATH+"="+classPath);
    laxProps.println(MAIN_CLASS+"="+mainClass);
    laxProps.println(MAIN_METHOD+"="+mainMethod);
    laxProps.println(STDOUT_REDIRECT+"=null");
    laxProps.println(STDERR_REDIRECT+"=null");
    laxProps.println(VM_NOT_FOUND+"=No Java Virtual Machine could be found with which to run this program.  Please go to http://java.sun.com/products/jdk/1.1/jre/ or http://www.apple.com/java to download Java.");
    laxProps.println(VERSION+"="+version);
    laxProps.println(VALID_VM_LIST+"=JDK,JRE,MSJ,MRJ");
    laxProps.println(USER_DIR+"="+defaultUserDir);
    laxProps.println(CMD_LINE_ARGS+"="+cmdLineDefault);

    laxProps.println(LAX_MAIN_CLASS+"="+laxMainClass);
    laxProps.println(LAX_MAIN_METHOD+"="+laxMainMethod);
    laxProps.println(APP_NAME+"="+appName);

    // put extraLines in here - these should be name=value strings
    if (extraLines!=null)
    {
      // extraLines are printed verbatim, one per line; null means none.
      for (int i=0;i<extraLines.length;i++)
      {
        laxProps.println(extraLines[i]);
      }
    }

    // PrintStream swallows write errors, so only opening or closing the file can throw IOException
    // here.
    laxProps.flush();
    fos.flush();
    fos.close();
  }

} /* end class */
