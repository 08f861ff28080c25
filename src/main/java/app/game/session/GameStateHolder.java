/*
 * A single shared state machine that decides whether a message type is allowed in the current game
 * state. init must run before any check, and allowedMessages needs a list for every state that is
 * reached. checkMessage is synchronized, so concurrent callers read and change the one state in
 * turn.
 */
package app.game.session;

import android.util.Log;

import b.d.b.a.util.LogUtil;

import com.brivavex.games.common.android.App;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class GameStateHolder {

	private static final Logger logger = LogUtil
			.getLogger("GameStateHolder");

	private static volatile GameStateHolder instance = new GameStateHolder();

	public static GameStateHolder getInstance() {
		return instance;
	}

	private String gameName, gameState;

	private Map<String, /* list of messages */List<String>> allowedMessages;
	private Map<String, String> stateTransitions;

	private GameStateHolder() {
		super();
	}

	public void init( //
			String gameName,//
			String gameState,//
			Map<String, /* list of messages */List<String>> allowedMessages,//
			Map<String, String> stateTransitions) {
		this.gameName = gameName;
		this.gameState = gameState;
		this.allowedMessages = allowedMessages;
		this.stateTransitions = stateTransitions;
	}

	/**
	 * An allowed type advances the state only when moveOnCheck is true and the type has a
	 * transition. For example, if state S permits "003" and stateTransitions maps "003" to T, a
	 * received "003" moves the state to T, while a sent one leaves it at S. Rejected types are
	 * also recorded as an app event.
	 */
	public synchronized boolean checkMessage(String messageType,
			boolean moveOnCheck) {

		List<String> list = allowedMessages.get(gameState);
		boolean allowed = list.contains(messageType);

		String msg = gameName + ":" + messageType + ":" + allowed
				+ ", moveOn : " + moveOnCheck + ", gameState is " + gameState;

		if (allowed //
				&& moveOnCheck //
				) {

			if (stateTransitions.containsKey(messageType)) {

				gameState = stateTransitions.get(messageType);

				msg = msg + ">>>new Game state " + gameState;
			}

		}

		Log.d("GSH.checkMessage", msg);

		LogUtil.debug(logger, "checkMessageTypeWithState." + msg);

		if (!allowed) {

			// log this event

			Map<String, String> properties = new HashMap<String, String>();
			properties.put("messageType", messageType);
			properties.put("moveOn", moveOnCheck + "");
			properties.put("msg", msg);

			App.getInstance().logEvent("GameStateHolder",
					"checkMessageTypeWithState", "not-valid", properties);
		}

		return allowed;
	}

}
