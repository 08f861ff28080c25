/*
 * Serializable description of a hosted game: host address, game name, server uuid and settings
 * map, which GameServer fills in; GameClient builds its request URLs from the host.
 */
package app.game.session;

import java.io.Serializable;
import java.util.Map;

public class ServerInfo implements Serializable {

	private String host;
	private String gameName;
	private String serverUuid;
	private Map<String, String> settings;

	public Map<String, String> getSettings() {
		return settings;
	}

	public void setSettings(Map<String, String> settings) {
		this.settings = settings;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setLabel(String label) {
	}

	public String getHost() {
		return host;
	}

	public void setGameName(String game) {
		this.gameName = game;
	}

	public String getGameName() {
		return gameName;
	}

	public void setServerUuid(String serverUuid) {
		this.serverUuid = serverUuid;
	}

	public String getServerUuid() {
		return serverUuid;
	}

}
