/*
 * Carries one player's submitted word with its verdict and converts it to and from a
 * colon-separated line. The fields run id, name, word, verdict and image, and a missing word or
 * verdict is written and read as the text "null".
 */
package com.brivavex.games.namefamily.data.dto;

import b.d.b.a.util.EmptyCheck;

import java.io.Serializable;

public class PlayerWordDto implements Serializable {

    private Integer playerId;
    private String playerName;
    private String playerImage;
    private String word;
    private Boolean isCorrect;

    public PlayerWordDto() {
    }

    public PlayerWordDto(Integer playerId, String playerName, String playerImage, String word, Boolean isCorrect) {
        this.playerId = playerId;
        this.playerName = playerName;
        this.playerImage = playerImage;
        this.word = word;
        this.isCorrect = isCorrect;
    }

    public PlayerWordDto(String line) {
        // Splits on every colon, so name, word and image must not contain one, or the parts shift.
        // At least five parts are required.
        String[] valueParts = line.split("[:]");
        this.playerId = Integer.valueOf(valueParts[0]);
        this.playerName = valueParts[1];
        if ("null".equalsIgnoreCase(valueParts[2])) {
            this.word = null;
        } else {
            this.word = valueParts[2];
        }
        // Blank or "null" gives an unknown verdict. Any other text goes through Boolean.valueOf,
        // so only "true" in any case yields true.
        if (EmptyCheck.isNotBlank(valueParts[3]) && !"null".equalsIgnoreCase(valueParts[3])) {
            this.isCorrect = Boolean.valueOf(valueParts[3]);
        } else {
            this.isCorrect = null;
        }
        this.playerImage = valueParts[4];
    }

    public Boolean getCorrect() {
        return this.isCorrect;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public String getPlayerImage() {
        return this.playerImage;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getWord() {
        return word;
    }

    public void setCorrect(Boolean correct) {
        isCorrect = correct;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    public void setPlayerImage(String playerImage) {
        this.playerImage = playerImage;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public String toString() {
        String value = "";

        value += this.playerId + ":" + this.playerName + ":";

        // Mutates the object: an empty word becomes null, so it is written as "null" and parsed
        // back as null. Example: word "" gives "7:name:null:true:img".
        if("".equals(this.word)){
            this.word = null;
        }
        value += this.word;
        value += ":" + this.isCorrect;

        value += ":" + this.playerImage;


        return value;
    }

}
