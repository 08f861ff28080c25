/*
 * Holds one user's profile record for the persistence base class: identity, contact, location,
 * image and two currency counts. As a ProfileSaver, update copies name, uuid, image, coins and
 * stars from a PlayerProfile into the matching fields and saves the record at once. makeSavedData
 * exports only those same five values, as Properties keyed userName, uuid, profileImage,
 * coinsCount and starsCount. The other fields are only read and written through plain accessors.
 * setId writes the id to both the base class and this class's own @PrimaryKey field so the two
 * stay equal.
 */
package com.brivavex.games.namefamily.data.dto;

import app.db.Database;
import app.db.annotation.PrimaryKey;
import app.player.PlayerProfile;
import app.player.ProfileSaver;

import java.util.Properties;

public class UserProfileDto extends Database implements ProfileSaver
{
    /**
     * The primary key column. setId writes it together with the base class id.
     */
    @PrimaryKey
    private Long id;
    private String fullName;
    /**
     * Exported under the key "userName" and filled from PlayerProfile.getUserName in update.
     */
    private String nikName;
    private String cellphone;
    private String email;
    private String password;
    private String genderType;
    private String longitude;
    private String latitude;
    private String cityName;
    private String provinceName;
    private String countryName;
    private String uuid;
    private String profileImage;
    /**
     * Exported as "coinsCount" and filled from PlayerProfile.getCoins.
     */
    private int softCurrencyCount;
    /**
     * Exported as "starsCount" and filled from PlayerProfile.getStars.
     */
    private int hardCurrencyCount;

    public UserProfileDto()
    {
    }

    /**
     * Assigns every field exactly as given, with no checks. The id goes only into this class's
     * field and does not pass through setId.
     */
    public UserProfileDto(Long id, String fullName, String nikName, String cellphone, String email, String password, String genderType, String longitude, String latitude, String cityName, String provinceName, String countryName, String uuid, String profileImage, int softCurrencyCount, int hardCurrencyCount)
    {
        this.id = id;
        this.fullName = fullName;
        this.nikName = nikName;
        this.cellphone = cellphone;
        this.email = email;
        this.password = password;
        this.genderType = genderType;
        this.longitude = longitude;
        this.latitude = latitude;
        this.cityName = cityName;
        this.provinceName = provinceName;
        this.countryName = countryName;
        this.uuid = uuid;
        this.profileImage = profileImage;
        this.softCurrencyCount = softCurrencyCount;
        this.hardCurrencyCount = hardCurrencyCount;
    }

    public String getCellphone()
    {
        return cellphone;
    }

    public String getCityName()
    {
        return cityName;
    }

    public String getCountryName()
    {
        return countryName;
    }

    public String getEmail()
    {
        return email;
    }

    public String getFullName()
    {
        return fullName;
    }

    public String getGenderType()
    {
        return genderType;
    }

    public int getHardCurrencyCount()
    {
        return hardCurrencyCount;
    }

    /**
     * Overrides the base class accessor and answers from this class's own field.
     */
    @Override
    public Long getId()
    {
        return id;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public String getLongitude()
    {
        return longitude;
    }

    public String getNikName()
    {
        return nikName;
    }

    public String getPassword()
    {
        return password;
    }

    public String getProfileImage()
    {
        return profileImage;
    }

    public String getProvinceName()
    {
        return provinceName;
    }

    public int getSoftCurrencyCount()
    {
        return softCurrencyCount;
    }

    public String getUuid()
    {
        return uuid;
    }

    @Override
    public Properties makeSavedData()
    {
        Properties properties = new Properties();
        // Properties takes no null value, so an unset field is left out and loads as null.
        if (nikName != null) properties.setProperty("userName", nikName);
        if (uuid != null) properties.setProperty("uuid", uuid);
        if (profileImage != null) properties.setProperty("profileImage", profileImage);
        // The counts are ints and so are always written; concatenating with "" gives decimal text,
        // e.g. 250 becomes "250".
        properties.setProperty("coinsCount", softCurrencyCount + "");
        properties.setProperty("starsCount", hardCurrencyCount + "");

        return properties;
    }

    public void setCellphone(String cellphone)
    {
        this.cellphone = cellphone;
    }

    public void setCityName(String cityName)
    {
        this.cityName = cityName;
    }

    public void setCountryName(String countryName)
    {
        this.countryName = countryName;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setFullName(String fullName)
    {
        this.fullName = fullName;
    }

    public void setGenderType(String genderType)
    {
        this.genderType = genderType;
    }

    public void setHardCurrencyCount(int hardCurrencyCount)
    {
        this.hardCurrencyCount = hardCurrencyCount;
    }

    @Override
    public void setId(Long id)
    {
        // Sugar writes the ID column from its own id field, so both hold the id.
        super.setId(id);
        this.id = id;
    }

    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }

    public void setNikName(String nikName)
    {
        this.nikName = nikName;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setProfileImage(String profileImage)
    {
        this.profileImage = profileImage;
    }

    public void setProvinceName(String provinceName)
    {
        this.provinceName = provinceName;
    }

    public void setSoftCurrencyCount(int softCurrencyCount)
    {
        this.softCurrencyCount = softCurrencyCount;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    /**
     * Copies the five exported values from the player profile and then persists the whole record.
     * A null from the profile clears the matching field.
     */
    @Override
    public void update(PlayerProfile playerProfile)
    {
        this.setNikName(playerProfile.getUserName());
        this.setUuid(playerProfile.getUuid());
        this.setProfileImage(playerProfile.getProfileImage());
        this.setSoftCurrencyCount(playerProfile.getCoins());
        this.setHardCurrencyCount(playerProfile.getStars());

        // Runs after all five setters so the stored row carries the new values; every other field
        // is saved with whatever value it already holds.
        Database.save(this);
    }
}
