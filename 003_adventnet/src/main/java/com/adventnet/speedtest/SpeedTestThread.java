/*
 * Runs a speed test command-line tool from the server home's lib directory, reads its JSON result
 * and posts the figures as a form-encoded HTTPS POST to the remote collector's target URL. start()
 * is the scheduler: it sleeps to the next interval boundary, then on each pass starts a new thread
 * running an instance of this class, whose run() collects the tool's output and hands it to
 * exeHttpsRequest. When the tool fails or prints no JSON, a report of zeros and dashes is sent
 * instead, so each run posts something unless an exception stops it.
 */
package com.adventnet.speedtest;

import com.adventnet.nfg.utils.NFGLogger;
import com.me.itomagent.remotecollector.communication.fw.RCProxyHandler;
import com.me.itomagent.remotecollector.fw.RemoteCollectorUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class SpeedTestThread implements Runnable {

    private static Thread spdThread = null;
    public static final Logger LOG = Logger.getLogger(NFGLogger.class.getName());
    /**
     * Monitor that start() waits on between runs; a notify on it would end the wait early and
     * start the next test sooner.
     */
    private static final Object LCKOBJ = new Object();
    public static final String DELIM = ",";
	/**
	 * Set by the constructor, but added to the posted form only when a JSON result was parsed.
	 */
	public boolean isonDemandReq =false;

    public SpeedTestThread(boolean isOnDemandReq) {
        isonDemandReq = isOnDemandReq;
    }
	
    @Override
    public void run() {

        try {
            StringBuffer output = new StringBuffer();
            boolean isWindows = System.getProperty("os.name").toLowerCase().contains("windows");
            ProcessBuilder pb = new ProcessBuilder();
            List<String> cmdList = new ArrayList<String>();
            if (isWindows) {
                // On Windows the whole command line is one string that cmd /c splits itself;
                // elsewhere the executable and each option are separate arguments with no shell.
                cmdList.add("cmd");
                cmdList.add("/c");
                cmdList.add(System.getProperty("server.home") + File.separator + "lib" + File.separator + "speedtest.exe --accept-gdpr --accept-license -f json");
            } else {
                cmdList.add(System.getProperty("server.home") + File.separator + "lib" + File.separator + "speedtest");
                cmdList.add("--accept-gdpr");	
                cmdList.add("--accept-license");
                cmdList.add("--format");
                cmdList.add("json");                
            }
            pb.command(cmdList);
            // The tool writes into files, so it never waits on a full pipe while this waits for it.
            File outFile = File.createTempFile("speedtest", ".out");
            File errFile = File.createTempFile("speedtest", ".err");
            pb.redirectOutput(outFile).redirectError(errFile);

            Process p = pb.start();

            // The exit code decides which output is read: stdout only on success, stderr only on
            // failure, where it is just logged.
            int rescode = p.waitFor();
            String line = "";

            if (rescode == 0) {

                BufferedReader reader
                        = new BufferedReader(new FileReader(outFile));
                while ((line = reader.readLine()) != null) {
                    output.append(line + "\n");
                }
                reader.close();
            } else {
                //abnormal...
                BufferedReader err
                        = new BufferedReader(new FileReader(errFile));
                while ((line = err.readLine()) != null) {
                    LOG.info("speed test error log = "+line);
                }
                err.close();
            }
            outFile.delete();
            errFile.delete();
            LOG.info("speed test print = "+output.toString());
			// Output counts as JSON only if it begins with "{"; after a non-zero exit the buffer
			// is empty, so null is passed and the zero-filled report is sent.
			exeHttpsRequest(output.toString().startsWith("{")? new JSONObject(output.toString()) : null, isonDemandReq);
        } catch (Exception e) {
            LOG.finer("Failed to get speed test results");
            e.printStackTrace();
        }

    }

    private void exeHttpsRequest(JSONObject jObj ,boolean isOnDemandreq) {

        HttpsURLConnection conn = null;
        DecimalFormat twoDigit = new DecimalFormat("0.00");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            StringBuffer str = new StringBuffer();
            URL url = new URL(RemoteCollectorUtil.getTargetURL());
            conn = (HttpsURLConnection) url.openConnection(RCProxyHandler.getInstance().getProxy());
            RCProxyHandler.getInstance().setProxyAuthorizationHeader(conn);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("SENSOR_ID", RemoteCollectorUtil.getRCProp().getProperty("SENSOR_ID"));
            conn.setRequestProperty("UNIQUE_ID", RemoteCollectorUtil.getAgentUID());
            conn.setRequestMethod("POST");

            str.append("DATA_REG=SPEED_TEST").append("&");
			if(jObj == null){
                // Collection time here is now, rounded down to whole seconds, e.g. 1234567 ms
                // becomes 1234000.
                str.append("DOWNLOAD_BPS=0&UPLOAD_BPS=0&DOWNLOAD_BYTES=0&UPLOAD_BYTES=0&ISP=-&LATENCY=0&JITTER=0&SERVER_HOST=-&SERVER_IP=-&SERVER_LOCATION=-&COLLECTION_TIME=" + ((System.currentTimeMillis() / 1000)*1000));
            }
			else {
            // Bandwidth is multiplied by 8 into a long, so 12500000 becomes 100000000 without int
            // overflow. Each field read must be an Integer; any other type makes the cast throw,
            // and the catch below drops the whole report before anything is written.
            str.append("DOWNLOAD_BPS=").append((Integer) ((JSONObject) jObj.get("download")).get("bandwidth") * 8L).append("&");

            str.append("UPLOAD_BPS=").append((Integer) ((JSONObject) jObj.get("upload")).get("bandwidth") * 8L).append("&");

            str.append("DOWNLOAD_BYTES=").append(((Integer) ((JSONObject) jObj.get("download")).get("bytes")).intValue()).append("&");

            str.append("UPLOAD_BYTES=").append(((Integer) ((JSONObject) jObj.get("upload")).get("bytes")).intValue()).append("&");

            // Text fields are URL-encoded in UTF-8 so spaces or ampersands in them cannot break
            // the form; numeric fields are appended as they are.
            str.append("ISP=").append(URLEncoder.encode((String) jObj.get("isp"), "UTF-8")).append("&");

            // The value goes through its string form into a BigDecimal and is printed with two
            // decimals, e.g. 12.3456 becomes 12.35.
            str.append("LATENCY=").append(twoDigit.format(new BigDecimal(((JSONObject) jObj.get("ping")).get("latency").toString()).doubleValue())).append("&");

            str.append("JITTER=").append(twoDigit.format(new BigDecimal(((JSONObject) jObj.get("ping")).get("jitter").toString()).doubleValue())).append("&");

            str.append("SERVER_HOST=").append(URLEncoder.encode((String) ((JSONObject) jObj.get("server")).get("host"), "UTF-8")).append("&");

            str.append("SERVER_IP=").append(URLEncoder.encode((String) ((JSONObject) jObj.get("server")).get("ip"), "UTF-8")).append("&");

            str.append("SERVER_LOCATION=").append(URLEncoder.encode(((String) ((JSONObject) jObj.get("server")).get("location")), "UTF-8"));
            // The timestamp is cut to minutes and read as UTC: "T" becomes a space, "Z" is
            // dropped, and everything from the last colon is replaced by ":00", so a time of
            // 10:15:42 becomes 10:15:00 before parsing to epoch milliseconds.
            String dateString = ((String) jObj.get("timestamp")).replace("T", " ").replace("Z", "");
            dateString = dateString.substring(0, dateString.lastIndexOf(":")) + ":00";
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf.parse(dateString);
            str.append("&COLLECTION_TIME=").append(date.getTime());
             if (isOnDemandreq) {
                                str.append("&ISONDEMANDREQ=true");
                            }
			}
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
            LOG.info("speed test Request = " + RemoteCollectorUtil.getTargetURL() + " " + str.toString());
            out.write(str.toString());
            out.flush();
            out.close();
            conn.connect();
            // getResponseCode completes the exchange; only the status code is logged and the
            // response body is not read.
            int respCode = conn.getResponseCode();
            LOG.info("respCode====" + respCode);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
            }
        }
    }


    public static void start() {
        LOG.info("speed test thread started  ");
        try {
            int timeInterval = 5;
            if(RemoteCollectorUtil.getRCProp().getProperty("TIME_INTERVAL") != null){
                // A missing property keeps the 5-minute default and a zero or negative one falls
                // back to it; a non-numeric value throws, the final catch prints it, and start
                // returns without scheduling any test.
                timeInterval = Integer.parseInt(RemoteCollectorUtil.getRCProp().getProperty("TIME_INTERVAL"))>0 ? Integer.parseInt(RemoteCollectorUtil.getRCProp().getProperty("TIME_INTERVAL")) : 5;
            }
            long timeInt = timeInterval * 60 * 1000L;            
            // Sleeps until the next multiple of the interval on the epoch clock: with 5 minutes
            // (300000 ms) and 120000 ms past a boundary, it sleeps 180000 ms.
            Thread.sleep(timeInt - (System.currentTimeMillis() % timeInt));
            while (true) {
                // Each pass starts a new thread without joining it, so the next run begins on
                // schedule whether or not the previous test has finished; the loop ends only
                // through an exception.
                spdThread = new Thread(new SpeedTestThread(false));
                spdThread.start();
                synchronized (LCKOBJ) {
                    LCKOBJ.wait(timeInt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
