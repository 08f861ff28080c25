/*
 * Carries a player's id, name and profile image as pipe-separated "004" text. parse reads the
 * fields in the same order that getMessage writes them.
 */
package app.net.message;

/*
  004|<player id>|<player name>|<profile image>
 */
public class SessionMessage implements Message {

    private int playerId;
    private String playerName;
    private String profileImage;

    public SessionMessage() {}

    public SessionMessage(int playerId, String playerName, String profileImage) {
        this.playerId = playerId;
        this.playerName = playerName;
        this.profileImage = profileImage;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void parse(String msg) {
        // With no negative limit, trailing empty fields are dropped, so "004|5|Ann|" splits into
        // three parts and reading args[3] throws ArrayIndexOutOfBoundsException; a non-numeric id
        // makes Integer.valueOf throw.
        String[] args =  msg.split("[|]");
        this.playerId = Integer.valueOf(args[1]);
        this.playerName = args[2];
        this.profileImage = args[3];
    }

    @Override
    public String getType() {
        return "004";
    }

    public String getPlayerName() {
        return playerName;
    }

    public int getPlayerId() {
        return playerId;
    }

    @Override
    public String getMessage() {
        return getType() + "|" +
                playerId + "|" +
        playerName + "|" +
        profileImage;
    }
}
