package com.brivavex.games.namefamily.data.dto;

import com.orm.SugarRecord;

/**
 * One row per applied data version. SplashScreen reads the highest VERSION and runs the asset
 * scripts from that number up; each script inserts the next version as its last statement.
 */
public class DataVersionDto extends SugarRecord {

    private Integer version;

    public Integer getVersion() {
        return version;
    }
}
