/*
 * Stores one server setup as a Sugar ORM row. The fields hold coins, rounds, cheat and visibility
 * codes, selected items, name, password, turn order, a custom flag and a setting type. Enum-backed
 * fields are kept as code strings, so the database holds plain text and callers map codes back to
 * enums. The no-argument constructor keeps the field defaults, while the full constructor
 * overwrites every field, nulls included.
 */
package com.brivavex.games.namefamily.data.dto;

import app.game.setting.CheatState;
import app.game.setting.PlayerOrder;
import app.game.setting.Visibility;
import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public class CustomServerSettingDto extends SugarRecord {

    @Unique
    private Long id;
    private Integer gameCoinsCount;
    private Integer roundCount;
    /**
     * Defaults come from the enums' codes, so a record built with the empty constructor starts
     * with cheats on, public visibility and connecting-order turns.
     */
    private String cheatTypes = CheatState.hasCheat.getCode();
    private String privacyMoods = Visibility.Public.getCode();
    private String nameFamilySelectedItems;
    private String serverName;
    private String serverPassword;
    private String turnType = PlayerOrder.ConnectingOrder.getCode();
    /**
     * False unless set through the constructor or setHasCustom.
     */
    private boolean hasCustom = false;
    private String serverSettingType;

    public CustomServerSettingDto() {
    }

    /**
     * Assigns every argument as given; passing null for a code field replaces its enum default
     * with null.
     */
    public CustomServerSettingDto(
            Long id,
            Integer gameCoinsCount,
            Integer roundCount,
            String cheatTypes,
            String privacyMoods,
            String nameFamilySelectedItems,
            String serverName,
            String serverPassword,
            String turnType,
            boolean hasCustom,
            String serverSettingType
    ) {
        this.id = id;
        this.gameCoinsCount = gameCoinsCount;
        this.roundCount = roundCount;
        this.cheatTypes = cheatTypes;
        this.privacyMoods = privacyMoods;
        this.nameFamilySelectedItems = nameFamilySelectedItems;
        this.serverName = serverName;
        this.serverPassword = serverPassword;
        this.turnType = turnType;
        this.hasCustom = hasCustom;
        this.serverSettingType = serverSettingType;
    }

    public String getCheatTypes() {
        return cheatTypes;
    }

    public Integer getGameCoinsCount() {
        return gameCoinsCount;
    }

    public boolean getHasCustom() {
        return hasCustom;
    }

    @Override
    public Long getId() {
        return id;
    }

    public String getNameFamilySelectedItems() {
        return nameFamilySelectedItems;
    }

    public String getPrivacyMoods() {
        return privacyMoods;
    }

    public Integer getRoundCount() {
        return roundCount;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerPassword() {
        return serverPassword;
    }

    public String getServerSettingType() {
        return serverSettingType;
    }

    public String getTurnType() {
        return turnType;
    }

    public void setCheatTypes(String cheatTypes) {
        this.cheatTypes = cheatTypes;
    }

    public void setGameCoinsCount(Integer gameCoinsCount) {
        this.gameCoinsCount = gameCoinsCount;
    }

    public void setHasCustom(boolean hasCustom) {
        this.hasCustom = hasCustom;
    }

    @Override
    public void setId(Long id) {
        // Sugar writes the ID column from its own id field, so both hold the id.
        super.setId(id);
        this.id = id;
    }

    public void setNameFamilySelectedItems(String nameFamilySelectedItems) {
        this.nameFamilySelectedItems = nameFamilySelectedItems;
    }

    public void setPrivacyMoods(String privacyMoods) {
        this.privacyMoods = privacyMoods;
    }

    public void setRoundCount(Integer roundCount) {
        this.roundCount = roundCount;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerPassword(String serverPassword) {
        this.serverPassword = serverPassword;
    }

    public void setServerSettingType(String serverSettingType) {
        this.serverSettingType = serverSettingType;
    }

    public void setTurnType(String turnType) {
        this.turnType = turnType;
    }
}
