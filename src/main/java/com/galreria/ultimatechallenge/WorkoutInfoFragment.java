package com.galreria.ultimatechallenge;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galreria.ultimatechallenge.databinding.FragmentWorkoutNotesBinding;

/**
 * Shows and edits the notes of one ExercisePerformed, picked by exercise id and elapsed days.
 * Every text change is written straight into that object, so the close and done buttons need no
 * save step.
 */
public class WorkoutInfoFragment extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_ICON_ID = "exerciseId";
    /**
     * ARG_ICON_ID carries the exercise id given to newInstance, so the two names refer to the same
     * value.
     */
    private static final String ARG_ELAPSED_DAYS = "elapsedDays";

    private ExercisePerformed mCurrentExercise;

    private int mIconId;
    private int mElapsedDays;

    private FragmentWorkoutNotesBinding mBinding;
    private FirebaseAnalytics mFirebaseAnalytics;

    private final NotesTextListener mNotesTextListener = new NotesTextListener();

    public WorkoutInfoFragment() {
    }

    /**
     * Build the fragment through this method, not the constructor. The ids travel in the arguments
     * bundle, which the framework restores when it recreates the fragment; fields set directly
     * would be lost.
     */
    public static WorkoutInfoFragment newInstance(int exerciseId, int elapsedDays) {
        WorkoutInfoFragment fragment = new WorkoutInfoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ICON_ID, exerciseId);
        args.putInt(ARG_ELAPSED_DAYS, elapsedDays);
        fragment.setArguments(args);
        return fragment;
    }

    private OnFragmentInteractionListener mListener;

    // we call closeWorkoutInfoFragment, which is implemented in the parent
    // activity/fragment
    public interface OnFragmentInteractionListener {
        void closeWorkoutInfoFragment();
    }


    // ***** INTERFACE FUNCTIONS ***** //

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity becomes the listener only if it implements the interface. Otherwise
        // mListener stays null unless onCreateView finds a parent fragment.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    /**
     * Always reports the back press as handled, even when there is no listener to close the
     * fragment.
     */
    public boolean onBackPressed() {
        if (mListener != null) {
            mListener.closeWorkoutInfoFragment();
        }
        return true;
    }


    // ***** CREATE & DESTROY THE FRAGMENT ***** //
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both values stay 0, so the lookups below run with exercise id 0 and
        // day 0.
        if (getArguments() != null) {
            mIconId = getArguments().getInt(ARG_ICON_ID);
            mElapsedDays = getArguments().getInt(ARG_ELAPSED_DAYS);
        }

        // getExercise finds the exercise with the current mIconID, which is associated with the
        //  whole exercise not the current exercise performed (with a specific date)
        Context context = getActivity().getApplicationContext();
        Exercise currentExercise = ExerciseHandler.get(context).getExercise(mIconId);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // Get the relevant ExercisePerformed object using mElapsedDays
        // - this is the object where we will store any workout notes entered
        mCurrentExercise = currentExercise.getExercisePerformed(mElapsedDays);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout
        mBinding = FragmentWorkoutNotesBinding.inflate(inflater, container, false);
        View v = mBinding.getRoot();

        // Mode 0 is the close button and mode 1 the done button.
        mBinding.closeButton.setOnClickListener((new WorkoutInfoClickListener(this, 0)));
        mBinding.doneButton.setOnClickListener((new WorkoutInfoClickListener(this, 1)));

        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("EXERCISE_INFO_FRAGMENT_OPENED", bundle);

        // A parent fragment replaces any activity listener set in onAttach. It must implement the
        // interface, or this throws with a clearer message.
        if (getParentFragment() != null) {
            try {
                mListener = (OnFragmentInteractionListener) getParentFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException(getParentFragment() + " must implement OnFragmentInteractionListener");
            }
        }

        // The text is filled in before the watcher is added, so showing the stored notes does not
        // write them back.
        if (mCurrentExercise.getNotes() != null) {
            mBinding.workoutNotes.setText(mCurrentExercise.getNotes());
        }

        // The same watcher instance is added again each time the view is recreated.
        mBinding.workoutNotes.addTextChangedListener(mNotesTextListener);

        return v;
    }

    public static void onCloseButtonClick(WorkoutInfoFragment fragment, View view) {
        fragment.handleCloseButtonClick(view);
    }

    public static void onDoneButtonClick(WorkoutInfoFragment fragment, View view) {
        fragment.handleDoneButtonClick(view);
    }

    /**
     * Both buttons only close the fragment, because the watcher has already stored the notes.
     * Unlike onBackPressed, they call mListener without a null check, so a listener must be set.
     */
    private void handleCloseButtonClick(View view) {
        mListener.closeWorkoutInfoFragment();
    }

    private void handleDoneButtonClick(View view) {
        mListener.closeWorkoutInfoFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is released together with the view, so it must not be used between
        // onDestroyView and the next onCreateView.
        mBinding = null;
    }


    // ***** INNER CLASSES ***** //

    public class NotesTextListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String string = s.toString();
            // If it's a new note, set the object's mNotes accordingly
            if (mCurrentExercise.getNotes() == null
                    || (!mCurrentExercise.getNotes().equals(string))) {
                mCurrentExercise.setNotes(string);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

}
