/*
 * Hosts a game on the local network. It opens an HTTP endpoint on a background thread, admits
 * players until the game starts, and relays messages between them. Players are kept in two
 * insertion-ordered maps keyed by id. The host sits at id -1 and is reached in-process through the
 * session's GameClient rather than over HTTP. Incoming messages pass GameStateHolder; control
 * types are handled here and all others go to the subclass's handleGameMessage.
 */
package app.game.session;

import android.content.Context;
import android.util.Log;

import app.player.PlayerProfile;
import b.d.b.a.net.NetworkUtil;
import app.net.http.HttpClient;
import app.net.http.HttpServer;
import app.net.message.ControlMessageTypes;
import app.net.message.DataMessage;
import app.net.message.ListMessage;
import app.net.message.ReadyMessage;
import app.net.message.Message;
import app.net.message.MessageUtils;
import app.net.message.ReplyListener;
import app.net.message.ScoreMessage;
import app.net.message.SessionMessage;
import app.net.message.StatusMessage;
import app.player.exception.NoPlayerConnectedException;
import app.player.exception.NoWifiConnectionException;
import app.player.exception.UnsupportedMessageTypeException;
import app.player.store.CurrencyType;
import b.d.b.a.util.EmptyCheck;
import app.model.base.Conversion;

import com.brivavex.games.common.android.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class GameServer<SCE extends Conversion> implements
		ReplyListener {

	/**
	 * Holds the last id handed out; allocatePlayerId pre-increments it, so remote players get 1,
	 * 2, 3 and so on.
	 */
	private int playerIdCounter = 0;
	protected GameSession session;
	protected int port;
	protected SCE gameCore;
	protected boolean started;
	private ServerInfo serverInfo;
	private DataMessage gameInfo;
	/**
	 * Written by the bind thread and read by close on another thread, hence volatile; it stays
	 * null until binding finishes.
	 */
	private volatile HttpServer transport;
	private BindTask bindTask;
	private Thread bindThread;
	/**
	 * playerUrls holds each remote player's /action URL and has no host entry, while players also
	 * holds the host under -1.
	 */
	protected Map<Integer, String> playerUrls;
	protected Map<Integer, PlayerInfo> players;

	/**
	 * totalCoins starts at coinsPerPlayer for the host; with 10 per player and two guests joining,
	 * it reaches 30.
	 */
	protected int totalCoins = 0, coinsPerPlayer = 0;

	public GameServer( //
			String gameName, //
			Map<String, String> settings, //
			Context context, // context
			GameSession session, //
			int port, //
			SCE gameCore //
	) {
		super();

		// Construction fails without a Wi-Fi address, and settings must hold a numeric
		// GameCoinsCount entry or Integer.valueOf throws.
		String wifiIp = NetworkUtil.getWifiIp(context);
		if (EmptyCheck.isEmpty(wifiIp)) {
			throw new NoWifiConnectionException("GameServer");
		}

		// server info
		serverInfo = new ServerInfo();
		serverInfo.setGameName(gameName);

		PlayerProfile playerProfile = PlayerProfile.getInstance();
		serverInfo.setLabel(playerProfile.getProfileImage());
		serverInfo.setSettings(settings);// game settings
		// A random UUID with its dashes removed, giving 32 hex characters.
		serverInfo.setServerUuid(UUID.randomUUID().toString().replace("-", ""));

		this.session = session;
		this.port = port;
		this.gameCore = gameCore;

		started = false;

		playerIdCounter = 0;
		//
		String s = settings.get(CurrencyType.GameCoinsCount.name());
		coinsPerPlayer = Integer.valueOf(s);
		totalCoins = coinsPerPlayer;

		gameInfo = new DataMessage();

		gameInfo.setRoomId(gameName);

		gameInfo.setProfileImage(playerProfile.getProfileImage());
		gameInfo.setAttributes(settings);

		playerUrls = new LinkedHashMap<Integer, String>();
		players = new LinkedHashMap<Integer, PlayerInfo>();

		PlayerInfo playerInfo = new PlayerInfo();
		playerInfo.setPlayerId(-1);

		playerInfo.setPlayerUuid(playerProfile.getUuid());
		playerInfo.setPlayerName(playerProfile.getUserName());
		playerInfo.setProfileImage(playerProfile.getProfileImage());

		players.put(-1, playerInfo);// local host player

		// Binding runs on its own thread, so the constructor returns before the server is
		// listening.
		bindTask = new BindTask();
		bindThread = new Thread(bindTask);
		bindThread.start();
	}

	/**
	 * Posts to each remote player's /check URL, derived from its /action URL, and any exception
	 * marks that player as gone. The ids are collected first and removed after the loop, so the
	 * map is not changed while it is being iterated. Each removal takes off one share of coins. If
	 * only the host is left, the session may be told the game aborted, and
	 * NoPlayerConnectedException is thrown.
	 */
	private void pruneUnreachable(boolean abortNotify) {

		final String CHECK = "/check";

		List<Integer> keysToRemove = new ArrayList<Integer>();

		for (Map.Entry<Integer, String> entry : playerUrls.entrySet()) {

			Integer playerId = entry.getKey();
			//
			if (playerId.equals(-1)) {// eliminate the host
				continue;
			}
			String url = entry.getValue().replace("/action", CHECK);
			//
			try {

				HttpClient.postSync(url,// url
						"",
						"-10",
						true
				);

			} catch (Exception e) {
				keysToRemove.add(playerId);
			}
		}

		//
		if (EmptyCheck.isNotEmpty(keysToRemove)) {

			for (Integer key : keysToRemove) {
				playerUrls.remove(key);
				players.remove(key);

				totalCoins = totalCoins - coinsPerPlayer;
			}

			if (EmptyCheck.isEmpty(players)//
					|| players.size() <= 1) {

				if (abortNotify) {
					session.onGameAborted();
				}

				throw new NoPlayerConnectedException();
			}
		}
	}

	private void handleControlMessage(int playerId, String controlMessage) {

		String messageTypeOfGameClient = MessageUtils
				.extractType(controlMessage);

		// A join is accepted only before started. A known uuid reuses its existing id, so a rejoin
		// adds no second entry or coins; otherwise a negative caller id gets a fresh id. The other
		// guests, but not the joiner or the host, are told through a SessionMessage. The joiner
		// gets the full list together with its id.
		if ("002".equals(messageTypeOfGameClient)) {// join request

			// accept new players only in the beginning
			if (!started) {

				PlayerInfo player = new PlayerInfo();

				StatusMessage joinMessage = new StatusMessage();

				joinMessage.parse(controlMessage);

				String playerUuid = joinMessage.getPlayerUuid();

				boolean alreadyExist = hasPlayerUuid(playerUuid);

				if (alreadyExist) {
					playerId = findPlayerId(playerUuid);

				} else if (playerId < 0) {
					playerId = allocatePlayerId();
				}

				player.setPlayerId(playerId);
				player.setPlayerUuid(playerUuid);
				player.setPlayerName(joinMessage.getPlayerName());
				player.setProfileImage(joinMessage.getProfileImage());

				if (!alreadyExist) {// new player

					players.put(playerId, player);
					playerUrls.put(playerId, "http://" + joinMessage.getAddress()
							+ ":" + port + "/action");

					totalCoins = totalCoins + coinsPerPlayer;

					session.onPlayerList(getPlayers());
				}

				broadcastExcept(new SessionMessage(playerId, //
						joinMessage.getPlayerName(), joinMessage.getProfileImage() //
				), Arrays.asList(playerId, -1));

				sendToPlayer(new ListMessage(playerId, new ArrayList<PlayerInfo>(
						players.values())), playerId);
			}
		}

		else if ("006".equals(messageTypeOfGameClient)) {// left

			// Coins are taken off only when the subclass's isPlayerPaid returns true. The other
			// players get a ScoreMessage naming the leaver, and a size of 1 means only the host
			// remains.
			players.remove(playerId);
			playerUrls.remove(playerId);

			if (isPlayerPaid()) {
				totalCoins = totalCoins - coinsPerPlayer;
			}

			broadcastExcept(new ScoreMessage(playerId), Collections.singletonList(playerId));

			// last player left
			if (players.size() == 1) {

				session.onOpponentsGone();

				onLastPlayerLeft();
			}

		} else if ("000".equals(messageTypeOfGameClient)) {// keep
															// alive
			System.out.println("GameServer.handleGlobalMessageType keep alive "
					+ playerId);

		} else {

			throw new UnsupportedMessageTypeException(messageTypeOfGameClient);
		}
	}

	public abstract void onLastPlayerLeft();

	private boolean hasPlayerUuid(String playerUuid) {
		for (PlayerInfo player : players.values()) {
			if (player.getPlayerUuid().equals(playerUuid)) {
				return true;
			}
		}

		return false;
	}

	private int allocatePlayerId() {
		return ++playerIdCounter;
	}

	/**
	 * Returns 0 when no player has this uuid; in this class it is only called after hasPlayerUuid
	 * returned true.
	 */
	protected int findPlayerId(String playerUuid) {
		for (PlayerInfo player : players.values()) {
			if (player.getPlayerUuid().equals(playerUuid)) {
				return player.getPlayerId();
			}
		}
		return 0;
	}

	/**
	 * Sets the cleanup flag before interrupting, so a bind still in progress stops its server
	 * right after creating it; a server that is already bound is stopped directly. Errors are
	 * logged, not rethrown.
	 */
	public void close() {
		try {

			bindTask.cleanup();
			bindThread.interrupt();

			if (transport != null) {
				transport.stop();
			}

		} catch (Exception e) {

			Log.d("exception in close ", e.getClass().getName() + " "
					+ e.getMessage());

			App.getInstance().logException(e);

			e.printStackTrace();
		}
	}

	@Override
	public void onReply(int playerId, String message) {

		// message type
		String messageTypeOfGameClient = MessageUtils.extractType(message);

		// message type handling as per game state - shall I proceed with
		// this message???
		GameStateHolder gameStateHolder = GameStateHolder.getInstance();

		if (gameStateHolder.checkMessage(messageTypeOfGameClient, true) //
		) {

		} else {
			return;
		}

		if (isControlMessage(messageTypeOfGameClient)) {

			handleControlMessage(playerId, message);

		} else { // all other messages

			handleGameMessage(playerId, message);
		}
	}

	public void broadcast(Message message) {
		for (Integer playerId : players.keySet()) { // one by one

			sendToPlayer(message, playerId);
		}
	}

	/**
	 * The message is checked against the game state without advancing it and is dropped when not
	 * allowed. Non-negative ids are posted asynchronously to the stored URL, and a negative id,
	 * the host, goes straight to the local client's onReply.
	 */
	public void sendToPlayer(Message messageToSend, int playerId) {

		// message state filtering or not
		GameStateHolder gameStateHolder = GameStateHolder.getInstance();

		if (gameStateHolder.checkMessage(messageToSend.getType(), false)) {

		} else {
			return;
		}

		// post to player address
		if (playerId >= 0) {
			MessageUtils.sendAsync(playerUrls.get(playerId),//
					-1, messageToSend);

		} else {// local host player

			// game client
			session.getGameClient().onReply(playerId, messageToSend.getMessage());
		}
	}

	/**
	 * except is matched by player id; broadcast has no exclusions and so also reaches the host.
	 */
	public void broadcastExcept( //
			Message messageToSend, List<Integer> except) {

		for (Integer playerId : players.keySet()) { // one by one

			if (!except.contains(playerId)) {
				sendToPlayer(messageToSend, playerId);
			}
		}
	}

	protected abstract void handleGameMessage(int playerId, String actionJson);

	protected boolean isControlMessage(String type) {
		return ControlMessageTypes.controlTypes.contains(type);
	}

	public List<PlayerInfo> getPlayers() {

		if (EmptyCheck.isNotEmpty(players)) {
			return new ArrayList<PlayerInfo>(players.values());
		} else {
			return Collections.emptyList();
		}
	}

	public ServerInfo getServerInfo() {
		return serverInfo;
	}

	protected abstract void onStart();

	protected abstract boolean isPlayerPaid();

	/**
	 * cleaned covers a close that arrives while the HttpServer constructor is still running: the
	 * server is stopped right after it is created. A bind failure is logged and rethrown on the
	 * bind thread.
	 */
	private class BindTask implements Runnable {

		private volatile boolean cleaned;

		@Override
		public void run() {

			try {// binding to port

				transport = new HttpServer(port, GameServer.this, true,
						gameInfo);
				if (cleaned) {// closed while binding
					transport.stop();
				}

			} catch (Exception e) {

				Log.d("exception ", e.getClass().getName() + " "
						+ e.getMessage());

				throw new RuntimeException(e);
			}
		}

		public void cleanup() {
			cleaned = true;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		bindThread.interrupt();
	}

	/**
	 * Needs at least one player besides the host. started is set before pruning, so no join is
	 * accepted during it, and pruning may still throw if every guest is unreachable. The ready
	 * message reaches everyone, the host included, before onStart runs.
	 */
	public void startGame() {

		if (EmptyCheck.isEmpty(players)//
				|| players.size() <= 1) {
			throw new NoPlayerConnectedException();
		}

		started = true;// denies any additional player

		pruneUnreachable(true);

		broadcast(new ReadyMessage());

		onStart();

		Map<String, String> properties = new HashMap<String, String>();
		properties.put("serverUUID", serverInfo.getServerUuid());
		properties.put("playersCount", players.size() + "");

		App.getInstance().logEvent("gameServer", "start", "success", properties);
	}

}
