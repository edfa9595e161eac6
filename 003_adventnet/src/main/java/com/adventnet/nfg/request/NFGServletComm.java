/*
 * Runs a sensor's HTTPS conversation with its NFA server: one install request, a warm-start
 * identity check, and periodic status checks. performOperation builds the form body for each case
 * and passes it to executeHttpsPostForInstall or executeHTTPSReq. Those methods read the server's
 * answer from response headers, then end the JVM with a status code, merge changed settings into
 * the properties file through storeConfig, restart the service, or download and apply a patch. The
 * static count, flowCount and the agent UID held by RemoteCollectorUtil carry state from one
 * request to the next. The install case must run before the others, since it writes SENSOR_ID and
 * the encrypted UNIQUE_ID that later requests send as headers.
 */
package com.adventnet.nfg.request;

import com.adventnet.certificate.SensorCertificateManager;
import com.adventnet.dpi.utils.DPIEngineInfo;
import com.adventnet.nfg.utils.NFGFlowCount;
import com.adventnet.nfg.utils.NFGInstallUtil;
import com.adventnet.nfg.utils.NFGLogger;
import com.adventnet.nfg.utils.NFGSecurity;
import com.adventnet.nfg.utils.NFGStatusUpdater;
import com.adventnet.speedtest.SpeedTestThread;
import com.adventnet.um.UMCertificateUtil;
import com.me.itomagent.remotecollector.cert.RCTruststoreManager;
import com.me.itomagent.remotecollector.communication.fw.RCProxyHandler;
import com.me.itomagent.remotecollector.fips.FipsConvertor;
import com.me.itomagent.remotecollector.fw.CustomConfigurationHandler;
import com.me.itomagent.remotecollector.fw.RemoteCollectorUtil;
import com.me.itomagent.remotecollector.startup.fw.RemoteCollectorStarter;
import com.me.itomagent.remotecollector.startup.fw.WrapperConfManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

/**
 * Only performOperation, the certificate-trust methods and deleteOldPPMFile need the instance; the
 * request, storage and patch methods are static and share the class fields.
 */
public class NFGServletComm {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and never constructs
     * a second object.
     */
    private static NFGServletComm nfgComm = new NFGServletComm();
    /**
     * Operation codes for performOperation; any other value matches no case, and the call only
     * logs it.
     */
    public static final int INSTALL = 1;
    public static final int IDCHECK = 2;
    public static final int STATUS_CHECK = 3;
    public static final Logger LOG = Logger.getLogger(NFGLogger.class.getName());
    /**
     * Counts consecutive status requests that failed or came back without an isValid header. It is
     * shared by both failure paths in executeHTTPSReq and reset to 0 by any reply that carries
     * isValid; reaching 2880 ends the process with code 3.
     */
    public static int count = 0;

    /**
     * The flow count last taken from a warm-start reply. Status replies are compared against it to
     * decide on a restart, and the install reply overwrites it.
     */
    public static int flowCount = 2000;
    /**
     * Sent as BUILD_NO in every request body, including the PPM certificate request.
     */
    public static int rcBuildNumber = 3003;
    /**
     * A relative path, so it resolves against the process working directory.
     */
    public static final String SSL_PATH = "conf" + File.separator + "itom.truststore";

    public static NFGServletComm getInstance() {
        return nfgComm;
    }

    /**
     * Same as the two-argument form, but reads the properties from
     * RemoteCollectorUtil.getRCProp().
     */
    public void performOperation(int oper) {
        performOperation(oper, RemoteCollectorUtil.getRCProp());
    }

