package com.galreria.ultimatechallenge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galreria.ultimatechallenge.databinding.FragmentWorldMapBinding;
import com.galreria.ultimatechallenge.databinding.ItemCountryBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The leaderboard by country: a zoomable world map over a list of countries, each with the summed
 * board value (monthly total, yearly total or streak) of the parent's cached posts.
 */
public class WorldMapFragment extends Fragment {

  private static final String ARG_ICON_ID = "argIconId";
  private static final String ARG_TIME_SORT = "argTimeSort";

  private int mIconId;
  private CompetitionFragment.TimeSort mTimeSort;
  private Exercise mExercise;
  private OnFragmentInteractionListener mListener;
  private final List<CountryItem> mCountryItems = new ArrayList<>();
  private FragmentWorldMapBinding mBinding;

  public WorldMapFragment() {
    // Required empty public constructor
  }

  public static WorldMapFragment newInstance(int iconId, int timeSortValue) {
    WorldMapFragment fragment = new WorldMapFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_ICON_ID, iconId);
    args.putInt(ARG_TIME_SORT, timeSortValue);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Two regional indicator symbols, one per letter of the code, show as the country's flag. For
   * example "GB" gives 🇬🇧.
   */
  public static String getFlagEmoji(String countryCode) {
    StringBuilder flag = new StringBuilder();
    for (char c : countryCode.toUpperCase(Locale.ROOT).toCharArray()) {
      if (c >= 'A' && c <= 'Z') {
        flag.appendCodePoint(0x1F1E6 + (c - 'A'));
      }
    }
    return flag.toString();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mIconId = getArguments().getInt(ARG_ICON_ID);
      mTimeSort = CompetitionFragment.TimeSort.values()[getArguments().getInt(ARG_TIME_SORT)];
    }
    mExercise = ExerciseHandler.get(requireActivity().getApplicationContext()).getExercise(mIconId);
    // The parent fragment hands over its cached posts.
    mListener = (OnFragmentInteractionListener) getParentFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mBinding = FragmentWorldMapBinding.inflate(inflater, container, false);
    mBinding.worldMap.setImageResource(R.drawable.world_map);

    // Sum the board value of each post by country. Posts without a country are left out, and the
    // monthly and yearly totals count only this month's or year's posts in this exercise's mode.
    Map<String, Integer> countryMap = new HashMap<>();
    List<Post> posts = mListener.getActivePostList();
    for (Post post : posts) {
      if (post.countryCode == null || post.countryCode.isEmpty()) {
        continue;
      }
      long value;
      switch (mTimeSort) {
        case SORT_ORDER_MONTHLY:
          if (post.monthNumber != mExercise.getMonthNumber() || post.recordingMode != mExercise.getRecordingMode()) {
            continue;
          }
          value = -post.monthlyTotal;
          break;
        case SORT_ORDER_YEARLY:
          if (post.yearNumber != mExercise.getYearNumber() || post.recordingMode != mExercise.getRecordingMode()) {
            continue;
          }
          value = -post.yearlyTotal;
          break;
        default:
          value = -post.streak;
          break;
      }
      countryMap.merge(post.countryCode, (int) value, Integer::sum);
    }
    mCountryItems.clear();
    countryMap.forEach(new CompetitionPostConsumer(this, 1));
    mCountryItems.sort(CountryItem.Comparators.LATEST);

    mBinding.countryRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
    mBinding.countryRecyclerview.setAdapter(new CountryAdapter());
    return mBinding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mBinding = null;
  }

  void addCountry(String countryCode, Integer value) {
    mCountryItems.add(new CountryItem(countryCode, value));
  }

  /**
   * One row: rank, flag with the country's name, and the summed value.
   */
  public class CountryViewHolder extends RecyclerView.ViewHolder {

    final ItemCountryBinding binding;

    public CountryViewHolder(ItemCountryBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    public void bind(CountryItem item, int position) {
      binding.postRanking.setText(String.valueOf(position + 1));
      binding.postCountryFlag.setText(getFlagEmoji(item.getCountryCode()) + " "
          + new Locale("", item.getCountryCode()).getDisplayCountry());
      binding.total.setText(mTimeSort == CompetitionFragment.TimeSort.SORT_ORDER_STREAK
          ? String.valueOf(item.getTotalReps())
          : mExercise.formatOutput((long) item.getTotalReps(), mExercise.getRecordingMode(), mExercise.getRecordingUnit(), true));
    }
  }

  public class CountryAdapter extends RecyclerView.Adapter<CountryViewHolder> {

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new CountryViewHolder(ItemCountryBinding.inflate(getLayoutInflater(), parent, false));
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
      holder.bind(mCountryItems.get(position), position);
    }

    @Override
    public int getItemCount() {
      return mCountryItems.size();
    }
  }

  /**
   * Implemented by the parent fragment, which holds the posts of the leaderboard.
   */
  public interface OnFragmentInteractionListener {
    List<Post> getActivePostList();
  }
}
