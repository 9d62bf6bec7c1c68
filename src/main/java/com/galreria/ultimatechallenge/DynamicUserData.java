package com.galreria.ultimatechallenge;

/**
 * Plain data holder of tunable limits with built-in defaults. Fields are public and unvalidated,
 * so day and count values are used exactly as set.
 */
public class DynamicUserData {
    public int cameraLag = 10;
    public int cameraThreshold = 45;
    public int freeExercises = 4;
    public int freeTrialDays = 14;
    public int lowAgeGroup = 25;
    public int maxHiddenUsers = 50; //maximum numbers of users in a list of hidden users
    public int maxFavorites = 30;   //maximum numbers of favorite users
    public int maxNormalQuery = 250;
    public int maxNormalQueryPremium = 250;
    public int maxRepsValue = 10000;
    public int maxReviewRequests = 20;  // maximum review requests
    public int minAppAge = 18;
    public int minDaysRequests = 5; // minimum days between review requests
    public int obsoleteDays = 60;   //60 days before removed from history, i.e. no longer active
    public int readBackDays = 7;  // Read back days
    public int readBackDaysStats = 7;  // Read back days for statistics
    public int reviewsMinActive = 30; // min number of active people before review solicitations
    public int reviewsMinDays = 12; // minimum days that active people before review solicitations
    public boolean freeTrialAvailable = true;
    public boolean onlyGooglePhotos = false;
    public boolean personalisePhotos = false;
    public boolean premiumReviews = false;   //premium users only for reviews?
    public boolean solicitReviews = true;
    public boolean writeTimeZone = true;
    public int autoCountTrialDays = 14;
}
