/*
 * Shows a panel about one user: name, photo, premium badge, last-online time, ranked exercise
 * icons, and one history card with a bar chart for each linked exercise. The parent fragment
 * supplies the current exercise's post through OnFragmentInteractionListener, and that post
 * becomes the first card. onCreateView then reads the user's public record from Firebase Realtime
 * Database and makes one more read for each other exercise, inserting each result into
 * UserInfoItemAdapter sorted by rank. Those callbacks also add up activity counts in
 * mUserActivities, which openUserProfile passes to a child UserProfileFragment. The favourite and
 * hidden toggles write through the shared User object.
 */
package com.galreria.ultimatechallenge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.galreria.ultimatechallenge.databinding.FragmentUserInfoBinding;
import com.galreria.ultimatechallenge.databinding.UserGraphItemBinding;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class UserInfoFragment extends Fragment {

    /**
     * Bundle keys for the newInstance arguments. ARG_ICON_ID's value also serves as the prefix of
     * the keys in PublicUser.exerciseMap, and those keys name the database node read for each
     * exercise.
     */
    private final static String ARG_USER_NAME = "userName";
    private final static String ARG_USER_ID = "userID";
    private final static String ARG_PHOTO_URL = "photoUrl";
    private final static String ARG_ICON_ID = "exerciseId";
    private final static String ARG_DATE_FORMAT = "dateFormat";
    private final static String ARG_IS_PREMIUM = "isPremium";
    /**
     * Tag of the child UserProfileFragment, used to find and remove an earlier instance before a
     * new one is added.
     */
    private static final String USER_PROFILE_TAG = "userProfileTag";

    private String mUserName;
    private String mUserId;
    private String mPhotoUrlStr;
    private boolean mIsPremium;
    private int mIconId;
    /**
     * Exercise for mIconId; it supplies the chart's start date and elapsed days and formats every
     * value in the history cards.
     */
    private Exercise mExercise;
    private User mUser;
    private UserInfoItemAdapter mUserInfoItemAdapter;
    private String mShortDateFormatStr;
    private OnFragmentInteractionListener mListener;
    /**
     * Running total of activities across all loaded exercises. It is atomic because several
     * Firebase callbacks add to it. It is reset to 0 each time the view is created and read when
     * the profile opens, so it reflects only the reads finished by then.
     */
    private final AtomicInteger mUserActivities = new AtomicInteger();
    /**
     * Null between onDestroyView and the next onCreateView; the async callbacks check it before
     * touching views.
     */
    private FragmentUserInfoBinding mBinding;
    private FirebaseAnalytics mFirebaseAnalytics;

    public UserInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static UserInfoFragment newInstance(String userName, String userId, String photoUrlStr, int iconId, String dateFormat, boolean isPremium) {
        // Arguments go in a Bundle rather than the constructor so the framework can recreate the
        // fragment with them; onCreate reads them back.
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle args = new Bundle();

        args.putString(ARG_USER_NAME, userName);
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_PHOTO_URL, photoUrlStr);
        args.putInt(ARG_ICON_ID, iconId);
        args.putString(ARG_DATE_FORMAT, dateFormat);
        args.putBoolean(ARG_IS_PREMIUM, isPremium);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Returns true after popping one child back-stack entry, such as the profile added by
     * openUserProfile, so the caller can stop there. False means no child entry was open and the
     * caller handles back itself.
     */
    public boolean onBackPressed(){

        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0){
            fm.popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: mIconId stays 0 and the string fields
        // stay null.
        if (getArguments() != null) {
            mUserName = getArguments().getString(ARG_USER_NAME);
            mUserId = getArguments().getString(ARG_USER_ID);
            mPhotoUrlStr = getArguments().getString(ARG_PHOTO_URL);
            mIconId = getArguments().getInt(ARG_ICON_ID);
            mShortDateFormatStr = getArguments().getString(ARG_DATE_FORMAT);
            mIsPremium = getArguments().getBoolean(ARG_IS_PREMIUM);
        }
        // Needs the fragment attached to an activity; the exercise and user objects are fetched
        // through the application context.
        mExercise = ExerciseHandler.get(getActivity().getApplicationContext()).getExercise(mIconId);
        mUser = User.get(getActivity().getApplicationContext());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mBinding = FragmentUserInfoBinding.inflate(inflater, container, false);

        mBinding.username.setText(mUserName);
        // The outline star appears only for a user who is neither a favourite nor the signed-in
        // user, so one's own panel always shows the filled star.
        mBinding.favouriteStar.setImageResource((!mUser.isFavourite(mUserId) && !mUserId.equals(mUser.getFirebaseUid())) ? R.drawable.ic_toggle_star_outline_24 : R.drawable.ic_toggle_star_24);
        // A hidden user's star is greyed and the hide icon turns red, the same colours
        // toggleHidden sets.
        mBinding.favouriteStar.setColorFilter(mUser.isHiddenUser(mUserId) ? ContextCompat.getColor(getActivity(),R.color.grey_700) : ContextCompat.getColor(getActivity(),R.color.yellow_500));
        mBinding.hideUser.setColorFilter(mUser.isHiddenUser(mUserId) ? ContextCompat.getColor(getActivity(),R.color.red_color_700) : ContextCompat.getColor(getActivity(),R.color.grey_700));
        mBinding.closeButton.setOnClickListener(this::closeFragment);
        // The social icons start hidden and are shown only once the public user record holds a
        // link for them.
        mBinding.miniInstagramIcon.setVisibility(View.GONE);
        mBinding.miniStravaIcon.setVisibility(View.GONE);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.VALUE, mUserId);
        mFirebaseAnalytics.logEvent("USER_INFO_FRAGMENT_OPENED", bundle);

        // Reset before any read below adds to it, since the fragment instance can outlive its
        // view.
        mUserActivities.set(0);

        // Toggles are wired only for other users, so tapping the star or hide icon on one's own
        // panel does nothing.
        if (!mUserId.equals(mUser.getFirebaseUid())){
            mBinding.favouriteStar.setOnClickListener(this::toggleFavourite);
            mBinding.hideUser.setOnClickListener(this::toggleHidden);
        }

        // This allows us to pass this fragment back to this fragment's parent
        Fragment fragment = getParentFragment();
        // A parent fragment that doesn't implement the listener fails here with a clearer message.
        // With no parent fragment, mListener is left unset.
        if (fragment != null){
            try {
                mListener = (OnFragmentInteractionListener) fragment;
            } catch (ClassCastException e) {
                throw new ClassCastException(fragment + " must implement OnFragmentInteractionListener");
            }
        }

        if (getActivity() != null) {
            // Rewrites a photo URL containing the =s96-c marker to use =s256-c, e.g. abc=s96-c
            // becomes abc=s256-c; anything after the marker is dropped.
            if (mPhotoUrlStr != null && mPhotoUrlStr.contains("=s96-c")){
                 mPhotoUrlStr = mPhotoUrlStr.substring(0,mPhotoUrlStr.indexOf("=s96-c")) + "=s256-c";
            }
            if (mPhotoUrlStr != null) {
                Glide.with(getActivity()).load(
                        Uri.parse(mPhotoUrlStr)).error(R.drawable.ic_action_account_circle_40).circleCrop().into(mBinding.photoImageview);
            }
            else if (getActivity() != null){
                // Default photo is an icon with the first letter of their name
                Glide.with(requireActivity()).load(
                        CompetitionFragment.alphabetDrawable(requireActivity(), mUserName)).error(R.drawable.ic_action_account_circle_40).circleCrop().into(mBinding.photoImageview);
                // The initial-letter text sits over the generated drawable; charAt(0) requires a
                // non-empty user name.
                mBinding.photoLetter.setVisibility(View.VISIBLE);
                mBinding.photoLetter.setText(String.valueOf(mUserName.charAt(0)));
            }
            mBinding.premiumIndicator.setVisibility(mIsPremium ? View.VISIBLE : View.GONE);

            // Tapping the photo opens the full profile through openUserProfile.
            mBinding.photoImageview.setOnClickListener(this::openUserProfile);
        }

        // Also get the last online time for the user
        DatabaseReference myConnectionsRef = FirebaseDatabase.getInstance().getReference("/presence/" + mUserId + "/lastOnline");
        // Stays invisible until the lastOnline read returns a non-zero timestamp.
        mBinding.lastOnline.setVisibility(View.INVISIBLE);
        myConnectionsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The read finishes asynchronously, possibly after the view is destroyed, so views
                // are updated only while the fragment is added and the binding is non-null.
                if (snapshot.exists() && isAdded() && mBinding != null){
                    Long onlineRef = (Long) snapshot.getValue(Long.class);

                    if (onlineRef != null) {
                        // The stored value is used directly as epoch milliseconds. The date uses
                        // the short format passed in, and the time a fixed hour:minute am/pm
                        // pattern.
                        String getDate = new SimpleDateFormat(mShortDateFormatStr, Locale.getDefault()).format(new Date(onlineRef));
                        String getTime = new SimpleDateFormat("h:mm:aa", Locale.getDefault()).format(new Date(onlineRef));

                        // A zero timestamp counts as never seen: the label stays invisible and the
                        // presence time is removed.
                        if (onlineRef != 0){
                            mBinding.lastOnline.setText(getString(R.string.last_seen, getDate));
                            mBinding.presence.setText(getTime);
                            mBinding.lastOnline.setVisibility(View.VISIBLE);
                            AlphaAnimation appear = new AlphaAnimation(0.0f, 1.0f);
                            appear.setDuration(500);
                            mBinding.lastOnline.startAnimation(appear);
                        }
                        else {
                            mBinding.lastOnline.setVisibility(View.INVISIBLE);
                            mBinding.presence.setVisibility(View.GONE);
                        }
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });

        mBinding.userInfoRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mUserInfoItemAdapter = new UserInfoItemAdapter();
        mBinding.userInfoRecyclerView.setAdapter(mUserInfoItemAdapter);
        mBinding.userInfoRecyclerView.setHasFixedSize(true);
        // The parent's current post goes in at position 0 so it sorts first; the other exercises
        // arrive later from the database.
        mUserInfoItemAdapter.addPost(mListener.giveMeCurrentPost(), mIconId, 0);

        // But to get the post info for each of their linked exercises we now have to query each one
        FirebaseDatabase.getInstance().getReference().child("users").child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                PublicUser publicUser = (PublicUser) snapshot.getValue(PublicUser.class);

                // The public record drives the icons and the further reads. Nothing happens if the
                // record is missing or the view has gone.
                if (publicUser != null && getActivity() != null && mBinding != null) {

                    mBinding.miniInstagramIcon.setVisibility((publicUser.instagramUrl == null) ? View.GONE : View.VISIBLE);
                    mBinding.miniStravaIcon.setVisibility((publicUser.stravaUrl == null) ? View.GONE : View.VISIBLE);

                    // Exercise icons indexed by icon id; the array is recycled once the icon loop
                    // ends.
                    TypedArray imgs = getResources().obtainTypedArray(R.array.exercise_icons_transparent);

                    // 1) If empty, we add the current one
                    if (publicUser.exerciseMap.entrySet().isEmpty()){
                        // Keys are ARG_ICON_ID's value followed by the icon id, and each value is
                        // that exercise's rank.
                        publicUser.exerciseMap.put(ARG_ICON_ID + mIconId, 0);
                    }
                    // 2) Show the icons of the exercises by their "rank" (ranks 0-5)
                    for (Map.Entry<String, Integer> entry : publicUser.exerciseMap.entrySet()){
                        // Get the exercise icon
                        int iconId = Integer.parseInt(entry.getKey().replace(ARG_ICON_ID, "")) & 0x3ff;
                        // The key's numeric suffix is masked to its low ten bits, and any result
                        // of 101 or more falls back to icon 17. getResourceId also returns 17 when
                        // the index holds no resource.
                        iconId = iconId >= 101 ? 17 : iconId;

                        // Ranks 0 to 5 pick one of six icon slots; any other rank yields null and
                        // that exercise gets no icon.
                        ImageView imageView = switch (entry.getValue()) {
                            case 0 -> mBinding.exerciseIcon1;
                            case 1 -> mBinding.exerciseIcon2;
                            case 2 -> mBinding.exerciseIcon3;
                            case 3 -> mBinding.exerciseIcon4;
                            case 4 -> mBinding.exerciseIcon5;
                            case 5 -> mBinding.exerciseIcon6;
                            default -> null;
                        };

                        if (imageView != null){
                            imageView.setBackgroundResource(R.drawable.rounded_corner);
                            int padding = Math.round(getResources().getDimension(R.dimen.user_info_icon_padding));
                            imageView.setPadding(padding, padding, padding, padding);
                            imageView.setImageResource(imgs.getResourceId(iconId, 17));
                            imageView.setImageTintList(ContextCompat.getColorStateList(getActivity(), R.color.white_color));
                        }
                    }
                    imgs.recycle();

                    // Rank of the exercise shown first, or 1 if the map has no entry for it.
                    // Example: with currentExerciseIndex 2, ranks 0 and 1 become positions 1 and
                    // 2, while rank 3 stays 3. Position 0 thus stays with the current post, and
                    // ranks above it keep their value.
                    int currentExerciseIndex = publicUser.exerciseMap.get(ARG_ICON_ID + mIconId) != null ? publicUser.exerciseMap.get(ARG_ICON_ID + mIconId) : 1;

                    for (Map.Entry<String, Integer> entry : publicUser.exerciseMap.entrySet()){

                        // Parsed without the mask, so both the comparison with mIconId and the id
                        // handed to the adapter use the raw number; bindHistory masks it again.
                        int iconId = Integer.parseInt(entry.getKey().replace(ARG_ICON_ID, ""));

                        // Each other exercise is read from the node named by the map key itself,
                        // under child mUserId.
                        if (iconId != mIconId) {
                            // Users current exercise is handled separately above
                            FirebaseDatabase.getInstance().getReference().child(entry.getKey()).child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot exerciseSnapshot) {

                                    Post post = (Post) exerciseSnapshot.getValue(Post.class);
                                    if (post != null && getActivity() != null && isAdded()) {
                                        // Add the latest value to the history if it is missing
                                        if (!post.previousMsec.contains(post.timeMsec)) {
                                            // latest is negated on its way into previous, while
                                            // timeMsec goes in unchanged. That is the same signed
                                            // form in which previousMsec is compared, and
                                            // bindHistory negates it back to a date.
                                            post.previous.add(-post.latest);
                                            post.previousMsec.add(post.timeMsec);
                                        }
                                        // Each result is inserted sorted and the whole list
                                        // refreshed, since these callbacks finish in no fixed
                                        // order.
                                        if (entry.getValue() != null && mUserInfoItemAdapter != null) {
                                            int position = entry.getValue() < currentExerciseIndex ? entry.getValue() + 1 : entry.getValue();
                                            mUserInfoItemAdapter.addPost(post, iconId, position);
                                            mUserInfoItemAdapter.notifyDataSetChanged();
                                            // numActivities is cast to int before being added to
                                            // the running total.
                                            mUserActivities.addAndGet(((int) post.numActivities));
                                        }
                                    }
                                }
                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                }
                            });
                        } else {
                            // No read is made for the current exercise; its count comes from the
                            // parent's post instead.
                            if (mListener.giveMeCurrentPost() != null){
                                mUserActivities.addAndGet(((int) mListener.giveMeCurrentPost().numActivities));
                            }
                        }
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets pending callbacks see through their null checks that the view
        // is gone.
        mBinding = null;
    }

    void closeFragment (View view) {
        // The parent removes this panel; the fragment does not remove itself.
        mListener.closeUserInfoFragment();
    }

    void toggleFavourite(View view) {
        // The limit is checked only when adding, so removing always goes through.
        boolean addFav = !mUser.isFavourite(mUserId);
        if (addFav && mUser.getFavorites().size() >= mUser.getMaxUserFavorites()){
            Toast.makeText(getActivity(), getString(R.string.maximum_user_X, mUser.getMaxUserFavorites(), getString(R.string.favourites)), Toast.LENGTH_LONG).show();
        } else {
            if (addFav) {
                mUser.addFavorite(mUserId, mUserName);
                mBinding.favouriteStar.setImageResource(R.drawable.ic_toggle_star_24);
                Toast.makeText(getActivity(), getString(R.string.added_to_X, mUserName, getString(R.string.favourites)), Toast.LENGTH_LONG).show();
            } else {
                mUser.removeFavorite(mUserId);
                mBinding.favouriteStar.setImageResource(R.drawable.ic_toggle_star_outline_24);
                Toast.makeText(getActivity(), getString(R.string.removed_from_X, mUserName, getString(R.string.favourites)), Toast.LENGTH_LONG).show();
            }
            // The list is saved and the user flagged for a forced update after either change, but
            // not when the limit blocked the add.
            mUser.writeFavouritesToSharedPreferences();
            mUser.setForceUpdateUser(true);
        }
    }

    void toggleHidden(View view) {
        // Hiding greys the star and reddens the hide icon; unhiding restores yellow and grey,
        // matching the colours set in onCreateView.
        boolean addHidden = !mUser.isHiddenUser(mUserId);
        if (addHidden && mUser.getHiddenUsers().size() >= mUser.getMaxHiddenUsers()){
            Toast.makeText(getActivity(), getString(R.string.maximum_user_X, mUser.getMaxHiddenUsers(), getString(R.string.hidden_users)), Toast.LENGTH_LONG).show();
        } else {
            if (addHidden) {
                mUser.addHiddenUser(mUserId, mUserName);
                mBinding.hideUser.setColorFilter(ContextCompat.getColor(getActivity(),R.color.red_color_700));
                mBinding.favouriteStar.setColorFilter(ContextCompat.getColor(getActivity(),R.color.grey_700));
                Toast.makeText(getActivity(), getString(R.string.added_to_X, mUserName, getString(R.string.hidden_users)), Toast.LENGTH_LONG).show();
            }
            else{
                mUser.removeHiddenUser(mUserId);
                mBinding.hideUser.setColorFilter(ContextCompat.getColor(getActivity(),R.color.grey_700));
                mBinding.favouriteStar.setColorFilter(ContextCompat.getColor(getActivity(),R.color.yellow_500));
                Toast.makeText(getActivity(), getString(R.string.removed_from_X, mUserName, getString(R.string.hidden_users)), Toast.LENGTH_LONG).show();
            }
            mUser.writeHiddenUsersToSharedPreferences();
            mUser.setForceUpdateUser(true);
        }
    }

    void openUserProfile(View view) {
        // The public record is read afresh on every tap, so the profile gets the current social
        // links, country, start date and age.
        FirebaseDatabase.getInstance().getReference().child("users").child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                PublicUser publicUser = (PublicUser) snapshot.getValue(PublicUser.class);

                // Requires the RESUMED state; a reply that arrives when the fragment is paused or
                // gone is ignored.
                if (publicUser != null && getActivity() != null && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {

                    // Remove any user profile fragment already shown
                    Fragment frag1 = getChildFragmentManager().findFragmentByTag(USER_PROFILE_TAG);
                    // Removing any profile already shown keeps at most one instance under the tag.
                    if (frag1 != null){
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        transaction.remove(frag1);
                        transaction.commit();
                    }

                    // Analytics
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.VALUE, mUserId);
                    mFirebaseAnalytics.logEvent("USER_PROFILE_FRAGMENT_OPENED", bundle);

                    // Send the photo url across that we have
                    String autofillUrl = mPhotoUrlStr == null ? null : publicUser.photoUrlHiRes;
                    // With no photo URL passed in, autofillUrl ends up null. Otherwise the hi-res
                    // URL is preferred, and mPhotoUrlStr, possibly already rewritten in
                    // onCreateView, is the fallback.
                    autofillUrl = autofillUrl == null ? mPhotoUrlStr : autofillUrl;

                    // mUserActivities is read at this moment, so it counts only the exercise reads
                    // finished by the time of the tap.
                    UserProfileFragment userProfileFragment = UserProfileFragment.newInstance (mUserName, autofillUrl, publicUser.instagramUrl, publicUser.stravaUrl, publicUser.countryCode, publicUser.startDateMsec, publicUser.age, mUserActivities.get(), false);
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.setReorderingAllowed(true);
                    ft.add(R.id.fragment_container_view, userProfileFragment, USER_PROFILE_TAG);
                    // Added to the back stack so onBackPressed can pop it.
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * Maps an x value to its date label by truncating it to an index. With 10 labels, 2.7 gives
     * labels[2], while -1 or 10 give an empty string.
     */
    private static String buildDateLabel(ArrayList labels, float value, AxisBase axis) {
        String dateStr = (value < labels.size() && value >= 0) ? (String) labels.get((int) value) : null;
        return (dateStr == null) ? "" : dateStr;
    }

    /**
     * Formatters for the right and left y axes. Both axes have label drawing turned off, so these
     * take effect only if labels are enabled.
     */
    private static String buildIntegerLabel(float value, AxisBase axis) {
        return String.format(Locale.getDefault(), "%.0f", value);
    }

    private static String buildDecimalLabel(float value, AxisBase axis) {
        return String.format(Locale.getDefault(), "%.1f", value);
    }

    /**
     * Fills a CombinedChart with one bar per history value. Non-negative values are drawn in the
     * colour for saveIndex; negative ones are rest days, drawn at their absolute height in the
     * rest colour. daysIgnored moves the date labels back from the exercise's elapsed day.
     */
    private void drawGraph(CombinedChart chart, List<Long> numbers, int recordingMode, int recordingUnit, int saveIndex, int daysIgnored, Context context) {
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.setDescription(null);
        chart.setMaxVisibleValueCount(10);               // max number of bars which will have the values
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        chart.setDragEnabled(true);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setScaleEnabled(false);
        chart.getLegend().setEnabled(false);

        // X axis
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setDrawLabels(true);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setLabelRotationAngle(285f);

        // Set the x axis with the right dates
        ArrayList<String> labels = new ArrayList<>();
        DateFormat getDate = new SimpleDateFormat(mShortDateFormatStr, Locale.getDefault());
        // Cloned so that adding days doesn't move the exercise's own start date; the formatter
        // takes the calendar's time zone so labels show the calendar's days.
        Calendar dateCalendar =  ((Calendar) mExercise.getStartDate().clone());
        getDate.setTimeZone(dateCalendar.getTimeZone());
        // Day offset of the first label from the start date. Example: elapsedDays 30, 10 values
        // and daysIgnored 2 give 30 - 10 - 2 + 1 = 19, so the labels run from day 19 to day 28,
        // which is elapsedDays minus daysIgnored.
        dateCalendar.add(Calendar.DAY_OF_MONTH, (mExercise.getElapsedDays() - numbers.size() - daysIgnored + 1));

        // Build the list of previous dates and format them in locale
        for (int j = 0; j < numbers.size(); j++) {
            labels.add(getDate.format(dateCalendar.getTime()));
            dateCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        xAxis.setValueFormatter((value, axis) -> buildDateLabel(labels, value, axis));

        // Y axis
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setSpaceTop(20f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setValueFormatter(UserInfoFragment::buildDecimalLabel);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setValueFormatter(UserInfoFragment::buildIntegerLabel);

        // Scrolls to the newest bars. With 20 values the view starts at 12.5; with 5 values the
        // result, -2.5, is clamped to -0.5, the axis minimum set below.
        float left = numbers.size() - 7.5f;
        if (left < -0.5f) {
            left = -0.5f;
        }
        chart.moveViewToX(left);

        // Now we draw all the graphs on the chart using a BarEntry for each one
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        ArrayList<BarEntry> restBars = new ArrayList<>();
        int i = 0;

        for (Long data : numbers) {
            // Index i advances for every value, so rest bars keep their place on the date axis.
            if (data >= 0) {
                barEntries.add(new BarEntry(i, data));
            }
            else {
                // Rest day
                restBars.add(new BarEntry(i, -data));
            }
            i++;
        }

        // Limit the x range to the bars
        chart.getXAxis().setAxisMinimum(-0.5f);
        // Half a unit of padding on each side keeps the first and last 0.7-wide bars fully inside
        // the axis.
        chart.getXAxis().setAxisMaximum(numbers.size() - 1 + 0.5f);

        // Show 8 bars at a time
        chart.setVisibleXRangeMinimum(8f);
        chart.setVisibleXRangeMaximum(8f);

        BarDataSet barDataSet1 = new BarDataSet(barEntries, "Push Ups");
        barDataSet1.setColor(User.getDailyGraphColor(saveIndex));
        BarDataSet barDataSet2 = new BarDataSet(restBars, "Push Ups");
        int restColor = User.getRestGraphColor();
        barDataSet2.setColor(restColor);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet1);
        dataSets.add(barDataSet2);

        BarData data = new BarData(dataSets);

        // Landscape gets larger value text and the full rest word; portrait uses R.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            data.setValueTextSize(11f);
        }
        else {
            data.setValueTextSize(9f);
        }

        data.setValueTextColor(Color.WHITE);
        data.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            // Index 1 is the rest data set, added second above, so its bars show a rest label
            // instead of their value.
            if (dataSetIndex == 1){
                // Return 'Rest' here
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return getString(R.string.rest);
                }
                return "R";
            }
            else{
                // Values are rounded to whole numbers before being formatted with the post's mode
                // and unit.
                return mExercise.formatOutput(Math.round(value), recordingMode, recordingUnit, false);
            }
        });
        // Set bar width
        data.setBarWidth(0.7f);

        // This is needed to put bar entries in the chart
        CombinedData combinedData = new CombinedData();
        combinedData.setData(data);

        // Bars rise over 1500 ms with a bounce easing.
        chart.animateY(1500, Easing.EaseOutBounce);
        chart.setData(combinedData);
    }

    /**
     * Implemented by the parent fragment. The close button calls closeUserInfoFragment, and
     * giveMeCurrentPost supplies the post shown first; a null post shows as empty data.
     */
    public interface OnFragmentInteractionListener {
        void closeUserInfoFragment();
        Post giveMeCurrentPost();
    }

    /**
     * An inner class, so it can reach the fragment's exercise, date format, resources and adapter.
     */
    public class UserInfoItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final Context mContext;
        private final UserGraphItemBinding binding;

        public UserInfoItemHolder(UserGraphItemBinding binding, Context context) {
            super(binding.getRoot());
            mContext = context;
            this.binding = binding;
            binding.opaqueFramelayout.setVisibility(View.GONE);
        }

        @Override
        @SuppressLint("NotifyDataSetChanged")
        public void onClick(View view) {
            mUserInfoItemAdapter.notifyDataSetChanged();
        }

        /**
         * Fills one card with the exercise icon, latest value, date, weights, history chart and
         * stats fields. A null post sets every field to the empty-data text and draws no chart.
         */
        public void bindHistory(Post post, int iconId, int saveIndex) {

            TypedArray imgs = getResources().obtainTypedArray(R.array.exercise_icons_transparent);
            // Out of range icon ids use icon 17
            iconId = (iconId & 0x3ff) >= 101 ? 17 : iconId;
            binding.icon.setBackgroundResource(imgs.getResourceId(iconId & 0x3ff, 17));
            int primary = ContextCompat.getColor(mContext, R.color.white_color);
            // SRC_ATOP tints the background's drawn pixels white while keeping its shape.
            binding.icon.getBackground().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(primary, BlendModeCompat.SRC_ATOP));
            imgs.recycle();

            if (post == null) {
                binding.reps.setText(R.string.empty_data);
                binding.exerciseDesc.setText(R.string.empty_data);
                binding.field2Value.setText(R.string.empty_data);
                binding.field3Value.setText(R.string.empty_data);
                binding.field4Value.setText(R.string.empty_data);
                binding.field5Value.setText(R.string.empty_data);
                binding.field6Value.setText(R.string.empty_data);
                binding.field7Value.setText(R.string.empty_data);
                binding.field8Value.setText(R.string.empty_data);
            } else {
                binding.exerciseDesc.setText(post.exerciseStr);
                // Mode 1 shows a clock and mode 3 a steps icon; other modes hide the icon but keep
                // its space.
                binding.modeIcon.setVisibility((post.recordingMode == 1 || post.recordingMode == 3) ? View.VISIBLE : View.INVISIBLE);
                binding.modeIcon.setImageResource((post.recordingMode == 1) ? R.drawable.ic_action_clock : R.drawable.ic_steps_t);
                // timeMsec is stored negated, so it is negated back to epoch milliseconds; latest,
                // record, streak and the other totals below are negated the same way.
                String getDate = new SimpleDateFormat(mShortDateFormatStr, Locale.getDefault()).format(new Date(-post.timeMsec));
                binding.date.setText(getDate);
                binding.reps.setText(mExercise.formatOutput(-post.latest, post.recordingMode, post.recordingUnit, false));
                // Weights arrive as text. Missing weights count as 0, which hides the weights row.
                float weights = (post.weights != null ? Float.parseFloat(post.weights) : 0);
                binding.weights.setText(mExercise.formatWeights(weights));
                binding.weightsLinearLayout.setVisibility((weights > 0) ? View.VISIBLE : View.INVISIBLE);

                Calendar currentDate = new GregorianCalendar();

                // Add the latest value to the history if it is missing
                if (!post.previousMsec.contains(post.timeMsec)) {
                    // Same fill-in as in the exercise reads; the contains check stops repeated
                    // binds from adding the value twice.
                    post.previous.add(-post.latest);
                    post.previousMsec.add(post.timeMsec);
                }
                // The date of the last history entry is compared with today, and the result goes
                // to drawGraph to shift the date labels back.
                currentDate.setTimeInMillis(-post.previousMsec.get(post.previousMsec.size() - 1));
                int daysIgnored = Exercise.daysBetween(currentDate, mExercise.getTodaysDate());

                // saveIndex is the adapter row, so each card's bars take that row's colour.
                drawGraph(binding.userChart, post.previous, post.recordingMode, post.recordingUnit, saveIndex, daysIgnored, mContext);

                binding.field2Value.setText(mExercise.formatOutput(-post.record, post.recordingMode, post.recordingUnit, true));
                binding.field3Value.setText(String.valueOf(-post.streak));
                binding.field4Value.setText(mExercise.formatOutput(-post.allTime, post.recordingMode, post.recordingUnit, false));

                // Average over the last seven days, or over fewer when elapsedDays is smaller.
                // sevenDay 35 with elapsedDays 3 gives 35 / 3 ≈ 11.67; with elapsedDays 10 it
                // divides by 7 and gives 5.
                float dailyAvg = (float) -post.sevenDay / Math.min(-post.elapsedDays, 7);
                binding.field5Value.setText(mExercise.formatOutput(dailyAvg, post.recordingMode, post.recordingUnit));

                // Share of completed days that were active, with a divisor of at least 1. 15
                // active days out of 20 completed shows 75%; zero active days shows the empty-data
                // text instead.
                String dailyPerc = post.activeDays > 0 ? String.format(Locale.getDefault(), "%.0f%%", (post.activeDays * 100f / Math.max(-post.completedDays, 1))) : getString(R.string.empty_data);
                binding.field6Value.setText(dailyPerc);

                // Show this row or not
                binding.thinWhiteLine.setVisibility(iconId == 0 ? View.VISIBLE : View.GONE);
                binding.row3LinearLayout.setVisibility(iconId == 0 ? View.VISIBLE : View.GONE);

                binding.field7Value.setText(mExercise.formatOutput(-post.thirtyRecord));
                binding.field8Value.setText(mExercise.formatOutput(-post.minuteRecord));
            }
        }
    }

    public class UserInfoItemAdapter extends RecyclerView.Adapter<UserInfoItemHolder> {

        /**
         * Pairs a post with its icon id and display position; items are ordered by position only.
         */
        public class postItem implements Comparable<postItem>{

            private final Post post;
            private final int iconId;
            private final int position;

            @Override
            public int compareTo(postItem o) {
                // Subtraction gives ascending position order. Equal positions compare as 0, and
                // Collections.sort is stable, so such items keep their insertion order.
                return position - o.position;
            }

            public postItem(Post post, int iconId, int position) {
                this.post = post;
                this.iconId = iconId;
                this.position = position;
            }
        }
        // We store an identifier to say the position in the ranked exercise array (0-6)
        private final List<postItem> postArray = new ArrayList<>();

        @Override
        public UserInfoItemHolder onCreateViewHolder (ViewGroup parent,int viewType){
            // Inflated with the fragment's layout inflater, with the activity as the holder's
            // context.
            return new UserInfoItemHolder(UserGraphItemBinding.inflate(getLayoutInflater(), parent,
                    false), getActivity());
        }

        @Override
        public void onBindViewHolder(UserInfoItemHolder holder,int position){
            // The adapter position becomes saveIndex, so colours follow the sorted display order
            // rather than the rank.
            holder.bindHistory(postArray.get(position).post, postArray.get(position).iconId, position);
        }

        /**
         * Re-sorts after every insert, so rows stay ordered by position whatever order the
         * callbacks finish in; the caller must still notify the adapter.
         */
        public void addPost(Post post, int iconId, int position){
            postArray.add(new postItem(post, iconId, position));
            Collections.sort(postArray);
        }

        @Override
        public int getItemCount () {
            return postArray.size();
        }
    }
}
