/*
 * PublicUser is the profile record a user publishes. It is built from a User and written through
 * toMap for the full record or through updateMap for a smaller set of keys. The no-argument
 * constructor lets Firebase create an instance before filling its fields.
 */
package com.galreria.ultimatechallenge;

import java.util.HashMap;
import java.util.Map;

public class PublicUser {

    public Map<String, Integer> exerciseMap;
    public Map<String, String> favorites;
    public Map<String, Boolean> myExercises;
    public String timeZoneOffset;
    public long age;
    public long lastAccessed;
    public String username;

    public String photoUrl;
    public String photoUrlHiRes;
    public String stravaUrl;
    public String instagramUrl;
    public boolean isPremium;
    public boolean signedIn;
    public boolean cloudPhoto;
    public int appVersionCode;
    public String  appVersionName;
    public String countryCode;
    public long premiumStartDate;
    public long startDateMsec;

    /**
     * Keys missing from a stored record leave these defaults: empty maps, age -1 and signedIn
     * true.
     */
    public PublicUser()  {
        exerciseMap = new HashMap<>();
        favorites = new HashMap<>();
        myExercises = new HashMap<>();
        this.age = -1;
        this.signedIn = true;
    }

    /**
     * user must be non-null; the three maps are stored as User returns them, with no copy made
     * here. lastAccessed is the device clock at construction, not the time of any later write.
     */
    public PublicUser(User user) {
        age = user.getAgeYears();
        username = user.getUsernameOrDefault();
        photoUrl = user.getOnlinePhoto(false);
        photoUrlHiRes = user.getOnlinePhoto(true);
        isPremium = user.isPremiumPaid();
        signedIn = user.isLoggedIn();
        cloudPhoto = user.isCloudPhoto();
        myExercises = user.getMyExercises();
        favorites = user.getFavorites();
        exerciseMap = user.getExerciseMap();
        premiumStartDate = user.getPremiumStartDate();
        lastAccessed = System.currentTimeMillis();
        startDateMsec = user.getFirstActivationDate();
        timeZoneOffset = user.getTimeZoneOffset();
        stravaUrl = user.getStravaProfileUrl();
        instagramUrl = user.getInstagramProfileUrl();
        countryCode = user.getCountryCode();
        // The version fields are fixed literals, not read from the running app.
        appVersionName = "7.07";
        appVersionCode = 663;
    }

    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("age", age);
        result.put("countryCode", countryCode);
        result.put("exerciseMap", exerciseMap);
        result.put("favorites", favorites);
        result.put("isPremium", isPremium);
        result.put("signedIn", signedIn);
        result.put("cloudPhoto", cloudPhoto);
        result.put("instagramUrl", instagramUrl);
        result.put("lastAccessed", lastAccessed);
        result.put("myExercises", myExercises);
        result.put("photoUrl", photoUrl);
        result.put("photoUrlHiRes", photoUrlHiRes);
        result.put("premiumStartDate", premiumStartDate);
        result.put("startDateMsec", startDateMsec);
        result.put("stravaUrl", stravaUrl);
        result.put("timeZoneOffset", timeZoneOffset);
        result.put("username", username);
        result.put("appVersionName", appVersionName);
        result.put("appVersionCode", appVersionCode);
        return result;
    }

    /**
     * Holds only eight keys: age, the exercise maps, the premium flag, access time, time zone
     * offset and version. username, photos, profile links, favorites, country, cloudPhoto,
     * signedIn and both start dates are left out.
     */
    public Map<String, Object> updateMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("age", age);
        result.put("exerciseMap", exerciseMap);
        result.put("isPremium", isPremium);
        result.put("lastAccessed", lastAccessed);
        result.put("myExercises", myExercises);
        result.put("timeZoneOffset", timeZoneOffset);
        result.put("appVersionName", appVersionName);
        result.put("appVersionCode", appVersionCode);
        return result;
    }
}
