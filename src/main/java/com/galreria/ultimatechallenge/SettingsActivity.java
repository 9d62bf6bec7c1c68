/*
 * Shows either one exercise's settings or the general settings, chosen by the intent extras, and
 * keeps the action bar title and back handling in step with which sub-screen the hosted fragment
 * reports as open. The fragments call the listener methods to record sub-screen state in
 * mGeneralSettingsSub, mCustomFeed and mRepsInSets. The back callback reads that state and either
 * pops the hosting fragment's child back stack and clears the state, or finishes with RESULT_OK
 * carrying the icon id. Back-fill results are written into the exercise history before finishing,
 * and the font scale is clamped to 0.92–1.28.
 */
package com.galreria.ultimatechallenge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class SettingsActivity extends AppCompatActivity implements BackFillFragment.OnFragmentInteractionListener,
                                                ExerciseSettingsFragment.OnFragmentInteractionListener,
                                                    GeneralSettingsFragment.OnFragmentInteractionListener
{
    /**
     * Extras key for the icon id, which selects the exercise from ExerciseHandler and is returned
     * under "exerciseIconId" in every result intent.
     */
    public static final String ARG_SETTINGS_ICON_ID = "argIconId";
    /**
     * Extras key; true shows exercise settings, while false or a missing key shows general
     * settings.
     */
    public static final String ARG_EXERCISE_SETTINGS = "argExerciseSettings";
    /**
     * Tags used both when adding the fragments and when finding them again in back handling to pop
     * their child back stacks.
     */
    private static final String EXERCISE_SETTINGS_TAG = "EXERCISE_SETTINGS_TAG";
    private static final String GENERAL_SETTINGS_TAG = "GENERAL_SETTINGS_TAG";
    private int mIconId;
    private boolean mExerciseSettings;
    private boolean mRepsInSets;
    private boolean mCustomFeed;
    private User mUser;
    /**
     * Sub-screen code reported by the general settings fragment: 0 is the main page, and 1, 3 and
     * 4 pick titles in setMyActionBar. Any value above 0 makes back pop a child screen instead of
     * finishing.
     */
    private int mGeneralSettingsSub;
    private Exercise mExercise;

	@Override
	public void attachBaseContext(Context newBase) {
		// Apply the font size override
		Configuration overrideConfiguration = new Configuration(newBase.getResources().getConfiguration());

		// The override is applied only outside this range, e.g. a system scale of 1.5 becomes 1.28
		// and 0.85 becomes 0.92.
		float maxFontScale = 1.28f;
		float minFontScale = 0.92f;
		float fontScale = overrideConfiguration.fontScale;

		if (fontScale > maxFontScale)
		{
			overrideConfiguration.fontScale = maxFontScale;
			applyOverrideConfiguration(overrideConfiguration);
		}
		else if (fontScale < minFontScale)
		{
			overrideConfiguration.fontScale = minFontScale;
			applyOverrideConfiguration(overrideConfiguration);
		}

		super.attachBaseContext(newBase); // Must be last
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without extras the activity falls back to icon id 0 and general settings.
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            mIconId = extras.getInt(ARG_SETTINGS_ICON_ID, 0);
            mExerciseSettings = extras.getBoolean(ARG_EXERCISE_SETTINGS, false);
        }
        else
        {
            mIconId = 0;
            mExerciseSettings = false;
        }
        mCustomFeed = false;
        mRepsInSets = false;
        mGeneralSettingsSub = 0;

        setContentView(R.layout.activity_settings);

        ExerciseHandler exerciseHandler = ExerciseHandler.get(getApplicationContext());
        mUser = User.get(getApplicationContext());

        if(mExerciseSettings)
        {
            // Must be set before setMyActionBar, which reads the exercise name whenever
            // mExerciseSettings is true.
            mExercise = exerciseHandler.getExercise(mIconId);
            if (savedInstanceState == null) // a recreated activity keeps its restored fragment
                openExerciseSettings();
        }
        else if (savedInstanceState == null)
        {
            openGeneralSettings();
        }
        setMyActionBar();

	    OnBackPressedDispatcher onBackPressedDispatcher = getOnBackPressedDispatcher();
	    // Enabled from the start, so it takes every back press, including Up, which
	    // onSupportNavigateUp forwards here.
	    onBackPressedDispatcher.addCallback(new OnBackPressedCallback(true){
	        @Override
	        public void handleOnBackPressed()
	        {
		        // Handle the back button to run the subroutines associated with this Activity
		        if(mGeneralSettingsSub <= 0 && !mCustomFeed && !mRepsInSets || mUser.isRequestInAppUpgrade()) {
			        // Because && binds tighter than ||, the activity finishes when no sub-screen
			        // is open, or whenever an in-app upgrade was requested, even from a
			        // sub-screen.
			        Intent intent = new Intent();
			        intent.putExtra("exerciseIconId", mIconId);
			        setResult(Activity.RESULT_OK, intent);
			        finish();
		        }
		        else {

			        // An open general sub-screen is handled before the exercise flags; one back
			        // press closes one level.
			        if (mGeneralSettingsSub > 0)
			        {
				        Fragment frag;
				        frag = getSupportFragmentManager().findFragmentByTag(GENERAL_SETTINGS_TAG);

				        if (frag != null)
					        frag.getChildFragmentManager().popBackStack();

				        // Cleared so the title reverts and the next back press finishes the
				        // activity.
				        mGeneralSettingsSub = 0;
			        }
			        else if (mCustomFeed || mRepsInSets)
			        {
				        Fragment frag;
				        frag = getSupportFragmentManager().findFragmentByTag(EXERCISE_SETTINGS_TAG);

				        if (frag != null)
					        frag.getChildFragmentManager().popBackStack();

				        mCustomFeed = false;
				        mRepsInSets = false;
			        }
			        // Update ActionBar title
			        setMyActionBar();
		        }
	        }
        });
    }

	/**
	 * Up shares the back callback, so both close sub-screens step by step before leaving.
	 */
	@Override
	public boolean onSupportNavigateUp() {
		// Handle the back button to run the subroutines associated with this Activity
		getOnBackPressedDispatcher().onBackPressed();
		return true;
	}


    public void openExerciseSettings()
    {
		ExerciseSettingsFragment fragment = ExerciseSettingsFragment.newInstance(mIconId);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		transaction.setReorderingAllowed(true);
		// Not added to the back stack, so back presses reach the activity callback rather than
		// removing this fragment.
		transaction.add(R.id.activity_settings, fragment, EXERCISE_SETTINGS_TAG);
		transaction.commit();
    }

    public void openGeneralSettings()
    {
        GeneralSettingsFragment fragment = GeneralSettingsFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.setReorderingAllowed(true);
        transaction.add(R.id.activity_settings, fragment, GENERAL_SETTINGS_TAG);
        transaction.commit();
    }

    @Override
    public void requestInAppUpgradeInfo()
    {
        // This flag is also read by the back callback, which then finishes regardless of the open
        // sub-screens.
        mUser.setRequestInAppUpgrade(true);
        getSupportFragmentManager().popBackStackImmediate();                         //remove in-app upgrade fragment
        Intent intent = new Intent();
        intent.putExtra("exerciseIconId", mIconId);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

	@SuppressWarnings("deprecation")
	public void setMyActionBar()
	{
	 	// Returns null when there is no action bar, in which case nothing is set.
	 	ActionBar actionBar = this.getSupportActionBar();
		if(actionBar != null)
		{
			Drawable background = new ColorDrawable(Color.parseColor("#212121") );
			actionBar.setBackgroundDrawable(background);
			String str;

			//Choose what to display in ActionBar
			if(mExerciseSettings)
			{
				str = mExercise.getExerciseNameStr();
			}
			else
			{
				// Codes 1, 3 and 4 have titles; 0 and any other value fall to the general title
				// because default shares case 0.
				switch(mGeneralSettingsSub){
					default:
					case 0:
					    str = getString(R.string.general_settings);
					    break;

					case 1:
					    str = getString(R.string.customize_widget);
					    break;

					case 3:
						str =  getString(R.string.import_database_title);
					    break;

					case 4:
						str =  getString(R.string.customize_mtexts);
					    break;
				}
			}

			actionBar.setTitle(str);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
	}

	// Update the ActionBar's title
	@Override
	public void updateActionBarTitle(int data)
	{
	    // Called by the general settings fragment with its sub-screen code; the title refreshes at
	    // once.
	    mGeneralSettingsSub = data;
	    setMyActionBar();
	}

	@Override
	public void updateCustomFeed(boolean data)
	{
		mCustomFeed = data;
		setMyActionBar();
	}

	@Override
	public void updateRepsInSets(boolean data)
	{
		// The title is not refreshed here; in exercise mode it shows the exercise name whatever
		// this flag is.
		mRepsInSets = data;
	}

	@Override
	public void useResultFromBackFillFragment(ExercisePerformed exercisePerformed, int completedSets)
	{
		// The back-fill fragment is removed first; a null result leaves the activity open on the
		// screen beneath.
		getSupportFragmentManager().popBackStackImmediate();                         //remove BackFill fragment

		if(exercisePerformed != null) {
			// Records a past session from its date, target and completed reps-in-sets, and the
			// completed set count.
			mExercise.backfillHistory(exercisePerformed.getDateMsec(),
									exercisePerformed.getTargetRIS(),
									exercisePerformed.getCompletedRIS(),
									completedSets);

			Intent intent = new Intent();
			intent.putExtra("exerciseIconId", mIconId);
			setResult(Activity.RESULT_OK, intent);

			finish();
		}
	}
}
