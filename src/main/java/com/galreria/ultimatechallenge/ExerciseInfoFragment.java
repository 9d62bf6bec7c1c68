/*
 * Shows one exercise's editable name, notes, icon and colour strip, and saves edits as they are
 * typed. newInstance packs the icon id and list position into arguments, and onCreate unpacks them
 * and looks up the Exercise and User that onCreateView then relies on. Two TextWatchers save
 * edits: name changes go to both the User and the Exercise, notes only to the User. The close
 * button, the done button and back all hand the icon id to an OnFragmentInteractionListener taken
 * from the host activity or, when present, the parent fragment.
 */
package com.galreria.ultimatechallenge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galreria.ultimatechallenge.databinding.FragmentExerciseInfoBinding;

import java.util.Objects;

import timber.log.Timber;

public class ExerciseInfoFragment extends Fragment {

	private FragmentExerciseInfoBinding mBinding;

	private static final String ARG_ICON_ID = "exerciseId";
	private static final String ARG_ICON_POS = "exercisePos";

	private Exercise mExercise;
	private int mIconId;
	private int mIconPos;
	private User mUser;
	private final EditTextListener mEditTextListener = new EditTextListener();
	private final NotesTextListener mNotesTextListener = new NotesTextListener();
	/**
	 * Set in onAttach from the activity, then replaced in onCreateView by the parent fragment if
	 * there is one; the button handlers call it directly, so one must be set before a button is
	 * pressed.
	 */
	private OnFragmentInteractionListener mListener;
	private FirebaseAnalytics mFirebaseAnalytics;

	public ExerciseInfoFragment() {
		// Required empty public constructor
	}

// events

	void closeButtonClicked(View view) {

		mListener.closeExerciseInfoFragment(mIconId);
	}// button.onClick()

	void doneButtonClicked(View view) {

		mListener.closeExerciseInfoFragment(mIconId);
	}// button.onClick()

	/**
	 * The ids travel in the arguments Bundle because the system recreates fragments through the
	 * empty constructor and hands the saved arguments back.
	 */
	public static ExerciseInfoFragment newInstance(int iconId, int pos) {
		ExerciseInfoFragment fragment = new ExerciseInfoFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_ICON_ID, iconId);
		args.putInt(ARG_ICON_POS, pos);
		fragment.setArguments(args);
		return fragment;
	}// newInstance()

// override

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if(context instanceof OnFragmentInteractionListener) {

			mListener = (OnFragmentInteractionListener) context;
		}
	}// onAttach()

	/**
	 * Always reports back as handled, even when no listener is attached.
	 */
	public boolean onBackPressed() {
		if(mListener != null) {
			mListener.closeExerciseInfoFragment(mIconId);
		}

		return true;
	}// onBackPressed()

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments both ids stay 0, so the exercise with icon id 0 is looked up.
		if(getArguments() != null) {
			mIconId = getArguments().getInt(ARG_ICON_ID);
			mIconPos = getArguments().getInt(ARG_ICON_POS);
		}// if()

		mExercise = ExerciseHandler.get(
				getActivity().getApplicationContext()).getExercise(mIconId);
		mUser = User.get(getActivity().getApplicationContext());

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
	}// onCreate()

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {

		mBinding = FragmentExerciseInfoBinding.inflate(inflater, container, false);

		mBinding.closeButton.setOnClickListener(this::closeButtonClicked);
		mBinding.doneButton.setOnClickListener(this::doneButtonClicked);

		Bundle openBundle = new Bundle();
		mFirebaseAnalytics.logEvent("EXERCISE_INFO_FRAGMENT_OPENED", openBundle);

		Fragment parent = getParentFragment();
		if(parent != null) {
			try {
				// A parent that does not implement the listener fails here with a message naming
				// it.
				mListener = (OnFragmentInteractionListener) parent;
			} catch(ClassCastException e) {
				throw new ClassCastException(parent +
						" must implement OnFragmentInteractionListener");
			}// catch()
		}// if()

		mBinding.exerciseName.setText(mExercise.getExerciseNameStr());
		mBinding.exerciseName.setFocusableInTouchMode(true);
		mBinding.exerciseName.setFocusable(true);
		// The watcher is attached after the first setText, so filling the field does not save
		// anything.
		mBinding.exerciseName.addTextChangedListener(mEditTextListener);

		if(mUser.getExerciseNotes(mIconId) != null) {
			mBinding.exerciseNotes.setText(mUser.getExerciseNotes(mIconId));
		}// if()
		mBinding.exerciseNotes.addTextChangedListener(mNotesTextListener);

		TypedArray res = getResources().obtainTypedArray(R.array.exercise_icons_hd);
		try {
			Drawable exerciseImg = ContextCompat.getDrawable(getContext(),
					(res.getResourceId(mExercise.getIconId() & 0x3ff, -1)));

			// A null drawable throws here and lands in the catch, which only logs it and leaves
			// the icon view unchanged.
			Objects.requireNonNull(exerciseImg);
			// mutate gives this drawable its own state, so the white tint is not shared with other
			// uses of the same resource.
			exerciseImg = exerciseImg.mutate();
			exerciseImg.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
					ContextCompat.getColor(getActivity(), R.color.white_color), BlendModeCompat.SRC_ATOP));
			mBinding.exerciseIcon.setImageDrawable(exerciseImg);
			res.recycle();
		} catch(NullPointerException e) {
			Timber.e(e);
		}// catch

		// The watcher is attached now, but this sets the current name again, so the equality check
		// in EditTextListener skips the save.
		mBinding.exerciseName.setText(mExercise.getExerciseNameStr());
		// The strip colour is chosen by list position, not by icon id.
		int colorId = User.getDailyGraphColor(mIconPos);
		mBinding.exerciseIndicator.setBackgroundColor(colorId);

		return mBinding.getRoot();
	}// onCreateView()

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Views are freed while the fragment lives on, so nothing may use mBinding after this.
		mBinding = null;
	}

// inner classes

	public interface OnFragmentInteractionListener {
		void closeExerciseInfoFragment(int iconId);
	}

	public class EditTextListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// unused
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			String newName = s.toString();

			// Unchanged text is skipped; otherwise each edit updates the stored copy in User and
			// the in-memory Exercise together.
			if(!mExercise.getExerciseNameStr().equals(newName)) {
				mUser.setExerciseNameStr(mIconId, newName);
				mExercise.setExerciseNameStr(newName);
			}// if()
		}// onTextChanged()

		@Override
		public void afterTextChanged(Editable s) {
			// unused
		}
	}// EditTextListener()

	public class NotesTextListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			// Unused
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String newNotes = s.toString();

			// When no note is stored yet, the first change is always written.
			if((mUser.getExerciseNotes(mIconId) == null) ||
					!mUser.getExerciseNotes(mIconId).equals(newNotes)) {
				mUser.setExerciseNotes(mIconId, newNotes);
			}// if()
		}// onTextChanged()

		@Override
		public void afterTextChanged(Editable s) {
			// Unused
		}// afterTextChanged()
	}// NotesTextListener()
}// ExerciseInfoFragment
