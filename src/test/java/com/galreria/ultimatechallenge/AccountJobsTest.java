package com.galreria.ultimatechallenge;

import static com.galreria.ultimatechallenge.AppTestSupport.findById;
import static com.galreria.ultimatechallenge.AppTestSupport.findFirst;
import static com.galreria.ultimatechallenge.AppTestSupport.snackbarText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.hbb20.CountryCodePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

/** Jobs A1-A21: accounts and the community screens, reached from the app's launcher. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private Application app;
    private MainActivity main;
    /** The intent MainActivity started the sign-in screen with, to hand its result back. */
    private Intent signInRequest;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.reset();
    }

    // ---- helpers ----

    private User user() {
        return User.get(app);
    }

    private static void idle() {
        AppTestSupport.idle();
    }

    private void online() {
        network(NetworkCapabilities.TRANSPORT_WIFI);
    }

    private void network(int... transports) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        for (int transport : transports) {
            shadowOf(capabilities).addTransportType(transport);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    /** Starts the app as a returning user (tutorial done) and drops what it started on top. */
    private MainActivity startApp() {
        User u = user();
        u.clearFirstTimeActivation();
        u.setFirstActivationDate(System.currentTimeMillis());
        u.setAllShowCaseDone();
        main = AppTestSupport.startMain().get();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the app's own start-up screens are not this area's
        }
        return main;
    }

    private void drawer(int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Drawer nav_sign_in_out: the sign-in screen as MainActivity started it. */
    private SignInActivity openSignIn() {
        drawer(R.id.nav_sign_in_out);
        signInRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SignInActivity.class.getName(), signInRequest.getComponent().getClassName());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, signInRequest).setup().get();
        idle();
        return signIn;
    }

    /** The ID token Google hands back for an account; the auth stand-in derives the uid from it. */
    private static String token(String account) {
        return "id-token-" + account;
    }

    /** The uid the auth service gives an account, found before the app starts. */
    private static String uidOf(String account) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signInWithCredential(GoogleAuthProvider.getCredential(token(account), null));
        idle();
        String uid = auth.getCurrentUser().getUid();
        auth.signOut();
        idle();
        return uid;
    }

    /** Google's sign-in screen answers the request the sign-in screen made with this account. */
    private static void googleAnswers(SignInActivity signIn, String account, String email, String photo) {
        GoogleSignInAccount result = GoogleSignInAccount.zaa(account, token(account), email,
                "Alex Runner", "Alex", "Runner", photo == null ? null : Uri.parse(photo),
                Long.MAX_VALUE / 1000, account, new HashSet<>());
        googleAnswers(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", result));
    }

    private static void googleAnswers(SignInActivity signIn, int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(signIn).getNextStartedActivityForResult();
        assertNotNull("sign-in intent started", request);
        shadowOf(signIn).receiveResult(request.intent, resultCode, data);
        idle();
    }

    /** Signed in through the app, with a public name already stored under users/uid. */
    private SignInActivity signedInAs(String account, String name) {
        String uid = uidOf(account);
        Map<String, Object> record = new HashMap<>();
        record.put("username", name);
        set("users/" + uid, record);
        set("usernames/" + name.toLowerCase(), uid);
        online();
        startApp();
        SignInActivity signIn = openSignIn();
        googleAnswers(signIn, account, account + "@example.com", null);
        return signIn;
    }

    private static void set(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    /** The value stored at a path of the database stand-in. */
    private static Object remote(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        idle();
        return value[0];
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    private static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    private static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", d);
        assertTrue(d.isShowing());
        return (AlertDialog) d;
    }

    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static EditText field(AlertDialog d) {
        return findFirst(d.getWindow().getDecorView(), EditText.class);
    }

    private static void press(AlertDialog d, int which) {
        Button b = d.getButton(which);
        b.performClick();
        idle();
    }

    /** Types into the dialog's field and presses its positive button. */
    private static void enter(AlertDialog d, String value) {
        field(d).setText(value);
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    /** A returning user already signed in (as the sign-in screen leaves one), app started. */
    private String signedInApp(String account, String name) {
        String uid = uidOf(account);
        Map<String, Object> record = new HashMap<>();
        record.put("username", name);
        set("users/" + uid, record);
        set("usernames/" + name.toLowerCase(), uid);
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token(account), null));
        idle();
        user().setUsername(name);
        online();
        startApp();
        return uid;
    }

    /** Drawer nav_user_profile: the own profile as MainActivity shows it. */
    private UserProfileFragment openOwnProfile() {
        drawer(R.id.nav_user_profile);
        UserProfileFragment profile = (UserProfileFragment)
                main.getSupportFragmentManager().findFragmentByTag("userProfileTag");
        assertNotNull("own profile shown", profile);
        return profile;
    }

    private static View view(Fragment f, int id) {
        View v = f.requireView().findViewById(id);
        assertNotNull(v);
        return v;
    }

    private static String text(Fragment f, int id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    private static void click(Fragment f, int id) {
        click(view(f, id));
    }

    /** A JPEG in the app's cache, as a gallery would hand it over. */
    private Uri pictureFile() throws Exception {
        File file = new File(app.getCacheDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Waits for a page check on its own thread to report back, as a dialog. */
    private static AlertDialog awaitDialogAfter(Dialog before) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != before && d != null && d.isShowing()) {
                return (AlertDialog) d;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer from the page check");
    }

    /** The exercise tab at an active position, as the tab bar shows it. */
    private ExerciseTabFragment exerciseTab(int position) {
        ViewPager2 pager = main.findViewById(R.id.overview_viewpager);
        pager.setCurrentItem(position + 2, false);
        idle();
        ExerciseTabFragment tab = (ExerciseTabFragment)
                main.getSupportFragmentManager().findFragmentByTag("f" + (position + 2));
        assertNotNull("exercise tab " + position, tab);
        return tab;
    }

    /** The first exercise tab's competition_icon: its leaderboard. */
    private CompetitionFragment openLeaderboard() {
        ExerciseTabFragment tab = exerciseTab(0);
        click(tab, R.id.competition_icon);
        CompetitionFragment board = (CompetitionFragment)
                tab.getChildFragmentManager().findFragmentByTag("competitionFragment");
        assertNotNull("leaderboard shown", board);
        return board;
    }

    private int firstIcon() {
        return user().getActiveIcon(0);
    }

    private int postsMade;

    /** Another user's leaderboard post for this month, stored as the app stores its own. */
    private Post post(String uid, String name, String country, long monthly, long streak) {
        Exercise exercise = ExerciseHandler.get(app).getExercise(firstIcon());
        Post post = new Post(uid, name, 663);
        post.countryCode = country;
        post.recordingMode = exercise.getRecordingMode();
        post.monthNumber = exercise.getMonthNumber();
        post.yearNumber = exercise.getYearNumber();
        post.dayNumber = exercise.getTodaysDate().get(Calendar.DAY_OF_YEAR);
        // each post a minute newer than the one before, so the news feed's order is known
        post.timeMsec = -(System.currentTimeMillis() - 3600_000L + 60_000L * postsMade++);
        post.latest = -monthly / 10;
        post.monthlyTotal = -monthly;
        post.yearlyTotal = -monthly * 2;
        post.allTime = -monthly * 3;
        post.record = -monthly / 5;
        post.streak = -streak;
        post.numActivities = -12;
        return post;
    }

    private void publish(Post post) {
        FirebaseDatabase.getInstance().getReference("exerciseId" + firstIcon()).child(post.uid).setValue(post.toMap());
        idle();
    }

    private static RecyclerView list(Fragment f, int id) {
        RecyclerView rv = (RecyclerView) view(f, id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String rowText(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }

    /** The authors of the leaderboard's rows, top to bottom. */
    private static List<String> authors(CompetitionFragment board) {
        RecyclerView rv = list(board, R.id.exercise_activity_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            names.add(rowText(rv, i, R.id.post_author));
        }
        return names;
    }

    // ---- A1-A6: the sign-in screen ----

    /** A1: the drawer's sign-in starts Google sign-in; its account signs in and is stored. */
    @Test
    public void a1_googleAccountSignsInAndIsStored() {
        online();
        startApp();
        SignInActivity signIn = openSignIn();
        assertEquals(View.VISIBLE, visibility(signIn, R.id.sign_in_button));

        googleAnswers(signIn, "alex", "alex@example.com", "https://example.com/alex.jpg");

        assertEquals(uidOfCurrent(), user().getFirebaseUid());
        assertTrue(user().isLoggedIn());
        assertEquals("alex@example.com", user().getEmailAddress());
        assertEquals("https://example.com/alex.jpg", user().getOnlinePhoto(true));
        assertEquals(View.VISIBLE, visibility(signIn, R.id.sign_out_button));
        assertEquals(View.GONE, visibility(signIn, R.id.sign_in_button));
        assertEquals("alex@example.com", text(signIn, R.id.email_address));
    }

    private static String uidOfCurrent() {
        assertNotNull("signed in", FirebaseAuth.getInstance().getCurrentUser());
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** A1, failure: a sign-in result with an error status signs nobody in and says so. */
    @Test
    public void googleSignInErrorShowsAuthenticationFailed() {
        online();
        startApp();
        SignInActivity signIn = openSignIn();

        googleAnswers(signIn, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(12501)));

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(user().isLoggedIn());
        assertEquals(signIn.getString(R.string.authentication_failed), snackbarText(signIn));
        assertEquals(View.VISIBLE, visibility(signIn, R.id.sign_in_button));
    }

    /** A2: a first sign-in restores the public name and cloud photo stored under users/uid. */
    @Test
    public void a2_firstSignInRestoresNameAndCloudPhoto() {
        String uid = uidOf("sam");
        Map<String, Object> record = new HashMap<>();
        record.put("username", "Sam");
        record.put("cloudPhoto", true);
        record.put("photoUrl", "https://example.com/sam128.jpg");
        record.put("photoUrlHiRes", "https://example.com/sam512.jpg");
        set("users/" + uid, record);
        online();
        startApp();
        SignInActivity signIn = openSignIn();

        googleAnswers(signIn, "sam", "sam@example.com", null);

        assertEquals("Sam", user().getUsername());
        assertEquals("Sam", text(signIn, R.id.user_name));
        assertTrue(user().isCloudPhoto());
        assertEquals("https://example.com/sam512.jpg", user().getOnlinePhoto(true));
        assertEquals("https://example.com/sam128.jpg", user().getOnlinePhoto(false));
    }

    /** A2, new user: the create-username dialog opens with a suggestion; cancelling signs out. */
    @Test
    public void newUserCancellingTheNameDialogSignsOut() {
        online();
        startApp();
        SignInActivity signIn = openSignIn();
        googleAnswers(signIn, "newbie", "newbie@example.com", null);

        AlertDialog create = dialog();
        assertEquals(signIn.getString(R.string.create), create.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(field(create).getText().toString().isEmpty());
        press(create, DialogInterface.BUTTON_NEGATIVE);

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(user().isLoggedIn());
        assertEquals(View.VISIBLE, visibility(signIn, R.id.sign_in_button));
    }

    /** A3 after A2: the new user's name from the create dialog is claimed and saved. */
    @Test
    public void newUserCreatesNameFromTheDialog() {
        online();
        startApp();
        SignInActivity signIn = openSignIn();
        googleAnswers(signIn, "newbie", "newbie@example.com", null);

        enter(dialog(), "Newbie");

        assertEquals(uidOfCurrent(), remote("usernames/newbie"));
        assertEquals("Newbie", user().getUsername());
        assertTrue(user().isLoggedIn());
        assertEquals(signIn.getString(R.string.new_username_toast, "Newbie"), ShadowToast.getTextOfLatestToast());
    }

    /** A3 after A2: the name the create dialog suggests passes the name rule and is claimed. */
    @Test
    public void newUserCanTakeTheSuggestedName() {
        online();
        startApp();
        SignInActivity signIn = openSignIn();
        googleAnswers(signIn, "newbie", "newbie@example.com", null);

        AlertDialog create = dialog();
        String suggested = field(create).getText().toString();
        press(create, DialogInterface.BUTTON_POSITIVE);

        assertEquals(suggested, user().getUsername());
        assertEquals(uidOfCurrent(), remote("usernames/" + suggested.toLowerCase()));
    }

    /** A3: a new public name is claimed under usernames/, the old one freed and the name saved. */
    @Test
    public void a3_renameClaimsNewNameAndFreesOldOne() {
        SignInActivity signIn = signedInAs("sam", "Sam");
        String uid = uidOfCurrent();

        click(signIn, R.id.user_name);
        AlertDialog rename = dialog();
        assertEquals("Sam", field(rename).getText().toString());
        enter(rename, "Sam_Runner");

        assertEquals(uid, remote("usernames/sam_runner"));
        assertNull(remote("usernames/sam"));
        assertEquals("Sam_Runner", user().getUsername());
        assertEquals("Sam_Runner", text(signIn, R.id.user_name));
        assertEquals(signIn.getString(R.string.username_updated_toast, "Sam_Runner"), ShadowToast.getTextOfLatestToast());

        click(signIn, R.id.user_name);
        enter(dialog(), "sam_runner");   // only the case changes, so the claim stays
        assertEquals(uid, remote("usernames/sam_runner"));
        assertEquals("sam_runner", user().getUsername());
    }

    /** A3: a name another user holds is refused with a retry; nothing local changes. */
    @Test
    public void nameTakenByAnotherUserIsRefusedWithRetry() {
        set("usernames/bob", "someone-elses-uid");
        SignInActivity signIn = signedInAs("sam", "Sam");

        click(signIn, R.id.user_name);
        enter(dialog(), "Bob");

        AlertDialog taken = dialog();
        assertEquals(signIn.getString(R.string.username_already_taken, "Bob"), message(taken));
        assertEquals("someone-elses-uid", remote("usernames/bob"));
        assertEquals("Sam", user().getUsername());
        press(taken, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Bob", field(dialog()).getText().toString());
    }

    /** A3: digits or a single letter break the name rule; nothing is written. */
    @Test
    public void nameWithDigitsOrTooShortIsRefused() {
        SignInActivity signIn = signedInAs("sam", "Sam");

        for (String bad : new String[] {"Sam1", " S "}) {
            click(signIn, R.id.user_name);
            enter(dialog(), bad);
            assertEquals(signIn.getString(R.string.username_error_message, 2), message(dialog()));
        }

        assertEquals("Sam", user().getUsername());
        assertNull(remote("usernames/sam1"));
        assertEquals(uidOfCurrent(), remote("usernames/sam"));
    }

    /** A4: signing out clears users/uid/signedIn and the account; the cancel button reads OK. */
    @Test
    public void a4_signOutClearsAccountAndRemoteFlag() {
        SignInActivity signIn = signedInAs("sam", "Sam");
        String uid = uidOfCurrent();

        click(signIn, R.id.sign_out_button);

        assertEquals(Boolean.FALSE, remote("users/" + uid + "/signedIn"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(user().isLoggedIn());
        assertEquals(View.VISIBLE, visibility(signIn, R.id.sign_in_button));
        assertEquals(View.GONE, visibility(signIn, R.id.sign_out_button));
        assertEquals(signIn.getString(R.string.ok), text(signIn, R.id.cancel_button));
    }

    /** A5: done returns OK; main then publishes presence and the user record. */
    @Test
    public void a5_doneReturnsAndMainPublishesUser() {
        SignInActivity signIn = signedInAs("sam", "Sam");
        String uid = uidOfCurrent();

        click(signIn, R.id.authentication_done_button);
        assertTrue(signIn.isFinishing());
        ShadowActivity shadow = shadowOf(signIn);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertFalse(shadow.getResultIntent().getBooleanExtra("cloudImageUpdate", true));
        shadowOf(main).receiveResult(signInRequest, shadow.getResultCode(), shadow.getResultIntent());
        idle();

        assertEquals(Boolean.TRUE, remote("presence/" + uid + "/connected"));
        assertEquals("Sam", remote("users/" + uid + "/username"));
        assertEquals(Boolean.TRUE, remote("users/" + uid + "/signedIn"));
    }

    /** A5 with A7: a photo picked on the sign-in screen is reported on done, and main uploads it. */
    @Test
    public void signInScreenPhotoIsReportedAndUploaded() throws Exception {
        user().setPersonalisePhotos(true);
        SignInActivity signIn = signedInAs("sam", "Sam");
        String uid = uidOfCurrent();

        click(signIn, R.id.user_photo);
        ShadowActivity.IntentForResult picker = shadowOf(signIn).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(signIn).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(pictureFile()));
        idle();
        click(signIn, R.id.authentication_done_button);

        Intent result = shadowOf(signIn).getResultIntent();
        assertTrue(result.getBooleanExtra("cloudImageUpdate", false));
        shadowOf(main).receiveResult(signInRequest, Activity.RESULT_OK, result);
        idle();
        assertTrue(MainActivity.getUserPhotoFile(app).length() > 0);
        assertNotNull(remote("cloudPhoto/" + uid + "/hiRes"));
    }

    /** A6: offline, the controls are disabled under an indefinite notice whose OK cancels. */
    @Test
    public void a6_offlineDisablesSignInAndOkCancels() {
        network();
        startApp();
        SignInActivity signIn = openSignIn();

        assertEquals(signIn.getString(R.string.no_network_connection), snackbarText(signIn));
        assertFalse(signIn.findViewById(R.id.sign_in_button).isEnabled());
        assertFalse(signIn.findViewById(R.id.user_name).isEnabled());
        assertFalse(signIn.findViewById(R.id.authentication_done_button).isEnabled());

        click(findById(signIn.getWindow().getDecorView(), R.id.snackbar_action));
        assertTrue(signIn.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn).getResultCode());
    }

    // ---- A7-A12: the profile ----

    /** A7: a photo picked on the own profile is saved as the user photo and uploaded. */
    @Test
    public void a7_pickedProfilePhotoIsSavedAndUploaded() throws Exception {
        String uid = signedInApp("sam", "Sam");
        user().setPersonalisePhotos(true);
        UserProfileFragment profile = openOwnProfile();

        click(profile, R.id.profile_image);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(pictureFile()));
        idle();

        assertTrue(MainActivity.getUserPhotoFile(app).length() > 0);
        assertTrue(user().isCloudPhoto());
        assertNotNull(remote("cloudPhoto/" + uid + "/hiRes"));
        assertNotNull(remote("cloudPhoto/" + uid + "/loRes"));
        assertTrue(user().isCloudPhotoUploaded());

        // a picked file that is no image leaves the saved photo in place; as on a device, it decodes to null
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        long saved = MainActivity.getUserPhotoFile(app).length();
        File notImage = new File(app.getCacheDir(), "notes.txt");
        Files.write(notImage.toPath(), "no image".getBytes());
        click(profile, R.id.profile_image);
        picker = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notImage)));
        idle();
        assertEquals(saved, MainActivity.getUserPhotoFile(app).length());
    }

    /** A7: without the personalise-photos flag or an existing photo the photo tap opens nothing. */
    @Test
    public void photoPickerStaysClosedWithoutFlagOrPhoto() {
        signedInApp("sam", "Sam");
        UserProfileFragment profile = openOwnProfile();

        click(profile, R.id.profile_image);

        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /** A8: the drawer's profile shows name, age prompt, activities and country; close removes it. */
    @Test
    public void a8_ownProfileShowsUserAndCloses() {
        signedInApp("sam", "Sam");
        user().setCountryCode("NZ");
        UserProfileFragment profile = openOwnProfile();

        assertEquals("Sam", text(profile, R.id.user_name));
        assertEquals(View.VISIBLE, view(profile, R.id.user_name).getVisibility());
        assertTrue(text(profile, R.id.profile_age).startsWith(main.getString(R.string.enter_age)));
        assertEquals("0", text(profile, R.id.profile_activities));
        assertEquals("NZ", ((CountryCodePicker) view(profile, R.id.country_code_picker)).getSelectedCountryNameCode());

        click(profile, R.id.close_button);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("userProfileTag"));
    }

    /** A9: a country picked on the own profile is saved and the public record rewritten. */
    @Test
    public void a9_pickedCountryIsSavedAndPublished() {
        String uid = signedInApp("sam", "Sam");
        UserProfileFragment profile = openOwnProfile();

        ((CountryCodePicker) view(profile, R.id.country_code_picker)).setCountryForNameCode("FR");
        idle();

        assertEquals("FR", user().getCountryCode());
        assertEquals("FR", remote("users/" + uid + "/countryCode"));
    }

    /** A9 (mended: the picker's change listener saves the country): the profile reopens on it. */
    @Test
    public void pickedCountryIsKeptWhenTheProfileReopens() {
        online();
        startApp();
        UserProfileFragment profile = openOwnProfile();

        ((CountryCodePicker) view(profile, R.id.country_code_picker)).setCountryForNameCode("JP");
        idle();
        click(profile, R.id.close_button);
        profile = openOwnProfile();

        assertEquals("JP", user().getCountryCode());
        assertEquals("JP", ((CountryCodePicker) view(profile, R.id.country_code_picker)).getSelectedCountryNameCode());
        assertNull(remote("users"));
    }

    /** A10: a birth date set in the picker is saved, the age shown and the record rewritten. */
    @Test
    public void a10_birthDateSetsAgeAndPublishes() {
        String uid = signedInApp("sam", "Sam");
        UserProfileFragment profile = openOwnProfile();

        click(profile, R.id.profile_age);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        long now = System.currentTimeMillis();
        long day = 24L * 3600 * 1000;
        assertTrue(picker.getDatePicker().getMaxDate() <= now - 13L * 365 * day);
        assertTrue(picker.getDatePicker().getMinDate() >= now - 36526L * day);
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -30);
        born.add(Calendar.DAY_OF_MONTH, -2);
        picker.updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(30, user().getAgeYears());
        assertEquals(main.getString(R.string.age) + ": 30", text(profile, R.id.profile_age));
        assertEquals(30L, remote("users/" + uid + "/age"));
    }

    /** A11: adding an Instagram handle checks its page; with no network it ends in a retry alert. */
    @Test
    public void a11_instagramLinkCheckFailsOfflineWithRetry() throws Exception {
        signedInApp("sam", "Sam");
        UserProfileFragment profile = openOwnProfile();

        click(profile, R.id.instagram_button);
        AlertDialog add = dialog();
        enter(add, main.getString(R.string.instagram_link_base) + "sam.runs/?igsh=x");
        AlertDialog error = awaitDialogAfter(add);

        assertEquals(main.getString(R.string.profile_url_error_message, "Instagram"), message(error));
        assertNull(user().getInstagramProfileUrl());
        assertEquals(View.GONE, view(profile, R.id.progressbar).getVisibility());
        press(error, DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.instagram_title), titleOf(dialog()));
    }

    private static String titleOf(AlertDialog d) {
        TextView title = d.findViewById(androidx.appcompat.R.id.alertTitle);
        return title.getText().toString();
    }

    /** A11: handles that break the syntax rules are refused before any page check. */
    @Test
    public void badHandlesAreRefusedBeforeAnyCheck() {
        signedInApp("sam", "Sam");
        UserProfileFragment profile = openOwnProfile();

        click(profile, R.id.instagram_button);
        enter(dialog(), "sam@runs");
        assertEquals(main.getString(R.string.instagram_error_message), message(dialog()));

        click(profile, R.id.strava_button);
        enter(dialog(), "1234");
        AlertDialog strava = dialog();
        assertEquals(main.getString(R.string.strava_explanation, main.getString(R.string.strava_link_base)), message(strava));
        press(strava, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1234", field(dialog()).getText().toString());
        assertEquals(View.GONE, view(profile, R.id.progressbar).getVisibility());
        assertNull(user().getStravaProfileUrl());
    }

    /** A11: removing a saved link clears it here and in the public record. */
    @Test
    public void removingALinkClearsItLocallyAndInTheRecord() {
        user().setInstagramProfileUrl("sam.runs");
        String uid = signedInApp("sam", "Sam");
        UserProfileFragment profile = openOwnProfile();
        assertEquals("sam.runs", text(profile, R.id.instagram_url));
        assertEquals(View.VISIBLE, view(profile, R.id.remove_instagram_link).getVisibility());

        click(profile, R.id.remove_instagram_link);

        assertNull(user().getInstagramProfileUrl());
        assertEquals(main.getString(R.string.add_profile).toUpperCase(), text(profile, R.id.instagram_url));
        assertEquals(View.GONE, view(profile, R.id.remove_instagram_link).getVisibility());
        assertNull(remote("users/" + uid + "/instagramUrl"));
    }

    /** A12: a saved link opens the service's web page when its app is not installed. */
    @Test
    public void a12_savedLinkOpensWebProfile() {
        user().setStravaProfileUrl("12345678901");
        signedInApp("sam", "Sam");
        UserProfileFragment profile = openOwnProfile();

        click(profile, R.id.strava_button);

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertNull(opened.getPackage());
        assertEquals(main.getString(R.string.strava_link_base) + "12345678901", opened.getDataString());
    }

    /** A12: with the service's app installed the link opens in that app. */
    @Test
    public void savedLinkOpensTheServiceAppWhenInstalled() {
        user().setInstagramProfileUrl("sam.runs");
        signedInApp("sam", "Sam");
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/_u/sam.runs")).setPackage("com.instagram.android");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.instagram.android";
        info.activityInfo.name = "Profile";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(app, info);
        UserProfileFragment profile = openOwnProfile();

        click(profile, R.id.instagram_button);

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("com.instagram.android", opened.getPackage());
        assertEquals("https://instagram.com/_u/sam.runs", opened.getDataString());
    }

    // ---- A13-A21: the leaderboard ----

    /** Signed in with Ann (GB, 300 this month, streak 4) and then Bob (FR, 500, streak 9) posted. */
    private void annAndBob() {
        signedInApp("sam", "Sam");
        publish(post("uid-ann", "Ann", "GB", 300, 4));
        publish(post("uid-bob", "Bob", "FR", 500, 9));
    }

    private CompetitionFragment boardWithAnnAndBob() {
        annAndBob();
        return openLeaderboard();
    }

    private static void fab(CompetitionFragment board, int menuFab, int item) {
        click(board, menuFab);
        assertEquals(View.VISIBLE, view(board, item).getVisibility());
        click(board, item);
    }

    /** A leaderboard choice as saved in the default preferences. */
    private int saved(String key) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).getInt(key, -1);
    }

    /** A13: signed in, the leaderboard reads the recent posts into its cache and lists them. */
    @Test
    public void a13_leaderboardListsRecentPosts() {
        CompetitionFragment board = boardWithAnnAndBob();

        assertEquals(View.GONE, view(board, R.id.comp_sign_in_button).getVisibility());
        assertEquals(Arrays.asList("Bob", "Ann"), authors(board));
        assertEquals(main.getString(R.string.news_feed), text(board, R.id.leaderboard_sort_type));
        Map<String, Post> cache = ExerciseHandler.get(app).getPostListsMap(firstIcon());
        assertTrue(cache.containsKey("uid-ann") && cache.containsKey("uid-bob"));
    }

    /** A13: the own post comes from local data; a stale copy of it on the server is not shown. */
    @Test
    public void ownPostIsBuiltFromLocalData() {
        String uid = signedInApp("sam", "Sam");
        publish(post("uid-ann", "Ann", "GB", 300, 4));
        publish(post(uid, "Sam", "GB", 9999, 99));
        ExerciseTabFragment tab = exerciseTab(0);
        click(tab, R.id.exercise_complete_arrow);
        Exercise exercise = ExerciseHandler.get(app).getExercise(firstIcon());
        assertTrue(exercise.getTodaysCompleted() > 0);

        CompetitionFragment board = openLeaderboard();
        fab(board, R.id.sort_extended_fab, R.id.sort_month_fab);

        assertEquals(Arrays.asList("Ann", "Sam"), authors(board));
        assertEquals(String.valueOf(exercise.getMonthlyTotal()), rowText(list(board, R.id.exercise_activity_list), 1, R.id.total));
    }

    /** A13: signed out, the leaderboard offers a sign-in button that opens the sign-in screen. */
    @Test
    public void signedOutLeaderboardOffersSignIn() {
        online();
        startApp();
        CompetitionFragment board = openLeaderboard();

        assertEquals(View.VISIBLE, view(board, R.id.comp_sign_in_button).getVisibility());
        assertEquals(View.GONE, view(board, R.id.exercise_activity_list).getVisibility());
        // the Google button passes a tap on to the button inside it
        click(((ViewGroup) view(board, R.id.comp_sign_in_button)).getChildAt(0));
        assertEquals(SignInActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A13: a private exercise's leaderboard shows a notice that it is kept private. */
    @Test
    public void privateExerciseLeaderboardShowsNotice() {
        signedInApp("sam", "Sam");
        ExerciseHandler.get(app).getExercise(firstIcon()).setKeepPrivate(true);

        openLeaderboard();

        assertEquals(main.getString(R.string.exercise_in_private_mode), snackbarText(main));
    }

    /** A13: an exercise added twice (id 1024 and up) has no leaderboard, only a notice. */
    @Test
    public void repeatedExerciseHasNoLeaderboard() {
        user().setTrackedIcon(0, 1024 + 1);
        signedInApp("sam", "Sam");
        ExerciseTabFragment tab = exerciseTab(0);

        click(tab, R.id.competition_icon);

        assertNull(tab.getChildFragmentManager().findFragmentByTag("competitionFragment"));
        assertEquals(main.getString(R.string.online_not_supported), snackbarText(main));
    }

    /** A14: the month mini-FAB ranks by this month's total and saves the sort. */
    @Test
    public void a14_sortByMonthRanksAndIsSaved() {
        annAndBob();
        publish(post("uid-cid", "Cid", "GB", 400, 1));
        CompetitionFragment board = openLeaderboard();

        fab(board, R.id.sort_extended_fab, R.id.sort_month_fab);

        assertEquals(Arrays.asList("Bob", "Cid", "Ann"), authors(board));
        RecyclerView rv = list(board, R.id.exercise_activity_list);
        assertEquals("1", rowText(rv, 0, R.id.post_ranking));
        assertEquals("3", rowText(rv, 2, R.id.post_ranking));
        assertEquals(1, saved("firebase_order"));
        assertEquals(View.GONE, view(board, R.id.sort_month_fab).getVisibility());
    }

    /** A14: the timed board keeps users with a record; the options icon cycles 30 s and 60 s. */
    @Test
    public void timedBoardCyclesThirtyAndSixtySeconds() {
        signedInApp("sam", "Sam");
        Post ann = post("uid-ann", "Ann", "GB", 300, 4);
        ann.thirtyRecord = -25;
        publish(ann);
        Post bob = post("uid-bob", "Bob", "FR", 500, 9);
        bob.minuteRecord = -50;
        publish(bob);
        CompetitionFragment board = openLeaderboard();

        fab(board, R.id.sort_extended_fab, R.id.sort_time_challenges_fab);
        assertEquals(Collections.singletonList("Ann"), authors(board));
        assertEquals(main.getString(R.string.thirty_record), text(board, R.id.leaderboard_sort_type));
        assertEquals(View.VISIBLE, view(board, R.id.options_icon).getVisibility());

        click(board, R.id.options_icon);
        assertEquals(Collections.singletonList("Bob"), authors(board));
        assertEquals(main.getString(R.string.minute_record), text(board, R.id.leaderboard_sort_type));
        assertEquals(1, saved("online_options"));
        click(board, R.id.options_icon);
        assertEquals(0, saved("online_options"));
    }

    /** A15: the country mini-FAB keeps the posts from the user's country and saves the group. */
    @Test
    public void a15_countryGroupKeepsOwnCountry() {
        user().setCountryCode("GB");
        CompetitionFragment board = boardWithAnnAndBob();

        fab(board, R.id.people_extended_fab, R.id.country_fab);

        assertEquals(Collections.singletonList("Ann"), authors(board));
        assertEquals(3, saved("group_sort"));
        assertEquals(user().getCountryStr(true), text(board, R.id.leaderboard_query_type));
    }

    /** A15: the age group keeps the user's five-year band (37 keeps 35 to 39). */
    @Test
    public void ageGroupKeepsTheFiveYearBand() {
        LocalDate born = LocalDate.now().minusYears(37).minusDays(1);
        user().setYearOfBirth(born.getYear());
        user().setMonthOfBirth(born.getMonthValue() - 1);
        user().setDayOfBirth(born.getDayOfMonth());
        user().setCountryCode("GB");
        signedInApp("sam", "Sam");
        int[] ages = {34, 35, 39, 40};
        for (int age : ages) {
            Post p = post("uid-" + age, "Age" + age, "GB", 100 + age, 1);
            p.age = age;
            publish(p);
        }
        CompetitionFragment board = openLeaderboard();

        fab(board, R.id.people_extended_fab, R.id.age_fab);

        assertEquals(Arrays.asList("Age39", "Age35"), authors(board));
        assertEquals(main.getString(R.string.age) + ": 35 - 39", text(board, R.id.leaderboard_query_type));
        assertEquals(4, saved("group_sort"));
    }

    /** A15: the favourites board reads each favourite's own post. */
    @Test
    public void favouritesBoardReadsEachFavouritesPost() {
        user().addFavorite("uid-bob", "Bob");
        user().writeFavouritesToSharedPreferences();
        CompetitionFragment board = boardWithAnnAndBob();

        fab(board, R.id.people_extended_fab, R.id.favourites_fab);

        assertEquals(Collections.singletonList("Bob"), authors(board));
        assertEquals(1, saved("group_sort"));
        assertEquals(main.getString(R.string.favourites), text(board, R.id.leaderboard_query_type));
    }

    /** A16: on the month board the options icon opens the totals by country, highest first. */
    @Test
    public void a16_worldMapSumsMonthByCountry() {
        annAndBob();
        publish(post("uid-cid", "Cid", "GB", 400, 1));
        CompetitionFragment board = openLeaderboard();
        fab(board, R.id.sort_extended_fab, R.id.sort_month_fab);

        click(board, R.id.options_icon);

        WorldMapFragment map = (WorldMapFragment) board.getChildFragmentManager().findFragmentByTag("worldMapFrag");
        assertNotNull(map);
        RecyclerView rv = list(map, R.id.country_recyclerview);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(rowText(rv, 0, R.id.post_country_flag).endsWith(new Locale("", "GB").getDisplayCountry()));
        assertEquals("1", rowText(rv, 0, R.id.post_ranking));
        assertTrue(rowText(rv, 1, R.id.post_country_flag).endsWith(new Locale("", "FR").getDisplayCountry()));

        // an image set after layout is fitted to the unchanged view: 100x50 spans the width
        TouchImageView image = (TouchImageView) view(map, R.id.world_map);
        image.setImageDrawable(new BitmapDrawable(main.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        AppTestSupport.idleFor(50);
        assertEquals(image.getWidth() / 2f, image.origHeight, 1f);
    }

    /** A16: posts without a country add no nameless row to the totals by country. */
    @Test
    public void worldMapLeavesOutPostsWithoutCountry() {
        signedInApp("sam", "Sam");
        publish(post("uid-ann", "Ann", "GB", 300, 4));
        publish(post("uid-nob", "Nob", "", 900, 2));
        CompetitionFragment board = openLeaderboard();
        fab(board, R.id.sort_extended_fab, R.id.sort_streak_fab);

        click(board, R.id.options_icon);

        WorldMapFragment map = (WorldMapFragment) board.getChildFragmentManager().findFragmentByTag("worldMapFrag");
        RecyclerView rv = list(map, R.id.country_recyclerview);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("4", rowText(rv, 0, R.id.total));
    }

    /** A17: pulling down shows the cache, reads new posts and stops the spinner within 12 s. */
    @Test
    public void a17_pullToRefreshReadsNewPosts() throws Exception {
        CompetitionFragment board = boardWithAnnAndBob();
        publish(post("uid-cid", "Cid", "GB", 400, 1));
        SwipeRefreshLayout swipe =
                (SwipeRefreshLayout) view(board, R.id.swipeRefreshLayout);

        // what the layout does when the list is pulled down far enough
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idle();

        assertEquals(Arrays.asList("Cid", "Bob", "Ann"), authors(board));
        assertTrue(swipe.isRefreshing());
        // the clock jumps to the watchdog at once, without running the spinner's frames on the way
        ShadowSystemClock.advanceBy(Duration.ofMillis(12_000));
        idle();
        assertFalse(swipe.isRefreshing());
    }

    /** Opens the search panel and submits text as the keyboard's Done does. */
    private static SearchUserFragment search(CompetitionFragment board, String text) {
        click(board, R.id.user_search_icon);
        SearchUserFragment panel = (SearchUserFragment) board.getChildFragmentManager().findFragmentByTag("searchUserFrag");
        assertNotNull("search panel", panel);
        EditText box = (EditText) view(panel, R.id.user_search_edit_text);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        return panel;
    }

    /** A18: a name search lists the matching users' posts, latest first, and closes the panel. */
    @Test
    public void a18_searchListsMatchingUsersPosts() {
        CompetitionFragment board = boardWithAnnAndBob();
        set("usernames/ann", "uid-ann");
        set("usernames/bob", "uid-bob");
        set("usernames/joanna", "uid-joanna");
        Post joanna = post("uid-joanna", "Joanna", "GB", 900, 1);
        publish(joanna);

        search(board, "Ann");

        assertEquals(Arrays.asList("Joanna", "Ann"), authors(board));
        assertNull(board.getChildFragmentManager().findFragmentByTag("searchUserFrag"));
    }

    /** A18: unknown names give a toast; symbols are refused in the box itself. */
    @Test
    public void searchWithNoMatchOrSymbolsFindsNobody() {
        CompetitionFragment board = boardWithAnnAndBob();
        set("usernames/ann", "uid-ann");

        search(board, "zed");
        assertEquals(main.getString(R.string.user_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Bob", "Ann"), authors(board));

        SearchUserFragment panel = search(board, "a_n");
        assertEquals(main.getString(R.string.only_alphanumeric),
                ((EditText) view(panel, R.id.user_search_edit_text)).getError().toString());
        assertNotNull(board.getChildFragmentManager().findFragmentByTag("searchUserFrag"));
    }

    /** A18 (mended: names are searched by key): a user whose uid sorts before the name is found. */
    @Test
    public void searchFindsUsersWhateverTheirUid() {
        CompetitionFragment board = boardWithAnnAndBob();
        set("usernames/zoe", "Auid-zoe");
        publish(post("Auid-zoe", "Zoe", "NZ", 100, 1));

        search(board, "zoe");

        assertEquals(Collections.singletonList("Zoe"), authors(board));
    }

    /** Taps a leaderboard row: the user info panel. */
    private static UserInfoFragment userInfo(CompetitionFragment board, int position) {
        click(row(list(board, R.id.exercise_activity_list), position));
        UserInfoFragment info = (UserInfoFragment) board.getChildFragmentManager().findFragmentByTag("userInfoFrag");
        assertNotNull("user info shown", info);
        return info;
    }

    /** Bob's public record: Instagram linked, and a second exercise ranked after this one. */
    private void bobsRecord() {
        Map<String, Object> exerciseMap = new HashMap<>();
        exerciseMap.put("exerciseId" + firstIcon(), 0);
        exerciseMap.put("exerciseId" + user().getActiveIcon(1), 1);
        Map<String, Object> record = new HashMap<>();
        record.put("username", "Bob");
        record.put("instagramUrl", "bob.lifts");
        record.put("countryCode", "FR");
        record.put("age", 41);
        record.put("startDateMsec", System.currentTimeMillis() - 90L * 24 * 3600 * 1000);
        record.put("exerciseMap", exerciseMap);
        set("users/uid-bob", record);
        Post other = post("uid-bob", "Bob", "FR", 70, 2);
        FirebaseDatabase.getInstance().getReference("exerciseId" + user().getActiveIcon(1)).child("uid-bob").setValue(other.toMap());
        set("presence/uid-bob/lastOnline", System.currentTimeMillis() - 3600_000L);
        idle();
    }

    /** A19: a row opens the user's info: name, letter, badge, last seen, links, one card per exercise. */
    @Test
    public void a19_rowOpensUserInfo() {
        annAndBob();
        bobsRecord();
        Post bob = post("uid-bob", "Bob", "FR", 500, 9);
        bob.premiumUser = true;
        publish(bob);
        CompetitionFragment board = openLeaderboard();

        UserInfoFragment info = userInfo(board, 0);

        assertEquals("Bob", text(info, R.id.username));
        assertEquals("B", text(info, R.id.photo_letter));
        assertEquals(View.VISIBLE, view(info, R.id.premium_indicator).getVisibility());
        assertEquals(View.VISIBLE, view(info, R.id.last_online).getVisibility());
        assertEquals(View.VISIBLE, view(info, R.id.mini_instagram_icon).getVisibility());
        assertEquals(View.GONE, view(info, R.id.mini_strava_icon).getVisibility());
        assertEquals(2, list(info, R.id.user_info_recycler_view).getAdapter().getItemCount());
    }

    /** A20: the star adds a favourite and the eye hides a user; the ranked boards then drop him. */
    @Test
    public void a20_favouriteAndHideAreSaved() {
        CompetitionFragment board = boardWithAnnAndBob();
        UserInfoFragment info = userInfo(board, 0);

        click(info, R.id.favourite_star);
        assertTrue(user().isFavourite("uid-bob"));
        assertTrue(user().isForceUpdateUser());
        click(info, R.id.hide_user);
        assertTrue(user().isHiddenUser("uid-bob"));
        click(info, R.id.close_button);

        fab(board, R.id.sort_extended_fab, R.id.sort_month_fab);
        assertEquals(Collections.singletonList("Ann"), authors(board));
    }

    /** A20: at the favourites limit a new favourite is refused with a notice. */
    @Test
    public void favouriteBeyondTheLimitIsRefused() {
        user().setMaxFavorities(1);
        user().addFavorite("uid-ann", "Ann");
        user().writeFavouritesToSharedPreferences();
        CompetitionFragment board = boardWithAnnAndBob();
        UserInfoFragment info = userInfo(board, 0);

        click(info, R.id.favourite_star);

        assertFalse(user().isFavourite("uid-bob"));
        assertEquals(main.getString(R.string.maximum_user_X, 1, main.getString(R.string.favourites)),
                ShadowToast.getTextOfLatestToast());
    }

    /** A21: the photo in the user info opens that user's read-only profile from users/uid. */
    @Test
    public void a21_photoOpensReadOnlyProfile() {
        CompetitionFragment board = boardWithAnnAndBob();
        bobsRecord();
        UserInfoFragment info = userInfo(board, 0);

        click(info, R.id.photo_imageview);

        UserProfileFragment profile = (UserProfileFragment) info.getChildFragmentManager().findFragmentByTag("userProfileTag");
        assertNotNull(profile);
        assertEquals(main.getString(R.string.age) + ": 41", text(profile, R.id.profile_age));
        assertEquals(View.GONE, view(profile, R.id.instagram_button).getVisibility());
        assertEquals(View.VISIBLE, view(profile, R.id.other_user_linear_layout).getVisibility());
        assertEquals("FR", ((CountryCodePicker) view(profile, R.id.country_code_picker)).getSelectedCountryNameCode());
        click(profile, R.id.instagram_button_2);
        assertEquals(main.getString(R.string.instagram_link_base) + "bob.lifts", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
