package com.galreria.ultimatechallenge;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.galreria.ultimatechallenge.databinding.FragmentUserProfileBinding;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;

public class UserProfileFragment extends Fragment implements View.OnClickListener {

  /**
   * Length bounds for an Instagram handle, checked inclusively by checkInstagramSyntax: "ab"
   * passes, "a" fails, and 31 characters fail.
   */
  public static final int MIN_INSTAGRAM_PROFILE_LENGTH = 2;
  public static final int MAX_INSTAGRAM_PROFILE_LENGTH = 30;
  /**
   * A Strava handle must be exactly this many digits; the two larger limits only cap what the
   * input dialogs accept through LengthFilter, so a whole pasted link fits before it is stripped
   * to the handle.
   */
  public static final int STRAVA_LINK_LENGTH = 11;
  public static final int MAX_STRAVA_LINK_LENTH = 35;
  public static final int MAX_INSTAGRAM_LINK_LENGTH = 56;

  /**
   * Bundle keys shared by newInstance and onCreate; each value must be written and read under the
   * same key or it silently comes back as null, 0 or false.
   */
  private static final String ARG_USERNAME = "argUsername";
  private static final String ARG_PROFILE_URL = "argProfile";
  private static final String ARG_INSTAGRAM_URL = "argInstagram";
  private static final String ARG_STRAVA_URL = "argStrava";
  private static final String ARG_ACTIVITIES = "argActivities";
  private static final String ARG_IS_MY_PROFILE = "argMyProfile";
  private static final String ARG_COUNTRY = "argCountry";
  private static final String ARG_START_DATE = "argStartDate";
  private static final String ARG_AGE = "argAge";
  private FirebaseAnalytics mFirebaseAnalytics;
  private FirebaseUser mFirebaseUser;

  /**
   * Set in onAttach and cleared in onDetach; every handler that reports a change goes through it.
   */
  private OnFragmentInteractionListener mListener;
  private FragmentUserProfileBinding mBinding;
  private User mUser;
  private String mUsernameStr;
  /**
   * The one dialog currently on screen; alert and both create*Dialog methods dismiss it before
   * replacing it, so older dialogs never pile up.
   */
  AlertDialog mAlertDialog;

  /**
   * True for the signed-in user's own profile; gates editing, the photo picker, the remove buttons
   * and whether age and activity counts come from User or from the arguments.
   */
  private boolean mMyProfile;
  private String mCountryCode;
  private Context mContext;
  private ActivityResultLauncher<Intent> mUserPhotoActivityResultLauncher;
  private String mProfileImageUrl;
  private String mInstagramUrl;
  private String mStravaUrl;
  private int mTotalActivities;
  /**
   * Birth date as shown in the picker; the month is zero-based as in DatePicker, and -1 means no
   * date has been entered yet.
   */
  private int mDay;
  private int mMonth;
  private int mYear;
  /**
   * Zero means no start date, which hides the start-date row in onCreateView.
   */
  private long mStartDateMsec;
  /**
   * Age passed in for another user's profile; -1 hides the age row.
   */
  private long mAge;


  public UserProfileFragment() {
    // Required empty public constructor
  }

  /**
   * Packs every value into the argument bundle, which the framework keeps when the fragment is
   * recreated, instead of setting fields that a recreated instance would lose.
   */
  public static UserProfileFragment newInstance(String usernameStr, String profileImageUrl,
      String instagramUrl, String stravaUrl, String countryCode, long startDateMsec, long age,
      int totalActivities, boolean myProfile) {
    UserProfileFragment fragment = new UserProfileFragment();
    Bundle args = new Bundle();
    args.putString(ARG_USERNAME, usernameStr);
    args.putString(ARG_PROFILE_URL, profileImageUrl);
    args.putString(ARG_INSTAGRAM_URL, instagramUrl);
    args.putString(ARG_STRAVA_URL, stravaUrl);
    args.putString(ARG_COUNTRY, countryCode);
    args.putLong(ARG_START_DATE, startDateMsec);
    args.putLong(ARG_AGE, age);
    args.putInt(ARG_ACTIVITIES, totalActivities);
    args.putBoolean(ARG_IS_MY_PROFILE, myProfile);
    fragment.setArguments(args);
    return fragment;
  }

  private void alert(String message, DialogInterface.OnClickListener clickListener) {
    // Closing the previous dialog first keeps mAlertDialog pointing at the only visible dialog; a
    // null clickListener still closes this one on OK, since AlertDialog buttons dismiss by
    // default.
    dismissAlertDialog();
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
    alertDialogBuilder.setMessage(message);
    alertDialogBuilder.setPositiveButton(mContext.getString(R.string.ok), clickListener);

    // Create alert dialog object via builder
    mAlertDialog = alertDialogBuilder.create();

    // Show the alert dialog
    mAlertDialog.show();
  }

