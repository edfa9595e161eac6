/*
 * Install-time command-line helper that picks one action from args[0] and ends the JVM with an
 * exit code the caller reads. Action 1 saves sensor settings, sends an INSTALL request and lists
 * Ethernet cards. Action 2 checks a card number against conf/EthernetAvailable.txt. Action 3
 * stores proxy settings in the configuration. Any other number falls out of the switch, and main
 * returns without calling System.exit.
 */
package com.adventnet.nfg.utils;

import com.adventnet.nfg.jni.GetEthernetCardJNI;
import com.adventnet.nfg.request.NFGServletComm;
import com.me.itomagent.remotecollector.communication.fw.RCProxyHandler;
import com.me.itomagent.remotecollector.fw.RCFileConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Properties;
import java.util.logging.Logger;

public class NFGInstallUtil {

    public static final int INSTALL_SENSOR = 1;
    public static final int GET_ETHERNET_CARDS = 2;
    public static final int PROXY_CONFIG = 3;
    public static final Logger LOG = Logger.getLogger(NFGLogger.class.getName());

    public static void main(String[] args) {
        // A missing or non-numeric first argument throws out of main before anything is logged.
        int action = Integer.parseInt(args[0]);
        // Called before any logging so that the file handler and level get attached to the logger
        // that LOG shares by name with NFGLogger.
        NFGLogger.getInstance();
        LOG.info("NFGInstallUtil.main() called with action as " + action);
        LOG.info("NFGInstallUtil.main() called with args length as " + args.length);
        switch (action) {
            case INSTALL_SENSOR:
                LOG.info("NFGInstallUtil.main() called with action as INSTALL_SENSOR");
                // Arg[5] holds the installation key and is not logged
                for (int i = 0; i < args.length; i++) {
                    if (i != 5) {
                        LOG.info("NFGInstallUtil :: Arg[" + i + "] = " + args[i]);
                    }
                }

                // Seven arguments are action, host, IS_HTTPS flag, web port, sensor name, key and
                // sensor type; an eighth is the mode flag. Both lengths take the same path and
                // exit with 1 after a five-second pause, and any other length exits with 5.
                if (args.length == 7) {
                    LOG.info("Inside NFGInstallUtil.main() with args length as 7");
                    setNFGConfig(args);
                    GetEthernetCardJNI.getEthernetCards();
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    System.exit(1);
                } else if (args.length == 8) {
                    LOG.info("Inside NFGInstallUtil.main() with args length as 8");
                    setNFGConfig(args);
                    GetEthernetCardJNI.getEthernetCards();
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    System.exit(1);
                } else {
                    LOG.info("Error in NFGInstallUtil input param length");
                    System.exit(5);
                }
                break;

            case GET_ETHERNET_CARDS:
                // Exit codes are 1 when args[1] is within the number of listed cards, 2 when it is
                // above it, and 5 when the argument count is not two.
                if (args.length == 2) {
                    boolean val = validateInputNumber(args);
                    if (val) {
                        System.exit(1);
                    } else {
                        System.exit(2);
                    }
                } else {
                    LOG.info("Error in NFGInstallUtil input param length");
                    System.exit(5);
                }
                System.exit(1);
                break;
            case PROXY_CONFIG:
                // Fewer than three arguments is not treated as an error: the process exits with 0
                // and the proxy stays unset.
                if (args.length < 3) {
                    LOG.info("Provided args are less than required.. So Proxy will not be configured");
                    System.exit(0);
                }
                LOG.info("Initializing proxy configuration with provided arguments");
                String propFileName = RCFileConstants.CONF_PROPERTIES;
                File proxyFile = new File(propFileName);
                String proxyHost = args[1];
                String port = args[2];
                String userName = "";
                String passWord = "";
                // Credentials are read only when exactly five arguments are given; with four, the
                // extra argument is ignored.
                if (args.length == 5) {
                    userName = args[3];
                    passWord = args[4];
                    LOG.info("Username and password provided for proxy configuration");
                }
                // A blank host or port exits with 1 before anything is written.
                if (proxyHost == null || proxyHost.trim().equals("") || port == null || port.trim().equals("")) {
                    LOG.info("Invalid proxy host or port. Exiting with error");
                    System.exit(1);
                } else{
                    LOG.info("Proxy host and port are valid. Proceeding with configuration");
                    Properties p = new Properties();
                    p.setProperty("PROXY_HOST", proxyHost);
                    p.setProperty("PROXY_PORT", port);
                    // User and password are stored only when both are non-empty, and the password
                    // is encrypted through RCProxyHandler first.
                    if(!(userName.equals("") || passWord.equals(""))){
                        p.setProperty("PROXY_USER", userName);
                        String encryptedPassword = RCProxyHandler.getInstance().encrptPassword(passWord);
                        p.setProperty("PROXY_PASSWORD", encryptedPassword);
                    }
                    try{
                        // The file named by RCFileConstants.CONF_PROPERTIES is created empty if
                        // absent, then storeConfig writes to it. Success exits with 0; any
                        // exception exits with 2 after a five-second pause.
                        if(!proxyFile.exists()){
                            LOG.info("Proxy configuration file does not exist. Creating a new file");
                            proxyFile.createNewFile();
                        }
                        LOG.info("Storing proxy configuration properties");
                        NFGServletComm.storeConfig(p);
                        LOG.info("Proxy configuration completed successfully");
                        System.exit(0);
                    }catch(Exception e){
                        LOG.severe("Exception occurred while configuring proxy: " + e.getMessage());
                        try {
                            Thread.sleep(5000);
                        } catch (Exception e1) {
                            
                        }
                        e.printStackTrace();
                        System.exit(2);
                    }
                }
                break;
        }
    }