    /**
     * For IDCHECK and STATUS_CHECK, p matters only where the code reads it; most values come from
     * RemoteCollectorUtil. Only INSTALL builds its URL and body from p.
     */
    public void performOperation(int oper, Properties p) {
        LOG.info("operation===" + oper);
        switch (oper) {
            case INSTALL:
                String httpstr = "https://";
                String url = httpstr + p.getProperty("NFA_HOST_NAME") + ":" + p.getProperty("NFA_WEB_PORT")
                        + "/servlets/NFGServlet?";
                // Any os.name containing "windows" in any case maps to "Windows"; every other OS
                // is reported as "Linux".
                String osType = System.getProperty("os.name").toLowerCase().contains("windows") ? "Windows" : "Linux";
                String dataReg = "DATA_REG=INSTALL";
                // A MODE of "true" in any case turns the request into a silent install; a missing
                // MODE or any other value keeps DATA_REG=INSTALL.
                if (p.getProperty("MODE") != null && p.getProperty("MODE").equalsIgnoreCase("true")) {
                    dataReg = "DATA_REG=SILENTINSTALL";
                }
                // The URL already ends in "?", but these parameters are written as the POST body
                // by executeHttpsPostForInstall, not appended to the URL.
                String param = "SENSOR_NAME=" + p.getProperty("SENSOR_NAME") + "&BUILD_NO=" + rcBuildNumber + "&" + dataReg + "&SENSOR_TYPE=" + p.getProperty("SENSOR_TYPE") + "&OS_TYPE=" + osType;
                // Both the JSSE trust-store and key-store properties point at the same file. They
                // are set before any HTTPS connection in this case, so the connections opened
                // below use them.
                System.setProperty("javax.net.ssl.trustStore", SSL_PATH);
                System.setProperty("javax.net.ssl.keyStore", SSL_PATH);
                // A failure to load the store properties is ignored, and installation continues
                // with the system properties set above.
                try {
                    RCTruststoreManager.loadCertificateStoreProps();
                } catch (Exception e) {
                }
                // Passing true makes any certificate or connection failure end the process (code 9
                // or 3) before the install POST is sent.
                checkAndTrustNFACertificate(url, true);
                executeHttpsPostForInstall(url, param, p);
                break;
            case IDCHECK:
                // Patch and certificate files left from an earlier run are removed first, so the
                // existence check in executeHTTPSReq only finds files downloaded by this process.
                deleteOldPPMFile();
                String urlParam = "BUILD_NO=" + rcBuildNumber + "&DATA_REG=warmStart&SENSOR_TYPE=" + RemoteCollectorUtil.sensorType;
                // OS_TYPE is added only while the property is exactly "true" in any case;
                // executeHTTPSReq changes it to "warmStartDone" after the warm start.
                if ("true".equalsIgnoreCase(RemoteCollectorUtil.getRCProp().getProperty("NPS_PPM_2004"))) {
                    String os_type = System.getProperty("os.name").toLowerCase().contains("windows") ? "Windows" : "Linux";
                    urlParam += "&OS_TYPE=" + os_type;
                }
                // Each role name is added only when its role flag is set and its property exists,
                // e.g. NFG with NFG_NAME present adds "&NFG_NAME=" plus that value.
                if (RemoteCollectorUtil.isNFG && RemoteCollectorUtil.getRCProp().getProperty("NFG_NAME") != null) {
                    urlParam += "&NFG_NAME=" + RemoteCollectorUtil.getRCProp().getProperty("NFG_NAME");
                }
                if (RemoteCollectorUtil.isDPI && RemoteCollectorUtil.getRCProp().getProperty("DPI_NAME") != null) {
                    urlParam += "&DPI_NAME=" + RemoteCollectorUtil.getRCProp().getProperty("DPI_NAME");
                }
                if (RemoteCollectorUtil.isSPD && RemoteCollectorUtil.getRCProp().getProperty("SPEED_TEST_NAME") != null) {
                    urlParam += "&SPEED_TEST_NAME=" + RemoteCollectorUtil.getRCProp().getProperty("SPEED_TEST_NAME");
                }
                // Passing true marks a warm start: a reply without a valid isValid header ends the
                // process, and the reply's UNIQUE_ID is re-encrypted and stored.
                executeHTTPSReq(RemoteCollectorUtil.getTargetURL(), urlParam, true);
                break;

            case STATUS_CHECK:
                // UNIQUE_ID is kept as "<encrypted>_<salt>". For "abc_xyz", keys[0] is "abc" and
                // keys[1] is "xyz", so the salt is passed first. The standard Base64 alphabet has
                // no underscore, so a Base64 salt does not split further.
                if (RemoteCollectorUtil.getAgentUID() == null) {
                    String[] keys = p.getProperty("UNIQUE_ID").split("_");
                    RemoteCollectorUtil.setAgentUID(NFGSecurity.getInstance().decryptWithKey(keys[1], keys[0]));
                }
                String statusURL = "BUILD_NO=" + rcBuildNumber + "&DATA_REG=statusCheck&SENSOR_TYPE=" + RemoteCollectorUtil.sensorType;
                // The counters are read and then reset, so each status request reports only the
                // activity since the previous reset.
                if (RemoteCollectorUtil.isDPI) {
                    DPIEngineInfo.getInstance().calcDPIInfo();
                    int totPakt = DPIEngineInfo.getInstance().getTotPaktCount();
                    int procPakt = DPIEngineInfo.getInstance().getProcPaktCount();
                    int conv = DPIEngineInfo.getInstance().getConvCount();
                    int minutes = DPIEngineInfo.getInstance().getMinutes();
                    LOG.info("totPakt====" + totPakt + "===procPakt===" + procPakt + "====conv===" + conv + "==minutes==" + minutes);
                    DPIEngineInfo.getInstance().resetDPIInfo();
                    statusURL += "&TOT_PKT=" + totPakt + "&PROC_PKT=" + procPakt + "&CONV_COUNT=" + conv + "&MINS=" + minutes;
                }
                // Follows the same read-then-reset pattern as the DPI counters, but sent under
                // NFG_ prefixed names so both roles can report in one body.
                if (RemoteCollectorUtil.isNFG) {
                    NFGFlowCount.getInstance().calcFlowCount();
                    int flowSentCount = NFGFlowCount.getInstance().getFlowSentCount();
                    int flowDropCount = NFGFlowCount.getInstance().getFlowDropCount();
                    int totPkt = NFGFlowCount.getInstance().getTotalPktCount();
                    int procPkt = NFGFlowCount.getInstance().getProcPktCount();
                    int mins = NFGFlowCount.getInstance().getMins();

                    LOG.info("flowSentCount====" + flowSentCount + "===flowDropCount===" + flowDropCount);

                    LOG.info("totPakt====" + totPkt + "===procPakt===" + procPkt + "==minutes==" + mins);

                    NFGFlowCount.getInstance().resetFlowCount();
                    statusURL += "&FLOW_SENT=" + flowSentCount + "&FLOW_DROP=" + flowDropCount + "&NFG_TOT_PKT=" + totPkt + "&NFG_PROC_PKT=" + procPkt + "&NFG_MINS=" + mins;
                }
                // Status checks pass false: a missing or false isValid only increases count
                // instead of ending the process, and the unique ID is not renewed.
                executeHTTPSReq(RemoteCollectorUtil.getTargetURL(), statusURL, false);
                break;
        }
    }

