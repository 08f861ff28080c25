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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The scan's probe against a game server's and a joined client's HttpServer on this machine: the
 * server's details are read from its "/check" answer, a client's "ok" gives none, a closed port
 * is unreachable.
 */
@RunWith(RobolectricTestRunner.class)
public class HostProbeTest {

    @Test
    public void readsTheServerDetailsAndSkipsClientsAndClosedPorts() throws Exception {
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("RoundCount", "2");
        DataMessage gameInfo = new DataMessage();
        gameInfo.setRoomId("Room 1");
        gameInfo.setReason("avatar_3");
        gameInfo.setAttributes(settings);
        int serverPort = freePort();
        int clientPort = freePort();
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

            assertFalse(probe(freePort()).isReachable());
        } finally {
            server.stop();
            client.stop();
        }
    }

    private static HostProbe probe(int port) {
        HostProbe probe = new HostProbe();
        probe.setHost("127.0.0.1");
        probe.setPort(port);
        probe.setTimeout(1000);
        return probe;
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
