/*
 * Hosts the app's main screen: a ViewPager2 holding an overview tab, a history tab and one tab per
 * active exercise, plus a navigation drawer and an expandable set of floating action buttons. It
 * connects Firebase (analytics, presence, public exercise posts, multi-device backup sync, cloud
 * profile photos) and Play Billing (connection with exponential back-off, product and purchase
 * queries, purchase handling and acknowledgement). It also runs a camera-based auto-counter that
 * averages frame brightness and watches accelerometer motion. onCreate builds the UI, user state,
 * billing and the timer broadcast receiver; onResume does the once-per-day work and sync reads;
 * onPause saves the tab, schedules the reminder, pushes posts and refreshes widgets; onDestroy
 * releases billing, the receiver, the presence listener and the analyzer thread. The separate
 * listener, runnable and callback classes it creates with numeric ids reach its private handlers
 * through the public static call* bridges at the end.
 */
package com.galreria.ultimatechallenge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.Image;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.OneShotPreDrawListener;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.galreria.ultimatechallenge.databinding.ActivityMainBinding;
import com.galreria.ultimatechallenge.databinding.NavHeaderMainBinding;
import com.galreria.ultimatechallenge.databinding.TabIconLayoutBinding;
import com.galreria.ultimatechallenge.databinding.UpgradeAlertBinding;
import com.galreria.ultimatechallenge.util.Security;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Implements the interaction interfaces of its tab and overlay fragments so they can call back
 * into it, the billing purchase listener so purchase results arrive here, and the accelerometer
 * listener used while auto-count runs.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, OverviewGraphFragment.OnFragmentInteractionListener, ExerciseTabFragment.OnFragmentInteractionListener,
        AllHistoryFragment.OnFragmentInteractionListener, InAppProductsFragment.OnFragmentInteractionListener,
        AutoCountProductFragment.OnFragmentInteractionListener, UserProfileFragment.OnFragmentInteractionListener,
        PurchasesUpdatedListener, SensorEventListener {

    /**
     * Intent extra naming the exercise icon whose tab should open first; onCreate adds 2 to it and
     * stores the result as the last viewed tab before clamping.
     */
    public static final String MAIN_ACTIVITY_ICON_EXTRA = "startingIcon";
    private static final String SINGLE_FRAG_TAG = "singleFragTag";
    private static final String APP_INFORMATION_TAG = "appInfoTag";
    private static final String APP_UPGRADE_TAG = "appUpgradeTag";
    private static final String USER_PROFILE_TAG = "userProfileTag";
    /**
     * Extra read back from the exercise-settings result to find which exercise changed;
     * onExerciseSettingsResult uses -1 when it is absent.
     */
    public static final String ICON_ID_EXTRA = "exerciseIconId";

    /**
     * Sentinel stored as an exercise's last database update once its remote post has been deleted;
     * firebaseUpdate compares against it so an exercise with no non-zero entry is not looked up
     * and deleted again on every pause.
     */
    public static final long DEFAULT_ZERO_TIME = 2147483648L;
    /**
     * Tabs 0 and 1 are overview and history, so exercise index k sits at tab k + 2; the adapter,
     * the FAB logic and the tab icons all subtract this offset to get the exercise index.
     */
    public static final int EXERCISE_TAB_POSITION = 2;
    /**
     * Default for the starting-icon extra, meaning no particular tab was requested; onResume also
     * looks up mFragments under this key to reach the fragment that opens the motivational view.
     */
    private static final int SINGLE_ICON_ID = -1;
    /**
     * Key in mFragments that the extended FAB check compares against; the auto-count code fetches
     * mFragments.get(0) directly for the same tab.
     */
    private static final int PUSHUPS_ICON_ID = 0;

    public static final String PUSHUPS_BUILD_FLAVOR = "pushups";
    public static final String SQUATS_BUILD_FLAVOR = "squats";
    public static final String PLANKS_BUILD_FLAVOR = "planks";
    public static final String ULTIMATE_BUILD_FLAVOR = "ultimate";

    /**
     * Fixed page indices of the two non-exercise pages, checked in order by
     * ExercisePagerAdapter.createFragment.
     */
    private static final int OVERVIEW_TAB_POSITION = 0;
    private static final int HISTORY_TAB_POSITION = 1;

    public static final String CLOUD_IMAGE_EXTRA = "cloudImageUpdate";

    /**
     * Play product ids: the monthly subscription id is only matched among owned subscriptions,
     * while product details are queried for the yearly subscription and the three one-time packs.
     */
    private static final String SKU_PREMIUM_SUBSCRIPTION = "ultimate_monthly_subscription";
    private static final String SKU_PREMIUM_YEARLY_SUBS = "premium_yearly_subscription";
    private static final String SKU_PREMIUM_ONE_TIME = "premium_exercise_pack";
    private static final String SKU_AUTOCOUNT_ONE_TIME = "autocount_pack";
    private static final String SKU_EXERCISES_ONE_TIME = "exercises_pack";

    /**
     * Showcase ids passed to the User showcase flags; in this class only SHOWCASE_TAB_CHOOSER and
     * SHOWCASE_AUTOCOUNT are read or changed.
     */
    public static final int MAX_SHOWCASES = 7;
    public static final int MAX_EXERCISE_TAB_SHOWCASES = 6;
    public static final int SHOWCASE_WELCOME = 0;
    public static final int SHOWCASE_SETTINGS = 1;
    public static final int SHOWCASE_ARROW = 2;
    public static final int SHOWCASE_COMPLETED = 3;
    public static final int SHOWCASE_REST_DAYS = 4;
    public static final int SHOWCASE_COMPETITION = 5;
    public static final int SHOWCASE_TAB_CHOOSER = 6;
    public static final int SHOWCASE_AUTOCOUNT = 9;
    public static final int SHOWCASE_ALL_HISTORY = 13;

    /**
     * Upper bound on the billing reconnect delay: 5 * 60 * 1000 = 300000 ms. Starting from 125 ms
     * and doubling, the delay reaches 256000 ms after eleven doublings and the next step is capped
     * here.
     */
    public static final int MAX_SERVICE_RECONNECT_MSEC = 5 * 60 * 1000;

    private ActivityMainBinding mBinding;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private TabLayout tabLayout;
    /**
     * Exercise tab fragments keyed by exercise icon id, filled by
     * ExercisePagerAdapter.createFragment as pages are created; a later fragment for the same icon
     * replaces the entry, and a missing key means that tab has not been created yet, so every
     * lookup checks for it.
     */
    private final Map<Integer, ExerciseTabFragment> mFragments = new HashMap<>();
    private User mUser;
    private BillingClient mBillingClient;
    private ExerciseHandler mExerciseHandler;
    private FirebaseUser mFirebaseUser;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseDatabase mFirebaseDatabase;
    private ValueEventListener mFirebasePresenceListener;
    private ActivityResultLauncher<Intent> mSignInOutActivityResultLauncher;
    private ActivityResultLauncher<Intent> mInviteActivityResultLauncher;
    private ActivityResultLauncher<Intent> mGeneralSettingsResultLauncher;
    private ActivityResultLauncher<Intent> mExerciseSettingsResultLauncher;
    private ActivityResultLauncher<Intent> mExercisesActivityResultLauncher;
    private ViewPager2 viewPager;
    /**
     * Taken from ExerciseHandler in onCreate; the pager's item count, the tab icons, the sharing
     * text and the sync loops all follow its size and order.
     */
    private ArrayList<Exercise> mActiveExercises;
    private NavHeaderMainBinding mNavHeaderMainBinding;
    /**
     * Each holds the last successful, non-empty product-details result for one product, or null
     * until one arrives; the purchase flows and the upgrade fragments read element 0.
     */
    private List<ProductDetails> mProductDetailsInApp;
    private List<ProductDetails> mProductDetailsSubs;
    private List<ProductDetails> mProductDetailsAutoCount;
    private List<ProductDetails> mProductDetailsExercises;
    /**
     * Attempts left before billingClientStartConnection stops trying;
     * initBillingClientConnectionSettings resets it to 25 together with the delay.
     */
    private int mBillingClientConnectionCounter;
    /**
     * Delay before the next billing reconnect, doubled after each scheduled retry up to
     * MAX_SERVICE_RECONNECT_MSEC.
     */
    private long mReconnectMsec;

    /**
     * Set once billing setup finishes with code 0; while true, further start requests are ignored
     * until a disconnect resets it.
     */
    private boolean mBillingServiceConnected = false;
    /**
     * True while the FAB menu is expanded; shrinkGrowFab flips it and shows or hides the dimming
     * overlay to match.
     */
    private boolean mIsAllFabsVisible;

    /**
     * Tab index kept in memory while the activity runs and written to the user settings in
     * onPause.
     */
    private int mLastViewedTab;
    /**
     * Counts firebaseSyncRead listeners that have finished; atomic because the callbacks increment
     * and compare it separately, and the progress bar hides when it reaches the number of active
     * exercises.
     */
    private static final AtomicInteger mCompletedExercises = new AtomicInteger();
    /**
     * When true, onPause redraws every home-screen widget and then clears it; set after a history
     * reload, a version change and a general-settings change.
     */
    private boolean mWidgetFullUpdate = true;
    private OnBackPressedDispatcher mOnBackPressedDispatcher;

    /**
     * Brightness samples, one mean pixel value per analysed frame, appended on the camera analyzer
     * thread and read or cleared on the main thread; the analysis, sensor and stop paths lock on
     * this list.
     */
    private final ArrayList<Double> lightSensorData = new ArrayList<>();
    SensorManager sensorManager;
    Sensor movementSensor;
    /**
     * Low-pass filtered accelerometer reading; 0 means no reading yet, so the first event seeds
     * the filter directly.
     */
    private double mMovementFilter = 0;
    /**
     * Timestamp of the previous camera frame in nanoseconds, -1 before the first frame of a
     * session.
     */
    private long mLastImageTime;
    private int mImageCount;
    /**
     * Only every mImageModulo-th frame is analysed, chosen from the measured frame rate to give
     * about 15 samples per second.
     */
    private long mImageModulo;
    /**
     * Countdown before counting starts: set to secs + 1, stepped down to 0 where the baseline
     * sample count is taken, then to -1 once the first count has been shown.
     */
    private int mAutoCountCountDown;
    private final int REQUEST_CODE_CAMERA = 1001;
    private final String[] CAMERA_PERMISSION = new String[]{android.Manifest.permission.CAMERA};
    ProcessCameraProvider cameraProvider;
    boolean mAutoCountEnabled = false;
    final SignalDetector signalDetector = new SignalDetector();
    /**
     * Last count from the signal detector, compared with each new count to detect a stall.
     */
    private int mAutoCountPushupCount;
    /**
     * Consecutive analyses whose count did not change; above 70 the display switches to an
     * auto-stop countdown.
     */
    private int mAutoCountStopCount;
    /**
     * Number of samples before counting starts: 100 in startCamera when a countdown is pending,
     * replaced by the real sample count when the countdown reaches 0; passed to every detector
     * call and used in the minimum-sample check.
     */
    private int mStartingLightSensorDataSize;
    /**
     * Executor of the current image analyzer; shut down when a new one replaces it and in
     * onDestroy.
     */
    private ExecutorService mAnalyzerService;

    @Override
    public void attachBaseContext(Context base) {
        // Clamps the system font scale to the range 0.92 to 1.22: a system scale of 1.3 becomes
        // 1.22, 0.85 becomes 0.92, and 1.0 is left alone with no override applied at all.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        float fontScale = configuration.fontScale;
        if (fontScale > 1.22f) {
            configuration.fontScale = 1.22f;
            applyOverrideConfiguration(configuration);
        } else if (fontScale < .92f) {
            configuration.fontScale = .92f;
            applyOverrideConfiguration(configuration);
        }
        // The override is applied before super.attachBaseContext, so it is already in place when
        // the activity's resources are first created.
        super.attachBaseContext(base);
    }

    @Override
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_NoActionBar);

        // SINGLE_ICON_ID (-1) when the launching intent carries no starting icon.
        int startingFragmentIcon = getIntent().getIntExtra(MAIN_ACTIVITY_ICON_EXTRA, SINGLE_ICON_ID);

        mBinding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // Locks to the rotation the screen has at this moment.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        // replace all planted trees with the crash reporting tree
        Timber.uprootAll();
        CrashReportingTree crashReportingTree = new CrashReportingTree();
        Timber.plant(crashReportingTree);

        mBinding.extendedFab.setVisibility(View.VISIBLE);
        mBinding.extendedFab.setOnClickListener(new MainActivityClickListener(this, 0));
        mBinding.fabOpaqueFramelayout.setOnClickListener(new MainActivityClickListener(this, 8));
        // Starts with the menu collapsed, the secondary buttons hidden and the overlay gone.
        shrinkGrowFab(true);

        // The user settings object is needed by nearly everything below, so it is fetched before
        // any other setup.
        mUser = User.get(this);

        mExerciseHandler = ExerciseHandler.get(getApplicationContext());

        boolean clearedAndReloaded = false;
        // Set by onExercisesActivityResult before it relaunches the task. History is reloaded and
        // each active exercise rewrites today's entry; the public exercise list is rebuilt only
        // after mActiveExercises is refreshed below.
        if (mUser.isClearAndReloadHistory()) {
            clearedAndReloaded = true;
            mUser.setClearAndReloadHistory(false);
            mExerciseHandler.loadExerciseHistory(getApplicationContext());
            for (Exercise exercise : mExerciseHandler.getActiveExercises()) {
                exercise.updateTodaysExerciseAndDatabase();
            }
            mWidgetFullUpdate = true;
        }

        mActiveExercises = mExerciseHandler.getActiveExercises();
        // updateUserExercises rebuilds the user's exercise list from mActiveExercises, so it must
        // run after that field is re-read.
        if (clearedAndReloaded) {
            updateUserExercises();
        }

        FirebaseApp.initializeApp(this);
        // App Check uses Play Integrity and is installed right after Firebase is initialised,
        // before the database and storage requests made later in onCreate.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(
                PlayIntegrityAppCheckProviderFactory.getInstance());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mFirebaseDatabase = FirebaseDatabase.getInstance();

        mFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // Signed-in users are tracked in analytics and crash reports by their Firebase uid,
        // signed-out users by the locally generated user id.
        String uid = mFirebaseUser == null ? mUser.getUserId() : mFirebaseUser.getUid();
        mFirebaseAnalytics.setUserId(uid);

        FirebaseCrashlytics.getInstance().setUserId(uid);

        // Analytics collection is switched on only when the firebase.test.lab system setting is
        // not "true", so test-lab runs are not counted.
        String enabled = Settings.System.getString(getContentResolver(), "firebase.test.lab");
        if (!"true".equals(enabled)) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        }

        // Needs mFirebaseUser from above; does nothing when signed out.
        firebasePresence();

        mUser.setLoggedIn(mFirebaseUser != null);
        // Signed-out users get an empty Firebase uid stored.
        mUser.setFirebaseUid(mFirebaseUser != null ? mFirebaseUser.getUid() : "");

        ExercisePagerAdapter viewPagerAdapter = new ExercisePagerAdapter(this);
        viewPager = mBinding.overviewViewpager;
        viewPager.setAdapter(viewPagerAdapter);

        tabLayout = mBinding.exerciseTabs;
        new TabLayoutMediator(tabLayout, viewPager,
                new MainActivityAxisFormatter(0)
        ).attach();

        // Keeps up to four pages on either side of the current one created instead of destroyed.
        viewPager.setOffscreenPageLimit(4);
        // The mediator has attached by now, so every tab exists and can take its custom icon view.
        setUpTabLayoutIcons();

        // Exercise icon i is shown on tab i + 2; for example icon 0 opens tab 2.
        if (startingFragmentIcon != SINGLE_ICON_ID) {
            mUser.setLastViewedTab(startingFragmentIcon + 2);
        }
        // Clamped to the last existing tab: with 3 active exercises the tabs are 0 to 4, so a
        // stored tab of 6 becomes 4.
        mLastViewedTab = Math.min(mUser.getLastViewedTab(),
                mActiveExercises.size() + EXERCISE_TAB_POSITION - 1);

        // A one-shot runnable runs just before the pager first draws, when its pages exist.
        OneShotPreDrawListener.add(viewPager, new MainActivityRunnable(this, 1));

        mDrawerLayout = mBinding.drawerLayout;
        Toolbar toolbar = mBinding.toolbar;
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The toggle is built with the toolbar so it owns the navigation icon; on open, the drawer
        // view is brought to the front and laid out again so it draws above the pager.
        mDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View v) {
                v.bringToFront();
                mDrawerLayout.requestLayout();
            }
        };
        // The toggle calls this listener when its drawer indicator is disabled, that is while
        // showBackButton has switched the icon to a back arrow.
        mDrawerToggle.setToolbarNavigationClickListener(new MainActivityClickListener(this, 9));

        mDrawerLayout.addDrawerListener(mDrawerToggle);

        mDrawerToggle.syncState();

        mBinding.navView.setNavigationItemSelectedListener(this);
        // The nav view's first header view; its premium indicator and photo views reflect the
        // user's state at creation.
        mNavHeaderMainBinding = NavHeaderMainBinding.bind(mBinding.navView.getHeaderView(0));
        mNavHeaderMainBinding.premiumIndicator.setVisibility(mUser.isPremium() ? View.VISIBLE : View.INVISIBLE);
        // The indicator text says trial while the premium trial is active, plain premium
        // otherwise.
        mNavHeaderMainBinding.premiumIndicator.setText(getString(mUser.isPremiumTrialActive() ? R.string.premium_trial : R.string.premium));
        mNavHeaderMainBinding.userPhotoPremium.setVisibility(mUser.isPremium() ? View.VISIBLE : View.INVISIBLE);
        // The photo hint shows only when personalised photos are enabled and no cloud photo is
        // set.
        mNavHeaderMainBinding.userPhotoHint.setVisibility(mUser.isPersonalisePhotos() && !mUser.isCloudPhoto()
                ? View.VISIBLE : View.INVISIBLE);
        mNavHeaderMainBinding.userPhotoImageView.setOnClickListener(new MainActivityClickListener(this, 10));
        updateUserPhotoView();

        // Creates mBillingClient, which the purchase and upgrade paths later dereference without a
        // null check, so this must run during onCreate.
        setupInAppPurchasing();

        Menu menu = mBinding.navView.getMenu();

        // The drawer entry for the other app stays hidden.
        menu.findItem(R.id.nav_ultimate_streak).setVisible(false);

        mBinding.tabChooserButton.setOnClickListener(new MainActivityClickListener(this, 12));

        // A null tint list keeps each menu icon's own colours; the utility entries below then get
        // a uniform grey.
        mBinding.navView.setItemIconTintList(null);
        ColorStateList colorStateList = ContextCompat.getColorStateList(this, R.color.grey_700);
        menu.findItem(R.id.nav_settings).setIconTintList(colorStateList);
        menu.findItem(R.id.nav_feedback).setIconTintList(colorStateList);
        menu.findItem(R.id.nav_app_information).setIconTintList(colorStateList);
        menu.findItem(R.id.nav_sign_in_out).setIconTintList(colorStateList);
        menu.findItem(R.id.nav_user_profile).setIconTintList(colorStateList);

        // Hides the upgrade entry when the user record says the premium pack is owned.
        hidePurchaseMenuItem();

        // First launch records the activation version, time and a random user id. A later launch
        // older than the review threshold highlights the rate entry and may fetch a country code;
        // a younger install hides the rate entry.
        boolean firstActivation = mUser.isFirstTimeActivation();
        if (firstActivation) {
            mUser.setFirstActivationVersion();
            mUser.clearFirstTimeActivation();
            mUser.setFirstActivationDate(System.currentTimeMillis());
            mUser.setUserId(UUID.randomUUID().toString());
        } else if ((System.currentTimeMillis() - mUser.getFirstActivationDate()) > TimeUnit.MILLISECONDS
                .convert(mUser.getReviewsMinDays(), TimeUnit.DAYS)) {
            menu.findItem(R.id.nav_rate).setIconTintList(ContextCompat.getColorStateList(this, R.color.yellow_600));
            String countryCode = mUser.getCountryCodeOrDefault();
            // The lookup runs only with no stored country, a connected network and IP attempts
            // still available according to the user record; getCountryCodeFromIP does the work on
            // a background executor.
            if (countryCode == null && isNetworkAvailableAndConnected() && mUser.isCountryCodeIPAvailable()) {
                getCountryCodeFromIP();
            }
        } else {
            mBinding.navView.getMenu().findItem(R.id.nav_rate).setVisible(false);
        }

        // Runs when the stored last-used version code differs from 663: the code is saved, widgets
        // are marked for a full refresh, and existing users have all showcases marked done and get
        // an activation date if they lack one.
        if (663 != mUser.getLastUsedVersionCode()) {
            mUser.setLastUsedVersionCode();
            mWidgetFullUpdate = true;
            if (!firstActivation) {
                mUser.setAllShowCaseDone();
                // Older installs without an activation date get the earliest non-zero exercise
                // start date, or today if none; for example start dates of 0, day 10 and day 5
                // give day 5 when today is later.
                if (mUser.getFirstActivationDate() == 0) {
                    long todaysMsec = mExerciseHandler.getTodaysDate().getTimeInMillis();
                    for (Exercise exercise : mActiveExercises) {
                        long startMsec = exercise.getStartDate().getTimeInMillis();
                        if (startMsec != 0) {
                            todaysMsec = Math.min(todaysMsec, startMsec);
                        }
                    }
                    mUser.setFirstActivationDate(todaysMsec);
                }
            }
            // Re-enables the notification components after a version change when notifications are
            // active.
            setupNotifications();
            if (mUser.getUserId().equals("unknown")) {
                mUser.setUserId(UUID.randomUUID().toString());
            }
            // Refreshes the stored UTC offset string that posts carry.
            updateTimeZone();
        }
        // Publishes the user record on every creation; does nothing when signed out.
        writeUserToFirebase();

        AlarmReceiver.createNotificationChannel(this);

        // Result launchers must be registered during onCreate, before the activity reaches
        // STARTED; registering later throws.
        mSignInOutActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new MainActivityCallback(this, 5));

        mInviteActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new MainActivityCallback(this, 6));

        mGeneralSettingsResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new MainActivityCallback(this, 2));

        mExerciseSettingsResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new MainActivityCallback(this, 3));

        mExercisesActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new MainActivityCallback(this, 4));

        mBinding.socialSharingFab.setOnClickListener(new MainActivityClickListener(this, 1));

        mBinding.autocountFab.setOnClickListener(new MainActivityClickListener(this, 2));
        mBinding.autocountText.setOnClickListener(new MainActivityClickListener(this, 3));

        mBinding.oneMinuteFab.setOnClickListener(new MainActivityClickListener(this, 4));
        mBinding.oneMinuteText.setOnClickListener(new MainActivityClickListener(this, 5));

        mBinding.thirtySecsFab.setOnClickListener(new MainActivityClickListener(this, 6));
        mBinding.thirtySecsText.setOnClickListener(new MainActivityClickListener(this, 7));

        // The splash screen is started on top only on first activation.
        if (firstActivation) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
        }

        // Returning, signed-in users with a network get a DelayedActionRunnable on a new
        // single-thread executor, with a main-looper handler for any work it hands back to the UI
        // thread.
        if (!firstActivation && isNetworkAvailableAndConnected() && mFirebaseUser != null) {
            Executor executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(new DelayedActionRunnable(1, this, handler));
        }

        getSupportFragmentManager().addOnBackStackChangedListener(new TaggedObject(this, 3));
        OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();
        mOnBackPressedDispatcher = dispatcher;
        // Back is handled in order: close the open drawer, else let the overview, all-history and
        // exercise-tab fragments each try to consume it, else finish. Each handleBackPressed
        // returns true when it consumed the press, and the empty statements end the chain there.
        dispatcher.addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else if (OverviewGraphFragment.handleBackPressed(getSupportFragmentManager())) ;
                else if (AllHistoryFragment.handleBackPressed(getSupportFragmentManager())) ;
                else if (ExerciseTabFragment.handleBackPressed(getSupportFragmentManager())) ;
                else {
                    finish();
                }
            }
        });

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is only registered while auto-count runs, from startCamera until
        // autoCountPushups stops it.
        movementSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Registered once here and unregistered in onDestroy, so the timer ticks reach the tabs
        // once each, also while the activity is in the background.
        // From API 33, a receiver registered at runtime must state whether it is exported. This
        // one is not exported, so it only receives broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(countDownUpReceiver, new IntentFilter(
                    "com.galreria.ultimatechallenge"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(countDownUpReceiver, new IntentFilter(
                    "com.galreria.ultimatechallenge"));
        }
    }

    /**
     * With 0 or fewer trial days left the auto-count trial is marked expired and the offer opens;
     * with 1 or 2 days left the offer opens without expiring anything; with 3 or more nothing
     * happens.
     */
    public void handleAutoCountTrialEnd() {
        int trialDaysLeft = mUser.getAutoCountTrialDaysLeft();
        if (trialDaysLeft <= 0) {
            mUser.setAutoCountTrialExpired();
            upgradeAutoCount(false);
        } else if (trialDaysLeft < 3) {
            upgradeAutoCount(false);
        }
    }

    /**
     * On expiry, the active exercise count is trimmed to the free limit unless the exercises pack
     * is owned, notes, multi-sync and every exercise's auto-rest are switched off, an event
     * records which case applied, a follow-up runnable is scheduled and the trial is marked
     * expired. With 1 to 3 days left only a reminder runnable is scheduled, and neither runs when
     * the exercises pack is owned.
     */
    public void handlePremiumTrialEnd() {
        int trialDaysLeft = mUser.getPremiumTrialDaysLeft();
        boolean haveTooManyExercises = (mUser.getActiveExercises() > mUser.getFreeExercises()) && !mUser.isExercisesPack();
        // Posts at once when both the one-time and subscription details are loaded, otherwise
        // waits 4000 ms; right after launch, before the billing queries return, the delay is 4000.
        int delay = mProductDetailsInApp != null && mProductDetailsSubs != null ? 0 : 4000;
        if (trialDaysLeft <= 0) {
            if (haveTooManyExercises) {
                mUser.setActiveExercises(mUser.getFreeExercises());
            }
            mUser.setEnableNotes(false);
            mUser.setMultiSync(false);
            for (Exercise exercise : mActiveExercises) {
                exercise.setAutoRest(false);
            }
            mFirebaseAnalytics.logEvent(haveTooManyExercises ? "PREMIUM_TRIAL_EXPIRED_EXCESS_ACTIVITIES" : "PREMIUM_TRIAL_EXPIRED", null);
            if (!mUser.isExercisesPack()) {
                new Handler(Looper.getMainLooper()).postDelayed(new MainActivityRunnable(this, 3), delay);
            }
            mUser.setPremiumTrialExpired();
        } else if (trialDaysLeft <= 3 && !mUser.isExercisesPack()) {
            new Handler(Looper.getMainLooper()).postDelayed(new MainActivityRunnable(this, 4), delay);
        }
    }

    /**
     * Acts only for users who are not premium, lack the exercises pack and have more active
     * exercises than the free limit: former pack or subscription owners are cut back to the limit
     * and told, others only produce an analytics event.
     */
    public void handlePremiumSubsEndOrCancellation() {
        if (!mUser.isPremium() && !mUser.isExercisesPack() && mUser.getActiveExercises() > mUser.getFreeExercises()) {
            if (mUser.wasPremiumPack() || mUser.wasPremiumSubs()) {
                mUser.setActiveExercises(mUser.getFreeExercises());
                mFirebaseAnalytics.logEvent("PREMIUM_ENDED_EXCESS_ACTIVITIES", null);
                alert(getString(R.string.premium_ended));
            } else {
                mFirebaseAnalytics.logEvent("PREMIUM_ENDED_INDICATOR", null);
            }
        }
    }

    /**
     * Returns silently when the binding is missing or the activity is not at least STARTED, so the
     * dialog is never built for a stopped activity.
     */
    private void alertFeature(String text, Drawable drawable) {
        if (mBinding == null || !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        String title = String.format(Locale.getDefault(), "\ud83d\udd25 %s \ud83d\udd25\n\n",
                getString(R.string.new_feature));
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialogCenter);
        builder.setMessage(text);
        MainActivityDialogClickListener listener = new MainActivityDialogClickListener(this, 0);
        builder.setPositiveButton(R.string.take_me_there, listener);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setIcon(drawable);
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The icon view only exists after show() has built the dialog; it is tinted pink when
        // found.
        ImageView icon = (ImageView) alertDialog.findViewById(android.R.id.icon);
        if (icon != null) {
            icon.setColorFilter(ContextCompat.getColor(this, R.color.pink_a200), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Same lifecycle guard as alertFeature; the non-cancelable dialog closes only through its OK
     * button.
     */
    private void alert(String text) {
        if (mBinding == null || !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage(text);
        builder.setPositiveButton(getString(R.string.ok), null);
        builder.setCancelable(false);
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (cameraPermissionGranted()) {
                startCamera();
            } else {
                if (mFragments.containsKey(0)) {
                    ExerciseTabFragment fragment = mFragments.get(0);
                    // The containsKey check above means a null here could only be a stored null
                    // value.
                    Objects.requireNonNull(fragment);
                    fragment.stopAutoCount();
                }
            }
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Permission Granted!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only if every permission in CAMERA_PERMISSION is granted; with its single camera entry
     * this is the camera check.
     */
    private boolean cameraPermissionGranted() {
        for (String permission : CAMERA_PERMISSION) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * shrink=true collapses the menu; shrink=false expands it when collapsed and collapses it when
     * expanded. The timer and auto-count buttons appear only on exercise tabs (index 2 and up),
     * the share button on every tab.
     */
    public void shrinkGrowFab(boolean shrink) {
        if (mIsAllFabsVisible || shrink) {
            mBinding.oneMinuteFab.hide();
            mBinding.oneMinuteText.setVisibility(View.GONE);
            mBinding.thirtySecsFab.hide();
            mBinding.thirtySecsText.setVisibility(View.GONE);
            mBinding.socialSharingFab.hide();
            mBinding.autocountFab.hide();
            mBinding.autocountText.setVisibility(View.GONE);
            mBinding.extendedFab.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_plus_button));

            mBinding.extendedFab.shrink();
            mIsAllFabsVisible = false;
        } else {
            if (tabLayout.getSelectedTabPosition() >= EXERCISE_TAB_POSITION) {
                mBinding.oneMinuteFab.show();
                mBinding.oneMinuteText.setVisibility(View.VISIBLE);
                mBinding.thirtySecsFab.show();
                mBinding.thirtySecsText.setVisibility(View.VISIBLE);
                mBinding.autocountFab.show();
                mBinding.autocountText.setVisibility(View.VISIBLE);
            }
            mBinding.socialSharingFab.show();
            mBinding.extendedFab.extend();
            mIsAllFabsVisible = true;
        }

        // The overlay is visible exactly while the menu is expanded, so a tap outside the buttons
        // lands on it.
        mBinding.fabOpaqueFramelayout.setVisibility(mIsAllFabsVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void extendedFab(boolean show) {
        // The button is shown only on the pushups exercise tab; every other case hides it.
        if (show && tabLayout.getSelectedTabPosition() >= EXERCISE_TAB_POSITION
                && mUser.getActiveIcon(tabLayout.getSelectedTabPosition() - EXERCISE_TAB_POSITION) == PUSHUPS_ICON_ID) {
            mBinding.extendedFab.show();
        } else {
            mBinding.extendedFab.hide();
        }
    }

    @Override
    public void socialFab(boolean show) {
        if (show) {
            mBinding.socialSharingFab.show();
        } else {
            mBinding.socialSharingFab.hide();
        }
    }

    /**
     * Builds a share text with one block per active exercise that is neither paused nor private:
     * an emoji, today's amount when above zero, the name, then total and streak; exercises that
     * fail that check are left out entirely.
     */
    private void socialSharing() {
        mFirebaseAnalytics.logEvent("REQUEST_SOCIAL_SHARE", null);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        StringBuilder shareText = new StringBuilder();
        shareText.append(getString(R.string.invitation_message));
        shareText.append(" \n");
        for (Exercise exercise : mActiveExercises) {
            if (!exercise.isPaused() && !exercise.isKeepPrivate()) {
                // Character.toChars turns the code point into a surrogate pair of chars.
                shareText.append(Character.toChars(128170));
                shareText.append(" ");
                if (exercise.getTodaysCompleted() > 0) {
                    shareText.append(exercise.formatShortOutput(exercise.getTodaysCompleted()));
                    shareText.append(" ");
                }
                shareText.append(exercise.getExerciseNameStr());
                shareText.append("\n");
                shareText.append(getString(R.string.total_emoji_only));
                shareText.append(" ");
                shareText.append(exercise.formatOutput(exercise.getAllTimeTotal()));
                shareText.append(" ");
                shareText.append(getString(R.string.streak_emoji_only));
                shareText.append(" ");
                shareText.append(exercise.getStreak());
                shareText.append("\n");
            }
        }
        shareText.append(getString(R.string.share_hashtags));

        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
        // The chooser goes through mInviteActivityResultLauncher so its result comes back to this
        // activity.
        Intent shareIntent = Intent.createChooser(sendIntent, "");
        mInviteActivityResultLauncher.launch(shareIntent);
    }

    /**
     * Keeps /presence/<uid>/connected and lastOnline current: each time .info/connected reports a
     * non-null value, it writes true and the device time and registers server-side disconnect
     * writes of false and the server timestamp. Does nothing when signed out.
     */
    private void firebasePresence() {
        if (mFirebaseUser != null) {
            DatabaseReference myConnectionsRef = mFirebaseDatabase
                    .getReference("/presence/" + mFirebaseUser.getUid() + "/connected");

            DatabaseReference lastOnlineRef = mFirebaseDatabase
                    .getReference("/presence/" + mFirebaseUser.getUid() + "/lastOnline");

            DatabaseReference connectedRef = mFirebaseDatabase.getReference(".info/connected");
            // This method also runs after sign-in, so the previous listener is removed first;
            // without this each call would add another listener on the same node.
            if (mFirebasePresenceListener != null) {
                connectedRef.removeEventListener(mFirebasePresenceListener);
            }
            mFirebasePresenceListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if (snapshot.getValue() != null) {
                        // mark connected now and disconnected once the connection drops
                        myConnectionsRef.setValue(Boolean.TRUE);
                        myConnectionsRef.onDisconnect().setValue(Boolean.FALSE);
                        lastOnlineRef.setValue(System.currentTimeMillis());
                        // ServerValue.TIMESTAMP is filled in by the server when the disconnect
                        // write fires, so the offline time does not depend on the device clock.
                        lastOnlineRef.onDisconnect().setValue(ServerValue.TIMESTAMP);
                    }
                }

                @Override
                public void onCancelled(DatabaseError firebaseError) {
                }
            };
            connectedRef.addValueEventListener(mFirebasePresenceListener);
        }
    }

    /**
     * Collects price, title and description for each product into its own list and opens
     * InAppProductsFragment on the back stack. A product with null details gives an empty list; if
     * a getter fails midway, the list keeps the items added so far and an error event is logged.
     * With no details at all only a snackbar is shown, and only when asked.
     */
    private void openInAppProductsFragment(boolean showFailedMessage) {
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        // Removes any existing upgrade fragment first so only one fragment carries
        // APP_UPGRADE_TAG.
        closeInAppProductsFragment();

        // Starts a reconnect when billing is not ready; the call does not wait, so this opening
        // uses whatever details are already cached.
        if (!mBillingClient.isReady()) {
            billingClientStartConnection();
        }

        ArrayList<String> inAppProduct = new ArrayList<>();
        ArrayList<String> subsProduct = new ArrayList<>();
        ArrayList<String> autoCountProduct = new ArrayList<>();
        ArrayList<String> exercisesProduct = new ArrayList<>();
        String notNull;
        if (mProductDetailsInApp != null) {
            try {
                notNull = Objects.requireNonNull(mProductDetailsInApp.get(0).getOneTimePurchaseOfferDetails()).getFormattedPrice();
                inAppProduct.add(notNull);
                notNull = Objects.requireNonNull(mProductDetailsInApp.get(0).getTitle());
                inAppProduct.add(notNull);
                notNull = Objects.requireNonNull(mProductDetailsInApp.get(0).getDescription());
                inAppProduct.add(notNull);
            } catch (Exception e) {
                mFirebaseAnalytics.logEvent("PURCHASE_ERROR_INAPP_NULL", null);
            }
        }
        if (mProductDetailsSubs != null) {
            try {
                List offers = Objects.requireNonNull(mProductDetailsSubs.get(0).getSubscriptionOfferDetails());
                // The subscription price comes from the first offer's first pricing phase.
                notNull = ((ProductDetails.SubscriptionOfferDetails) offers.get(0)).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                subsProduct.add(notNull);
                notNull = Objects.requireNonNull(mProductDetailsSubs.get(0).getTitle());
                subsProduct.add(notNull);
                notNull = Objects.requireNonNull(mProductDetailsSubs.get(0).getDescription());
                subsProduct.add(notNull);
            } catch (Exception e) {
                mFirebaseAnalytics.logEvent("PURCHASE_ERROR_SUBS_NULL", null);
            }
        }
        if (mProductDetailsAutoCount != null) {
            try {
                notNull = Objects.requireNonNull(mProductDetailsAutoCount.get(0).getOneTimePurchaseOfferDetails()).getFormattedPrice();
                autoCountProduct.add(notNull);
                notNull = Objects.requireNonNull(mProductDetailsAutoCount.get(0).getTitle());
                autoCountProduct.add(notNull);
                notNull = Objects.requireNonNull(mProductDetailsAutoCount.get(0).getDescription());
                autoCountProduct.add(notNull);
            } catch (Exception e) {
                mFirebaseAnalytics.logEvent("PURCHASE_ERROR_AUTOCOUNT_NULL", null);
            }
        }
        if (mProductDetailsExercises != null) {
            try {
                notNull = Objects.requireNonNull(mProductDetailsExercises.get(0).getOneTimePurchaseOfferDetails()).getFormattedPrice();
                exercisesProduct.add(notNull);
                notNull = Objects.requireNonNull(mProductDetailsExercises.get(0).getTitle());
                exercisesProduct.add(notNull);
                notNull = Objects.requireNonNull(mProductDetailsExercises.get(0).getDescription());
                exercisesProduct.add(notNull);
            } catch (Exception e) {
                mFirebaseAnalytics.logEvent("PURCHASE_ERROR_EXERCISES_NULL", null);
            }
        }

        // The fragment opens when at least one product's details exist, even if its list ended up
        // empty or partial.
        if (mProductDetailsInApp == null && mProductDetailsSubs == null && mProductDetailsAutoCount == null
                && mProductDetailsExercises == null) {
            if (showFailedMessage) {
                googlePlayBillingSnackbar(false);
            }
        } else {
            InAppProductsFragment fragment = InAppProductsFragment.newInstance(
                    inAppProduct, subsProduct, autoCountProduct, exercisesProduct);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.setReorderingAllowed(true);
            // Slides in on enter and out on exit; pop animations are 0, so back navigation removes
            // it without animation.
            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, 0, 0);
            fragmentTransaction.add(R.id.main_container_view, fragment, APP_UPGRADE_TAG);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    /**
     * Indefinite snackbar reporting billing unavailability; eventTrack picks the logged event:
     * true from the purchase flows and purchase errors, false from the product list.
     */
    private void googlePlayBillingSnackbar(boolean eventTrack) {
        Snackbar snackbar = Snackbar.make(mDrawerLayout, R.string.google_billing_unavailable, Snackbar.LENGTH_INDEFINITE);
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(8);
        ColorStateList colorStateList = ContextCompat.getColorStateList(this, R.color.grey_800);
        View view = snackbar.getView();
        view.setBackgroundTintList(colorStateList);
        TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        snackbar.setAction(R.string.ok, new MultiScreenClickListener(snackbar, 13));
        snackbar.show();

        mFirebaseAnalytics.logEvent(eventTrack ? "PURCHASE_ERROR_GOOGLE_PLAY_UNAVAILABLE_2" : "PURCHASE_ERROR_GOOGLE_PLAY_UNAVAILABLE_1", null);
    }

    @SuppressLint("InflateParams")
    private void setUpTabLayoutIcons() {
        TypedArray ta = getResources().obtainTypedArray(R.array.exercise_icons_hd);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabIconLayoutBinding tabIconLayoutBinding = TabIconLayoutBinding.inflate(getLayoutInflater());
            int color = ContextCompat.getColor(this, R.color.tab_unselected_color);
            if (i == 0) {
                Drawable overviewDrawable = Objects.requireNonNull(
                        ContextCompat.getDrawable(this, R.drawable.ic_action_home)).mutate();
                tabIconLayoutBinding.tabIcon.setImageDrawable(overviewDrawable);
                tabIconLayoutBinding.tabIcon.setContentDescription(getString(R.string.overview_icon_description));
            } else if (i == HISTORY_TAB_POSITION) {
                Drawable overviewDrawable = Objects.requireNonNull(
                        ContextCompat.getDrawable(this, R.drawable.ic_history_48dp)).mutate();
                tabIconLayoutBinding.tabIcon.setImageDrawable(overviewDrawable);
                tabIconLayoutBinding.tabIcon.setContentDescription(getString(R.string.history_icon_description));
            } else {
                try {
                    Exercise exercise = mActiveExercises.get(i - EXERCISE_TAB_POSITION);
                    // Only the low 10 bits of the icon id index the array; for example 1027 &
                    // 0x3ff = 3.
                    Drawable exerciseDrawable = Objects.requireNonNull(
                            ContextCompat.getDrawable(this, ta.getResourceId(
                                    exercise.getIconId() & 0x3ff, -1))).mutate();
                    tabIconLayoutBinding.tabIcon.setImageDrawable(exerciseDrawable);
                    tabIconLayoutBinding.tabIcon.setContentDescription(getString(R.string.exercise_tab_description,
                            exercise.getExerciseNameStr()));
                } catch (NullPointerException npe) {
                    Timber.e(npe);
                }
            }
            tabIconLayoutBinding.tabIcon.setColorFilter(color);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(tabIconLayoutBinding.tabIcon);
            }
        }
        // The TypedArray is recycled once all tabs have read from it.
        ta.recycle();

        // Fixed mode fills the width while the exercise count is within the resource-defined
        // limit; more exercises switch to scrollable tabs aligned to the start.
        int numFixedTabs = getResources().getInteger(R.integer.num_exercise_tabs_fixed);
        if (mActiveExercises.size() <= numFixedTabs) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_START);
        }

        // On selection: moves the pager, tints the icon, re-evaluates the extended FAB, shows the
        // share FAB only on the overview and history tabs, and remembers the tab for onPause.
        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if (tab.getCustomView() != null) {
                    int tab_selected_color = ContextCompat.getColor(MainActivity.this, R.color.tab_selected_color);
                    ImageView imageView = (ImageView) tab.getCustomView();
                    imageView.setColorFilter(tab_selected_color);
                }
                extendedFab(true);
                socialFab(tab.getPosition() < EXERCISE_TAB_POSITION);
                mLastViewedTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    int tab_unselected_color = ContextCompat.getColor(MainActivity.this, R.color.tab_unselected_color);
                    ImageView imageView = (ImageView) tab.getCustomView();
                    imageView.setColorFilter(tab_unselected_color);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    @Override
    public void compFragSwitch() {
        if (isNetworkAvailableAndConnected()) {
            firebaseUpdate();
        } else {
            Snackbar otherSnackbar = Snackbar.make(mDrawerLayout, R.string.no_network_outdated, Snackbar.LENGTH_INDEFINITE);
            otherSnackbar.setAction(R.string.hide_caps, new MultiScreenClickListener(otherSnackbar, 12));
            otherSnackbar.show();
        }
    }

    @Override
    public void onWorldMapFragOpened(boolean open) {
        // Disables pager swipes while the map overlay is open so a drag does not change tabs
        // underneath it.
        viewPager.setUserInputEnabled(!open);
    }

    @Override
    public void onHistoryTabFragOpened(boolean open) {
        viewPager.setUserInputEnabled(!open);
    }

    @Override
    public void onAllHistoryFragmentOpened() {
        // Swipes are enabled again when the all-history fragment opens.
        viewPager.setUserInputEnabled(true);
    }

    @Override
    public void onOVFHideBackButton() {
        // Hides the back arrow and re-enables swipes; showBackButton still keeps the arrow while
        // the back stack is non-empty.
        showBackButton(false);
        viewPager.setUserInputEnabled(true);
    }

    @Override
    public void onOverviewFragmentInteraction(int iconId) {
        // The overview reports an exercise icon; its tab is icon + 2.
        viewPager.setCurrentItem(iconId + 2);
    }

    private void alertWithLink() {
        UpgradeAlertBinding dialogBinding = UpgradeAlertBinding.inflate(getLayoutInflater());
        dialogBinding.upgradeImageview.setOnClickListener(new MainActivityClickListener(this, 13));
        // A plain framework dialog with a custom view; the negative button has no listener and
        // just dismisses.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        alertDialog.setView(dialogBinding.getRoot());
        alertDialog.setPositiveButton(getString(R.string.install), new MainActivityDialogClickListener(this, 1));
        alertDialog.setNegativeButton(getString(R.string.cancel).toUpperCase(Locale.ROOT), null);
        AlertDialog alertDialog1 = alertDialog.create();
        alertDialog1.show();
    }

    /**
     * Removes whichever fragment carries APP_UPGRADE_TAG, the product list or the auto-count
     * offer; the removal itself is not added to the back stack.
     */
    private void closeInAppProductsFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(APP_UPGRADE_TAG);
        if (fragment != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void closeAutoCountProductFragment() {
        boolean freeTrialExpired = mUser.isAutoCountTrialExpired();
        if (freeTrialExpired) {
            mUser.setEnableAutocount(false);
        }
        Integer autoCountIcon = 0;
        if (mFragments.containsKey(autoCountIcon)) {
            ExerciseTabFragment fragment = mFragments.get(autoCountIcon);
            Objects.requireNonNull(fragment);
            fragment.updateViews();
        }
        closeInAppProductsFragment();
    }

    /**
     * Launches the subscription or one-time purchase flow for element 0 of the cached details, or
     * shows the billing snackbar when the client is not ready or the needed details are missing.
     */
    private void upgradeApp(boolean subscribe) {
        if (!mBillingClient.isReady() || (subscribe ? mProductDetailsSubs == null : mProductDetailsInApp == null)) {
            googlePlayBillingSnackbar(true);
        } else if (subscribe) {
            mFirebaseAnalytics.logEvent("REQUEST_UPGRADE_SUBS_" + ULTIMATE_BUILD_FLAVOR.toUpperCase(), null);
            List offers = mProductDetailsSubs.get(0).getSubscriptionOfferDetails();
            Objects.requireNonNull(offers);
            // Subscriptions need an offer token; the first offer's token is used.
            String offerToken = ((ProductDetails.SubscriptionOfferDetails) offers.get(0)).getOfferToken();
            BillingFlowParams.ProductDetailsParams.Builder productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder();
            productDetailsParams.setProductDetails(mProductDetailsSubs.get(0));
            productDetailsParams.setOfferToken(offerToken);
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(productDetailsParams.build());
            BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
            billingFlowParamsBuilder.setProductDetailsParamsList(new ArrayList<>(productDetailsParamsList));
            BillingFlowParams billingFlowParams = billingFlowParamsBuilder.build();
            mBillingClient.launchBillingFlow(this, billingFlowParams);
        } else {
            mFirebaseAnalytics.logEvent("REQUEST_UPGRADE_PREMIUM_" + ULTIMATE_BUILD_FLAVOR.toUpperCase(), null);
            BillingFlowParams.ProductDetailsParams.Builder productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder();
            productDetailsParams.setProductDetails(mProductDetailsInApp.get(0));
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(productDetailsParams.build());
            BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
            billingFlowParamsBuilder.setProductDetailsParamsList(new ArrayList<>(productDetailsParamsList));
            BillingFlowParams billingFlowParams = billingFlowParamsBuilder.build();
            mBillingClient.launchBillingFlow(this, billingFlowParams);
        }
    }

    @Override
    public void buyAutoCount() {
        if (!mBillingClient.isReady() || mProductDetailsAutoCount == null) {
            googlePlayBillingSnackbar(true);
        } else {
            mFirebaseAnalytics.logEvent("REQUEST_UPGRADE_AUTOCOUNT", null);
            BillingFlowParams.ProductDetailsParams.Builder productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder();
            productDetailsParams.setProductDetails(mProductDetailsAutoCount.get(0));
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(productDetailsParams.build());
            BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
            billingFlowParamsBuilder.setProductDetailsParamsList(new ArrayList<>(productDetailsParamsList));
            BillingFlowParams billingFlowParams = billingFlowParamsBuilder.build();
            mBillingClient.launchBillingFlow(this, billingFlowParams);
        }

    }

    @Override
    public void buyExercises() {
        if (!mBillingClient.isReady() || mProductDetailsExercises == null) {
            googlePlayBillingSnackbar(true);
        } else {
            mFirebaseAnalytics.logEvent("REQUEST_UPGRADE_EXERCISES", null);
            BillingFlowParams.ProductDetailsParams.Builder productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder();
            productDetailsParams.setProductDetails(mProductDetailsExercises.get(0));
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(productDetailsParams.build());
            BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
            billingFlowParamsBuilder.setProductDetailsParamsList(new ArrayList<>(productDetailsParamsList));
            BillingFlowParams billingFlowParams = billingFlowParamsBuilder.build();
            mBillingClient.launchBillingFlow(this, billingFlowParams);
        }
    }

    @Override
    public void launchPurchaseFlowInApp(boolean subscribe) {
        if (isNetworkAvailableAndConnected()) {
            upgradeApp(subscribe);
        } else {
            Snackbar snackbar = Snackbar.make(mDrawerLayout, R.string.no_network_connection, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.hide_caps, new MultiScreenClickListener(snackbar, 11));
            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mExerciseHandler.updateTodaysDate();
        for (Exercise exercise : mActiveExercises) {
            exercise.checkForNewDay();
        }

        int todayDOY = mExerciseHandler.getTodaysDate().get(Calendar.DAY_OF_YEAR);
        int lastDOY = mUser.getLastUsedDayOfYear();
        // Example: resuming on day 45 after last use on day 44 runs the daily block once and
        // stores 45, so a second resume that day takes the else branch.
        if (todayDOY != lastDOY) {
            updateTimeZone();
            mUser.setLastUsedDayOfYear(todayDOY);
            mUser.setForceNotification(false);
            readDynamicDataFromFirebase();
            // Unpaid users get a trial check after 4000 ms: the premium trial when it is active,
            // otherwise the auto-count trial when it or auto-count is on without the pack.
            if (!mUser.isPremiumPaid()) {
                if (mUser.isPremiumTrialActive()) {
                    new Handler(Looper.getMainLooper()).postDelayed(new MainActivityRunnable(this, 5), 4000);
                } else if ((mUser.isAutoCountTrialActive() || mUser.isAutoCountEnabled()) && !mUser.isAutoCountPack()) {
                    new Handler(Looper.getMainLooper()).postDelayed(new MainActivityRunnable(this, 6), 4000);
                }
            }
            handlePremiumSubsEndOrCancellation();
            // Logs NEW_ACTIVITY_RECORDED once per exercise per new non-zero entry, remembered by
            // that entry's elapsed days.
            for (Exercise exercise : mActiveExercises) {
                ExercisePerformed ep = exercise.getLastNonZeroEntry();
                if (ep != null && mUser.getLastLoggedEvent(exercise.getIconId()) != ep.getElapsedDays()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("icon_id", String.valueOf(exercise.getIconId()));
                    bundle.putString("rep_count", exercise.formatOutput(exercise.getTodaysCompleted()));
                    mFirebaseAnalytics.logEvent("NEW_ACTIVITY_RECORDED", bundle);
                    mUser.setLastLoggedEvent(exercise.getIconId(), ep.getElapsedDays());
                }
            }
            // Resumes an interrupted cloud photo: uploads when the photo is not uploaded yet,
            // otherwise rewrites the link when it is not yet written.
            if (mUser.isCloudPhoto()) {
                if (!mUser.isCloudPhotoUploaded()) {
                    uploadPhotoToGCS();
                } else if (!mUser.isCloudPhotoLinkWritten()) {
                    writeCloudPhotoLinkToFirebase();
                }
            }
            // On a new day the fragment under SINGLE_ICON_ID is told to open the motivational view
            // with true; on other resumes only a pinned motivation is reopened with false.
            if (mFragments.containsKey(SINGLE_ICON_ID)) {
                ExerciseTabFragment fragment = mFragments.get(SINGLE_ICON_ID);
                Objects.requireNonNull(fragment);
                fragment.openMotivationalFragment(todayDOY, true);
            }

            // The new-feature alert is skipped when the stored day is -1, and while the user
            // record says the feature has not been advertised it can show on each new day.
            if (!mUser.haveAdvertisedAgeCompetition() && lastDOY != -1) {
                alertFeature(getString(R.string.age_comp_text), ContextCompat.getDrawable(this, R.drawable.ic_cake_24));
            }
        } else {
            if (mFragments.containsKey(SINGLE_ICON_ID)) {
                if (mUser.isMotivationPinned()) {
                    ExerciseTabFragment fragment = mFragments.get(SINGLE_ICON_ID);
                    Objects.requireNonNull(fragment);
                    fragment.openMotivationalFragment(todayDOY, false);
                }
            }
        }

        // Multi-sync needs premium and a signed-in user; otherwise it is switched off here, else
        // the cloud photo, profile links and backup entries are read.
        if (mUser.isMultiSync()) {
            if (!mUser.isPremium() || mFirebaseUser == null) {
                mUser.setMultiSync(false);
            } else {
                readCloudPhotoInfo();
                readSocialLinks();
                firebaseSyncRead();
            }
        }

        // Cleared while the activity is in front; onPause sets the alarm again.
        AlarmReceiver.clearServiceAlarm(getApplicationContext());

        // The prompt is skipped while auto-count runs, when the user chose to ignore it, or when
        // notifications are already enabled.
        if (mUser.isNotificationsActive() && !GeneralSettingsFragment.areNotificationsEnabled(this)
                && !mUser.isIgnoreNotifications() && !mAutoCountEnabled) {
            enableNotificationsSnackbar();
        }
    }

    public void enableNotificationsSnackbar() {
        Snackbar snackbar = Snackbar.make(mBinding.activityMainLayout,
                getString(R.string.app_notifications_enable), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.take_me_there,
                new MainActivityClickListener(this, 14)
        );

        // Tapping the snackbar body and its action button go to different listeners.
        MultiTargetClickListener listener = new MultiTargetClickListener(2, this, snackbar);
        snackbar.getView().setOnClickListener(listener);
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(4);
        snackbar.show();
    }

    /**
     * Reads the stored lo-res and hi-res photo links once each. A new hi-res link marks the cloud
     * photo as set and uploaded, republishes the user and deletes the local photo file, so
     * updateUserPhotoView, which prefers a local file, shows the cloud photo.
     */
    private void readCloudPhotoInfo() {
        mFirebaseDatabase.getReference()
                .child("cloudPhoto").child(mFirebaseUser.getUid()).child("loRes").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String cloudPhotoUrl = (String) snapshot.getValue(String.class);
                if (cloudPhotoUrl != null) {
                    if (!cloudPhotoUrl.equals(mUser.getOnlinePhoto(false))) {
                        mUser.setCloudPhotoUrl(cloudPhotoUrl);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        });
        mFirebaseDatabase.getReference()
                .child("cloudPhoto").child(mFirebaseUser.getUid()).child("hiRes").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String cloudPhotoUrlHiRes = (String) snapshot.getValue(String.class);
                if (cloudPhotoUrlHiRes != null) {
                    if (!cloudPhotoUrlHiRes.equals(mUser.getOnlinePhoto(true))) {
                        mUser.setCloudPhotoUrlHiRes(cloudPhotoUrlHiRes);
                        mUser.setCloudPhoto(true);
                        mUser.setCloudPhotoUploaded(true);
                        writeUserToFirebase();
                        File cloudPhoto = getUserPhotoFile(getApplicationContext());
                        if (cloudPhoto.exists()) {
                            cloudPhoto.delete();
                        }
                        updateUserPhotoView();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {

            }
        });
    }

    /**
     * Reads the stored profile links once each; when one differs from the user's stored value, the
     * link base is removed and the remainder stored and republished.
     */
    private void readSocialLinks() {
        mFirebaseDatabase.getReference()
                .child("social").child(mFirebaseUser.getUid()).child("strava").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String stravaUrl = (String) snapshot.getValue(String.class);
                if (stravaUrl != null) {
                    if (!stravaUrl.equals(mUser.getStravaProfileUrl())) {
                        // replaceAll treats the base string as a regular expression.
                        stravaUrl = stravaUrl.replaceAll(getString(R.string.strava_link_base), "");
                        mUser.setStravaProfileUrl(stravaUrl);
                        writeUserToFirebase();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        });
        mFirebaseDatabase.getReference()
                .child("social").child(mFirebaseUser.getUid()).child("instagram").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String instagramUrl = (String) snapshot.getValue(String.class);
                if (instagramUrl != null) {
                    if (!instagramUrl.equals(mUser.getInstagramProfileUrl())) {
                        instagramUrl = instagramUrl.replaceAll(getString(R.string.instagram_link_base), "");
                        mUser.setInstagramProfileUrl(instagramUrl);
                        writeUserToFirebase();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        });
    }

    /**
     * Reads the server-side config node once and copies each field into the user settings; a null
     * snapshot changes nothing.
     */
    private void readDynamicDataFromFirebase() {
        DatabaseReference dynamicDataRef = mFirebaseDatabase.getReference()
                .child("dynamicData");
        dynamicDataRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                DynamicUserData dynamicUserData = (DynamicUserData) snapshot.getValue(DynamicUserData.class);
                if (dynamicUserData != null) {
                    mUser.setAutoCountTrialDays(dynamicUserData.autoCountTrialDays);
                    mUser.setCameraLag(dynamicUserData.cameraLag);
                    // The threshold arrives as a percentage: 35 becomes 0.35f.
                    mUser.setDefaultCameraThreshold(dynamicUserData.cameraThreshold / 100f);
                    mUser.setFreeExercises(dynamicUserData.freeExercises);
                    mUser.setPremiumTrialDays(dynamicUserData.freeTrialDays);
                    mUser.setLowerAgeGrouping(dynamicUserData.lowAgeGroup);
                    mUser.setMaxFavorities(dynamicUserData.maxFavorites);
                    mUser.setMaxHiddenUsers(dynamicUserData.maxHiddenUsers);
                    // Paid users get the premium query limit, others the normal one.
                    mUser.setMaxNormalQuery(mUser.isPremiumPaid() ? dynamicUserData.maxNormalQueryPremium
                            : dynamicUserData.maxNormalQuery);
                    mUser.setMaxReviewRequests(dynamicUserData.maxReviewRequests);
                    mUser.setMaxRepsValue(dynamicUserData.maxRepsValue);
                    mUser.setMinAppAge(dynamicUserData.minAppAge);
                    mUser.setMinDaysBetweenRequests(dynamicUserData.minDaysRequests);
                    mUser.setObsoleteUserDays(dynamicUserData.obsoleteDays);
                    mUser.setReadBackDays(dynamicUserData.readBackDays);
                    mUser.setReviewsMinActive(dynamicUserData.reviewsMinActive);
                    mUser.setReviewsMinDays(dynamicUserData.reviewsMinDays);
                    mUser.setPremiumTrialAvailable(dynamicUserData.freeTrialAvailable);
                    mUser.setPersonalisePhotos(dynamicUserData.personalisePhotos);
                    mUser.setPremiumOnlyReviews(dynamicUserData.premiumReviews);
                    mUser.setSolicitReviews(dynamicUserData.solicitReviews);
                    mUser.setCompetitionTimeZone(dynamicUserData.writeTimeZone);
                    // Google-photos-only can only be switched on here, never off, and the user is
                    // republished when it changes.
                    if (dynamicUserData.onlyGooglePhotos && !mUser.isGooglePhotoOnly()) {
                        mUser.setGooglePhotoOnly(dynamicUserData.onlyGooglePhotos);
                        writeUserToFirebase();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                // A failed read keeps the previous settings and logs an event.
                mFirebaseAnalytics.logEvent("DYNAMIC_DATA_READ_ERROR", null);
            }
        });
    }

    /**
     * Brings each exercise's public post in line with its last non-zero entry. An exercise with no
     * such entry has its post deleted once, after which the sentinel stops repeat lookups;
     * otherwise a new Post is written when the date, the value or the force flag differs from what
     * was last sent. Does nothing when signed out.
     */
    private void firebaseUpdate() {
        if (mFirebaseUser == null) {
            return;
        }

        for (Exercise exercise : mActiveExercises) {
            int iconId = exercise.getIconId();
            ExercisePerformed ep = exercise.getLastNonZeroEntry();
            long lastUpdate = mUser.getLastDatabaseUpdate(iconId);
            if (ep == null) {
                if (lastUpdate != DEFAULT_ZERO_TIME) {
                    String uid = mFirebaseUser.getUid();
                    DatabaseReference exerciseRef = mFirebaseDatabase
                            .getReference()
                            .child("exerciseId" + iconId)
                            .child(uid);

                    exerciseRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Deletion only happens if the node exists, but the sentinel is stored
                            // in both cases.
                            if (dataSnapshot.exists()) {
                                dataSnapshot.getRef().setValue(null);
                            }
                            mUser.setLastDatabaseUpdate(iconId, DEFAULT_ZERO_TIME);
                        }

                        @Override
                        public void onCancelled(DatabaseError firebaseError) {
                        }
                    });
                }
            } else {
                int currentValue = ep.getCompleted();
                long currentDateMsec = ep.getDateMsec();
                int pastValue = mUser.getLastDatabaseValue(iconId);
                // Example: last sent 20 on the same date, now 45: the values differ, so the post
                // is written and 45 stored; an unchanged entry with the flag clear is skipped.
                if (lastUpdate != currentDateMsec || currentValue != pastValue || mUser.isForceUpdatePosts()) {
                    String uid = mFirebaseUser.getUid();
                    Post post = new Post(uid, mUser.getUsernameOrDefault(), mUser.getOnlinePhoto(false), mUser.getTimeZoneOffset(),
                            mUser.getCountryCodeOrDefault(), mUser.getAgeYears(),
                            exercise, currentValue, currentDateMsec, 663,
                            mUser.isPremiumPaid());
                    Map postValues = post.toMap();
                    HashMap childUpdates = new HashMap<>();
                    // updateChildren at /exerciseId<icon>/<uid>/ replaces that user's post for the
                    // exercise and leaves other users' posts alone.
                    String key = "/exerciseId" + iconId + "/" + uid + "/";
                    childUpdates.put(key, postValues);
                    mFirebaseDatabase.getReference().updateChildren(childUpdates);
                    mUser.setLastDatabaseUpdate(iconId, currentDateMsec);
                    mUser.setLastDatabaseValue(iconId, currentValue);
                }
            }
        }
        // The force flag is cleared after one pass, whether or not any post was written.
        mUser.setForceUpdatePosts(false);
        if (mUser.isMultiSync() && mUser.isPremium()) {
            firebaseSyncWrite();
        }
    }

    /**
     * Uploads every history entry changed since the last sync to
     * /backup/<uid>/database/exerciseId<icon>/<index>. An entry qualifies if its lastUpdated is
     * after the stored sync time, is 0 (never stamped; it is then stamped 1 and saved locally), or
     * its exercise asked for a full reset, which also clears the remote node first.
     */
    private void firebaseSyncWrite() {
        mFirebaseAnalytics.logEvent("FIREBASE_SYNC_WRITE", null);
        long lastUpdatedMsec = mUser.getLastDatabaseSync();
        boolean allPosted = true;
        String uid = mFirebaseUser.getUid();
        long mostRecentUpdateMsec = 0;
        for (Exercise exercise : mActiveExercises) {
            boolean clearFirebase = exercise.getClearFirebase();
            if (clearFirebase) {
                mFirebaseDatabase.getReference("/backup/" + uid + "/database/exerciseId" + exercise.getIconId())
                        .setValue(null);
                exercise.setClearFirebase(false);
            }
            // Skips exercises whose only history entry is today with nothing done.
            if (exercise.historySize() == 1 && exercise.getTodaysCompleted() == 0) {
                continue;
            }
            HashMap childUpdates = new HashMap<>();
            boolean postedOne = false;
            for (int i = 0; i < exercise.historySize(); i++) {
                ExercisePerformed ep = exercise.getExercisePerformed(i);
                if (ep.getLastUpdated() > lastUpdatedMsec || ep.getLastUpdated() == 0 || clearFirebase) {
                    ExercisePerformedPublic epp = new ExercisePerformedPublic(ep);
                    Map<String, Object> postValues = epp.toMap();
                    String key = "/backup/" + uid + "/database/exerciseId" + exercise.getIconId() + "/" + i + "/";
                    childUpdates.put(key, postValues);
                    if (ep.getLastUpdated() == 0) {
                        ep.setLastUpdated(1);
                        exercise.updateDatabaseOnly(ep);
                    }
                    // The +1 is added for each qualifying entry, so the stored time ends above the
                    // newest lastUpdated: entries 100 then 90 give max(0,100)+1 = 101, then
                    // max(101,90)+1 = 102.
                    mostRecentUpdateMsec = Math.max(mostRecentUpdateMsec, ep.getLastUpdated()) + 1;
                    postedOne = true;
                    allPosted = false;
                }
            }
            if (postedOne) {
                // One updateChildren call per exercise carries all of its changed entries
                // together.
                mFirebaseDatabase.getReference().updateChildren(childUpdates);
            }
        }
        // The sync time is stored only after the backup date write succeeds, so a failed write
        // leaves the entries to be sent again on the next pass.
        if (!allPosted) {
            long finalLastUpdatedMsec = mostRecentUpdateMsec;
            mFirebaseDatabase.getReference("/backup/" + uid + "/date")
                    .setValue(System.currentTimeMillis())
                    .addOnSuccessListener(
                            v -> mUser.setLastDatabaseSync(finalLastUpdatedMsec)
                    );
        }
    }

    /**
     * Fetches each exercise's backup entries with lastUpdated at or above the last sync time + 1
     * and applies them to the local history by elapsed days. A stored sync time of 0 means nothing
     * was ever backed up, so only an alert is shown.
     */
    private void firebaseSyncRead() {
        long lastUpdate = mUser.getLastDatabaseSync() + 1;
        String uid = mFirebaseUser.getUid();
        if (lastUpdate == 1) {
            alert(getString(R.string.multisync_failed));
        } else {
            if (!isNetworkAvailableAndConnected()) {
                Snackbar otherSnackbar = Snackbar.make(mBinding.activityMainLayout, getString(R.string.multisync_no_internet), Snackbar.LENGTH_INDEFINITE);
                otherSnackbar.setAction(R.string.ok, new StaticClickListener(11));
                otherSnackbar.show();
            } else {
                showProgressBar();
                // Reset before the per-exercise listeners start; each finished listener adds one
                // and the last one hides the progress bar.
                mCompletedExercises.getAndSet(0);

                for (Exercise exercise : mActiveExercises) {
                    int iconId = exercise.getIconId();
                    Query readRef = mFirebaseDatabase.getReference("/backup/" + uid + "/database/exerciseId" + iconId).orderByChild("lastUpdated");
                    // The query compares against a double because orderByChild ranges take numeric
                    // bounds.
                    Double startAt = (double) lastUpdate;
                    readRef.startAt(startAt).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            boolean updated = false;
                            long mostRecentUpdateMsec = 0;

                            Iterator children = snapshot.getChildren().iterator();
                            while (children.hasNext()) {
                                DataSnapshot epPublicSnapshot = (DataSnapshot) children.next();
                                ExercisePerformedPublic epPublic = (ExercisePerformedPublic) epPublicSnapshot.getValue(ExercisePerformedPublic.class);
                                if (epPublic != null) {
                                    // Entries whose elapsed day has no local counterpart are
                                    // skipped.
                                    ExercisePerformed ep = exercise.getExercisePerformed(epPublic.getElapsedDays());
                                    if (ep != null) {
                                        // Target totals are recomputed from the split target
                                        // string rather than read directly.
                                        ArrayList<Integer> targetRIS = Exercise.splitRIS(epPublic.getTargetRIS());
                                        long lastModified = epPublic.getLastUpdated();
                                        ep.setLastUpdated(lastModified);
                                        ep.setEntryType(epPublic.getEntryType());
                                        ep.setTarget(Exercise.sumRIS(targetRIS));
                                        ep.setDateMsec(epPublic.getLongDate());
                                        ep.setTimeZoneID(epPublic.getTimeZoneID());
                                        ep.setCompletedRIS(Exercise.splitRIS(epPublic.getCompletedRIS()));
                                        ep.setTargetRIS(targetRIS);
                                        ep.setCompletedWIS(Exercise.splitRIS(epPublic.getCompletedWIS()));
                                        ep.setTargetWIS(Exercise.splitRIS(epPublic.getTargetWIS()));
                                        exercise.updateDatabaseOnly(ep);
                                        mostRecentUpdateMsec = Math.max(lastModified, mostRecentUpdateMsec);
                                        updated = true;
                                    }
                                }
                            }
                            if (updated) {
                                // Totals are recalculated once per exercise after all its entries
                                // are applied, then the open tab redraws.
                                exercise.calculateTotals(true);
                                if (mFragments.containsKey(exercise.getIconId())) {
                                    ExerciseTabFragment fragment = mFragments.get(exercise.getIconId());
                                    Objects.requireNonNull(fragment);
                                    fragment.updateViews();
                                }
                                // Example: entries stamped 500 and 700 set the sync time to 700,
                                // so the next read starts at 701.
                                mUser.setLastDatabaseSync(mostRecentUpdateMsec == 0
                                        ? System.currentTimeMillis() : mostRecentUpdateMsec);
                            }
                            mCompletedExercises.getAndIncrement();
                            if (mCompletedExercises.get() == mActiveExercises.size()) {
                                hideProgressBar();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError firebaseError) {
                            // A cancelled read hides the bar at once, even while other exercises
                            // are still loading.
                            hideProgressBar();
                        }
                    });
                }
            }
        }
    }

    /**
     * Replaces /users/<uid> with a PublicUser built from the local user. Success clears the
     * force-update flag so onPause does not repeat the write; failure logs an event and keeps the
     * flag. Does nothing when signed out.
     */
    private void writeUserToFirebase() {
        if (mFirebaseUser != null) {
            String uid = mFirebaseUser.getUid();
            DatabaseReference userRef = mFirebaseDatabase.getReference()
                    .child("users").child(uid);
            PublicUser publicUser = new PublicUser(mUser);
            DatabaseReference.CompletionListener handleErrors = (firebaseError, firebase) -> {
                if (firebaseError != null) {
                    mFirebaseAnalytics.logEvent("FAILED_TO_WRITE_USER_TO_FIREBASE", null);
                } else {
                    mUser.setForceUpdateUser(false);
                }
            };
            userRef.setValue(publicUser, handleErrors);
        }
    }

    /**
     * Writes full profile links (base + stored handle) under /social/<uid>; null handles are left
     * untouched remotely.
     */
    private void writeLinksToFirebase() {
        if (mFirebaseUser != null) {
            String uid = mFirebaseUser.getUid();
            DatabaseReference linkRef = mFirebaseDatabase
                    .getReference().child("social").child(uid);

            String link;
            if (mUser.getStravaProfileUrl() != null) {
                link = getString(R.string.strava_link_base) + mUser.getStravaProfileUrl();
                linkRef.child("strava").setValue(link);
            }
            if (mUser.getInstagramProfileUrl() != null) {
                link = getString(R.string.instagram_link_base) + mUser.getInstagramProfileUrl();
                linkRef.child("instagram").setValue(link);
            }
        }
    }

    /**
     * Writes the lo-res link first; the success listener receives the same reference for the
     * hi-res write that follows.
     */
    private void writeCloudPhotoLinkToFirebase() {
        if (mFirebaseUser != null) {
            String uid = mFirebaseUser.getUid();
            DatabaseReference ref = mFirebaseDatabase
                    .getReference().child("cloudPhoto").child(uid);
            ref.child("loRes").setValue(mUser.getOnlinePhoto(false))
                    .addOnSuccessListener(new MainActivitySuccessListener(this, ref, 0));
        }
    }

    /**
     * Rebuilds the user's exercise list; only public exercises get a map position, numbered in
     * order: public A, private B, public C give A 0 and C 1.
     */
    private void updateUserExercises() {
        mUser.clearExercises();
        int iconLoResOrder = 0;
        for (Exercise exercise : mActiveExercises) {
            mUser.addExercise(exercise.getIconId(), !exercise.isKeepPrivate());
            if (!exercise.isKeepPrivate()) {
                mUser.addExerciseToMap(exercise.getIconId(), iconLoResOrder);
                iconLoResOrder++;
            }
        }
    }

    /**
     * Scales the local photo to 512x512 and 128x128 JPEGs at quality 90 and uploads the 512 one to
     * profileImage/<uid>/image512.jpg; on success uploadHiResAfterLoRes continues the chain.
     * Without a local photo, the upload is simply marked done. Does nothing when signed out.
     */
    private void uploadPhotoToGCS() {
        if (mFirebaseUser != null) {
            Timber.d("SHSH uploading cloud photo");
            StorageReference storageReference = FirebaseStorage.getInstance().getReference();
            StorageReference hiResRef = storageReference.child(
                    "profileImage/" + mFirebaseUser.getUid() + "/image512.jpg");
            StorageReference loResRef = storageReference.child(
                    "profileImage/" + mFirebaseUser.getUid() + "/image128.jpg");

            File userPhoto = getUserPhotoFile(getApplicationContext());
            byte[] dataHiRes;
            byte[] dataLoRes;
            if (userPhoto.exists()) {
                Bitmap sourceBitmap = BitmapFactory.decodeFile(userPhoto.getPath());
                ByteArrayOutputStream baosHiRes = new ByteArrayOutputStream();
                // Scaling ignores the aspect ratio: a 1000x750 photo is stretched to 512x512.
                Bitmap bitmapHiRes = Bitmap.createScaledBitmap(sourceBitmap, 512, 512, true);
                bitmapHiRes.compress(Bitmap.CompressFormat.JPEG, 90, baosHiRes);
                dataHiRes = baosHiRes.toByteArray();
                ByteArrayOutputStream baosLoRes = new ByteArrayOutputStream();
                Bitmap bitmapLoRes = Bitmap.createScaledBitmap(sourceBitmap, 128, 128, true);
                bitmapLoRes.compress(Bitmap.CompressFormat.JPEG, 90, baosLoRes);
                dataLoRes = baosLoRes.toByteArray();
                // Both flags are cleared before the upload, so an interrupted upload is retried by
                // onResume.
                mUser.setCloudPhotoUploaded(false);
                mUser.setCloudPhotoLinkWritten(false);

                UploadTask uploadTask = hiResRef.putBytes(dataHiRes);
                uploadTask.addOnFailureListener(
                        new FailureListener(this, 4));
                OnSuccessListener<UploadTask.TaskSnapshot> listener = taskSnapshot ->
                        uploadHiResAfterLoRes(hiResRef, loResRef, dataLoRes, taskSnapshot);
                uploadTask.addOnSuccessListener(listener);
            } else {
                mUser.setCloudPhotoUploaded(true);
            }
        }
    }

    // the 512 image is uploaded: store its url, then upload the 128 image
    private void uploadHiResAfterLoRes(
            StorageReference hiResRef, StorageReference loResRef,
            byte[] dataLoRes, UploadTask.TaskSnapshot taskSnapshot) {
        hiResRef.getDownloadUrl().addOnFailureListener(
                        new FailureListener(this, 1))
                .addOnSuccessListener(
                        downloadUri -> uploadHiResBytes(loResRef, dataLoRes, downloadUri)
                );
    }

    /**
     * Stores the hi-res download URL, then uploads the 128 image to its own path.
     */
    private void uploadHiResBytes(StorageReference loResRef, byte[] dataLoRes, Uri downloadUri) {
        mUser.setCloudPhotoUrlHiRes(downloadUri.toString());

        UploadTask uploadTask = loResRef.putBytes(dataLoRes);
        uploadTask.addOnFailureListener(
                new FailureListener(this, 3));
        uploadTask.addOnSuccessListener(
                new MainActivitySuccessListener(this, loResRef, 1));
    }

    /**
     * Uses the app's external Pictures directory when storage is mounted and the directory exists
     * or can be created, else the internal files directory. The two locations use different file
     * names, so a photo saved in one is not found after falling back to the other.
     */
    public static File getUserPhotoFile(Context context) {
        boolean externalDir = isExternalStorageWritable();
        if (externalDir) {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                externalDir = false;
            } else {
                if (!dir.exists() && !dir.mkdirs()) {
                    externalDir = false;
                }
            }
        }
        File photo;
        if (externalDir) {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            photo = new File(dir, "user_photo1.jpg");
        } else {
            photo = new File(context.getFilesDir(), "user_photo.jpg");
        }
        return photo;
    }

    private static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Chooses the header photo: the local file first, then for signed-in users the online hi-res
     * photo or a letter drawable from the username, and for signed-out users a grey account icon.
     */
    private void updateUserPhotoView() {
        File userPhoto = getUserPhotoFile(getApplicationContext());
        String onlinePhoto = mUser.getOnlinePhoto(true);
        if (userPhoto.exists()) {
            Glide.with(this)
                    .load(Uri.fromFile(userPhoto))
                    .circleCrop()
                    .error(R.drawable.ic_action_account_circle_40)
                    .signature(new ObjectKey(userPhoto.lastModified()))
                    .into(mNavHeaderMainBinding.userPhotoImageView);
        } else if (mFirebaseUser != null) {
            if (onlinePhoto != null) {
                Glide.with(this)
                        .load(Uri.parse(onlinePhoto))
                        .error(R.drawable.ic_action_account_circle_40)
                        .circleCrop()
                        .into(mNavHeaderMainBinding.userPhotoImageView);
            } else {
                Glide.with(this)
                        .load(CompetitionFragment.alphabetDrawable(this, mUser.getUsernameOrDefault()))
                        .error(R.drawable.ic_action_account_circle_40)
                        .circleCrop()
                        .into(mNavHeaderMainBinding.userPhotoImageView);
            }
        } else {
            Resources resources = getResources();
            Drawable image = ResourcesCompat.getDrawable(resources, R.drawable.ic_account_circle_48, null);
            image.setTintList(ContextCompat.getColorStateList(this, R.color.grey_500));
            mNavHeaderMainBinding.userPhotoImageView.setImageDrawable(image);
        }
    }

    @Override
    public void updateUser() {
        writeUserToFirebase();
    }

    /**
     * Also forces every post to be rewritten on the next firebaseUpdate.
     */
    @Override
    public void updateFirebase() {
        writeUserToFirebase();
        mUser.setForceUpdatePosts(true);
    }

    @Override
    public void updateLinks() {
        writeUserToFirebase();
        // Publishes both the user record and the full profile links.
        writeLinksToFirebase();
    }

    @Override
    public void forceSignIn() {
        signIn();
    }

    /**
     * Shows the auto-count offer when its details are loaded, passing the trial days left, or -1
     * for an expired-trial alert. Without those details but with premium details, auto-count is
     * switched off and the general product list opens; with no details at all, only an
     * expired-trial call shows the billing snackbar.
     */
    @Override
    public void upgradeAutoCount(boolean expiredTrialAlert) {
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        if (mProductDetailsAutoCount != null) {
            closeInAppProductsFragment();
            ArrayList<String> autoCountProduct = new ArrayList<>();
            String notNull = Objects.requireNonNull(mProductDetailsAutoCount.get(0).getOneTimePurchaseOfferDetails()).getFormattedPrice();
            autoCountProduct.add(notNull);
            notNull = Objects.requireNonNull(mProductDetailsAutoCount.get(0).getTitle());
            autoCountProduct.add(notNull);
            notNull = Objects.requireNonNull(mProductDetailsAutoCount.get(0).getDescription());
            autoCountProduct.add(notNull);
            AutoCountProductFragment fragment = AutoCountProductFragment.newInstance(
                    autoCountProduct, expiredTrialAlert ? -1 : mUser.getAutoCountTrialDaysLeft());
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.setReorderingAllowed(true);
            fragmentTransaction.add(R.id.main_container_view, fragment, APP_UPGRADE_TAG);
            fragmentTransaction.commit();
        } else if (mProductDetailsInApp != null || mProductDetailsSubs != null) {
            mUser.setEnableAutocount(false);
            openInAppProductsFragment(false);
        } else if (expiredTrialAlert) {
            googlePlayBillingSnackbar(true);
        }
    }

    /**
     * With no app to handle the view intent, an indefinite snackbar says no browser is installed.
     */
    private void openUri(Uri uri) {
        try {
            Intent websiteIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(websiteIntent);
        } catch (ActivityNotFoundException e) {
            Snackbar snackbar = Snackbar.make(mDrawerLayout, R.string.no_browser_installed, Snackbar.LENGTH_INDEFINITE);
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(4);
            snackbar.setAction(R.string.hide_caps, new MultiScreenClickListener(snackbar, 14));
            snackbar.show();
        }
    }

    private void openUltimateStreakGPS() {
        mFirebaseAnalytics.logEvent("OPEN_ULTIMATE_STREAK_GPS", null);
        openUri(Uri.parse("https://play.google.com/store/apps/details?id=com.galreria.ultimatechallenge&amp;hl=en&amp;gl=US"));
    }

    private void sendFeedback() {
        mFirebaseAnalytics.logEvent("REQUEST_FEEDBACK", null);
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        String[] emailAdd = new String[]{getString(R.string.email_address)};
        String subject = getString(R.string.email_feedback_subject, getString(R.string.app_name));
        String body = getString(R.string.email_feedback_text);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAdd);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(emailIntent, getString(R.string.email_feedback_chooser)));
    }

    /**
     * True only when an active network reports Wi-Fi, cellular, Ethernet or Bluetooth transport;
     * it does not test that the internet is actually reachable.
     */
    private boolean isNetworkAvailableAndConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);

        return capabilities != null &&
                (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));
    }

    @Override
    public void autoCountAdjust(int positiveOrNegative) {
        if (positiveOrNegative > 0) {
            mUser.decrementCameraThreshold();
        } else {
            mUser.incrementCameraThreshold();
        }
    }

    @Override
    public int autoCountPushups(boolean start, int iconId, int countDownSecs) {
        int autoCountPushups = 0;
        if (start) {
            lightSensorData.clear();
            mAutoCountCountDown = countDownSecs + 1;
            if (cameraPermissionGranted()) {
                startCamera();
            } else {
                ExerciseTabFragment fragment = mFragments.get(0);
                Objects.requireNonNull(fragment);
                fragment.setCountPermissionCheck(true);
                // The answer arrives in onRequestPermissionsResult, which starts the camera or
                // stops auto-count.
                ActivityCompat.requestPermissions(this, CAMERA_PERMISSION, REQUEST_CODE_CAMERA);
            }
        } else {
            if (mAutoCountEnabled) {
                if (cameraProvider != null) {
                    cameraProvider.unbindAll();
                }
                sensorManager.unregisterListener(this);
                // Locked so the analyzer thread cannot append while the final count is taken and
                // the list cleared.
                synchronized (lightSensorData) {
                    autoCountPushups = signalDetector.analyzeDataForSignals(
                            lightSensorData, mUser.getCameraLag(), mUser.getCameraThreshold(),
                            false, mStartingLightSensorDataSize);
                    lightSensorData.clear();
                }
                mAutoCountEnabled = false;
            }
        }
        return autoCountPushups;
    }

    /**
     * Resets the per-session frame and detection state before the provider future completes, so
     * the first frames start from clean counters; the future's listener runs on the main executor.
     */
    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> listenableFuture = ProcessCameraProvider.getInstance(this);
        mLastImageTime = -1L;
        mImageCount = 0;
        mImageModulo = 2;
        mMovementFilter = 0;
        // 100 is the baseline while a countdown is pending; countDownAutoCount replaces it with
        // the real sample count when the countdown reaches 0.
        mStartingLightSensorDataSize = mAutoCountCountDown > 0 ? 100 : 0;
        signalDetector.initStats();
        mAutoCountPushupCount = 0;
        mAutoCountStopCount = 0;
        listenableFuture.addListener(new DelayedActionRunnable(2, this, listenableFuture), ContextCompat.getMainExecutor(this));
        sensorManager.registerListener(this, movementSensor, SensorManager.SENSOR_DELAY_NORMAL);
        // mAutoCountEnabled becomes true only if the tab keyed 0 exists.
        if (mFragments.containsKey(0)) {
            ExerciseTabFragment fragment = mFragments.get(0);
            Objects.requireNonNull(fragment);
            fragment.startAutoCount();
            mAutoCountEnabled = true;
        }
        mFirebaseAnalytics.logEvent("START_CAMERA_FOR_AUTOCOUNT", null);
    }

    /**
     * Binds a front-camera ImageAnalysis to this activity's lifecycle, with the analyzer on a
     * fresh single-thread executor.
     */
    public void bindPreview(ProcessCameraProvider provider) {
        ExecutorService service = Executors.newSingleThreadExecutor();
        int cameraLag = mUser.getCameraLag();
        CameraSelector cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA;
        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build();
        MainActivityHandler analyzer = new MainActivityHandler(this, cameraLag);
        imageAnalysis.setAnalyzer(service, analyzer);
        // The old use cases are unbound before the previous executor is shut down and replaced.
        provider.unbindAll();
        if (mAnalyzerService != null) {
            mAnalyzerService.shutdown();
        }
        mAnalyzerService = service;
        provider.bindToLifecycle(this, cameraSelector, imageAnalysis);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int fragmentIcon = 0;
        if (mFragments.get(fragmentIcon) == null) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The first accelerometer axis (values[0]) is the one filtered.
            float y = event.values[0];
            if (mMovementFilter == 0) {
                mMovementFilter = y;
            } else {
                // Smoothing: new = 0.6 * old + 0.4 * reading; old 1.0 and reading 3.0 give 1.8.
                mMovementFilter = mMovementFilter * .6 + y * .4;
            }
            // Above 1.5 during auto-count: more than 120 samples stops counting, while fewer than
            // cameraLag * 1.5 samples with no countdown baseline are cleared; with lag 10, under
            // 15 samples are dropped.
            if (mMovementFilter > 1.5 && mAutoCountEnabled) {
                synchronized (lightSensorData) {
                    if (lightSensorData.size() > 120) {
                        ExerciseTabFragment fragment = mFragments.get(fragmentIcon);
                        Objects.requireNonNull(fragment);
                        fragment.stopAutoCount();
                    } else if (lightSensorData.size() < mUser.getCameraLag() * 1.5f
                            && mStartingLightSensorDataSize == 0) {
                        lightSensorData.clear();
                    }
                }
            }
        }
    }

    /**
     * Drops VERBOSE, DEBUG and INFO, prints WARN to logcat, and records ERROR and ASSERT in
     * Crashlytics.
     */
    public static class CrashReportingTree extends Timber.Tree {

        @Override
        public void log(int priority, String tag, String message, Throwable t) {
            if (priority < Log.WARN) {
                return;
            }
            if (priority == Log.WARN) {
                Log.println(priority, tag, message);
                return;
            }

            Throwable toReport = t;
            if (toReport == null) {
                // With no throwable the message is wrapped in an Exception, so each reported entry
                // has a stack trace.
                toReport = new Exception(message);
            }

            FirebaseCrashlytics.getInstance().recordException(toReport);
        }
    }

    @Override
    public void onAllHistoryFragmentScrolled(boolean scrolled) {
        socialFab(!scrolled);
    }

    @Override
    public void onOverviewFragmentScrolled(boolean scrolled) {
        socialFab(!scrolled);
    }

    @Override
    public void onSmashedItComplete(int value, float ratio) {
        int todayDOY = mExerciseHandler.getTodaysDate().get(Calendar.DAY_OF_YEAR);
        if (mUser.getUserReviewAvailable(todayDOY, value, ratio)) {
            mFirebaseAnalytics.logEvent("REVIEW_FLOW_AUTO_" + ULTIMATE_BUILD_FLAVOR.toUpperCase(), null);
            mUser.incrementUserRequestedReviewTimes();
            startReviewProcess(todayDOY);
        }
    }

    @Override
    public void initialShowCaseDone() {
        if (!mUser.getShowCaseDone(SHOWCASE_TAB_CHOOSER)) {
            final float scale = getResources().getDisplayMetrics().density;
            // 12 dp in pixels: density 3.0 gives 36, so the margins are left 36, top 91, right 91,
            // bottom 136, with 55 and 100 added as raw pixels.
            int margin = Float.valueOf(scale * 12f).intValue();

            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            int bottomMargin = margin + 55;
            rlParams.setMargins(margin, bottomMargin, bottomMargin, margin + 100);
            ShowcaseView.Builder builder = new ShowcaseView.Builder(this);

            builder.setTarget(new ViewTarget(mBinding.tabChooserButton));
            builder.setContentTitle(getString(R.string.showcase_tab_chooser_title));
            builder.setContentText(getString(R.string.showcase_tab_chooser));
            builder.withMaterialShowcase();

            ShowcaseView showCase = builder.build();
            showCase.forceTextPosition(ShowcaseView.BELOW_SHOWCASE);
            showCase.setButtonPosition(rlParams);
            mUser.setShowCaseDone(SHOWCASE_TAB_CHOOSER);
        }
        mUser.incrementShowCaseIdx();
    }

    /**
     * When notifications are active, enables the BootReceiver and AlarmReceiver components and
     * clears the ignore flag; DONT_KILL_APP keeps the running app alive through the component
     * change.
     */
    private void setupNotifications() {
        if (mUser.isNotificationsActive()) {
            ComponentName receiver = new ComponentName(getApplicationContext(), BootReceiver.class);
            PackageManager pm = getApplicationContext().getPackageManager();
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            ComponentName alarm = new ComponentName(this, AlarmReceiver.class);
            pm.setComponentEnabledSetting(alarm,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            mUser.setIgnoreNotifications(false);
        }
    }

    private void showProgressBar() {
        mBinding.progressbar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        mBinding.progressbar.setVisibility(View.GONE);
    }

    private void signIn() {
        mFirebaseAnalytics.logEvent("REQUEST_SIGN_IN_OUT", null);
        Intent intent = new Intent(this, SignInActivity.class);
        mSignInOutActivityResultLauncher.launch(intent);
    }

    /**
     * Pages 0 and 1 are the overview and all-history fragments; page p >= 2 is the exercise at
     * index p - 2, whose fragment is registered in mFragments under its icon id as it is created.
     */
    public class ExercisePagerAdapter extends FragmentStateAdapter {

        public ExercisePagerAdapter(FragmentActivity fa) {
            super(fa.getSupportFragmentManager(), fa.getLifecycle());
        }

        @Override
        public Fragment createFragment(int position) {
            if (position == OVERVIEW_TAB_POSITION) {
                return OverviewGraphFragment.newInstance();
            } else if (position == HISTORY_TAB_POSITION) {
                return AllHistoryFragment.newInstance();
            } else {
                ExerciseTabFragment fragment;
                int fragmentIcon = mUser.getActiveIcon(position - EXERCISE_TAB_POSITION);
                fragment = ExerciseTabFragment.newInstance(
                        position - EXERCISE_TAB_POSITION, fragmentIcon);
                mFragments.put(fragmentIcon, fragment);
                return fragment;
            }
        }

        @Override
        public int getItemCount() {
            // Three active exercises give 5 pages.
            return mActiveExercises.size() + EXERCISE_TAB_POSITION;
        }

    }

    /**
     * Each entry starts an activity through its result launcher, opens an overlay fragment, starts
     * an email or link intent, or shows a dialog; the drawer then closes and the selection is
     * reported as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.nav_exercises) {
            mFirebaseAnalytics.logEvent("REQUEST_NAV_EXERCISES", null);
            Intent intent = new Intent(getApplicationContext(), TabChooserActivity.class);
            intent.putExtra("argMyActivities", true);
            mExercisesActivityResultLauncher.launch(intent);
        } else if (id == R.id.nav_settings) {
            mFirebaseAnalytics.logEvent("REQUEST_GENERAL_SETTINGS_" + ULTIMATE_BUILD_FLAVOR.toUpperCase(), null);
            Intent intent = new Intent(this, SettingsActivity.class);
            mGeneralSettingsResultLauncher.launch(intent);
        } else if (id == R.id.nav_app_information) {
            mFirebaseAnalytics.logEvent("REQUEST_APP_INFORMATION_" + ULTIMATE_BUILD_FLAVOR.toUpperCase(), null);
            // An existing app-info fragment is removed before a new one is added, so at most one
            // carries this tag.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(APP_INFORMATION_TAG);
            if (fragment != null) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction removeTransaction = supportFragmentManager.beginTransaction();
                removeTransaction.remove(fragment);
                removeTransaction.commit();
            }
            AppInformationFragment infoFragment = AppInformationFragment.newInstance(mUser.getFreeExercises());
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.setReorderingAllowed(true);
            fragmentTransaction.add(R.id.main_container_view, infoFragment, APP_INFORMATION_TAG);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else if (id == R.id.nav_sign_in_out) {
            signIn();
        } else if (id == R.id.nav_user_profile) {
            mFirebaseAnalytics.logEvent("REQUEST_USER_PROFILE_" + ULTIMATE_BUILD_FLAVOR.toUpperCase(), null);
            openUserProfileFragment();
        } else if (id == R.id.nav_upgrade) {
            // Paid users reach the product list without the upgrade event being logged.
            if (!mUser.isPremiumPaid()) {
                mFirebaseAnalytics.logEvent("REQUEST_NAV_UPGRADE_" + ULTIMATE_BUILD_FLAVOR.toUpperCase(), null);
            }
            openInAppProductsFragment(true);
        } else if (id == R.id.nav_ultimate_streak) {
            mFirebaseAnalytics.logEvent("REQUEST_NAV_ULTIMATE_" + ULTIMATE_BUILD_FLAVOR.toUpperCase(), null);
            alertWithLink();
        } else if (id == R.id.nav_feedback) {
            sendFeedback();
        } else if (id == R.id.nav_rate) {
            mFirebaseAnalytics.logEvent("REQUEST_RATE_APP_" + ULTIMATE_BUILD_FLAVOR.toUpperCase(), null);
            openUri(
                    Uri.parse("https://play.google.com/store/apps/details?id=com.galreria.ultimatechallenge"));
        }
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    private void activateSubsPurchaseMenuDescription() {
        MenuItem upgradeMenuItem = mBinding.navView.getMenu().findItem(R.id.nav_upgrade);
        // Relabels the upgrade entry as subscription management.
        upgradeMenuItem.setTitle(getString(R.string.manage_subs));
    }

    private void hidePurchaseMenuItem() {
        boolean isPremiumPack = mUser.isPremiumPack();
        mBinding.navView.getMenu().findItem(R.id.nav_upgrade).setVisible(!isPremiumPack);
    }

    /**
     * Resets the retry budget, builds the client with pending one-time purchases enabled and this
     * activity as purchase listener, then starts the first connection.
     */
    private void setupInAppPurchasing() {
        initBillingClientConnectionSettings();
        mBillingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        billingClientStartConnection();
    }

    private void initBillingClientConnectionSettings() {
        mBillingClientConnectionCounter = 25;
        mReconnectMsec = 125;
        mBillingServiceConnected = false;
    }

    /**
     * Each call spends one of the 25 attempts: the first call turns 25 into 24, and calls proceed
     * while the decremented value is 0 or more. On success every product and owned purchase is
     * queried; on any other response a delayed retry is scheduled.
     */
    private void billingClientStartConnection() {
        if (--mBillingClientConnectionCounter >= 0 && !mBillingServiceConnected) {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int billingResponseCode = billingResult.getResponseCode();
                    if (billingResponseCode == 0) {
                        mBillingServiceConnected = true;
                        queryAvailableOneTimeProducts();
                        queryAvailableSubsProducts();
                        queryAvailableAutoCountProduct();
                        queryAvailableExercisesProduct();
                        queryPurchases();
                    } else {
                        restartBillingStartConnection();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    initBillingClientConnectionSettings();
                    restartBillingStartConnection();
                }
            });
        }
    }

    // retries with an exponential back-off
    private void restartBillingStartConnection() {
        // Successive delays run 125, 250, 500 ms and so on, capped at 300000 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new MainActivityRunnable(this, 2), mReconnectMsec);
        mReconnectMsec = Math.min(mReconnectMsec * 2, MAX_SERVICE_RECONNECT_MSEC);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // The drawer toggle needs the new configuration to keep its icon in step.
        mDrawerToggle.onConfigurationChanged(config);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs after state restore so the icon matches whether the drawer reopened.
        mDrawerToggle.syncState();
    }

    @Override
    public void onPause() {
        super.onPause();
        mUser.setLastViewedTab(mLastViewedTab);
        if (mUser.isNotificationsActive()) {
            Calendar nextDate = new GregorianCalendar();
            int notificationHour = mUser.getNotificationHour();
            int notificationMinute = mUser.getNotificationMinute();
            // Only hour and minute are set, so the calendar keeps today's date and the current
            // seconds; at 21:00 with a 19:30 reminder it holds a time earlier today, passed as is
            // to AlarmReceiver.setServiceAlarm.
            nextDate.set(Calendar.HOUR_OF_DAY, notificationHour);
            nextDate.set(Calendar.MINUTE, notificationMinute);
            AlarmReceiver.setServiceAlarm(this, nextDate, mUser.isForceNotification());
        }
        firebaseUpdate();
        // The user record is written only when something flagged it; writeUserToFirebase clears
        // the flag on success.
        if (mUser.isForceUpdateUser()) {
            writeUserToFirebase();
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] appWidgetIds =
                appWidgetManager.getAppWidgetIds(
                        new ComponentName(getBaseContext(), StreakWidgetProvider.class));
        // With a full update pending, each widget is redrawn with an increasing iteration index;
        // the list data of all widgets is marked changed either way.
        if (appWidgetIds != null) {
            int iteration = 0;
            for (int appWidgetId : appWidgetIds) {
                if (mWidgetFullUpdate) {
                    StreakWidgetProvider.updateAppWidget(this, appWidgetManager, appWidgetId, iteration);
                    iteration++;
                }
            }
            mWidgetFullUpdate = false;
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.exercise_list);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        boolean showSnackbar = false;
        if (responseCode == 0) {
            if (purchases != null) {
                handlePurchase(purchases.get(0));
            } else {
                mFirebaseAnalytics.logEvent("PURCHASE_ERROR_LIST_IS_NULL", null);
                showSnackbar = true;
            }
        } else if (responseCode == -1) {
            mFirebaseAnalytics.logEvent("PURCHASE_ERROR_SERVICE_DISCONNECTED", null);
            showSnackbar = true;
        } else if (responseCode == 7) {
            mFirebaseAnalytics.logEvent("PURCHASE_ERROR_ALREADY_OWNED", null);
        } else if (responseCode == 1) {
            mFirebaseAnalytics.logEvent("PURCHASE_CANCELLED_" + ULTIMATE_BUILD_FLAVOR.toUpperCase(), null);
        } else {
            if (responseCode == 2) {
                mFirebaseAnalytics.logEvent("PURCHASE_ERROR_SERVICE_UNAVAILABLE", null);
            } else if (responseCode == 3) {
                mFirebaseAnalytics.logEvent("PURCHASE_ERROR_BILLING_UNAVAILABLE", null);
            } else if (responseCode == 4) {
                mFirebaseAnalytics.logEvent("PURCHASE_ERROR_ITEM_UNAVAILABLE", null);
            } else if (responseCode == 5) {
                mFirebaseAnalytics.logEvent("PURCHASE_ERROR_DEVELOPER_ERROR", null);
            } else {
                mFirebaseAnalytics.logEvent("PURCHASE_ERROR_ANOTHER_REASON", null);
            }
            showSnackbar = true;
        }
        if (showSnackbar) {
            googlePlayBillingSnackbar(true);
        }
    }

    /**
     * Owned one-time products and owned subscriptions are queried separately, each with its own
     * callback.
     */
    public void queryPurchases() {
        BillingClient client = mBillingClient;
        QueryPurchasesParams params_ = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build();
        client.queryPurchasesAsync(params_, new MainActivityCallback(this, 0));
        BillingClient subsClient = mBillingClient;
        QueryPurchasesParams subsParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS).build();
        subsClient.queryPurchasesAsync(subsParams, new MainActivityCallback(this, 1));
    }

    private void handlePurchase(Purchase purchase) {
        // Any open upgrade fragment closes before the purchase is evaluated.
        closeInAppProductsFragment();

        // Pending purchases grant nothing and are not acknowledged here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            mFirebaseAnalytics.logEvent("PURCHASE_IN_STATE_PENDING", null);
            return;
        }
        if (!isSignatureValid(purchase)) {
            mFirebaseAnalytics.logEvent("PURCHASE_ERROR_INVALID_SIGNATURE", null);
            return;
        }

        mFirebaseAnalytics.logEvent("PREMIUM_PURCHASE_SUCCESS_"
                + ULTIMATE_BUILD_FLAVOR.toUpperCase(), null);
        // The first product id picks what is granted; any id other than the three packs is treated
        // as a subscription.
        if (purchase.getProducts().get(0).equals(SKU_PREMIUM_ONE_TIME)) {
            mUser.setPremiumPack(true);
            alert(getString(R.string.thank_you_premium));
            new Handler(Looper.getMainLooper()).post(new MainActivityRunnable(this, 12));
            mFirebaseAnalytics.logEvent(
                    mUser.isPremiumTrialExpired()
                            ? "PREMIUM_PURCHASE_AFTER_TRIAL_" + ULTIMATE_BUILD_FLAVOR.toUpperCase()
                            : "PREMIUM_PURCHASE_WITHOUT_TRIAL_ " + ULTIMATE_BUILD_FLAVOR.toUpperCase(), null);
        } else if (purchase.getProducts().get(0).equals(SKU_AUTOCOUNT_ONE_TIME)) {
            mUser.setAutoCountPack(true);
            mUser.setEnableAutocount(true);
            alert(getString(R.string.thank_you_autocount));
            mFirebaseAnalytics.logEvent(
                    mUser.isAutoCountTrialExpired()
                            ? "AUTOCOUNT_PURCHASE_AFTER_TRIAL_ " + ULTIMATE_BUILD_FLAVOR.toUpperCase()
                            : "AUTOCOUNT_PURCHASE_WITHOUT_TRIAL" + ULTIMATE_BUILD_FLAVOR.toUpperCase(), null);
        } else if (purchase.getProducts().get(0).equals(SKU_EXERCISES_ONE_TIME)) {
            mUser.setExercisesPack(true);
            alert(getString(R.string.thank_you_exercises));
            mFirebaseAnalytics.logEvent(
                    mUser.isPremiumTrialExpired()
                            ? "EXERCISES_PURCHASE_AFTER_TRIAL"
                            : "EXERCISES_PURCHASE_WITHOUT_TRIAL", null);
        } else {
            Calendar subsDate = new GregorianCalendar();
            mUser.setPremiumSubs(true);
            mUser.setPremiumSubsStartDate(subsDate.getTimeInMillis());
            // The thank-you message shows the date one calendar month from now, formatted with the
            // user's date pattern in the device time zone.
            subsDate.add(Calendar.MONTH, 1);
            new Handler(Looper.getMainLooper()).post(new MainActivityRunnable(this, 13));
            DateFormat format = new SimpleDateFormat(mUser.getDateFormatStr(), Locale.getDefault());
            format.setTimeZone(subsDate.getTimeZone());
            String dateOut = format.format(subsDate.getTime());
            alert(getString(R.string.thank_you_premium_subscription, dateOut));
            mFirebaseAnalytics.logEvent(
                    mUser.isPremiumTrialExpired()
                            ? "SUBS_PURCHASE_AFTER_TRIAL_" + ULTIMATE_BUILD_FLAVOR.toUpperCase()
                            : "SUBS_PURCHASE_WITHOUT_TRIAL_" + ULTIMATE_BUILD_FLAVOR.toUpperCase(), null);
        }
        // A purchase is acknowledged only when it is not yet acknowledged.
        if (!purchase.isAcknowledged() && mBillingClient != null) {
            String purchaseToken = purchase.getPurchaseToken();
            AcknowledgePurchaseParams params_2 = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchaseToken).build();
            mBillingClient.acknowledgePurchase(params_2,
                    br -> callOnPurchaseAcknowledged(br)
            );
        }
    }

    @Override
    public void showBackButton(boolean showBackKey) {
        if (mDrawerToggle != null && getSupportActionBar() != null) {
            if (!showBackKey && getSupportFragmentManager().getBackStackEntryCount() > 0) {
                return;
            }
            mDrawerToggle.setDrawerIndicatorEnabled(!showBackKey);
            getSupportActionBar().setDisplayHomeAsUpEnabled(showBackKey);
            mDrawerToggle.syncState();
        }
    }

    /**
     * Checks the purchase JSON against its signature with Security.verifyPurchase; the callers
     * drop any purchase that fails.
     */
    private boolean isSignatureValid(Purchase purchase) {
        return Security.verifyPurchase(
                "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER",
                purchase.getOriginalJson(),
                purchase.getSignature()
        );
    }

    @Override
    public void startTimer(long timerMsec, int iconId, int startingValue, boolean countUpwards) {
        Intent serviceIntent = new Intent(this, CountService.class);
        // setPackage keeps the intent inside this app.
        serviceIntent.setPackage(getPackageName());
        serviceIntent.putExtra("exerciseNameStr",
                mExerciseHandler.getExercise(iconId).getExerciseNameStr());
        serviceIntent.putExtra("counterTick", timerMsec);
        serviceIntent.putExtra("iconId", iconId);
        serviceIntent.putExtra("countUpwards", countUpwards);
        ContextCompat.startForegroundService(this, serviceIntent);
    }

    @Override
    public void stopTimer() {
        Intent serviceIntent = new Intent(this, CountService.class);
        serviceIntent.setPackage(getPackageName());
        stopService(serviceIntent);
    }

    /**
     * Routes each timer broadcast to the exercise tab keyed by its iconId extra (0 when absent),
     * ignoring it when that tab has no fragment. The flags are applied independently in a fixed
     * order: stops first, then running updates with counterTick, then finish handling.
     */
    private final BroadcastReceiver countDownUpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                final int exerciseIconId = intent.getIntExtra("iconId", 0);
                final boolean countDownRunning = intent.getBooleanExtra("countDownTimerRunning", false);
                final boolean countUpRunning = intent.getBooleanExtra("countUpTimerRunning", false);
                final boolean countDownFinished = intent.getBooleanExtra("countDownTimerFinished", false);
                final boolean countUpFinished = intent.getBooleanExtra("countUpTimerFinished", false);
                final boolean countDownStop = intent.getBooleanExtra("stopCountDownTimers", false);
                final boolean countUpStop = intent.getBooleanExtra("stopCountUpTimers", false);
                final ExerciseTabFragment exerciseTabFragment = mFragments.get(exerciseIconId);
                if (exerciseTabFragment == null) return;
                if (countUpStop) exerciseTabFragment.stopCountUpTimer(true);
                if (countDownStop) exerciseTabFragment.stopCountDownTimer(true);
                if (countDownRunning)
                    exerciseTabFragment.updateCountDownTimer(intent.getIntExtra("counterTick", 0));
                if (countUpRunning)
                    exerciseTabFragment.updateCountUpTimer(intent.getIntExtra("counterTick", 0));
                if (countDownFinished) exerciseTabFragment.finishCountDownTimer();
                if (countUpFinished) exerciseTabFragment.stopCountUpTimer(true);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases billing, stops the timer service, and unregisters the receiver that onCreate
        // registered.
        if (mBillingClient != null) {
            mBillingClient.endConnection();
        }
        stopTimer();
        unregisterReceiver(countDownUpReceiver);
        // The presence listener and the analyzer executor are released here as well, so neither
        // outlives the activity.
        if (mFirebasePresenceListener != null) {
            mFirebaseDatabase.getReference(".info/connected").removeEventListener(mFirebasePresenceListener);
        }
        if (mAnalyzerService != null) {
            mAnalyzerService.shutdown();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation runs through the same back chain as the system back button.
        mOnBackPressedDispatcher.onBackPressed();
        return true;
    }

    @Override
    public void closeUserProfileFragment() {
        // Closing the profile goes through the back dispatcher so the back stack entry it added is
        // popped.
        mOnBackPressedDispatcher.onBackPressed();
    }

    /**
     * Replaces any open profile overlay with a fresh one built from the current user values and
     * adds it to the back stack, so back closes it.
     */
    private void openUserProfileFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(USER_PROFILE_TAG);
        if (fragment != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction removeTransaction = supportFragmentManager.beginTransaction();
            removeTransaction.remove(fragment);
            removeTransaction.commit();
        }
        UserProfileFragment profileFragment = UserProfileFragment.newInstance(mUser.getUsernameOrDefault(),
                mUser.getOnlinePhoto(true), "", "",
                mUser.getCountryCode(), mUser.getFirstActivationDate(), mUser.getAgeYears(),
                0, true);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.add(R.id.main_container_view, profileFragment, USER_PROFILE_TAG);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Each product query asks for one product id and hands the result to its own callback, which
     * keeps only successful non-empty results.
     */
    private void queryAvailableOneTimeProducts() {
        QueryProductDetailsParams.Builder productList = QueryProductDetailsParams.newBuilder();
        QueryProductDetailsParams.Product.Builder product = QueryProductDetailsParams.Product.newBuilder();
        product.setProductId(SKU_PREMIUM_ONE_TIME);
        product.setProductType(BillingClient.ProductType.INAPP);
        productList.setProductList(Collections.singletonList(product.build()));
        QueryProductDetailsParams params = productList.build();
        mBillingClient.queryProductDetailsAsync(params, new MainActivityCallback(this, 7));
    }

    private void queryAvailableSubsProducts() {
        QueryProductDetailsParams.Builder productList = QueryProductDetailsParams.newBuilder();
        QueryProductDetailsParams.Product.Builder product = QueryProductDetailsParams.Product.newBuilder();
        product.setProductId(SKU_PREMIUM_YEARLY_SUBS);
        product.setProductType(BillingClient.ProductType.SUBS);
        productList.setProductList(Collections.singletonList(product.build()));
        QueryProductDetailsParams params = productList.build();
        mBillingClient.queryProductDetailsAsync(params, new MainActivityCallback(this, 10));
    }

    private void queryAvailableAutoCountProduct() {
        QueryProductDetailsParams.Builder productList = QueryProductDetailsParams.newBuilder();
        QueryProductDetailsParams.Product.Builder product = QueryProductDetailsParams.Product.newBuilder();
        product.setProductId(SKU_AUTOCOUNT_ONE_TIME);
        product.setProductType(BillingClient.ProductType.INAPP);
        productList.setProductList(Collections.singletonList(product.build()));
        QueryProductDetailsParams params = productList.build();
        mBillingClient.queryProductDetailsAsync(params, new MainActivityCallback(this, 8));
    }

    private void queryAvailableExercisesProduct() {
        QueryProductDetailsParams.Builder productList = QueryProductDetailsParams.newBuilder();
        QueryProductDetailsParams.Product.Builder product = QueryProductDetailsParams.Product.newBuilder();
        product.setProductId(SKU_EXERCISES_ONE_TIME);
        product.setProductType(BillingClient.ProductType.INAPP);
        productList.setProductList(Collections.singletonList(product.build()));
        QueryProductDetailsParams params = productList.build();
        mBillingClient.queryProductDetailsAsync(params, new MainActivityCallback(this, 9));
    }

    @Override
    public void updateExerciseSettings(int iconId) {
        Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
        intent.putExtra("argIconId", iconId);
        intent.putExtra("argExerciseSettings", true);
        mFirebaseAnalytics.logEvent("REQUEST_EXERCISE_SETTINGS", null);
        mExerciseSettingsResultLauncher.launch(intent);
    }

    /**
     * T is erased, so the cast is unchecked and the original throwable, checked or not, is thrown
     * without a throws clause; the RuntimeException return type lets callers write throw
     * rethrowUnchecked(t) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public void updateTimeZone() {
        Date today = mExerciseHandler.getTodaysDate().getTime();
        // Pattern Z gives the RFC 822 offset of today's date, such as +0100 or -0500; Locale.US
        // keeps the digits ASCII.
        DateFormat date = new SimpleDateFormat("Z", Locale.US);
        String timeZoneOffset = date.format(today);
        mUser.setTimeZoneOffset(timeZoneOffset);
    }

    private void getCountryCodeFromIP() {
        // The attempt is counted before the request, so a failed request still uses one up.
        mUser.incrementCountryCodeIPAttempts();
        Executors.newSingleThreadExecutor().execute(new MainActivityRunnable(this, 15));
    }

    /**
     * Requests review info and passes the manager and the day to a completion listener.
     */
    private void startReviewProcess(int dateDOY) {
        ReviewManager reviewManager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> requestTask = reviewManager.requestReviewFlow();
        requestTask.addOnCompleteListener(new MainActivityTaskListener(this, reviewManager, dateDOY));
    }

    @Override
    public void updateCloudImage() {
        // Both cloud flags are cleared before uploading so an interrupted upload is retried on
        // resume; posts are forced to republish with the new photo.
        mUser.setCloudPhotoUploaded(false);
        mUser.setCloudPhotoLinkWritten(false);
        uploadPhotoToGCS();
        updateUserPhotoView();
        mUser.setForceUpdatePosts(true);
    }

    private void onFeatureDialogClick(DialogInterface dialog, int which) {
        openUserProfileFragment();
    }

    private void onUpgradeImageClick(View view) {
        openUltimateStreakGPS();
    }

    private void onInstallDialogClick(DialogInterface dialog, int which) {
        openUltimateStreakGPS();
    }

    /**
     * Decrements the countdown and shows the remaining seconds, or the start label at 0. With 3
     * countdown seconds the value starts at 4, and steps at sample sizes 1, 16, 31 and 46 show 3,
     * 2, 1 and start.
     */
    private void countDownAutoCount() {
        mAutoCountCountDown--;
        ExerciseTabFragment fragment = mFragments.get(0);
        Objects.requireNonNull(fragment);
        fragment.updateAutoCountCountDown(mAutoCountCountDown > 0 ? String.valueOf(mAutoCountCountDown)
                : getString(R.string.start));
        // At 0 the current sample count becomes the baseline passed to the signal detector.
        if (mAutoCountCountDown == 0) {
            mStartingLightSensorDataSize = lightSensorData.size();
        }
    }

    /**
     * The first value after the countdown clears the countdown label and moves the countdown to
     * -1, so this happens once per session.
     */
    private void showAutoCountValue(String count) {
        if (mAutoCountCountDown == 0) {
            ExerciseTabFragment fragment = mFragments.get(0);
            Objects.requireNonNull(fragment);
            fragment.updateAutoCountCountDown("");
            mAutoCountCountDown--;
        }
        // After more than 70 unchanged analyses the display counts down to an automatic stop: stop
        // count 71 shows (100 - 71) / 5 = 5, and counts 96 to 100 give 0, which stops auto-count.
        if (mAutoCountStopCount > 70) {
            ExerciseTabFragment fragment = mFragments.get(0);
            Objects.requireNonNull(fragment);
            fragment.updateAutoCount("AUTO STOP " + (100 - mAutoCountStopCount) / 5);
            if ((100 - mAutoCountStopCount) / 5 == 0) {
                ExerciseTabFragment stopFragment = mFragments.get(0);
                Objects.requireNonNull(stopFragment);
                stopFragment.stopAutoCount();
            }
        } else {
            ExerciseTabFragment fragment = mFragments.get(0);
            Objects.requireNonNull(fragment);
            fragment.updateAutoCount(count);
        }
    }

    private void showInsufficientLight() {
        ExerciseTabFragment fragment = mFragments.get(0);
        Objects.requireNonNull(fragment);
        fragment.updateAutoCount(getString(R.string.insufficient_light));
    }

    private void showAutoCountStart() {
        ExerciseTabFragment fragment = mFragments.get(0);
        Objects.requireNonNull(fragment);
        fragment.updateAutoCount(getString(R.string.start));
    }

    private void showAutoCountWait() {
        ExerciseTabFragment fragment = mFragments.get(0);
        Objects.requireNonNull(fragment);
        fragment.updateAutoCount(getString(R.string.wait));
    }

    // averages the brightness of each sampled frame and counts repetitions from the light levels
    private void analyzeImage(int cameraLag, ImageProxy imageProxy) {
        try {
            long timestamp = imageProxy.getImageInfo().getTimestamp();
            int imageCount = ++mImageCount;
            // The frame rate is measured from the gap between frames 1 and 2 only: with 33,333,333
            // ns between them, 1e9 / 33,333,333 rounds to 30, and 30 / 15 = 2, so every second
            // frame is used; below 15 fps the modulo floors at 1.
            if (mLastImageTime != -1L && imageCount < 3 && timestamp != 0L) {
                mImageModulo = Math.max(Math.round(TimeUnit.NANOSECONDS.convert(1L, TimeUnit.SECONDS)
                        / Math.max(timestamp - mLastImageTime, 1.0)) / 15L, 1L);
            }
            mLastImageTime = timestamp;
            // The first two frames are never analysed.
            if (mImageCount >= 3 && mImageCount % mImageModulo == 0L) {
                Image image = imageProxy.getImage();
                Objects.requireNonNull(image);
                Image.Plane[] planes = image.getPlanes();
                int remaining = planes[0].getBuffer().remaining();
                byte[] bytes = new byte[remaining];
                image.getPlanes()[0].getBuffer().get(bytes);
                // Sums the first plane's bytes as unsigned values; for the YUV frames
                // ImageAnalysis delivers by default, that plane is luminance.
                int sum = 0;
                for (int i = 0; i < remaining; i++) {
                    sum += bytes[i] & 0xff;
                }
                if (remaining != 0) {
                    int average = sum / remaining;
                    if (mFragments.get(0) == null) {
                        return;
                    }
                    synchronized (lightSensorData) {
                        lightSensorData.add(Double.valueOf((double) sum / remaining));
                        // While counting down, a countdown step is posted once per 15 samples, at
                        // sample sizes 1, 16, 31 and so on.
                        if (mAutoCountCountDown > 0 && (lightSensorData.size() - 1) % 15 == 0) {
                            new Handler(Looper.getMainLooper()).post(new MainActivityRunnable(this, 8));
                        }
                        if (mAutoCountCountDown <= 0) {
                            // Once past cameraLag * 3 samples, the detector runs on every third
                            // sample provided at least 6 samples follow the baseline; lag 10 needs
                            // more than 30 samples. Before that, one of three status runnables is
                            // posted: for a mean under 5, for more than cameraLag * 1.5 samples,
                            // or otherwise.
                            if (lightSensorData.size() > cameraLag * 3) {
                                if (lightSensorData.size() % 3 == 0
                                        && lightSensorData.size() - mStartingLightSensorDataSize > 5) {
                                    int count = signalDetector.analyzeDataForSignals(lightSensorData, cameraLag,
                                            mUser.getCameraThreshold(), false, mStartingLightSensorDataSize);
                                    // Grows by one for each analysis with an unchanged count and
                                    // resets to 0 when the count moves.
                                    mAutoCountStopCount = count == mAutoCountPushupCount
                                            ? mAutoCountStopCount + 1 : 0;
                                    mAutoCountPushupCount = count;
                                    String countStr = String.valueOf(count);
                                    // The count is shown through the main thread, since the
                                    // analyzer runs on its own executor.
                                    new Handler(Looper.getMainLooper()).post(new DelayedActionRunnable(3, this, countStr));
                                }
                            } else if (average < 5) {
                                new Handler(Looper.getMainLooper()).post(new MainActivityRunnable(this, 9));
                            } else if (lightSensorData.size() > cameraLag * 1.5F) {
                                new Handler(Looper.getMainLooper()).post(new MainActivityRunnable(this, 10));
                            } else {
                                new Handler(Looper.getMainLooper()).post(new MainActivityRunnable(this, 11));
                            }
                        }
                    }
                }
                // Closing the proxy is what lets the analyzer receive its next frame.
                image.close();
            }
            imageProxy.close();
        } catch (Throwable thrown) {
            // Any failure is rethrown unchanged, without wrapping it.
            throw rethrowUnchecked(thrown);
        }
    }

    private static void dismissOutdatedSnackbar(Snackbar snackbar, View view) {
        snackbar.dismiss();
    }

    private void openNotificationSettings(View view) {
        // Opens the system notification settings page for this app's package.
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        startActivity(intent);
    }

    private void ignoreNotifications(Snackbar snackbar, View view) {
        // Remembers the choice so onResume stops showing the prompt.
        mUser.setIgnoreNotifications(true);
        snackbar.dismiss();
    }

    private static void onSyncSnackbarAction(View view) {
    }

    /**
     * Performs blocking network I/O, so it must run off the main thread. Reads the whole response
     * in 8 KB chunks, takes the JSON country field and stores it with an _ip suffix; an empty
     * value or any exception only logs an event.
     */
    private void readCountryCodeFromIP() {
        try (InputStream inputStream = new URL("https://api.country.is/").openConnection().getInputStream()) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            Objects.requireNonNull(inputStream, "inputStream");
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                stream.write(buffer, 0, read);
            }
            String country = new JSONObject(stream.toString()).getString("country");
            if (!country.isEmpty()) {
                mUser.setDefaultCountryCode(country + "_ip");
                return;
            }
            mFirebaseAnalytics.logEvent("ERROR_API_COUNTRY_IS_EMPTY", null);
        } catch (Exception e) {
            Timber.d("SHSH unable to access https://api.country.is/");
            mFirebaseAnalytics.logEvent("ERROR_API_COUNTRY_IS_UNAVAILABLE", null);
        }
    }

    private static void dismissBillingSnackbar(Snackbar snackbar, View view) {
        snackbar.dismiss();
    }

    private void openProductsAfterTrialEnd() {
        openInAppProductsFragment(false);
    }

    private void openProductsBeforeTrialEnd() {
        openInAppProductsFragment(false);
    }

    private static void onPurchaseAcknowledged(BillingResult billingResult) {
    }

    private static void dismissNoNetworkSnackbar(Snackbar snackbar, View view) {
        snackbar.dismiss();
    }

    private void onExtendedFabClick(View view) {
        shrinkGrowFab(false);
    }

    private void onFabOpaqueLayoutClick(View view) {
        shrinkGrowFab(true);
    }

    /**
     * On RESULT_OK (-1): jumps to the first exercise tab if a showcase should start, pushes sync
     * data, opens a requested upgrade, recomputes totals, flags new data on the first exercise,
     * marks widgets for a full refresh and re-enables notification components.
     */
    private void onGeneralSettingsResult(ActivityResult result) {
        if (result.getResultCode() == -1) {
            if (mUser.startShowCase()) {
                viewPager.setCurrentItem(2);
            }
            if (mUser.isMultiSync()) {
                firebaseUpdate();
            }
            if (mUser.isRequestInAppUpgrade()) {
                mUser.setRequestInAppUpgrade(false);
                openInAppProductsFragment(true);
            }
            for (Exercise exercise : mActiveExercises) {
                exercise.calculateTotals(true);
            }
            // get(0) needs at least one active exercise.
            mActiveExercises.get(0).setNewData(true);
            mWidgetFullUpdate = true;
            setupNotifications();
        }
    }

    /**
     * On RESULT_OK with data, reloads the changed exercise, republishes the user when flagged,
     * opens a requested upgrade, and resets that tab's timers and redraws it.
     */
    private void onExerciseSettingsResult(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() == -1 && data != null) {
            int iconId = data.getIntExtra(ICON_ID_EXTRA, -1);
            Exercise exercise = mExerciseHandler.getExercise(iconId);
            exercise.updateTodaysExerciseAndDatabase();
            exercise.calculateTotals(true);
            if (mUser.isForceUpdateUser()) {
                updateUserExercises();
                writeUserToFirebase();
            }
            mActiveExercises.get(0).setNewData(true);
            if (mUser.isRequestInAppUpgrade()) {
                mUser.setRequestInAppUpgrade(false);
                openInAppProductsFragment(true);
            }
            if (mFragments.containsKey(exercise.getIconId())) {
                ExerciseTabFragment fragment = mFragments.get(exercise.getIconId());
                Objects.requireNonNull(fragment);
                fragment.resetTimers(false);
                ExerciseTabFragment updatedFragment = mFragments.get(exercise.getIconId());
                Objects.requireNonNull(updatedFragment);
                updatedFragment.updateViews();
            }
        }
    }

    /**
     * Exercise names are refreshed from the user record first. A requested upgrade without restart
     * opens the product list; a restart logs a changed exercise count, selects the first exercise
     * tab, flags a history reload for the next onCreate and relaunches the task.
     */
    private void onExercisesActivityResult(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() == -1 && data != null) {
            for (Exercise exercise : mExerciseHandler.getActiveExercises()) {
                exercise.setExerciseNameStr(mUser.getExerciseNameStr(exercise.getIconId()));
            }
            boolean restartOnReturn = data.getBooleanExtra("rtnRestartOnReturn", true);
            if (mUser.isRequestInAppUpgrade() && !restartOnReturn) {
                mUser.setRequestInAppUpgrade(false);
                openInAppProductsFragment(true);
            } else if (restartOnReturn) {
                if (mActiveExercises.size() != mUser.getActiveExercises()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("active_exercises", mUser.getActiveExercises());
                    mFirebaseAnalytics.logEvent("ACTIVITIES_UPDATED", bundle);
                }
                mLastViewedTab = 2;
                mUser.setClearAndReloadHistory(true);
                Intent launchIntentForPackage = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getApplicationContext().getPackageName());
                // CLEAR_TASK with CLEAR_TOP drops this activity and starts a fresh task from the
                // launch intent.
                launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launchIntentForPackage);
            }
        }
    }

    private void onSocialSharingFabClick(View view) {
        socialSharing();
        shrinkGrowFab(true);
    }

    /**
     * Toggles auto-count; switching it on clears the auto-count showcase flag so the tab can show
     * it again, then the tab keyed 0 checks the showcase and redraws.
     */
    private void onAutoCountFabClick(View view) {
        mUser.setEnableAutocount(!mUser.isAutoCountEnabled());
        if (mUser.isAutoCountEnabled()) {
            mUser.clearShowCaseDone(SHOWCASE_AUTOCOUNT);
        }
        shrinkGrowFab(true);
        if (mFragments.containsKey(0)) {
            ExerciseTabFragment fragment = mFragments.get(0);
            Objects.requireNonNull(fragment);
            fragment.checkAutoCountShowcase();
            ExerciseTabFragment updatedFragment = mFragments.get(0);
            Objects.requireNonNull(updatedFragment);
            updatedFragment.updateViews();
        }
    }

    private void onAutoCountTextClick(View view) {
        mBinding.autocountFab.callOnClick();
    }

    /**
     * Clears the auto-count showcase flag when auto-count is off, then starts a 60-second
     * challenge on the tab keyed 0.
     */
    private void onOneMinuteFabClick(View view) {
        if (!mUser.isAutoCountEnabled()) {
            mUser.clearShowCaseDone(SHOWCASE_AUTOCOUNT);
        }
        if (mFragments.containsKey(0)) {
            mFirebaseAnalytics.logEvent("ONE_MINUTE_CHALLENGE_STARTED", null);
            ExerciseTabFragment fragment = mFragments.get(0);
            Objects.requireNonNull(fragment);
            fragment.setAutoCountChallengeMode(60);
        }
        shrinkGrowFab(true);
    }

    private void onOneMinuteTextClick(View view) {
        mBinding.oneMinuteFab.callOnClick();
    }

    /**
     * Same as the one-minute button, with a 30-second challenge.
     */
    private void onThirtySecsFabClick(View view) {
        if (!mUser.isAutoCountEnabled()) {
            mUser.clearShowCaseDone(SHOWCASE_AUTOCOUNT);
        }
        if (mFragments.containsKey(0)) {
            mFirebaseAnalytics.logEvent("THIRTY_SECOND_CHALLENGE_STARTED", null);
            ExerciseTabFragment fragment = mFragments.get(0);
            Objects.requireNonNull(fragment);
            fragment.setAutoCountChallengeMode(30);
        }
        shrinkGrowFab(true);
    }

    private void onThirtySecsTextClick(View view) {
        mBinding.thirtySecsFab.callOnClick();
    }

    private static void configureTab(TabLayout.Tab tab, int position) {
    }

    private void clearGlideMemory() {
        Glide.get(this).clearMemory();
    }

    /**
     * Glide's disk cache must be cleared off the main thread; the handler posts the follow-up
     * back.
     */
    private void clearGlideDiskCache(Handler handler) {
        Glide.get(this).clearDiskCache();
        handler.post(new MainActivityRunnable(this, 7));
    }

    /**
     * The back arrow shows while any fragment is on the back stack, and the extended and share
     * FABs hide in that case.
     */
    private void onBackStackChanged() {
        showBackButton(getSupportFragmentManager().getBackStackEntryCount() > 0);
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            extendedFab(false);
            socialFab(false);
        }
    }

    private void restoreLastViewedTab() {
        viewPager.setCurrentItem(mLastViewedTab);
    }

    private void onToolbarNavigationClick(View view) {
        // The same toolbar icon opens the drawer or acts as back, depending on which indicator is
        // showing.
        if (mDrawerToggle.isDrawerIndicatorEnabled()) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        } else {
            mOnBackPressedDispatcher.onBackPressed();
        }
    }

    private void onUserPhotoClick(View view) {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        openUserProfileFragment();
    }

    private void onSplashRequested(View view) {
        startActivity(new Intent(this, SplashActivity.class));
    }

    private void onTabChooserClick(View view) {
        Intent intent = new Intent(getApplicationContext(), TabChooserActivity.class);
        intent.putExtra("argMyActivities", true);
        mExercisesActivityResultLauncher.launch(intent);
    }

    /**
     * On RESULT_OK, refreshes the Firebase user and restarts presence, publishes the user and
     * links, and uploads the photo when the result asks for it or it was never uploaded. The
     * header photo is refreshed for any result.
     */
    private void onSignInOutResult(ActivityResult result) {
        if (result.getResultCode() == -1) {
            mFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            firebasePresence();
            writeUserToFirebase();
            writeLinksToFirebase();
            Intent data = result.getData();
            if (data != null && (data.getBooleanExtra(CLOUD_IMAGE_EXTRA, false) || !mUser.isCloudPhotoUploaded())) {
                uploadPhotoToGCS();
                mUser.setForceUpdatePosts(true);
            }
        }
        updateUserPhotoView();
    }

    private void onInviteResult(ActivityResult result) {
        if (result.getResultCode() == -1) {
            mFirebaseAnalytics.logEvent("share", null);
        }
    }

    private static void dismissNoBrowserSnackbar(Snackbar snackbar, View view) {
        snackbar.dismiss();
    }

    /**
     * Keeps the previous details unless the query succeeded with a non-empty list; the same rule
     * holds for the other three product callbacks.
     */
    private void onAutoCountProductDetails(BillingResult billingResult, List productDetails) {
        if (billingResult.getResponseCode() == 0 && !productDetails.isEmpty()) {
            mProductDetailsAutoCount = productDetails;
        }
    }

    private void onExercisesProductDetails(BillingResult billingResult, List productDetails) {
        if (billingResult.getResponseCode() == 0 && !productDetails.isEmpty()) {
            mProductDetailsExercises = productDetails;
        }
    }

    private void onOneTimeProductDetails(BillingResult billingResult, List productDetails) {
        if (billingResult.getResponseCode() == 0 && !productDetails.isEmpty()) {
            mProductDetailsInApp = productDetails;
        }
    }

    private void onSubsProductDetails(BillingResult billingResult, List productDetails) {
        if (billingResult.getResponseCode() == 0 && !productDetails.isEmpty()) {
            mProductDetailsSubs = productDetails;
        }
    }

    /**
     * Rebuilds the three pack flags from the owned list each time, so a pack missing from the
     * result is switched off; purchases with invalid signatures are skipped and logged.
     */
    private void onInAppPurchasesQueried(BillingResult billingResult, List purchases) {
        if (billingResult.getResponseCode() == 0) {
            boolean premiumPack = false;
            boolean autoCountPack = false;
            boolean exercisesPack = false;
            for (Purchase purchase : (List<Purchase>) purchases) {
                if (!isSignatureValid(purchase)) {
                    mFirebaseAnalytics.logEvent("PURCHASE_ERROR_INVALID_SIGNATURE", null);
                    continue;
                }
                if (purchase.getProducts().contains(SKU_PREMIUM_ONE_TIME)) {
                    Timber.d("SHSH: mBillingClient.queryPurchasesAsync() SKU (%s) matches PremiumSKU",
                            purchase.getProducts());
                    // The premium pack's purchase time is stored as its start date.
                    mUser.setPremiumPackStartDate(purchase.getPurchaseTime());
                    premiumPack = true;
                    continue;
                }
                if (purchase.getProducts().contains(SKU_AUTOCOUNT_ONE_TIME)) {
                    Timber.d("SHSH: mBillingClient.queryPurchasesAsync() SKU (%s) matches AutoCountSKU",
                            purchase.getProducts());
                    autoCountPack = true;
                    continue;
                }
                if (purchase.getProducts().contains(SKU_EXERCISES_ONE_TIME)) {
                    Timber.d("SHSH: mBillingClient.queryPurchasesAsync() SKU (%s) matches ExercisesSKU",
                            purchase.getProducts());
                    exercisesPack = true;
                }
            }
            mUser.setPremiumPack(premiumPack);
            mUser.setAutoCountPack(autoCountPack);
            mUser.setExercisesPack(exercisesPack);
            new Handler(Looper.getMainLooper()).post(new MainActivityRunnable(this, 0));
        }
    }

    /**
     * Only the two premium subscription ids count. Each valid one sets premium subs and the period
     * flags, a later match overwriting the flags of an earlier one; no match clears premium subs.
     */
    private void onSubsPurchasesQueried(BillingResult billingResult, List purchases) {
        if (billingResult.getResponseCode() == 0) {
            boolean premiumSubs = false;
            for (Purchase purchase : (List<Purchase>) purchases) {
                if (!purchase.getProducts().contains(SKU_PREMIUM_SUBSCRIPTION)
                        && !purchase.getProducts().contains(SKU_PREMIUM_YEARLY_SUBS)) {
                    continue;
                }
                if (!isSignatureValid(purchase)) {
                    mFirebaseAnalytics.logEvent("PURCHASE_ERROR_INVALID_SIGNATURE", null);
                    continue;
                }
                Timber.d("SHSH: mBillingClient.queryPurchasesAsync() SKU matches PremiumSubsSku state %d",
                        purchase.getPurchaseState());
                new Handler(Looper.getMainLooper()).post(new MainActivityRunnable(this, 14));
                mUser.setMonthlySubs(purchase.getProducts().contains(SKU_PREMIUM_SUBSCRIPTION));
                mUser.setYearlySubs(purchase.getProducts().contains(SKU_PREMIUM_YEARLY_SUBS));
                premiumSubs = true;
            }
            mUser.setPremiumSubs(premiumSubs);
        }
    }

    /**
     * Keeps the provider so autoCountPushups can unbind it later, then binds analysis; a failed
     * future stops auto-count on the tab keyed 0.
     */
    private void onCameraProviderReady(ListenableFuture<ProcessCameraProvider> providerFuture) {
        try {
            bindPreview(cameraProvider = providerFuture.get());
        } catch (ExecutionException | InterruptedException e) {
            Timber.e(e);
            if (mFragments.containsKey(0)) {
                ExerciseTabFragment fragment = mFragments.get(0);
                Objects.requireNonNull(fragment);
                fragment.stopAutoCount();
            }
        }
    }

    private void onReviewFlowComplete(Task task) {
        mFirebaseAnalytics.logEvent("REVIEW_FLOW_LAUNCH_SUCCESS", null);
    }

    private void onReviewFlowFailure(Exception e) {
        mFirebaseAnalytics.logEvent("REVIEW_FLOW_LAUNCH_FAILURE", null);
    }

    /**
     * A successful request launches the review flow and records today as the last request day,
     * whether or not the flow then shows anything.
     */
    private void onReviewInfoRequested(ReviewManager manager, int dateDOY, Task task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
            Task<Void> launchTask = manager.launchReviewFlow(this, reviewInfo);
            launchTask.addOnCompleteListener(new TaskCompleteListener(this, 0));
            launchTask.addOnFailureListener(new FailureListener(this, 2));
            mUser.setLastReviewRequestDayOfYear(dateDOY);
        } else {
            mFirebaseAnalytics.logEvent("REVIEW_FLOW_LAUNCH_NOT_SUCCESSFUL", null);
        }
    }

    private void onHiResUploadFailure(Exception e) {
        mFirebaseAnalytics.logEvent("ERROR_CLOUD_PHOTO_HI_RES_UPLOAD_FAILED", null);
    }

    private void onHiResUrlFailure(Exception e) {
        mFirebaseAnalytics.logEvent("ERROR_CLOUD_PHOTO_HI_RES_URL_FAILED", null);
    }

    private void onLoResUploadFailure(Exception e) {
        mFirebaseAnalytics.logEvent("ERROR_CLOUD_PHOTO_LO_RES_UPLOAD_FAILED", null);
    }

    private void onLoResUrlFailure(Exception e) {
        mFirebaseAnalytics.logEvent("ERROR_CLOUD_PHOTO_LO_RES_URL_FAILED", null);
    }

    /**
     * Final step of the photo upload: stores the lo-res URL, marks the photo uploaded and set,
     * then republishes the links, the user and the posts.
     */
    private void onLoResUrlReady(Uri downloadUri) {
        mUser.setCloudPhotoUrl(downloadUri.toString());
        mUser.setCloudPhotoUploaded(true);
        mUser.setForceUpdatePosts(true);
        mUser.setCloudPhoto(true);
        writeCloudPhotoLinkToFirebase();
        writeUserToFirebase();
        firebaseUpdate();
        mFirebaseAnalytics.logEvent("CLOUD_PHOTO_UPLOAD_SUCCESS", null);
        Timber.d("SHSH cloud photo upload success!");
    }

    /**
     * Fetches the lo-res download URL once its upload has finished.
     */
    private void onLoResUploaded(StorageReference loResRef, UploadTask.TaskSnapshot taskSnapshot) {
        loResRef.getDownloadUrl().addOnFailureListener(new FailureListener(this, 0))
                .addOnSuccessListener(new MainActivityTaskSuccessListener(this, 1));
    }

    private void onCloudPhotoHiResLinkWritten(Void unused) {
        // Set once the hi-res link write succeeds, so onResume stops rewriting the link.
        mUser.setCloudPhotoLinkWritten(true);
    }

    /**
     * Writes the hi-res link after the lo-res link write succeeded.
     */
    private void onCloudPhotoLoResLinkWritten(DatabaseReference ref, Void unused) {
        ref.child("hiRes").setValue(mUser.getOnlinePhoto(true)).addOnSuccessListener(new MainActivityTaskSuccessListener(this, 0));
    }

    /**
     * Public static bridges to private members for the listener, runnable and callback classes
     * that hold a MainActivity; each one only forwards its arguments.
     */
    public static void callOnThirtySecsTextClick(MainActivity activity, View view) {
        activity.onThirtySecsTextClick(view);
    }

    public static void callOpenProductsAfterTrialEnd(MainActivity activity) {
        activity.openProductsAfterTrialEnd();
    }

    public static void callCountDownAutoCount(MainActivity activity) {
        activity.countDownAutoCount();
    }

    public static void callOnSubsProductDetails(MainActivity activity, BillingResult billingResult, List productDetails) {
        activity.onSubsProductDetails(billingResult, productDetails);
    }

    public static void callOnLoResUploadFailure(MainActivity activity, Exception e) {
        activity.onLoResUploadFailure(e);
    }

    public static void callOpenNotificationSettings(MainActivity activity, View view) {
        activity.openNotificationSettings(view);
    }

    public static void callOnPurchaseAcknowledged(BillingResult billingResult) {
        onPurchaseAcknowledged(billingResult);
    }

    public static void callOnInviteResult(MainActivity activity, ActivityResult result) {
        activity.onInviteResult(result);
    }

    public static void callBillingClientStartConnection(MainActivity activity) {
        activity.billingClientStartConnection();
    }

    public static void callShowAutoCountStart(MainActivity activity) {
        activity.showAutoCountStart();
    }

    public static void callClearGlideDiskCache(MainActivity activity, Handler handler) {
        activity.clearGlideDiskCache(handler);
    }

    public static void callOnHiResUrlFailure(MainActivity activity, Exception e) {
        activity.onHiResUrlFailure(e);
    }

    public static void callOnBackStackChanged(MainActivity activity) {
        activity.onBackStackChanged();
    }

    public static void callOnLoResUrlFailure(MainActivity activity, Exception e) {
        activity.onLoResUrlFailure(e);
    }

    public static void callDismissNoNetworkSnackbar(Snackbar snackbar, View view) {
        dismissNoNetworkSnackbar(snackbar, view);
    }

    public static void callRestoreLastViewedTab(MainActivity activity) {
        activity.restoreLastViewedTab();
    }

    public static void callOnCameraProviderReady(MainActivity activity, ListenableFuture<ProcessCameraProvider> providerFuture) {
        activity.onCameraProviderReady(providerFuture);
    }

    public static void callShowAutoCountWait(MainActivity activity) {
        activity.showAutoCountWait();
    }

    public static void callDismissBillingSnackbar(Snackbar snackbar, View view) {
        dismissBillingSnackbar(snackbar, view);
    }

    public static void callOnOneTimeProductDetails(MainActivity activity, BillingResult billingResult, List productDetails) {
        activity.onOneTimeProductDetails(billingResult, productDetails);
    }

    public static void callOnSignInOutResult(MainActivity activity, ActivityResult result) {
        activity.onSignInOutResult(result);
    }

    public static void callShowInsufficientLight(MainActivity activity) {
        activity.showInsufficientLight();
    }

    public static void callOnSocialSharingFabClick(MainActivity activity, View view) {
        activity.onSocialSharingFabClick(view);
    }

    public static void callOnLoResUploaded(MainActivity activity, StorageReference loResRef,
            UploadTask.TaskSnapshot taskSnapshot) {
        activity.onLoResUploaded(loResRef, taskSnapshot);
    }

    public static void callOnCloudPhotoHiResLinkWritten(MainActivity activity, Void unused) {
        activity.onCloudPhotoHiResLinkWritten(unused);
    }

    public static void callOnFabOpaqueLayoutClick(MainActivity activity, View view) {
        activity.onFabOpaqueLayoutClick(view);
    }

    public static void callOnToolbarNavigationClick(MainActivity activity, View view) {
        activity.onToolbarNavigationClick(view);
    }

    public static void callOnAutoCountProductDetails(MainActivity activity, BillingResult billingResult, List productDetails) {
        activity.onAutoCountProductDetails(billingResult, productDetails);
    }

    public static void callOnLoResUrlReady(MainActivity activity, Uri downloadUri) {
        activity.onLoResUrlReady(downloadUri);
    }

    public static void callOnThirtySecsFabClick(MainActivity activity, View view) {
        activity.onThirtySecsFabClick(view);
    }

    public static void callActivateSubsPurchaseMenuDescription(MainActivity activity) {
        activity.activateSubsPurchaseMenuDescription();
    }

    public static void callOnFeatureDialogClick(MainActivity activity, DialogInterface dialog, int which) {
        activity.onFeatureDialogClick(dialog, which);
    }

    public static void callAnalyzeImage(MainActivity activity, int cameraLag, ImageProxy imageProxy) {
        activity.analyzeImage(cameraLag, imageProxy);
    }

    public static void callOnExtendedFabClick(MainActivity activity, View view) {
        activity.onExtendedFabClick(view);
    }

    public static void callIgnoreNotifications(MainActivity activity, Snackbar snackbar, View view) {
        activity.ignoreNotifications(snackbar, view);
    }

    public static void callOnSyncSnackbarAction(View view) {
        onSyncSnackbarAction(view);
    }

    public static void callOnReviewFlowComplete(MainActivity activity, Task task) {
        activity.onReviewFlowComplete(task);
    }

    public static void callShowAutoCountValue(MainActivity activity, String count) {
        activity.showAutoCountValue(count);
    }

    public static void callOnGeneralSettingsResult(MainActivity activity, ActivityResult result) {
        activity.onGeneralSettingsResult(result);
    }

    public static void callOnOneMinuteFabClick(MainActivity activity, View view) {
        activity.onOneMinuteFabClick(view);
    }

    public static void callOnAutoCountFabClick(MainActivity activity, View view) {
        activity.onAutoCountFabClick(view);
    }

    public static void callReadCountryCodeFromIP(MainActivity activity) {
        activity.readCountryCodeFromIP();
    }

    public static void callOnExercisesActivityResult(MainActivity activity, ActivityResult result) {
        activity.onExercisesActivityResult(result);
    }

    public static void callOnOneMinuteTextClick(MainActivity activity, View view) {
        activity.onOneMinuteTextClick(view);
    }

    public static void callOpenProductsBeforeTrialEnd(MainActivity activity) {
        activity.openProductsBeforeTrialEnd();
    }

    public static void callOnExerciseSettingsResult(MainActivity activity, ActivityResult result) {
        activity.onExerciseSettingsResult(result);
    }

    public static void callDismissNoBrowserSnackbar(Snackbar snackbar, View view) {
        dismissNoBrowserSnackbar(snackbar, view);
    }

    public static void callOnHiResUploadFailure(MainActivity activity, Exception e) {
        activity.onHiResUploadFailure(e);
    }

    public static void callOnUpgradeImageClick(MainActivity activity, View view) {
        activity.onUpgradeImageClick(view);
    }

    public static void callOnInAppPurchasesQueried(MainActivity activity, BillingResult billingResult, List purchases) {
        activity.onInAppPurchasesQueried(billingResult, purchases);
    }

    public static void callOnAutoCountTextClick(MainActivity activity, View view) {
        activity.onAutoCountTextClick(view);
    }

    public static void callOnTabChooserClick(MainActivity activity, View view) {
        activity.onTabChooserClick(view);
    }

    public static void callClearGlideMemory(MainActivity activity) {
        activity.clearGlideMemory();
    }

    public static void callOnReviewInfoRequested(MainActivity activity, ReviewManager manager, int dateDOY, Task task) {
        activity.onReviewInfoRequested(manager, dateDOY, task);
    }

    public static void callHidePurchaseMenuItem(MainActivity activity) {
        activity.hidePurchaseMenuItem();
    }

    public static void callOnUserPhotoClick(MainActivity activity, View view) {
        activity.onUserPhotoClick(view);
    }

    public static void callDismissOutdatedSnackbar(Snackbar snackbar, View view) {
        dismissOutdatedSnackbar(snackbar, view);
    }

    public static void callOnInstallDialogClick(MainActivity activity, DialogInterface dialog, int which) {
        activity.onInstallDialogClick(dialog, which);
    }

    public static void callOnSubsPurchasesQueried(MainActivity activity, BillingResult billingResult, List purchases) {
        activity.onSubsPurchasesQueried(billingResult, purchases);
    }

    public static void callOnCloudPhotoLoResLinkWritten(MainActivity activity, DatabaseReference ref, Void unused) {
        activity.onCloudPhotoLoResLinkWritten(ref, unused);
    }

    public static void callConfigureTab(TabLayout.Tab tab, int position) {
        configureTab(tab, position);
    }

    public static void callOnReviewFlowFailure(MainActivity activity, Exception e) {
        activity.onReviewFlowFailure(e);
    }

    public static void callOnExercisesProductDetails(MainActivity activity, BillingResult billingResult, List productDetails) {
        activity.onExercisesProductDetails(billingResult, productDetails);
    }
}
