/*
 * Starts an HttpServer on a free local port, posts one body to it with HttpClient, and waits on a
 * latch for the listener to record the client id and the message. The server is stopped in
 * finally, so a failed assertion does not leave it running.
 */
package app.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.net.message.ReplyListener;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A body posted by HttpClient to HttpServer's "/action" on this machine reaches the server's
 * listener with the sender's client id.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpServerTest {

    @Test
    public void postedBodyReachesTheListener() throws Exception {
        final CountDownLatch received = new CountDownLatch(1);
        // Written by the listener, which may run on another thread. The latch's countDown before
        // await makes those writes visible to the main thread's reads.
        final Object[] reply = new Object[2];
        int port;
        // Binding port 0 lets the system pick a free port. The socket is closed again so that
        // HttpServer can bind the same number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        HttpServer server = new HttpServer(port, new ReplyListener() {
            @Override
            public void onReply(int clientId, String message) {
                reply[0] = clientId;
                reply[1] = message;
                received.countDown();
            }
        }, false);
        try {
            String answer = HttpClient.post("http://127.0.0.1:" + port + "/action",
                    "{\"type\":\"JOIN\"}", "7", true);

            assertEquals("ok", answer);
            assertTrue(received.await(5, TimeUnit.SECONDS));
            // reply[0] holds a boxed Integer, so this resolves to assertEquals(Object, Object) and
            // 7 is boxed to Integer 7 for the comparison.
            assertEquals(7, reply[0]);
            assertEquals("{\"type\":\"JOIN\"}", reply[1]);
        } finally {
            server.stop();
        }
    }
}
