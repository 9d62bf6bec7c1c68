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
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.l_2;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.o3_2;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import c9.f0_2;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zze;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.galreria.ultimatechallenge.databinding.ActivityMainBinding;
import com.galreria.ultimatechallenge.databinding.NavHeaderMainBinding;
import com.galreria.ultimatechallenge.databinding.TabIconLayoutBinding;
import com.galreria.ultimatechallenge.databinding.UpgradeAlertBinding;
import com.galreria.ultimatechallenge.util.Security;

import g3.q_2;

import g8.i_2;

import h7.p_2;

import h8.d_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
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
import java.util.concurrent.atomic.AtomicMarkableReference;

import org.json.JSONObject;

import app.preview.s0_2;

import z.x0_2;

public class MainActivity extends androidx.appcompat.app.t_2
        implements a7.c_2, OverviewGraphFragment.OnFragmentInteractionListener, ExerciseTabFragment.OnFragmentInteractionListener,
        AllHistoryFragment.OnFragmentInteractionListener, InAppProductsFragment.OnFragmentInteractionListener,
        AutoCountProductFragment.OnFragmentInteractionListener, UserProfileFragment.OnFragmentInteractionListener,
        q_2, SensorEventListener {

    public static final String MAIN_ACTIVITY_ICON_EXTRA = "startingIcon";
    private static final String SINGLE_FRAG_TAG = "singleFragTag";
    private static final String APP_INFORMATION_TAG = "appInfoTag";
    private static final String APP_UPGRADE_TAG = "appUpgradeTag";
    private static final String USER_PROFILE_TAG = "userProfileTag";
    public static final String ICON_ID_EXTRA = "exerciseIconId";

    /**
     * Stored as an exercise's last update time once its remote post has been deleted.
     */
    public static final long DEFAULT_ZERO_TIME = 2147483648L;
    public static final int EXERCISE_TAB_POSITION = 2;
    private static final int SINGLE_ICON_ID = -1;
    private static final int PUSHUPS_ICON_ID = 0;

    public static final String PUSHUPS_BUILD_FLAVOR = "pushups";
    public static final String SQUATS_BUILD_FLAVOR = "squats";
    public static final String PLANKS_BUILD_FLAVOR = "planks";
    public static final String ULTIMATE_BUILD_FLAVOR = "ultimate";

    private static final int OVERVIEW_TAB_POSITION = 0;
    private static final int HISTORY_TAB_POSITION = 1;

    public static final String CLOUD_IMAGE_EXTRA = "cloudImageUpdate";

    private static final String SKU_PREMIUM_SUBSCRIPTION = "ultimate_monthly_subscription";
    private static final String SKU_PREMIUM_YEARLY_SUBS = "premium_yearly_subscription";
    private static final String SKU_PREMIUM_ONE_TIME = "premium_exercise_pack";
    private static final String SKU_AUTOCOUNT_ONE_TIME = "autocount_pack";
    private static final String SKU_EXERCISES_ONE_TIME = "exercises_pack";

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
     * 300,000 ms.
     */
    public static final int MAX_SERVICE_RECONNECT_MSEC = 5 * 60 * 1000;

    private ActivityMainBinding mBinding;
    private DrawerLayout mDrawerLayout;
    private androidx.appcompat.app.h_2 mDrawerToggle;
    private TabLayout tabLayout;
    /**
     * Exercise tab fragments keyed by icon id, filled as the pager creates them. Key 0 is the
     * pushups tab used by autocount.
     */
    private final Map<Integer, ExerciseTabFragment> mFragments = new HashMap<>();
    private User mUser;
    private g3.a_2 mBillingClient;
    private ExerciseHandler mExerciseHandler;
    private i_2 mFirebaseUser;
    private FirebaseAnalytics mFirebaseAnalytics;
    private x8.g_2 mFirebaseDatabase;
    private x8.n_2 mFirebasePresenceListener;
    private d.c_2 mSignInOutActivityResultLauncher;
    private d.c_2 mInviteActivityResultLauncher;
    private d.c_2 mGeneralSettingsResultLauncher;
    private d.c_2 mExerciseSettingsResultLauncher;
    private d.c_2 mExercisesActivityResultLauncher;
    private ViewPager2 viewPager;
    private ArrayList<Exercise> mActiveExercises;
    private NavHeaderMainBinding mNavHeaderMainBinding;
    private List<g3.n_2> mProductDetailsInApp;
    private List<g3.n_2> mProductDetailsSubs;
    private List<g3.n_2> mProductDetailsAutoCount;
    private List<g3.n_2> mProductDetailsExercises;
    /**
     * Connection attempts left; it starts at 25 in initBillingClientConnectionSettings.
     */
    private int mBillingClientConnectionCounter;
    private long mReconnectMsec;

    private boolean mBillingServiceConnected = false;
    private boolean mIsAllFabsVisible;

    private int mLastViewedTab;
    /**
     * Static and atomic. It counts the backup reads that have returned, and is reset at the start
     * of each sync read.
     */
    private static final AtomicInteger mCompletedExercises = new AtomicInteger();
    private boolean mWidgetFullUpdate = true;
    private androidx.activity.b0_2 mOnBackPressedDispatcher;

    private final ArrayList<Double> lightSensorData = new ArrayList<>();
    SensorManager sensorManager;
    Sensor movementSensor;
    private double mMovementFilter = 0;
    private long mLastImageTime;
    private int mImageCount;
    private long mImageModulo;
    private int mAutoCountCountDown;
    private final int REQUEST_CODE_CAMERA = 1001;
    private final String[] CAMERA_PERMISSION = new String[]{android.Manifest.permission.CAMERA};
    k0.e_2 cameraProvider;
    boolean mAutoCountEnabled = false;
    final SignalDetector signalDetector = new SignalDetector();
    private int mAutoCountPushupCount;
    private int mAutoCountStopCount;
    private int mStartingLightSensorDataSize;

    @Override
    public void attachBaseContext(Context base) {
        // The font scale is clamped to 0.92..1.22 on a copy of the configuration: 1.3 becomes 1.22
        // and 0.85 becomes 0.92. Values inside the range apply no override. Any override is
        // applied before the base context is attached.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        float fontScale = configuration.fontScale;
        if (fontScale > 1.22f) {
            configuration.fontScale = 1.22f;
            applyOverrideConfiguration(configuration);
        } else if (fontScale < .92f) {
            configuration.fontScale = .92f;
            applyOverrideConfiguration(configuration);
        }
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before the layout inflates, so the content uses the no-action-bar
        // theme.
        setTheme(R.style.AppTheme_NoActionBar);

        int startingFragmentIcon = getIntent().getIntExtra(MAIN_ACTIVITY_ICON_EXTRA, SINGLE_ICON_ID);

        mBinding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // The orientation is locked to whichever one is current.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        // replace all planted trees with the crash reporting tree
        ArrayList trees = timber.log.c_2.b;
        synchronized (trees) {
            trees.clear();
            timber.log.c_2.c = timber.log.c_2.a;
        }
        CrashReportingTree crashReportingTree = new CrashReportingTree();
        if (crashReportingTree == timber.log.c_2.d) {
            throw new IllegalArgumentException("Cannot plant Timber into itself.");
        }
        synchronized (trees) {
            trees.add(crashReportingTree);
            timber.log.c_2.c = (timber.log.b_2[]) trees.toArray(new timber.log.b_2[trees.size()]);
        }

        mBinding.extendedFab.setVisibility(View.VISIBLE);
        mBinding.extendedFab.setOnClickListener(new MainActivityClickListener(this, 0));
        mBinding.fabOpaqueFramelayout.setOnClickListener(new MainActivityClickListener(this, 8));
        shrinkGrowFab(true);

        mUser = User.get(this);

        mExerciseHandler = ExerciseHandler.get(getApplicationContext());

        boolean clearedAndReloaded = false;
        // The history reload must run before mActiveExercises is read, and updateUserExercises
        // must run after it, because it walks that list. The flag is cleared before the reload, so
        // a reload that fails is not repeated on every launch.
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
        if (clearedAndReloaded) {
            updateUserExercises();
        }

        v7.h_2.i(this);
        b8.e_2 component = (b8.e_2) v7.h_2.e().c(b8.e_2.class);
        boolean enabledByDefault = component.a.k();
        component.l = (a8.a_2) component.a.c(f8.d_2.class);
        component.f.f = enabledByDefault;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mFirebaseDatabase = x8.g_2.a();

        mFirebaseUser = FirebaseAuth.getInstance().f;
        // Analytics and Crashlytics get the Firebase uid when a user is signed in, and the app's
        // own user id otherwise.
        String uid = mFirebaseUser == null ? mUser.getUserId() : ((d_2) mFirebaseUser).b.a;
        mFirebaseAnalytics.a.zzd(uid);

        k8.d_2 crashlytics = (k8.d_2) v7.h_2.e().c(k8.d_2.class);
        if (crashlytics == null) {
            throw new NullPointerException("FirebaseCrashlytics component is not present.");
        }
        o3_2 metadata = crashlytics.a.g.d;
        String sanitizedUserId = p8.d_2.a(1024, uid);
        AtomicMarkableReference userIdReference = (AtomicMarkableReference) metadata.g;
        boolean userIdChanged = false;
        // The id is compared and set under the reference's lock. The follow-up task is queued only
        // when the id changed.
        synchronized (userIdReference) {
            String reference = (String) userIdReference.getReference();
            if (!Objects.equals(sanitizedUserId, reference)) {
                userIdReference.set(sanitizedUserId, true);
                userIdChanged = true;
            }
        }
        if (userIdChanged) {
            ((i.g_2) metadata.b).E(new p8.o_2(metadata, 0));
        }

        String enabled = Settings.System.getString(getContentResolver(), "firebase.test.lab");
        // This is skipped on devices whose system setting "firebase.test.lab" is "true".
        if (!"true".equals(enabled)) {
            mFirebaseAnalytics.a.zza(Boolean.TRUE);
        }

        firebasePresence();

        mUser.setLoggedIn(mFirebaseUser != null);
        mUser.setFirebaseUid(mFirebaseUser != null ? ((d_2) mFirebaseUser).b.a : "");

        ExercisePagerAdapter viewPagerAdapter = new ExercisePagerAdapter(this);
        viewPager = mBinding.overviewViewpager;
        viewPager.setAdapter(viewPagerAdapter);

        tabLayout = mBinding.exerciseTabs;
        new j7.l_2(tabLayout, viewPager,
                new MainActivityTaskListener(0)
        ).a();

        // Up to 4 pages on each side of the current one are kept alive.
        viewPager.setOffscreenPageLimit(4);
        setUpTabLayoutIcons();

        if (startingFragmentIcon != SINGLE_ICON_ID) {
            // Exercise tabs come after the overview and history tabs, so icon n opens tab n + 2.
            mUser.setLastViewedTab(startingFragmentIcon + 2);
        }
        // The value is clamped to the last tab. With 3 exercises, the last index is 3 + 2 - 1 = 4.
        mLastViewedTab = Math.min(mUser.getLastViewedTab(),
                mActiveExercises.size() + EXERCISE_TAB_POSITION - 1);

        i1.a0_2.a(viewPager, new MainActivityRunnable(this, 1));

        mDrawerLayout = mBinding.drawerLayout;
        Toolbar toolbar = mBinding.toolbar;
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().o(true);
            getSupportActionBar().s();
            getSupportActionBar().p();
        }
        mDrawerToggle = new androidx.appcompat.app.h_2(
                this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View v) {
                v.bringToFront();
                mDrawerLayout.requestLayout();
            }
        };
        mDrawerToggle.setToolbarNavigationClickListener(new MainActivityClickListener(this, 9));

        mDrawerLayout.a(mDrawerToggle);

        mDrawerToggle.syncState();

        mBinding.navView.setNavigationItemSelectedListener(this);
        mNavHeaderMainBinding = NavHeaderMainBinding.bind(mBinding.navView.y.b.getChildAt(0));
        mNavHeaderMainBinding.premiumIndicator.setVisibility(mUser.isPremium() ? View.VISIBLE : View.INVISIBLE);
        mNavHeaderMainBinding.premiumIndicator.setText(getString(mUser.isPremiumTrialActive() ? R.string.premium_trial : R.string.premium));
        mNavHeaderMainBinding.userPhotoPremium.setVisibility(mUser.isPremium() ? View.VISIBLE : View.INVISIBLE);
        mNavHeaderMainBinding.userPhotoHint.setVisibility(mUser.isPersonalisePhotos() && !mUser.isCloudPhoto()
                ? View.VISIBLE : View.INVISIBLE);
        mNavHeaderMainBinding.userPhotoImageView.setOnClickListener(new MainActivityClickListener(this, 10));
        updateUserPhotoView();

        setupInAppPurchasing();

        Menu menu = mBinding.navView.getMenu();

        menu.findItem(R.id.nav_ultimate_streak).setVisible(false);

        mBinding.tabChooserButton.setOnClickListener(new MainActivityClickListener(this, 12));

        mBinding.navView.setItemIconTintList(null);
        ColorStateList colorStateList = z0.h_2.getColorStateList(this, R.color.grey_700);
        menu.findItem(R.id.nav_settings).setIconTintList(colorStateList);
        menu.findItem(R.id.nav_feedback).setIconTintList(colorStateList);
        menu.findItem(R.id.nav_app_information).setIconTintList(colorStateList);
        menu.findItem(R.id.nav_sign_in_out).setIconTintList(colorStateList);
        menu.findItem(R.id.nav_user_profile).setIconTintList(colorStateList);

        hidePurchaseMenuItem();

        boolean firstActivation = mUser.isFirstTimeActivation();
        // On first run, the version and date are recorded and a random user id is created.
        if (firstActivation) {
            mUser.setFirstActivationVersion();
            mUser.clearFirstTimeActivation();
            mUser.setFirstActivationDate(System.currentTimeMillis());
            mUser.setUserId(UUID.randomUUID().toString());
        } else if ((System.currentTimeMillis() - mUser.getFirstActivationDate()) > TimeUnit.MILLISECONDS
                .convert(mUser.getReviewsMinDays(), TimeUnit.DAYS)) {
            menu.findItem(R.id.nav_rate).setIconTintList(z0.h_2.getColorStateList(this, R.color.yellow_600));
            String countryCode = mUser.getCountryCodeOrDefault();
            if (countryCode == null && isNetworkAvailableAndConnected() && mUser.isCountryCodeIPAvailable()) {
                getCountryCodeFromIP();
            }
        } else {
            mBinding.navView.getMenu().findItem(R.id.nav_rate).setVisible(false);
        }

        // On a version change, existing users have their showcases marked done. A missing first
        // activation date (0) is filled from the earliest non-zero exercise start date, and never
        // later than today.
        if (663 != mUser.getLastUsedVersionCode()) {
            mUser.setLastUsedVersionCode();
            mWidgetFullUpdate = true;
            if (!firstActivation) {
                mUser.setAllShowCaseDone();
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
            setupNotifications();
            // A user id of "unknown" is replaced with a random one.
            if (mUser.getUserId().equals("unknown")) {
                mUser.setUserId(UUID.randomUUID().toString());
            }
            updateTimeZone();
        }
        // The user record is written on every creation. writeUserToFirebase does nothing when
        // nobody is signed in.
        writeUserToFirebase();

        AlarmReceiver.createNotificationChannel(this);

        // Result launchers are registered during onCreate, because the activity result API
        // requires registration before the activity is started.
        mSignInOutActivityResultLauncher = registerForActivityResult(new e.c_2(),
                new MainActivityCallback(this, 5));

        mInviteActivityResultLauncher = registerForActivityResult(new e.c_2(),
                new MainActivityCallback(this, 6));

        mGeneralSettingsResultLauncher = registerForActivityResult(new e.c_2(),
                new MainActivityCallback(this, 2));

        mExerciseSettingsResultLauncher = registerForActivityResult(new e.c_2(),
                new MainActivityCallback(this, 3));

        mExercisesActivityResultLauncher = registerForActivityResult(new e.c_2(),
                new MainActivityCallback(this, 4));

        mBinding.socialSharingFab.setOnClickListener(new MainActivityClickListener(this, 1));

        mBinding.autocountFab.setOnClickListener(new MainActivityClickListener(this, 2));
        mBinding.autocountText.setOnClickListener(new MainActivityClickListener(this, 3));

        mBinding.oneMinuteFab.setOnClickListener(new MainActivityClickListener(this, 4));
        mBinding.oneMinuteText.setOnClickListener(new MainActivityClickListener(this, 5));

        mBinding.thirtySecsFab.setOnClickListener(new MainActivityClickListener(this, 6));
        mBinding.thirtySecsText.setOnClickListener(new MainActivityClickListener(this, 7));

        // On first activation, the splash screen also opens on top of this activity.
        if (firstActivation) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
        }

        // The background work runs only for returning users who are signed in and have a network.
        if (!firstActivation && isNetworkAvailableAndConnected() && mFirebaseUser != null) {
            Executor executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(new DelayedActionRunnable(1, this, handler));
        }

        getSupportFragmentManager().b(new TaggedObject(this, 3));
        androidx.activity.b0_2 dispatcher = getOnBackPressedDispatcher();
        mOnBackPressedDispatcher = dispatcher;
        dispatcher.b(new androidx.activity.r_2(true) {
            @Override
            public void handleOnBackPressed() {
                // Back is handled in order: close the drawer, then let the overview, history and
                // exercise fragments handle it in turn. The activity finishes only if none of them
                // did.
                if (mDrawerLayout.o()) {
                    mDrawerLayout.d();
                } else if (OverviewGraphFragment.handleBackPressed(getSupportFragmentManager())) ;
                else if (AllHistoryFragment.handleBackPressed(getSupportFragmentManager())) ;
                else if (ExerciseTabFragment.handleBackPressed(getSupportFragmentManager())) ;
                else {
                    finish();
                }
            }
        });

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        movementSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void handleAutoCountTrialEnd() {
        int trialDaysLeft = mUser.getAutoCountTrialDaysLeft();
        // With 0 or fewer days left, the trial is marked expired and the offer is shown. With 1 or
        // 2 days left, only the offer is shown. With 3 or more days, nothing happens.
        if (trialDaysLeft <= 0) {
            mUser.setAutoCountTrialExpired();
            upgradeAutoCount(false);
        } else if (trialDaysLeft < 3) {
            upgradeAutoCount(false);
        }
    }

    public void handlePremiumTrialEnd() {
        int trialDaysLeft = mUser.getPremiumTrialDaysLeft();
        boolean haveTooManyExercises = (mUser.getActiveExercises() > mUser.getFreeExercises()) && !mUser.isExercisesPack();
        // The follow-up runs at once when both the in-app and the subscription details are loaded,
        // and after 4 s otherwise.
        int delay = mProductDetailsInApp != null && mProductDetailsSubs != null ? 0 : 4000;
        // On expiry, notes, multi-sync and auto rest are switched off. Active exercises are
        // trimmed to the free count unless the exercises pack is owned.
        if (trialDaysLeft <= 0) {
            if (haveTooManyExercises) {
                mUser.setActiveExercises(mUser.getFreeExercises());
            }
            mUser.setEnableNotes(false);
            mUser.setMultiSync(false);
            for (Exercise exercise : mActiveExercises) {
                exercise.setAutoRest(false);
            }
            mFirebaseAnalytics.a(null, haveTooManyExercises ? "PREMIUM_TRIAL_EXPIRED_EXCESS_ACTIVITIES" : "PREMIUM_TRIAL_EXPIRED");
            if (!mUser.isExercisesPack()) {
                new Handler(Looper.getMainLooper()).postDelayed(new MainActivityRunnable(this, 3), delay);
            }
            mUser.setPremiumTrialExpired();
        } else if (trialDaysLeft <= 3 && !mUser.isExercisesPack()) {
            new Handler(Looper.getMainLooper()).postDelayed(new MainActivityRunnable(this, 4), delay);
        }
    }

    public void handlePremiumSubsEndOrCancellation() {
        if (!mUser.isPremium() && !mUser.isExercisesPack() && mUser.getActiveExercises() > mUser.getFreeExercises()) {
            // Exercises are trimmed only for users who once had the pack or a subscription. Other
            // users over the limit only produce an analytics event.
            if (mUser.wasPremiumPack() || mUser.wasPremiumSubs()) {
                mUser.setActiveExercises(mUser.getFreeExercises());
                mFirebaseAnalytics.a(null, "PREMIUM_ENDED_EXCESS_ACTIVITIES");
                alert(getString(R.string.premium_ended));
            } else {
                mFirebaseAnalytics.a(null, "PREMIUM_ENDED_INDICATOR");
            }
        }
    }

    private void alertFeature(String text, Drawable drawable) {
        // No dialog is shown when the binding is not set or the activity is below STARTED, for
        // example when a delayed call arrives after the user left.
        if (mBinding == null || ((androidx.lifecycle.w_2) getLifecycle()).c.compareTo(androidx.lifecycle.o_2.STARTED) < 0) {
            return;
        }
        String title = String.format(Locale.getDefault(), "\ud83d\udd25 %s \ud83d\udd25\n\n",
                getString(R.string.new_feature));
        t6.b_2 builder = new t6.b_2(this, R.style.MaterialAlertDialogCenter);
        builder.q(text);
        builder.r();
        MainActivityDialogClickListener listener = new MainActivityDialogClickListener(this, 0);
        l_2 alertParams = (l_2) builder.b;
        alertParams.g = alertParams.a.getText(R.string.take_me_there);
        alertParams.h = listener;
        builder.o();
        builder.t(title);
        builder.p(drawable);
        androidx.appcompat.app.q_2 alertDialog = builder.c();
        alertDialog.show();
        ImageView icon = (ImageView) alertDialog.f(android.R.id.icon);
        if (icon != null) {
            icon.setColorFilter(z0.h_2.getColor(this, R.color.pink_a200), PorterDuff.Mode.SRC_IN);
        }
    }

    private void alert(String text) {
        // Same guard as alertFeature, so delayed callers never show a dialog on a stopped
        // activity.
        if (mBinding == null || ((androidx.lifecycle.w_2) getLifecycle()).c.compareTo(androidx.lifecycle.o_2.STARTED) < 0) {
            return;
        }
        t6.b_2 builder = new t6.b_2(this, 0);
        builder.q(text);
        builder.s(getString(R.string.ok));
        builder.o();
        androidx.appcompat.app.q_2 alertDialog = builder.c();
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the camera is granted, counting starts. When it is denied, autocount is stopped on
        // the pushups tab.
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (cameraPermissionGranted()) {
                startCamera();
            } else {
                if (mFragments.containsKey(0)) {
                    ExerciseTabFragment fragment = mFragments.get(0);
                    Objects.requireNonNull(fragment);
                    fragment.stopAutoCount();
                }
            }
        }
        // The toast follows the first result, for every request code.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Permission Granted!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean cameraPermissionGranted() {
        for (String permission : CAMERA_PERMISSION) {
            if (z0.h_2.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void shrinkGrowFab(boolean shrink) {
        // The FABs collapse when they are expanded or when a shrink is requested. The timed and
        // autocount FABs appear only on exercise tabs, while the share FAB always does.
        if (mIsAllFabsVisible || shrink) {
            mBinding.oneMinuteFab.e(true);
            mBinding.oneMinuteText.setVisibility(View.GONE);
            mBinding.thirtySecsFab.e(true);
            mBinding.thirtySecsText.setVisibility(View.GONE);
            mBinding.socialSharingFab.e(true);
            mBinding.autocountFab.e(true);
            mBinding.autocountText.setVisibility(View.GONE);
            mBinding.extendedFab.setIcon(z0.h_2.getDrawable(this, R.drawable.ic_plus_button));

            mBinding.extendedFab.e(2);
            mIsAllFabsVisible = false;
        } else {
            if (tabLayout.getSelectedTabPosition() >= EXERCISE_TAB_POSITION) {
                mBinding.oneMinuteFab.h(true);
                mBinding.oneMinuteText.setVisibility(View.VISIBLE);
                mBinding.thirtySecsFab.h(true);
                mBinding.thirtySecsText.setVisibility(View.VISIBLE);
                mBinding.autocountFab.h(true);
                mBinding.autocountText.setVisibility(View.VISIBLE);
            }
            mBinding.socialSharingFab.h(true);
            mBinding.extendedFab.e(3);
            mIsAllFabsVisible = true;
        }

        // The overlay's visibility follows the expanded state.
        mBinding.fabOpaqueFramelayout.setVisibility(mIsAllFabsVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void extendedFab(boolean show) {
        // Mode 0 applies only on the pushups exercise tab; every other case gets mode 1.
        if (show && tabLayout.getSelectedTabPosition() >= EXERCISE_TAB_POSITION
                && mUser.getActiveIcon(tabLayout.getSelectedTabPosition() - EXERCISE_TAB_POSITION) == PUSHUPS_ICON_ID) {
            mBinding.extendedFab.e(0);
        } else {
            mBinding.extendedFab.e(1);
        }
    }

    @Override
    public void socialFab(boolean show) {
        if (show) {
            mBinding.socialSharingFab.g();
        } else {
            mBinding.socialSharingFab.d();
        }
    }

    private void socialSharing() {
        mFirebaseAnalytics.a(null, "REQUEST_SOCIAL_SHARE");

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        StringBuilder shareText = new StringBuilder();
        shareText.append(getString(R.string.invitation_message));
        shareText.append(" \n");
        // Only exercises that are neither paused nor private are listed. Today's amount appears
        // only when it is above 0.
        for (Exercise exercise : mActiveExercises) {
            if (!exercise.isPaused() && !exercise.isKeepPrivate()) {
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
        Intent shareIntent = Intent.createChooser(sendIntent, "");
        mInviteActivityResultLauncher.a(shareIntent);
    }

    private void firebasePresence() {
        if (mFirebaseUser != null) {
            x8.e_2 myConnectionsRef = mFirebaseDatabase
                    .c("/presence/" + ((d_2) mFirebaseUser).b.a + "/connected");

            x8.e_2 lastOnlineRef = mFirebaseDatabase
                    .c("/presence/" + ((d_2) mFirebaseUser).b.a + "/lastOnline");

            com.bumptech.glide.k_2 connectedRef = mFirebaseDatabase.c(".info/connected");
            x8.n_2 tempListener = mFirebasePresenceListener;
            if (tempListener != null) {
                connectedRef.g(tempListener);
            }
            mFirebasePresenceListener = new x8.n_2() {
                @Override
                public void onDataChange(x8.b_2 snapshot) {
                    if (snapshot.b() != null) {
                        // mark connected now and disconnected once the connection drops
                        myConnectionsRef.l(Boolean.TRUE);
                        c9.f_2 connectionsPath = (c9.f_2) myConnectionsRef.c;
                        f9.n_2.d(connectionsPath);
                        new x6.d_2((c9.l_2) myConnectionsRef.b, connectionsPath, 14).s(Boolean.FALSE);
                        lastOnlineRef.l(System.currentTimeMillis());
                        c9.f_2 lastOnlinePath = (c9.f_2) lastOnlineRef.c;
                        f9.n_2.d(lastOnlinePath);
                        new x6.d_2((c9.l_2) lastOnlineRef.b, lastOnlinePath, 14).s(x8.l_2.a);
                    }
                }

                @Override
                public void onCancelled(x8.c_2 firebaseError) {
                }
            };
            connectedRef.c(new f0_2((c9.l_2) connectedRef.b, mFirebasePresenceListener,
                    new h9.f_2((c9.f_2) connectedRef.c, (h9.e_2) connectedRef.d)));
        }
    }

    private void openInAppProductsFragment(boolean showFailedMessage) {
        // This does nothing while the activity is below STARTED.
        if (((androidx.lifecycle.w_2) getLifecycle()).c.compareTo(androidx.lifecycle.o_2.STARTED) < 0) {
            return;
        }
        closeInAppProductsFragment();

        // When the client is not ready, a reconnect is started. The lists used below are whatever
        // earlier queries stored, so a reconnect here does not fill them for this call.
        if (!mBillingClient.c()) {
            billingClientStartConnection();
        }

        ArrayList<String> inAppProduct = new ArrayList<>();
        ArrayList<String> subsProduct = new ArrayList<>();
        ArrayList<String> autoCountProduct = new ArrayList<>();
        ArrayList<String> exercisesProduct = new ArrayList<>();
        String notNull;
        // Each product adds three strings to its list in a fixed order. If reading them throws,
        // the product's error event is logged, and any strings added before the failure stay in
        // the list.
        if (mProductDetailsInApp != null) {
            try {
                notNull = Objects.requireNonNull(mProductDetailsInApp.get(0).a()).a;
                inAppProduct.add(notNull);
                notNull = Objects.requireNonNull(mProductDetailsInApp.get(0).e);
                inAppProduct.add(notNull);
                notNull = Objects.requireNonNull(mProductDetailsInApp.get(0).f);
                inAppProduct.add(notNull);
            } catch (Exception e) {
                mFirebaseAnalytics.a(null, "PURCHASE_ERROR_INAPP_NULL");
            }
        }
        if (mProductDetailsSubs != null) {
            try {
                List offers = Objects.requireNonNull(mProductDetailsSubs.get(0).i);
                notNull = ((g3.k_2) ((g3.m_2) offers.get(0)).b.a.get(0)).a;
                subsProduct.add(notNull);
                notNull = Objects.requireNonNull(mProductDetailsSubs.get(0).e);
                subsProduct.add(notNull);
                notNull = Objects.requireNonNull(mProductDetailsSubs.get(0).f);
                subsProduct.add(notNull);
            } catch (Exception e) {
                mFirebaseAnalytics.a(null, "PURCHASE_ERROR_SUBS_NULL");
            }
        }
        if (mProductDetailsAutoCount != null) {
            try {
                notNull = Objects.requireNonNull(mProductDetailsAutoCount.get(0).a()).a;
                autoCountProduct.add(notNull);
                notNull = Objects.requireNonNull(mProductDetailsAutoCount.get(0).e);
                autoCountProduct.add(notNull);
                notNull = Objects.requireNonNull(mProductDetailsAutoCount.get(0).f);
                autoCountProduct.add(notNull);
            } catch (Exception e) {
                mFirebaseAnalytics.a(null, "PURCHASE_ERROR_AUTOCOUNT_NULL");
            }
        }
        if (mProductDetailsExercises != null) {
            try {
                notNull = Objects.requireNonNull(mProductDetailsExercises.get(0).a()).a;
                exercisesProduct.add(notNull);
                notNull = Objects.requireNonNull(mProductDetailsExercises.get(0).e);
                exercisesProduct.add(notNull);
                notNull = Objects.requireNonNull(mProductDetailsExercises.get(0).f);
                exercisesProduct.add(notNull);
            } catch (Exception e) {
                mFirebaseAnalytics.a(null, "PURCHASE_ERROR_EXERCISES_NULL");
            }
        }

        // The snackbar appears only when all four lists are null and showFailedMessage is set. If
        // any list is loaded, the fragment opens even if other lists stayed empty.
        if (mProductDetailsInApp == null && mProductDetailsSubs == null && mProductDetailsAutoCount == null
                && mProductDetailsExercises == null) {
            if (showFailedMessage) {
                googlePlayBillingSnackbar(false);
            }
        } else {
            InAppProductsFragment fragment = InAppProductsFragment.newInstance(
                    inAppProduct, subsProduct, autoCountProduct, exercisesProduct);
            androidx.fragment.app.y0_2 supportFragmentManager = getSupportFragmentManager();
            androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(supportFragmentManager);
            fragmentTransaction.p = true;
            fragmentTransaction.b = android.R.anim.slide_in_left;
            fragmentTransaction.c = android.R.anim.slide_out_right;
            fragmentTransaction.d = 0;
            fragmentTransaction.e = 0;
            // The fragment is added under APP_UPGRADE_TAG, which is the tag
            // closeInAppProductsFragment looks for. It is also put on the back stack, so back
            // closes it.
            fragmentTransaction.d(R.id.main_container_view, fragment, APP_UPGRADE_TAG, 1);
            fragmentTransaction.c(null);
            fragmentTransaction.g();
        }
    }

    private void googlePlayBillingSnackbar(boolean eventTrack) {
        p_2 snackbar = p_2.f(mDrawerLayout, R.string.google_billing_unavailable, -2);
        snackbar.i(8);
        ColorStateList colorStateList = z0.h_2.getColorStateList(this, R.color.grey_800);
        h7.k_2 view = snackbar.i;
        view.setBackgroundTintList(colorStateList);
        TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        snackbar.h(R.string.ok, new SnackbarActionListener(snackbar, 13));
        snackbar.j();

        // eventTrack picks which of the two analytics events is logged.
        mFirebaseAnalytics.a(null, eventTrack ? "PURCHASE_ERROR_GOOGLE_PLAY_UNAVAILABLE_2" : "PURCHASE_ERROR_GOOGLE_PLAY_UNAVAILABLE_1");
    }

    @SuppressLint("InflateParams")
    private void setUpTabLayoutIcons() {
        TypedArray ta = getResources().obtainTypedArray(R.array.exercise_icons_hd);
        // Tab 0 is the overview, tab 1 is history, and each later tab shows the exercise at
        // position - 2.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabIconLayoutBinding tabIconLayoutBinding = TabIconLayoutBinding.inflate(getLayoutInflater());
            int color = z0.h_2.getColor(this, R.color.tab_unselected_color);
            if (i == 0) {
                Drawable overviewDrawable = Objects.requireNonNull(
                        z0.h_2.getDrawable(this, R.drawable.ic_action_home)).mutate();
                tabIconLayoutBinding.tabIcon.setImageDrawable(overviewDrawable);
                tabIconLayoutBinding.tabIcon.setContentDescription(getString(R.string.overview_icon_description));
            } else if (i == HISTORY_TAB_POSITION) {
                Drawable overviewDrawable = Objects.requireNonNull(
                        z0.h_2.getDrawable(this, R.drawable.ic_history_48dp)).mutate();
                tabIconLayoutBinding.tabIcon.setImageDrawable(overviewDrawable);
                tabIconLayoutBinding.tabIcon.setContentDescription(getString(R.string.history_icon_description));
            } else {
                try {
                    Exercise exercise = mActiveExercises.get(i - EXERCISE_TAB_POSITION);
                    Drawable exerciseDrawable = Objects.requireNonNull(
                            z0.h_2.getDrawable(this, ta.getResourceId(
                                    exercise.getIconId() & 0x3ff, -1))).mutate();
                    tabIconLayoutBinding.tabIcon.setImageDrawable(exerciseDrawable);
                    tabIconLayoutBinding.tabIcon.setContentDescription(getString(R.string.exercise_tab_description,
                            exercise.getExerciseNameStr()));
                } catch (NullPointerException npe) {
                    timber.log.c_2.b(npe);
                }
            }
            // Every tab starts in the unselected colour. The listener recolours a tab when it is
            // selected.
            tabIconLayoutBinding.tabIcon.setColorFilter(color);
            j7.f_2 tab = tabLayout.e(i);
            if (tab != null) {
                tab.e = tabIconLayoutBinding.tabIcon;
                j7.h_2 tabView = tab.g;
                if (tabView != null) {
                    tabView.e();
                }
            }
        }
        ta.recycle();

        int numFixedTabs = getResources().getInteger(R.integer.num_exercise_tabs_fixed);
        // Tabs use fixed mode while the exercise count fits the resource value, and scrollable
        // mode beyond it.
        if (mActiveExercises.size() <= numFixedTabs) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_START);
        }

        j7.c_2 tabSelectedListener = new j7.c_2() {
            @Override
            public void onTabSelected(j7.f_2 tab) {
                viewPager.setCurrentItem(tab.d);
                if (tab.e != null) {
                    int tab_selected_color = z0.h_2.getColor(MainActivity.this, R.color.tab_selected_color);
                    ImageView imageView = (ImageView) tab.e;
                    imageView.setColorFilter(a0.h_2.c(tab_selected_color));
                }
                extendedFab(true);
                // The share button is shown only on the overview and history tabs.
                socialFab(tab.d < EXERCISE_TAB_POSITION);
                // Stored so that onPause can save it.
                mLastViewedTab = tab.d;
            }

            @Override
            public void onTabUnselected(j7.f_2 tab) {
                if (tab.e != null) {
                    int tab_unselected_color = z0.h_2.getColor(MainActivity.this, R.color.tab_unselected_color);
                    ImageView imageView = (ImageView) tab.e;
                    imageView.setColorFilter(a0.h_2.c(tab_unselected_color));
                }
            }

            @Override
            public void onTabReselected(j7.f_2 tab) {
            }
        };
        ArrayList tabSelectedListeners = tabLayout.O0;
        if (!tabSelectedListeners.contains(tabSelectedListener)) {
            tabSelectedListeners.add(tabSelectedListener);
        }
    }

    @Override
    public void compFragSwitch() {
        // When offline, a persistent snackbar is shown instead of posting.
        if (isNetworkAvailableAndConnected()) {
            firebaseUpdate();
        } else {
            p_2 otherSnackbar = p_2.f(mDrawerLayout, R.string.no_network_outdated, -2);
            otherSnackbar.h(R.string.hide_caps, new SnackbarActionListener(otherSnackbar, 12));
            otherSnackbar.j();
        }
    }

    @Override
    public void onWorldMapFragOpened(boolean open) {
        viewPager.setUserInputEnabled(!open);
    }

    @Override
    public void onHistoryTabFragOpened(boolean open) {
        viewPager.setUserInputEnabled(!open);
    }

    @Override
    public void onAllHistoryFragmentOpened() {
        viewPager.setUserInputEnabled(true);
    }

    @Override
    public void onOVFHideBackButton() {
        showBackButton(false);
        viewPager.setUserInputEnabled(true);
    }

    @Override
    public void onOverviewFragmentInteraction(int iconId) {
        // Icon ids become tab positions by adding the two leading tabs.
        viewPager.setCurrentItem(iconId + 2);
    }

    private void alertWithLink() {
        UpgradeAlertBinding dialogBinding = UpgradeAlertBinding.inflate(getLayoutInflater());
        dialogBinding.upgradeImageview.setOnClickListener(new MainActivityClickListener(this, 13));
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        alertDialog.setView(dialogBinding.getRoot());
        alertDialog.setPositiveButton(getString(R.string.install), new MainActivityDialogClickListener(this, 1));
        alertDialog.setNegativeButton(getString(R.string.cancel).toUpperCase(Locale.ROOT), null);
        AlertDialog alertDialog1 = alertDialog.create();
        alertDialog1.show();
    }

    private void closeInAppProductsFragment() {
        androidx.fragment.app.a0_2 fragment = getSupportFragmentManager().E(APP_UPGRADE_TAG);
        if (fragment != null) {
            androidx.fragment.app.y0_2 supportFragmentManager = getSupportFragmentManager();
            androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(supportFragmentManager);
            fragmentTransaction.j(fragment);
            fragmentTransaction.g();
        }
    }

    @Override
    public void closeAutoCountProductFragment() {
        boolean freeTrialExpired = mUser.isAutoCountTrialExpired();
        // Autocount is switched off only when its trial has expired. The pushups tab is then
        // refreshed before the product fragment is closed.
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

    private void upgradeApp(boolean subscribe) {
        // A purchase needs a ready client and loaded details for the chosen type. Otherwise the
        // billing snackbar is shown with the second analytics event.
        if (!mBillingClient.c() || (subscribe ? mProductDetailsSubs == null : mProductDetailsInApp == null)) {
            googlePlayBillingSnackbar(true);
        } else if (subscribe) {
            mFirebaseAnalytics.a(null, "REQUEST_UPGRADE_SUBS_" + ULTIMATE_BUILD_FLAVOR.toUpperCase());
            List offers = mProductDetailsSubs.get(0).i;
            Objects.requireNonNull(offers);
            // The first subscription offer is used.
            String offerToken = ((g3.m_2) offers.get(0)).a;
            androidx.appcompat.widget.b0_2 productDetailsParams = new androidx.appcompat.widget.b0_2((a9.c_2) null);
            productDetailsParams.O(mProductDetailsSubs.get(0));
            // An empty offer token throws, so the subscription flow never starts without one.
            if (TextUtils.isEmpty(offerToken)) {
                throw new IllegalArgumentException("offerToken can not be empty");
            }
            productDetailsParams.c = offerToken;
            t7.y_2 productDetailsParamsList = t7.o_2.B(productDetailsParams.w());
            q.i1_2 billingFlowParamsBuilder = new q.i1_2();
            billingFlowParamsBuilder.d = new ArrayList<>(productDetailsParamsList);
            g3.f_2 billingFlowParams = billingFlowParamsBuilder.b();
            mBillingClient.d(this, billingFlowParams);
        } else {
            mFirebaseAnalytics.a(null, "REQUEST_UPGRADE_PREMIUM_" + ULTIMATE_BUILD_FLAVOR.toUpperCase());
            androidx.appcompat.widget.b0_2 productDetailsParams = new androidx.appcompat.widget.b0_2((a9.c_2) null);
            productDetailsParams.O(mProductDetailsInApp.get(0));
            t7.y_2 productDetailsParamsList = t7.o_2.B(productDetailsParams.w());
            q.i1_2 billingFlowParamsBuilder = new q.i1_2();
            billingFlowParamsBuilder.d = new ArrayList<>(productDetailsParamsList);
            g3.f_2 billingFlowParams = billingFlowParamsBuilder.b();
            mBillingClient.d(this, billingFlowParams);
        }
    }

    @Override
    public void buyAutoCount() {
        // Buying autocount needs a ready client and loaded autocount details. Otherwise the
        // billing snackbar is shown.
        if (!mBillingClient.c() || mProductDetailsAutoCount == null) {
            googlePlayBillingSnackbar(true);
        } else {
            mFirebaseAnalytics.a(null, "REQUEST_UPGRADE_AUTOCOUNT");
            androidx.appcompat.widget.b0_2 productDetailsParams = new androidx.appcompat.widget.b0_2((a9.c_2) null);
            productDetailsParams.O(mProductDetailsAutoCount.get(0));
            t7.y_2 productDetailsParamsList = t7.o_2.B(productDetailsParams.w());
            q.i1_2 billingFlowParamsBuilder = new q.i1_2();
            billingFlowParamsBuilder.d = new ArrayList<>(productDetailsParamsList);
            g3.f_2 billingFlowParams = billingFlowParamsBuilder.b();
            mBillingClient.d(this, billingFlowParams);
        }

    }

    @Override
    public void buyExercises() {
        if (!mBillingClient.c() || mProductDetailsExercises == null) {
            googlePlayBillingSnackbar(true);
        } else {
            mFirebaseAnalytics.a(null, "REQUEST_UPGRADE_EXERCISES");
            androidx.appcompat.widget.b0_2 productDetailsParams = new androidx.appcompat.widget.b0_2((a9.c_2) null);
            productDetailsParams.O(mProductDetailsExercises.get(0));
            t7.y_2 productDetailsParamsList = t7.o_2.B(productDetailsParams.w());
            q.i1_2 billingFlowParamsBuilder = new q.i1_2();
            billingFlowParamsBuilder.d = new ArrayList<>(productDetailsParamsList);
            g3.f_2 billingFlowParams = billingFlowParamsBuilder.b();
            mBillingClient.d(this, billingFlowParams);
        }
    }

    @Override
    public void launchPurchaseFlowInApp(boolean subscribe) {
        if (isNetworkAvailableAndConnected()) {
            upgradeApp(subscribe);
        } else {
            p_2 snackbar = p_2.f(mDrawerLayout, R.string.no_network_connection, -2);
            snackbar.h(R.string.hide_caps, new SnackbarActionListener(snackbar, 11));
            snackbar.j();
        }
    }

    @Override
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public void onResume() {
        super.onResume();
        // Today's date is refreshed and each exercise checks for a new day before any of the
        // day-based logic below.
        mExerciseHandler.updateTodaysDate();
        for (Exercise exercise : mActiveExercises) {
            exercise.checkForNewDay();
        }

        int todayDOY = mExerciseHandler.getTodaysDate().get(Calendar.DAY_OF_YEAR);
        int lastDOY = mUser.getLastUsedDayOfYear();
        // This block runs once per calendar day. Only the day of year is compared.
        if (todayDOY != lastDOY) {
            updateTimeZone();
            mUser.setLastUsedDayOfYear(todayDOY);
            mUser.setForceNotification(false);
            readDynamicDataFromFirebase();
            // Trial checks wait 4 s. The premium trial takes priority over the autocount trial,
            // and paid premium skips both.
            if (!mUser.isPremiumPaid()) {
                if (mUser.isPremiumTrialActive()) {
                    new Handler(Looper.getMainLooper()).postDelayed(new MainActivityRunnable(this, 5), 4000);
                } else if ((mUser.isAutoCountTrialActive() || mUser.isAutoCountEnabled()) && !mUser.isAutoCountPack()) {
                    new Handler(Looper.getMainLooper()).postDelayed(new MainActivityRunnable(this, 6), 4000);
                }
            }
            handlePremiumSubsEndOrCancellation();
            for (Exercise exercise : mActiveExercises) {
                ExercisePerformed ep = exercise.getLastNonZeroEntry();
                // The event is logged at most once per exercise per recorded day, by comparing the
                // elapsed days of the last non-zero entry with the value stored last time.
                if (ep != null && mUser.getLastLoggedEvent(exercise.getIconId()) != ep.getElapsedDays()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("icon_id", String.valueOf(exercise.getIconId()));
                    bundle.putString("rep_count", exercise.formatOutput(exercise.getTodaysCompleted()));
                    mFirebaseAnalytics.a(bundle, "NEW_ACTIVITY_RECORDED");
                    mUser.setLastLoggedEvent(exercise.getIconId(), ep.getElapsedDays());
                }
            }
            // The upload comes first. The link is written only once the upload is marked done.
            if (mUser.isCloudPhoto()) {
                if (!mUser.isCloudPhotoUploaded()) {
                    uploadPhotoToGCS();
                } else if (!mUser.isCloudPhotoLinkWritten()) {
                    writeCloudPhotoLinkToFirebase();
                }
            }
            if (mFragments.containsKey(SINGLE_ICON_ID)) {
                ExerciseTabFragment fragment = mFragments.get(SINGLE_ICON_ID);
                Objects.requireNonNull(fragment);
                fragment.openMotivationalFragment(todayDOY, true);
            }

            // When the stored day is -1 the alert is skipped, so it appears only on a day change
            // after an earlier recorded day.
            if (!mUser.haveAdvertisedAgeCompetition() && lastDOY != -1) {
                alertFeature(getString(R.string.age_comp_text), z0.h_2.getDrawable(this, R.drawable.ic_cake_24));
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

        // Multi-sync is turned off when premium has lapsed or nobody is signed in. Otherwise the
        // cloud photo, the links and the backup are read.
        if (mUser.isMultiSync()) {
            if (!mUser.isPremium() || mFirebaseUser == null) {
                mUser.setMultiSync(false);
            } else {
                readCloudPhotoInfo();
                readSocialLinks();
                firebaseSyncRead();
            }
        }

        AlarmReceiver.clearServiceAlarm(getApplicationContext());

        // From API 33, a receiver registered at runtime must state whether it is exported. This
        // one is not exported, so it only receives broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(countDownUpReceiver, new IntentFilter(
                    "com.galreria.ultimatechallenge"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(countDownUpReceiver, new IntentFilter(
                    "com.galreria.ultimatechallenge"));
        }
        // The notifications snackbar is not shown while autocount is running.
        if (mUser.isNotificationsActive() && !GeneralSettingsFragment.areNotificationsEnabled(this)
                && !mUser.isIgnoreNotifications() && !mAutoCountEnabled) {
            enableNotificationsSnackbar();
        }
    }

    public void enableNotificationsSnackbar() {
        p_2 snackbar = p_2.g(mBinding.activityMainLayout,
                getString(R.string.app_notifications_enable), -2);
        snackbar.h(R.string.take_me_there,
                new MainActivityClickListener(this, 14)
        );

        MultiTargetClickListener listener = new MultiTargetClickListener(2, this, snackbar);
        snackbar.i.setOnClickListener(listener);
        snackbar.i(4);
        snackbar.j();
    }

    private void readCloudPhotoInfo() {
        mFirebaseDatabase.b()
                .j("cloudPhoto").j(((d_2) mFirebaseUser).b.a).j("loRes").d(new x8.n_2() {
            @Override
            public void onDataChange(x8.b_2 snapshot) {
                String cloudPhotoUrl = (String) snapshot.c(String.class);
                if (cloudPhotoUrl != null) {
                    // The low-res URL is stored only when it differs from the current one.
                    if (!cloudPhotoUrl.equals(mUser.getOnlinePhoto(false))) {
                        mUser.setCloudPhotoUrl(cloudPhotoUrl);
                    }
                }
            }

            @Override
            public void onCancelled(x8.c_2 firebaseError) {
            }
        });
        mFirebaseDatabase.b()
                .j("cloudPhoto").j(((d_2) mFirebaseUser).b.a).j("hiRes").d(new x8.n_2() {
            @Override
            public void onDataChange(x8.b_2 snapshot) {
                String cloudPhotoUrlHiRes = (String) snapshot.c(String.class);
                if (cloudPhotoUrlHiRes != null) {
                    // A changed hi-res URL switches the user to the cloud photo: the flags are
                    // set, the record is written, and the local file is deleted, so
                    // updateUserPhotoView loads the online image.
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
            public void onCancelled(x8.c_2 firebaseError) {

            }
        });
    }

    private void readSocialLinks() {
        mFirebaseDatabase.b()
                .j("social").j(((d_2) mFirebaseUser).b.a).j("strava").d(new x8.n_2() {
            @Override
            public void onDataChange(x8.b_2 snapshot) {
                String stravaUrl = (String) snapshot.c(String.class);
                if (stravaUrl != null) {
                    if (!stravaUrl.equals(mUser.getStravaProfileUrl())) {
                        // The base link is stripped so that only the profile part is stored;
                        // writeLinksToFirebase adds it back. replaceAll treats the base as a
                        // regular expression.
                        stravaUrl = stravaUrl.replaceAll(getString(R.string.strava_link_base), "");
                        mUser.setStravaProfileUrl(stravaUrl);
                        writeUserToFirebase();
                    }
                }
            }

            @Override
            public void onCancelled(x8.c_2 firebaseError) {
            }
        });
        mFirebaseDatabase.b()
                .j("social").j(((d_2) mFirebaseUser).b.a).j("instagram").d(new x8.n_2() {
            @Override
            public void onDataChange(x8.b_2 snapshot) {
                String instagramUrl = (String) snapshot.c(String.class);
                if (instagramUrl != null) {
                    if (!instagramUrl.equals(mUser.getInstagramProfileUrl())) {
                        instagramUrl = instagramUrl.replaceAll(getString(R.string.instagram_link_base), "");
                        mUser.setInstagramProfileUrl(instagramUrl);
                        writeUserToFirebase();
                    }
                }
            }

            @Override
            public void onCancelled(x8.c_2 firebaseError) {
            }
        });
    }

    private void readDynamicDataFromFirebase() {
        com.bumptech.glide.k_2 dynamicDataRef = mFirebaseDatabase.b()
                .j("dynamicData");
        new x8.e_2((c9.l_2) dynamicDataRef.b, (c9.f_2) dynamicDataRef.c).d(new x8.n_2() {
            @Override
            public void onDataChange(x8.b_2 snapshot) {
                DynamicUserData dynamicUserData = (DynamicUserData) snapshot.c(DynamicUserData.class);
                if (dynamicUserData != null) {
                    mUser.setAutoCountTrialDays(dynamicUserData.autoCountTrialDays);
                    mUser.setCameraLag(dynamicUserData.cameraLag);
                    // cameraThreshold arrives as a percentage, so 35 becomes 0.35.
                    mUser.setDefaultCameraThreshold(dynamicUserData.cameraThreshold / 100f);
                    mUser.setFreeExercises(dynamicUserData.freeExercises);
                    mUser.setPremiumTrialDays(dynamicUserData.freeTrialDays);
                    mUser.setLowerAgeGrouping(dynamicUserData.lowAgeGroup);
                    mUser.setMaxFavorities(dynamicUserData.maxFavorites);
                    mUser.setMaxHiddenUsers(dynamicUserData.maxHiddenUsers);
                    // Paid premium users get the premium query limit.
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
                    // This only ever turns Google-photo-only mode on. A false value from the
                    // server leaves the current setting unchanged.
                    if (dynamicUserData.onlyGooglePhotos && !mUser.isGooglePhotoOnly()) {
                        mUser.setGooglePhotoOnly(dynamicUserData.onlyGooglePhotos);
                        writeUserToFirebase();
                    }
                }
            }

            @Override
            public void onCancelled(x8.c_2 firebaseError) {
                mFirebaseAnalytics.a(null, "DYNAMIC_DATA_READ_ERROR");
            }
        });
    }

    private void firebaseUpdate() {
        if (mFirebaseUser == null) {
            return;
        }

        for (Exercise exercise : mActiveExercises) {
            int iconId = exercise.getIconId();
            ExercisePerformed ep = exercise.getLastNonZeroEntry();
            long lastUpdate = mUser.getLastDatabaseUpdate(iconId);
            // When there is no non-zero entry, the remote post is removed once. DEFAULT_ZERO_TIME
            // records that the removal happened, so later calls skip the read.
            if (ep == null) {
                if (lastUpdate != DEFAULT_ZERO_TIME) {
                    String uid = ((d_2) mFirebaseUser).b.a;
                    com.bumptech.glide.k_2 exerciseRef = mFirebaseDatabase
                            .b()
                            .j("exerciseId" + iconId)
                            .j(uid);

                    new x8.e_2((c9.l_2) exerciseRef.b, (c9.f_2) exerciseRef.c).d(new x8.n_2() {
                        @Override
                        public void onDataChange(x8.b_2 dataSnapshot) {
                            if (dataSnapshot.a()) {
                                dataSnapshot.b.l(null);
                            }
                            mUser.setLastDatabaseUpdate(iconId, DEFAULT_ZERO_TIME);
                        }

                        @Override
                        public void onCancelled(x8.c_2 firebaseError) {
                        }
                    });
                }
            } else {
                int currentValue = ep.getCompleted();
                long currentDateMsec = ep.getDateMsec();
                int pastValue = mUser.getLastDatabaseValue(iconId);
                // A post is written when the entry's date or value changed since the last post, or
                // when posts are forced.
                if (lastUpdate != currentDateMsec || currentValue != pastValue || mUser.isForceUpdatePosts()) {
                    String uid = ((d_2) mFirebaseUser).b.a;
                    Post post = new Post(uid, mUser.getUsernameOrDefault(), mUser.getOnlinePhoto(false), mUser.getTimeZoneOffset(),
                            mUser.getCountryCodeOrDefault(), mUser.getAgeYears(),
                            exercise, currentValue, currentDateMsec, 663,
                            mUser.isPremiumPaid());
                    Map postValues = post.toMap();
                    HashMap childUpdates = new HashMap<>();
                    String key = "/exerciseId" + iconId + "/" + uid + "/";
                    childUpdates.put(key, postValues);
                    mFirebaseDatabase.b().n(childUpdates);
                    mUser.setLastDatabaseUpdate(iconId, currentDateMsec);
                    mUser.setLastDatabaseValue(iconId, currentValue);
                }
            }
        }
        // The force flag is cleared after one pass over all exercises.
        mUser.setForceUpdatePosts(false);
        // The backup is written only for premium users with multi-sync on.
        if (mUser.isMultiSync() && mUser.isPremium()) {
            firebaseSyncWrite();
        }
    }

    private void firebaseSyncWrite() {
        mFirebaseAnalytics.a(null, "FIREBASE_SYNC_WRITE");
        long lastUpdatedMsec = mUser.getLastDatabaseSync();
        boolean allPosted = true;
        String uid = ((d_2) mFirebaseUser).b.a;
        long mostRecentUpdateMsec = 0;
        for (Exercise exercise : mActiveExercises) {
            boolean clearFirebase = exercise.getClearFirebase();
            // A pending clear deletes the exercise's backup node and then reposts every entry.
            if (clearFirebase) {
                mFirebaseDatabase.c("/backup/" + uid + "/database/exerciseId" + exercise.getIconId())
                        .l(null);
                exercise.setClearFirebase(false);
            }
            // An exercise whose only entry is today's empty one has nothing to back up.
            if (exercise.historySize() == 1 && exercise.getTodaysCompleted() == 0) {
                continue;
            }
            HashMap childUpdates = new HashMap<>();
            boolean postedOne = false;
            for (int i = 0; i < exercise.historySize(); i++) {
                ExercisePerformed ep = exercise.getExercisePerformed(i);
                // Entries are posted if they changed since the last sync, were never stamped (0),
                // or are being cleared.
                if (ep.getLastUpdated() > lastUpdatedMsec || ep.getLastUpdated() == 0 || clearFirebase) {
                    ExercisePerformedPublic epp = new ExercisePerformedPublic(ep);
                    Map<String, Object> postValues = epp.toMap();
                    // Entries are keyed by their list index under the exercise's backup node.
                    String key = "/backup/" + uid + "/database/exerciseId" + exercise.getIconId() + "/" + i + "/";
                    childUpdates.put(key, postValues);
                    // Unstamped entries get the value 1 and are saved, so they are not posted as
                    // unstamped again.
                    if (ep.getLastUpdated() == 0) {
                        ep.setLastUpdated(1);
                        exercise.updateDatabaseOnly(ep);
                    }
                    // The value grows by at least one per posted entry. Entries stamped 5000, 5000
                    // and 5000 give 5001, 5002 and 5003.
                    mostRecentUpdateMsec = Math.max(mostRecentUpdateMsec, ep.getLastUpdated()) + 1;
                    postedOne = true;
                    allPosted = false;
                }
            }
            if (postedOne) {
                mFirebaseDatabase.b().n(childUpdates);
            }
        }
        // The sync time is saved only after the date write succeeds, so a failed write sends the
        // same entries again next time.
        if (!allPosted) {
            long finalLastUpdatedMsec = mostRecentUpdateMsec;
            mFirebaseDatabase.c("/backup/" + uid + "/date")
                    .l(System.currentTimeMillis())
                    .addOnSuccessListener(
                            v -> mUser.setLastDatabaseSync(finalLastUpdatedMsec)
                    );
        }
    }

    private void firebaseSyncRead() {
        // This is one past the stored sync time. A value of 1 means no sync time was ever stored.
        long lastUpdate = mUser.getLastDatabaseSync() + 1;
        String uid = ((d_2) mFirebaseUser).b.a;
        if (lastUpdate == 1) {
            alert(getString(R.string.multisync_failed));
        } else {
            if (!isNetworkAvailableAndConnected()) {
                p_2 otherSnackbar = p_2.g(mBinding.activityMainLayout, getString(R.string.multisync_no_internet), -2);
                otherSnackbar.h(R.string.ok, new StaticClickListener(11));
                otherSnackbar.j();
            } else {
                showProgressBar();
                // Counts the exercises whose read has returned. The counter is shared by all the
                // callbacks below.
                mCompletedExercises.getAndSet(0);

                for (Exercise exercise : mActiveExercises) {
                    int iconId = exercise.getIconId();
                    com.bumptech.glide.k_2 readRef = mFirebaseDatabase.c("/backup/" + uid + "/database/exerciseId" + iconId).f("lastUpdated");
                    Double startAt = (double) lastUpdate;
                    k9.k_2 priorityIndex = k9.k_2.e;
                    readRef.h(new k9.j_2(startAt, priorityIndex)).d(new x8.n_2() {
                        @Override
                        public void onDataChange(x8.b_2 snapshot) {
                            boolean updated = false;
                            long mostRecentUpdateMsec = 0;

                            Iterator nodeIterator = snapshot.a.iterator();
                            Iterator children = new x8.a_2(snapshot, nodeIterator).iterator();
                            while (children.hasNext()) {
                                x8.b_2 epPublicSnapshot = (x8.b_2) children.next();
                                ExercisePerformedPublic epPublic = (ExercisePerformedPublic) epPublicSnapshot.c(ExercisePerformedPublic.class);
                                if (epPublic != null) {
                                    // Entries are matched by elapsed days. Remote entries with no
                                    // local counterpart are skipped.
                                    ExercisePerformed ep = exercise.getExercisePerformed(epPublic.getElapsedDays());
                                    if (ep != null) {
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
                                exercise.calculateTotals(true);
                                if (mFragments.containsKey(exercise.getIconId())) {
                                    ExerciseTabFragment fragment = mFragments.get(exercise.getIconId());
                                    Objects.requireNonNull(fragment);
                                    fragment.updateViews();
                                }
                                // The sync time is set from the newest entry read, or to now if
                                // the entries carried no stamp.
                                mUser.setLastDatabaseSync(mostRecentUpdateMsec == 0
                                        ? System.currentTimeMillis() : mostRecentUpdateMsec);
                            }
                            mCompletedExercises.getAndIncrement();
                            // The progress bar is hidden when the last exercise's read returns. A
                            // cancelled read hides it at once.
                            if (mCompletedExercises.get() == mActiveExercises.size()) {
                                hideProgressBar();
                            }
                        }

                        @Override
                        public void onCancelled(x8.c_2 firebaseError) {
                            hideProgressBar();
                        }
                    });
                }
            }
        }
    }

    private void writeUserToFirebase() {
        if (mFirebaseUser != null) {
            String uid = ((d_2) mFirebaseUser).b.a;
            x8.e_2 userRef = mFirebaseDatabase.b()
                    .j("users").j(uid);
            PublicUser publicUser = new PublicUser(mUser);
            // forceUpdateUser is cleared only after a successful write, so onPause tries a failed
            // write again.
            x8.d_2 handleErrors = (firebaseError, firebase) -> {
                if (firebaseError != null) {
                    mFirebaseAnalytics.a(null, "FAILED_TO_WRITE_USER_TO_FIREBASE");
                } else {
                    mUser.setForceUpdateUser(false);
                }
            };
            userRef.m(publicUser, b6.c_2.s(
                    ((c9.f_2) userRef.c), null), handleErrors);
        }
    }

    private void writeLinksToFirebase() {
        if (mFirebaseUser != null) {
            String uid = ((d_2) mFirebaseUser).b.a;
            x8.e_2 linkRef = mFirebaseDatabase
                    .b().j("social").j(uid);

            String link;
            // Null links are not written, so any existing remote value stays.
            if (mUser.getStravaProfileUrl() != null) {
                link = getString(R.string.strava_link_base) + mUser.getStravaProfileUrl();
                linkRef.j("strava").l(link);
            }
            if (mUser.getInstagramProfileUrl() != null) {
                link = getString(R.string.instagram_link_base) + mUser.getInstagramProfileUrl();
                linkRef.j("instagram").l(link);
            }
        }
    }

    private void writeCloudPhotoLinkToFirebase() {
        if (mFirebaseUser != null) {
            String uid = ((d_2) mFirebaseUser).b.a;
            x8.e_2 ref = mFirebaseDatabase
                    .b().j("cloudPhoto").j(uid);
            // The low-res link is written first. Its success writes the hi-res link, and only that
            // second write marks the link as written.
            ref.j("loRes").l(mUser.getOnlinePhoto(false))
                    .addOnSuccessListener(new MainActivitySuccessListener(this, ref, 0));
        }
    }

    private void updateUserExercises() {
        mUser.clearExercises();
        int iconLoResOrder = 0;
        // The map order counts only public exercises. Public, private, public gives the orders 0
        // and 1.
        for (Exercise exercise : mActiveExercises) {
            mUser.addExercise(exercise.getIconId(), !exercise.isKeepPrivate());
            if (!exercise.isKeepPrivate()) {
                mUser.addExerciseToMap(exercise.getIconId(), iconLoResOrder);
                iconLoResOrder++;
            }
        }
    }

    private void uploadPhotoToGCS() {
        if (mFirebaseUser != null) {
            timber.log.c_2.a("SHSH uploading cloud photo");
            v7.h_2 app = v7.h_2.e();
            app.b();
            v7.j_2 options = app.c;
            String bucket = options.f;
            com.google.firebase.storage.c_2 storage;
            if (bucket == null) {
                storage = com.google.firebase.storage.c_2.a(app, null);
            } else {
                try {
                    if (false) {
                        throw (UnsupportedEncodingException) null;
                    }
                    app.b();
                    storage = com.google.firebase.storage.c_2.a(app, b0.g_2.t("gs://" + options.f));
                } catch (UnsupportedEncodingException e) {
                    Log.e("FirebaseStorage", "Unable to parse bucket:".concat(bucket), e);
                    throw new IllegalArgumentException("The storage Uri could not be parsed.");
                }
            }
            String bucketName = storage.d;
            if (TextUtils.isEmpty(bucketName)) {
                throw new IllegalStateException("FirebaseApp was not initialized with a bucket name.");
            }
            Uri uri = new Uri.Builder()
                    .scheme("gs")
                    .authority(bucketName)
                    .path("/")
                    .build();
            jb.z_2.m(uri, "uri must not be null");
            jb.z_2.a("The supplied bucketname does not match the storage bucket of the current instance.",
                    TextUtils.isEmpty(bucketName) || uri.getAuthority().equalsIgnoreCase(bucketName));

            com.google.firebase.storage.f_2 storageReference = new com.google.firebase.storage.f_2(uri, storage);
            com.google.firebase.storage.f_2 hiResRef = storageReference.d(
                    "profileImage/" + ((d_2) mFirebaseUser).b.a + "/image512.jpg");
            com.google.firebase.storage.f_2 loResRef = storageReference.d(
                    "profileImage/" + ((d_2) mFirebaseUser).b.a + "/image128.jpg");

            File userPhoto = getUserPhotoFile(getApplicationContext());
            byte[] dataHiRes;
            byte[] dataLoRes;
            // Both sizes come from the same decoded local photo. Each is scaled to a 512 or 128
            // pixel square regardless of aspect ratio and compressed as JPEG at quality 90.
            if (userPhoto.exists()) {
                Bitmap sourceBitmap = BitmapFactory.decodeFile(userPhoto.getPath());
                ByteArrayOutputStream baosHiRes = new ByteArrayOutputStream();
                Bitmap bitmapHiRes = Bitmap.createScaledBitmap(sourceBitmap, 512, 512, true);
                bitmapHiRes.compress(Bitmap.CompressFormat.JPEG, 90, baosHiRes);
                dataHiRes = baosHiRes.toByteArray();
                ByteArrayOutputStream baosLoRes = new ByteArrayOutputStream();
                Bitmap bitmapLoRes = Bitmap.createScaledBitmap(sourceBitmap, 128, 128, true);
                bitmapLoRes.compress(Bitmap.CompressFormat.JPEG, 90, baosLoRes);
                dataLoRes = baosLoRes.toByteArray();
                // Both flags are set to false before the upload and become true only at the end of
                // the chain. An interrupted upload is therefore retried on a later day change in
                // onResume.
                mUser.setCloudPhotoUploaded(false);
                mUser.setCloudPhotoLinkWritten(false);

                com.google.firebase.storage.o_2 uploadTask = hiResRef.f(dataHiRes);
                uploadTask.c.a(null, null,
                        new FailureListener(this, 4));
                OnSuccessListener listener = (OnSuccessListener<com.google.firebase.storage.t_2>) taskSnapshot ->
                        uploadHiResAfterLoRes(hiResRef, loResRef, dataLoRes, taskSnapshot);
                // The chain runs: hi-res upload, hi-res URL, low-res upload, low-res URL, then the
                // links and posts.
                uploadTask.b.a(null, null, listener);
            } else {
                // Without a local photo there is nothing to upload, so the upload is marked done.
                mUser.setCloudPhotoUploaded(true);
            }
        }
    }

    // the 512 image is uploaded: store its url, then upload the 128 image
    private void uploadHiResAfterLoRes(
            com.google.firebase.storage.f_2 hiResRef, com.google.firebase.storage.f_2 loResRef,
            byte[] dataLoRes, com.google.firebase.storage.t_2 taskSnapshot) {
        TaskCompletionSource<Uri> tcs = new TaskCompletionSource<>();
        f1.a_2 runner = new f1.a_2(hiResRef, tcs);
        v7.b_2.a.execute(runner);
        tcs.getTask().addOnFailureListener(
                        new FailureListener(this, 1))
                .addOnSuccessListener(
                        downloadUri -> uploadHiResBytes(loResRef, dataLoRes, downloadUri)
                );
    }

    private void uploadHiResBytes(com.google.firebase.storage.f_2 loResRef, byte[] dataLoRes, Uri downloadUri) {
        mUser.setCloudPhotoUrlHiRes(downloadUri.toString());

        com.google.firebase.storage.o_2 uploadTask = loResRef.f(dataLoRes);
        uploadTask.c.a(null, null,
                new FailureListener(this, 3));
        uploadTask.b.a(null, null,
                new MainActivitySuccessListener(this, loResRef, 1));
    }

    /**
     * The photo goes in the external pictures directory when media is mounted and the directory
     * exists or can be created, and in the internal files directory otherwise. The two file names
     * differ, so a photo saved in one place is not found from the other.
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

    private void updateUserPhotoView() {
        File userPhoto = getUserPhotoFile(getApplicationContext());
        String onlinePhoto = mUser.getOnlinePhoto(true);
        // Sources are tried in order: the local file, then the online photo when signed in, then a
        // letter image built from the username. When signed out with no local file, a grey account
        // icon is shown. The local file is cached by its last-modified time, so a replaced file at
        // the same path is loaded again.
        if (userPhoto.exists()) {
            ((com.bumptech.glide.m_2) ((com.bumptech.glide.m_2) ((com.bumptech.glide.m_2) com.bumptech.glide.b_2.b(this).c(this)
                    .load(Uri.fromFile(userPhoto))
                    .circleCrop())
                    .error(R.drawable.ic_action_account_circle_40))
                    .signature(new c4.d_2(userPhoto.lastModified())))
                    .into(mNavHeaderMainBinding.userPhotoImageView);
        } else if (mFirebaseUser != null) {
            if (onlinePhoto != null) {
                ((com.bumptech.glide.m_2) ((com.bumptech.glide.m_2) com.bumptech.glide.b_2.b(this).c(this)
                        .load(Uri.parse(onlinePhoto))
                        .error(R.drawable.ic_action_account_circle_40))
                        .circleCrop())
                        .into(mNavHeaderMainBinding.userPhotoImageView);
            } else {
                ((com.bumptech.glide.m_2) ((com.bumptech.glide.m_2) com.bumptech.glide.b_2.b(this).c(this)
                        .load(CompetitionFragment.alphabetDrawable(this, mUser.getUsernameOrDefault()))
                        .error(R.drawable.ic_action_account_circle_40))
                        .circleCrop())
                        .into(mNavHeaderMainBinding.userPhotoImageView);
            }
        } else {
            Resources resources = getResources();
            Drawable image = a1.h_2.a(resources, R.drawable.ic_account_circle_48, null);
            image.setTintList(z0.h_2.getColorStateList(this, R.color.grey_500));
            mNavHeaderMainBinding.userPhotoImageView.setImageDrawable(image);
        }
    }

    @Override
    public void updateUser() {
        writeUserToFirebase();
    }

    @Override
    public void updateFirebase() {
        writeUserToFirebase();
        mUser.setForceUpdatePosts(true);
    }

    @Override
    public void updateLinks() {
        writeUserToFirebase();
        writeLinksToFirebase();
    }

    @Override
    public void forceSignIn() {
        signIn();
    }

    @Override
    public void upgradeAutoCount(boolean expiredTrialAlert) {
        // This is skipped while the activity is below STARTED.
        if (!((androidx.lifecycle.w_2) getLifecycle()).c.d(androidx.lifecycle.o_2.STARTED)) {
            return;
        }
        // Unlike the full product list, this fragment is not put on the back stack.
        // expiredTrialAlert passes -1 instead of the number of days left.
        if (mProductDetailsAutoCount != null) {
            closeInAppProductsFragment();
            ArrayList<String> autoCountProduct = new ArrayList<>();
            String notNull = Objects.requireNonNull(mProductDetailsAutoCount.get(0).a()).a;
            autoCountProduct.add(notNull);
            notNull = Objects.requireNonNull(mProductDetailsAutoCount.get(0).e);
            autoCountProduct.add(notNull);
            notNull = Objects.requireNonNull(mProductDetailsAutoCount.get(0).f);
            autoCountProduct.add(notNull);
            AutoCountProductFragment fragment = AutoCountProductFragment.newInstance(
                    autoCountProduct, expiredTrialAlert ? -1 : mUser.getAutoCountTrialDaysLeft());
            androidx.fragment.app.y0_2 supportFragmentManager = getSupportFragmentManager();
            androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(supportFragmentManager);
            fragmentTransaction.p = true;
            fragmentTransaction.d(R.id.main_container_view, fragment, APP_UPGRADE_TAG, 1);
            fragmentTransaction.g();
        } else if (mProductDetailsInApp != null || mProductDetailsSubs != null) {
            mUser.setEnableAutocount(false);
            openInAppProductsFragment(false);
        } else if (expiredTrialAlert) {
            googlePlayBillingSnackbar(true);
        }
    }

    private void openUri(Uri uri) {
        try {
            Intent websiteIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(websiteIntent);
        } catch (ActivityNotFoundException e) {
            p_2 snackbar = p_2.f(mDrawerLayout, R.string.no_browser_installed, -2);
            snackbar.i(4);
            snackbar.h(R.string.hide_caps, new SnackbarActionListener(snackbar, 14));
            snackbar.j();
        }
    }

    private void openUltimateStreakGPS() {
        mFirebaseAnalytics.a(null, "OPEN_ULTIMATE_STREAK_GPS");
        openUri(Uri.parse("https://play.google.com/store/apps/details?id=com.galreria.ultimatechallenge&amp;hl=en&amp;gl=US"));
    }

    private void sendFeedback() {
        mFirebaseAnalytics.a(null, "REQUEST_FEEDBACK");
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

    private boolean isNetworkAvailableAndConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);

        // Only Wi-Fi, cellular, ethernet and Bluetooth transports count. A network with none of
        // these is treated as offline.
        return capabilities != null &&
                (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));
    }

    @Override
    public void autoCountAdjust(int positiveOrNegative) {
        // A positive value lowers the camera threshold. Zero or a negative value raises it.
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
            // One extra second is added because the first tick decrements before it displays, so
            // the full number of seconds is shown first.
            mAutoCountCountDown = countDownSecs + 1;
            if (cameraPermissionGranted()) {
                startCamera();
            } else {
                ExerciseTabFragment fragment = mFragments.get(0);
                Objects.requireNonNull(fragment);
                fragment.setCountPermissionCheck(true);
                y0.g_2.a(this, CAMERA_PERMISSION, REQUEST_CODE_CAMERA);
            }
        } else {
            // A stop request before startCamera set the flag returns 0 and touches neither the
            // camera nor the sensor.
            if (mAutoCountEnabled) {
                if (cameraProvider != null) {
                    cameraProvider.c();
                }
                sensorManager.unregisterListener(this);
                // The final count is taken over all samples, using the same start index the live
                // count used. The samples are then discarded.
                autoCountPushups = signalDetector.analyzeDataForSignals(
                        lightSensorData, mUser.getCameraLag(), mUser.getCameraThreshold(),
                        false, mStartingLightSensorDataSize);
                lightSensorData.clear();
                mAutoCountEnabled = false;
            }
        }
        return autoCountPushups;
    }

    private void startCamera() {
        k0.e_2 processCameraProvider = k0.e_2.h;
        o0.k_2 initializeFuture;
        synchronized (processCameraProvider.a) {
            initializeFuture = processCameraProvider.b;
            if (initializeFuture == null) {
                x.t_2 cameraX = new x.t_2(this);
                initializeFuture = o0.l_2.a(new e8.a_2(6, processCameraProvider, cameraX));
                processCameraProvider.b = initializeFuture;
            }
        }
        k0.d_2 providerTransform = new k0.d_2(this, 0);
        c0.e_2 listenableFuture = o8.g_2.v(initializeFuture, new q.g_2(providerTransform, 17), cc.o_2.i());
        // Resets the sampling state for a new stream. A last time of -1 means no previous frame,
        // so the step is worked out again from the first two frames.
        mLastImageTime = -1L;
        mImageCount = 0;
        mImageModulo = 2;
        mMovementFilter = 0;
        // With a countdown the start index is 100 until countDownAutoCount sets it to the sample
        // count reached at zero. Without a countdown it is 0 from the first sample.
        // onSensorChanged only discards early samples when it is 0.
        mStartingLightSensorDataSize = mAutoCountCountDown > 0 ? 100 : 0;
        signalDetector.initStats();
        mAutoCountPushupCount = 0;
        mAutoCountStopCount = 0;
        listenableFuture.e(new DelayedActionRunnable(2, this, listenableFuture), z0.h_2.getMainExecutor(this));
        sensorManager.registerListener(this, movementSensor, SensorManager.SENSOR_DELAY_NORMAL);
        if (mFragments.containsKey(0)) {
            ExerciseTabFragment fragment = mFragments.get(0);
            Objects.requireNonNull(fragment);
            fragment.startAutoCount();
            // The enabled flag is set only when the pushups tab fragment exists. The stop branch
            // does no camera or sensor work unless the flag was set.
            mAutoCountEnabled = true;
        }
        mFirebaseAnalytics.a(null, "START_CAMERA_FOR_AUTOCOUNT");
    }

    public void bindPreview(k0.e_2 provider) {
        // The analyzer gets its own single-thread executor, so frames are analysed one at a time
        // and off the main thread.
        ExecutorService service = Executors.newSingleThreadExecutor();
        int cameraLag = mUser.getCameraLag();
        LinkedHashSet filters = new LinkedHashSet<>();
        filters.add(new z.a1_2(0));
        x.q_2 cameraSelector = new x.q_2(filters);
        p.a_2 analysisBuilder = new p.a_2(3);
        analysisBuilder.b.r(z.u0_2.b, 0);
        z.u0_2 analysisConfig = new z.u0_2(z.e1_2.f(analysisBuilder.b));
        x0_2.q(analysisConfig);
        x.d0_2 imageAnalysis = new x.d0_2(analysisConfig);
        LightLevelAnalyzer analyzer = new LightLevelAnalyzer(this, cameraLag);
        synchronized (imageAnalysis.n) {
            x.g0_2 analyzerHolder = imageAnalysis.m;
            q.g_2 wrappedAnalyzer = new q.g_2(analyzer, 12);
            synchronized (analyzerHolder.r0) {
                analyzerHolder.a = wrappedAnalyzer;
                analyzerHolder.m = service;
            }
            if (imageAnalysis.o == null) {
                imageAnalysis.o();
            }
            imageAnalysis.o = analyzer;
        }
        provider.c();
        provider.a(this, cameraSelector, imageAnalysis);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int fragmentIcon = 0;
        // Sensor events are ignored unless the pushups tab (icon 0) has a fragment.
        if (mFragments.get(fragmentIcon) == null) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float y = event.values[0];
            // This is exponential smoothing of values[0]: new = 0.6 × old + 0.4 × reading. For
            // example, a filter of 1.0 followed by a reading of 3.0 gives 1.8. A filter value of
            // exactly 0 counts as unset, and the next reading is taken as it is.
            if (mMovementFilter == 0) {
                mMovementFilter = y;
            } else {
                mMovementFilter = mMovementFilter * .6 + y * .4;
            }
            // Movement above 1.5 while counting has two effects. With more than 120 samples, the
            // session is stopped. Early on, with fewer than 1.5 × lag samples and no countdown,
            // the samples gathered so far are dropped so that getting into position is not
            // counted.
            if (mMovementFilter > 1.5 && mAutoCountEnabled) {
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

    /**
     * This Timber tree drops anything below WARN, prints WARN to logcat only, and records ERROR
     * and above in Crashlytics.
     */
    public static class CrashReportingTree extends timber.log.b_2 {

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
            // A message without a throwable is wrapped in an Exception so that it can be recorded.
            if (toReport == null) {
                toReport = new Exception(message);
            }

            k8.d_2 firebaseCrashlytics = (k8.d_2) v7.h_2.e().c(k8.d_2.class);
            if (firebaseCrashlytics == null) {
                throw new NullPointerException("FirebaseCrashlytics component is not present.");
            }
            o8.p_2 firebaseCrashlytics_ = firebaseCrashlytics.a.g;

            final Thread currentThread = Thread.currentThread();
            final long timestamp = System.currentTimeMillis();

            o8.n_2 recordTask = new o8.n_2(firebaseCrashlytics_, timestamp, toReport, currentThread);
            i.g_2 worker = firebaseCrashlytics_.e;
            // Recording is queued on the Crashlytics worker, with the thread and time captured
            // now.
            worker.E(new b0.b_2(4, worker, recordTask));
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
        // The review flow starts only when the user is eligible today for this value and ratio.
        // The request count goes up before the flow starts.
        if (mUser.getUserReviewAvailable(todayDOY, value, ratio)) {
            mFirebaseAnalytics.a(null, "REVIEW_FLOW_AUTO_" + ULTIMATE_BUILD_FLAVOR.toUpperCase());
            mUser.incrementUserRequestedReviewTimes();
            startReviewProcess(todayDOY);
        }
    }

    @Override
    public void initialShowCaseDone() {
        // The tab chooser showcase is shown only once, because it is marked done right after it is
        // built.
        if (!mUser.getShowCaseDone(SHOWCASE_TAB_CHOOSER)) {
            final float scale = getResources().getDisplayMetrics().density;
            // 12 dp in pixels, truncated; at density 2.0 that is 24 px. The 55 and 100 are added
            // unscaled, giving margins of 24, 79, 79 and 124.
            int margin = Float.valueOf(scale * 12f).intValue();

            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            int bottomMargin = margin + 55;
            rlParams.setMargins(margin, bottomMargin, bottomMargin, margin + 100);
            g0.b_2 builder = new g0.b_2(this);

            builder.h(new n1.d_2(mBinding.tabChooserButton, 26));
            builder.e(getString(R.string.showcase_tab_chooser_title));
            builder.d(getString(R.string.showcase_tab_chooser));
            builder.g();

            i4.f_2 showCase = builder.a();
            showCase.a(3);
            showCase.setButtonPosition(rlParams);
            mUser.setShowCaseDone(SHOWCASE_TAB_CHOOSER);
        }
        // The showcase index advances whether or not this showcase was shown.
        mUser.incrementShowCaseIdx();
    }

    private void setupNotifications() {
        if (mUser.isNotificationsActive()) {
            // Enables the boot and alarm receivers. DONT_KILL_APP keeps the process running across
            // the change.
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
        mFirebaseAnalytics.a(null, "REQUEST_SIGN_IN_OUT");
        Intent intent = new Intent(this, SignInActivity.class);
        mSignInOutActivityResultLauncher.a(intent);
    }

    public class ExercisePagerAdapter extends androidx.viewpager2.adapter.h_2 {

        public ExercisePagerAdapter(androidx.fragment.app.d0_2 fa) {
            super(fa.getSupportFragmentManager(), fa.getLifecycle());
        }

        @Override
        public androidx.fragment.app.a0_2 createFragment(int position) {
            if (position == OVERVIEW_TAB_POSITION) {
                return OverviewGraphFragment.newInstance();
            } else if (position == HISTORY_TAB_POSITION) {
                return AllHistoryFragment.newInstance();
            } else {
                ExerciseTabFragment fragment;
                // Positions from 2 onward map to the active icon at position - 2. The fragment is
                // remembered under its icon id so callbacks can reach it.
                int fragmentIcon = mUser.getActiveIcon(position - EXERCISE_TAB_POSITION);
                fragment = ExerciseTabFragment.newInstance(
                        position - EXERCISE_TAB_POSITION, fragmentIcon);
                mFragments.put(fragmentIcon, fragment);
                return fragment;
            }
        }

        @Override
        public int getItemCount() {
            // Two fixed tabs plus one tab per active exercise.
            return mActiveExercises.size() + EXERCISE_TAB_POSITION;
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.nav_exercises) {
            mFirebaseAnalytics.a(null, "REQUEST_NAV_EXERCISES");
            Intent intent = new Intent(getApplicationContext(), TabChooserActivity.class);
            intent.putExtra("argMyActivities", true);
            mExercisesActivityResultLauncher.a(intent);
        } else if (id == R.id.nav_settings) {
            mFirebaseAnalytics.a(null, "REQUEST_GENERAL_SETTINGS_" + ULTIMATE_BUILD_FLAVOR.toUpperCase());
            Intent intent = new Intent(this, SettingsActivity.class);
            mGeneralSettingsResultLauncher.a(intent);
        } else if (id == R.id.nav_app_information) {
            mFirebaseAnalytics.a(null, "REQUEST_APP_INFORMATION_" + ULTIMATE_BUILD_FLAVOR.toUpperCase());
            // An earlier copy with the same tag is removed first, so at most one info fragment is
            // stacked.
            androidx.fragment.app.a0_2 fragment = getSupportFragmentManager().E(APP_INFORMATION_TAG);
            if (fragment != null) {
                androidx.fragment.app.y0_2 supportFragmentManager = getSupportFragmentManager();
                androidx.fragment.app.a_2 removeTransaction = new androidx.fragment.app.a_2(supportFragmentManager);
                removeTransaction.j(fragment);
                removeTransaction.g();
            }
            AppInformationFragment infoFragment = AppInformationFragment.newInstance(mUser.getFreeExercises());
            androidx.fragment.app.y0_2 supportFragmentManager = getSupportFragmentManager();
            androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(supportFragmentManager);
            fragmentTransaction.p = true;
            fragmentTransaction.d(R.id.main_container_view, infoFragment, APP_INFORMATION_TAG, 1);
            fragmentTransaction.c(null);
            fragmentTransaction.g();
        } else if (id == R.id.nav_sign_in_out) {
            signIn();
        } else if (id == R.id.nav_user_profile) {
            mFirebaseAnalytics.a(null, "REQUEST_USER_PROFILE_" + ULTIMATE_BUILD_FLAVOR.toUpperCase());
            openUserProfileFragment();
        } else if (id == R.id.nav_upgrade) {
            // Paid users still open the list, but no analytics event is logged.
            if (!mUser.isPremiumPaid()) {
                mFirebaseAnalytics.a(null, "REQUEST_NAV_UPGRADE_" + ULTIMATE_BUILD_FLAVOR.toUpperCase());
            }
            openInAppProductsFragment(true);
        } else if (id == R.id.nav_ultimate_streak) {
            mFirebaseAnalytics.a(null, "REQUEST_NAV_ULTIMATE_" + ULTIMATE_BUILD_FLAVOR.toUpperCase());
            alertWithLink();
        } else if (id == R.id.nav_feedback) {
            sendFeedback();
        } else if (id == R.id.nav_rate) {
            mFirebaseAnalytics.a(null, "REQUEST_RATE_APP_" + ULTIMATE_BUILD_FLAVOR.toUpperCase());
            openUri(
                    Uri.parse("https://play.google.com/store/apps/details?id=com.galreria.ultimatechallenge"));
        }
        // The drawer closes after any item.
        mDrawerLayout.d();
        return true;
    }

    private void activateSubsPurchaseMenuDescription() {
        MenuItem upgradeMenuItem = mBinding.navView.getMenu().findItem(R.id.nav_upgrade);
        upgradeMenuItem.setTitle(getString(R.string.manage_subs));
    }

    private void hidePurchaseMenuItem() {
        boolean isPremiumPack = mUser.isPremiumPack();
        mBinding.navView.getMenu().findItem(R.id.nav_upgrade).setVisible(!isPremiumPack);
    }

    private void setupInAppPurchasing() {
        initBillingClientConnectionSettings();
        boolean hasBillingOverrideValue = false;
        u.a_2 pendingPurchasesParams = new u.a_2(false);
        if (!pendingPurchasesParams.a) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        try {
            hasBillingOverrideValue =
                    getPackageManager()
                            .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                            .metaData
                            .getBoolean("com.google.android.play.billingclient.enableBillingOverridesTesting", false);

        } catch (Exception e) {
            zze.zzm(
                    "BillingClient",
                    "Unable to retrieve metadata value for enableBillingOverridesTesting.",
                    e);
        }

        if (hasBillingOverrideValue) {
            mBillingClient = new g3.b0_2(pendingPurchasesParams,
                    this, this);
        } else {
            mBillingClient = new g3.b_2(pendingPurchasesParams,
                    this, this);
        }
        billingClientStartConnection();
    }

    private void initBillingClientConnectionSettings() {
        // These are the starting values for the reconnect loop: 25 attempts, a first delay of 125
        // ms, and the connection not yet marked live.
        mBillingClientConnectionCounter = 25;
        mReconnectMsec = 125;
        mBillingServiceConnected = false;
    }

    private void billingClientStartConnection() {
        // The counter is pre-decremented, so starting from 25 it allows 25 connection attempts. An
        // already connected service also blocks a new attempt.
        if (--mBillingClientConnectionCounter >= 0 && !mBillingServiceConnected) {
            mBillingClient.g(new g3.c_2() {
                @Override
                public void onBillingSetupFinished(g3.h_2 billingResult) {
                    int billingResponseCode = billingResult.a;
                    // Response 0 means success. Product details and owned purchases are queried
                    // only after a successful setup. Any other code schedules a retry.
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
                    // A disconnect resets both the attempt counter and the delay. A later outage
                    // therefore starts again at 125 ms with 25 attempts.
                    initBillingClientConnectionSettings();
                    restartBillingStartConnection();
                }
            });
        }
    }

    // retries with an exponential back-off
    private void restartBillingStartConnection() {
        new Handler(Looper.getMainLooper()).postDelayed(new MainActivityRunnable(this, 2), mReconnectMsec);
        // After each scheduled retry the delay doubles, starting at 125 ms: 125, 250, 500, up to
        // 256,000. After that it stays at MAX_SERVICE_RECONNECT_MSEC (300,000 ms).
        mReconnectMsec = Math.min(mReconnectMsec * 2, MAX_SERVICE_RECONNECT_MSEC);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        mDrawerToggle.onConfigurationChanged(config);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved here, and clamped to the current exercise count on the next onCreate.
        mUser.setLastViewedTab(mLastViewedTab);
        if (mUser.isNotificationsActive()) {
            // The alarm is set for today at the chosen hour and minute. Seconds and milliseconds
            // keep their current values.
            Calendar nextDate = new GregorianCalendar();
            int notificationHour = mUser.getNotificationHour();
            int notificationMinute = mUser.getNotificationMinute();
            nextDate.set(Calendar.HOUR_OF_DAY, notificationHour);
            nextDate.set(Calendar.MINUTE, notificationMinute);
            AlarmReceiver.setServiceAlarm(this, nextDate, mUser.isForceNotification());
        }
        // Posts are pushed on every pause. The user record is written only when a change forced
        // it.
        firebaseUpdate();
        if (mUser.isForceUpdateUser()) {
            writeUserToFirebase();
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] appWidgetIds =
                appWidgetManager.getAppWidgetIds(
                        new ComponentName(getBaseContext(), StreakWidgetProvider.class));
        if (appWidgetIds != null) {
            int iteration = 0;
            for (int appWidgetId : appWidgetIds) {
                // Widgets get a full update only when mWidgetFullUpdate is set, each with its
                // running index. The flag is then cleared, and every widget's list is told to
                // refresh.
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
    public void onPurchasesUpdated(g3.h_2 billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.a;
        boolean showSnackbar = false;
        // Code 0 handles the purchase. Codes 1 and 7 are only logged. Code -1 and every other code
        // are logged and also show the billing snackbar.
        if (responseCode == 0) {
            if (purchases != null) {
                // Only the first purchase in the list is handled.
                handlePurchase(purchases.get(0));
            } else {
                mFirebaseAnalytics.a(null, "PURCHASE_ERROR_LIST_IS_NULL");
                showSnackbar = true;
            }
        } else if (responseCode == -1) {
            mFirebaseAnalytics.a(null, "PURCHASE_ERROR_SERVICE_DISCONNECTED");
            showSnackbar = true;
        } else if (responseCode == 7) {
            mFirebaseAnalytics.a(null, "PURCHASE_ERROR_ALREADY_OWNED");
        } else if (responseCode == 1) {
            mFirebaseAnalytics.a(null, "PURCHASE_CANCELLED_" + ULTIMATE_BUILD_FLAVOR.toUpperCase());
        } else {
            if (responseCode == 2) {
                mFirebaseAnalytics.a(null, "PURCHASE_ERROR_SERVICE_UNAVAILABLE");
            } else if (responseCode == 3) {
                mFirebaseAnalytics.a(null, "PURCHASE_ERROR_BILLING_UNAVAILABLE");
            } else if (responseCode == 4) {
                mFirebaseAnalytics.a(null, "PURCHASE_ERROR_ITEM_UNAVAILABLE");
            } else if (responseCode == 5) {
                mFirebaseAnalytics.a(null, "PURCHASE_ERROR_DEVELOPER_ERROR");
            } else {
                mFirebaseAnalytics.a(null, "PURCHASE_ERROR_ANOTHER_REASON");
            }
            showSnackbar = true;
        }
        if (showSnackbar) {
            googlePlayBillingSnackbar(true);
        }
    }

    public void queryPurchases() {
        g3.a_2 client = mBillingClient;
        u.b_2 params_ = new u.b_2(4, 0);
        params_.b = "inapp";
        // In-app and subscription purchases are queried separately, and each result goes to its
        // own callback.
        client.f(new u.b_2(params_), new MainActivityCallback(this, 0));
        g3.a_2 subsClient = mBillingClient;
        u.b_2 subsParams = new u.b_2(4, 0);
        subsParams.b = "subs";
        subsClient.f(new u.b_2(subsParams), new MainActivityCallback(this, 1));
    }

    private void handlePurchase(Purchase purchase) {
        // Any open product fragment is removed first, even when the purchase turns out to be
        // pending or rejected.
        closeInAppProductsFragment();

        // A purchaseState of 4 maps to 2, which is handled as pending, as the event name shows. A
        // missing state counts as 1. Pending purchases grant nothing and are not acknowledged
        // here.
        if ((purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 2) {
            mFirebaseAnalytics.a(null, "PURCHASE_IN_STATE_PENDING");
            return;
        }
        // A purchase that fails signature verification grants nothing and stays unacknowledged.
        if (!isSignatureValid(purchase)) {
            mFirebaseAnalytics.a(null, "PURCHASE_ERROR_INVALID_SIGNATURE");
            return;
        }

        mFirebaseAnalytics.a(null, "PREMIUM_PURCHASE_SUCCESS_"
                + ULTIMATE_BUILD_FLAVOR.toUpperCase());
        // Only the first product id of the purchase is compared. Any id other than the three
        // one-time packs is handled as a subscription.
        if (((String) purchase.a().get(0)).equals(SKU_PREMIUM_ONE_TIME)) {
            mUser.setPremiumPack(true);
            alert(getString(R.string.thank_you_premium));
            new Handler(Looper.getMainLooper()).post(new MainActivityRunnable(this, 12));
            mFirebaseAnalytics.a(null,
                    mUser.isPremiumTrialExpired()
                            ? "PREMIUM_PURCHASE_AFTER_TRIAL_" + ULTIMATE_BUILD_FLAVOR.toUpperCase()
                            : "PREMIUM_PURCHASE_WITHOUT_TRIAL_ " + ULTIMATE_BUILD_FLAVOR.toUpperCase());
        } else if (((String) purchase.a().get(0)).equals(SKU_AUTOCOUNT_ONE_TIME)) {
            mUser.setAutoCountPack(true);
            mUser.setEnableAutocount(true);
            alert(getString(R.string.thank_you_autocount));
            mFirebaseAnalytics.a(null,
                    mUser.isAutoCountTrialExpired()
                            ? "AUTOCOUNT_PURCHASE_AFTER_TRIAL_ " + ULTIMATE_BUILD_FLAVOR.toUpperCase()
                            : "AUTOCOUNT_PURCHASE_WITHOUT_TRIAL" + ULTIMATE_BUILD_FLAVOR.toUpperCase());
        } else if (((String) purchase.a().get(0)).equals(SKU_EXERCISES_ONE_TIME)) {
            mUser.setExercisesPack(true);
            alert(getString(R.string.thank_you_exercises));
            mFirebaseAnalytics.a(null,
                    mUser.isPremiumTrialExpired()
                            ? "EXERCISES_PURCHASE_AFTER_TRIAL"
                            : "EXERCISES_PURCHASE_WITHOUT_TRIAL");
        } else {
            Calendar subsDate = new GregorianCalendar();
            mUser.setPremiumSubs(true);
            mUser.setPremiumSubsStartDate(subsDate.getTimeInMillis());
            // The date shown in the thank-you text is one month from now, formatted in the
            // calendar's default time zone.
            subsDate.add(Calendar.MONTH, 1);
            new Handler(Looper.getMainLooper()).post(new MainActivityRunnable(this, 13));
            DateFormat format = new SimpleDateFormat(mUser.getDateFormatStr(), Locale.getDefault());
            format.setTimeZone(subsDate.getTimeZone());
            String dateOut = format.format(subsDate.getTime());
            alert(getString(R.string.thank_you_premium_subscription, dateOut));
            mFirebaseAnalytics.a(null,
                    mUser.isPremiumTrialExpired()
                            ? "SUBS_PURCHASE_AFTER_TRIAL_" + ULTIMATE_BUILD_FLAVOR.toUpperCase()
                            : "SUBS_PURCHASE_WITHOUT_TRIAL_" + ULTIMATE_BUILD_FLAVOR.toUpperCase());
        }
        JSONObject purchase1 = purchase.c;
        // A purchase is acknowledged only when its JSON says it is not yet acknowledged; a missing
        // field counts as already acknowledged. The token is read from "token", falling back to
        // "purchaseToken".
        if (!purchase1.optBoolean("acknowledged", true) && mBillingClient != null) {
            String purchaseToken = purchase1.optString("token", purchase1.optString("purchaseToken"));
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            u.b_2 params_2 = new u.b_2(3, 0);
            params_2.b = purchaseToken;
            mBillingClient.a(params_2,
                    new MainActivityTaskListener(1)
            );
        }
    }

    @Override
    public void showBackButton(boolean showBackKey) {
        if (mDrawerToggle != null && getSupportActionBar() != null) {
            // The back arrow is not removed while the fragment back stack has entries.
            if (!showBackKey && getSupportFragmentManager().F() > 0) {
                return;
            }
            mDrawerToggle.setDrawerIndicatorEnabled(!showBackKey);
            getSupportActionBar().o(showBackKey);
            mDrawerToggle.syncState();
        }
    }

    private boolean isSignatureValid(Purchase purchase) {
        return Security.verifyPurchase(
                "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER",
                purchase.a,
                purchase.b
        );
    }

    @Override
    public void startTimer(long timerMsec, int iconId, int startingValue, boolean countUpwards) {
        Intent serviceIntent = new Intent(this, CountService.class);
        // The explicit package keeps the intent inside this app.
        serviceIntent.setPackage(getPackageName());
        serviceIntent.putExtra("exerciseNameStr",
                mExerciseHandler.getExercise(iconId).getExerciseNameStr());
        serviceIntent.putExtra("counterTick", timerMsec);
        serviceIntent.putExtra("iconId", iconId);
        serviceIntent.putExtra("countUpwards", countUpwards);
        // The service is started as a foreground service, so it must call startForeground
        // promptly.
        z0.h_2.startForegroundService(this, serviceIntent);
    }

    @Override
    public void stopTimer() {
        Intent serviceIntent = new Intent(this, CountService.class);
        serviceIntent.setPackage(getPackageName());
        stopService(serviceIntent);
    }

    private final BroadcastReceiver countDownUpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored, and iconId defaults to 0. A broadcast for a
            // tab without a fragment is dropped. Stops are applied before tick updates.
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
        // Releases billing, stops the timer service, and unregisters the receiver that onResume
        // registered.
        if (mBillingClient != null) {
            mBillingClient.b();
        }
        stopTimer();
        unregisterReceiver(countDownUpReceiver);
    }

    @Override
    public boolean onSupportNavigateUp() {
        mOnBackPressedDispatcher.c();
        return true;
    }

    @Override
    public void closeUserProfileFragment() {
        mOnBackPressedDispatcher.c();
    }

    private void openUserProfileFragment() {
        // An earlier profile fragment is removed first, so only one is stacked under
        // USER_PROFILE_TAG.
        androidx.fragment.app.a0_2 fragment = getSupportFragmentManager().E(USER_PROFILE_TAG);
        if (fragment != null) {
            androidx.fragment.app.y0_2 supportFragmentManager = getSupportFragmentManager();
            androidx.fragment.app.a_2 removeTransaction = new androidx.fragment.app.a_2(supportFragmentManager);
            removeTransaction.j(fragment);
            removeTransaction.g();
        }
        UserProfileFragment profileFragment = UserProfileFragment.newInstance(mUser.getUsernameOrDefault(),
                mUser.getOnlinePhoto(true), "", "",
                mUser.getCountryCode(), mUser.getFirstActivationDate(), mUser.getAgeYears(),
                0, true);
        androidx.fragment.app.y0_2 supportFragmentManager = getSupportFragmentManager();
        androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(supportFragmentManager);
        fragmentTransaction.p = true;
        fragmentTransaction.d(R.id.main_container_view, profileFragment, USER_PROFILE_TAG, 1);
        fragmentTransaction.c(null);
        fragmentTransaction.g();
    }

    private void queryAvailableOneTimeProducts() {
        n1.d_2 productList = new n1.d_2((jb.t1_2) null);
        g3.r_2 product = new g3.r_2();
        product.a = SKU_PREMIUM_ONE_TIME;
        product.b = "inapp";
        productList.h(t7.o_2.B(product.a()));
        g3.t_2 params = productList.b();
        mBillingClient.e(params, new MainActivityCallback(this, 7));
    }

    private void queryAvailableSubsProducts() {
        n1.d_2 productList = new n1.d_2((jb.t1_2) null);
        g3.r_2 product = new g3.r_2();
        product.a = SKU_PREMIUM_YEARLY_SUBS;
        product.b = "subs";
        productList.h(t7.o_2.B(product.a()));
        g3.t_2 params = productList.b();
        mBillingClient.e(params, new MainActivityCallback(this, 10));
    }

    private void queryAvailableAutoCountProduct() {
        n1.d_2 productList = new n1.d_2((jb.t1_2) null);
        g3.r_2 product = new g3.r_2();
        product.a = SKU_AUTOCOUNT_ONE_TIME;
        product.b = "inapp";
        productList.h(t7.o_2.B(product.a()));
        g3.t_2 params = productList.b();
        mBillingClient.e(params, new MainActivityCallback(this, 8));
    }

    private void queryAvailableExercisesProduct() {
        n1.d_2 productList = new n1.d_2((jb.t1_2) null);
        g3.r_2 product = new g3.r_2();
        product.a = SKU_EXERCISES_ONE_TIME;
        product.b = "inapp";
        productList.h(t7.o_2.B(product.a()));
        g3.t_2 params = productList.b();
        mBillingClient.e(params, new MainActivityCallback(this, 9));
    }

    @Override
    public void updateExerciseSettings(int iconId) {
        Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
        intent.putExtra("argIconId", iconId);
        intent.putExtra("argExerciseSettings", true);
        mFirebaseAnalytics.a(null, "REQUEST_EXERCISE_SETTINGS");
        mExerciseSettingsResultLauncher.a(intent);
    }

    /**
     * The cast to T is erased, so the throwable leaves exactly as it is, checked or not, without
     * being wrapped. The RuntimeException return type only lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public void updateTimeZone() {
        Date today = mExerciseHandler.getTodaysDate().getTime();
        // The "Z" pattern gives the RFC 822 offset for today's date, such as "+0100" or "-0500",
        // with Locale.US digits.
        DateFormat date = new SimpleDateFormat("Z", Locale.US);
        String timeZoneOffset = date.format(today);
        mUser.setTimeZoneOffset(timeZoneOffset);
    }

    private void getCountryCodeFromIP() {
        // The attempt is counted before the request, so failed lookups also use up attempts.
        mUser.incrementCountryCodeIPAttempts();
        // Runs on a new single-thread executor, off the main thread.
        Executors.newSingleThreadExecutor().execute(new MainActivityRunnable(this, 15));
    }

    private void startReviewProcess(int dateDOY) {
        Context applicationContext = getApplicationContext();
        Context context = applicationContext == null ? this : applicationContext;
        x6.d_2 reviewManager = new x6.d_2(new o7.f_2(context));
        o7.f_2 reviewService = (o7.f_2) reviewManager.b;
        u.b_2 logger = o7.f_2.c;
        logger.c("requestInAppReview (%s)", new Object[]{reviewService.b});
        Task requestTask;
        // Without a review service, the task fails with ReviewException, which goes to the same
        // completion listener.
        if (reviewService.a == null) {
            if (Log.isLoggable("PlayCore", Log.ERROR)) {
                Log.e("PlayCore",
                        u.b_2.d(logger.b, "Play Store app is either not installed or not the official version", new Object[0]));
            }
            requestTask = Tasks.forException(new ReviewException());
        } else {
            TaskCompletionSource source = new TaskCompletionSource<>();
            p7.l_2 connection = reviewService.a;
            p7.j_2 request = new p7.j_2(reviewService, source, source, 2);
            synchronized (connection.f) {
                connection.e.add(source);
                source.getTask().addOnCompleteListener(new p7.h_2(connection, source, 0));
            }
            synchronized (connection.f) {
                if (connection.k.getAndIncrement() > 0) {
                    u.b_2 connectionLogger = connection.b;
                    if (Log.isLoggable("PlayCore", Log.DEBUG)) {
                        Log.d("PlayCore", u.b_2.d(connectionLogger.b, "Already connected to the service.", new Object[0]));
                    }
                }
            }
            connection.a().post(new p7.j_2(connection, source, request, 0));
            requestTask = source.getTask();
        }
        requestTask.addOnCompleteListener(new TaskCompleteListener(this, reviewManager, dateDOY));
    }

    @Override
    public void updateCloudImage() {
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

    private void countDownAutoCount() {
        // The counter is decremented before it is displayed. Because autoCountPushups stores
        // countDownSecs + 1, a 3 s countdown shows 3, 2, 1 and then the start text.
        mAutoCountCountDown--;
        ExerciseTabFragment fragment = mFragments.get(0);
        Objects.requireNonNull(fragment);
        fragment.updateAutoCountCountDown(mAutoCountCountDown > 0 ? String.valueOf(mAutoCountCountDown)
                : getString(R.string.start));
        // At zero, the current sample count becomes the start index, so samples taken during the
        // countdown are left out of the rep count.
        if (mAutoCountCountDown == 0) {
            mStartingLightSensorDataSize = lightSensorData.size();
        }
    }

    private void showAutoCountValue(String count) {
        // A countdown value of 0 means the start text was just shown. The label is cleared once
        // and the counter moves to -1, so this branch runs only for the first count after the
        // countdown.
        if (mAutoCountCountDown == 0) {
            ExerciseTabFragment fragment = mFragments.get(0);
            Objects.requireNonNull(fragment);
            fragment.updateAutoCountCountDown("");
            mAutoCountCountDown--;
        }
        // After 70 unchanged analyses the label shows a countdown of (100 - stops) / 5. At 71 it
        // shows 5, at 95 it shows 1, and at 96 it shows 0 and counting stops. At 15 samples a
        // second the detector runs 5 times a second, so the warning appears after about 14 s
        // without a new rep and the stop comes after about 19 s.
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
    private void analyzeImage(int cameraLag, s0_2 imageProxy) {
        try {
            long timestamp = imageProxy.j().e();
            int imageCount = ++mImageCount;
            // The sampling step is computed only on the second frame, the first one that has a
            // previous timestamp. Frames per second divided by 15 gives the step, with a minimum
            // of 1. At 30 fps the frames are 33,333,333 ns apart, 1e9 divided by that rounds to
            // 30, and 30 / 15 = 2, so every second frame is sampled. At 60 fps the step is 4. At
            // 10 fps, 10 / 15 = 0, which is raised to 1.
            if (mLastImageTime != -1L && imageCount < 3 && timestamp != 0L) {
                mImageModulo = Math.max(Math.round(TimeUnit.NANOSECONDS.convert(1L, TimeUnit.SECONDS)
                        / Math.max(timestamp - mLastImageTime, 1.0)) / 15L, 1L);
            }
            mLastImageTime = timestamp;
            // The first two frames are never sampled. After that, only frames whose running count
            // is a multiple of the step are read, which aims at about 15 samples a second.
            if (mImageCount >= 3 && mImageCount % mImageModulo == 0L) {
                Image image = imageProxy.u();
                Objects.requireNonNull(image);
                Image.Plane[] planes = image.getPlanes();
                int remaining = planes[0].getBuffer().remaining();
                byte[] bytes = new byte[remaining];
                image.getPlanes()[0].getBuffer().get(bytes);
                int sum = 0;
                for (int i = 0; i < remaining; i++) {
                    // Java bytes are signed, so each byte is masked to 0..255 before it is summed.
                    // Without the mask, pixels brighter than 127 would lower the sum.
                    sum += bytes[i] & 0xff;
                }
                // A zero-length plane adds no sample, so that frame is skipped.
                if (remaining != 0) {
                    int average = sum / remaining;
                    if (mFragments.get(0) == null) {
                        return;
                    }
                    lightSensorData.add(Double.valueOf((double) sum / remaining));
                    // While the countdown runs, a tick is posted on the first sample and then on
                    // every 15th sample (1, 16, 31 and so on). At the target rate that is about
                    // once a second.
                    if (mAutoCountCountDown > 0 && (lightSensorData.size() - 1) % 15 == 0) {
                        new Handler(Looper.getMainLooper()).post(new MainActivityRunnable(this, 8));
                    }
                    if (mAutoCountCountDown <= 0) {
                        // Counting starts only once there are more than three times the camera lag
                        // in samples; a lag of 10 needs 31 samples. Before that, one of three
                        // status updates is posted. The first is used when the frame average is
                        // under 5, the second once there are more than 1.5 × lag samples, and the
                        // third otherwise.
                        if (lightSensorData.size() > cameraLag * 3) {
                            // The detector runs on every third sample. It runs only when more than
                            // 5 samples exist past the start index, so the count is never taken
                            // from countdown samples alone.
                            if (lightSensorData.size() % 3 == 0
                                    && lightSensorData.size() - mStartingLightSensorDataSize > 5) {
                                int count = signalDetector.analyzeDataForSignals(lightSensorData, cameraLag,
                                        mUser.getCameraThreshold(), false, mStartingLightSensorDataSize);
                                // The stop counter grows by one for each analysis that returns the
                                // same count as the last one, and resets to 0 on any change.
                                // showAutoCountValue turns a long run of unchanged counts into the
                                // auto-stop countdown.
                                mAutoCountStopCount = count == mAutoCountPushupCount
                                        ? mAutoCountStopCount + 1 : 0;
                                mAutoCountPushupCount = count;
                                String countStr = String.valueOf(count);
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
                image.close();
            }
            imageProxy.close();
        } catch (Throwable thrown) {
            // Any failure in the analyzer, checked or unchecked, propagates unchanged.
            throw rethrowUnchecked(thrown);
        }
    }

    private static void dismissOutdatedSnackbar(p_2 snackbar, View view) {
        snackbar.a(3);
    }

    private void openNotificationSettings(View view) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        startActivity(intent);
    }

    private void ignoreNotifications(p_2 snackbar, View view) {
        mUser.setIgnoreNotifications(true);
        snackbar.a(3);
    }

    private static void onSyncSnackbarAction(View view) {
    }

    private void readCountryCodeFromIP() {
        try {
            InputStream inputStream = new URL("https://api.country.is/").openConnection().getInputStream();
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
            // An empty country logs an event and stores nothing.
            if (!country.isEmpty()) {
                // The suffix marks the code as coming from the IP lookup: "DE" is stored as
                // "DE_ip".
                mUser.setDefaultCountryCode(country + "_ip");
                return;
            }
            mFirebaseAnalytics.a(null, "ERROR_API_COUNTRY_IS_EMPTY");
        } catch (Exception e) {
            timber.log.c_2.a("SHSH unable to access https://api.country.is/");
            mFirebaseAnalytics.a(null, "ERROR_API_COUNTRY_IS_UNAVAILABLE");
        }
    }

    private static void dismissBillingSnackbar(p_2 snackbar, View view) {
        snackbar.a(3);
    }

    private void openProductsAfterTrialEnd() {
        openInAppProductsFragment(false);
    }

    private void openProductsBeforeTrialEnd() {
        openInAppProductsFragment(false);
    }

    private static void onPurchaseAcknowledged(g3.h_2 billingResult) {
    }

    private static void dismissNoNetworkSnackbar(p_2 snackbar, View view) {
        snackbar.a(3);
    }

    private void onExtendedFabClick(View view) {
        shrinkGrowFab(false);
    }

    private void onFabOpaqueLayoutClick(View view) {
        shrinkGrowFab(true);
    }

    private void onGeneralSettingsResult(d.a_2 result) {
        // -1 is Activity.RESULT_OK. Totals are recomputed for all exercises, and the widgets get a
        // full update on the next pause.
        if (result.a == -1) {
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
            mActiveExercises.get(0).setNewData(true);
            mWidgetFullUpdate = true;
            setupNotifications();
        }
    }

    private void onExerciseSettingsResult(d.a_2 result) {
        Intent data = result.b;
        if (result.a == -1 && data != null) {
            // For the edited exercise, the timers are reset and its tab's views refreshed, when
            // that tab has a fragment.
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

    private void onExercisesActivityResult(d.a_2 result) {
        Intent data = result.b;
        if (result.a == -1 && data != null) {
            for (Exercise exercise : mExerciseHandler.getActiveExercises()) {
                exercise.setExerciseNameStr(mUser.getExerciseNameStr(exercise.getIconId()));
            }
            boolean restartOnReturn = data.getBooleanExtra("rtnRestartOnReturn", true);
            // When no restart is requested, a pending upgrade request opens the product list
            // instead.
            if (mUser.isRequestInAppUpgrade() && !restartOnReturn) {
                mUser.setRequestInAppUpgrade(false);
                openInAppProductsFragment(true);
            } else if (restartOnReturn) {
                if (mActiveExercises.size() != mUser.getActiveExercises()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("active_exercises", mUser.getActiveExercises());
                    mFirebaseAnalytics.a(bundle, "ACTIVITIES_UPDATED");
                }
                // These are set before the restart. onPause then saves the first exercise tab, and
                // the clear-and-reload flag makes the next onCreate reload history.
                mLastViewedTab = 2;
                mUser.setClearAndReloadHistory(true);
                Intent launchIntentForPackage = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getApplicationContext().getPackageName());
                // CLEAR_TASK together with CLEAR_TOP starts a fresh task, so this activity is
                // rebuilt with the new exercise list.
                launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launchIntentForPackage);
            }
        }
    }

    private void onSocialSharingFabClick(View view) {
        socialSharing();
        shrinkGrowFab(true);
    }

    private void onAutoCountFabClick(View view) {
        // Toggles autocount. Turning it on clears its showcase so that the showcase is shown
        // again.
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

    private void onOneMinuteFabClick(View view) {
        // With autocount off, its showcase is cleared here too. The 60 s challenge applies only to
        // the pushups tab.
        if (!mUser.isAutoCountEnabled()) {
            mUser.clearShowCaseDone(SHOWCASE_AUTOCOUNT);
        }
        if (mFragments.containsKey(0)) {
            mFirebaseAnalytics.a(null, "ONE_MINUTE_CHALLENGE_STARTED");
            ExerciseTabFragment fragment = mFragments.get(0);
            Objects.requireNonNull(fragment);
            fragment.setAutoCountChallengeMode(60);
        }
        shrinkGrowFab(true);
    }

    private void onOneMinuteTextClick(View view) {
        mBinding.oneMinuteFab.callOnClick();
    }

    private void onThirtySecsFabClick(View view) {
        if (!mUser.isAutoCountEnabled()) {
            mUser.clearShowCaseDone(SHOWCASE_AUTOCOUNT);
        }
        if (mFragments.containsKey(0)) {
            mFirebaseAnalytics.a(null, "THIRTY_SECOND_CHALLENGE_STARTED");
            ExerciseTabFragment fragment = mFragments.get(0);
            Objects.requireNonNull(fragment);
            fragment.setAutoCountChallengeMode(30);
        }
        shrinkGrowFab(true);
    }

    private void onThirtySecsTextClick(View view) {
        mBinding.thirtySecsFab.callOnClick();
    }

    private static void configureTab(j7.f_2 tab, int position) {
    }

    private void clearGlideMemory() {
        com.bumptech.glide.b_2 glide = com.bumptech.glide.b_2.a(this);
        d4.m_2.a();
        glide.c.e(0L);
        glide.b.u();
        m3.i_2 arrayPool = glide.e;
        synchronized (arrayPool) {
            arrayPool.b(0);
        }
    }

    private void clearGlideDiskCache(Handler handler) {
        com.bumptech.glide.b_2 glide = com.bumptech.glide.b_2.a(this);
        // The disk cache must be cleared off the main thread. The handler runs the follow-up back
        // on its own thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on a background thread");
        }
        glide.a.f.a().clear();
        handler.post(new MainActivityRunnable(this, 7));
    }

    private void onBackStackChanged() {
        // A back arrow is shown whenever a fragment is stacked, and both FABs are then hidden.
        showBackButton(getSupportFragmentManager().F() > 0);
        if (getSupportFragmentManager().F() > 0) {
            extendedFab(false);
            socialFab(false);
        }
    }

    private void restoreLastViewedTab() {
        viewPager.setCurrentItem(mLastViewedTab);
    }

    private void onToolbarNavigationClick(View view) {
        // The toolbar button opens the drawer while the drawer indicator is on, and acts as back
        // otherwise.
        if (mDrawerToggle.isDrawerIndicatorEnabled()) {
            mDrawerLayout.u();
        } else {
            mOnBackPressedDispatcher.c();
        }
    }

    private void onUserPhotoClick(View view) {
        mDrawerLayout.d();
        openUserProfileFragment();
    }

    private void onSplashRequested(View view) {
        startActivity(new Intent(this, SplashActivity.class));
    }

    private void onTabChooserClick(View view) {
        Intent intent = new Intent(getApplicationContext(), TabChooserActivity.class);
        intent.putExtra("argMyActivities", true);
        mExercisesActivityResultLauncher.a(intent);
    }

    private void onSignInOutResult(d.a_2 result) {
        if (result.a == -1) {
            // -1 is RESULT_OK. The signed-in user is reloaded and presence registered again before
            // the user record and links are written.
            mFirebaseUser = FirebaseAuth.getInstance().f;
            firebasePresence();
            writeUserToFirebase();
            writeLinksToFirebase();
            Intent data = result.b;
            // The photo is uploaded when the sign-in flow asked for it or no earlier upload
            // finished.
            if (data != null && (data.getBooleanExtra(CLOUD_IMAGE_EXTRA, false) || !mUser.isCloudPhotoUploaded())) {
                uploadPhotoToGCS();
                mUser.setForceUpdatePosts(true);
            }
        }
        // The photo view is refreshed even when sign-in was cancelled.
        updateUserPhotoView();
    }

    private void onInviteResult(d.a_2 result) {
        if (result.a == -1) {
            mFirebaseAnalytics.a(null, "share");
        }
    }

    private static void dismissNoBrowserSnackbar(p_2 snackbar, View view) {
        snackbar.a(3);
    }

    private void onAutoCountProductDetails(g3.h_2 billingResult, List productDetails) {
        // A failed or empty query keeps whatever list was stored before.
        if (billingResult.a == 0 && !productDetails.isEmpty()) {
            mProductDetailsAutoCount = productDetails;
        }
    }

    private void onExercisesProductDetails(g3.h_2 billingResult, List productDetails) {
        if (billingResult.a == 0 && !productDetails.isEmpty()) {
            mProductDetailsExercises = productDetails;
        }
    }

    private void onOneTimeProductDetails(g3.h_2 billingResult, List productDetails) {
        if (billingResult.a == 0 && !productDetails.isEmpty()) {
            mProductDetailsInApp = productDetails;
        }
    }

    private void onSubsProductDetails(g3.h_2 billingResult, List productDetails) {
        if (billingResult.a == 0 && !productDetails.isEmpty()) {
            mProductDetailsSubs = productDetails;
        }
    }

    private void onInAppPurchasesQueried(g3.h_2 billingResult, List purchases) {
        if (billingResult.a == 0) {
            // All three flags start false and are written back after the loop. A pack that no
            // longer appears in the result is therefore cleared on the User, not left as it was.
            boolean premiumPack = false;
            boolean autoCountPack = false;
            boolean exercisesPack = false;
            for (Purchase purchase : (List<Purchase>) purchases) {
                if (!isSignatureValid(purchase)) {
                    mFirebaseAnalytics.a(null, "PURCHASE_ERROR_INVALID_SIGNATURE");
                    continue;
                }
                // Each purchase sets at most one flag, checked in the order premium, autocount,
                // exercises.
                if (purchase.a().contains(SKU_PREMIUM_ONE_TIME)) {
                    timber.log.c_2.a("SHSH: mBillingClient.queryPurchasesAsync() SKU (%s) matches PremiumSKU",
                            purchase.a());
                    mUser.setPremiumPackStartDate(purchase.c.optLong("purchaseTime"));
                    premiumPack = true;
                    continue;
                }
                if (purchase.a().contains(SKU_AUTOCOUNT_ONE_TIME)) {
                    timber.log.c_2.a("SHSH: mBillingClient.queryPurchasesAsync() SKU (%s) matches AutoCountSKU",
                            purchase.a());
                    autoCountPack = true;
                    continue;
                }
                if (purchase.a().contains(SKU_EXERCISES_ONE_TIME)) {
                    timber.log.c_2.a("SHSH: mBillingClient.queryPurchasesAsync() SKU (%s) matches ExercisesSKU",
                            purchase.a());
                    exercisesPack = true;
                }
            }
            mUser.setPremiumPack(premiumPack);
            mUser.setAutoCountPack(autoCountPack);
            mUser.setExercisesPack(exercisesPack);
            new Handler(Looper.getMainLooper()).post(new MainActivityRunnable(this, 0));
        }
    }

    private void onSubsPurchasesQueried(g3.h_2 billingResult, List purchases) {
        if (billingResult.a == 0) {
            boolean premiumSubs = false;
            for (Purchase purchase : (List<Purchase>) purchases) {
                // Subscriptions with other product ids are skipped before the signature check, so
                // they log nothing.
                if (!purchase.a().contains(SKU_PREMIUM_SUBSCRIPTION)
                        && !purchase.a().contains(SKU_PREMIUM_YEARLY_SUBS)) {
                    continue;
                }
                if (!isSignatureValid(purchase)) {
                    mFirebaseAnalytics.a(null, "PURCHASE_ERROR_INVALID_SIGNATURE");
                    continue;
                }
                timber.log.c_2.a("SHSH: mBillingClient.queryPurchasesAsync() SKU matches PremiumSubsSku state %d",
                        purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2);
                new Handler(Looper.getMainLooper()).post(new MainActivityRunnable(this, 14));
                // The monthly and yearly flags follow the last matching subscription in the list.
                mUser.setMonthlySubs(purchase.a().contains(SKU_PREMIUM_SUBSCRIPTION));
                mUser.setYearlySubs(purchase.a().contains(SKU_PREMIUM_YEARLY_SUBS));
                premiumSubs = true;
            }
            // The flag is false when no valid subscription was found, which turns off the premium
            // subscription state.
            mUser.setPremiumSubs(premiumSubs);
        }
    }

    private void onCameraProviderReady(u7.a_2 providerFuture) {
        try {
            // The provider is kept in a field so that stopping autocount can release the camera.
            bindPreview(cameraProvider = (k0.e_2) providerFuture.get());
        } catch (ExecutionException | InterruptedException e) {
        }
    }

    private void onReviewFlowComplete(Task task) {
        mFirebaseAnalytics.a(null, "REVIEW_FLOW_LAUNCH_SUCCESS");
    }

    private void onReviewFlowFailure(Exception e) {
        mFirebaseAnalytics.a(null, "REVIEW_FLOW_LAUNCH_FAILURE");
    }

    private void onReviewInfoRequested(o7.b_2 manager, int dateDOY, Task task) {
        if (task.isSuccessful()) {
            o7.a_2 result = (o7.a_2) task.getResult();
            x6.d_2 reviewManager = (x6.d_2) manager;
            o7.c_2 reviewInfo = (o7.c_2) result;
            Task launchTask;
            if (reviewInfo.b) {
                launchTask = Tasks.forResult(null);
            } else {
                Intent intent = new Intent(this, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.a);
                intent.putExtra("window_flags", getWindow().getDecorView().getWindowSystemUiVisibility());
                TaskCompletionSource source = new TaskCompletionSource<>();
                intent.putExtra("result_receiver", new o7.d_2((Handler) reviewManager.c, source));
                startActivity(intent);
                launchTask = source.getTask();
            }
            launchTask.addOnCompleteListener(new ReviewLaunchCompleteListener(this, 0));
            launchTask.addOnFailureListener(new FailureListener(this, 2));
            // The request day is stored once the launch starts, whatever its outcome.
            mUser.setLastReviewRequestDayOfYear(dateDOY);
        } else {
            mFirebaseAnalytics.a(null, "REVIEW_FLOW_LAUNCH_NOT_SUCCESSFUL");
        }
    }

    private void onHiResUploadFailure(Exception e) {
        mFirebaseAnalytics.a(null, "ERROR_CLOUD_PHOTO_HI_RES_UPLOAD_FAILED");
    }

    private void onHiResUrlFailure(Exception e) {
        mFirebaseAnalytics.a(null, "ERROR_CLOUD_PHOTO_HI_RES_URL_FAILED");
    }

    private void onLoResUploadFailure(Exception e) {
        mFirebaseAnalytics.a(null, "ERROR_CLOUD_PHOTO_LO_RES_UPLOAD_FAILED");
    }

    private void onLoResUrlFailure(Exception e) {
        mFirebaseAnalytics.a(null, "ERROR_CLOUD_PHOTO_LO_RES_URL_FAILED");
    }

    private void onLoResUrlReady(Uri downloadUri) {
        mUser.setCloudPhotoUrl(downloadUri.toString());
        mUser.setCloudPhotoUploaded(true);
        mUser.setForceUpdatePosts(true);
        mUser.setCloudPhoto(true);
        writeCloudPhotoLinkToFirebase();
        writeUserToFirebase();
        firebaseUpdate();
        mFirebaseAnalytics.a(null, "CLOUD_PHOTO_UPLOAD_SUCCESS");
        timber.log.c_2.a("SHSH cloud photo upload success!");
    }

    private void onLoResUploaded(com.google.firebase.storage.f_2 loResRef, com.google.firebase.storage.t_2 taskSnapshot) {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        f1.a_2 runner = new f1.a_2(loResRef, source);
        v7.b_2.a.execute(runner);
        source.getTask().addOnFailureListener(new FailureListener(this, 0))
                .addOnSuccessListener(new CloudPhotoSuccessListener(this, 1));
    }

    private void onCloudPhotoHiResLinkWritten(Void unused) {
        mUser.setCloudPhotoLinkWritten(true);
    }

    private void onCloudPhotoLoResLinkWritten(x8.e_2 ref, Void unused) {
        ref.j("hiRes").l(mUser.getOnlinePhoto(true)).addOnSuccessListener(new CloudPhotoSuccessListener(this, 0));
    }

    public static void callOnThirtySecsTextClick(MainActivity activity, View view) {
        activity.onThirtySecsTextClick(view);
    }

    public static void callOpenProductsAfterTrialEnd(MainActivity activity) {
        activity.openProductsAfterTrialEnd();
    }

    public static void callCountDownAutoCount(MainActivity activity) {
        activity.countDownAutoCount();
    }

    public static void callOnSubsProductDetails(MainActivity activity, g3.h_2 billingResult, List productDetails) {
        activity.onSubsProductDetails(billingResult, productDetails);
    }

    public static void callOnLoResUploadFailure(MainActivity activity, Exception e) {
        activity.onLoResUploadFailure(e);
    }

    public static void callOpenNotificationSettings(MainActivity activity, View view) {
        activity.openNotificationSettings(view);
    }

    public static void callOnPurchaseAcknowledged(g3.h_2 billingResult) {
        onPurchaseAcknowledged(billingResult);
    }

    public static void callOnInviteResult(MainActivity activity, d.a_2 result) {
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

    public static void callDismissNoNetworkSnackbar(p_2 snackbar, View view) {
        dismissNoNetworkSnackbar(snackbar, view);
    }

    public static void callRestoreLastViewedTab(MainActivity activity) {
        activity.restoreLastViewedTab();
    }

    public static void callOnCameraProviderReady(MainActivity activity, u7.a_2 providerFuture) {
        activity.onCameraProviderReady(providerFuture);
    }

    public static void callShowAutoCountWait(MainActivity activity) {
        activity.showAutoCountWait();
    }

    public static void callDismissBillingSnackbar(p_2 snackbar, View view) {
        dismissBillingSnackbar(snackbar, view);
    }

    public static void callOnOneTimeProductDetails(MainActivity activity, g3.h_2 billingResult, List productDetails) {
        activity.onOneTimeProductDetails(billingResult, productDetails);
    }

    public static void callOnSignInOutResult(MainActivity activity, d.a_2 result) {
        activity.onSignInOutResult(result);
    }

    public static void callShowInsufficientLight(MainActivity activity) {
        activity.showInsufficientLight();
    }

    public static void callOnSocialSharingFabClick(MainActivity activity, View view) {
        activity.onSocialSharingFabClick(view);
    }

    public static void callOnLoResUploaded(MainActivity activity, com.google.firebase.storage.f_2 loResRef,
            com.google.firebase.storage.t_2 taskSnapshot) {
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

    public static void callOnAutoCountProductDetails(MainActivity activity, g3.h_2 billingResult, List productDetails) {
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

    public static void callAnalyzeImage(MainActivity activity, int cameraLag, x.e1_2 imageProxy) {
        activity.analyzeImage(cameraLag, imageProxy);
    }

    public static void callOnExtendedFabClick(MainActivity activity, View view) {
        activity.onExtendedFabClick(view);
    }

    public static void callIgnoreNotifications(MainActivity activity, p_2 snackbar, View view) {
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

    public static void callOnGeneralSettingsResult(MainActivity activity, d.a_2 result) {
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

    public static void callOnExercisesActivityResult(MainActivity activity, d.a_2 result) {
        activity.onExercisesActivityResult(result);
    }

    public static void callOnOneMinuteTextClick(MainActivity activity, View view) {
        activity.onOneMinuteTextClick(view);
    }

    public static void callOpenProductsBeforeTrialEnd(MainActivity activity) {
        activity.openProductsBeforeTrialEnd();
    }

    public static void callOnExerciseSettingsResult(MainActivity activity, d.a_2 result) {
        activity.onExerciseSettingsResult(result);
    }

    public static void callDismissNoBrowserSnackbar(p_2 snackbar, View view) {
        dismissNoBrowserSnackbar(snackbar, view);
    }

    public static void callOnHiResUploadFailure(MainActivity activity, Exception e) {
        activity.onHiResUploadFailure(e);
    }

    public static void callOnUpgradeImageClick(MainActivity activity, View view) {
        activity.onUpgradeImageClick(view);
    }

    public static void callOnInAppPurchasesQueried(MainActivity activity, g3.h_2 billingResult, List purchases) {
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

    public static void callOnReviewInfoRequested(MainActivity activity, o7.b_2 manager, int dateDOY, Task task) {
        activity.onReviewInfoRequested(manager, dateDOY, task);
    }

    public static void callHidePurchaseMenuItem(MainActivity activity) {
        activity.hidePurchaseMenuItem();
    }

    public static void callOnUserPhotoClick(MainActivity activity, View view) {
        activity.onUserPhotoClick(view);
    }

    public static void callDismissOutdatedSnackbar(p_2 snackbar, View view) {
        dismissOutdatedSnackbar(snackbar, view);
    }

    public static void callOnInstallDialogClick(MainActivity activity, DialogInterface dialog, int which) {
        activity.onInstallDialogClick(dialog, which);
    }

    public static void callOnSubsPurchasesQueried(MainActivity activity, g3.h_2 billingResult, List purchases) {
        activity.onSubsPurchasesQueried(billingResult, purchases);
    }

    public static void callOnCloudPhotoLoResLinkWritten(MainActivity activity, x8.e_2 ref, Void unused) {
        activity.onCloudPhotoLoResLinkWritten(ref, unused);
    }

    public static void callConfigureTab(j7.f_2 tab, int position) {
        configureTab(tab, position);
    }

    public static void callOnReviewFlowFailure(MainActivity activity, Exception e) {
        activity.onReviewFlowFailure(e);
    }

    public static void callOnExercisesProductDetails(MainActivity activity, g3.h_2 billingResult, List productDetails) {
        activity.onExercisesProductDetails(billingResult, productDetails);
    }
}
