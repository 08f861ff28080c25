package app.game.session;

import app.net.message.ListMessage;
import app.net.message.ScoreMessage;

import java.util.List;

public interface GameSession {

	public GameClient getClient();

	public void onPlayersUpdate(ListMessage message);

	public void onLocalMessage(ScoreMessage message);

	public void onGameCancelled(String message);

	public void onPlayerList(List<PlayerInfo> allPlayers);

	public void onRemoteMessage(ScoreMessage message);

	public void onErrorMessage(String data);

	public void onGameStart();

	public void onGameAborted();

	public GameServer getServer();

	public void onOpponentsGone();

	public void onGameEnd();

}
