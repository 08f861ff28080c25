/*
 * Tallies accept and reject votes on one player's word, and judges the word correct when it is
 * non-blank and accepts at least equal rejects.
 */
package com.brivavex.games.namefamily.data.dto;

import b.d.b.a.util.EmptyCheck;

import java.io.Serializable;

public class PlayerWordCorrectionDto implements Serializable {

    private Integer playerId;
    private String word;
    private int acceptCount;
    private int rejectCount;

    public PlayerWordCorrectionDto() {
    }

    public PlayerWordCorrectionDto(Integer playerId, String word) {
        this.playerId = playerId;
        this.word = word;
        // Both counts start at zero, so a fresh non-blank word already counts as correct.
        this.acceptCount = 0;
        this.rejectCount = 0;
    }

    public int getAcceptCount() {
        return acceptCount;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public int getRejectCount() {
        return rejectCount;
    }

    public String getWord() {
        return word;
    }

    public void increaseAcceptCount() {
        this.acceptCount++;
    }

    public void increaseRejectCount() {
        this.rejectCount++;
    }

    public boolean isCorrect() {
        // Ties count as correct: 2 accepts and 2 rejects give true, 1 and 2 give false. A null or
        // blank word is never correct.
        return EmptyCheck.isNotBlank(word) && this.acceptCount >= this.rejectCount;
    }

    public void setAcceptCount(int acceptCount) {
        this.acceptCount = acceptCount;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    public void setRejectCount(int rejectCount) {
        this.rejectCount = rejectCount;
    }

    public void setWord(String word) {
        this.word = word;
    }

}
