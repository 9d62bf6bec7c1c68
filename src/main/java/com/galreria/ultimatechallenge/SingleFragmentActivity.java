/*
 * Base activity that hosts one fragment, supplied by the subclass through createFragment, in
 * R.id.fragment_container, and pins the font scale to 1.0. onCreate first looks in the container,
 * so a fragment restored after recreation is reused rather than duplicated. createFragment is
 * called only when the container is empty.
 */
package com.galreria.ultimatechallenge;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class SingleFragmentActivity extends AppCompatActivity {

	/**
	 * Creates the fragment hosted by this activity.
	 * @return the fragment to show
	 */
    public abstract Fragment createFragment();

    @Override
    public void attachBaseContext(Context newBase) {
        // Apply the font size override
        Configuration overrideConfiguration = new Configuration(newBase.getResources().getConfiguration());

        // Both bounds are 1.0, so any system font scale other than 1.0 is overridden to exactly
        // 1.0.
        float maxFontScale = 1.0f;
        float minFontScale = 1.0f;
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
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);

        // Only an empty container triggers createFragment, so subclass setup placed there is
        // skipped on recreation.
        if (fragment == null) {
            fragment = createFragment();

            // Initiates fragment transaction
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }

    }

}