  /**
   * A handle is valid only when it is non-empty, 2 to 30 characters long, contains no code point
   * matched by either CharacterPredicate instance and none of the listed punctuation. Example:
   * "run.fan_1" passes because '.' and '_' are not in the class, while "run-fan" fails on '-'.
   */
  private boolean checkInstagramSyntax(String instagramUrl) {
    Pattern illegalCharactersRegex = Pattern.compile("[!:\"@#$%&*()+=|<>?{}\\[\\]/~-]");
    Matcher illegalCharactersMatcher = illegalCharactersRegex.matcher(instagramUrl);
    // Rejects forbidden code points and punctuation
    boolean isLegal =
        instagramUrl.codePoints().noneMatch(new CharacterPredicate(3)) &&
            instagramUrl.codePoints().noneMatch(new CharacterPredicate(4)) &&
            !illegalCharactersMatcher.find();
    return !TextUtils.isEmpty(instagramUrl) && instagramUrl.length() >= MIN_INSTAGRAM_PROFILE_LENGTH
        && instagramUrl.length() <= MAX_INSTAGRAM_PROFILE_LENGTH
        && isLegal;
  }

  private boolean checkStravaSyntax(String stravaUrl) {
    // Code points 48 to 57 are ASCII '0' to '9'; allMatch is true for an empty string, so the
    // length test alone rejects "". Example: "12345678901" passes, "1234567890" (ten digits) and
    // "1234567890a" fail.
    boolean isNumeric = stravaUrl.codePoints().allMatch(i -> i >= 48 && i <= 57);
    return stravaUrl.length() == STRAVA_LINK_LENGTH && isNumeric;
  }

