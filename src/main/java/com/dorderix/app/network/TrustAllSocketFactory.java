/*
 * Provides a static getTrustAllSocketFactory that returns the factory from
 * SSLCertificateSocketFactory.getDefault. That factory has a 10000 ms handshake timeout and an
 * SSLSessionCache on the app instance, and the method returns null if setup throws. Instances of
 * the subclass delegate both createSocket overloads to the socket factory of their sslContext
 * field.
 */
package com.dorderix.app.network;

import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;

import com.sylario.android.util.Logger;
import com.dorderix.app.DordeRix;
import com.dorderix.app.util.ClassNameUtils;

import java.io.IOException;
import java.net.Socket;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class TrustAllSocketFactory extends SSLCertificateSocketFactory {
            
            /**
             * Tag for the error log written when factory setup fails.
             */
            private static final String logTag = ClassNameUtils.getClassSimpleName
                    (TrustAllSocketFactory.class);
            
            public static SSLSocketFactory getTrustAllSocketFactory() {
                SSLSocketFactory ssf = null;
                // Its client and server checks return without throwing for any chain, and it lists
                // no accepted issuers. It is installed only into the local SSLContext built below.
                TrustManager trustAll = new X509TrustManager() {
                    
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    }
                    
                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    }
                    
                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                };
                // Any exception during context or factory setup is logged and swallowed, leaving
                // ssf null, so callers must handle a null return.
                try {
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(null, new TrustManager[]{trustAll}, new SecureRandom());
                    ssf = SSLCertificateSocketFactory.getDefault(10000, new SSLSessionCache(DordeRix.getInstance()));
                } catch (Exception e) {
                    Logger.error(logTag, "Error during the getSocketFactory");
                    e.printStackTrace();
                }
                return ssf;
            }
            
            /**
             * Read by both createSocket overrides. The constructor leaves it unset, so it must be
             * assigned before any socket is created.
             */
            SSLContext sslContext;
            
            /**
             * Passes a handshake timeout of 0, which SSLCertificateSocketFactory treats as no
             * timeout.
             */
            protected TrustAllSocketFactory() {
                super(0);
            }
            
            @Override
            public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
                return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            }
            
            @Override
            public Socket createSocket() throws IOException {
                return sslContext.getSocketFactory().createSocket();
            }
        }
