/*
 * Connects a player to a game server on the local network, or to a server in the same process when
 * localClient is set. In a remote game it scans the Wi-Fi subnet for hosts and sends a join
 * request. It receives pushed messages through its own HttpServer and posts its own messages to
 * the server's /action path. Every message in either direction first passes GameStateHolder, and
 * only received messages may advance the game state. Received broadcast types are handled here and
 * passed to the session listener, while all other types go to the subclass through
 * processServerMessage.
 */
package app.game.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.player.PlayerProfile;
import b.d.b.a.net.NetworkUtil;
import app.net.http.HttpServer;
import app.net.message.AllowedMessageTypes;
import app.net.message.ListMessage;
import app.net.message.Message;
import app.net.message.MessageUtils;
import app.net.message.ReplyListener;
import app.net.message.ScoreMessage;
import app.net.message.StatusMessage;
import b.d.b.a.net.scan.PortScanner;
import app.player.exception.NoWifiConnectionException;
import app.player.exception.UnsupportedMessageTypeException;
import b.d.b.a.util.EmptyCheck;

import com.brivavex.games.common.android.App;
import com.brivavex.games.common.ui.EventListener;
import com.brivavex.games.common.ui.R;

import java.util.ArrayList;
import java.util.List;

public abstract class GameClient<E extends GameSession> implements
        ReplyListener {

    protected Context context;
    protected PlayerInfo player;
    protected ServerInfo server;
    protected E listener;
    protected int port;
    /**
     * True in single-player play, where the server runs in the same process and network scans and
     * connects throw IllegalStateException.
     */
    protected boolean localClient;
    private HttpServer httpServer;
    private PortScanner discovery;
    protected boolean started = false;
    /**
     * Set when a game start message is handled; from then on notifyPlayerLeft ignores further
     * messages.
     */
    private boolean ready;

    public GameClient(PlayerInfo player, int port, Context context,
            E listener, boolean localClient) {
        super();
        this.player = player;
        this.port = port;
        this.context = context;
        this.listener = listener;
        this.localClient = localClient;

        discovery = null;

        ready = false;
        started = false;

        // Only a remote client needs its own HTTP endpoint to receive messages pushed by the host;
        // it binds the same port it uses to reach the server.
        if (!localClient //
                && EmptyCheck.isEmpty(httpServer)) {
            httpServer = new HttpServer(port, this, false);
        }
    }

    private void notifyPlayersUpdate(ListMessage playersList) {

        listener.onPlayersUpdate(playersList);
    }

    private void notifyPlayerJoined(String message) {

        listener.onPlayerJoined(message);

    }

    private boolean isBroadcastType(String type) {
        return AllowedMessageTypes.allowedTypes.contains(type);
    }

    /**
     * Parses the message as a ScoreMessage and routes it to onLocalMessage in single-player or to
     * onRemotePlayerMessage in multiplayer, but only while ready is still false.
     */
    private void notifyPlayerLeft(String message) {

        if (!ready) {

            ScoreMessage scoreMessage = new ScoreMessage();
            scoreMessage.parse(message);

            if (localClient) {// singlePlayer
                listener.onLocalMessage(scoreMessage);

            } else {// multiplayer
                listener.onRemotePlayerMessage(scoreMessage);
            }
        }
    }

    private void resetState() {
    }

    /**
     * Both flags are set after onGameStart returns, so the listener still sees ready as false
     * during that callback; started also lets a local client's send reach the in-process server.
     */
    private void startGame() {

        resetState();

        listener.onGameStart();

        ready = true;
        started = true;
    }

    /**
     * Probes the subnet of the device's Wi-Fi address for hosts on port, with the scanner timeout
     * set to 1000, and returns what it found. It throws when there is no Wi-Fi address, and any
     * scanner failure is logged and returns an empty list. The scanner is kept in discovery so
     * that connectToServer can cancel it.
     */
    public List<ServerInfo> findServers(EventListener gameActivity) {

        if (localClient) {
            throw new IllegalStateException(
                    "invalid method call in localClient : findServers");
        }

        ArrayList<ServerInfo> serverList = new ArrayList<ServerInfo>();

        String wifiIp = NetworkUtil.getWifiIp(context);

        if (EmptyCheck.isEmpty(wifiIp)) {
            throw new NoWifiConnectionException("GameClient");
        }

        // The last octet splits the scan. For an address ending in .50, ipPattern holds the first
        // three octets and the ranges are 40–49, 51–60, 1–39 and 61–254, so the device's own
        // address is never probed.
        int lastPart = Integer.parseInt(wifiIp.split("[.]")[3]);

        int lastDotIndex = wifiIp.lastIndexOf('.');
        String ipPattern = wifiIp.substring(0, lastDotIndex);

        try {

            discovery = new PortScanner(port,// port
                    gameActivity);
            discovery.setTimeout(1000);

            // nearest addresses first, then the rest of the subnet
            discovery.addHostRange(ipPattern, lastPart - 10, lastPart - 1);
            discovery.addHostRange(ipPattern, lastPart + 1, lastPart + 10);

            discovery.addHostRange(ipPattern, 1, lastPart - 11);
            discovery.addHostRange(ipPattern, lastPart + 11, 254);

            discovery.start();

            serverList.addAll(discovery.getResults());
        } catch (Exception e1) {
            Log.e("GameClient", Log.getStackTraceString(e1));
            App.getInstance().logException(e1);
        }

        return serverList;
    }

    /**
     * Does nothing for a local client. Otherwise it clears listener at once, so no later callback
     * reaches the session, and stops the HTTP server one second later on the main thread; a
     * failure to stop is only logged.
     */
    public void scheduleClose() {

        if (localClient) {
            return;
        }

        listener = null;

        Handler h = new Handler(Looper.getMainLooper());

        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    httpServer.stop();

                } catch (Exception e1) {
                    Log.e("GameClient", Log.getStackTraceString(e1));
                    App.getInstance().logException(e1);
                }

            }
        }, 1000);
    }

    /**
     * Runs for each message pushed to this client. A type that GameStateHolder rejects in the
     * current state is dropped, and an accepted type may move the state forward. Broadcast types
     * are dispatched here, the rest go to the subclass, and any exception is rethrown unchecked.
     */
    @Override
    public void onReply(int playerId, String result) {

        // message type
        String messageType = MessageUtils.extractType(result);

        // message type handling as per game state - shall I proceed with
        // this message???
        GameStateHolder gameStateHolder = GameStateHolder.getInstance();

        if (gameStateHolder.checkMessage(messageType, true) //
        ) {

        } else {
            return;
        }

        try {

            if (isBroadcastType(messageType)) {
                dispatchMessage(result);
            } else {
                processServerMessage(result);
            }

        } catch (Exception e1) {
            throw new RuntimeException(e1);
        }

    }

    /**
     * findServers must have run first, since discovery is created only there and is cancelled here
     * to stop the scan once a host is chosen. The join request carries this player's identity and
     * Wi-Fi address.
     */
    public void connectToServer(ServerInfo hostAddress) {

        if (localClient) {
            throw new IllegalStateException(
                    "invalid method call in localClient : connectToServer");
        }

        onConnecting(hostAddress);

        this.server = hostAddress;

        StatusMessage joinRequest = new StatusMessage();

        joinRequest.setPlayerUuid(player.getPlayerUuid());
        joinRequest.setPlayerName(player.getPlayerName());
        joinRequest.setProfileImage(player.getProfileImage());
        joinRequest.setAddress(NetworkUtil.getWifiIp(context));

        discovery.cancel();

        MessageUtils.sendAsync("http://" + hostAddress.getHost() + ":" + port
                + "/connect", -10, joinRequest);
    }

    protected abstract void onConnecting(ServerInfo server);

    /**
     * Outgoing messages are checked against the current state without advancing it. A remote
     * client posts to the server's /action path, tagged with its player id. A local client, once
     * started, hands the message text straight to the session's GameServer as player -1.
     */
    public void send(Message message) {

        // message state filtering or not
        GameStateHolder gameStateHolder = GameStateHolder.getInstance();

        if (gameStateHolder.checkMessage(message.getType(), false) //
        ) {

        } else {
            return;
        }

        if (!localClient) {

            try {
                MessageUtils.sendAsync("http://" + server.getHost() + ":"
                        + port + "/action", player.getPlayerId(), message);

            } catch (Exception e1) {
                throw new RuntimeException(e1);
            }

        } else {
            if (started) {
                listener.getGameServer().onReply(-1, message.getMessage());
            }
        }
    }

    protected abstract void processServerMessage(String message);

    public PlayerInfo getPlayer() {
        return player;
    }

    public void setServerInfo(ServerInfo server) {
        this.server = server;
    }

    /**
     * Handles the types that every player receives; an unknown type throws
     * UnsupportedMessageTypeException. For a players list, this player's id is replaced by the
     * list's sequence.
     */
    protected void dispatchMessage(String message) {

        String globalMessageType = MessageUtils.extractType(message);

        if ("001".equals(globalMessageType)) {

            // nothing to do

        } else if ("003".equals(globalMessageType)) {// game start

            startGame();

        } else if ("004".equals(globalMessageType)) {

            notifyPlayerJoined(message);

        } else if ("005".equals(globalMessageType)) {// players list
                                                     // updated

            ListMessage listMessage = new ListMessage();

            listMessage.parse(message);

            player.setPlayerId(listMessage.getSequence());

            notifyPlayersUpdate(listMessage);

        } else if ("007".equals(globalMessageType)) {

            notifyPlayerLeft(message);

        } else if ("008".equals(globalMessageType)) {// game cancelled

            // A cancellation releases both profile holds and then tells the listener; the
            // multiplayer text comes from resources, and a local game passes null. scheduleClose
            // must come last because it clears listener.
            PlayerProfile.getInstance().releaseHardHold();
            PlayerProfile.getInstance().releaseSoftHold();

            String errorMessage = null;
            if (!localClient) {// multiplayer
                errorMessage = context
                        .getString(R.string.server_cancel_game_message);
            }

            listener.onGameCancelled(errorMessage);

            listener.onGameEnd();

            scheduleClose();

        } else if ("006".equals(globalMessageType)) {

            // nothing to do
        } else {
            throw new UnsupportedMessageTypeException(globalMessageType);
        }
    }

    public ServerInfo getServerInfo() {
        return server;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isLocalClient() {
        return localClient;
    }

}
