/*
 * Shows an offer to upgrade for automatic activity counting. newInstance packs a list of in-app
 * product strings and a free-days count into the arguments, onCreate unpacks them and gets the
 * analytics instance, and onCreateView fills the price, title and description from list positions
 * 0, 1 and 2. Tapping the title, the description or the buy button logs a purchase event and calls
 * the host activity's buyAutoCount, while the no-thanks button logs its own event and asks the
 * host to close the fragment. The host activity must implement OnFragmentInteractionListener or
 * attaching throws.
 */
package com.galreria.ultimatechallenge;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galreria.ultimatechallenge.databinding.FragmentAutocountProductBinding;

import java.util.ArrayList;
import java.util.Locale;

/**
 * This fragment is used to ask users if they would like to upgrade their app in order to enable automatic activity counting.
 * Activities that use this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class AutoCountProductFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_INAPP_DETAILS = "argInAppDetails";
    private static final String ARG_DAYS_LEFT = "argDaysLeft";

    private OnFragmentInteractionListener mListener;
    /**
     * Replaced in onCreate when arguments exist; onCreateView reads indexes 0 to 2, so the list
     * must hold at least three entries or the view cannot be built.
     */
    private ArrayList<String> mInAppDetails = new ArrayList<>();
    /**
     * Any value of zero or more shows the trial text; a negative value hides it.
     */
    private int mFreeDaysLeft;
    private FirebaseAnalytics mFirebaseAnalytics;

    public AutoCountProductFragment() {
        // Required empty public constructor
    }

    /**
     * Both handlers reach the host through mListener, which is only set between onAttach and
     * onDetach, so they work only while the fragment is attached.
     */
    void onPurchase(View view) {
        mFirebaseAnalytics.logEvent("AUTOCOUNT_UPGRADE_PURCHASE", null);
        mListener.buyAutoCount();
    }

    void onNoThanks(View view) {
        mFirebaseAnalytics.logEvent("AUTOCOUNT_UPGRADE_NO_THANKS", null);
        mListener.closeAutoCountProductFragment();
    }

    public static AutoCountProductFragment newInstance(ArrayList<String> inAppDetails, int freeDaysLeft) {
        AutoCountProductFragment fragment = new AutoCountProductFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_INAPP_DETAILS, inAppDetails);
        args.putInt(ARG_DAYS_LEFT, freeDaysLeft);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails fast at attach time, so the click handlers never need to check the listener for a
        // missing interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mInAppDetails = getArguments().getStringArrayList(ARG_INAPP_DETAILS);
            mFreeDaysLeft = getArguments().getInt(ARG_DAYS_LEFT);
        }
        // getActivity is not null here because onCreate runs after onAttach.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FragmentAutocountProductBinding binding = FragmentAutocountProductBinding.inflate(inflater, container, false);

        // Position 0 of the details list is taken as the already formatted price string.
        String price = mInAppDetails.get(0);
        binding.autocountProductPrice.setText(price);

        View.OnClickListener listener = this::onPurchase;

        // Zero still shows the trial message, with 0 days; for example 0 shows the text with 0,
        // while -1 hides the view entirely with GONE.
        if (mFreeDaysLeft >= 0) {
            binding.autocountTrialDesc.setVisibility(View.VISIBLE);
            binding.autocountTrialDesc.setText(getString(R.string.autocount_trial_ending, mFreeDaysLeft));

        } else {

            binding.autocountTrialDesc.setVisibility(View.GONE);
        }

        // The regex removes a trailing bracketed part and any whitespace before it, then
        // uppercases the rest, so "Auto Count (Pro)" becomes "AUTO COUNT".
        binding.autocountProductTitle.setText(mInAppDetails.get(1).replaceAll("\\s*\\(.*\\)$", "").toUpperCase());
        binding.autocountProductTitle.setOnClickListener(listener);

        // Line breaks are removed from the position-2 description so it reads as one line, and it
        // is shown after a lightning symbol.
        binding.autocountProductDesc.setText(String.format(Locale.getDefault()
                ,"%s%s"
                ,"⚡ "
                , mInAppDetails.get(2).replaceAll("\\n","").replaceAll("\\r","")));
        binding.autocountProductDesc.setOnClickListener(listener);

        binding.autocountBuyNow.setOnClickListener(listener);
        binding.autocountNoThanks.setOnClickListener(this::onNoThanks);
        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to the activity after detaching.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void buyAutoCount();

        void closeAutoCountProductFragment();
    }
}