  /**
   * A null link is treated as empty so the URI can still be built; the Instagram app is tried
   * first by restricting the intent to its package, and any ACTION_VIEW handler gets the web link
   * otherwise.
   */
  private void checkInstagramUrl(String instagramUrl) {
    if (instagramUrl == null) {
      instagramUrl = "";
    }
    final String userId = instagramUrl;

    // This "_u" path form goes only to the app intent; the fallback is built from the
    // instagram_link_base resource instead.
    Uri location = Uri.parse("https://instagram.com/_u/" + userId);
    Intent mInstagramIntent = new Intent(Intent.ACTION_VIEW, location);
    mInstagramIntent.setPackage("com.instagram.android");

    if (isIntentAvailable(mContext, mInstagramIntent)) {
      startActivity(mInstagramIntent);
    } else {
      startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse(mContext.getString(R.string.instagram_link_base) + userId)));
    }
  }

  private void checkStravaUrl(String stravaLink) {
    // Open the Strava profile in the Strava app if available, otherwise in a browser
    if (stravaLink == null) {
      stravaLink = "";
    }
    // The same base-plus-handle URI is used for the app intent and the fallback, so only the
    // package restriction differs between the two attempts.
    StringBuilder sb = new StringBuilder();
    sb.append(mContext.getString(R.string.strava_link_base));
    sb.append(stravaLink);

    Uri location = Uri.parse(sb.toString());
    Intent mIntent = new Intent(Intent.ACTION_VIEW, location);
    mIntent.setPackage("com.strava.android");

    if (isIntentAvailable(mContext, mIntent)) {
      startActivity(mIntent);
    } else {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString())));
    }
  }

  /**
   * 0 selects Instagram, any other value Strava; with no stored link the add dialog opens (Strava
   * with an empty prefill), otherwise the stored link is opened directly.
   */
  private void createDialogOrTest(int instagramOrStrava) {
    if (instagramOrStrava == 0) {
      if (mUser.getInstagramProfileUrl() == null) {
        createInstagramDialog();
      } else {
        checkInstagramUrl(mUser.getInstagramProfileUrl());
      }
    } else {
      if (mUser.getStravaProfileUrl() == null) {
        createStravaDialog("");
      } else {
        checkStravaUrl(mUser.getStravaProfileUrl());
      }
    }
  }

  private void createInstagramDialog() {
    String editTextTitleInstagram = mContext.getString(R.string.instagram_title);
    String editTextPositiveButtonTitle = mContext.getString(R.string.validate);
    dismissAlertDialog();
    if (mContext != null) {
      // Create an alert builder
      AlertDialog.Builder editTextInstaAlertDialogBuilder = new AlertDialog.Builder(mContext);
      final EditText editText = new EditText(mContext);
      // Up to 56 characters are accepted so a full profile link can be pasted;
      // onInstagramDialogConfirm strips it to the handle before the 30-character rule applies.
      editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INSTAGRAM_LINK_LENGTH)});
      editTextInstaAlertDialogBuilder.setTitle(editTextTitleInstagram);
      editTextInstaAlertDialogBuilder.setMessage(mContext.getString(R.string.instagram_explanation));
      editTextInstaAlertDialogBuilder.setView(editText);
      // The integer handed over with the EditText is 0 here and 1 in the Strava dialog, which is
      // what tells the two confirm paths apart.
      editTextInstaAlertDialogBuilder.setPositiveButton(editTextPositiveButtonTitle,
          new UserProfileEditDialogListener(this, editText, 0));
      editTextInstaAlertDialogBuilder
          .setNegativeButton(mContext.getString(R.string.cancel).toUpperCase(Locale.ROOT), new UserProfileDialogListener(this, 0));
      // Not cancelable, so back presses and outside touches leave it open; only the two buttons
      // end it.
      editTextInstaAlertDialogBuilder.setCancelable(false);
      // Create alert dialog object via builder
      mAlertDialog = editTextInstaAlertDialogBuilder.create();

      // Show the alert dialog
      mAlertDialog.show();
      // Focus and the SHOW_IMPLICIT request come after show() so the EditText is already in a
      // window when the keyboard is asked for.
      editText.requestFocus();
      InputMethodManager imm = (InputMethodManager) mContext
          .getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  /**
   * flaggedLink pre-fills the field so a rejected entry can be corrected rather than retyped; null
   * leaves the field empty.
   */
  private void createStravaDialog(String flaggedLink) {
    String editTextTitleStrava = mContext.getString(R.string.strava_title);
    String editTextPositiveButtonTitle = mContext.getString(R.string.validate);
    dismissAlertDialog();
    if (mContext != null) {
      // Create an alert builder
      AlertDialog.Builder editTextStravaAlertDialogBuilder = new AlertDialog.Builder(mContext);
      final EditText editText = new EditText(mContext);
      editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_STRAVA_LINK_LENTH)});
      editText.setContentDescription(mContext.getString(R.string.strava_share_link_here));
      if (flaggedLink != null) {
        editText.setText(flaggedLink);
      }
      editTextStravaAlertDialogBuilder.setTitle(editTextTitleStrava);
      // The explanation is formatted with the base link so the message shows the prefix the user
      // is expected to paste.
      editTextStravaAlertDialogBuilder
          .setMessage(mContext.getString(R.string.strava_explanation, getString(R.string.strava_link_base)));
      editTextStravaAlertDialogBuilder.setView(editText);
      editTextStravaAlertDialogBuilder.setPositiveButton(editTextPositiveButtonTitle,
          new UserProfileEditDialogListener(this, editText, 1));
      editTextStravaAlertDialogBuilder
          .setNegativeButton(mContext.getString(R.string.cancel).toUpperCase(Locale.ROOT), new UserProfileDialogListener(this, 4));
      editTextStravaAlertDialogBuilder.setCancelable(false);

      // Create alert dialog object via builder
      mAlertDialog = editTextStravaAlertDialogBuilder.create();

      // Show the alert dialog
      mAlertDialog.show();

      editText.requestFocus();
      InputMethodManager imm = (InputMethodManager) mContext
          .getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  private void dismissAlertDialog() {
    if (mAlertDialog != null) {
      mAlertDialog.dismiss();
    }
  }

  private void hideProgressBar() {
    if (mBinding != null) {
      mBinding.progressbar.setVisibility(View.GONE);
    }
  }

  /**
   * MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which is what
   * startActivity needs; an empty list returns false and the callers fall back to a browser
   * intent.
   */
  private boolean isIntentAvailable(Context context, Intent intent) {
    final PackageManager mPackageManager = context.getPackageManager();
    List<ResolveInfo> mInfo = mPackageManager.queryIntentActivities(intent,
        PackageManager.MATCH_DEFAULT_ONLY);
    return mInfo.size() > 0;
  }

  void onInstagramDialogRetry(DialogInterface dialog, int which) {
    createInstagramDialog();
  }

  void onInstagramDialogConfirm(EditText editText, DialogInterface dialog, int which) {
    // Example: trimmed "<base>name/?x=1" loses the base and alternate prefixes to "name/?x=1",
    // loses slashes to "name?x=1" and is cut at '?' to "name", giving the link "<base>name"; a
    // bare handle comes through unchanged.
    String enteredText = editText.getText().toString().trim();
    String baseLink = mContext.getString(R.string.instagram_link_base);
    String altLink = mContext.getString(R.string.instagram_link_base_alt);
    String instagramHandleOriginal = enteredText
        .replaceAll(baseLink, "")
        .replaceAll(altLink, "")
        .replaceAll("/", "");
    String instagramHandle =
        instagramHandleOriginal.contains("?") ? instagramHandleOriginal.substring(0, instagramHandleOriginal.indexOf("?"))
            : instagramHandleOriginal;
    String instagramLink = baseLink + instagramHandle;
    InputMethodManager imm = (InputMethodManager) mContext
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    // The keyboard is hidden before either the network check with its spinner or the error alert
    // appears.
    imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    if (checkInstagramSyntax(instagramHandle)) {
      // The rebuilt link is the URL to fetch and the handle is the text the response is expected
      // to contain.
      testSocialUrl(instagramLink, instagramHandle, true);
    } else {
      alert(mContext.getString(R.string.instagram_error_message),
          new UserProfileDialogListener(this, 3));
    }
  }

  void onInstagramDialogCancel(DialogInterface dialog, int which) {
    mFirebaseAnalytics.logEvent(
        "INSTAGRAM_CANCEL_CREATE_PROFILE", null);
  }

  void onStravaDialogRetryWithLink(String flaggedLink, DialogInterface dialog,
      int which) {
    createStravaDialog(flaggedLink);
  }

  /**
   * Unlike the Instagram path, no query string is cut off, so any "?..." left after removing the
   * base and slashes fails the digit check. Example: "<base>12345678901/" becomes "12345678901".
   */
  void onStravaDialogConfirm(EditText editText, DialogInterface dialog,
      int which) {
    String baseLink = mContext.getString(R.string.strava_link_base);
    String enteredText = editText.getText().toString().trim();
    String stravaHandle = enteredText
        .replaceAll(baseLink, "")
        .replaceAll("/", "");
    StringBuilder sb = new StringBuilder();
    sb.append(baseLink);
    sb.append(stravaHandle);

    InputMethodManager mgr = (InputMethodManager) mContext
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    mgr.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    if (checkStravaSyntax(stravaHandle)) {
      testSocialUrl(sb.toString(), stravaHandle, false);
    } else {
      // The rejected handle goes to the alert's listener with code 2, so a retry can reopen the
      // dialog pre-filled with it.
      alert(mContext.getString(R.string.strava_explanation, mContext.getString(R.string.strava_link_base)),
          new UserProfileNamedDialogListener(this, stravaHandle, 2));
    }
  }

  void onStravaDialogCancel(DialogInterface dialog, int which) {
    mFirebaseAnalytics
        .logEvent("INSTAGRAM_CANCEL_CREATE_PROFILE", null);
  }

  /**
   * Copies the picker's country name code into User and asks the host to persist it; registered
   * only on the user's own profile.
   */
  private void onCountryChanged() {
    mUser.setCountryCode(mBinding.countryCodePicker.getSelectedCountryNameCode());
    mListener.updateFirebase();
  }

  void onStravaDialogRetry(String flaggedLink, DialogInterface dialog, int which) {
    createStravaDialog(flaggedLink);
  }

  /**
   * Acts only on RESULT_OK with data; saveUserPhoto writes to the user photo file, and on success
   * the host is asked to upload it and the image view is reloaded, while cancelling does nothing.
   */
  void onUserPhotoResult(ActivityResult activityResult) {
    int resultCode = activityResult.getResultCode();
    Intent data = activityResult.getData();
    if (resultCode == Activity.RESULT_OK) {
      if (data != null) {
        if (mUser.saveUserPhoto(data,
            MainActivity.getUserPhotoFile(mContext.getApplicationContext()), mContext)) {
          // Save to firebase
          mFirebaseAnalytics.logEvent(
              "REQUEST_CLOUD_PHOTO_USER_PROFILE", null);
          mListener.updateCloudImage();
          updateProfilePhoto();
        } else {
          mFirebaseAnalytics.logEvent(
              "ERROR_CLOUD_PHOTO_UP_FAILED", null);
        }
      }
    }
  }

  /**
   * The Unit return type lets this method stand where a Kotlin function result is expected; it
   * returns null after starting the launcher registered in onCreateView.
   */
  Unit launchUserPhotoPicker(Intent data) {
    mUserPhotoActivityResultLauncher.launch(data);
    return null;
  }

  /**
   * Only on the own profile, and only when photo personalisation is enabled or a photo file
   * already exists; the picker crops to a square, uses the gallery only and limits the result to
   * 1024 by 1024.
   */
  void onProfilePhotoClick(View parent) {
    if (mMyProfile) {
      if (mUser.isPersonalisePhotos() || MainActivity
          .getUserPhotoFile(mContext.getApplicationContext())
          .exists()) {
        FragmentActivity activity = requireActivity();
        ImagePicker.with(activity)
            .crop(1.0F, 1.0F)
            .galleryOnly()
            .maxResultSize(1024, 1024)
            .createIntent(new IntentResultCallback(this, 1));
      }
    }
  }

  /**
   * Opens the link passed in the arguments, used for another user's profile; a null link does
   * nothing.
   */
  void onInstagramUrlClick(View parent) {
    if (mInstagramUrl != null) {
      checkInstagramUrl(mInstagramUrl);
    }
  }

  void onStravaUrlClick(View parent) {
    if (mStravaUrl != null) {
      checkStravaUrl(mStravaUrl);
    }
  }

  /**
   * Both Strava entry points share one path, as do both Instagram entry points below.
   */
  void onStravaButtonClick(View parent) {
    createDialogOrTest(1);
  }

  void onStravaDialogClick(View parent) {
    createDialogOrTest(1);
  }

  void onInstagramButtonClick(View parent) {
    createDialogOrTest(0);
  }

  void onInstagramLinkClick(View parent) {
    createDialogOrTest(0);
  }

  void onCloseClick(View v) {
    mListener.closeUserProfileFragment();
  }

  void onRemoveInstagramClick(View v) {
    // Null is what updateLinks shows as the add prompt with the remove button hidden; the host is
    // then told to persist the removal.
    mUser.setInstagramProfileUrl(null);
    updateLinks();
    mListener.updateLinks();
  }

  void onRemoveStravaClick(View v) {
    mUser.setStravaProfileUrl(null);
    updateLinks();
    mListener.updateLinks();
  }

  void onInstagramRetryClick(DialogInterface dialogInterface, int i) {
    createInstagramDialog();
  }

  void onStravaRetryClick(String s, DialogInterface dialogInterface, int i) {
    createStravaDialog(s);
  }

  void onSocialUrlResult(boolean instagram, String result, String username,
      String instagramProfileOrStravaLink) {
    // && binds tighter than ||, so success means the Instagram result contains the username, or
    // the result contains the Strava athletes URL. On success the link is stored, confirmed, shown
    // and reported; on failure an error alert offers a retry, the Strava one carrying the link.
    if (instagram && result.contains(username) || result.contains(
        "https://www.strava.com/athletes")) {
      if (instagram) {
        mUser.setInstagramProfileUrl(instagramProfileOrStravaLink);
      } else {
        mUser.setStravaProfileUrl(instagramProfileOrStravaLink);
      }

      alert(mContext.getString(R.string.profile_success), null);

      updateLinks();
      mListener.updateLinks();
      mFirebaseAnalytics.logEvent(
          instagram ? "INSTAGRAM_PROFILE_ADDED_SUCCESS"
              : "STRAVA_LINK_ADDED_SUCCESS", null);
    } else {
      mFirebaseAnalytics.logEvent(
          instagram ? "INSTAGRAM_SOCIAL_ERROR"
              : "STRAVA_SOCIAL_ERROR", null);
      if (instagram) {
        alert(mContext.getString(R.string.profile_url_error_message, "Instagram"),
            new UserProfileDialogListener(this, 1));
      } else {
        alert(mContext.getString(R.string.profile_url_error_message, "Strava"),
            new UserProfileNamedDialogListener(this, instagramProfileOrStravaLink, 0));
      }
    }
    // Runs on both outcomes so the spinner started by testSocialUrl never stays visible.
    hideProgressBar();
  }

  void onInstagramRetryAfterError(DialogInterface dialog, int which) {
    createInstagramDialog();
  }

  /**
   * Reached through the main-thread Handler when fetchSocialProfile throws, so the alert is shown
   * on the UI thread.
   */
  private void onSocialUrlException(boolean instagram, String instagramProfileOrStravaLink) {
    // Did not succeed, show error message with retry possibility
    mFirebaseAnalytics.logEvent(
        instagram ? "INSTAGRAM_SOCIAL_EXCEPTION"
            : "STRAVA_SOCIAL_EXCEPTION", null);
    if (instagram) {
      alert(mContext.getString(R.string.profile_url_error_message, "Instagram"),
          new UserProfileDialogListener(this, 2));
    } else {
      alert(mContext.getString(R.string.profile_url_error_message, "Strava"),
          new UserProfileNamedDialogListener(this, instagramProfileOrStravaLink, 1));
    }
    hideProgressBar();
  }

  /**
   * Runs off the main thread and reads only the first line of the response body. An empty body
   * makes nextLine throw NoSuchElementException, which is caught together with URL and network
   * errors and routed to onSocialUrlException; both outcomes are posted to the handler so views
   * are only touched on the main looper.
   */
  void fetchSocialProfile(String windowUrl, Handler handler, boolean instagram,
      String urlOrStravaLink) {
    try {
      URL url = new URL(windowUrl);
      URLConnection conn = url.openConnection();
      InputStream in = new BufferedInputStream(conn.getInputStream());
      String result;
      // try-with-resources closes the Scanner, which also closes the wrapped stream.
      try (Scanner sc = new Scanner(in)) {
        result = sc.nextLine();
      }
      handler.post(
          new UserProfileRunnable(this, instagram, result, windowUrl, urlOrStravaLink));
    } catch (Exception e) {
      handler.post(() -> onSocialUrlException(instagram, urlOrStravaLink));
    }
  }

  private void showProgressBar() {
    if (mBinding != null) {
      mBinding.progressbar.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Logs the check and shows the spinner, then hands the fetch to a new single-thread executor so
   * no network work happens on the main thread.
   */
  private void testSocialUrl(String windowUrl, String urlInstagramOrNameStrava,
      boolean instagram) {
    // Check if link actually belongs to instagram or strava
    mFirebaseAnalytics.logEvent(
        instagram ? "INSTAGRAM_CHECK_PROFILE_EXISTS"
            : "STRAVA_CHECK_LINK_EXISTS", null);
    showProgressBar();
    Executor executor = Executors.newSingleThreadExecutor();
    // Bound to the main looper so everything the background runnable posts back runs on the UI
    // thread.
    Handler handler = new Handler(Looper.getMainLooper());
    executor.execute(new UserProfileRunnable(this, windowUrl, handler, instagram,
        urlInstagramOrNameStrava));
  }

  private void updateLinks() {
    // Guarded because it can run from async results after onDestroyView has cleared mBinding; each
    // link shows its stored value or an upper-cased add prompt, and remove buttons appear only on
    // the own profile with a link set.
    if (mBinding != null) {
      boolean validInstagramUrl = mUser.getInstagramProfileUrl() != null;
      mBinding.instagramUrl.setText(validInstagramUrl ? mUser.getInstagramProfileUrl()
          : mContext.getString(R.string.add_profile).toUpperCase());
      mBinding.removeInstagramLink
          .setVisibility(validInstagramUrl && mMyProfile ? View.VISIBLE : View.GONE);
      boolean validStravaUrl = mUser.getStravaProfileUrl() != null;
      mBinding.stravaUrl.setText(validStravaUrl ? mUser.getStravaProfileUrl()
          : mContext.getString(R.string.add_link).toUpperCase());
      mBinding.removeStravaLink.setVisibility(validStravaUrl && mMyProfile ? View.VISIBLE : View.GONE);
    }
  }

  private void updateProfilePhoto() {

    // Used as the Glide placeholder while a remote image loads.
    CircularProgressDrawable spinner = new CircularProgressDrawable(mContext);
    spinner.setStrokeWidth(8.0F);
    spinner.setCenterRadius(40.0F);
    spinner.start();
    if (mMyProfile) {
      File UserPhotoFile = MainActivity.getUserPhotoFile(mContext.getApplicationContext());
      if (UserPhotoFile.exists()) {
        Uri myPhotoPath = Uri.fromFile(UserPhotoFile);
        Glide.with(this)
            .load(myPhotoPath)
            .error(R.drawable.ic_icon_plus_80dp)
            .signature(new ObjectKey(UserPhotoFile.lastModified()))
            .into(mBinding.profileImage);
        mBinding.userName.setText(mUsernameStr);
        mBinding.userName.setVisibility(View.VISIBLE);
      } else if (mFirebaseUser != null && mProfileImageUrl != null) {
        Glide.with(this)
            .load(Uri.parse(mProfileImageUrl))
            .error(R.drawable.ic_action_account_circle_40)
            .placeholder(spinner)
            .centerCrop()
            .listener(new RequestListener<Drawable>() {
              // Returning false lets Glide apply the error drawable itself.
              @Override
              public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                  boolean isFirstResource) {
                return false;
              }

              @Override
              public boolean onResourceReady(Drawable resource, Object model,
                  Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The name is revealed only when the image loads (onCreateView sets it INVISIBLE),
                // so photo and name appear together; after a failed load the name stays hidden.
                mBinding.userName.setText(mUsernameStr);
                mBinding.userName.setVisibility(View.VISIBLE);
                return false;
              }
            }).into(mBinding.profileImage);
      } else {
        mBinding.userName.setText(mUsernameStr);
        mBinding.userName.setVisibility(View.VISIBLE);
        Drawable drawable = ContextCompat
            .getDrawable(mContext, R.drawable.ic_action_account_circle_40);
        Glide.with(this).load(drawable)
            .error(R.drawable.ic_icon_plus_80dp).circleCrop()
            .into(mBinding.profileImage);

      }
    } else {
      if (mProfileImageUrl != null) {
        // Example: "...photo=s512-c" becomes "...photo=s256-c"; anything after the marker is
        // dropped and the field itself is overwritten.
        if (mProfileImageUrl.contains("=s512-c")) {
          mProfileImageUrl =
              mProfileImageUrl.substring(0, mProfileImageUrl.indexOf("=s512-c")) + "=s256-c";
        }
        Glide.with(this)
            .load(Uri.parse(mProfileImageUrl))
            .error(R.drawable.ic_action_account_circle_40)
            .placeholder(spinner)
            .listener(new RequestListener<Drawable>() {
              @Override
              public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                  boolean isFirstResource) {
                return false;
              }

              @Override
              public boolean onResourceReady(Drawable resource, Object model,
                  Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                mBinding.userName.setText(mUsernameStr);
                mBinding.userName.setVisibility(View.VISIBLE);
                return false;
              }
            }).into(mBinding.profileImage);
      } else {
        // With no URL, a letter drawable from CompetitionFragment is loaded and the first
        // character is overlaid; mUsernameStr must be non-empty here because charAt(0) throws on
        // "".
        Glide.with(this)
            .load(CompetitionFragment.alphabetDrawable(requireActivity(), mUsernameStr))
            .error(R.drawable.ic_action_account_circle_40)
            .placeholder(spinner)
            .listener(new RequestListener<Drawable>() {
              @Override
              public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                  boolean isFirstResource) {
                return false;
              }

              @Override
              public boolean onResourceReady(Drawable resource, Object model,
                  Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                mBinding.userName.setText(mUsernameStr);
                mBinding.userName.setVisibility(View.VISIBLE);
                return false;
              }
            })
            .into(mBinding.profileImage);
        mBinding.profileLetter.setVisibility(View.VISIBLE);
        String letterStr = String.valueOf(mUsernameStr.charAt(0));
        mBinding.profileLetter.setText(letterStr);
      }
    }
  }

  @Override
  public void onAttach(Context context) {
    // A host that does not implement the listener fails at attach time rather than with a null
    // mListener later in a handler.
    super.onAttach(context);
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new RuntimeException(
          context + " must implement OnFragmentInteractionListener");
    }
  }

  @SuppressWarnings("NullableProblems")
  @Override
  public void onClick(View view) {
    // Only the three age views react; they receive this listener only on the own profile.
    int id = view.getId();
    if (id == R.id.profile_age || id == R.id.profile_age_title || id == R.id.profile_age_cake) {
      if (getActivity() != null) {
        // The picker opens on the stored date; a month of -1 is replaced by 0 because the picker
        // needs a real month.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
            (datePicker, year, month, day) -> {
              mDay = day;
              mMonth = month;
              mYear = year;
              // The picked date is written to User first so getAgeYears below and the host's
              // updateFirebase both see it.
              mUser.setYearOfBirth(year);
              mUser.setMonthOfBirth(mMonth);
              mUser.setDayOfBirth(mDay);

              if (mMonth != -1) {
                mBinding.profileAgeTitle.setVisibility(View.VISIBLE);
                // getMonths() is zero-based like the picker's month, so month 2 gives the third
                // month's name, "March" in English.
                mBinding.profileAgeTitle.setText(String.format(Locale.getDefault(),
                    "%d %s %d", mDay,
                    new DateFormatSymbols(Locale.getDefault()).getMonths()[mMonth],
                    mYear));
                mBinding.profileAge.setText(
                    String.format(Locale.getDefault(), "%s: %d", getString(R.string.age),
                        mUser.getAgeYears()));
                //track analytics
                mFirebaseAnalytics.logEvent(
                    "USER_PROFILE_AGE_" + "ultimate".toUpperCase()
                        + "_" + mUser.getAgeYears(), null);
              }

              mListener.updateFirebase();
            }, mYear, mMonth == -1 ? 0 : mMonth, mDay);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        // 365 * 100 + 100 / 4 = 36525 days, about 100 years including leap days, is the earliest
        // selectable birth date.
        datePicker.setMinDate(
            System.currentTimeMillis() - TimeUnit.DAYS.toMillis(365 * 100 + 100 / 4));
        // The latest date is the minimum app age ago; if getMinAppAge returned 13 this is 365 * 13
        // + (13 + 3) / 4 = 4745 + 4 = 4749 days, the +3 rounding the leap-day count up.
        datePicker.setMaxDate(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(
            365L * mUser.getMinAppAge() + (mUser.getMinAppAge() + 3) / 4));
        datePickerDialog.show();
      }
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Missing arguments leave every field at its default: null strings, 0 for the longs and
    // counts, false for mMyProfile.
    if (getArguments() != null) {
      mUsernameStr = getArguments().getString(ARG_USERNAME);
      mProfileImageUrl = getArguments().getString(ARG_PROFILE_URL);
      mInstagramUrl = getArguments().getString(ARG_INSTAGRAM_URL);
      mStravaUrl = getArguments().getString(ARG_STRAVA_URL);
      mMyProfile = getArguments().getBoolean(ARG_IS_MY_PROFILE);
      mCountryCode = getArguments().getString(ARG_COUNTRY);
      mStartDateMsec = getArguments().getLong(ARG_START_DATE);
      mAge = getArguments().getLong(ARG_AGE);
      mTotalActivities = getArguments().getInt(ARG_ACTIVITIES);
    }

    // The host activity serves as the context for strings, dialogs and system services throughout;
    // it is the value captured here.
    mContext = getActivity();

    // Obtain the FirebaseAnalytics instance.
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
    // Obtain the FirebaseAuth instance.
    mFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();

    // User comes from the application context, so changes made here are seen by the host when it
    // persists them.
    mUser = User.get(mContext.getApplicationContext());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    mBinding = FragmentUserProfileBinding.inflate(inflater, container, false);
    if (mCountryCode != null) {
      // Setting the default and then resetting to it makes the picker display this country rather
      // than its own default.
      mBinding.countryCodePicker.setDefaultCountryUsingNameCode(mCountryCode);
      mBinding.countryCodePicker.resetToDefaultCountry();
    }

    // Start date
    if (mStartDateMsec != 0) {
      // The start date is formatted with User's date format string in the default locale.
      Calendar startDay = new GregorianCalendar();
      startDay.setTimeInMillis(mStartDateMsec);
      SimpleDateFormat sdf = new SimpleDateFormat(mUser.getDateFormatStr(),
          Locale.getDefault());
      String startDateStr = sdf.format(startDay.getTime());
      mBinding.profileStartDate.setText(startDateStr);
    } else {
      mBinding.userProfileLinearLayout.setVisibility(View.GONE);
    }
    // Age
    if (mMyProfile) {
      mBinding.profileAgeCake.setOnClickListener(this);
      mBinding.profileAge.setOnClickListener(this);
      mBinding.profileAgeTitle.setOnClickListener(this);
      mDay = mUser.getDayOfBirth();
      mMonth = mUser.getMonthOfBirth();
      mYear = mUser.getYearOfBirth();

      // A month of -1 means no birth date: a prompt with a cake emoji is shown and the date title
      // is hidden.
      if (mMonth == -1) {
        mBinding.profileAge.setText(
            String.format(Locale.getDefault(), "%s \uD83C\uDF82",
                getString(R.string.enter_age)));
        mBinding.profileAgeTitle.setVisibility(View.GONE);
      } else {
        mBinding.profileAge.setText(
            String.format(Locale.getDefault(), "%s: %d", getString(R.string.age),
                mAge));
        mBinding.profileAgeTitle.setText(String.format(
            String.format(Locale.getDefault(), "%d %s %d", mDay,
                new DateFormatSymbols(Locale.getDefault()).getMonths()[mMonth],
                mYear)));
      }
    } else {
      // For another user the age comes from the arguments and the birth date itself is never
      // shown.
      if (mAge == -1) {
        mBinding.profileAgeLinearLayout.setVisibility(View.GONE);
      } else {
        mBinding.profileAgeTitle.setVisibility(View.GONE);
        mBinding.profileAge.setText(
            String.format(Locale.getDefault(), "%s: %d", getString(R.string.age),
                mAge));
      }
    }
    // Activities
    if (mMyProfile) {
      // On the own profile the country is editable and the activity count is summed live from
      // getAllTimeActiveDays of each active exercise instead of using the argument.
      mBinding.countryCodePicker
          .setOnCountryChangeListener(this::onCountryChanged);
      int totalActivities = 0;
      ExerciseHandler eh = ExerciseHandler.get(mContext.getApplicationContext());
      for (Exercise e : eh.getActiveExercises()) {
        totalActivities += e.getAllTimeActiveDays();
      }
      mBinding.profileActivities.setText(String.valueOf(totalActivities));
    } else {
      // For others the picker is read-only and hidden when no country was passed.
      mBinding.countryCodePicker
          .showArrow(false);
      mBinding.countryCodePicker.setCcpClickable(false);
      mBinding.countryCodePicker
          .setVisibility(mCountryCode != null ? View.VISIBLE : View.GONE);
      mBinding.profileActivities.setText(String.valueOf(-mTotalActivities));
      if (mTotalActivities == 0) {
        mBinding.userProfileLinearLayout.setVisibility(View.GONE);
      }
    }

    // INVISIBLE keeps the name's layout space until a Glide listener or a local-photo branch
    // reveals it.
    mBinding.userName.setVisibility(
        View.INVISIBLE);
    mBinding.userPhotoHint.setVisibility(mMyProfile ? View.VISIBLE : View.GONE);
    // Set images for social
    mBinding.instagramButton.setImageResource(
        mInstagramUrl == null ? R.drawable.ic_instagram_gs48 : R.drawable.ic_instagram_132);
    // Each listener gets this fragment and a distinct code from 0 to 9.
    mBinding.instagramButton.setOnClickListener(new UserProfileClickListener(this, 1));
    mBinding.instagramButton2.setImageResource(
        mInstagramUrl == null ? R.drawable.ic_instagram_gs48 : R.drawable.ic_instagram_132);
    mBinding.instagramButton2.setOnClickListener(new UserProfileClickListener(this, 2));
    mBinding.stravaButton2.setImageResource(
        mStravaUrl == null ? R.drawable.ic_strava_gs48 : R.drawable.ic_strava_132);
    mBinding.stravaButton2.setOnClickListener(new UserProfileClickListener(this, 3));

    mBinding.stravaButton.setVisibility(mMyProfile ? View.VISIBLE : View.GONE);
    mBinding.instagramButton.setVisibility(mMyProfile ? View.VISIBLE : View.GONE);
    mBinding.otherUserLinearLayout.setVisibility(mMyProfile ? View.GONE : View.VISIBLE);

    // Set launcher listeners
    mBinding.stravaButton.setOnClickListener(new UserProfileClickListener(this, 4));
    mBinding.stravaButton.setVisibility(mMyProfile ? View.VISIBLE : View.GONE);
    mBinding.stravaUrl.setOnClickListener(new UserProfileClickListener(this, 5));
    mBinding.stravaUrl.setVisibility(mMyProfile ? View.VISIBLE : View.GONE);
    mBinding.instagramUrl.setOnClickListener(new UserProfileClickListener(this, 6));
    mBinding.instagramUrl.setVisibility(mMyProfile ? View.VISIBLE : View.GONE);
    mBinding.closeButton.setOnClickListener(new UserProfileClickListener(this, 7));
    mBinding.removeInstagramLink.setOnClickListener(new UserProfileClickListener(this, 8));
    mBinding.removeStravaLink.setOnClickListener(new UserProfileClickListener(this, 9));

    // Registered during view creation, before the fragment is started, as the Activity Result API
    // requires; launchUserPhotoPicker launches it and UserProfileCallback receives the picker's
    // result.
    mUserPhotoActivityResultLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        new UserProfileCallback(this));
    mBinding.profileImage.setOnClickListener(new UserProfileClickListener(this, 0));

    // Both calls need mBinding, which is set at the top of this method.
    updateProfilePhoto();

    updateLinks();

    return mBinding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared so that late async results do not touch destroyed views; showProgressBar,
    // hideProgressBar and updateLinks check for null.
    mBinding = null;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared so the fragment holds no reference to the host after detaching.
    mListener = null;
  }

  /**
   * This interface must be implemented by activities that contain this fragment to allow an
   * interaction in this fragment to be communicated to the activity and potentially other fragments
   * contained in that activity.
   */
  public interface OnFragmentInteractionListener {

    /**
     * Called after the birth date or the country changes, so the host persists User.
     */
    void updateFirebase();

    /**
     * Called after a link is added or removed.
     */
    void updateLinks();

    /**
     * Called after a new profile photo has been saved locally.
     */
    void updateCloudImage();

    /**
     * Called from the close button handler.
     */
    void closeUserProfileFragment();
  }

}
