package com.brivavex.games.namefamily.data.dto;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

/**
 * Sugar ORM record for one answer word with its letter and priority. questionIds holds the related
 * question ids as a single string, so callers must split it themselves.
 */
public class QuestionValueDto extends SugarRecord {
    /**
     * Unique column of its own, separate from the inherited Sugar id, so duplicate values are
     * rejected.
     */
    @Unique
    private Long questionValueId;
    private String word;
    private String alphabet;
    private String questionIds;
    private Integer priority;

    public String getAlphabet() {
        return alphabet;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getQuestionIds() {
        return questionIds;
    }

    public Long getQuestionValueId() {
        return questionValueId;
    }

    public String getWord() {
        return word;
    }

    public void setAlphabet(String alphabet) {
        this.alphabet = alphabet;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setQuestionIds(String questionIds) {
        this.questionIds = questionIds;
    }

    public void setQuestionValueId(Long questionValueId) {
        this.questionValueId = questionValueId;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