    /**
     * Posts urlParam to targetUrl and acts on the reply headers, in order: identity and state
     * checks that may exit, then collecting changed settings into p, then storing, restarting,
     * shutting down and patching. reloadConfig and isRestart only collect decisions; nothing is
     * written or restarted until the end, so several changed headers lead to one store and one
     * restart.
     */
    public static void executeHTTPSReq(String targetUrl, String urlParam, boolean isWarmStart) {
        HttpsURLConnection httpsURLConnection = null;
        boolean reloadConfig = false;
        boolean startOnDemandTest = false;
        try {
            LOG.info("url====" + targetUrl);
            // The connection goes through whatever proxy RCProxyHandler returns, and it adds its
            // own authorization header before the body is written.
            httpsURLConnection = (HttpsURLConnection) (new URL(targetUrl)).openConnection(RCProxyHandler.getInstance().getProxy());
            RCProxyHandler.getInstance().setProxyAuthorizationHeader(httpsURLConnection);
            httpsURLConnection.setDoOutput(true);
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setConnectTimeout(60000);
            httpsURLConnection.setReadTimeout(60000);
            httpsURLConnection.setRequestProperty("SENSOR_ID", RemoteCollectorUtil.getRCProp().getProperty("SENSOR_ID"));
            httpsURLConnection.setRequestProperty("UNIQUE_ID", RemoteCollectorUtil.getAgentUID());
            httpsURLConnection.setRequestMethod("POST");

            // Writing the body opens the connection, so the later connect() call has no further
            // effect. The response code read next is what sends the request.
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
                    httpsURLConnection.getOutputStream()));
            out.write(urlParam);
            out.flush();
            out.close();
            httpsURLConnection.connect();
            int respCode = httpsURLConnection.getResponseCode();
            LOG.info("respCode====" + respCode);
            // Any isValid header, even "false", resets the failure count. Only its absence counts
            // as the server not answering.
            String isNFA = httpsURLConnection.getHeaderField("isValid");
            LOG.info("unique key valid====" + isNFA);
            if (isNFA != null) {
                count = 0;
            }
            // On warm start the process ends with code 3 when isValid is missing or "false". This
            // happens before count is increased, so the 2880 rule below applies only to status
            // checks.
            if (isWarmStart && (isNFA == null || "false".equalsIgnoreCase(isNFA))) {
                LOG.info("Going to shutdown NFG in warm start.");
                System.exit(3);
            }
            Properties p = new Properties();
            int sensorState = 0;
            // A missing header leaves sensorState at 0. A non-numeric value throws
            // NumberFormatException and is handled by the generic catch as a failed connection.
            if (httpsURLConnection.getHeaderField("SENSOR_STATE") != null) {
                sensorState = Integer.valueOf(httpsURLConnection.getHeaderField("SENSOR_STATE"));
            }
            if (sensorState == 1) {
                System.exit(1);
            }
            // Reached only on status checks. For example, after 2879 earlier misses the next one
            // makes count 2880, and an NFG or speed-test sensor exits with 3. A DPI-only sensor
            // just returns, so only the catch block can end it.
            if (isNFA == null) {
                count++;
                if (count == 2880 && (RemoteCollectorUtil.isNFG || RemoteCollectorUtil.isSPD)) {
                    LOG.info("Going to shutdown NFG in since NFA is not reachable for last 24 hours.");
                    System.exit(3);
                }
                return;
            }
            // The same three server-side checks as at install, ending with codes 6, 7 and 8
            // respectively. Each compares case-insensitively, and a missing header passes.
            String isLicAvail = httpsURLConnection.getHeaderField("isDPILicAvail");
            LOG.info("DPI License Availability====" + isLicAvail);
            if ("false".equalsIgnoreCase(isLicAvail)) {
                LOG.info("DPI License is not available.");
                System.exit(6);
            }
            String isCStoreInstalled = httpsURLConnection.getHeaderField("isCStoreInstalled");
            LOG.info("CStore installed in NFA====" + isCStoreInstalled);
            if ("false".equalsIgnoreCase(isCStoreInstalled)) {
                LOG.info("CStore not installed in NFA.");
                System.exit(7);
            }
            String isDPILimit = httpsURLConnection.getHeaderField("isDPILimitExceeded");
            LOG.info("DPI Limit in NFA====" + isDPILimit);
            if ("true".equalsIgnoreCase(isDPILimit)) {
                LOG.info("DPI Limit exceeded in NFA.");
                System.exit(8);
            }
            boolean isRestart = false;
            boolean isShutDown = false;
            // The switch happens only when the server asks for FIPS mode and fipsModeState is 2.
            // FIPS_MODE is stored as "false" and the JRE is reconfigured before the restart below.
            if (httpsURLConnection.getHeaderField("ENABLE_FIPS_MODE") != null) {
                boolean enableFIPSMode = Boolean.parseBoolean(httpsURLConnection.getHeaderField("ENABLE_FIPS_MODE"));
                if (enableFIPSMode && RemoteCollectorUtil.fipsModeState == 2) {
                    p.setProperty("FIPS_MODE", "false");
                    reloadConfig = true;
                    isRestart = true;
                    FipsConvertor fps = new FipsConvertor();
                    fps.configureJREForFIPS();
                }
            }
            if (RemoteCollectorUtil.isNFG) {
                String listenerPort = httpsURLConnection.getHeaderField("LISTENER_PORT");
                // The port is written and a restart is scheduled only when the header differs from
                // the current NFA_LISTENER_PORT. An equal value changes nothing.
                if (listenerPort != null && !RemoteCollectorUtil.getRCProp().getProperty("NFA_LISTENER_PORT").equals(listenerPort)) {
                    p.setProperty("NFA_LISTENER_PORT", listenerPort);
                    reloadConfig = true;
                    isRestart = true;
                }
                // A warm start only records the server's flow count. A status check never stores a
                // new value; it schedules a restart when the value differs, e.g. stored 2000 and
                // header 5000.
                if (httpsURLConnection.getHeaderField("FLOW_COUNT") != null) {
                    if (isWarmStart) {
                        flowCount = Integer.valueOf(httpsURLConnection.getHeaderField("FLOW_COUNT"));
                    } else {
                        int fc = Integer.valueOf(httpsURLConnection.getHeaderField("FLOW_COUNT"));
                        if (fc != flowCount) {
                            LOG.info("New flow count====" + fc + "====old flow count====" + flowCount + "===going to restart service===");
                            isRestart = true;
                        }
                    }
                }
                // State 3 shuts the sensor down only when NFG is its only role. A sensor that also
                // runs DPI or speed test keeps running.
                if (httpsURLConnection.getHeaderField("NFG_STATE") != null) {
                    int state = Integer.valueOf(httpsURLConnection.getHeaderField("NFG_STATE"));
                    if (!RemoteCollectorUtil.isDPI && !RemoteCollectorUtil.isSPD && state == 3) {
                        isShutDown = true;
                    }
                }
                if (httpsURLConnection.getHeaderField("PROTOCOL_MONITORING") != null) {
                    String protoState = httpsURLConnection.getHeaderField("PROTOCOL_MONITORING");
                    if (!RemoteCollectorUtil.getRCProp().getProperty("NFG_PROTOCOL_MONITORING").equals(protoState)) {
                        p.setProperty("NFG_PROTOCOL_MONITORING", protoState);
                        reloadConfig = true;
                        isRestart = true;
                    }
                }
            }

            if (RemoteCollectorUtil.isDPI) {
                if (httpsURLConnection.getHeaderField("DPI_STATE") != null) {
                    int dpiState = Integer.valueOf(httpsURLConnection.getHeaderField("DPI_STATE"));
                    if (!RemoteCollectorUtil.isNFG && !RemoteCollectorUtil.isSPD && dpiState == 3) {
                        isShutDown = true;
                    }
                }

                // A missing header counts as "1", so a stored value of "2" (or none at all) is
                // replaced by "1" and causes a restart.
                String dpiProtocolState = httpsURLConnection.getHeaderField("DPI_PROTOCOL_STATE") != null ? httpsURLConnection.getHeaderField("DPI_PROTOCOL_STATE") : "1";
                if (!Objects.equals(RemoteCollectorUtil.getRCProp().getProperty("DPI_PROTOCOL_STATE"), dpiProtocolState)) {
                    p.setProperty("DPI_PROTOCOL_STATE", dpiProtocolState);
                    LOG.info("New DPI Protocol state====" + dpiProtocolState + "===going to restart service===");
                    reloadConfig = true;
                    isRestart = true;
                }
            }

