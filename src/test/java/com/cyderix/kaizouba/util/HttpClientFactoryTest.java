/*
 * Checks that both client builders from HttpClientFactory, the plain one and the one that adds
 * token headers, let the I/O error of a connection closed without a response reach the caller of
 * execute. A local server socket on a free port accepts each connection, reads one byte of the
 * request and closes the socket.
 */
package com.cyderix.kaizouba.util;

import static org.junit.Assert.fail;

import com.cyderix.kaizouba.AppTestSupport;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class HttpClientFactoryTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    /** The I/O error of a dropped connection reaches the caller, with and without the token headers. */
    @Test
    public void aDroppedConnectionFailsWithItsIoError() throws Exception {
        // Port 0 picks a free port; closing the socket at the end of the try block makes accept
        // throw, which ends the accepting loop.
        try (ServerSocket dropping = new ServerSocket(0)) {
            Thread accepting = new Thread(() -> {
                try {
                    while (true) {
                        Socket s = dropping.accept();
                        // read blocks until the client has sent a byte or closed, so the close
                        // comes after the request has started.
                        s.getInputStream().read();
                        s.close();
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            });
            // As a daemon, a thread still blocked in accept cannot keep the JVM alive.
            accepting.setDaemon(true);
            accepting.start();
            Request request = new Request.Builder().url("http://127.0.0.1:" + dropping.getLocalPort() + "/").build();
            // The same request goes through each builder, and each must throw IOException; fail()
            // catches a response arriving instead.
            for (OkHttpClient.Builder builder : new OkHttpClient.Builder[]{
                    HttpClientFactory.createClientBuilder(), HttpClientFactory.createAuthClientBuilder()}) {
                try {
                    builder.build().newCall(request).execute();
                    fail("no response was sent");
                } catch (IOException expected) {
                    // the dropped connection's own error, not the interceptor's null
                }
            }
        }
    }
}
