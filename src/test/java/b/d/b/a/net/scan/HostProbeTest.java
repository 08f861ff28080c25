/*
 * Starts two real HttpServer instances on free loopback ports and probes them directly with
 * HostProbe. It then runs PortScanner with its probe factory swapped for probes that throw or
 * block. Each scan runs on its own thread and is joined with a time limit, so a hang fails the
 * assertion instead of stalling the test.
 */
package b.d.b.a.net.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.session.ServerInfo;
import app.net.http.HttpServer;
import app.net.message.DataMessage;

import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The scan's probe against a game server's and a joined client's HttpServer on this machine: the
 * server's details are read from its "/check" answer, a client's "ok" gives none, a closed port
 * is unreachable. A scan that finds nothing ends when a probe fails, and when it is cancelled while
 * a full set of probes is out.
 */
@RunWith(RobolectricTestRunner.class)
public class HostProbeTest {

    @Test
    public void readsTheServerDetailsSkipsClientsAndClosedPortsAndEndsTheScan() throws Exception {
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("RoundCount", "2");
        DataMessage gameInfo = new DataMessage();
        gameInfo.setRoomId("Room 1");
        gameInfo.setProfileImage("avatar_3");
        gameInfo.setAttributes(settings);
        int serverPort = freePort();
        int clientPort = freePort();
        // With the true flag and gameInfo this is the server whose details the probe must read
        // back; the client gets the false flag and no data.
        HttpServer server = new HttpServer(serverPort, null, true, gameInfo);
        HttpServer client = new HttpServer(clientPort, null, false);
        try {
            HostProbe probe = probe(serverPort);
            assertTrue(probe.isReachable());
            ServerInfo info = probe.getServerInfo();
            assertEquals("127.0.0.1", info.getHost());
            assertEquals("Room 1", info.getGameName());
            assertEquals("2", info.getSettings().get("RoundCount"));

            HostProbe clientProbe = probe(clientPort);
            assertTrue(clientProbe.isReachable());
            assertNull(clientProbe.getServerInfo());

            // A fresh free port has nothing listening on it, so the probe must report it
            // unreachable.
            assertFalse(probe(freePort()).isReachable());
        } finally {
            server.stop();
            client.stop();
        }

        PortScanner failing = new PortScanner(1981, null);
        // Every probe this scanner makes throws from isReachable. The join of at most five seconds
        // followed by isAlive being false shows that start returned after the failure.
        failing.probeFactory = () -> new HostProbe() {
            @Override
            public boolean isReachable() {
                throw new IllegalStateException("no route");
            }
        };
        failing.addHost("10.0.0.1");
        Thread failingScan = new Thread(failing::start);
        failingScan.start();
        failingScan.join(5000);
        assertFalse(failingScan.isAlive());

        // The latch opens once twenty probes are inside isReachable at the same time. Each probe
        // then sleeps a minute and returns false, even when interrupted.
        final CountDownLatch probing = new CountDownLatch(20);
        final PortScanner cancelled = new PortScanner(1981, null);
        cancelled.probeFactory = () -> new HostProbe() {
            @Override
            public boolean isReachable() {
                probing.countDown();
                try {
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                }
                return false;
            }
        };
        cancelled.addHostRange("10.0.0", 1, 21);
        Thread scan = new Thread(cancelled::start);
        scan.start();
        assertTrue(probing.await(5, TimeUnit.SECONDS));
        Thread.sleep(200);
        cancelled.cancel();
        // The five-second join is far shorter than the probes' minute of sleep, so the thread
        // ending shows cancel ended the scan without waiting for the blocked probes.
        scan.join(5000);
        assertFalse(scan.isAlive());
    }

    private static HostProbe probe(int port) {
        HostProbe probe = new HostProbe();
        probe.setHost("127.0.0.1");
        probe.setPort(port);
        probe.setTimeout(1000);
        return probe;
    }

    /**
     * Port 0 lets the system pick a free port. The socket closes when the try ends, so the port is
     * free again, though another process could take it before the caller binds it.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
