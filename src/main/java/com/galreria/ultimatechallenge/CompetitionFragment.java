/*
 * Shows an online leaderboard and news feed for one exercise, read from the Firebase Realtime
 * Database. Posts fetched by normalQuery or loadAllFavourites are kept in maps obtained from
 * ExerciseHandler, or in a local map for username searches. sortDataUpdateAdapter filters those
 * posts by the chosen group and time sort, sorts them and hands PostItem rows to FirebaseAdapter,
 * whose PostViewHolder draws each row. The time sort, group sort and timed-challenge option live
 * in fields, are persisted in the default SharedPreferences and are restored in onCreateView
 * before the first refresh in onViewCreated. Two expandable FAB menus pick the sorts, child
 * screens are added through the child FragmentManager, and state changes are reported to the
 * parent through OnFragmentInteractionListener.
 */
package com.galreria.ultimatechallenge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.galreria.ultimatechallenge.databinding.FragmentCompetitionBinding;
import com.galreria.ultimatechallenge.databinding.ItemPostBinding;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Leaderboard fragment that also acts as the listener for its child screens: the search, user info
 * and world map fragments call back through the overridden methods below for search text, the
 * current post and the post list.
 */
public class CompetitionFragment extends Fragment implements
    SearchUserFragment.OnFragmentInteractionListener,
    UserInfoFragment.OnFragmentInteractionListener,
    WorldMapFragment.OnFragmentInteractionListener {

  /**
   * Time ordering of the list; each real constant's value equals its ordinal, so values()[v] maps
   * a persisted int back to its constant.
   */
  public enum TimeSort {
      SORT_ORDER_NEWS_FEED(0),
      SORT_ORDER_MONTHLY(1),
      SORT_ORDER_YEARLY(2),
      SORT_ORDER_ALL_TIME(3),
      SORT_ORDER_DAILY_RECORD(4),
      SORT_ORDER_STREAK(5),
      SORT_ORDER_TIMED_CHALLENGES(6),
      /**
       * MAX_VALUE reuses the last real constant's value as a clamp bound, so
       * values()[MAX_VALUE.getValue()] yields SORT_ORDER_TIMED_CHALLENGES and never MAX_VALUE
       * itself.
       */
      MAX_VALUE(SORT_ORDER_TIMED_CHALLENGES.getValue());
      private final int value;

      TimeSort(int i) {
          value = i;
      }
      public int getValue() {
          return value;
      }
  }

  /**
   * Which group of users the list is limited to; values equal ordinals in the same way as
   * TimeSort.
   */
  public enum GroupSort {
      SORT_QUERY_EVERYONE(0),
      SORT_QUERY_FAVOURITES(1),
      SORT_QUERY_PREMIUM(2),
      SORT_QUERY_COUNTRY(3),
      SORT_QUERY_AGE(4),
      /**
       * Clamp bound equal to SORT_QUERY_AGE's value, so values()[4] resolves to SORT_QUERY_AGE.
       */
      MAX_VALUE(SORT_QUERY_AGE.getValue());

      private final int value;
      GroupSort(int i) {
          value = i;
      }
      public int getValue() {
          return value;
      }
  }

  /**
   * Sub-option of the timed-challenges sort that picks the thirty or minute record; the options
   * icon cycles it between its two real values.
   */
  public enum OptionsSort {
    OPTIONS_THIRTY_ALLTIME(0),
    OPTIONS_MINUTE_ALLTIME(1),
    MAX_VALUE(OPTIONS_MINUTE_ALLTIME.getValue());
    private final int value;
    OptionsSort(int i) {
      value = i;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Row holder for one post; it is an inner class so it can read mExercise, mUser, mOptionsSort
   * and getString from the enclosing fragment.
   */
  public class PostViewHolder extends RecyclerView.ViewHolder {

    final ItemPostBinding binding;

    public PostViewHolder(ItemPostBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    /**
     * Applies row colours and the avatar: the signed-in user's own post gets blue text on a
     * blue-grey card, a hidden user's post a red card, every other post grey text on grey. The
     * premium badge uses INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void colourPost(String photoUrl, String username, Context context, boolean isMe, boolean isHiddenUser, boolean isPremiumUser) {
      int textPostColor = ContextCompat.getColor(context, R.color.grey_700);
      int textYouPostColor = ContextCompat.getColor(context, R.color.blue_600);
      int textDescriptionColor = isMe ? textYouPostColor: textPostColor;
      int backgroundPostColor = ContextCompat.getColor(context,
          isMe ? R.color.blue_grey_100:
              isHiddenUser ? R.color.red_color_200:
                  R.color.grey_200);
      binding.postItemCardview.setCardBackgroundColor(backgroundPostColor);
      binding.total.setTextColor(textDescriptionColor);
      binding.postAuthor.setTextColor(textDescriptionColor);
      binding.date.setTextColor(textDescriptionColor);
      binding.weightsIcon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textDescriptionColor, BlendModeCompat.SRC_ATOP));
      binding.weights.setTextColor(textDescriptionColor);
      binding.postRanking.setTextColor(textDescriptionColor);
      binding.postPremiumIndicator.setVisibility(isPremiumUser ? View.VISIBLE : View.INVISIBLE);
      // A non-empty photo URL loads the remote image; Glide falls back to the default account icon
      // when that load fails.
      if (null != photoUrl && !photoUrl.equals("")) {
        Glide.with(context).
            load(Uri.parse(photoUrl)).
            error(R.drawable.ic_action_account_circle_40).
            circleCrop().
            into(binding.postAuthorPhoto);
      } else {
        // Clearing first cancels any request still attached to this recycled view, so a photo
        // requested for an earlier row cannot land over the letter tile.
        Glide.with(context).clear(binding.postAuthorPhoto);
        Glide.with(context).
            load(CompetitionFragment.alphabetDrawable(context, username)).
            error(R.drawable.ic_action_account_circle_40).
            circleCrop().
            into(binding.postAuthorPhoto);
      }
    }

    /**
     * Fills a row for the given sort. Numeric Post fields are read negated and are negated back
     * before display, so a stored latest of -5 is shown as 5.
     */
    public void bindToPost(Post post, int position, TimeSort timeSortOrder, Context c, final boolean showHeader) {
      // Rank is 1-based: adapter position 0 shows 1.
      binding.postRanking.setText(String.valueOf(position + 1));
      binding.postAuthor.setText(post.username);
      // Date, weights and rank are reset on every bind because holders are recycled; only the news
      // feed branch turns date and weights back on and hides the rank.
      binding.date.setVisibility(View.GONE);
      binding.weights.setVisibility(View.GONE);
      binding.weightsIcon.setVisibility(View.GONE);
      binding.postRanking.setVisibility(View.VISIBLE);
      float weight = 0f;
      Date date = new Date(-post.timeMsec);
      // weights arrives as a string; a null value leaves weight at 0, which keeps the weights row
      // hidden.
      if(null != post.weights) {
        weight = Float.parseFloat(post.weights);
      }

      switch(timeSortOrder) {
        case SORT_ORDER_NEWS_FEED:
          // A timeMsec of 0 marks a post with no entry, which is shown as the empty-data text
          // instead of a formatted value.
          binding.total.setText(post.timeMsec == 0 ? CompetitionFragment.this.getString(R.string.empty_data) : mExercise.formatOutput(-post.latest, post.recordingMode, post.recordingUnit, false));
          binding.postRanking.setVisibility(View.GONE);
          DateFormat format = new SimpleDateFormat("h:mm:aa", Locale.getDefault());
          String formatDate = post.timeMsec == 0 ? "** no data **" : format.format(date);
          // With a weight present, the time of day is shown only on screens whose smallest width
          // is at least 600dp.
          if (weight > 0) {
            binding.weights.setText(mExercise.formatWeights(weight));
            binding.weights.setVisibility(View.VISIBLE);
            binding.weightsIcon.setVisibility(View.VISIBLE);
            binding.date.setText(formatDate);
            binding.date.setVisibility(mUser.getSmallestScreenWidthDp() >= 600 ? View.VISIBLE : View.GONE);
          } else {
            binding.date.setText(formatDate);
            binding.date.setVisibility(View.VISIBLE);
          }

          // The calendar-day difference to today decides both whether the time stays visible and
          // which header text is used.
          Calendar mycal = new GregorianCalendar();
          mycal.setTimeInMillis(-post.timeMsec);

          int days = Exercise.daysBetween(mycal, mExercise.getTodaysDate());
          // Entries more than one day old show no time of day; the day header carries the date
          // instead.
          if (days > 1) {
            binding.date.setVisibility(View.GONE);
          }

          // Header text by age in days: 0 gives today, 1 yesterday, 2 to 6 the full weekday name
          // (3 days ago prints that weekday), 7 or more the user's long date format.
          if (showHeader) {
            String dateTitle;
            if (days == 0) {
              dateTitle = CompetitionFragment.this.getString(R.string.today);
            } else if (days == 1) {
              dateTitle = CompetitionFragment.this.getString(R.string.yesterday);
            } else if (days < 7) {
              SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE", Locale.getDefault());
              dateTitle = sdf1.format(date);
            } else {
              String longDateFormatStr = mUser.getLongDateFormatStr();
              SimpleDateFormat sdf = new SimpleDateFormat(longDateFormatStr, Locale.getDefault());
              dateTitle = sdf.format(date);
            }
            binding.dateTitle.setText(dateTitle);
          }
          break;
        case SORT_ORDER_MONTHLY:
          // Leaderboard totals (monthly, yearly, all time) pass true as the last formatOutput
          // argument, while the latest and record values pass false.
          binding.total.setText(mExercise.formatOutput(-post.monthlyTotal, post.recordingMode, post.recordingUnit, true));
          break;
        case SORT_ORDER_YEARLY:
          binding.total.setText(mExercise.formatOutput(-post.yearlyTotal, post.recordingMode, post.recordingUnit, true));
          break;
        case SORT_ORDER_ALL_TIME:
          binding.total.setText(mExercise.formatOutput(-post.allTime, post.recordingMode, post.recordingUnit, true));
          break;
        case SORT_ORDER_DAILY_RECORD:
          binding.total.setText(mExercise.formatOutput(-post.record, post.recordingMode, post.recordingUnit, false));
          break;
        case SORT_ORDER_TIMED_CHALLENGES:
          // Timed challenges show the thirty or minute record according to mOptionsSort.
          switch(mOptionsSort) {
            case OPTIONS_THIRTY_ALLTIME:
              binding.total.setText(mExercise.formatOutput(-post.thirtyRecord, post.recordingMode, post.recordingUnit, false));
              break;
            case OPTIONS_MINUTE_ALLTIME:
              binding.total.setText(mExercise.formatOutput(-post.minuteRecord, post.recordingMode, post.recordingUnit, false));
              break;
          }
          break;
        // Streak sort: the streak count is shown as a plain number without formatOutput.
        default:
          binding.total.setText(String.valueOf(-post.streak));
          break;
      }

      // Day headers appear only in the news feed and only on rows that sortDataUpdateAdapter
      // marked as the first of their day.
      binding.dateTitle.setVisibility(timeSortOrder == TimeSort.SORT_ORDER_NEWS_FEED && showHeader ? View.VISIBLE : View.GONE);

      // Status marker: set to the first symbol, then shown, swapped or hidden by the checks below;
      // only users with more than seven activities can get one.
      binding.status.setText("\ud83d\udd25");
      if (-post.numActivities > 7) {
        // Mean per activity over all time, for example allTime 400 over 10 activities gives 40;
        // max(..., 1) keeps the divisor above zero.
        float fortnightMean = (float) -post.allTime / Math.max(-post.numActivities, 1);
        int recentTotal = 0;
        int previousEntries = 0;

        // Averages only the positive history values and skips zero or negative slots, so [20, 0,
        // 30] averages to 25.
        if (null != post.previous) {
          for (long prev : post.previous) {
            if (prev > 0) {
              recentTotal += prev;
              previousEntries++;
            }
          }
        }

        float averageRecent = (float) recentTotal / Math.max(previousEntries, 1);

        // The first marker shows when the latest value equals the record or exceeds twice the
        // mean; with a mean of 40, a latest of 90 qualifies.
        boolean onDailyRecord = -post.latest == -post.record || -post.latest > fortnightMean * 2;

        binding.status.setVisibility(onDailyRecord ? View.VISIBLE : View.INVISIBLE);
        // Otherwise the second marker shows when the latest value beats twice the recent average:
        // with average 25 and mean 40, a latest of 55 (not the record) fails 55 > 80 but passes 55
        // > 50.
        if (!onDailyRecord && -post.latest > averageRecent * 2) {
          binding.status.setText("\ud83d\udc4a");
          binding.status.setVisibility(View.VISIBLE);
        }
      } else {
        binding.status.setVisibility(View.INVISIBLE);
      }

      // Colours and avatar are applied only when the post has a uid; without one, the recycled
      // holder keeps the colours it last had.
      if (null != post.uid) {
        colourPost(post.photoUrl, post.username, c, post.uid.equals(getUid()), post.hide, post.premiumUser);
      }
    }
  }

  /**
   * Adapter over PostItem rows, including the cloned history rows of the news feed; addPosts
   * replaces the whole list, and callers call notifyDataSetChanged afterwards.
   */
  public class FirebaseAdapter extends RecyclerView.Adapter<PostViewHolder> {

    private final Context mContext;
    private final List<PostItem> mPosts;

    public FirebaseAdapter(Activity c) {
      mPosts = new ArrayList<>();
      mContext = c;
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new PostViewHolder(ItemPostBinding.inflate(CompetitionFragment.this.getLayoutInflater(), parent, false));
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(PostViewHolder viewHolder, final int position) {
      // Each click opens a UserInfoFragment for this row's user.
      PostItem item = mPosts.get(position);
      final Post post = item.getPost();
      viewHolder.itemView.setOnClickListener(view -> {
          // An open user info or search screen is popped first, so only one child screen sits on
          // the back stack at a time.
          if (null != getChildFragmentManager().findFragmentByTag(USER_INFO_TAG) ||
            null != getChildFragmentManager().findFragmentByTag(SEARCH_USER_TAG)) {
          getChildFragmentManager().popBackStack();
        }
        // Returned later through giveMeCurrentPost.
        mCurrentActivePost = item.getPost();
        UserInfoFragment userInfoDialogFragment =
            UserInfoFragment.newInstance(
                post.username,
                post.uid,
                post.photoUrl,
                mIconId,
                mShortDateFormatStr,
                post.isPremiumUser());
        // Added over the list in fragment_container_view and put on the back stack, so back or
        // closeUserInfoFragment pops it.
        final FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setReorderingAllowed(true);
        transaction.add(R.id.fragment_container_view, userInfoDialogFragment, USER_INFO_TAG);
        transaction.addToBackStack(null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
      });
      // Bind Post to ViewHolder
      viewHolder.bindToPost(item.getPost(), position, mTimeSort, mContext, item.isShowHeader());
    }

    @Override
    public int getItemCount() {
      return mPosts.size();
    }

    /**
     * Empties the list without notifying; groupSort calls notifyDataSetChanged right after.
     */
    public void clearPosts() {
      mPosts.clear();
    }

    /**
     * Replaces the current rows rather than appending to them.
     */
    public void addPosts(List<PostItem> posts) {
      mPosts.clear();
      mPosts.addAll(posts);
    }

    public boolean postsEmpty() {
      return mPosts.isEmpty();
    }
  }

  /**
   * Tags used to find the child screens in the child FragmentManager.
   */
  private static final String USER_INFO_TAG = "userInfoFrag";
  private static final String SEARCH_USER_TAG = "searchUserFrag";
  /**
   * Upper limit on username keys read per search.
   */
  private static final int MAX_USER_SEARCH_QUERY = 20;
  private static final String WORLD_MAP_TAG = "worldMapFrag";
  /**
   * SharedPreferences keys for the persisted time sort, group sort and timed-challenge option.
   */
  private static final String REALTIME_DB_SORT_ORDER = "firebase_order";
  private static final String REALTIME_DB_QUERY_TYPE = "group_sort";
  private static final String ONLINE_SORT_OPTIONS = "online_options";

  // the fragment initialization parameters, e.g. ARG_ICON_ID
  private static final String ARG_ICON_ID = "icon_id";
  /**
   * Milliseconds after which onSwipeRefresh stops a spinner that is still running.
   */
  private static final int INTERNET_UNAVAILABLE_TIMEOUT = 12000;
  // Firebase instance variables
  private FirebaseAdapter mAdapter;
  private RecyclerView mRecycler;
  /**
   * Everyone's posts keyed by database key, taken from ExerciseHandler in onCreate and saved
   * through it in onPause.
   */
  private Map<String, Post> mPostsMap;
  /**
   * Favourite users' posts keyed by uid, also taken from ExerciseHandler.
   */
  private Map<String, Post> mFavouritesPostsMap;
  /**
   * Index of the signed-in user's post in the last sorted list, or -1; the adapter observer
   * scrolls near it.
   */
  private int mMyPosition;
  /**
   * Count of posts read by the last normalQuery, reset to 0 before each query.
   */
  private int mPostsFound;
  private Post mCurrentActivePost;
  private TimeSort mTimeSort;
  private GroupSort mGroupSort;
  private OptionsSort mOptionsSort;
  private User mUser;
  private String mShortDateFormatStr;
  // Store the ExerciseHandler
  private ExerciseHandler mExerciseHandler;
  /**
   * Pending favourites load; starting a new load cancels the previous one.
   */
  private CompletableFuture<Boolean> mFavouritesFuture;
  // Store the Icon id
  private int mIconId;
  Snackbar mSignInSnackbar;
  private Exercise mExercise;
  private FirebaseUser mFirebaseUser;
  private FirebaseDatabase mFirebaseDatabase;
  private FirebaseAnalytics mFirebaseAnalytics;
  private OnFragmentInteractionListener mFragmentListener;
  private SwipeRefreshLayout mSwipeRefreshLayout;
  private SwipeRefreshLayout.OnRefreshListener mSwipeRefreshListener;
  private TextView mTvInformation;
  private SharedPreferences mSharedPrefs;
  private ExtendedFloatingActionButton mExtendedSortFab;
  private ExtendedFloatingActionButton mExtendedPeopleFab;
  /**
   * Open state of the two FAB menus; at most one is open, because opening either closes the other.
   */
  private boolean mIsAllSortFabsVisible;
  private boolean mAreAllPeopleFabsVisible;
  /**
   * Snapshot of mPostsMap handed to the world map through getActivePostList.
   */
  private ArrayList<Post> mActivePostList;
  /**
   * View binding, valid from onCreateView until onDestroyView sets it to null.
   */
  private FragmentCompetitionBinding mBinding;

  // Mandatory constructor for instantiating the fragment
  public CompetitionFragment() {
  }

  /**
   * Use this factory method to create a new instance of this fragment
   *
   * @param iconId Exercise icon
   * @return A new instance of fragment CompetitionFragment.
   */
  public static CompetitionFragment newInstance(int iconId) {
    // The icon id travels in the arguments Bundle so it survives fragment recreation; onCreate
    // reads it back.
    CompetitionFragment fragment = new CompetitionFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_ICON_ID, iconId);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Switches the header between the signed-in and signed-out layouts, then collapses both FAB
   * menus.
   */
  private void activateView() {
    if (mFirebaseUser != null) {
      // Monthly, yearly and streak boards for everyone swap the search icon for the options icon,
      // which then opens the world map.
      boolean isLeaderboardDate = (mTimeSort == TimeSort.SORT_ORDER_MONTHLY ||
          mTimeSort == TimeSort.SORT_ORDER_YEARLY ||
          mTimeSort == TimeSort.SORT_ORDER_STREAK) && mGroupSort == GroupSort.SORT_QUERY_EVERYONE;
      // Timed challenges also show the options icon, which there cycles the thirty/minute option.
      mBinding.userSearchIcon.setVisibility(mTimeSort != TimeSort.SORT_ORDER_TIMED_CHALLENGES &&
        !isLeaderboardDate? View.VISIBLE : View.GONE);
      mBinding.optionsIcon.setVisibility(mTimeSort != TimeSort.SORT_ORDER_TIMED_CHALLENGES &&
        !isLeaderboardDate? View.GONE : View.VISIBLE);
      mBinding.compSignInButton.setVisibility(View.GONE);
      mBinding.fabConstraintLayout.setVisibility(View.VISIBLE);
      mBinding.leaderboardTitleCl.setVisibility(View.VISIBLE);

      // A private exercise gets an indefinite snackbar; keeping it in mSignInSnackbar lets
      // onBackPressed dismiss it.
      if (mExercise.isKeepPrivate() && getActivity() != null) {
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
            getString(R.string.exercise_in_private_mode),
            Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.ok, view -> { });
        mSignInSnackbar = snackbar;
        mSignInSnackbar.show();
      }
    } else {
      // Signed out: the list, menus and search icon are hidden, leaving the information text and
      // sign-in button.
      mTvInformation.setVisibility(View.VISIBLE);
      mBinding.compSignInButton.setVisibility(View.VISIBLE);
      mBinding.fabConstraintLayout.setVisibility(View.GONE);
      mBinding.userSearchIcon.setVisibility(View.GONE);
      mRecycler.setVisibility(View.GONE);
      mBinding.leaderboardTitleCl.setVisibility(View.GONE);
    }
    shrinkGrowSortFab(true);
    shrinkGrowPeopleFab(true);
  }

  /**
   * Builds a coloured letter tile for users without a photo by tinting the rectangle drawable with
   * the colour alphabetPosition picks from alphabetColors.
   */
  public static Drawable alphabetDrawable(Context context, String s) {
    String[] alphabetColors = context.getResources().getStringArray(R.array.alphabetColors);
    Drawable tile = ContextCompat.getDrawable(context, R.drawable.rectangle);
    tile.setTintList(ColorStateList.valueOf(Color.parseColor(alphabetColors[alphabetPosition(s)])));
    return tile;
  }

  /**
   * Maps the first character to an index from 0 to 25: letters give their alphabet position modulo
   * 26 (b gives 2, z gives 26 % 26 = 0), other characters their char code modulo 26 ('7', code 55,
   * gives 3).
   */
  private static int alphabetPosition(String s) {
    // An empty name is treated as z and so gets index 0.
    char letter = (s.isEmpty() ? 'z' : s.toLowerCase().toCharArray()[0]);
    boolean isLetter = (letter <= 'z' && letter >= 'a');
    return (isLetter ? letter - 'a' + 1 : letter) % 26;
  }

  /**
   * Loads posts for the entries of favouritesMap into searchPostMap and then shows them.
   * updatePostMap true serves the favourites board; false serves a username search, whose results
   * are listed by latest entry.
   */
  private void favouritesQuery(Map<String, String> favouritesMap, Map<String, Post> searchPostMap, boolean updatePostMap) {
    // Only the favourites board shows the no-favourites text for an empty map.
    if (favouritesMap.isEmpty() && updatePostMap) {
      mTvInformation.setVisibility(View.VISIBLE);
      mTvInformation.setText(getString(R.string.no_favourites_found, getString(R.string.favourites)));
      mRecycler.setVisibility(View.INVISIBLE);
    } else {
      mRecycler.setVisibility(View.VISIBLE);
      // Cancelling completes the older future with a CancellationException, so its thenAccept
      // action does not run and a slower earlier load cannot overwrite the newer result.
      if (mFavouritesFuture != null) {
        mFavouritesFuture.cancel(true);
        mFavouritesFuture = null;
      }
      mFavouritesFuture = loadAllFavourites(favouritesMap, searchPostMap);
      // Runs once every lookup has answered; the Boolean result is not read.
      mFavouritesFuture.thenAccept(all_loaded -> {
        if (searchPostMap.size() > 0) {
          mTvInformation.setVisibility(View.GONE);
          final List<Post> posts = new ArrayList<>(searchPostMap.size());
          searchPostMap.forEach((s, post) -> posts.add(post));

          // If the user has switched away from favourites meanwhile, the loaded posts stay cached
          // but the list is not redrawn.
          if (updatePostMap) {
            if (mGroupSort == GroupSort.SORT_QUERY_FAVOURITES) {
              sortDataUpdateAdapter(posts);
            }
          } else {
            sortDataSearchQuery(posts);
          }
        }
        // The spinner stops even when nothing was found.
        mSwipeRefreshLayout.setRefreshing(false);
      });
    }
  }

  /**
   * Returns the index of the last post whose uid equals the signed-in user's uid, or -1 when no
   * post matches.
   */
  private int findMe(List<Post> postList) {
    int i = 0;
    int position = -1;
    for(Post post : postList) {
      if(post.uid.equals(getUid())) {
        position = i;
      }
      i++;
    }

    return position;
  }

  /**
   * Empty string when signed out.
   */
  private String getUid() {
    return null != mFirebaseUser ? mFirebaseUser.getUid(): "";
  }

  /**
   * Applies a new group filter: collapses the people menu, clears the list, persists the choice,
   * refreshes when signed in, then updates the group label and icon.
   */
  private void groupSort(GroupSort sortOrder) {
    shrinkGrowPeopleFab(true);
    mGroupSort = sortOrder;
    // Clearing first keeps the previous group's rows off screen while the refresh runs.
    mAdapter.clearPosts();
    mAdapter.notifyDataSetChanged();

    mSharedPrefs.edit().putInt(REALTIME_DB_QUERY_TYPE, mGroupSort.getValue()).apply();

    if (mFirebaseUser != null) {
      mSwipeRefreshLayout.setRefreshing(true);
      onSwipeRefresh();
    }

    updateQuery();
    setPeopleIcon();
  }

  public static boolean handleBackPressed(FragmentManager mFragmentManager) {
    List<Fragment> fragments = mFragmentManager.getFragments();
    for (Fragment fragment : fragments) {
      if (null != fragment && fragment.isVisible()) {
        if (fragment instanceof UserInfoFragment &&
          ((UserInfoFragment)fragment).onBackPressed()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Resolves the exercise, user, analytics and cached post maps for the icon id before any view
   * exists; getActivity() is dereferenced here, so the fragment must be attached.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      mIconId = getArguments().getInt(ARG_ICON_ID);
    }

    mExerciseHandler = ExerciseHandler.get(getActivity().getApplicationContext());
    mExercise = mExerciseHandler.getExercise(mIconId);
    mUser = User.get(getActivity().getApplicationContext());
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
    mShortDateFormatStr = mUser.getShortDateFormatStr();
    mPostsMap = mExerciseHandler.getPostListsMap(mIconId);
    mFavouritesPostsMap = mExerciseHandler.getFavouritesPostMap(mIconId);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // A parent fragment that does not implement OnFragmentInteractionListener makes
    // onAttachParentFragment throw.
    Fragment parentFragment = getParentFragment();
    // Verify that the parent fragment implements the callback interface
    if (parentFragment != null) {
      onAttachParentFragment(parentFragment);
    }
    mBinding = FragmentCompetitionBinding.inflate(inflater, container, false);
    mRecycler = mBinding.exerciseActivityList;
    mRecycler.setHasFixedSize(true);
    // Set up Adapter
    mAdapter = new FirebaseAdapter(getActivity());
    mRecycler.setAdapter(mAdapter);

    // After every full data change the list gets a fresh LinearLayoutManager scrolled to two rows
    // above the user's own post.
    mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The own position is used only outside the news feed and favourites and only when it was
        // found; mMyPosition 10 scrolls to 8, while 1 clamps to 0.
        int startPosition = mTimeSort != TimeSort.SORT_ORDER_NEWS_FEED ? (mMyPosition != -1 ? (mGroupSort != GroupSort.SORT_QUERY_FAVOURITES ? mMyPosition : 0) : 0) : 0;
        startPosition = Math.max(startPosition - 2, 0);
        ((LinearLayoutManager) layoutManager).scrollToPosition(startPosition);
        mRecycler.setLayoutManager(layoutManager);
      }
    });

    // Initialize Realtime database and references
    mFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    mFirebaseDatabase = FirebaseDatabase.getInstance();

    mTvInformation = mBinding.notSignedInTextview;
    mBinding.compSignInButton.setOnClickListener((view) -> {
        if (mFragmentListener != null) {
          mFragmentListener.onCompFragSignIn();
        }
      }
    );

    mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

    // Obtain the exercise icon from typed array
    TypedArray drawables = getResources().obtainTypedArray(R.array.exercise_icons_hd);
    try {
      // The icon id is masked with 0x3ff before it is used as the index into exercise_icons_hd.
      Drawable exerciseIcon = ContextCompat.getDrawable(getActivity(), drawables.getResourceId(mExercise.getIconId() & 0x3ff, -1));
      Objects.requireNonNull(exerciseIcon);
      // mutate() gives this view its own drawable state, so the colour filter does not tint other
      // users of the same resource.
      Drawable myIcon = exerciseIcon.mutate();
      mBinding.exerciseIcon.setBackground(myIcon);
      final int iconColorStateList = ContextCompat.getColor(getActivity(), R.color.grey_800);
      mBinding.exerciseIcon.getBackground().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(iconColorStateList, BlendModeCompat.SRC_ATOP));
      drawables.recycle();
    } catch (NullPointerException e) {
      // A missing icon is only logged; the rest of the view is still built.
      Timber.e(e);
    }

    mExtendedSortFab = mBinding.sortExtendedFab;
    mExtendedPeopleFab = mBinding.peopleExtendedFab;

    // FAB Buttons
    mExtendedSortFab.setOnClickListener((view) -> shrinkGrowSortFab(false));
    mExtendedPeopleFab.setOnClickListener((view) ->
        shrinkGrowPeopleFab(false));
    // Stored sorts are clamped to MAX_VALUE, so a stored 9 becomes 6, SORT_ORDER_TIMED_CHALLENGES.
    int timeSort = Math.min(mSharedPrefs.getInt(REALTIME_DB_SORT_ORDER, TimeSort.SORT_ORDER_NEWS_FEED.getValue()), TimeSort.MAX_VALUE.getValue());
    mTimeSort = TimeSort.values()[timeSort];
    int groupSort = Math.min(mSharedPrefs.getInt(REALTIME_DB_QUERY_TYPE, GroupSort.SORT_QUERY_EVERYONE.getValue()), GroupSort.MAX_VALUE.getValue());
    mGroupSort = GroupSort.values()[groupSort];
    int optionSort = Math.min(mSharedPrefs.getInt(ONLINE_SORT_OPTIONS, OptionsSort.OPTIONS_THIRTY_ALLTIME.getValue()), OptionsSort.MAX_VALUE.getValue());
    mOptionsSort = OptionsSort.values()[optionSort];

    // FAB Actions
    mBinding.newsFeedFab.setOnClickListener(v -> startSort(TimeSort.SORT_ORDER_NEWS_FEED));
    mBinding.newsFeed.setOnClickListener(v -> startSort(TimeSort.SORT_ORDER_NEWS_FEED));
    mBinding.sortTimeChallengesFab.setOnClickListener(v -> startSort(TimeSort.SORT_ORDER_TIMED_CHALLENGES));
    mBinding.sortTimeChallenges.setOnClickListener(v -> startSort(TimeSort.SORT_ORDER_TIMED_CHALLENGES));
    mBinding.sortMonthFab.setOnClickListener(v -> startSort(TimeSort.SORT_ORDER_MONTHLY));
    mBinding.sortMonth.setOnClickListener(v -> startSort(TimeSort.SORT_ORDER_MONTHLY));
    mBinding.sortYearFab.setOnClickListener(v -> startSort(TimeSort.SORT_ORDER_YEARLY));
    mBinding.sortYear.setOnClickListener(v -> startSort(TimeSort.SORT_ORDER_YEARLY));
    mBinding.sortAllTimeFab.setOnClickListener(v -> startSort(TimeSort.SORT_ORDER_ALL_TIME));
    mBinding.sortAllTime.setOnClickListener(v -> startSort(TimeSort.SORT_ORDER_ALL_TIME));
    mBinding.sortStreakFab.setOnClickListener(v -> startSort(TimeSort.SORT_ORDER_STREAK));
    mBinding.sortStreak.setOnClickListener(v -> startSort(TimeSort.SORT_ORDER_STREAK));
    // The timed-challenges sort exists only for icon id 0; for any other exercise a restored timed
    // sort falls back to the news feed.
    if(mIconId == 0) {
      mBinding.sortTimeChallengesFab.setVisibility(View.VISIBLE);
      mBinding.sortTimeChallenges.setVisibility(View.VISIBLE);
    } else {
      mBinding.sortTimeChallengesFab.setVisibility(View.GONE);
      mBinding.sortTimeChallenges.setVisibility(View.GONE);
      mTimeSort = (mTimeSort == CompetitionFragment.TimeSort.SORT_ORDER_TIMED_CHALLENGES) ?
          CompetitionFragment.TimeSort.SORT_ORDER_NEWS_FEED : mTimeSort;
    }
    mBinding.sortRecordFab.setOnClickListener(v -> startSort(TimeSort.SORT_ORDER_DAILY_RECORD));
    mBinding.sortRecord.setOnClickListener(v -> startSort(TimeSort.SORT_ORDER_DAILY_RECORD));
    // Each group has a FAB and a text label, and both call groupSort.
    mBinding.everyoneFab.setOnClickListener(v -> groupSort(GroupSort.SORT_QUERY_EVERYONE));
    mBinding.everyoneDescription.setOnClickListener(v -> groupSort(GroupSort.SORT_QUERY_EVERYONE));
    mBinding.favouritesFab.setOnClickListener(v -> groupSort(GroupSort.SORT_QUERY_FAVOURITES));
    mBinding.favouritesDescription.setOnClickListener(v -> groupSort(GroupSort.SORT_QUERY_FAVOURITES));
    mBinding.countryFab.setOnClickListener(v -> groupSort(GroupSort.SORT_QUERY_COUNTRY));
    mBinding.countryDescription.setOnClickListener(v -> groupSort(GroupSort.SORT_QUERY_COUNTRY));
    mBinding.countryDescription.setText(mUser.getCountryStr(true));
    mBinding.ageFab.setOnClickListener(v -> groupSort(GroupSort.SORT_QUERY_AGE));
    mBinding.ageDescription.setOnClickListener(v -> groupSort(GroupSort.SORT_QUERY_AGE));
    mBinding.premiumFab.setOnClickListener(v -> groupSort(GroupSort.SORT_QUERY_PREMIUM));
    mBinding.premiumDescription.setOnClickListener(v -> groupSort(GroupSort.SORT_QUERY_PREMIUM));
    // Tell the parent whether the world map is on top of the back stack
    getChildFragmentManager().addOnBackStackChangedListener(() -> {
        // Reports true only while the child back stack is non-empty and a fragment with the world
        // map tag is still found.
        boolean worldMapShown = getChildFragmentManager().findFragmentByTag(WORLD_MAP_TAG) != null;
        mFragmentListener.onWorldMapFragInteraction(getChildFragmentManager().getBackStackEntryCount() > 0 && worldMapShown);
      }
    );

    // Age label: an unknown age (-1) shows the plain age text; at or above the lower grouping it
    // shows the five-year bracket, so 37 gives 35 - 39; below it the range from the minimum app
    // age to one below the lower grouping.
    int age = mUser.getAgeYears();
    if (age == -1) {
      mBinding.ageDescription.setText(R.string.age);
    } else if (age >= mUser.getLowerAgeGrouping()) {
      int nearestFive = (age / 5) * 5;
      mBinding.ageDescription.setText(String.format(Locale.getDefault(), "%d - %d", nearestFive, nearestFive + 4));
    } else {
      mBinding.ageDescription.setText(String.format(Locale.getDefault(), "%d - %d", mUser.getMinAppAge(), mUser.getLowerAgeGrouping() - 1));
    }
    mBinding.userSearchIcon.setOnClickListener((view) -> openSearchFragment());
    // Options icon: in the month, year and streak boards it opens the world map, otherwise it
    // cycles the timed-challenge option and re-sorts. The group is not checked here;
    // setSortFabIcon shows the icon for those boards only when the group is everyone.
    mBinding.optionsIcon.setOnClickListener((view) -> {
        TimeSort mSavedTimeSort = mTimeSort;
        boolean isLeaderboardDate = mSavedTimeSort == TimeSort.SORT_ORDER_MONTHLY ||
            mSavedTimeSort == TimeSort.SORT_ORDER_YEARLY ||
            mSavedTimeSort == TimeSort.SORT_ORDER_STREAK;
        if (!isLeaderboardDate) {
            // With two real options this toggles the value: (0 + 1) % 2 = 1 and (1 + 1) % 2 = 0.
            final int value = (mOptionsSort.getValue() + 1) % (OptionsSort.MAX_VALUE.getValue() + 1);
            mOptionsSort = OptionsSort.values()[value];
            mSharedPrefs.edit().putInt(ONLINE_SORT_OPTIONS, mOptionsSort.getValue()).apply();
            startSort(mSavedTimeSort);
            updateTitle();
        } else {
          // Copies the current everyone map so the world map can read it through
          // getActivePostList.
          mActivePostList = new ArrayList<>(mPostsMap.size());
            mPostsMap.forEach((s, post) -> mActivePostList.add(post));
            WorldMapFragment worldMapFragment = WorldMapFragment.newInstance(
                mIconId, mSavedTimeSort.getValue());
            final FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setReorderingAllowed(true);
            transaction.add(R.id.fragment_container_view, worldMapFragment, WORLD_MAP_TAG);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
            transaction.commit();
        }
      }
    );

    Calendar c = new GregorianCalendar();
    String month = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
    // getDisplayName may return null, so the generic monthly text is the fallback.
    mBinding.sortMonth.setText(null == month ? getString(R.string.monthly) : month.toUpperCase());
    mBinding.sortYear.setText(String.valueOf(c.get(Calendar.YEAR)));

    mSwipeRefreshLayout = mBinding.swipeRefreshLayout;
    mSwipeRefreshListener = () -> onSwipeRefresh();
    mSwipeRefreshLayout.setOnRefreshListener(mSwipeRefreshListener);

    // Icons show the restored sorts before the first data arrives.
    setSortFabIcon();
    setPeopleIcon();

    return mBinding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Released with the view; the next onCreateView inflates a new binding.
    mBinding = null;
  }

  /**
   * Notifies the parent, then saves the cached posts map through ExerciseHandler each time the
   * fragment pauses.
   */
  @Override
  public void onPause() {
    super.onPause();
    if (mFragmentListener != null) {
      mFragmentListener.onCompFragInteraction();
    }
    // Save the posts map
    mExerciseHandler.savePostMap(mIconId);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Picks up a user who signed in while the fragment was not resumed.
    if (mFirebaseUser == null) {
      mFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();
      mFirebaseDatabase = FirebaseDatabase.getInstance();
    }
    // Rebuilds every header part from the current state on each resume.
    activateView();
    updateTitle();
    updateQuery();
    updateInformation();
    setSortFabIcon();
  }

  /**
   * Receives the search screen's text: closes that screen, then runs a username search and lists
   * the matching users' posts by latest entry. A null text only closes the screen.
   */
  @Override
  public void onSearchUserInteraction(String username) {
    getChildFragmentManager().popBackStack();

    if (null == username) {
      return;
    }

    // Reads up to MAX_USER_SEARCH_QUERY entries whose key (the lowercased name) sorts at or after
    // the lowercased text. The loop below keeps only keys that contain the text.
    Query baseQuery = mFirebaseDatabase.
            getReference().
            child("usernames").
            orderByKey().
            startAt(username.toLowerCase()).
            limitToFirst(MAX_USER_SEARCH_QUERY);

    mRecycler.setVisibility(View.VISIBLE);
    mTvInformation.setVisibility(View.GONE);
    // Search results go into a fresh map, so the cached favourites and everyone maps are left
    // untouched.
    final Map<String, Post> searchPostMap = new HashMap<>();
    baseQuery.addListenerForSingleValueEvent(new ValueEventListener() {
      @Override
      public void onCancelled(DatabaseError databaseError) {
        mSwipeRefreshLayout.setRefreshing(false);
      }

      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {
        // Maps each matching entry's value to its key, the same key/value shape favouritesQuery
        // and loadAllFavourites take for favourites.
        final Map<String, String> usernameMap = new HashMap<>();

        for (DataSnapshot childDataSnapshot : dataSnapshot.getChildren()) {
          if (null != childDataSnapshot.getKey()) {
            // The search text is matched literally, not as a regular expression
            Pattern pattern = Pattern.compile(Pattern.quote(username), Pattern.CASE_INSENSITIVE);
            if (pattern.matcher(childDataSnapshot.getKey()).find()) {
              usernameMap.put(childDataSnapshot.getValue(String.class), childDataSnapshot.getKey());
            }
          }
        }
        // No match shows a toast and leaves the current list as it was.
        if (usernameMap.isEmpty() && getActivity() != null) {
          Toast.makeText(getActivity(), getString(R.string.user_not_found), Toast.LENGTH_LONG).show();
        } else {
          favouritesQuery(usernameMap, searchPostMap, false);
        }
      }
    });
  }

  // UserInfoFragment Interface Listener
  @Override
  public void closeUserInfoFragment() {
    getChildFragmentManager().popBackStack();
  }

  @Override
  public List<Post> getActivePostList() {
    return mActivePostList;
  }

  @Override
  public Post giveMeCurrentPost() {
    return mCurrentActivePost;
  }

  /**
   * Sets a vertical layout and starts the first refresh when signed in, after onCreateView has
   * built every view that the refresh touches.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Set up LinearLayoutManager for RecyclerView
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
    mRecycler.setLayoutManager(layoutManager);

    if (mFirebaseUser != null) {
      mSwipeRefreshLayout.setRefreshing(true);
      onSwipeRefresh();
    }
  }

  /**
   * Back handling for the host: dismisses any private-mode snackbar, lets the user info screen
   * consume back, otherwise pops one child entry while visible; false tells the host to handle
   * back itself.
   */
  public boolean onBackPressed() {
    if(null != mSignInSnackbar) {
      mSignInSnackbar.dismiss();
    }

    FragmentManager fragmentManager = getChildFragmentManager();
    if (handleBackPressed(fragmentManager)) {
      return true;
    } else if (isVisible() && fragmentManager.getBackStackEntryCount() > 0) {
      fragmentManager.popBackStack();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Issues one single-value read per map entry under the exercise's node and completes the future
   * when the last answer arrives. Found posts go into searchPostMap by uid and missing ones become
   * placeholder posts; the future's value turns false if any read was cancelled.
   */
  private CompletableFuture<Boolean> loadAllFavourites(Map<String, String> favouritesMap, Map<String, Post> searchPostMap) {
    CompletableFuture<Boolean> future = new CompletableFuture<>();

    final AtomicBoolean isSuccess = new AtomicBoolean(true);
    // Counts outstanding reads; each answer, whether found, missing or cancelled, decrements it,
    // and the answer that brings it to 0 completes the future.
    final AtomicInteger stack = new AtomicInteger(favouritesMap.size());
    // Local list of found posts; on the favourites board it is re-sorted into the adapter after
    // each arrival, so rows appear as they load.
    final List<Post> posts = new ArrayList<>(favouritesMap.size());

    for (final Map.Entry<String, String> entry : favouritesMap.entrySet()) {
      mFirebaseDatabase.
          getReference().
          child("exerciseId" + mIconId).
          child(entry.getKey()).
          addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
              // Once the fragment is detached, results are ignored, but the counter still counts
              // down.
              if (isAdded()) {
                if (dataSnapshot.exists()) {
                  Post post = dataSnapshot.getValue(Post.class);
                  if (post != null) {
                    searchPostMap.put(post.uid, post);
                    posts.add(post);
                    if (mGroupSort == GroupSort.SORT_QUERY_FAVOURITES) {
                      sortDataUpdateAdapter(posts);
                    }
                  }
                } else {
                  // Post not found
                  final Post post = new Post(entry.getKey(), entry.getValue(), 663);
                  // The placeholder keeps this user present in searchPostMap even without a post
                  // for this exercise.
                  searchPostMap.put(post.uid, post);
                }
              }
              if (stack.decrementAndGet() < 1) {
                future.complete(isSuccess.get());
              }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
              mSwipeRefreshLayout.setRefreshing(false);
              isSuccess.set(false);
              if (stack.decrementAndGet() < 1) {
                future.complete(isSuccess.get());
              }
            }
          });
    }
    return future;
  }

  /**
   * Starts the network query for the current group.
   */
  private void newQuery() {
    switch (mGroupSort) {
      case SORT_QUERY_FAVOURITES:
        final long nowFavouritesMsec = System.currentTimeMillis();
        // Favourites are re-read only when none are cached or the last read was more than two
        // minutes ago.
        final long minuteFavouritesAgoMsec = nowFavouritesMsec - TimeUnit.MILLISECONDS.convert(2, TimeUnit.MINUTES);
        if ((mFavouritesPostsMap.isEmpty() || mUser.getLastFavouriteQueryTime() < minuteFavouritesAgoMsec)) {
          // A stored last query time of 0 drops the cached favourites before reloading.
          if (0 == mUser.getLastFavouriteQueryTime()) {
            mFavouritesPostsMap.clear();
          }
          // The time is stamped before the read starts, so repeated refreshes within two minutes
          // send no new favourites read.
          mUser.setLastFavouriteQueryTime(nowFavouritesMsec);
          favouritesQuery(mUser.getFavorites(), mFavouritesPostsMap, true);
        }
        break;
      // Age falls through into the country check, so the age group queries only when both age and
      // country code are known; country then falls into the shared normal query used by everyone
      // and premium.
      case SORT_QUERY_AGE:
       if (-1 == mUser.getAgeYears()) {
         break;
       }
      case SORT_QUERY_COUNTRY:
       if (null == mUser.getCountryCode()) {
         break;
       }
      case SORT_QUERY_EVERYONE:
      case SORT_QUERY_PREMIUM:
        normalQuery(mPostsMap);
        break;
      default:
        break;
    }
  }

  /**
   * Reads posts whose timestamp is at or after the later of the last query time and (now minus one
   * minute minus the read-back days), keeps the last maxQueries of them by timestamp, and merges
   * them into postList.
   */
  private void normalQuery(Map<String, Post> postList) {
    long nowMsec = System.currentTimeMillis();
    long minuteAgoMsec = nowMsec - TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);
    // An empty map ignores the stored time and reads the full read-back window.
    long lastNormalQuery = mPostsMap.isEmpty() ? 0 : mUser.getLastNormalQueryTime(mIconId);
    long daysAgoMsec = minuteAgoMsec - TimeUnit.MILLISECONDS.convert(mUser.getReadBackDays(), TimeUnit.DAYS);
    // With 7 read-back days, a stored time 2 days old starts the read 2 days back, while a stored
    // time 10 days old is replaced by the bound 7 days and one minute back.
    lastNormalQuery = Math.max(lastNormalQuery, daysAgoMsec);

    final int maxQueries = mUser.getMaxNormalQuery();

    DatabaseReference newPost = mFirebaseDatabase.getReference().child("exerciseId" + mIconId);
    final Query favouritesQuery =
        newPost.
            orderByChild("timestamp").
            startAt(lastNormalQuery).
            limitToLast(maxQueries);
    mRecycler.setVisibility(View.VISIBLE);
    mPostsFound = 0;
    favouritesQuery.addListenerForSingleValueEvent(new ValueEventListener() {
      // A failed read stops the spinner and shows the hint text.
      @Override
      public void onCancelled(DatabaseError databaseError) {
        mSwipeRefreshLayout.setRefreshing(false);
        updateInformation();
      }

      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {
        // An empty result leaves the spinner to the timeout in onSwipeRefresh.
        if (dataSnapshot.exists()) {
          for (final DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
            Post post = postSnapshot.getValue(Post.class);
            if (post != null) {
              // Keyed by database key, so re-read posts replace their cached copies.
              postList.put(postSnapshot.getKey(), post);
              mPostsFound++;
            }
          }
          // The next query starts one minute before this one began, so consecutive read windows
          // overlap by a minute.
          mUser.setLastNormalQueryTime(minuteAgoMsec, mIconId);
          // Sorting the whole merged map rather than only the new posts keeps older cached posts
          // in the list.
          sortDataUpdateAdapter(new ArrayList<>(postList.values()));
        }
      }
    });
  }

  private void onAttachParentFragment(Fragment parentFragment) {
    try {
      mFragmentListener = (OnFragmentInteractionListener) parentFragment;
    } catch (ClassCastException e) {
        throw new ClassCastException(parentFragment  + " must implement OnFragmentInteractionListener");
    }
  }

  /**
   * Toggles the search screen: opens it when absent, removing any user info screen first; when
   * present, runs a search with the text typed so far and removes it.
   */
  private void openSearchFragment() {
    final Fragment searchFragment = getChildFragmentManager().findFragmentByTag(SEARCH_USER_TAG);
    if (searchFragment == null) {
      final Fragment userInfoFragment = getChildFragmentManager().findFragmentByTag(USER_INFO_TAG);
      // Close user info fragment if visible
      if (userInfoFragment != null) {
        getChildFragmentManager().popBackStack();
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(userInfoFragment);
        transaction.commit();
      }
      SearchUserFragment searchUserFragment = SearchUserFragment.newInstance();
      // Obtain an instance of FragmentManager
      final FragmentManager manager = getChildFragmentManager();
      FragmentTransaction transaction = manager.beginTransaction();
      transaction.setReorderingAllowed(true);
      // The search screen goes into competition_fragment_frame_layout, unlike the user info and
      // world map screens, which use fragment_container_view.
      transaction.add(R.id.competition_fragment_frame_layout, searchUserFragment, SEARCH_USER_TAG);
      transaction.addToBackStack(null);
      transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
      transaction.commit();
    } else {
      if (searchFragment.getActivity() != null) {
        final EditText editText = searchFragment.getActivity().findViewById(R.id.user_search_edit_text);
        onSearchUserInteraction(editText.getText().toString());
      }
      getChildFragmentManager().popBackStack();
      FragmentManager manager = getChildFragmentManager();
      FragmentTransaction transaction = manager.beginTransaction();
      transaction.remove(searchFragment);
      transaction.commit();
    }
  }

  private void setPeopleIcon() {
    switch (mGroupSort) {
      // The default branch shares the everyone icon.
      default:
      case SORT_QUERY_EVERYONE:
        mBinding.peopleExtendedFab.setIconResource(R.drawable.ic_users);
        break;
      case SORT_QUERY_FAVOURITES:
        mBinding.peopleExtendedFab.setIconResource(R.drawable.ic_favourites);
        break;
      case SORT_QUERY_PREMIUM:
        mBinding.peopleExtendedFab.setIconResource(R.drawable.ic_premium);
        break;
      case SORT_QUERY_COUNTRY:
        mBinding.peopleExtendedFab.setIconResource(R.drawable.ic_map);
        break;
      case SORT_QUERY_AGE:
        mBinding.peopleExtendedFab.setIconResource(R.drawable.ic_cake_24);
        break;
    }
  }

  /**
   * Sets the sort FAB icon and the search/options icon visibility, using the same rule as
   * activateView.
   */
  private void setSortFabIcon() {
    switch (mTimeSort) {
      case SORT_ORDER_NEWS_FEED:
        mBinding.sortExtendedFab.setIconResource(R.drawable.ic_sort_latest);
        break;
      case SORT_ORDER_MONTHLY:
        mBinding.sortExtendedFab.setIconResource(R.drawable.ic_sort_30);
        break;
      case SORT_ORDER_YEARLY:
        mBinding.sortExtendedFab.setIconResource(R.drawable.ic_sort_365);
        break;
      case SORT_ORDER_ALL_TIME:
        mBinding.sortExtendedFab.setIconResource(R.drawable.ic_sort_record);
        break;
      case SORT_ORDER_DAILY_RECORD:
        mBinding.sortExtendedFab.setIconResource(R.drawable.ic_muscles);
        break;
      case SORT_ORDER_TIMED_CHALLENGES:
        mBinding.sortExtendedFab.setIconResource(R.drawable.ic_timer_24);
        break;
      default:
        mBinding.sortExtendedFab.setIconResource(R.drawable.ic_sort_streak);
    }
    boolean isLeaderboardDate = (mTimeSort == TimeSort.SORT_ORDER_MONTHLY ||
        mTimeSort == TimeSort.SORT_ORDER_YEARLY ||
        mTimeSort == TimeSort.SORT_ORDER_STREAK) && mGroupSort == GroupSort.SORT_QUERY_EVERYONE;

    mBinding.userSearchIcon.setVisibility(mTimeSort != TimeSort.SORT_ORDER_TIMED_CHALLENGES && !isLeaderboardDate ? View.VISIBLE : View.GONE);
    mBinding.optionsIcon.setVisibility(mTimeSort != TimeSort.SORT_ORDER_TIMED_CHALLENGES && !isLeaderboardDate ? View.GONE : View.VISIBLE);
  }

  /**
   * Toggles the group menu, or forces it closed when andHide is true; opening it first closes the
   * sort menu.
   */
  private void shrinkGrowPeopleFab(boolean andHide) {
    // If the FABs are all showing, hide them (default behaviour).
    if (mAreAllPeopleFabsVisible || andHide) {
      // Make FABs disappear.
      mBinding.everyoneFab.hide();
      mBinding.favouritesFab.hide();
      mBinding.countryFab.hide();
      mBinding.ageFab.hide();
      mBinding.premiumFab.hide();
      // Make all labels disappear.
      mBinding.everyoneDescription.setVisibility(View.GONE);
      mBinding.favouritesDescription.setVisibility(View.GONE);
      mBinding.countryDescription.setVisibility(View.GONE);
      mBinding.premiumDescription.setVisibility(View.GONE);
      mBinding.ageDescription.setVisibility(View.GONE);
      // Make the main FAB collapse.
      mExtendedPeopleFab.shrink();
      mAreAllPeopleFabsVisible = false;
    } else {
      // Make action FABs appear.
      shrinkGrowSortFab(true);
      mBinding.everyoneFab.show();
      mBinding.favouritesFab.show();
      mBinding.ageFab.show();
      // Make labels appear.
      mBinding.everyoneDescription.setVisibility(View.VISIBLE);
      mBinding.favouritesDescription.setVisibility(View.VISIBLE);
      mBinding.ageDescription.setVisibility(View.VISIBLE);
      mBinding.countryFab.show();
      // Make labels appear.
      mBinding.countryDescription.setVisibility(View.VISIBLE);
      // Make main FAB expand.
      mExtendedPeopleFab.extend();
      mAreAllPeopleFabsVisible = true;
    }
    // The overlay follows this menu's state; when opening, the nested sort-menu close has already
    // hidden it, and this line then shows it again.
    mBinding.fabOpaqueFramelayout.setVisibility(mAreAllPeopleFabsVisible ? View.VISIBLE : View.GONE);
  }

  /**
   * Mirror of shrinkGrowPeopleFab for the time sort menu; the timed-challenges entry is shown only
   * for icon id 0.
   */
  private void shrinkGrowSortFab(boolean andHide) {
    // If the FABs are all showing, hide them (default behaviour).
    if (mIsAllSortFabsVisible || andHide) {
      mBinding.newsFeedFab.hide();
      mBinding.sortMonthFab.hide();
      mBinding.sortYearFab.hide();
      mBinding.sortAllTimeFab.hide();
      mBinding.sortRecordFab.hide();
      mBinding.sortStreakFab.hide();
      mBinding.sortTimeChallengesFab.hide();
      // Make all labels disappear.
      mBinding.newsFeed.setVisibility(View.GONE);
      mBinding.sortMonth.setVisibility(View.GONE);
      mBinding.sortYear.setVisibility(View.GONE);
      mBinding.sortAllTime.setVisibility(View.GONE);
      mBinding.sortRecord.setVisibility(View.GONE);
      mBinding.sortStreak.setVisibility(View.GONE);
      mBinding.sortTimeChallenges.setVisibility(View.GONE);
      // Make the main FAB collapse.
      mExtendedSortFab.shrink();
      mIsAllSortFabsVisible = false;
    } else {
      // Make action FABs appear.
      shrinkGrowPeopleFab(true);
      mBinding.newsFeedFab.show();
      mBinding.sortMonthFab.show();
      mBinding.sortYearFab.show();
      mBinding.sortAllTimeFab.show();
      mBinding.sortRecordFab.show();
      mBinding.sortStreakFab.show();
      // Make labels appear.
      mBinding.newsFeed.setVisibility(View.VISIBLE);
      mBinding.sortMonth.setVisibility(View.VISIBLE);
      mBinding.sortYear.setVisibility(View.VISIBLE);
      mBinding.sortAllTime.setVisibility(View.VISIBLE);
      mBinding.sortRecord.setVisibility(View.VISIBLE);
      mBinding.sortStreak.setVisibility(View.VISIBLE);
      if (mIconId == 0) {
        mBinding.sortTimeChallengesFab.show();
        mBinding.sortTimeChallenges.setVisibility(View.VISIBLE);
      }

      // Make main FAB expand.
      mExtendedSortFab.extend();
      mIsAllSortFabsVisible = true;
    }
    mBinding.fabOpaqueFramelayout.setVisibility(mIsAllSortFabsVisible ? View.VISIBLE : View.GONE);
  }

  /**
   * Orders posts in place with the Post comparator matching the time sort; the streak sort takes
   * the default branch.
   */
  private void sortData(List<Post> posts) {
    switch (mTimeSort) {
      case SORT_ORDER_NEWS_FEED:
        posts.sort(Post.Comparators.LATEST);
        break;
      case SORT_ORDER_MONTHLY:
        posts.sort(Post.Comparators.MONTHLY);
        break;
      case SORT_ORDER_YEARLY:
        posts.sort(Post.Comparators.YEARLY);
        break;
      case SORT_ORDER_ALL_TIME:
        posts.sort(Post.Comparators.ALLTIME);
        break;
      case SORT_ORDER_DAILY_RECORD:
        posts.sort(Post.Comparators.RECORD);
        break;
      case SORT_ORDER_TIMED_CHALLENGES:
        switch(mOptionsSort) {
          case OPTIONS_THIRTY_ALLTIME:
            posts.sort(Post.Comparators.THIRTY_RECORD);
            break;
          case OPTIONS_MINUTE_ALLTIME:
            posts.sort(Post.Comparators.MINUTE_RECORD);
            break;
        }
        break;
      default:
        posts.sort(Post.Comparators.STREAK);
    }
  }

  /**
   * Lists search results by latest entry with no group or time filter, sorting a copy so the
   * caller's list is unchanged; an empty list shows the not-found toast.
   */
  private void sortDataSearchQuery(List<Post> posts) {
    List<Post> postsSorted = new ArrayList<>(posts);
    if (!postsSorted.isEmpty()) {
      postsSorted.sort(Post.Comparators.LATEST);

      final List<PostItem> postItems = new ArrayList<>(postsSorted.size());
      for (Post post : postsSorted) {
        postItems.add(new PostItem(post));
      }
      mAdapter.addPosts(postItems);
      mAdapter.notifyDataSetChanged();
    } else {
      Toast.makeText(requireActivity(), getString(R.string.user_not_found), Toast.LENGTH_LONG).show();
    }

    mSwipeRefreshLayout.setRefreshing(false);
  }

  /**
   * Builds the visible rows: swaps the server copy of the user's own post for one built from the
   * local latest entry, filters by hidden users, group, time window and recording mode, sorts,
   * finds the user's position and, in the news feed, adds history rows and day headers before
   * replacing the adapter contents.
   */
  @SuppressLint("NotifyDataSetChanged")
  private void sortDataUpdateAdapter(List<Post> posts) {
    // Server copies of the user's own post are dropped first, so at most one own post remains.
    posts.removeIf(post -> post.uid.equals(getUid()));
    // Add own latest entry unless the exercise is kept private
    ExercisePerformed exercisesPerformed = mExercise.isKeepPrivate() ? null: mExercise.getLastNonZeroEntry();
    if (exercisesPerformed != null) {
      String imageURL = mUser.getOnlinePhoto(false);
      // Own post built from local data; it counts as premium when premium, the exercises pack or
      // the auto-count pack is owned.
      posts.add(new Post(
          getUid(),
          mUser.getUsernameOrDefault(),
          imageURL,
          mUser.getTimeZoneOffset(),
          mUser.getCountryCode(),
          mUser.getAgeYears(),
          mExercise,
          exercisesPerformed.getCompleted(),
          exercisesPerformed.getDateMsec(),
          663,
          mUser.isPremium() || mUser.isExercisesPack() || mUser.isAutoCountPack()
      ));
    }
    // Remove based on current sort options
    if (mTimeSort != TimeSort.SORT_ORDER_NEWS_FEED && mGroupSort != GroupSort.SORT_QUERY_FAVOURITES) {
      // Hidden users are filtered out only outside the news feed and favourites.
      posts.removeIf(post -> mUser.isHiddenUser(post.uid));
    }

    if (mGroupSort == GroupSort.SORT_QUERY_PREMIUM) {
      posts.removeIf(post -> !post.premiumUser);
    } else if (mGroupSort == GroupSort.SORT_QUERY_COUNTRY) {
      // Posts without a country code are kept on the country board.
      posts.removeIf(post -> post.countryCode != null && !post.countryCode.equals(mUser.getCountryCode()));
    } else if (mGroupSort == GroupSort.SORT_QUERY_AGE) {
      // Same brackets as the age label: a user aged 37 keeps posts aged 35 to 39 inclusive.
      if (mUser.getAgeYears() >= mUser.getLowerAgeGrouping()) {
        final int nearestFive = (mUser.getAgeYears() / 5) * 5;
        posts.removeIf(post -> post.age < nearestFive || post.age > (nearestFive + 4));
      } else {
        posts.removeIf(post -> post.age < mUser.getMinAppAge() || post.age > mUser.getLowerAgeGrouping() - 1);
      }
    }

    switch (mTimeSort) {
      case SORT_ORDER_MONTHLY:
        // Month and year boards keep only posts whose month or year number matches the exercise's
        // current one.
        posts.removeIf(post -> post.monthNumber != mExercise.getMonthNumber());
        break;
      case SORT_ORDER_YEARLY:
        posts.removeIf(post -> post.yearNumber != mExercise.getYearNumber());
        break;
      case SORT_ORDER_DAILY_RECORD:
        // The record board drops reps records above the user's max reps value and, in time mode,
        // records above 72000.
        posts.removeIf(post -> -post.record > mUser.getMaxRepsValue() && mExercise.isRecordingModeReps());
        posts.removeIf(post -> -post.record > 72000L && mExercise.isRecordingModeTime());
        break;
      case SORT_ORDER_NEWS_FEED:
        if (mGroupSort != GroupSort.SORT_QUERY_FAVOURITES) {
          // The news feed keeps entries from the seven days before today's date; favourites keep
          // all entries.
          posts.removeIf(post -> -post.timeMsec < mExercise.getTodaysDate().getTimeInMillis() - TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS));
        }
        break;
      case SORT_ORDER_TIMED_CHALLENGES:
        switch(mOptionsSort) {
          case OPTIONS_MINUTE_ALLTIME:
            // Timed challenges drop users without the selected record.
            posts.removeIf(post -> post.minuteRecord == 0);
            break;
          case OPTIONS_THIRTY_ALLTIME:
            posts.removeIf(post -> post.thirtyRecord == 0);
            break;
        }
        break;
    }

    // Recording mode must match the exercise's, except in the streak board, the news feed and
    // favourites.
    if (mTimeSort != TimeSort.SORT_ORDER_STREAK &&
      mTimeSort != TimeSort.SORT_ORDER_NEWS_FEED &&
        mGroupSort != GroupSort.SORT_QUERY_FAVOURITES) {
      posts.removeIf(post -> post.recordingMode != mExercise.getRecordingMode());
    }

    // Sort
    sortData(posts);

    // Found after sorting, so it is the index the adapter observer scrolls near.
    mMyPosition = findMe(posts);

    final List<PostItem> postItems = new ArrayList<>(posts.size());
    for (Post post: posts) {
      // Appends the current entry to the post's history once per timestamp; these Post objects are
      // the ones held in the cached maps, so this check stops every re-sort from adding a
      // duplicate.
      if(!post.previousMsec.contains(post.timeMsec)) {
        post.previous.add(-post.latest);
        post.previousMsec.add(post.timeMsec);
      }

      PostItem item = new PostItem(post);
      postItems.add(item);

      // History rows are expanded only in the news feed and only while the value and time
      // histories have the same length.
      if ((mTimeSort == TimeSort.SORT_ORDER_NEWS_FEED) &&
          post.previousMsec.size() == post.previous.size()) {
        // History cut-off is eight days before today's date.
        final long startTodayMsec = mExercise.getTodaysDate().getTimeInMillis() - TimeUnit.MILLISECONDS.convert(8, TimeUnit.DAYS);
        // Starts at size - 2 to skip the last slot, which holds the current entry when it was
        // appended above; for previous [5, 0, 8] it checks index 1 (0, skipped) and index 0 (5,
        // cloned if recent).
        for(int i = post.previous.size() - 2; i >= 0; i--) {
          long previousTime = post.previous.get(i);
          if ((previousTime > 0) && (-post.previousMsec.get(i) > startTodayMsec)) {
            Post cloneRecord;
            try {
              // A clone carrying the older value and time becomes its own row, leaving the
              // original post unchanged.
              cloneRecord = (Post)post.clone();
              cloneRecord.latest = -previousTime;
              cloneRecord.timeMsec = post.previousMsec.get(i);
              final PostItem clonePostItem = new PostItem(cloneRecord);
              postItems.add(clonePostItem);
            } catch (CloneNotSupportedException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }

    // The clones were appended after their source rows, so the news feed re-sorts all items by
    // time.
    if (mTimeSort == TimeSort.SORT_ORDER_NEWS_FEED) {
      // Sort the array so items appear in correct order
      postItems.sort(PostItem.Comparators.LATEST);
      // Show a header on the first item of each day
      int lastDay = -1;
      // Compares day of year only, so items from days 120, 120 and 119 get headers true, false,
      // true.
      for (PostItem post : postItems) {
        int dayOfYear = post.getDayOfYear();
        post.setShowHeader(dayOfYear != lastDay);
        if (dayOfYear != lastDay) {
          lastDay = dayOfYear;
        }
      }
    }

    mAdapter.addPosts(postItems);
    mAdapter.notifyDataSetChanged();
  }

  /**
   * Applies a time sort to the cached maps without a network read, then updates the title, hint
   * and icon.
   */
  private void startSort(TimeSort sortOrder) {
    shrinkGrowSortFab(true);
    mTimeSort = sortOrder;
    // Save sort preference
    mSharedPrefs.edit().putInt(REALTIME_DB_SORT_ORDER, mTimeSort.getValue()).apply();
    // Same fall-through as newQuery: age needs both age and country code, country needs a country
    // code, and when a check fails the list is left as it was; everyone and premium use the
    // default branch.
    switch (mGroupSort) {
      case SORT_QUERY_FAVOURITES:
        final List<Post> posts = new ArrayList<>(mFavouritesPostsMap.size());
        mFavouritesPostsMap.forEach((s, post) -> posts.add(post));
        sortDataUpdateAdapter(posts);
        break;
      case SORT_QUERY_AGE:
        if (-1 == mUser.getAgeYears()) {
          break;
        }
      case SORT_QUERY_COUNTRY:
        if (null == mUser.getCountryCode()) {
          break;
        }
      default:
        final List<Post> postsEveryone = new ArrayList<>(mPostsMap.size());
        mPostsMap.forEach((s, post) -> postsEveryone.add(post));
        sortDataUpdateAdapter(postsEveryone);
        break;
    }
    updateTitle();
    updateInformation();
    setSortFabIcon();
  }

  /**
   * Shows at most one hint: missing age or country for those groups, otherwise a refresh or
   * sign-in prompt when the list is empty.
   */
  private void updateInformation() {
    mTvInformation.setVisibility(View.GONE);

    switch(mGroupSort) {
      case SORT_QUERY_AGE:
        if(mUser.getAgeYears() == -1) {
          mTvInformation.setText(R.string.age_comp_text);
          mTvInformation.setVisibility(View.VISIBLE);
        }
        break;
      case SORT_QUERY_COUNTRY:
        if(mUser.getCountryCode() == null) {
          mTvInformation.setText(R.string.country_text);
          mTvInformation.setVisibility(View.VISIBLE);
        }
        break;
      default:
        if(mAdapter.postsEmpty()) {
          mTvInformation.setText(mFirebaseUser != null ? R.string.pull_down_refresh:R.string.smash_it_out_the_park);
          mTvInformation.setVisibility(View.VISIBLE);
        }
    }
  }

  /**
   * Sets the group label and logs one analytics event per group, except premium, which logs none.
   */
  private void updateQuery() {
    switch(mGroupSort) {
      case SORT_QUERY_FAVOURITES:
        mFirebaseAnalytics.logEvent("COMPETITION_SORT_QUERY_FAVOURITES", null);
        mBinding.leaderboardQueryType.setText(R.string.favourites);
        break;
      case SORT_QUERY_COUNTRY:
        mFirebaseAnalytics.logEvent("COMPETITION_SORT_QUERY_COUNTRY", null);
        mBinding.leaderboardQueryType.setText(mUser.getCountryStr(true));
        break;
      case SORT_QUERY_AGE:
        int age = mUser.getAgeYears();
        String mAgeGroup = "UNSET";
        if (age == -1) {
          mBinding.leaderboardQueryType.setText(R.string.age);
        } else if (age >= mUser.getLowerAgeGrouping()) {
          int nearestFive = (age / 5) * 5;
          // Locale.US keeps the digits of the event name ASCII, so age 37 logs
          // COMPETITION_SORT_QUERY_AGE_35_39, while an unknown age logs the UNSET suffix.
          mAgeGroup = String.format(Locale.US, "%d_%d", nearestFive, nearestFive + 4);
          mBinding.leaderboardQueryType.setText(String.format(Locale.getDefault(), "%s: %d - %d", getString(R.string.age), nearestFive, nearestFive + 4));
        } else {
          mAgeGroup = String.format(Locale.US, "%d_%d", mUser.getMinAppAge(), mUser.getLowerAgeGrouping() - 1);
          mBinding.leaderboardQueryType.setText(String.format(Locale.getDefault(), "%s: %d - %d", getString(R.string.age), mUser.getMinAppAge(), mUser.getLowerAgeGrouping() - 1));
        }
        mFirebaseAnalytics.logEvent("COMPETITION_SORT_QUERY_AGE_"+mAgeGroup, null);

        break;
      case SORT_QUERY_PREMIUM:
        mBinding.leaderboardQueryType.setText(R.string.premium);
        break;
      default:
      case SORT_QUERY_EVERYONE:
        mFirebaseAnalytics.logEvent("COMPETITION_SORT_QUERY_EVERYONE", null);
        mBinding.leaderboardQueryType.setText(R.string.everyone);
        break;
    }
  }

  /**
   * Sets the sort title and, for the boards whose options icon is shown, that icon's image and
   * background.
   */
  private void updateTitle() {
    switch (mTimeSort) {
      case SORT_ORDER_NEWS_FEED:
        mBinding.leaderboardSortType.setText(R.string.news_feed);
        break;
      case SORT_ORDER_MONTHLY:
        String month = new GregorianCalendar().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        mBinding.leaderboardSortType.setText(null == month ? "" : month.toUpperCase());
        mBinding.optionsIcon.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.world_map));
        mBinding.optionsIcon.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.small_circle_blue));
        break;
      case SORT_ORDER_YEARLY:
        Calendar c = new GregorianCalendar();
        mBinding.leaderboardSortType.setText(String.valueOf(c.get(Calendar.YEAR)));
        mBinding.optionsIcon.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.world_map));
        mBinding.optionsIcon.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.small_circle_blue));
        break;
      case SORT_ORDER_ALL_TIME:
        mBinding.leaderboardSortType.setText(getString(R.string.total).toUpperCase(Locale.ROOT));
        break;
      case SORT_ORDER_DAILY_RECORD:
        mBinding.leaderboardSortType.setText(getString(R.string.record_emoji).toUpperCase(Locale.ROOT));
        break;
      case SORT_ORDER_TIMED_CHALLENGES:
        // Timed challenges show a 30 or 60 icon for the current option on an orange background.
        switch(mOptionsSort) {
          case OPTIONS_THIRTY_ALLTIME:
            mBinding.leaderboardSortType.setText(getString(R.string.thirty_record));
            mBinding.optionsIcon.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_30));
            break;
          case OPTIONS_MINUTE_ALLTIME:
            mBinding.leaderboardSortType.setText(getString(R.string.minute_record));
            mBinding.optionsIcon.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_60));
            break;
        }
        mBinding.optionsIcon.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.orange_button));
        break;
      default:
        mBinding.leaderboardSortType.setText(getString(R.string.streak_emoji).toUpperCase(Locale.ROOT));
        mBinding.optionsIcon.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.world_map));
        mBinding.optionsIcon.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.small_circle_blue));
    }
  }

  /**
   * Redraws straight away from cached posts when the current group has any, then starts the
   * network query; a timer stops the spinner after INTERNET_UNAVAILABLE_TIMEOUT if it is still
   * running.
   */
  private void onSwipeRefresh() {
    if (mFirebaseUser != null) {
      mTvInformation.setVisibility(View.GONE);
      mBinding.compSignInButton.setVisibility(View.GONE);
      if ((mGroupSort == GroupSort.SORT_QUERY_FAVOURITES && !mFavouritesPostsMap.isEmpty()) ||
          ((mGroupSort != GroupSort.SORT_QUERY_FAVOURITES) && !mPostsMap.isEmpty())) {
        startSort(mTimeSort);
      }
      newQuery();

      // Posted to the main looper; it acts only if the spinner is still running when the delay
      // ends.
      Handler handler = new Handler(Looper.getMainLooper());
      handler.postDelayed(() -> {
          if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            updateInformation();
          }
        }, INTERNET_UNAVAILABLE_TIMEOUT);
    } else {
      // Signed out: the pull gesture only stops the spinner.
      mSwipeRefreshLayout.setRefreshing(false);
    }
  }

  /**
   * Callbacks the parent fragment must implement: a pause notification, a sign-in request and
   * whether the world map is shown.
   */
  public interface OnFragmentInteractionListener {
    void onCompFragInteraction();
    void onCompFragSignIn();
    void onWorldMapFragInteraction(boolean enteredWorld);
  }
}
