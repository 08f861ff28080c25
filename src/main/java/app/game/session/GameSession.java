/*
 * Callbacks that GameClient and GameServer call on the session to report players, messages, start,
 * cancellation and end, plus accessors that let each side reach the other's object.
 */
package app.game.session;

import app.net.message.ListMessage;
import app.net.message.ScoreMessage;

import java.util.List;

public interface GameSession {

	public GameClient getGameClient();

	public void onPlayersUpdate(ListMessage message);

	public void onLocalMessage(ScoreMessage message);

	public void onGameCancelled(String message);

	public void onPlayerList(List<PlayerInfo> allPlayers);

	public void onRemotePlayerMessage(ScoreMessage message);

	public void onPlayerJoined(String message);

	public void onGameStart();

	public void onGameAborted();

	public GameServer getGameServer();

	public void onOpponentsGone();

	public void onGameEnd();

}
