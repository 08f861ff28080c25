/*
 * Sugar ORM record that stores a purchase payload string and the date it was saved.
 */
package com.brivavex.games.namefamily.data.dto;

import com.orm.SugarRecord;

import java.util.Date;

public class PurchasePayloadDto extends SugarRecord {

    private String payload;
    private Date purchaseDate;

    public String getPayload() {
        return payload;
    }

    public Date getPurchaseDate() {
        return purchaseDate;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPurchaseDate(Date purchaseDate) {
        this.purchaseDate = purchaseDate;
    }
}
