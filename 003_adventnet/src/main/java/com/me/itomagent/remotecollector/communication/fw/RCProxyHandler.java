package com.me.itomagent.remotecollector.communication.fw;

import com.adventnet.nfg.utils.NFGSecurity;
import com.me.itomagent.remotecollector.fw.CustomConfigurationHandler;
import com.me.itomagent.remotecollector.fw.RemoteCollectorUtil;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

/**
 * The proxy the sensor reaches the NFA server through: PROXY_HOST and PROXY_PORT, and PROXY_USER
 * with the encrypted PROXY_PASSWORD (its key in the custom configuration).
 */
public class RCProxyHandler {
    private static final RCProxyHandler instance = new RCProxyHandler();
    private static final String SALT = "PROXY_PASSWORD_ENCRYPTION_SALT";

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

    /** Adds the proxy's Basic credentials when a user and password are set. */
    public void setProxyAuthorizationHeader(HttpURLConnection connection) {
        Properties p = RemoteCollectorUtil.getRCProp();
        String user = p.getProperty("PROXY_USER");
        String password = p.getProperty("PROXY_PASSWORD");
        String salt = CustomConfigurationHandler.getInstance().getCustomConfig(SALT);
        if (user == null || password == null || salt == null) return;
        String credentials = user + ":" + NFGSecurity.getInstance().decryptWithKey(salt, password);
        connection.setRequestProperty("Proxy-Authorization",
                "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
    }

    /** Encrypts the proxy password under a new key, which the custom configuration keeps. */
    public String encrptPassword(String password) {
        String salt = NFGSecurity.getInstance().getSecureRandomKey();
        CustomConfigurationHandler.getInstance().updateCustomConfig(SALT, salt);
        return NFGSecurity.getInstance().encryptWithKey(salt, password);
    }
}
