/*
 * Builds a store screen listing a premium one-off purchase, a subscription, and two add-on packs,
 * with price, title and description for each, and hands every purchase tap to the hosting
 * activity. The factory packs four string lists into the arguments, onCreate reads them back along
 * with the shared User, and onCreateView decides from the user's purchase state which sections to
 * show, hide or turn into a subscription-management view. Static click entry points take the
 * fragment explicitly and forward to private handlers that call the activity listener. The
 * listener is attached in onAttach and cleared in onDetach, so clicks rely on the fragment being
 * attached.
 */
package com.galreria.ultimatechallenge;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galreria.ultimatechallenge.databinding.FragmentInAppProductsBinding;

import com.google.android.material.snackbar.Snackbar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * {@link InAppProductsFragment} Shows the user the In App products available for purchase and their prices.
 */
public class InAppProductsFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same constant or the list
     * comes back null.
     */
    private static final String ARG_INAPP_DETAILS = "argInAppDetails";
    private static final String ARG_SUBS_DETAILS = "argSubsDetails";
    private static final String ARG_AUTOCOUNT_DETAILS = "argAutoCountDetails";
    private static final String ARG_EXERCISES_DETAILS = "argExercisesDetails";

    /**
     * Each list is read by index as price (0), title (1) and description (2); an empty list means
     * that product is unavailable and its section is hidden.
     */
    private ArrayList<String> mInAppDetails;
    private ArrayList<String> mSubsDetails;
    private ArrayList<String> mAutoCountDetails;
    private ArrayList<String> mExercisesDetails;
    private User mUser;
    private OnFragmentInteractionListener mListener;

    public InAppProductsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param inAppDetails the details of the inapp products
     * @param subsDetails the details of the subs products
     * @param autoCountDetails the details of the autocount products
     * @param exercisesDetails the details of the exercises products
     *
     * @return A new instance of fragment InAppProductsFragment.
     */
    public static InAppProductsFragment newInstance(ArrayList<String> inAppDetails,
                                                    ArrayList<String> subsDetails,
                                                    ArrayList<String> autoCountDetails,
                                                    ArrayList<String> exercisesDetails) {
        // Arguments go through a Bundle rather than a constructor so they are restored when the
        // system recreates the fragment with the empty constructor.
        InAppProductsFragment fragment = new InAppProductsFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_INAPP_DETAILS, inAppDetails);
        args.putStringArrayList(ARG_SUBS_DETAILS, subsDetails);
        args.putStringArrayList(ARG_AUTOCOUNT_DETAILS, autoCountDetails);
        args.putStringArrayList(ARG_EXERCISES_DETAILS, exercisesDetails);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails fast when the host activity cannot receive purchase requests, since every buy
        // handler calls mListener without a null check.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All four lists must end up non-null, because onCreateView calls isEmpty or get on each
        // of them.
        if (getArguments() != null) {
            mInAppDetails = getArguments().getStringArrayList(ARG_INAPP_DETAILS);
            mSubsDetails = getArguments().getStringArrayList(ARG_SUBS_DETAILS);
            mAutoCountDetails = getArguments().getStringArrayList(ARG_AUTOCOUNT_DETAILS);
            mExercisesDetails = getArguments().getStringArrayList(ARG_EXERCISES_DETAILS);
        }

        mUser = User.get(getActivity().getApplicationContext());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        FragmentInAppProductsBinding binding = FragmentInAppProductsBinding.inflate(inflater,
                container, false);

        // INVISIBLE keeps the price row's space in the layout while GONE removes the whole
        // subscription block for pack owners.
        if (mUser.isPremiumPack()) {
            //Hide premium options if already a Premium pack Ultimate Challenge user.
            binding.premiumPriceLinearLayout.setVisibility(View.INVISIBLE);
            binding.subsConstraintLayout.setVisibility(View.GONE);

        }

        //Hide any free trial info if a premium paid user
        if (mUser.isPremiumPaid()) {
            binding.freeTrialConstraintLayout.setVisibility(View.GONE);
        } else {
            //Show free trial options if premium trial active
            binding.freeTrialConstraintLayout.setVisibility(mUser.isPremiumTrialActive() ? View.VISIBLE : View.GONE);
            // Clamps to zero so an expired trial never shows a negative day count, for example -3
            // days left is shown as 0.
            binding.freeTrialProductDesc.setText(getString(R.string.free_trial_ending_soon, Math.max(mUser.getPremiumTrialDaysLeft(), 0)));
        }

        // One listener serves the subscription title, buy button and description, so every tap
        // ends in subscribeOrManage, which chooses between managing and buying.
        View.OnClickListener mInAppProductsClickListener = view -> onSubsClick(this, view);
        // Active subscribers see a "cancel" button and the next renewal date instead of a price.
        // This branch reads mSubsDetails.get(1) without an empty check, so it relies on the
        // subscription details being loaded.
        if (mUser.isPremiumSubs()) { //THen we have a go ahead to make the display specific to active subs
            String subscriptionFrequencyStr;

            Calendar calendar = new GregorianCalendar();
            long today = calendar.getTimeInMillis();

            if (mUser.getSubsStartDate() > 0) { //i.e. we have a start date do stuff with it
                //Can return the next payment date

                calendar.setTimeInMillis(mUser.getSubsStartDate());

                // Rolls the start date forward one period at a time until it reaches today or
                // later. Monthly, starting 15 Jan with today 3 Mar, it goes to 15 Feb and then 15
                // Mar, which is shown. A start date already in the future is shown unchanged.
                while (calendar.getTimeInMillis() < today) {
                    if (mUser.isYealySubs()) {
                        calendar.add(Calendar.YEAR, 1);
                    } else {
                        calendar.add(Calendar.MONTH, 1);
                    }
                }

                DateFormat inputDF = new SimpleDateFormat(mUser.getDateFormatStr(), Locale.getDefault());

                // Formats in the calendar's own time zone so the printed day matches the day the
                // loop computed.
                inputDF.setTimeZone(calendar.getTimeZone());

                subscriptionFrequencyStr = inputDF.format(calendar.getTime());
            } else {
                // Without a stored start date, the description uses the word "monthly" or "yearly"
                // in place of a date.
                subscriptionFrequencyStr = getString(mUser.isYealySubs() ? R.string.yearly : R.string.monthly).toLowerCase();
            }

            // Drops a trailing parenthesised part before upper-casing, so "Gold Pack (Extras)"
            // becomes "GOLD PACK". The match starts at the first "(", so "A (b) c (d)" becomes
            // "A".
            binding.subsProductTitle.setText(mSubsDetails.get(1).replaceAll("\\s*\\(.*\\)$", "").toUpperCase());
            binding.subsProductTitle.setOnClickListener(mInAppProductsClickListener);

            //Make sure cancel is uppercase
            binding.subsProductBuyNow.setText(getString(R.string.cancel).toUpperCase(Locale.ROOT));
            binding.subsProductBuyNow.setOnClickListener(mInAppProductsClickListener);
            binding.subsProductDesc.setText(getString(R.string.subs_manage, subscriptionFrequencyStr));
            //No in app or premium price if premium subs
            binding.inAppConstraintLayout.setVisibility(View.GONE);
            // Hiding inAppConstraintLayout here is not undone below, because the in-app block only
            // sets text and listeners.
            binding.subsProductPrice.setVisibility(View.GONE);
        } else {
            if (mSubsDetails.isEmpty()) { //Subs not available
                binding.subsConstraintLayout.setVisibility(View.GONE);
            } else {
                binding.subsProductPrice.setText(mSubsDetails.get(0));
                binding.subsProductBuyNow.setOnClickListener(mInAppProductsClickListener);
                binding.subsProductTitle.setText(mSubsDetails.get(1).replaceAll("\\s*\\(.*\\)$", "").toUpperCase());
                binding.subsProductTitle.setOnClickListener(mInAppProductsClickListener);
                // The subscription description keeps its line breaks and is followed by a blank
                // line and the shared subscription blurb.
                binding.subsProductDesc.setText(String.format("\u26a1 %s\n\n%s", mSubsDetails.get(2), getString(R.string.subs_description)));
                binding.subsProductDesc.setOnClickListener(mInAppProductsClickListener);
            }
        }
        binding.subsManageLink.setText(R.string.subs_manage_link);
        // LinkMovementMethod makes links in the manage-link text respond to taps.
        binding.subsManageLink.setMovementMethod(LinkMovementMethod.getInstance());

        if (mInAppDetails.isEmpty()) {
            //Premium not available
            binding.inAppConstraintLayout.setVisibility(View.GONE);
        } else {
            binding.inAppProductPrice.setText(mInAppDetails.get(0)); //Base Price
            binding.inAppProductTitle.setText(mInAppDetails.get(1).replaceAll("\\s*\\(.*\\)$", "").toUpperCase());
            // Removes newlines and carriage returns so the store description reads as one line
            // after the lightning prefix.
            binding.inAppProductDesc.setText(String.format(Locale.getDefault(), "%s%s", "\u26a1 ", mInAppDetails.get(2).replaceAll("\\n", "").replaceAll("\\r", "")));

            binding.inAppProductBuyNow.setOnClickListener(view -> onInAppBuyNowClick(this, view));
            binding.inAppProductTitle.setOnClickListener(view -> onInAppTitleClick(this, view));
            binding.inAppProductDesc.setOnClickListener(view -> onInAppDescClick(this, view));
        }

        // Hidden when unavailable, when the user already has paid premium, or when this pack is
        // already owned.
        if (mAutoCountDetails.isEmpty() || mUser.isPremiumPaid() || mUser.isAutoCountPack()) {
            //Hide if not available/already premium user/purchased
            binding.autocountConstraintLayout.setVisibility(View.GONE);
        } else {
            binding.autocountProductPrice.setText(mAutoCountDetails.get(0)); //Base Price
            binding.autocountBuyNow.setOnClickListener(view -> onAutoCountBuyClick(this, view));
            binding.autocountProductTitle.setText(mAutoCountDetails.get(1).replaceAll("\\s*\\(.*\\)$", "").toUpperCase());
            binding.autocountProductDesc.setText(String.format(Locale.getDefault(), "%s%s", "\u26a1 ", mAutoCountDetails.get(2).replaceAll("\\n", "").replaceAll("\\r", "")));
        }

        // Same three hiding rules as the auto-count pack, applied to the exercises pack.
        if (mExercisesDetails.isEmpty() || mUser.isPremiumPaid() || mUser.isExercisesPack()) {
            //Hide if not available/already premium user/purchased
            binding.exercisesConstraintLayout.setVisibility(View.GONE);
        } else {
            binding.exercisesProductPrice.setText(mExercisesDetails.get(0)); //Base Price
            binding.exercisesBuyNow.setOnClickListener(view -> onExercisesBuyClick(this, view));
            binding.exercisesProductTitle.setText(mExercisesDetails.get(1).replaceAll("\\s*\\(.*\\)$", "").toUpperCase());
            binding.exercisesProductDesc.setText(String.format(Locale.getDefault(), "%s%s", "\u26a1 ", mExercisesDetails.get(2).replaceAll("\\n", "").replaceAll("\\r", "")));
        }

        // Fills the premium features text with the unlimited-exercises description as its format
        // argument.
        binding.premiumFeatures.setText(getString(R.string.premium_features, getString(R.string.unlimited_exercises_desc)));

        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so no detached fragment calls back into it.
        mListener = null;
    }

    private static void hideSnackbar(Snackbar thisSnackbar, View view) {
        //Dismiss the snackbar
        thisSnackbar.dismiss();
    }

    /**
     * If pressed close the subscription snackbar
     *
     * @param view The clicked view
     */
    public static void onSubscriptionsSnackbarHide(Snackbar thisSnackbar, View view) {
        // Both the action button and a tap on the snackbar body end in the same dismiss call.
        hideSnackbar(thisSnackbar, view);
    }

    private static void dismissSnackbar(Snackbar thisSnackbar, View view) {
        //Dismiss the snackbar
        thisSnackbar.dismiss();
    }

    /**
     * If pressed close the subscription snackbar
     *
     * @param view The clicked view
     */
    public static void onSubscriptionsSnackbarDismiss(Snackbar thisSnackbar, View view) {
        dismissSnackbar(thisSnackbar, view);
    }

    /**
     * These static entry points take the fragment as an argument and are wired through lambdas in
     * onCreateView, each forwarding to one private handler.
     */
    @SuppressWarnings("unused")
    public static void onInAppTitleClick(final InAppProductsFragment thisInAppProductsFragment, View view) {
        thisInAppProductsFragment.launchInAppPurchase(view);
    }

    @SuppressWarnings("unused")
    public static void onInAppDescClick(final InAppProductsFragment thisInAppProductsFragment, View view) {
        thisInAppProductsFragment.launchInAppPurchaseFromDesc(view);
    }

    @SuppressWarnings("unused")
    public static void onInAppBuyNowClick(final InAppProductsFragment thisInAppProductsFragment, View view) {
        thisInAppProductsFragment.buyInApp(view);
    }

    @SuppressWarnings("unused")
    public static void onSubsClick(final InAppProductsFragment thisInAppProductsFragment, View view) {
        thisInAppProductsFragment.subscribeOrManage(view);
    }

    @SuppressWarnings("unused")
    public static void onAutoCountBuyClick(final InAppProductsFragment thisInAppProductsFragment, View view) {
        thisInAppProductsFragment.buyAutoCountPack(view);
    }

    @SuppressWarnings("unused")
    public static void onExercisesBuyClick(final InAppProductsFragment thisInAppProductsFragment, View view) {
        thisInAppProductsFragment.buyExercisesPack(view);
    }
    
    private void manageSubs() {
        // Opens the Play Store subscriptions page, where users manage or cancel a subscription.
        Uri subsManageUri = Uri.parse("https://play.google.com/store/account/subscriptions");

        Intent intent = new Intent(Intent.ACTION_VIEW, subsManageUri);
        try {
            // Throws ActivityNotFoundException when no app can handle the ACTION_VIEW intent,
            // which is caught below.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The activity can be null once the fragment is detached, so the snackbar is shown
            // only while one is available.
            if (getActivity() != null) {
                //-2: shown until dismissed
                Snackbar thisSnackbar =
                        Snackbar.make(getActivity().findViewById(android.R.id.content),
                                R.string.no_browser_installed,
                                Snackbar.LENGTH_INDEFINITE);
                // LENGTH_INDEFINITE keeps the message up until the user taps either the action or
                // the snackbar body.
                thisSnackbar.setAction(R.string.hide_caps, view -> onSubscriptionsSnackbarHide(thisSnackbar, view));
                View.OnClickListener myDismissListener = view -> onSubscriptionsSnackbarDismiss(thisSnackbar, view);
                thisSnackbar.getView().setOnClickListener(myDismissListener);
                ((TextView) thisSnackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(4);
                // The text view is allowed up to four lines so a longer message fits.
                thisSnackbar.show();
            }
        }
    }

    /**
     * Toggle what to do depending on whether subscription is already active or not
     *
     * @param view The clicked view
     */
    private void subscribeOrManage(View view) {
        // Subscribers are sent to the store page; everyone else starts the purchase flow with
        // isSub true.
        if (mUser.isPremiumSubs()) {
            manageSubs();
        } else {
            mListener.launchPurchaseFlowInApp(true);
        }
    }

    private void buyInApp(View view) {
        // The buy button, title and description all start the same one-off purchase flow with
        // isSub false.
        mListener.launchPurchaseFlowInApp(false);

    }

    private void launchInAppPurchase(View view) {
        mListener.launchPurchaseFlowInApp(false);
    }

    private void launchInAppPurchaseFromDesc(View view) {
        mListener.launchPurchaseFlowInApp(false);
    }

    private void buyAutoCountPack(View view) {
        // Each add-on pack has its own listener method rather than a shared flag.
        mListener.buyAutoCount();
    }

    private void buyExercisesPack(View view) {
        mListener.buyExercises();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * isSub selects the subscription purchase (true) or the one-off premium purchase (false).
         */
        void launchPurchaseFlowInApp(boolean isSub);
        void buyAutoCount();
        void buyExercises();
    }

}
