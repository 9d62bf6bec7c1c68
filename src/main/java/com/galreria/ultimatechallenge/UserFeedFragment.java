/*
 * Shows fourteen feed switches plus an applies-to-all switch for one exercise, chosen by the icon
 * id passed in the arguments. For premium users, each switch writes its own index's state to the
 * Exercise, and applies-to-all stores its flag and then re-fires every switch listener. For other
 * users, a switch click is reverted and either a free-trial offer or an upgrade prompt appears as
 * a snackbar. Starting the trial calls setUpViews again so the listeners are chosen anew, and the
 * Done button notifies the parent fragment.
 */
package com.galreria.ultimatechallenge;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galreria.ultimatechallenge.databinding.FragmentUserFeedBinding;

public class UserFeedFragment extends Fragment {

    private User mUser;
    private Exercise mExercise;
    private static final String ARG_ICON_ID = "argIconId";
    private int mIconId;
    private FragmentUserFeedBinding mBinding;
    /**
     * Taken from the parent fragment in onCreate; the cast throws if the parent does not implement
     * the interface, and the field stays null when there is no parent.
     */
    private OnFragmentInteractionListener mFragmentListener;
    /**
     * Registered only while the free-trial snackbar is offered; it takes the back press to dismiss
     * the offer.
     */
    OnBackPressedCallback mOnBackPressedCallback;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Context mContext;
    /**
     * The trial offer currently shown, kept so the back callback and a tap on the snackbar body
     * can dismiss it.
     */
    Snackbar freeTrialSnackbar;

    public UserFeedFragment() {
        // Required empty public constructor
    }

    /**
     * The icon id goes into the arguments so the same exercise is found again when the fragment is
     * recreated.
     */
    public static UserFeedFragment newInstance(int iconId ) {
        UserFeedFragment fragment = new UserFeedFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ICON_ID, iconId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIconId = getArguments().getInt(ARG_ICON_ID);
        }
        if (getActivity() != null) {
            // Without arguments, mIconId keeps its default of 0.
            mExercise = ExerciseHandler.get(getActivity().getApplicationContext()).getExercise(mIconId);
            mUser = User.get(getActivity().getApplicationContext());
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
            mContext = getActivity();
        }
        mFragmentListener = (OnFragmentInteractionListener) getParentFragment();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBinding = FragmentUserFeedBinding.inflate(inflater,container,false);

