/*
 * Carries a player's uuid, name, profile image and address as pipe-separated "002" text. The
 * setters fill the fields before getMessage, or parse fills them from received text.
 */
package app.net.message;

/*
 002|<playerUuid>|<playerName>|<profileImage>|<address>
 */
public class StatusMessage implements Message {

    private String playerUuid;
    private String playerName;
    private String profileImage;
    private String address;

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    @Override
    public String getType() {
        return "002";
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerUuid(String playerUuid) {
        this.playerUuid = playerUuid;
    }

    public String getPlayerUuid() {
        return playerUuid;
    }

    public void parse(String msg) {
        // The -1 limit keeps trailing empty fields, so "002|u|Ann||" yields an empty image and an
        // empty address instead of an index error; text with fewer than four pipes still throws.
        String[] args =  msg.split("[|]", -1);
        this.playerUuid = args[1];
        this.playerName = args[2];
        this.profileImage = args[3];
        this.address = args[4];
    }

    @Override
    public String getMessage() {
        // Fields that were never set are written as the text "null" by string concatenation.
        return getType() + "|" + playerUuid + "|" + playerName + "|" + profileImage + "|" + address;
    }

}
