/*
 * Carries a round number, a name and a token as one "|"-separated line. getMessage writes
 * "100|round|name|token", and decode reads the same positions back into the fields. Build it
 * either with the three-argument constructor, or empty and then decode.
 */
package app.net.message2;

import app.net.message.Message;

public class IdNameMessage implements Message {

    private Integer roundNumber;
    private String name;
    private String token;

    public IdNameMessage() {
    }

    public IdNameMessage(Integer roundNumber, String name, String token) {
        this.roundNumber = roundNumber;
        this.name = name;
        this.token = token;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads "100|roundNumber|name|token". name and token must not contain "|", and an empty token
     * leaves too few fields and throws.
     */
    public void decode(String content) {
        String[] contentParts = content.split("[|]");
        this.roundNumber = Integer.valueOf(contentParts[1]);
        this.name = contentParts[2];
        this.token = contentParts[3];
    }

    @Override
    public String getType() {
        return "100";
    }

    public Integer getRoundNumber() {
        return roundNumber;
    }

    /**
     * Null fields are written as the text "null", so a null roundNumber makes Integer.valueOf fail
     * when the text is decoded.
     */
    @Override
    public String getMessage() {
        return getType() + "|" + roundNumber + "|" + name + "|" + token;
    }
}
