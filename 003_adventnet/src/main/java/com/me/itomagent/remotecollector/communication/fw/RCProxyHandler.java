package com.me.itomagent.remotecollector.communication.fw;

import com.adventnet.nfg.utils.NFGSecurity;
import com.me.itomagent.remotecollector.fw.CustomConfigurationHandler;
import com.me.itomagent.remotecollector.fw.RemoteCollectorUtil;

import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.util.Properties;

/**
 * The proxy the sensor reaches the NFA server through: PROXY_HOST and PROXY_PORT, and PROXY_USER
 * with the encrypted PROXY_PASSWORD (its key in the custom configuration).
 */
public class RCProxyHandler {
    private static final RCProxyHandler instance = new RCProxyHandler();
    private static final String SALT = "PROXY_PASSWORD_ENCRYPTION_SALT";

    static {
        // The proxy login is Basic, also for the CONNECT of HTTPS connections, which the VM
        // refuses by default; read when the VM's first HTTP connection is made.
        if (System.getProperty("jdk.http.auth.tunneling.disabledSchemes") == null) {
            System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "");
        }
    }

    public static RCProxyHandler getInstance() {
        return instance;
    }

    public Proxy getProxy() {
        Properties p = RemoteCollectorUtil.getRCProp();
        String host = p.getProperty("PROXY_HOST");
        String port = p.getProperty("PROXY_PORT");
        if (host == null || host.trim().isEmpty() || port == null || port.trim().isEmpty()) return Proxy.NO_PROXY;
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host.trim(), Integer.parseInt(port.trim())));
    }

    /**
     * Gives the connection the proxy's login when a user and password are set; it answers the
     * proxy alone, never the server behind it.
     */
    public void setProxyAuthorizationHeader(HttpURLConnection connection) {
        Properties p = RemoteCollectorUtil.getRCProp();
        String user = p.getProperty("PROXY_USER");
        String password = p.getProperty("PROXY_PASSWORD");
        String salt = CustomConfigurationHandler.getInstance().getCustomConfig(SALT);
        if (user == null || password == null || salt == null) return;
        char[] secret = NFGSecurity.getInstance().decryptWithKey(salt, password).toCharArray();
        connection.setAuthenticator(new Authenticator() {
            protected PasswordAuthentication getPasswordAuthentication() {
                return getRequestorType() == RequestorType.PROXY ? new PasswordAuthentication(user, secret) : null;
            }
        });
    }

    /** Encrypts the proxy password under a new key, which the custom configuration keeps. */
    public String encrptPassword(String password) {
        String salt = NFGSecurity.getInstance().getSecureRandomKey();
        CustomConfigurationHandler.getInstance().updateCustomConfig(SALT, salt);
        return NFGSecurity.getInstance().encryptWithKey(salt, password);
    }
}