    /**
     * Strips double quotes from args 1 to 6 (and trims the sensor name), puts them into properties
     * and sends them with the INSTALL operation. Index 0, the action, is skipped, and at least
     * seven entries are needed.
     */
    private static void setNFGConfig(String[] params) {
        LOG.info("Inside NFGInstallUtil.setNFGConfig() with params as " + params);
        Properties p = new Properties();
        p.setProperty("NFA_HOST_NAME", params[1].replaceAll("\"", ""));
        p.setProperty("IS_HTTPS", params[2].replaceAll("\"", ""));
        p.setProperty("NFA_WEB_PORT", params[3].replaceAll("\"", ""));
        p.setProperty("SENSOR_NAME", params[4].replaceAll("\"", "").trim());
        p.setProperty("SENSOR_TYPE", params[6].replaceAll("\"", ""));
        // With eight arguments and args[7] equal to TRUE in any case, MODE is stored and args[5]
        // is split on underscores. The second part and the first part go to decryptWithKey in that
        // order, and the result becomes INSTALLATION_KEY. Otherwise the key is stored as given,
        // minus quotes.
        if (params.length == 8 && params[7] != null && params[7].equalsIgnoreCase("TRUE")) {
            p.setProperty("MODE", params[7].replaceAll("\"", ""));
            String encryptedkey = params[5].replaceAll("\"", "");
            String keys[] = encryptedkey.split("_");
            String installationKey = NFGSecurity.getInstance().decryptWithKey(keys[1], keys[0]);
            p.setProperty("INSTALLATION_KEY", installationKey);
        } else {
            p.setProperty("INSTALLATION_KEY", params[5].replaceAll("\"", ""));
        }
        
        
        NFGServletComm.getInstance().performOperation(NFGServletComm.INSTALL, p);
        
    }

    /**
     * Builds server.home/conf/sensor/Conf.properties with the platform separator; the path is not
     * checked for existence.
     */
    public static String getNFGPropFile() {
        String fname = System.getProperty("server.home") + File.separator + "conf" + File.separator + "sensor" + File.separator + "Conf.properties";
        return fname;
    }

    /**
     * True when the quote-stripped args[1] is at most the line count. With three lines, for
     * example, 2 passes and 4 fails. Zero also passes, and if the file is missing, every positive
     * number fails.
     */
    private static boolean validateInputNumber(String[] params) {
        int line = getNumberOfLines();
        String input = params[1].replaceAll("\"", "");
        if (Integer.valueOf(input) <= line) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts the lines of server.home/conf/EthernetAvailable.txt. Any failure to open or read the
     * file is printed and counted as 0.
     */
    private static int getNumberOfLines() {
        try {
            String ethFileName = System.getProperty("server.home") + File.separator + "conf" + File.separator + "EthernetAvailable.txt";
            File ethFile = new File(ethFileName);
            try (BufferedReader brEth = new BufferedReader(new FileReader(ethFile))) {
                int count = 0;
                String str;
                while ((str = brEth.readLine()) != null) {
                    count++;
                }
                return count;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