            // TIME_INTERVAL is always written when present, but a restart happens only if it
            // differs from the stored one. An on-demand test starts whenever ONDEMAND_ENABLED
            // parses as true.
            if (RemoteCollectorUtil.isSPD && httpsURLConnection.getHeaderField("TIME_INTERVAL") != null) {
                p.setProperty("TIME_INTERVAL", httpsURLConnection.getHeaderField("TIME_INTERVAL"));
                reloadConfig = true;
                startOnDemandTest = httpsURLConnection.getHeaderField("ONDEMAND_ENABLED") != null ? Boolean.parseBoolean(httpsURLConnection.getHeaderField("ONDEMAND_ENABLED")) : false;
                if (!RemoteCollectorUtil.getRCProp().getProperty("TIME_INTERVAL").equals(httpsURLConnection.getHeaderField("TIME_INTERVAL"))) {
                    LOG.info("New Time interval====" + httpsURLConnection.getHeaderField("TIME_INTERVAL") + "====old time interval====" + RemoteCollectorUtil.getRCProp().getProperty("TIME_INTERVAL") + "===going to restart service===");
                    isRestart = true;
                }
            }
            // Each warm start makes a new random key, Base64-encodes it as the salt, and
            // re-encrypts the server's UNIQUE_ID with it. The salt is also saved in the custom
            // config, where storeConfig and later decryption look for it.
            if (isWarmStart) {
                String unqID = httpsURLConnection.getHeaderField("UNIQUE_ID");
                String randomKey = NFGSecurity.getInstance().getSecureRandomKey();
                randomKey = new String(Base64.getEncoder().encode(randomKey.getBytes()));
                String unqIDEncrypt = NFGSecurity.getInstance().encryptWithKey(randomKey, unqID);
                p.setProperty("UNIQUE_ID", unqIDEncrypt);
                CustomConfigurationHandler.getInstance().updateCustomConfig("UNIQUE_ID_ENCRYPTION_SALT", randomKey);
                reloadConfig = true;
                // The in-memory properties get the combined "<encrypted>_<salt>" form that the
                // STATUS_CHECK case splits. The file copy in p holds only the encrypted part.
                RemoteCollectorUtil.updateRCprop("UNIQUE_ID", unqIDEncrypt + "_" + randomKey);
                if ("true".equalsIgnoreCase(RemoteCollectorUtil.getRCProp().getProperty("NPS_PPM_2004"))) {
                    RemoteCollectorUtil.getRCProp().setProperty("NPS_PPM_2004", "warmStartDone");
                }
                // The plain ID becomes the UNIQUE_ID header of later requests, so STATUS_CHECK
                // does not need to decrypt it again.
                RemoteCollectorUtil.setAgentUID(unqID);
            }
            try {
                // The host name is resolved again on every request. A changed address is always
                // stored, but it restarts the service only on status checks, since a warm start is
                // already starting up.
                InetAddress host = InetAddress.getByName(RemoteCollectorUtil.getRCProp().getProperty("NFA_HOST_NAME"));
                String nfaIP = host.getHostAddress();
                if (!nfaIP.equalsIgnoreCase(RemoteCollectorUtil.getRCProp().getProperty("NFA_IP"))) {
                    LOG.info("New RC IP Address::" + nfaIP);
                    p.setProperty("NFA_IP", nfaIP);
                    reloadConfig = true;
                    if (!isWarmStart) {
                        isRestart = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The standby address is stored when it changes but never schedules a restart. A
                // lookup failure is printed and skipped without affecting the rest of the reply.
                InetAddress host = InetAddress.getByName(RemoteCollectorUtil.getRCProp().getProperty("NFA_STANDBY_HOST_NAME"));
                String nfaIP = host.getHostAddress();
                if (!nfaIP.equalsIgnoreCase(RemoteCollectorUtil.getRCProp().getProperty("NFA_STANDBY_IP"))) {
                    LOG.info("New RC Standby IP Address::" + nfaIP);
                    p.setProperty("NFA_STANDBY_IP", nfaIP);
                    reloadConfig = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new sensor type always restarts the service. A new sensor ID, below, is only
            // stored.
            String newSensorType = httpsURLConnection.getHeaderField("newSensorType");
            if (newSensorType != null) {
                p.setProperty("SENSOR_TYPE", newSensorType);
                LOG.info(" " + newSensorType);
                reloadConfig = true;
                isRestart = true;
            }
            String newSensorID = httpsURLConnection.getHeaderField("newSensorID");
            if (newSensorID != null) {
                p.setProperty("SENSOR_ID", newSensorID);
                LOG.info("New Sensor ID::" + newSensorID);
                reloadConfig = true;
            }
            // The speed test runs on its own thread, so this method goes on to store config and
            // possibly restart without waiting for it.
            if (startOnDemandTest) {
                Thread spdThread = new Thread(new SpeedTestThread(true));
                spdThread.start();
            }
            // Settings are written before the restart and before the shutdown exit, so changes
            // from this reply are on disk even when the process ends at isShutDown.
            if (reloadConfig) {
                storeConfig(p);
            }
            if (isRestart) {
                RemoteCollectorStarter.restartService();
            }
            if (isShutDown) {
                System.exit(1);
            }
            // The patch body comes from this reply, and the certificate from a second request.
            // Both files must exist and the patch must verify against the certificate before
            // applyPPM runs, and applyPPM ends the process.
            if ("true".equalsIgnoreCase(httpsURLConnection.getHeaderField("IS_PPM"))) {
                downloadPPM(httpsURLConnection, false);
                getPPMCertificate();
                if ((new File(NFGLogger.server_Home + File.separator + "NPSPatch" + File.separator + "patch.ppm")).exists() && (new File(NFGLogger.server_Home + File.separator + "NPSPatch" + File.separator + "PPMCertificate.crt").exists())) {
                    if (verifyPPMIntegrity()) {
                        applyPPM();
                    }
                }
            }
            // Reached only when no check above exited or returned early and no exception was
            // thrown, so the timestamp marks the last fully handled reply.
            NFGStatusUpdater.setLastStatusUpdateTime(System.currentTimeMillis());
        } catch (SSLHandshakeException e) {
            // A certificate the trust store does not hold is refused, not trusted on the spot:
            // the sensor trusts the NFA's certificate only when it is installed.
            LOG.log(Level.SEVERE, "Exception while SSL handshake with NFA::" + e.toString(), e);
        } catch (Exception e) {
            // Failures share count with missing-isValid replies. At exactly 2880, a DPI sensor
            // exits with 3, and so does an NFG or speed-test sensor. Since the test is equality, a
            // count already above 2880 never triggers it.
            LOG.log(Level.SEVERE, "Connection failed, NFA not running!!!" + e.toString(), e);
            e.printStackTrace();
            count++;
            if (RemoteCollectorUtil.isDPI && count == 2880) {
                LOG.info("Going to shutdown DPI Engine since NFA is not reachable for last one hour .");
                System.exit(3);
            } else if (count == 2880 && (RemoteCollectorUtil.isNFG || RemoteCollectorUtil.isSPD)) {
                LOG.info("Going to shutdown NFG in since NFA is not reachable for last 24 hours.");
                System.exit(3);
            }

        } finally {
            // Runs on every path that leaves the method without exiting, including the early
            // return for a missing isValid.
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
        }
    }

    /**
     * Sends the install request and either ends the process with a specific code or fills p from
     * the reply and writes it with storeConfig(p, true). The server's certificate chain is added
     * to the sensor's store right after connecting, before the body is sent.
     */
    public static void executeHttpsPostForInstall(String url, String param, Properties p) {
        HttpsURLConnection httpsURLConnection = null;

        try {
            LOG.info("url====" + url);
            httpsURLConnection = (HttpsURLConnection) (new URL(url)).openConnection(RCProxyHandler.getInstance().getProxy());
            LOG.info("https init done");
            RCProxyHandler.getInstance().setProxyAuthorizationHeader(httpsURLConnection);
            httpsURLConnection.setDoOutput(true);
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setConnectTimeout(30000);
            httpsURLConnection.setReadTimeout(30000);
            httpsURLConnection.setRequestProperty("SENSOR_INSTALLATION_KEY", p.getProperty("INSTALLATION_KEY"));
            httpsURLConnection.setRequestMethod("POST");
            // The connection has to be open for getServerCertificates to return the chain. The
            // body is written afterwards on the same connection, because doOutput is already set.
            httpsURLConnection.connect();
            Certificate[] serverCerts = httpsURLConnection.getServerCertificates();
            SensorCertificateManager.getInstance().addTrustedCertificates(serverCerts);
            LOG.info("trust-store downloaded and trusted successfully from NFA");
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
                    httpsURLConnection.getOutputStream()));
            out.write(param);
            out.flush();
            out.close();
            int respCode = httpsURLConnection.getResponseCode();
            LOG.info("respCode====" + respCode);

            // Each refusal from the server ends the install with its own code: 12 free add-on, 2
            // bad key, 20 MSP, 11 sensor already installed, 21 name taken, 22 probe name taken, 6
            // license, 15 and 16 restricted type, 7 CStore, 8 DPI limit, 13 build mismatch. A
            // missing header passes the check.
            String isFreeNFA = httpsURLConnection.getHeaderField("isNFAAddonFree");
            LOG.info("isFreeNFA ====" + isFreeNFA);
            if ("true".equalsIgnoreCase(isFreeNFA)) {
                LOG.info("Network Packet Sensor not supported in NFA Free Addon.");
                System.exit(12);
            }

            String isNFA = httpsURLConnection.getHeaderField("isValid");
            LOG.info("installation key valid====" + isNFA);
            if ("false".equalsIgnoreCase(isNFA)) {
                LOG.info("INSTALLATION KEY is NOT VALID");
                System.exit(2);
            }

            String isMSP = httpsURLConnection.getHeaderField("isMSPValid");
            LOG.info("MSP Not valid====" + isMSP);
            if ("false".equalsIgnoreCase(isMSP)) {
                LOG.info("Sensort Type not allowed in MSP");
                System.exit(20);
            }

            String isSensorInstalled = httpsURLConnection.getHeaderField("isSensorInstalled");
            LOG.info("Sensor installed====" + isSensorInstalled);
            if ("true".equalsIgnoreCase(isSensorInstalled)) {
                LOG.info("Sensor already installed with this server IP.");
                System.exit(11);
            }

            String isSensorNamePresent = httpsURLConnection.getHeaderField("isSensorNamePresent");
            LOG.info("Sensor installed====" + isSensorNamePresent);
            if ("true".equalsIgnoreCase(isSensorNamePresent)) {
                LOG.info("Sensor Name already installed with this server IP.");
                System.exit(21);
            }
  

            String isProbeNamePresent = httpsURLConnection.getHeaderField("isProbeNamePresent");
            LOG.info("probeName installed====" + isProbeNamePresent);
            if ("true".equalsIgnoreCase(isProbeNamePresent)) {
                LOG.info("Probe Name already installed with this same ProbeName.");
                System.exit(22);
            }
            String isLicAvail = httpsURLConnection.getHeaderField("isDPILicAvail");
            LOG.info("DPI License Availability====" + isLicAvail);
            if ("false".equalsIgnoreCase(isLicAvail)) {
                LOG.info("DPI License is not available.");
                System.exit(6);
            }

            String isOPMRestrictedSensorType = httpsURLConnection.getHeaderField("isOPMRestrictedSensorType");
            LOG.info("isOPMRestrictedSensorType ====" + isOPMRestrictedSensorType);
            if ("true".equalsIgnoreCase(isOPMRestrictedSensorType)) {
                LOG.info("Configured Sensor Type is not allowed in OPM Installation");
                System.exit(15);
            }

            String isNFARestrictedSensorType = httpsURLConnection.getHeaderField("isNFARestrictedSensorType");
            LOG.info("isNFARestrictedSensorType====" + isNFARestrictedSensorType);
            if ("true".equalsIgnoreCase(isNFARestrictedSensorType)) {
                LOG.info("Configured Sensor Type is not allowed in NFA Installation");
                System.exit(16);
            }

            String isCStoreInstalled = httpsURLConnection.getHeaderField("isCStoreInstalled");
            LOG.info("CStore installed in NFA====" + isCStoreInstalled);
            if ("false".equalsIgnoreCase(isCStoreInstalled)) {
                LOG.info("CStore not installed in NFA.");
                System.exit(7);
            }
            String isDPILimit = httpsURLConnection.getHeaderField("isDPILimitExceeded");
            LOG.info("DPI Limit in NFA====" + isDPILimit);
            if ("true".equalsIgnoreCase(isDPILimit)) {
                LOG.info("DPI Limit exceeded in NFA.");
                System.exit(8);
            }

            // A missing BuildNumber and a number below 128628 both end with 13. A non-numeric
            // value throws and falls to the generic catch, which exits with 3.
            String nfaBuildNo = httpsURLConnection.getHeaderField("BuildNumber");
            if (nfaBuildNo == null) {
                LOG.info("NFA server is not compatible for latest Packet sensor. Please contact support.");
                System.exit(13);
            }
            long bNumber = Long.parseLong(nfaBuildNo);
            LOG.info("NFA SERVER BUILD NUMBER====" + bNumber);
            if (bNumber < 128628) {
                LOG.info("NFA server is not compatible for latest Packet sensor. Please contact support.");
                System.exit(13);
            }
            String isNPSBuild = httpsURLConnection.getHeaderField("isIncompatibleBuild");
            LOG.info("is NPS Build Incompatible====" + isNPSBuild);
            if ("true".equalsIgnoreCase(isNPSBuild)) {
                LOG.info("NPS Build Incompatible.");
                System.exit(13);
            }
            // The server may replace the sensor type the user chose, and the replacement is what
            // storeConfig writes.
            String newSensorType = httpsURLConnection.getHeaderField("SENSOR_TYPE");
            if (newSensorType != null) {
                p.setProperty("SENSOR_TYPE", newSensorType);
                LOG.info("New Sensor type::" + newSensorType);
            }

            /* Wrappers Properties From server*/

            Set<String> wrapperKeys = WrapperConfManager.getInstance().getKeysToRead();
            // Only keys named by WrapperConfManager are read, each from a header "Wrapper_<key>";
            // for example key "x" is read from "Wrapper_x". Keys without a header keep their
            // current value.
            for (String key : wrapperKeys) {
                String value = httpsURLConnection.getHeaderField("Wrapper_" + key);
                if (value != null) {
                    WrapperConfManager.getInstance().updateProperty(key, value);
                    LOG.info("Wrapper Property::" + key + "::" + value);
                }
            }
            /* Custom Properties from server*/
            Map<String, List<String>> headerFields = httpsURLConnection.getHeaderFields();
            // Header names come from getHeaderFields; the status-line entry has a null key, which
            // the null check skips. The prefix match is case-sensitive.
            for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                String headerName = entry.getKey();
                List<String> headerValues = entry.getValue();
                // Check if the header name starts with "ConfProps_"
                if (headerName != null && headerName.startsWith("ConfProps_")) {
                    // Extract the key
                    String headerKey = headerName.substring("ConfProps_".length());
                    // Only the first value is used
                    if (headerValues != null && !headerValues.isEmpty()) {
                        String headerValue = headerValues.get(0);
                        // Update the properties with the header key and value
                        p.setProperty(headerKey, headerValue);
                        LOG.info("Custom Property::" + headerKey + "::" + headerValue);
                    }
                }
            }
            /* End of custom properties*/
           
            String uID = httpsURLConnection.getHeaderField("SENSOR_ID");
            // Properties.setProperty rejects null, so a reply without SENSOR_ID throws here and
            // the generic catch exits with 3 before anything is stored.
            p.setProperty("SENSOR_ID", uID);
            String unqID = httpsURLConnection.getHeaderField("UNIQUE_ID");
            // Same scheme as the warm start: a random key, Base64-encoded as the salt, encrypts
            // the server's UNIQUE_ID, and the salt goes to the custom config.
            String randomKey = NFGSecurity.getInstance().getSecureRandomKey();
            randomKey = new String(Base64.getEncoder().encode(randomKey.getBytes()));
            String unqIDEncrypt = NFGSecurity.getInstance().encryptWithKey(randomKey, unqID);
            p.setProperty("UNIQUE_ID", unqIDEncrypt);
            CustomConfigurationHandler.getInstance().updateCustomConfig("UNIQUE_ID_ENCRYPTION_SALT", randomKey);

            String listenerPort = httpsURLConnection.getHeaderField("LISTENER_PORT");
            // Only the first listed port is kept, e.g. "9996,9997" becomes "9996". A missing
            // header throws here and exits with 3.
            p.setProperty("NFA_LISTENER_PORT", listenerPort.split(",")[0]);
            // Matches a dotted quad whose four parts are each 0 to 255. A part of 256 fails,
            // because the only 25x branch is 25[0-5].
            Pattern PATTERN = Pattern.compile(
                    "^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
            String nfaIP = null;
            // A literal IPv4 address is stored as is; anything else is resolved. If resolution
            // fails, NFA_IP falls back to the host name text.
            boolean isIPv4 = PATTERN.matcher(p.getProperty("NFA_HOST_NAME")).matches();
            if (!isIPv4) {
                try {
                    InetAddress host = InetAddress.getByName(p.getProperty("NFA_HOST_NAME"));
                    nfaIP = host.getHostAddress();
                } catch (UnknownHostException e) {
                    LOG.log(Level.SEVERE, "Exception while getting NFA IP Address::" + e.toString(), e);
                    nfaIP = p.getProperty("NFA_HOST_NAME");
                }
            } else {
                nfaIP = p.getProperty("NFA_HOST_NAME");
            }
            LOG.info("NFA IP Address::" + nfaIP);
            p.setProperty("NFA_IP", nfaIP);
            // true means an install: a changed NFA host or standby host does not trigger a restart
            // inside storeConfig.
            storeConfig(p, true);
            // The file is already written at this point. A missing or non-numeric FLOW_COUNT
            // throws and exits with 3, leaving the stored config in place.
            flowCount = Integer.valueOf(httpsURLConnection.getHeaderField("FLOW_COUNT"));
        } catch (SSLHandshakeException e) {
            // Handshake and certificate errors both end the install with code 9, and the
            // UnknownHostException path below only logs. Every other exception exits with 3.
            LOG.log(Level.SEVERE, "Exception while downloading SSL certificate from NFA::" + e.toString(), e);
            System.exit(9);
        } catch (CertificateException e) {
            LOG.log(Level.SEVERE, "Exception while downloading SSL certificate from NFA::" + e.toString(), e);
            System.exit(9);
        } catch (UnknownHostException ex) {
            LOG.log(Level.SEVERE, "Exception while getting NFA IP Address::" + ex.toString(), ex);
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Connection failed, NFA not running!!!" + e.toString(), e);
            System.exit(3);
        } finally {
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
        }
    }

