/*
 * Binds the views of the fragment_competition layout to typed public fields, so callers reach each
 * child without their own id lookups and casts. An instance comes from one of the two inflate
 * overloads, which inflate the layout and pass its root to bind, or from calling bind directly on
 * a view that is already inflated. bind looks up every required child by id in a fixed order and
 * casts it to its field type. It then either builds the binding through the private constructor or
 * throws a NullPointerException naming the first id it could not find. An instance holds only
 * these view references and the root; it keeps no other state and attaches no listeners.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.google.android.gms.common.SignInButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galreria.ultimatechallenge.R;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot without knowing this
 * type. The constructor is private, so bind is the only way to get an instance, and each instance
 * has passed all of bind's lookups.
 */
public final class FragmentCompetitionBinding implements ViewBinding {
  /**
   * Each public field below is final and set once by the constructor to the child found under the
   * matching id. For example ageDescription holds the view under R.id.age_description, and
   * swipeRefreshLayout the one under R.id.swipeRefreshLayout. bind never passes null for any of
   * them, so callers can use these fields without null checks.
   */
  public final TextView ageDescription;

  public final FloatingActionButton ageFab;

  public final SignInButton compSignInButton;

  public final FrameLayout competitionFragmentFrameLayout;

  public final LinearLayout competitionLl;

  public final TextView countryDescription;

  public final FloatingActionButton countryFab;

  public final TextView everyoneDescription;

  public final FloatingActionButton everyoneFab;

  public final RecyclerView exerciseActivityList;

  public final ImageView exerciseIcon;

  public final ConstraintLayout fabConstraintLayout;

  public final FrameLayout fabFrameLayout;

  public final FrameLayout fabOpaqueFramelayout;

  public final TextView favouritesDescription;

  public final FloatingActionButton favouritesFab;

  public final FragmentContainerView fragmentContainerView;

  public final TextView leaderboardQueryType;

  public final TextView leaderboardSortType;

  public final TextView leaderboardTitle;

  public final ConstraintLayout leaderboardTitleCl;

  public final TextView newsFeed;

  public final FloatingActionButton newsFeedFab;

  public final TextView notSignedInTextview;

  public final TextView numActiveUsers;

  public final TextView numPremiumUsers;

  public final ImageView optionsIcon;

  public final ExtendedFloatingActionButton peopleExtendedFab;

  public final TextView premiumDescription;

  public final FloatingActionButton premiumFab;

  public final TextView sortAllTime;

  public final FloatingActionButton sortAllTimeFab;

  public final ExtendedFloatingActionButton sortExtendedFab;

  public final TextView sortMonth;

  public final FloatingActionButton sortMonthFab;

  public final TextView sortRecord;

  public final FloatingActionButton sortRecordFab;

  public final TextView sortStreak;

  public final FloatingActionButton sortStreakFab;

  public final TextView sortTimeChallenges;

  public final FloatingActionButton sortTimeChallengesFab;

  public final TextView sortYear;

  public final FloatingActionButton sortYearFab;

  public final SwipeRefreshLayout swipeRefreshLayout;

  public final ImageView userSearchIcon;

  /**
   * The root is private and exposed through getRoot. It is typed ConstraintLayout because bind
   * casts the root view to that type before calling the constructor.
   */
  private final ConstraintLayout rootView;

