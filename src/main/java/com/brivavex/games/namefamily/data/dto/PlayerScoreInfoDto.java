/*
 * Holds one player's result row and converts it to and from a pipe-delimited line. The field order
 * is id, name, score, total score, rank, won rounds, image and reward, the same order that
 * toString writes and the String constructor reads.
 */
package com.brivavex.games.namefamily.data.dto;

import java.io.Serializable;

public class PlayerScoreInfoDto implements Serializable, Comparable<PlayerScoreInfoDto> {

    private Integer playerId;
    private String playerName;
    private String playerImage;
    private int score;
    private int totalScore;
    private int rank;
    private int wonRounds;
    private int rewardSoftCurrency;

    public PlayerScoreInfoDto(Integer playerId, String playerName, String playerImage, int score, int totalScore, int rank, int wonRounds) {
        this.playerId = playerId;
        this.playerName = playerName;
        this.playerImage = playerImage;
        this.score = score;
        this.totalScore = totalScore;
        this.rank = rank;
        this.wonRounds = wonRounds;
    }

    public PlayerScoreInfoDto(String line) {
        // The character class matches a literal pipe, since a bare "|" regex would match the empty
        // string. The line needs eight parts, and every numeric part must parse, or it throws.
        String[] values = line.split("[|]");
        this.playerId = Integer.valueOf(values[0]);
        this.playerName = values[1];
        this.score = Integer.valueOf(values[2]);
        this.totalScore = Integer.valueOf(values[3]);
        this.rank = Integer.valueOf(values[4]);
        this.wonRounds = Integer.valueOf(values[5]);
        this.playerImage = values[6];
        this.rewardSoftCurrency = Integer.valueOf(values[7]);
    }

    @Override
    public int compareTo(PlayerScoreInfoDto o) {
        // Sorts in descending score: a score of 10 against 5 returns -1, so the higher score comes
        // first. Equal scores return 0.
        return this.getScore() == o.getScore() ? 0 : this.getScore() < o.getScore() ? 1 : -1;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public String getPlayerImage() {
        return playerImage;
    }

    public String getPlayerName() {
        return playerName;
    }

    public int getRank() {
        return rank;
    }

    public int getRewardScoreSoftCurrency() {
        // Rounds a tenth of the total up: 25 gives 3, 20 gives 2 and 0 gives 0. It is computed
        // from totalScore, independent of the stored rewardSoftCurrency.
        return (int) Math.ceil(this.totalScore / 10.0);
    }

    public int getRewardSoftCurrency() {
        return rewardSoftCurrency;
    }

    public int getScore() {
        return score;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public int getWonRounds() {
        return wonRounds;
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

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRewardSoftCurrency(int rewardSoftCurrency) {
        this.rewardSoftCurrency = rewardSoftCurrency;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public void setWonRounds(int wonRounds) {
        this.wonRounds = wonRounds;
    }

    @Override
    public String toString() {
        // Null fields are written as the text "null", which the String constructor then fails to
        // parse in the numeric positions.
        return this.playerId + "|" + this.playerName + "|" + this.score + "|" + this.totalScore + "|" + this.rank + "|" + this.wonRounds + "|" + this.playerImage+"|" + this.rewardSoftCurrency;
    }

}