    /**
     * A non-install store, so host changes may restart the service.
     */
    public static void storeConfig(Properties p) {
        storeConfig(p, false);
    }

    /**
     * Reads the current properties file, overlays the listed keys from p that are present, and
     * writes the file back. Keys absent from p keep their file values. Any load or store error
     * exits with 10. A restart, when needed, happens only after the file is written.
     */
    public static void storeConfig(Properties p, boolean isInstall) {
        boolean needToRestart = false;
        File propFile = new File(NFGInstallUtil.getNFGPropFile());
        Properties nfgProp = new Properties();
        try {
            nfgProp.load(new FileInputStream(propFile));
            if (p.get("SENSOR_NAME") != null) {
                nfgProp.setProperty("SENSOR_NAME", p.getProperty("SENSOR_NAME"));
            }
            if (p.get("SENSOR_ID") != null) {
                nfgProp.setProperty("SENSOR_ID", p.getProperty("SENSOR_ID"));
            }
            
            if (p.get("SENSOR_TYPE") != null) {
                nfgProp.setProperty("SENSOR_TYPE", p.getProperty("SENSOR_TYPE"));
            }
            if (p.getProperty("DPI_PROTOCOL_STATE") != null) {
                nfgProp.setProperty("DPI_PROTOCOL_STATE", p.getProperty("DPI_PROTOCOL_STATE"));
            }
            if (p.get("NFA_HOST_NAME") != null) {
                // Outside install, a new host name differing from a non-null stored one schedules
                // a restart. The new name is written either way.
                if (!isInstall && nfgProp.getProperty("NFA_HOST_NAME") != null && !nfgProp.getProperty("NFA_HOST_NAME").equals(p.getProperty("NFA_HOST_NAME"))) {//compare when its other than installation
                    needToRestart = true;
                    Logger.getLogger("startup").log(Level.SEVERE, "New NFA Host Name::" + p.getProperty("NFA_HOST_NAME") + " , Hence restarting");
                }
                nfgProp.setProperty("NFA_HOST_NAME", p.getProperty("NFA_HOST_NAME"));
            }
            if (p.get("IS_HTTPS") != null) {
                nfgProp.setProperty("IS_HTTPS", p.getProperty("IS_HTTPS"));
            }
            if (p.get("NFA_WEB_PORT") != null) {
                nfgProp.setProperty("NFA_WEB_PORT", p.getProperty("NFA_WEB_PORT"));
            }
            if (p.get("NFA_LISTENER_PORT") != null) {
                nfgProp.setProperty("NFA_LISTENER_PORT", p.getProperty("NFA_LISTENER_PORT"));
            }
            if (p.get("SENSOR_NIC") != null) {
                nfgProp.setProperty("SENSOR_NIC", p.getProperty("SENSOR_NIC"));
            }
            // A combined "<encrypted>_<salt>" value is split. Only the encrypted part goes to the
            // file, and the salt goes to the custom config. A value without "_" is written
            // unchanged.
            if (p.get("UNIQUE_ID") != null) {
                String unqID = p.getProperty("UNIQUE_ID");
                if (unqID.contains("_")) {
                    String[] keys = unqID.split("_");
                    unqID = keys[0];
                    String salt = keys[1];
                    CustomConfigurationHandler.getInstance().updateCustomConfig("UNIQUE_ID_ENCRYPTION_SALT", salt);
                }
                nfgProp.setProperty("UNIQUE_ID", unqID);
            }
            if (p.get("NFA_IP") != null) {
                 nfgProp.setProperty("NFA_IP", p.getProperty("NFA_IP"));
            }
            if (p.get("TIME_INTERVAL") != null) {
                nfgProp.setProperty("TIME_INTERVAL", p.getProperty("TIME_INTERVAL"));
            }
            if (p.get("NPS_PPM_2004") != null) {
                nfgProp.setProperty("NPS_PPM_2004", p.getProperty("NPS_PPM_2004"));
            }
            if (p.get("FIPS_MODE") != null) {
                nfgProp.setProperty("FIPS_MODE", p.getProperty("FIPS_MODE"));
            }
            if (p.get("PROXY_HOST") != null) {
                nfgProp.setProperty("PROXY_HOST", p.getProperty("PROXY_HOST"));
            }
            if (p.get("PROXY_PORT") != null) {
                nfgProp.setProperty("PROXY_PORT", p.getProperty("PROXY_PORT"));
            }
            if (p.get("PROXY_USER") != null) {
                nfgProp.setProperty("PROXY_USER", p.getProperty("PROXY_USER"));
            }
            if (p.get("PROXY_PASSWORD") != null) {
                String proxyPassword = p.getProperty("PROXY_PASSWORD");
                nfgProp.setProperty("PROXY_PASSWORD", proxyPassword);
            }
            // UNIQUE_ID_NE is dropped from the file on every store, whatever p holds.
            if (nfgProp.get("UNIQUE_ID_NE") != null) {
                nfgProp.remove("UNIQUE_ID_NE");
            }
            if (p.get("ETHERNET_FULL") != null) {
                nfgProp.setProperty("ETHERNET_FULL", p.getProperty("ETHERNET_FULL"));
            }
            if (p.get("ETHERNET_SELECTED") != null) {
                nfgProp.setProperty("ETHERNET_SELECTED", p.getProperty("ETHERNET_SELECTED"));
            }
            if (p.get("CAPTURE_MODE") != null) {
                nfgProp.setProperty("CAPTURE_MODE", p.getProperty("CAPTURE_MODE"));
            }
            if (p.get("NFG_PROTOCOL_MONITORING") != null) {
                nfgProp.setProperty("NFG_PROTOCOL_MONITORING", p.getProperty("NFG_PROTOCOL_MONITORING"));
            }
            if (p.get("ACTIVE_TIMEOUT") != null) {
                nfgProp.setProperty("ACTIVE_TIMEOUT", p.getProperty("ACTIVE_TIMEOUT"));
            }

            if (p.get("PACKETS") != null) {
                nfgProp.setProperty("PACKETS", p.getProperty("PACKETS"));
            }
            if (p.get("PCAP_ROTATION") != null) {
                nfgProp.setProperty("PCAP_ROTATION", p.getProperty("PCAP_ROTATION"));
            }

            if (p.get("ReEstablishInterval") != null) {
                nfgProp.setProperty("ReEstablishInterval", p.getProperty("ReEstablishInterval"));
            }
            if (p.get("SwitchOverInterval") != null) {
                nfgProp.setProperty("SwitchOverInterval", p.getProperty("SwitchOverInterval"));
            }
            if (p.get("TIME_INTERVAL") != null) {
                nfgProp.setProperty("TIME_INTERVAL", p.getProperty("TIME_INTERVAL"));
            }

            if (p.get("NFA_STANDBY_WEB_PORT") != null) {
                nfgProp.setProperty("NFA_STANDBY_WEB_PORT", p.getProperty("NFA_STANDBY_WEB_PORT"));
            }

            // oldHost defaults to "" when the file has no standby entry. So outside install, any
            // non-empty new standby name is a change and restarts the service.
            String oldHost = nfgProp.getProperty("NFA_STANDBY_HOST_NAME", "");
            String newHost = p.getProperty("NFA_STANDBY_HOST_NAME");

            if (!isInstall && p.getProperty("NFA_STANDBY_HOST_NAME") != null && !newHost.equals(oldHost)) {//compare when its other than installation
                Logger.getLogger("startup").log(Level.SEVERE, "New NFA Standby Host Name::" + newHost + "Old Standby Name " + oldHost + " , Hence restarting");
                needToRestart = true;
            }
            // A non-empty standby name is written. An empty string removes both the standby host
            // and its web port, e.g. clearing a configured standby. An absent key leaves both
            // untouched.
            if (p.get("NFA_STANDBY_HOST_NAME") != null && !p.get("NFA_STANDBY_HOST_NAME").equals("")) {
                nfgProp.setProperty("NFA_STANDBY_HOST_NAME", p.getProperty("NFA_STANDBY_HOST_NAME"));
           
            } else if (p.get("NFA_STANDBY_HOST_NAME") != null && p.get("NFA_STANDBY_HOST_NAME").equals("")) {
                nfgProp.remove("NFA_STANDBY_WEB_PORT");
                nfgProp.remove("NFA_STANDBY_HOST_NAME");
            }

            // The whole file is rewritten from nfgProp, so entries from the file that p did not
            // touch are preserved.
            nfgProp.store(new FileOutputStream(propFile), null);
        } catch (Exception ex) {

            ex.printStackTrace();
            LOG.info("Error while updating config file." + ex.toString());
            System.exit(10);
        }
        // The restart happens outside the try block, so a failed store exits with 10 before any
        // restart.
        if (needToRestart) {
            RemoteCollectorStarter.restartService();
        }
    }

