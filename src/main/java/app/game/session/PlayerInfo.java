/*
 * Serializable record of a player's id, uuid, name and profile image with a pipe-separated text
 * form: toString writes id|uuid|name|image and the String constructor reads it back in that order.
 */
package app.game.session;

import java.io.Serializable;

public class PlayerInfo implements Serializable {

	private String uuid;
	private String playerName;
	private String profileImage;
	private Integer playerId;

	public PlayerInfo() {
	}

	/*
	 * Parses the pipe-separated form produced by toString().
	 */
	public PlayerInfo(String infoStr) {
		// A limit of -1 keeps trailing empty fields, so "3|u|n|" still yields four parts with an
		// empty image; a non-numeric first field makes Integer.valueOf throw.
		String arr[] = infoStr.split("[|]", -1);

		playerId = Integer.valueOf(arr[0]);
		uuid = arr[1];
		playerName = arr[2];
		profileImage = arr[3];
	}

	public Integer getPlayerId() {
		return playerId;
	}

	public void setPlayerId(Integer playerId) {
		this.playerId = playerId;
	}

	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public void setPlayerUuid(String playerUuid) {
		this.uuid = playerUuid;
	}

	public String getPlayerName() {
		return playerName;
	}

	public String getPlayerUuid() {
		return uuid;
	}

	@Override
	public String toString() {

		return playerId + "|" + uuid + "|" + playerName + "|" + profileImage;
	}
}
