/*
 * Runs the sign-in screen, which uses Google sign-in and then Firebase Authentication, and lets
 * the user claim a public username and a cropped profile photo. Google's account picker returns
 * through a result launcher to handleGoogleSignInResult, whose ID token is exchanged for a
 * Firebase credential. The auth-state listener, registered in onStart and removed in onStop, then
 * calls updateUI and, on first login, readExistingUserDetails. Usernames are claimed by writing
 * the uid under usernames/<lower-case name> in the Realtime Database, and the old key is removed
 * on rename. Shared state lives in mUser, mFirebaseUser, mFirebaseDatabaseRef and the single
 * tracked mAlertDialog.
 */
package com.galreria.ultimatechallenge;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.widget.ImageViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.android.material.snackbar.Snackbar;
import com.galreria.ultimatechallenge.databinding.ActivitySignInBinding;

import java.io.File;
import java.util.Locale;

import timber.log.Timber;

/**
 * The four buttons are routed through onClick by view id, while the photo and username views use
 * their own method references.
 */
public class SignInActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Checked in checkUserNameSyntax after spaces are removed, and shown in the syntax error
     * message.
     */
    private static final int MIN_USERNAME_LENGTH = 2;
    /**
     * Enforced as a typing limit by the dialog's LengthFilter and as a cut-off on the suggested
     * name in getPreloadString.
     */
    public static final int MAX_USERNAME_LENGTH = 16;
    private GoogleSignInClient mGoogleSignInClient;
    private ActivitySignInBinding mBinding;
    /**
     * Holds at most one dialog: alert and createUsernameDialog dismiss the previous one before
     * replacing it, and onStop and finishAndExit dismiss it.
     */
    AlertDialog mAlertDialog;
    /**
     * Returned to the caller as the "cloudImageUpdate" extra; it becomes true only after a picked
     * photo is saved.
     */
    private boolean mCloudImageUpdated;
    private User mUser;

    /**
     * Assigned only in onAuthStateChanged and cleared in signOut, so while it is non-null,
     * mFirebaseDatabaseRef has been set as well.
     */
    private FirebaseUser mFirebaseUser;
    private FirebaseAuth mFirebaseAuth;
    private FirebaseAnalytics mFirebaseAnalytics;
    private DatabaseReference mFirebaseDatabaseRef;
    private FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Both launchers are registered in onCreate, because the Activity Result API requires
     * registration before the activity is started.
     */
    private ActivityResultLauncher<Intent> mSignInActivityResultLauncher;
    private ActivityResultLauncher<Intent> mUserPhotoActivityResultLauncher;

    @Override
    public void attachBaseContext(Context newBase) {
        // Works on a copy so the base configuration is left untouched, and clamps the font scale
        // to the range 0.92 to 1.35; for example 1.5 becomes 1.35, 0.85 becomes 0.92, and 1.0
        // applies no override.
        Configuration override = new Configuration(newBase.getResources().getConfiguration());
        if (override.fontScale > 1.35f) {
            override.fontScale = 1.35f;
            applyOverrideConfiguration(override);
        }
        else if (override.fontScale < 0.92f) {
            override.fontScale = 0.92f;
            applyOverrideConfiguration(override);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivitySignInBinding.inflate(getLayoutInflater());
        View view = mBinding.getRoot();
        setContentView(view);

        // The progress bar only shows while a Firebase call is pending; the photo-updated flag
        // starts false on each creation.
        hideProgressBar();
        mCloudImageUpdated = false;

        // mUser carries the logged-in flag, username, email and photo data that every later step
        // reads and updates.
        mUser = User.get(getApplicationContext());

        mBinding.userName.setOnClickListener(this::onUserNameClick);

        mBinding.privacyPolicy.setText(R.string.privacy_policy);
        mBinding.privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        // Without a usable network, every control is disabled and the indefinite snackbar's OK
        // action closes the screen.
        if (!isNetworkAvailableAndConnected()) {
            Snackbar snackbar = Snackbar.make(mBinding.signInLayout, R.string.no_network_connection, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.ok, v -> onNoNetworkDismiss(snackbar, v));
            snackbar.show();
            mBinding.userName.setEnabled(false);
            mBinding.userName.setClickable(false);
            mBinding.signInButton.setEnabled(false);
            mBinding.signOutButton.setEnabled(false);
            mBinding.authenticationDoneButton.setEnabled(false);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        hideNavigationBar();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Assign click listeners
        mBinding.signInButton.setOnClickListener(this);
        mBinding.signOutButton.setOnClickListener(this);
        mBinding.authenticationDoneButton.setOnClickListener(this);
        mBinding.cancelButton.setOnClickListener(this);

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // Initialize Firebase Auth
        mFirebaseAuth = FirebaseAuth.getInstance();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Listen for changes to authentication state.
        mAuthListener = firebaseAuth -> onAuthStateChanged(firebaseAuth);

        // Handle sign-in result
        mSignInActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                activityResult -> handleGoogleSignInResult(activityResult));

        // Handle cloud user photo upload / crop result
        mUserPhotoActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                activityResult -> handleCloudPhotoResult(activityResult));

        mBinding.userPhoto.setOnClickListener(this::onUserPhotoClick);

        // Opens the Google account picker straight away when not logged in; otherwise the auth
        // listener attached in onStart fills in the UI.
        if (!mUser.isLoggedIn()) {
            signIn();
        }

        // Link the system's "back" button to normal actions
        getOnBackPressedDispatcher().addCallback(
                new OnBackPressedCallback(true) {
                    // Goes through finishAndExit so the result extra is set for Back as well.
                    @Override
                    public void handleOnBackPressed() {
                        // Back is pressed ... finishing the activity
                        finishAndExit();
                    }
                }
        );
    }

    /**
     * Returns false when there is no active network or no capabilities, and true only for Wi-Fi,
     * cellular, Ethernet or Bluetooth transports.
     */
    private boolean isNetworkAvailableAndConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));
    }

    /**
     * Firebase calls this when the listener is registered in onStart and on each later sign-in or
     * sign-out, and the database root reference is refreshed each time.
     */
    private void onAuthStateChanged(FirebaseAuth firebaseAuth) {
        mFirebaseUser = firebaseAuth.getCurrentUser();
        mFirebaseDatabaseRef = FirebaseDatabase.getInstance().getReference();
        if (mFirebaseUser != null) {
            mUser.setFirebaseUid(mFirebaseUser.getUid());

            updateUI(true, false);

            // The first signed-in callback starts the asynchronous profile read and marks the user
            // logged in right away, so later callbacks only refresh the displayed username.
            if (!mUser.isLoggedIn()) {
                readExistingUserDetails();
                // Show username creation or change dialog
                mUser.setLoggedIn(true);
            } else {
                mBinding.userName.setText(mUser.getUsernameOrDefault());
            }
        } else {
            // A null user covers both a never-signed-in state and the result of
            // mFirebaseAuth.signOut() in signOut.
            mUser.setLoggedIn(false);
            updateUI(false, false);
        }
    }

    /**
     * The picker opens only for a logged-in user who has photo personalisation on or already has a
     * saved photo file. It uses the gallery with a square crop capped at 1024x1024, and its result
     * goes to handleCloudPhotoResult.
     */
    void onUserPhotoClick(View view) {
        if (mUser.isLoggedIn() && (mUser.isPersonalisePhotos() ||
                MainActivity.getUserPhotoFile(getApplicationContext()).exists())) {

            ImagePicker.with(SignInActivity.this)
                    .crop(1.0f, 1.0f)
                    .galleryOnly()
                    .maxResultSize(1024, 1024)
                    .createIntent(intent -> {
                mUserPhotoActivityResultLauncher.launch(intent);
                return null;
            });
        }
    }

    /**
     * Rename dialog prefilled with the shown name; signOutIfAbandoned is false, so Cancel just
     * closes it.
     */
    void onUserNameClick(View view) {
        String currentUsername = mBinding.userName.getText().toString();
        createUsernameDialog(currentUsername, getString(R.string.username),
                             getString(R.string.ok), false);
    }

    /**
     * Finishes without calling setResult, so unlike finishAndExit the caller receives
     * RESULT_CANCELED and no extra.
     */
    private void onNoNetworkDismiss(Snackbar snackbar, View v) {
        snackbar.dismiss();
        finish();
    }

    /**
     * Ignores a cancelled pick or missing data. On a successful save, updateUI reloads the photo
     * file with its modification time as the Glide cache signature, so the new image is shown
     * rather than a cached one.
     */
    void handleCloudPhotoResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent imageReturnedIntent = result.getData();

            if (imageReturnedIntent != null) {
                if (mUser.saveUserPhoto(imageReturnedIntent, MainActivity.getUserPhotoFile(getApplicationContext()), this)) {
                    mFirebaseAnalytics.logEvent("REQUEST_CLOUD_PHOTO_SIGN_IN", null);
                    mCloudImageUpdated = true;
                    updateUI(true, false);
                } else {
                    mFirebaseAnalytics.logEvent("ERROR_CLOUD_PHOTO_SI_FAILED", null);
                }
            }
        }
    }

    /**
     * A null Intent is logged and shown as an authentication error. Otherwise getResult throws
     * ApiException on failure, and its status code is appended to the event name, so code 10 gives
     * "SIGN_IN_ERROR_ULTIMATE_HANDLE_RESULT_10".
     */
    void handleGoogleSignInResult(ActivityResult activityResult) {

        Intent data = activityResult.getData();
        if (data != null) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                GoogleSignInAccount account = task.getResult(
                        ApiException
                                .class);

                if (account != null) {
                    Uri photoUri = account.getPhotoUrl();
                    // A missing photo Uri stores null for both photo sizes, and a missing email is
                    // stored as an empty string so the email view never shows null.
                    String photoUrl = photoUri == null ? null : photoUri.toString();

                    mUser.setGooglePhotoUrl(photoUrl);
                    mUser.setGooglePhotoUrlHiRes(photoUrl);
                    String emailAddress = account.getEmail() == null ? "" : account.getEmail();
                    mUser.setEmailAddress(emailAddress);

                    // The signed-in layout is shown before Firebase accepts the token; if Firebase
                    // fails, onFirebaseAuthComplete signs out again.
                    updateUI(true, false);

                    // Signed in successfully, show authenticated UI.
                    firebaseAuthWithGoogle(account.getIdToken());

                } else {
                    updateUI(false, /* showError = */ true);
                }

            } catch (
                    ApiException
                            e) {
                String errorLogCode = "SIGN_IN_ERROR_" + "ultimate".toUpperCase() + "_HANDLE_RESULT_" + e.getStatusCode();
                Timber.w(errorLogCode);
                mFirebaseAnalytics.logEvent(errorLogCode, null);
                updateUI(false, /* showError = */ true);
            }
        } else {
            mFirebaseAnalytics.logEvent("SIGN_IN_ERROR_DATA_NULL", null);
            updateUI(false, /* showError = */ true);
        }
    }

    /**
     * The listener is scoped to this activity, and on success Firebase also fires the auth-state
     * listener, which drives the profile read.
     */
    private void firebaseAuthWithGoogle(String idToken) {
        showProgressBar();
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mFirebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> onFirebaseAuthComplete(task));
    }

    /**
     * On failure, signOut(true) shows the authentication snackbar once Google sign-out completes.
     * The progress bar is hidden on both paths.
     */
    private void onFirebaseAuthComplete(Task task) {
        if (!task.isSuccessful()) {
            mFirebaseAnalytics.logEvent("SIGN_IN_FIREBASE_AUTHENTICATION_FAILED", null);
            // Sign out of Google as we couldn't authenticate against Firebase
            signOut(true);
        } else {
            // Just store this - it is only of use at the next sign in
            mUser.setLoggedIn(true);
        }
        hideProgressBar();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Register the listener and notify it of the current state
        mFirebaseAuth.addAuthStateListener(mAuthListener);
    }

    /**
     * Pairs with onStart so the listener never fires while stopped; an open dialog is dismissed
     * here and not restored.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mFirebaseAuth.removeAuthStateListener(mAuthListener);
        }
        hideProgressBar();
        dismissAlertDialog();
    }

    /**
     * Reads users/<uid> once. The loading hint is shown in italic until the callback resets the
     * typeface.
     */
    private void readExistingUserDetails() {
        DatabaseReference userPath = mFirebaseDatabaseRef.child("users").child(mFirebaseUser.getUid());
        DatabaseReference userRef = userPath.getRef();

        mBinding.userName.setHint(R.string.loading_text);
        mBinding.userName.setHintTextColor(Color.WHITE);
        mBinding.userName.setTypeface(null, Typeface.ITALIC);

        // Attach a listener to read the user's details
        showProgressBar();

        // Computed before the read so the create dialog can be prefilled with a suggested name
        // drawn from the Google account.
        final String preload = getPreloadString(SignInActivity.this, mFirebaseUser.getUid());

        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
              @Override
              public void onDataChange(DataSnapshot dataSnapshot) {
                  hideProgressBar();

                  PublicUser publicUser = (PublicUser) dataSnapshot.getValue(PublicUser.class);
                  mBinding.userName.setTypeface(null, Typeface.NORMAL);
                  // A missing node or an empty username counts as a new user, and the create
                  // dialog is opened with signOutIfAbandoned true, so Cancel signs out.
                  if (publicUser == null || publicUser.username == null || publicUser.username.equals("")) {
                      mBinding.userName.setHint(R.string.enter_name_hint);
                      // Ask for a user name
                      createUsernameDialog(preload,
                                           getString(R.string.username),
                                           getString(R.string.create), true);

                  } else {
                      mBinding.userName.setText(publicUser.username);
                      mUser.setUsername(publicUser.username);
                      // When cloudPhoto is false, mUser's existing cloud-photo fields are left as
                      // they were.
                      if (publicUser.cloudPhoto) {
                          mUser.setCloudPhoto(true);
                          mUser.setCloudPhotoUrl(publicUser.photoUrl);
                          mUser.setCloudPhotoUrlHiRes(publicUser.photoUrlHiRes);
                      }
                      updateUI(true, false);
                  }
              }

              @Override
              public void onCancelled(DatabaseError databaseError) {
                  hideProgressBar();
                  mBinding.userName.setTypeface(null, Typeface.NORMAL);
                  mBinding.userName.setHint(R.string.enter_name_hint);
                  signOut(true);

              }
          });
    }

    /**
     * Central redraw. The photo is chosen in this order: the saved photo file when cloud photo is
     * on, even if signed out; then the online photo URL, loaded with caching off; then a letter
     * drawable from the username; and, when signed out, the default icon tinted white.
     */
    private void updateUI(boolean signedIn, boolean showAuthenticationError) {
        hideProgressBar();

        String onlinePhoto = mUser.getOnlinePhoto(true);

        mBinding.signInHeader.setVisibility(signedIn ? View.INVISIBLE : View.VISIBLE);
        mBinding.signInButton.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        mBinding.cancelButton.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        mBinding.signOutButton.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        mBinding.userName.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        mBinding.usernameTitle.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        mBinding.authenticationDoneButton.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        mBinding.userPhotoHint.setVisibility((signedIn && (mUser.isPersonalisePhotos() || mUser.isCloudPhoto())) ? View.VISIBLE : View.INVISIBLE);

        File userBmFile = MainActivity.getUserPhotoFile(getApplicationContext());
        if (mUser.isCloudPhoto() && userBmFile.exists()) {
            // The tint is cleared in the photo branches so it would not colour the loaded image.
            ImageViewCompat.setImageTintList(mBinding.userPhoto, null);
            if (!isDestroyed()) {
                Glide.with(this).load(Uri.fromFile(userBmFile)).error(R.drawable.ic_account_circle).signature(new ObjectKey(userBmFile.lastModified())).into(mBinding.userPhoto);
            }
        }
        else if (signedIn) {
            ImageViewCompat.setImageTintList(mBinding.userPhoto, null);
            if (!isDestroyed()) {
                if (onlinePhoto != null) {
                    Glide.with(this).load(Uri.parse(onlinePhoto)).error(R.drawable.ic_account_circle).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(mBinding.userPhoto);
                } else {
                    Glide.with(this).load(CompetitionFragment.alphabetDrawable(this, mUser.getUsernameOrDefault())).error(R.drawable.ic_account_circle).circleCrop().into(mBinding.userPhoto);
                }
            }
        } else {
            mBinding.userPhoto.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_account_circle, null));
            ImageViewCompat.setImageTintList(mBinding.userPhoto, ContextCompat.getColorStateList(getApplicationContext(), R.color.white_color));
        }

        mBinding.emailAddress.setVisibility(signedIn ? View.VISIBLE : View.INVISIBLE);
        mBinding.emailAddress.setText(mUser.getEmailAddress());

        if (showAuthenticationError) {
            Snackbar snackbar = Snackbar.make(mBinding.signInLayout, R.string.authentication_failed, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.ok, v -> dismissSnackbar(snackbar, v));
            snackbar.show();
        }
    }

    /**
     * Draws edge to edge and hides the navigation bar; a swipe brings it back only for a short
     * time.
     */
    private void hideNavigationBar() {
        Window window = getWindow();
        View decor = getWindow().getDecorView();
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(window, decor);

        windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars());
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    private void showProgressBar() {
        mBinding.progressbar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        mBinding.progressbar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();

        if (i == R.id.sign_in_button) {
            signIn();
        } else if (i == R.id.sign_out_button) {
            // After sign-out the cancel button shows again, so relabelling it OK makes it read as
            // leaving the screen.
            mBinding.cancelButton.setText(R.string.ok);
            signOut(/* showAuthenticationError = */ false);
        } else if ((i == R.id.authentication_done_button) || (i == R.id.cancel_button)) {
            finishAndExit();
        }
    }

    /**
     * Every exit through here returns RESULT_OK with the cloudImageUpdate flag.
     */
    private void finishAndExit() {
        hideProgressBar();
        dismissAlertDialog();
        Intent intent = new Intent();
        intent.putExtra("cloudImageUpdate", mCloudImageUpdated);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void signIn() {
        mFirebaseAnalytics.logEvent("SIGN_IN_USER_SIGNED_IN", null);

        Intent intent = mGoogleSignInClient.getSignInIntent();
        mSignInActivityResultLauncher.launch(intent);
    }

    /**
     * Writes signedIn=false while the uid is still known, and skips the write if the listener
     * never set the user or reference. Firebase sign-out then fires the listener, which redraws
     * the signed-out UI. Google sign-out's completion redraws again with the requested error flag.
     */
    private void signOut(boolean showAuthenticationError) {
        mFirebaseAnalytics.logEvent("SIGN_IN_USER_SIGNED_OUT", null);
        if (mFirebaseDatabaseRef != null && mFirebaseUser != null) {
            DatabaseReference userRef = mFirebaseDatabaseRef.child("users").child(mFirebaseUser.getUid());
            userRef.child("signedIn").setValue(Boolean.FALSE);
        }

        if (mFirebaseAuth != null) {
            mFirebaseAuth.signOut();
        }
        mUser.setLoggedIn(false);
        mFirebaseUser = null;

        // Google sign out
        mGoogleSignInClient.signOut().addOnCompleteListener(this, task -> updateUI(false, showAuthenticationError));
    }

    private void dismissAlertDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * Shows a single OK button that runs the given listener; nothing is shown if the activity is
     * already finishing.
     */
    private void alert(String message, DialogInterface.OnClickListener onClickListener) {
        dismissAlertDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);

        builder.setPositiveButton(getString(R.string.ok), onClickListener);

        mAlertDialog = builder.create();
        if (!isFinishing()) {
            mAlertDialog.show();
        }
    }

    /**
     * Because the dialog is not cancelable, only its two buttons close it. The Cancel label is
     * upper-cased with Locale.ROOT so the result does not depend on the device language.
     */
    private void createUsernameDialog(String currentUserName,
                                      String title, String positiveText,
                                      final boolean signOutIfAbandoned) {
        dismissAlertDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText userNameEdit = new EditText(this);
        userNameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_USERNAME_LENGTH) });
        userNameEdit.setContentDescription(getString(R.string.username));

        if (currentUserName != null) {
            userNameEdit.setText(currentUserName);
        }

        builder.setTitle(title);
        builder.setMessage(getString(R.string.public_username_explanation));
        builder.setView(userNameEdit);

        builder.setPositiveButton(positiveText, (dialog, which) -> onUsernameDialogConfirm(userNameEdit, dialog, which));

        builder.setNegativeButton(getString(R.string.cancel).toUpperCase(Locale.ROOT), (dialog, which) -> {
                mFirebaseAnalytics.logEvent("SIGN_IN_CANCEL_CREATE_USER", null);
                // Only the first-time create path passes true, so abandoning it leaves no
                // signed-in user without a username.
                if (signOutIfAbandoned) {
                    signOut(false);
                }
            }
        );

        builder.setCancelable(false);

        mAlertDialog = builder.create();
        if (!isFinishing()) {
            mAlertDialog.show();
        }

        // Focuses the field and asks for the keyboard so the user can type at once.
        userNameEdit.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(userNameEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Trims the name and hides the keyboard. A name failing the syntax check raises an error alert
     * whose OK reopens the create dialog with the rejected text, and that dialog signs out on
     * Cancel even when it came from a rename.
     */
    void onUsernameDialogConfirm(EditText userNameEdit, DialogInterface dialog, int which) {
        String newUserName = userNameEdit.getText().toString().trim();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = userNameEdit;
        IBinder windowToken = view.getWindowToken();
        imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        if (checkUserNameSyntax(newUserName)) {
            writeUserNameToFirebase(newUserName);
        } else {
            alert(getString(R.string.username_error_message, MIN_USERNAME_LENGTH), (dialog1, which1) -> onCreateUsernameClick(newUserName, dialog1, which1));
        }
    }

    void onCreateUsernameClick(String newUserName, DialogInterface dialog, int which) {
        createUsernameDialog(newUserName, getString(R.string.username),
                             getString(R.string.create), true);
    }

    /**
     * Returns early with no Firebase user, or when the name equals the current one exactly; "Bob"
     * to "bob" is still written. The claim writes the uid under usernames/<lower case>, and any
     * write error is reported as the name being taken.
     */
    private void writeUserNameToFirebase(String newUserName) {

        if (mFirebaseUser == null) return;

        final String uid = mFirebaseUser.getUid();
        final String originalUserName = mUser.getUsername();

        if (newUserName.equals(originalUserName)) return;

        showProgressBar();
        DatabaseReference usernameListRef = mFirebaseDatabaseRef
                .child("usernames").child(newUserName.toLowerCase());
        DatabaseReference.CompletionListener onComplete = (error, ref) -> {
            hideProgressBar();
            if (error != null) {
                final String error1 = getString(R.string.username_already_taken, newUserName);
                alert(error1, (dialog1, which1) -> onReopenUsernamesDialog(newUserName, dialog1, which1));
                mFirebaseAnalytics.logEvent("SIGN_IN_USERNAME_ALREADY_IN_USE", null);
            } else {
                if (originalUserName == null || originalUserName.equals("")) {
                    Toast.makeText(this, getString(R.string.new_username_toast, newUserName), Toast.LENGTH_LONG).show();
                    mFirebaseAnalytics.logEvent("SIGN_IN_FIRST_TIME_CREATE_USER", null);
                } else {
                    // Tidy up old username
                    if (!originalUserName.toLowerCase().equals(newUserName.toLowerCase()) &&
                            !(originalUserName.contains("$") || originalUserName.contains("#") ||
                            originalUserName.contains("[") || originalUserName.contains("]") ||
                            originalUserName.contains("."))) {
                        mFirebaseDatabaseRef.child("usernames").child(originalUserName.toLowerCase()).setValue(null);
                    }
                    Toast.makeText(this, getString(R.string.username_updated_toast, newUserName), Toast.LENGTH_LONG).show();
                    mFirebaseAnalytics.logEvent("SIGN_IN_CHANGE_USERNAME", null);
                }
                // Local state changes only after the server accepts the write.
                mUser.setLoggedIn(true);
                mUser.setUsername(newUserName);
                mBinding.userName.setText(newUserName);
            }
        };

        usernameListRef.setValue(uid, onComplete);
    }

    /**
     * Reopens the dialog holding the rejected name; because signOutIfAbandoned is true, cancelling
     * signs out.
     */
    void onReopenUsernamesDialog(String newUserName, DialogInterface dialog, int which) {
        createUsernameDialog(newUserName,
                             getString(R.string.username),
                             getString(R.string.ok), true);
    }

    private void dismissSnackbar(Snackbar snackbar, View v) {
        snackbar.dismiss();
    }

    /**
     * Spaces are removed before checking, so "a b" passes as "ab". Every remaining code point must
     * be a letter, '_' (95) or '-' (45), so "a1" fails. The length is counted in UTF-16 units, so
     * "x" fails for being too short.
     */
    private boolean checkUserNameSyntax(String userName) {

        boolean isAlphaWithUnderscoreDeleteHyphen = true;
        userName = userName.replaceAll(" ", "");
        int[] codePoints = userName.codePoints().toArray();
        for (int c : codePoints) {
            if (!((Character.isAlphabetic(c)) || (c == 95) || (c == 45))) {
                isAlphaWithUnderscoreDeleteHyphen = false;
            }
        }

        return (userName.length() >= MIN_USERNAME_LENGTH) && (isAlphaWithUnderscoreDeleteHyphen);
    }

    public static String removeBadFirebaseChars(String userName) {
        if (userName != null) {
            String badUserNameCharacters = "$#[].";
            for (int i = 0; i < badUserNameCharacters.length(); i++) {
                userName = userName.replace(Character.toString(badUserNameCharacters.charAt(i)), "");
            }

            // Strip email domain from name
            int atIndex = userName.indexOf('@');
            if (userName.contains("@")) {
                userName = userName.substring(0, atIndex);
            }
        } else {
            userName = "Fred";
        }

        return userName;
    }

    /**
     * Sums the char values of at most the first 10 characters, so "ab" gives 97+98=195 and an
     * empty string gives 0. The total stays at most 10 times 65535, so it cannot overflow.
     */
    public static int convertToDecimal(String s) {

        int stringLength = s.length();
        stringLength = Math.min(stringLength, 10);
        int decimal = 0;

        for(int i = 0; i < stringLength; i++) {
            decimal += s.charAt(i);
        }
        return decimal;
    }

    /**
     * Maps each decimal digit d to the letter 'a'+d, so 195 becomes "bjf".
     */
    private static String digitsToLetters(int number) {
        StringBuilder letters = new StringBuilder();
        for (char c : Integer.toString(number).toCharArray()) {
            letters.append((char) ('a' + (c - '0')));
        }
        return letters.toString();
    }

    /**
     * Suggests a username from the last Google account's display name, falling back to its email,
     * then cleaned by removeBadFirebaseChars. Letters derived from the uid's first characters are
     * appended, so "Ann" with a uid starting "ab" and nothing more gives "Annbjf".
     */
    public static String getPreloadString(Context applicationContext, String uuid) {

        String preload = null;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(applicationContext);
        if (account != null) {
            preload = account.getDisplayName();
            if ((preload == null) || preload.equals("")) {
                // Use email address if DisplayName isn't available
                preload = account.getEmail();
            }
        }

        preload = removeBadFirebaseChars(preload);

        // Add some uniqueness
        if (uuid != null) {
            int digits = convertToDecimal(uuid);
            preload = preload + digitsToLetters(digits);
        }

        // Truncating to 16 can cut off some or all of the appended letters when the name is long.
        return preload.substring(0, Math.min(MAX_USERNAME_LENGTH, preload.length()));
    }
}