    /**
     * A non-install call, where failures are logged and retried instead of ending the process.
     */
    public boolean checkAndTrustNFACertificate(String url) {
        return checkAndTrustNFACertificate(url, false);
    }

    /**
     * Loops until trustCertificateFromURL returns a map with "CertificateName". Outside install,
     * each failure is logged and tried again, so the method returns only true. During install,
     * every failure ends the process: 9 for certificate, handshake and host errors, 3 for others.
     */
    public boolean checkAndTrustNFACertificate(String url, boolean isInstallation) {
        boolean contacted = false;
        while (!contacted) {
            try {
                Map<String, String> certInfo = SensorCertificateManager.getInstance().trustCertificateFromURL(url, false);
                // A reply without "CertificateName" is not treated as an error; the loop simply
                // tries again.
                if (certInfo.containsKey("CertificateName")) {
                    contacted = true;
                }
            } catch (SSLHandshakeException e) {
                LOG.log(Level.SEVERE, "Exception while downloading SSL certificate from NFA::" + e.toString(), e);
                if (isInstallation) {
                    System.exit(9);
                }
            } catch (CertificateException e) {
                LOG.log(Level.SEVERE, "Exception while downloading SSL certificate from NFA::" + e.toString(), e);
                if (isInstallation) {
                    System.exit(9);
                }
            } catch (UnknownHostException ex) {
                LOG.log(Level.SEVERE, "Exception while getting NFA IP Address::" + ex.toString(), ex);
                if (isInstallation) {
                    System.exit(9);
                }
            } catch (Exception e) {
                LOG.log(Level.SEVERE, "Connection failed, NFA not running!!!" + e.toString(), e);
                if (isInstallation) {
                    System.exit(3);
                }
            }
        }
        LOG.log(Level.INFO, "Is COntacted==" + contacted);
        return contacted;
    }

