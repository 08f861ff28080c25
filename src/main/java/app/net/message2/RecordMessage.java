/*
 * Holds five fields (letter, playerName, profileImage, roundNumber and categories) and converts
 * them to and from one "|"-separated line tagged "103". Fields arrive through the constructor, the
 * setters or decode. getMessage writes them in the same order that decode reads them.
 */
package app.net.message2;

import app.net.message.Message;

public class RecordMessage implements Message {

    private String letter;
    private String playerName;
    private String profileImage;
    private Integer roundNumber;
    private String categories;

    public RecordMessage() {
    }

    public RecordMessage(String letter, String playerName, String profileImage, Integer roundNumber, String categories) {
        this.letter = letter;
        this.playerName = playerName;
        this.profileImage = profileImage;
        this.roundNumber = roundNumber;
        this.categories = categories;
    }

    public String getLetter() {
        return letter;
    }

    public void setRoundNumber(Integer roundNumber) {
        this.roundNumber = roundNumber;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    @Override
    public String getType() {
        return "103";
    }

    /**
     * Fields are positional: "103|letter|playerName|profileImage|roundNumber|categories". A "|"
     * inside any field shifts the rest, roundNumber must parse as an integer, and an empty
     * categories field leaves too few fields and throws.
     */
    public void decode(String content) {
        // contentParts[0] is the tag and is not checked.
        String[] contentParts = content.split("[|]");
        this.letter = contentParts[1];
        this.playerName = contentParts[2];
        this.profileImage = contentParts[3];
        this.roundNumber = Integer.valueOf(contentParts[4]);
        this.categories = contentParts[5];
    }

    public Integer getRoundNumber() {
        return roundNumber;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getCategories() {
        return categories;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getProfileImage() {
        return profileImage;
    }

    /**
     * Null strings are written as "null", and decode reads them back as the literal text "null",
     * not as null. A null roundNumber makes the output undecodable. For example,
     * ("A","p1","img",2,"x") gives "103|A|p1|img|2|x".
     */
    @Override
    public String getMessage() {
        return getType() + "|" + letter + "|" + playerName + "|" + profileImage + "|" + roundNumber + "|" + categories;
    }
}