        mBinding.doneButton.setOnClickListener(this::onFragmentListenerAction);
        // setChecked does not fire OnClickListeners, so loading the stored states here writes
        // nothing back to the exercise.
        setupSwitches();
        mBinding.appliesToAll.setChecked(mExercise.isFeedAppliesToAll());
        setUpViews();
        return mBinding.getRoot();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
        // The callback was added with the view lifecycle owner; removing it here detaches it as
        // the view goes away.
        if (mOnBackPressedCallback != null) {
            mOnBackPressedCallback.remove();
        }
    }

    void onFragmentListenerAction(View view) {
        if (mFragmentListener != null) {
            mFragmentListener.userFeedFragmentListener();
        }
    }

    public interface OnFragmentInteractionListener {
        void userFeedFragmentListener();
    }

    private void setUpViews() {
        // Non-premium users get the same purchase prompt on every switch, and the applies-to-all
        // switch is shown but disabled.
        if (!mUser.isPremium()) {

            mBinding.switch0.setOnClickListener(this::inAppPurchaseSnackBar);
            mBinding.switch1.setOnClickListener(this::inAppPurchaseSnackBar);

            mBinding.switch2.setOnClickListener(this::inAppPurchaseSnackBar);
            mBinding.switch3.setOnClickListener(this::inAppPurchaseSnackBar);
            mBinding.switch4.setOnClickListener(this::inAppPurchaseSnackBar);
            mBinding.switch5.setOnClickListener(this::inAppPurchaseSnackBar);
            mBinding.switch6.setOnClickListener(this::inAppPurchaseSnackBar);
            mBinding.switch7.setOnClickListener(this::inAppPurchaseSnackBar);
            mBinding.switch8.setOnClickListener(this::inAppPurchaseSnackBar);
            mBinding.switch9.setOnClickListener(this::inAppPurchaseSnackBar);
            mBinding.switch10.setOnClickListener(this::inAppPurchaseSnackBar);
            mBinding.switch11.setOnClickListener(this::inAppPurchaseSnackBar);
            mBinding.switch12.setOnClickListener(this::inAppPurchaseSnackBar);
            mBinding.switch13.setOnClickListener(this::inAppPurchaseSnackBar);

            mBinding.appliesToAll.setChecked( mExercise.isFeedAppliesToAll());
            mBinding.appliesToAll.setEnabled(false);
            setupSwitches();



        } else {//USER IS PREMIUM

            // Each switch writes its own index, so listener and index must stay paired when
            // switches are added.
            mBinding.switch0.setOnClickListener(this::toggleFeed0);
            mBinding.switch1.setOnClickListener(this::toggleFeed1);
            mBinding.switch2.setOnClickListener(this::toggleFeed2);
            mBinding.switch3.setOnClickListener(this::toggleFeed3);
            mBinding.switch4.setOnClickListener(this::toggleFeed4);
            mBinding.switch5.setOnClickListener(this::toggleFeed5);
            mBinding.switch6.setOnClickListener(this::toggleFeed6);
            mBinding.switch7.setOnClickListener(this::toggleFeed7);
            mBinding.switch8.setOnClickListener(this::toggleFeed8);
            mBinding.switch9.setOnClickListener(this::toggleFeed9);
            mBinding.switch10.setOnClickListener(this::toggleFeed10);
            mBinding.switch11.setOnClickListener(this::toggleFeed11);
            mBinding.switch12.setOnClickListener(this::toggleFeed12);
            mBinding.switch13.setOnClickListener(this::toggleFeed13);
            mBinding.appliesToAll.setOnClickListener(this::applyToAll);


        }

    }

    void toggleFeed0(View view) {
        // The click has already toggled the switch, so isChecked is the new state.
        mExercise.setFeedActive(0, mBinding.switch0.isChecked());
    }

    void toggleFeed1(View view) {
        mExercise.setFeedActive(1, mBinding.switch1.isChecked());
    }

    void toggleFeed9(View view) {
        mExercise.setFeedActive(9, mBinding.switch9.isChecked());
    }

    void applyToAll(View view) {
        mExercise.setFeedAppliesToAll(mBinding.appliesToAll.isChecked());
        // callOnClick runs each switch's listener without toggling it, so every switch's current
        // state is written again to the exercise.
        if (mBinding.appliesToAll.isChecked()){
            mBinding.switch0.callOnClick();
            mBinding.switch1.callOnClick();
            mBinding.switch2.callOnClick();
            mBinding.switch3.callOnClick();
            mBinding.switch4.callOnClick();
            mBinding.switch5.callOnClick();
            mBinding.switch6.callOnClick();
            mBinding.switch7.callOnClick();
            mBinding.switch8.callOnClick();
            mBinding.switch9.callOnClick();
            mBinding.switch10.callOnClick();
            mBinding.switch11.callOnClick();
            mBinding.switch12.callOnClick();
            mBinding.switch13.callOnClick();

        } else {
            // Turning it off reloads every switch from the exercise.
            setupSwitches();
        }
    }

    private void setupSwitches() {
        // Switch i shows isFeedActive(i) for i from 0 to 13.
        mBinding.switch0.setChecked(mExercise.isFeedActive(0));
        mBinding.switch1.setChecked(mExercise.isFeedActive(1));
        mBinding.switch2.setChecked(mExercise.isFeedActive(2));
        mBinding.switch3.setChecked(mExercise.isFeedActive(3));
        mBinding.switch4.setChecked(mExercise.isFeedActive(4));
        mBinding.switch5.setChecked(mExercise.isFeedActive(5));
        mBinding.switch6.setChecked(mExercise.isFeedActive(6));
        mBinding.switch7.setChecked(mExercise.isFeedActive(7));
        mBinding.switch8.setChecked(mExercise.isFeedActive(8));
        mBinding.switch9.setChecked(mExercise.isFeedActive(9));
        mBinding.switch10.setChecked(mExercise.isFeedActive(10));
        mBinding.switch11.setChecked(mExercise.isFeedActive(11));
        mBinding.switch12.setChecked(mExercise.isFeedActive(12));
        mBinding.switch13.setChecked(mExercise.isFeedActive(13));
    }

    void toggleFeed2(View view) {
        mExercise.setFeedActive(2, mBinding.switch2.isChecked());
    }

    void toggleFeed3(View view) {
        mExercise.setFeedActive(3, mBinding.switch3.isChecked());
    }

    void toggleFeed4(View view) {
        mExercise.setFeedActive(4, mBinding.switch4.isChecked());
    }

    void toggleFeed5(View view) {
        mExercise.setFeedActive(5, mBinding.switch5.isChecked());
    }

    void toggleFeed6(View view) {
        mExercise.setFeedActive(6, mBinding.switch6.isChecked());
    }

    void toggleFeed7(View view) {
        mExercise.setFeedActive(7, mBinding.switch7.isChecked());
    }

    void toggleFeed8(View view) {
        mExercise.setFeedActive(8, mBinding.switch8.isChecked());
    }

    void toggleFeed10(View view) {
        mExercise.setFeedActive(10, mBinding.switch10.isChecked());
    }

    void toggleFeed11(View view) {
        mExercise.setFeedActive(11, mBinding.switch11.isChecked());
    }

    void toggleFeed12(View view) {
        mExercise.setFeedActive(12, mBinding.switch12.isChecked());
    }

    void toggleFeed13(View view) {
        mExercise.setFeedActive(13, mBinding.switch13.isChecked());
    }

    void inAppPurchaseSnackBar(View view) {
        // Undo the toggle since the feature is not available (with or without a trial offer)
        SwitchCompat switchCompat = (SwitchCompat) view;
        // The click has already flipped the switch, so flipping it again restores the state the
        // user cannot change.
        switchCompat.setChecked(!switchCompat.isChecked());

        ///IF FREE TRIAL NOT USED YET
        if (mUser.isPremiumTrialAvailable()) {
            showFreeTrialSnackbar();

        } else {
            final Snackbar snackbar = Snackbar
                    .make(mBinding.userFeedConstraintLayout, getString(R.string.upgrade_to_premium_extra, ""), 0);
            snackbar.setAction(R.string.more_info, this::onUpgradeAction);
            TextView text = snackbar.getView().findViewById(R.id.snackbar_text);
            if (text != null) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            }
            // Tapping the snackbar body dismisses it.
            snackbar.getView().setOnClickListener(v -> snackbar.dismiss());
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(8);
            snackbar.show();
        }
    }

    void onUpgradeAction(View view) {
        // Sets the upgrade request on User, then navigates back, leaving this screen.
        setRequestInAppUpgrade();

    }

    private void setRequestInAppUpgrade() {
        mUser.setRequestInAppUpgrade(true);
        // requireActivity throws when the fragment is detached, so back navigation is skipped
        // then.
        if (isAdded()) {
            requireActivity().getOnBackPressedDispatcher().onBackPressed();
        }
    }

    private void showFreeTrialSnackbar() {
        if (isAdded() && getActivity() != null) {
            // Consumes one back press to dismiss the offer, then disables itself so later presses
            // reach the normal back handling.
            mOnBackPressedCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (freeTrialSnackbar != null) freeTrialSnackbar.dismiss();
                    mOnBackPressedCallback.setEnabled(false);
                }
            };

            // The callback can be enabled or disabled here or in handleOnBackPressed()
            requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), mOnBackPressedCallback);

            // Duration -2 is Snackbar.LENGTH_INDEFINITE, so the offer stays until it is accepted,
            // tapped away or dismissed by back.
            final Snackbar snackbar = Snackbar
                    .make(getActivity().findViewById(android.R.id.content), getString(R.string.premium_feature_start_trial, mUser.getPremiumTrialDays()), -2);
            snackbar.setAction(R.string.start_trial, this::onStartTrialAction);
            freeTrialSnackbar = snackbar;

            // Tapping the body declines the offer rather than starting the trial.
            snackbar.getView().setOnClickListener(this::onCancelTrialAction);

            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(8);

            snackbar.show();

        }
    }

    void onStartTrialAction(View view) {
        // The analytics event name is the fixed prefix followed by the uppercased suffix.
        mUser.startPremiumTrial();
        mFirebaseAnalytics.logEvent("PREMIUM_TRIAL_STARTED_" + "ultimate".toUpperCase(), null);
        // Disabling the callback hands the back press to normal handling again now that the offer
        // is accepted.
        mOnBackPressedCallback.setEnabled(false);
        if (isAdded()) {
            String message = getString(R.string.free_trial_started, mUser.getPremiumTrialDays());
            alert(message);
            // Rebinds the switch listeners from mUser.isPremium() after the trial has started.
            setUpViews();
        }

    }

    private void alert(String mes) {
        // mContext is the activity captured in onCreate, which the dialog builder needs.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mes);
        builder.setPositiveButton(getString(R.string.ok), null);
        AlertDialog alert1 = builder.create();
        alert1.show();
    }

    void onCancelTrialAction(View view) {
        // The callback and snackbar were both set in showFreeTrialSnackbar, which created this
        // listener.
        mOnBackPressedCallback.setEnabled(false);
        freeTrialSnackbar.dismiss();

    }

}