    /**
     * Tries the certificate download at most twice. The first failure is swallowed and retried,
     * and the second is logged and rethrown to the caller.
     */
    public void trustNFACertificate(String url) throws Exception {
        int i = 0;
        while (true) {
            try {
                SensorCertificateManager.getInstance().getAndTrustNFACertificate(url);
                break;
            } catch (Exception exc) {
                if (i == 0) {
                    i++;
                } else {
                    LOG.log(Level.INFO, "Unable to update trust-store from NFA :" + exc.getMessage());
                    throw exc;
                }
            }
        }
    }

    /**
     * Streams the current response body into NPSPatch, under a fixed local name: patch.ppm, or
     * PPMCertificate.crt when isPPMCertificate is true. The name header is used only to check the
     * extension. Returns true only after the whole body is written.
     */
    public static boolean downloadPPM(HttpsURLConnection httpsURLConnection, boolean isPPMCertificate) {
        String ppmFileName = "patch.ppm";
        String headerFieldName = "PPMFile";
        String fileExtension = "ppm";
        if (isPPMCertificate) {
            ppmFileName = "PPMCertificate.crt";
            headerFieldName = "PPMCertificate";
            fileExtension = "crt";
        }
        InputStream in = null;
        FileOutputStream fout = null;
        try {
            byte[] bytes = new byte[512];
            String patch_dir_path = NFGLogger.server_Home + File.separator + "NPSPatch" + File.separator;
            File patch_dir = new File(patch_dir_path);
            if (!patch_dir.exists()) {
                patch_dir.mkdirs();
            }
            // A header such as "fix.ppm" passes the ppm check, but the file is still saved as
            // patch.ppm. A missing header makes getFileExtension throw, which the catch turns into
            // false.
            String fName = httpsURLConnection.getHeaderField(headerFieldName);
            if (!(getFileExtension(fName).equalsIgnoreCase(fileExtension))) {
                LOG.log(Level.INFO, "Invalid file received from NFA.");
                return false;
            }
            // Any existing file is deleted first, so a download that fails midway does not leave
            // the older copy in place.
            File ppmFile = new File(patch_dir_path + ppmFileName);
            if (ppmFile.exists()) {
                LOG.log(Level.INFO, ppmFileName + " file exists. Existing " + ppmFileName + " file deleted = " + ppmFile.delete());
            }
            in = httpsURLConnection.getInputStream();
            fout = new FileOutputStream(patch_dir_path + ppmFileName);
            int i;
            // Copies in 512-byte chunks. Only the i bytes actually read are written, so the last
            // partial chunk is not padded.
            while ((i = in.read(bytes)) != -1) {
                fout.write(bytes, 0, i);
                fout.flush();
            }
            fout.close();
            in.close();
            LOG.log(Level.INFO, ppmFileName + " Received successfully.");
            return true;
        } catch (Exception e) {
            LOG.info("Exception while downloading " + ppmFileName + " file..." + e.getMessage());
            e.printStackTrace();
            return false;
        } finally {
            // Closes the streams again on every path. An error here, including a stream that was
            // never opened, is only printed.
            try {
                fout.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only when the startingAsService system property exists. It starts the platform's apply
     * script in the working directory, waits two seconds, and exits with 1. Without the property
     * it exits with 128 and runs no script.
     */
    private static void applyPPM() {
        try {
            String startingAsService = System.getProperty("startingAsService");
            if (startingAsService != null) {
                boolean isWindows = System.getProperty("os.name").toLowerCase().contains("windows");
                String cmd = null;
                if (isWindows) {
                    cmd = "cmd /c applyPPM.bat";
                    LOG.info("the command :" + cmd + "==" + System.getProperty("user.dir"));
                } else {
                    cmd = "./applyPPM.sh";
                    LOG.info("the command :" + cmd + "==" + System.getProperty("user.dir"));
                }
                Runtime rn = Runtime.getRuntime();
                // The script is started without waiting for it; the two-second pause before exit
                // is the only delay between them.
                rn.exec(cmd, null, new File(System.getProperty("user.dir")));
                LOG.info("Going to exit in 2 secs");
                Thread.sleep(2000);
                System.exit(1);
            } else {
                System.exit(128);
            }
        } catch (Exception ex) {
            LOG.info("Exception while applying ppm." + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Returns the text after the last dot, or "" when there is none or the only dot is first. For
     * example "a.b.ppm" gives "ppm", ".ppm" gives "" (index 0), and "patch" gives "". A null name
     * throws.
     */
    public static String getFileExtension(String fileName) {
        String extension = "";

        int i = fileName.lastIndexOf('.');
        if (i > 0) {
            extension = fileName.substring(i + 1);
        }
        LOG.info("File name ::" + fileName + " extension=" + extension);
        return extension;
    }

    /**
     * Opens a separate POST with the same identity headers and 10-second timeouts, asking for the
     * PPM certificate, and saves the reply as PPMCertificate.crt. Failures are printed only;
     * executeHTTPSReq later checks whether the file exists.
     */
    public static void getPPMCertificate() {
        HttpsURLConnection httpsURLConnection = null;
        try {
            httpsURLConnection = (HttpsURLConnection) (new URL(RemoteCollectorUtil.getTargetURL())).openConnection(RCProxyHandler.getInstance().getProxy());
            RCProxyHandler.getInstance().setProxyAuthorizationHeader(httpsURLConnection);
            httpsURLConnection.setDoOutput(true);
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setConnectTimeout(10000);
            httpsURLConnection.setReadTimeout(10000);
            httpsURLConnection.setRequestProperty("SENSOR_ID", RemoteCollectorUtil.getRCProp().getProperty("SENSOR_ID"));
            httpsURLConnection.setRequestProperty("UNIQUE_ID", RemoteCollectorUtil.getAgentUID());
            httpsURLConnection.setRequestMethod("POST");
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
                    httpsURLConnection.getOutputStream()));
            out.write("DATA_REG=PPMCertificate&BUILD_NO=" + rcBuildNumber);
            out.flush();
            out.close();
            httpsURLConnection.connect();
            downloadPPM(httpsURLConnection, true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
        }

    }

    /**
     * Imports the downloaded certificate, then verifies patch.ppm against the key store. Any
     * exception counts as a failed check, so applyPPM is not run.
     */
    private static boolean verifyPPMIntegrity() {
        try {
            UMCertificateUtil certUtil = UMCertificateUtil.getInstance();
            certUtil.importCertificate(NFGLogger.server_Home + File.separator + "NPSPatch" + File.separator + "PPMCertificate.crt");
            if (certUtil.verifyPatchFromKeyStore(NFGLogger.server_Home + File.separator + "NPSPatch" + File.separator + "patch.ppm")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            LOG.info("NFGServletComm.verifyPPMIntegrity() :: Exception occurred while verifying PPM integrity " + ex);
            ex.printStackTrace();

        }
        return false;

    }

    /**
     * Removes patch.ppm and PPMCertificate.crt when present. A failed delete is not logged as an
     * error, and an exception is logged without stopping the warm start.
     */
    private void deleteOldPPMFile() {
        try {
            File ppmFile = new File(NFGLogger.server_Home + File.separator + "NPSPatch" + File.separator + "patch.ppm");

            if (ppmFile.exists()) {
                LOG.info("Old ppm file exists. Going to delete old ppm file");
                boolean isDeleted = ppmFile.delete();
                if (isDeleted) {
                    LOG.info("Old ppm file deleted successfully");
                }
            }
            File ppmCertificateFile = new File(NFGLogger.server_Home + File.separator + "NPSPatch" + File.separator + "PPMCertificate.crt");

            if (ppmCertificateFile.exists()) {
                LOG.info("Old PPMCertificate file exists. Going to delete old PPMCertificate file");
                boolean isDeleted = ppmCertificateFile.delete();
                if (isDeleted) {
                    LOG.info("Old PPMCertificate file deleted successfully");
                }
            }
        } catch (Exception ex) {
            LOG.severe("Exception occurred while deleting old ppm/PPMCertificate file");
            ex.printStackTrace();
        }
    }

}
