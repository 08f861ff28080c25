/*
 * Carries a player id as "007|<id>" wire text.
 */
package app.net.message;

/*
    007|<player id>
 */
public class ScoreMessage implements Message {

    private int playerId;

    public ScoreMessage() {}

    public ScoreMessage(int playerId) {
        this.playerId = playerId;
    }

    public int getPlayerId() {
        return playerId;
    }

    public void parse(String msg) {
        // The id is field 1 after the type code, so "007|12" parses to 12.
        String[] args =  msg.split("[|]");
        this.playerId = Integer.valueOf(args[1]);
    }

    @Override
    public String getType() {
        return "007";
    }

    @Override
    public String getMessage() {
        return getType() + "|" + playerId;
    }
}
