package b.d.b.a.net.scan;

import app.game.session.ServerInfo;
import app.net.http.HttpClient;
import app.net.message.DataMessage;

import b.d.b.a.net.DefaultSocketFactory;
import b.d.b.a.net.SocketFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Probes one host on one port: reachable when a connection opens within the timeout; the game
 * server's details come from its "/check" answer.
 */
public class HostProbe {

    private String host;
    private int port;
    private int timeout;
    private SocketFactory socketFactory = new DefaultSocketFactory();

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isReachable() {
        Socket socket = socketFactory.createSocket();
        try {
            socket.connect(new InetSocketAddress(host, port), timeout);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Null when the host does not answer with a game server's details, e.g. a joined player's
     * client, which answers "ok".
     */
    public ServerInfo getServerInfo() {
        DataMessage gameInfo = new DataMessage();
        try {
            String answer = HttpClient.post("http://" + host + ":" + port + "/check", "", "-10", true);
            if (!answer.startsWith(gameInfo.getType())) {
                return null;
            }
            gameInfo.parse(answer);
        } catch (RuntimeException e) {
            return null;
        }
        ServerInfo info = new ServerInfo();
        info.setHost(host);
        info.setGameName(gameInfo.getRoomId());
        info.setLabel(gameInfo.getProfileImage());
        info.setSettings(gameInfo.getAttributes());
        return info;
    }
}