  /**
   * Only bind calls this, after all 45 child lookups have returned non-null views. The arguments
   * are positional and many share a type, with TextView and FloatingActionButton each appearing
   * many times. Swapping two of them in bind's call would still compile but would store the wrong
   * view in a field.
   */
  private FragmentCompetitionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView ageDescription, @NonNull FloatingActionButton ageFab,
      @NonNull SignInButton compSignInButton,
      @NonNull FrameLayout competitionFragmentFrameLayout,
      @NonNull LinearLayout competitionLl, @NonNull TextView countryDescription,
      @NonNull FloatingActionButton countryFab, @NonNull TextView everyoneDescription,
      @NonNull FloatingActionButton everyoneFab, @NonNull RecyclerView exerciseActivityList,
      @NonNull ImageView exerciseIcon, @NonNull ConstraintLayout fabConstraintLayout,
      @NonNull FrameLayout fabFrameLayout, @NonNull FrameLayout fabOpaqueFramelayout,
      @NonNull TextView favouritesDescription, @NonNull FloatingActionButton favouritesFab,
      @NonNull FragmentContainerView fragmentContainerView,
      @NonNull TextView leaderboardQueryType, @NonNull TextView leaderboardSortType,
      @NonNull TextView leaderboardTitle, @NonNull ConstraintLayout leaderboardTitleCl,
      @NonNull TextView newsFeed, @NonNull FloatingActionButton newsFeedFab,
      @NonNull TextView notSignedInTextview, @NonNull TextView numActiveUsers,
      @NonNull TextView numPremiumUsers, @NonNull ImageView optionsIcon,
      @NonNull ExtendedFloatingActionButton peopleExtendedFab,
      @NonNull TextView premiumDescription, @NonNull FloatingActionButton premiumFab,
      @NonNull TextView sortAllTime, @NonNull FloatingActionButton sortAllTimeFab,
      @NonNull ExtendedFloatingActionButton sortExtendedFab, @NonNull TextView sortMonth,
      @NonNull FloatingActionButton sortMonthFab, @NonNull TextView sortRecord,
      @NonNull FloatingActionButton sortRecordFab, @NonNull TextView sortStreak,
      @NonNull FloatingActionButton sortStreakFab, @NonNull TextView sortTimeChallenges,
      @NonNull FloatingActionButton sortTimeChallengesFab, @NonNull TextView sortYear,
      @NonNull FloatingActionButton sortYearFab,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull ImageView userSearchIcon) {
    this.rootView = rootView;
    this.ageDescription = ageDescription;
    this.ageFab = ageFab;
    this.compSignInButton = compSignInButton;
    this.competitionFragmentFrameLayout = competitionFragmentFrameLayout;
    this.competitionLl = competitionLl;
    this.countryDescription = countryDescription;
    this.countryFab = countryFab;
    this.everyoneDescription = everyoneDescription;
    this.everyoneFab = everyoneFab;
    this.exerciseActivityList = exerciseActivityList;
    this.exerciseIcon = exerciseIcon;
    this.fabConstraintLayout = fabConstraintLayout;
    this.fabFrameLayout = fabFrameLayout;
    this.fabOpaqueFramelayout = fabOpaqueFramelayout;
    this.favouritesDescription = favouritesDescription;
    this.favouritesFab = favouritesFab;
    this.fragmentContainerView = fragmentContainerView;
    this.leaderboardQueryType = leaderboardQueryType;
    this.leaderboardSortType = leaderboardSortType;
    this.leaderboardTitle = leaderboardTitle;
    this.leaderboardTitleCl = leaderboardTitleCl;
    this.newsFeed = newsFeed;
    this.newsFeedFab = newsFeedFab;
    this.notSignedInTextview = notSignedInTextview;
    this.numActiveUsers = numActiveUsers;
    this.numPremiumUsers = numPremiumUsers;
    this.optionsIcon = optionsIcon;
    this.peopleExtendedFab = peopleExtendedFab;
    this.premiumDescription = premiumDescription;
    this.premiumFab = premiumFab;
    this.sortAllTime = sortAllTime;
    this.sortAllTimeFab = sortAllTimeFab;
    this.sortExtendedFab = sortExtendedFab;
    this.sortMonth = sortMonth;
    this.sortMonthFab = sortMonthFab;
    this.sortRecord = sortRecord;
    this.sortRecordFab = sortRecordFab;
    this.sortStreak = sortStreak;
    this.sortStreakFab = sortStreakFab;
    this.sortTimeChallenges = sortTimeChallenges;
    this.sortTimeChallengesFab = sortTimeChallengesFab;
    this.sortYear = sortYear;
    this.sortYearFab = sortYearFab;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.userSearchIcon = userSearchIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // This is the same view that was given to bind. When the binding came from inflate, it is the
    // inflated layout root, not the parent passed to inflate.
    return rootView;
  }

  @NonNull
  public static FragmentCompetitionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCompetitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Attaching is done by hand below, so the view
    // passed to bind stays the layout root whatever attachToParent is.
    View root = inflater.inflate(R.layout.fragment_competition, parent, false);
    // Passing true with a null parent is not guarded. It fails with a NullPointerException on the
    // addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView. If a required view is missing, the exception is thrown after
    // the root has already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentCompetitionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // The labeled block has one normal exit, the return at its end. A break jumps past that return
    // straight to the code after the block, so reaching that code means some lookup failed. At
    // that point id still holds the id of that lookup. For example, if both age_description and
    // country_fab were absent, the first break fires at age_description. id then stays
    // R.id.age_description, and only that id is named in the message.
    missingId: {
      // The order of these lookups decides which id is reported when several are missing. It does
      // not have to follow the constructor's parameter order, because the values are held in
      // locals until the final call.
      id = R.id.age_description;
      // The cast runs before the null check. A view of the wrong type under this id throws
      // ClassCastException here, not the missing-view exception. A null result from
      // ViewBindings.findChildViewById counts as a missing view.
      TextView ageDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      // Returning at the first null means the lookups after it never run. A second missing view
      // only shows up once the first has been added to the layout.
      if (ageDescription == null) {
        break missingId;
      }

      id = R.id.age_fab;
      FloatingActionButton ageFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (ageFab == null) {
        break missingId;
      }

      id = R.id.comp_sign_in_button;
      SignInButton compSignInButton = (SignInButton) ViewBindings.findChildViewById(rootView, id);
      if (compSignInButton == null) {
        break missingId;
      }

      id = R.id.competition_fragment_frame_layout;
      FrameLayout competitionFragmentFrameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (competitionFragmentFrameLayout == null) {
        break missingId;
      }

      id = R.id.competition_ll;
      LinearLayout competitionLl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (competitionLl == null) {
        break missingId;
      }

      id = R.id.country_description;
      TextView countryDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countryDescription == null) {
        break missingId;
      }

      id = R.id.country_fab;
      FloatingActionButton countryFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (countryFab == null) {
        break missingId;
      }

      id = R.id.everyone_description;
      TextView everyoneDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (everyoneDescription == null) {
        break missingId;
      }

      id = R.id.everyone_fab;
      FloatingActionButton everyoneFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (everyoneFab == null) {
        break missingId;
      }

      id = R.id.exercise_activity_list;
      RecyclerView exerciseActivityList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseActivityList == null) {
        break missingId;
      }

      id = R.id.exercise_icon;
      ImageView exerciseIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseIcon == null) {
        break missingId;
      }

      id = R.id.fab_constraint_layout;
      ConstraintLayout fabConstraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (fabConstraintLayout == null) {
        break missingId;
      }

      id = R.id.fab_frame_layout;
      FrameLayout fabFrameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fabFrameLayout == null) {
        break missingId;
      }

      id = R.id.fab_opaque_framelayout;
      FrameLayout fabOpaqueFramelayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fabOpaqueFramelayout == null) {
        break missingId;
      }

      id = R.id.favourites_description;
      TextView favouritesDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (favouritesDescription == null) {
        break missingId;
      }

      id = R.id.favourites_fab;
      FloatingActionButton favouritesFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (favouritesFab == null) {
        break missingId;
      }

      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.leaderboard_query_type;
      TextView leaderboardQueryType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (leaderboardQueryType == null) {
        break missingId;
      }

      id = R.id.leaderboard_sort_type;
      TextView leaderboardSortType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (leaderboardSortType == null) {
        break missingId;
      }

      id = R.id.leaderboard_title;
      TextView leaderboardTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (leaderboardTitle == null) {
        break missingId;
      }

      id = R.id.leaderboard_title_cl;
      ConstraintLayout leaderboardTitleCl = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (leaderboardTitleCl == null) {
        break missingId;
      }

      id = R.id.news_feed;
      TextView newsFeed = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (newsFeed == null) {
        break missingId;
      }

      id = R.id.news_feed_fab;
      FloatingActionButton newsFeedFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (newsFeedFab == null) {
        break missingId;
      }

      id = R.id.not_signed_in_textview;
      TextView notSignedInTextview = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (notSignedInTextview == null) {
        break missingId;
      }

      id = R.id.num_active_users;
      TextView numActiveUsers = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (numActiveUsers == null) {
        break missingId;
      }

      id = R.id.num_premium_users;
      TextView numPremiumUsers = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (numPremiumUsers == null) {
        break missingId;
      }

      id = R.id.options_icon;
      ImageView optionsIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (optionsIcon == null) {
        break missingId;
      }

      id = R.id.people_extended_fab;
      // ExtendedFloatingActionButton is not a subclass of FloatingActionButton in the Material
      // library. A layout that used one of these two button types where the other is expected
      // would fail at the cast on this line or on the FloatingActionButton lines.
      ExtendedFloatingActionButton peopleExtendedFab = (ExtendedFloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (peopleExtendedFab == null) {
        break missingId;
      }

      id = R.id.premium_description;
      TextView premiumDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (premiumDescription == null) {
        break missingId;
      }

      id = R.id.premium_fab;
      FloatingActionButton premiumFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (premiumFab == null) {
        break missingId;
      }

      id = R.id.sort_all_time;
      TextView sortAllTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sortAllTime == null) {
        break missingId;
      }

      id = R.id.sort_all_time_fab;
      FloatingActionButton sortAllTimeFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (sortAllTimeFab == null) {
        break missingId;
      }

      id = R.id.sort_extended_fab;
      ExtendedFloatingActionButton sortExtendedFab = (ExtendedFloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (sortExtendedFab == null) {
        break missingId;
      }

      id = R.id.sort_month;
      TextView sortMonth = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sortMonth == null) {
        break missingId;
      }

      id = R.id.sort_month_fab;
      FloatingActionButton sortMonthFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (sortMonthFab == null) {
        break missingId;
      }

      id = R.id.sort_record;
      TextView sortRecord = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sortRecord == null) {
        break missingId;
      }

      id = R.id.sort_record_fab;
      FloatingActionButton sortRecordFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (sortRecordFab == null) {
        break missingId;
      }

      id = R.id.sort_streak;
      TextView sortStreak = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sortStreak == null) {
        break missingId;
      }

      id = R.id.sort_streak_fab;
      FloatingActionButton sortStreakFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (sortStreakFab == null) {
        break missingId;
      }

      id = R.id.sort_time_challenges;
      TextView sortTimeChallenges = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sortTimeChallenges == null) {
        break missingId;
      }

      id = R.id.sort_time_challenges_fab;
      FloatingActionButton sortTimeChallengesFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (sortTimeChallengesFab == null) {
        break missingId;
      }

      id = R.id.sort_year;
      TextView sortYear = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sortYear == null) {
        break missingId;
      }

      id = R.id.sort_year_fab;
      FloatingActionButton sortYearFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (sortYearFab == null) {
        break missingId;
      }

      // This id is camel case in the layout, unlike the snake_case ids around it. If it were
      // missing, the reported resource name would end in id/swipeRefreshLayout exactly as written.
      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.user_search_icon;
      ImageView userSearchIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (userSearchIcon == null) {
        break missingId;
      }

      // The cast of rootView to ConstraintLayout happens only here, after all 45 lookups have
      // succeeded. A root of another type throws ClassCastException at this point. If a child
      // lookup fails first, the NullPointerException below is thrown instead, even when the root's
      // type is also wrong.
      return new FragmentCompetitionBinding((ConstraintLayout) rootView, ageDescription, ageFab,
          compSignInButton, competitionFragmentFrameLayout, competitionLl, countryDescription,
          countryFab, everyoneDescription, everyoneFab, exerciseActivityList, exerciseIcon,
          fabConstraintLayout, fabFrameLayout, fabOpaqueFramelayout, favouritesDescription,
          favouritesFab, fragmentContainerView, leaderboardQueryType, leaderboardSortType,
          leaderboardTitle, leaderboardTitleCl, newsFeed, newsFeedFab, notSignedInTextview,
          numActiveUsers, numPremiumUsers, optionsIcon, peopleExtendedFab, premiumDescription,
          premiumFab, sortAllTime, sortAllTimeFab, sortExtendedFab, sortMonth, sortMonthFab,
          sortRecord, sortRecordFab, sortStreak, sortStreakFab, sortTimeChallenges,
          sortTimeChallengesFab, sortYear, sortYearFab, swipeRefreshLayout, userSearchIcon);
    }
    // The name has the form package:type/entry, for example
    // "com.galreria.ultimatechallenge:id/age_fab", so the message points at the exact id
    // to look for in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // A local variable named missingId does not clash with the block label of the same name,
    // because Java keeps labels in a separate namespace. Callers that catch NullPointerException
    // cannot tell this missing-view failure apart from other null dereferences except by its
    // message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
