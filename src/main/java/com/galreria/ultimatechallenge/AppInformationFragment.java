/*
 * Shows the app information page: an overview, backstory and instructions text that includes the
 * number of free exercises, a version line, legal and privacy text and third-party library credits
 * with clickable links. The free exercise count arrives through the argument bundle set in
 * newInstance, and tapping the version line starts the splash activity.
 */
package com.galreria.ultimatechallenge;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galreria.ultimatechallenge.databinding.FragmentAppInformationBinding;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AppInformationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AppInformationFragment extends Fragment {
    // the fragment initialization parameters,
    private static final String ARG_FREE_EXERCISES = "free_exercises";

    // fields to contain the parameters
    private int mFreeExercises;

    public AppInformationFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the count in the arguments bundle so it is restored when the fragment is recreated.
     */
    public static AppInformationFragment newInstance(int freeExercises) {
        AppInformationFragment fragment = new AppInformationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_FREE_EXERCISES, freeExercises);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mFreeExercises stays 0.
        if (getArguments() != null) {
            mFreeExercises = getArguments().getInt(ARG_FREE_EXERCISES);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        FragmentAppInformationBinding mBinding;
        // The binding is local; no view reference is kept beyond this method.
        mBinding = FragmentAppInformationBinding.inflate(inflater, container, false);

        // May have multiple links to handle
        mBinding.appOverview.setText(R.string.app_brief_overview);
        // LinkMovementMethod makes links inside the text respond to taps.
        mBinding.appOverview.setMovementMethod(LinkMovementMethod.getInstance());

        //Backstory followed by the app information text
        String instructions = getString(R.string.backstory_text, getString(R.string.app_name));
        // Backstory is formatted with the app name, then the information text with the free
        // exercise count is appended to it.
        instructions += getString(R.string.app_information_text_ultimate, mFreeExercises);

        mBinding.backstory.setText(instructions);
        // The upgrade section and its divider are always hidden.
        mBinding.appInfoUpgrade.setVisibility(View.GONE);
        mBinding.upgradeDivider.setVisibility(View.GONE);

        mBinding.backstory.setMovementMethod(LinkMovementMethod.getInstance());

        // The version string is formatted with the app name and the two literal values given here.
        mBinding.appVersion.setText(getString(R.string.version, getString(R.string.app_name),
                "7.07", 663));
        mBinding.appVersion.setOnClickListener(v -> {
            // Launch the Splash screen
            startSplashScreen(v);
        });

        //Show art and trademark legal statements
        mBinding.appLegals.setText(getString(R.string.app_legals,
                getString(R.string.app_name), getString(R.string.email_address)));

        //Privacy policy
        mBinding.privacyPolicy.setText(R.string.privacy_policy);
        mBinding.privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        //Provide link to licensing information for embedded libraries
        mBinding.timber.setMovementMethod(LinkMovementMethod.getInstance());
        // Each credit text view gets LinkMovementMethod so its license link opens on tap.
        mBinding.mpandroidchart.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.showcase.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.brokenview.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.andColorChart.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.androidCountryPicker.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.playStoreIcons.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.imagepicker.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.touchimageview.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.glide.setMovementMethod(LinkMovementMethod.getInstance());

        //Flat Icon licensing
        mBinding.flatIcon.setVisibility(View.GONE);
        mBinding.flatIconDivider.setVisibility(View.GONE);

        return mBinding.getRoot();
    }

    /**
     * Starts the splash activity as a new activity on top of the current one; this fragment is not
     * closed.
     */
    private void startSplashScreen(View view) {
        //this will create a new activity
        Intent splashIntent = new Intent(getActivity(), SplashActivity.class);
        startActivity(splashIntent);
    }
}
