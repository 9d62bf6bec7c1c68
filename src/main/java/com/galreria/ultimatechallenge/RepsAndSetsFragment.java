/*
 * Edits one exercise's per-set values and matching weights, using either a row of NumberPicker
 * dials or a numeric keypad, and hands both lists back to the parent fragment. The value is reps,
 * seconds, distance, steps or floors, depending on the recording mode. onCreate reads the lists
 * and settings from the arguments, pads the shorter list with zeros, clamps the current set and
 * picks how many dials to show. onCreateView wires the dials, keypad, switches and a RecyclerView
 * of sets whose adapter holds the same two lists. Each edit writes mCurrentRepsValue into mRepsIS
 * at mCurrentSet, then refreshes the dials, title, total and adapter. The done button and the back
 * button both pass the lists to the parent's listener.
 */
package com.galreria.ultimatechallenge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galreria.ultimatechallenge.databinding.FragmentRepsAndSetsBinding;
import com.galreria.ultimatechallenge.databinding.ItemSetsBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import timber.log.Timber;

public class RepsAndSetsFragment extends Fragment implements NumberPicker.OnValueChangeListener, View.OnClickListener, NumberPickerFragment.OnNumberDialogDoneFragmentListener {

    private static final String ARG_titleString = "titleString";
    private static final String ARG_iconId = "iconId";
    private static final String ARG_currentSet = "currentSet";
    private static final String ARG_wis = "wisInput";
    private static final String ARG_ris = "risInput";
    private static final String ARG_forTarget = "forTarget";
    /**
     * Value of the selected set in the recording mode's unit; in time mode it is a count of
     * seconds, as getDuration builds it.
     */
    private int mCurrentRepsValue;
    private String titleString;
    /**
     * Weight of the selected set stored as an integer scaled by the user's weight divider; the
     * shown value is this divided by the divider.
     */
    private int mCurrentWeightsValue;
    private Exercise mExercise;
    /**
     * Index into both mRepsIS and mWeightsIS; code that reads either list at this index relies on
     * it staying below the list size.
     */
    private int mCurrentSet;
    private ArrayList<Integer> mRepsIS;
    private ArrayList<Integer> mWeightsIS;
    private boolean mIsTarget;
    /**
     * True only when the caller passed -1 as the current set; it adds a fifth dial in reps mode
     * and hides the weights switch.
     */
    private boolean mBackfill;
    private SetsItemAdapter mSetsItemAdapter;
    private FragmentRepsAndSetsBinding binding;

    private static final String ARG_idTag = "idTag";
    private static final String STATE_CURRENT_SET = "stateCurrentSet";
    private static final String STATE_REPS_VALUE = "stateRepsValue";
    private static final String STATE_WEIGHTS_VALUE = "stateWeightsValue";
    private static final String UPDATE_DISTANCE_FORMAT = "UpdateDistanceFormat";
    private static final String UPDATE_WEIGHT_FORMAT = "UpdateWeightFormat";

    private User mUser;
    private String idTag;
    private Fragment mParentFragment;
    private OnFragmentInterationListener mFragmentListener;
    /**
     * How many of the five dials are shown, set in onCreate from the recording mode; the shown
     * values range from 2 to 5.
     */
    private int numDials;
    /**
     * Dial slots ordered so that in reps-like modes slot i holds the 10^i digit, and in time mode
     * slots 0, 1 and 2 hold hours, minutes and seconds.
     */
    private NumberPicker[] numPickers;
    /**
     * Digit each dial showed last; the stepping animation starts from here and onValueChange
     * refreshes it after a swipe.
     */
    private int[] lastValue;
    /**
     * Replaced in onCreateView by one main-looper handler per dial, so each dial's animation can
     * be posted and cancelled on its own.
     */
    private Handler[] taskHandler = new Handler[]{new Handler(Looper.getMainLooper())};
    private Runnable[] runnableArray;
    /**
     * Signed count of one-digit steps each dial still has to take; runRepetitiveTask moves it
     * toward zero by one per tick.
     */
    private int[] magnitudeOfChange;
    private OnBackPressedCallback mOnBackPressedCallback;

    // for reps, sets, weights fragment
    public RepsAndSetsFragment() {

    }

    /**
     * Packs the inputs into arguments so they can be read again in onCreate after recreation;
     * passing -1 as currentSet turns on backfill mode.
     */
    public static RepsAndSetsFragment newInstance(ArrayList<Integer> risInput, ArrayList<Integer> wisInput, int iconId, int currentSet, String idTag, String titleString, boolean isTarget) {
        RepsAndSetsFragment fragment = new RepsAndSetsFragment();

        Bundle args = new Bundle();
        args.putIntegerArrayList(ARG_ris, risInput);
        args.putIntegerArrayList(ARG_wis, wisInput);
        args.putInt(ARG_iconId, iconId);
        args.putInt(ARG_currentSet, currentSet);
        args.putString(ARG_idTag, idTag);
        args.putString(ARG_titleString, titleString);
        args.putBoolean(ARG_forTarget, isTarget);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lets a tap on the weights title open the same weight dialog as a tap on the value itself.
     */
    private void triggerWeightsValueClick(View view) {
        binding.weightsValue.callOnClick();
    }

    @Override
    public void onClick(View view) { // Set combining invoked on button press
        mCurrentSet = 0; // set current set to 0
        int allReps = Exercise.sumRIS(mRepsIS); // sum reps and weights lists to get totals
        int allWeight = Exercise.sumRIS(mWeightsIS);
        mRepsIS.clear(); // clear reps and weights lists
        mRepsIS.add(allReps); // add total reps and weights to lists
        mWeightsIS.clear();
        mWeightsIS.add(allWeight);
        mCurrentRepsValue = allReps;
        mCurrentWeightsValue = allWeight;
        updateWeightsValue();
        updateNumberPickers();
        updateTitle();
        updateTotal();
        mSetsItemAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the sum of all sets. The combine button is shown only outside keypad mode and when the
     * current set is not the first. It is also hidden when the second set is selected and is still
     * zero; for example, with set index 1 holding 0 the button is hidden.
     */
    private void updateTotal() {
        binding.repsTotal.setText(String.format(Locale.getDefault(), "%s: %s", getString(R.string.total).toUpperCase(), mExercise.formatOutput(Exercise.sumRIS(mRepsIS))));
        binding.combineSetsButton.setVisibility(!mExercise.isNumPadDefault() && mCurrentSet != 0 && (mCurrentSet != 1 || (mCurrentRepsValue != 0)) ? View.VISIBLE : View.GONE);
    }

    /**
     * The label is only rewritten in distance mode; in other modes it is left untouched, and
     * onCreateView hides it.
     */
    private void updateDistanceFormat() {
        if (mExercise.isRecordingModeDistance()) {
            binding.distanceFormat.setText(mExercise.getDistanceStr());
        }
    }

    /**
     * Shows the set number (current index plus one) for a target that records target sets, or for
     * a normal entry with more than one set; otherwise it shows the title chosen in onCreate.
     */
    private void updateTitle() {
        if ((mIsTarget && mExercise.isTargetSets() || !mIsTarget && mRepsIS.size() > 1)) {
            binding.title.setText(getString(R.string.set_number, mCurrentSet + 1).toUpperCase());
        } else {
            binding.title.setText(titleString.toUpperCase(Locale.ROOT));
        }
    }

    /**
     * Item count comes from the reps list alone, so binding relies on the weights list being at
     * least as long, which the padding in onCreate provides.
     */
    public class SetsItemAdapter extends RecyclerView.Adapter<SetsItemHolder> {

        private final ArrayList<Integer> mSetsArray;
        private final ArrayList<Integer> mWeightsArray;

        public SetsItemAdapter(ArrayList<Integer> mSetsArray, ArrayList<Integer> mWeightsArray) {
            this.mSetsArray = mSetsArray;
            this.mWeightsArray = mWeightsArray;
        }

        @NonNull
        @Override
        public SetsItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ItemSetsBinding binding = ItemSetsBinding.inflate(getLayoutInflater(), parent, false);
            return new SetsItemHolder(binding, mSetsArray, mWeightsArray);
        }

        @Override
        public void onBindViewHolder(@NonNull SetsItemHolder holder, int position) {
            holder.bindHistory(position);
        }

        @Override
        public int getItemCount() {
            return mSetsArray.size();
        }

    }

    /**
     * Holds references to the fragment's own lists, not separate data, so edits made by the
     * fragment show on the next bind.
     */
    public class SetsItemHolder extends RecyclerView.ViewHolder {

        private final ItemSetsBinding binding;
        final ArrayList<Integer> mRIS;
        final ArrayList<Integer> mWIS;

        public SetsItemHolder(ItemSetsBinding binding, ArrayList<Integer> mRIS, ArrayList<Integer> mWIS) {
            super(binding.getRoot());
            this.binding = binding;
            this.mRIS = mRIS;
            this.mWIS = mWIS;
        }

        /**
         * The click listeners capture setNum at bind time. Deleting a set calls
         * notifyDataSetChanged, so every row is rebound and its captured index matches the
         * shortened list. The selected set is tinted blue and the others black; tinting is skipped
         * while no activity is attached.
         */
        public void bindHistory(int setNum) {

            int localReps = mRIS.get(setNum);
            int localWeights = mWIS.get(setNum);

            binding.setNumber.setText(getString(R.string.set_number, setNum + 1).toUpperCase());
            if (mExercise.useWeights()) {
                binding.setTotal.setText(String.format("%s / %s %s", mExercise.formatOutput(localReps), mExercise.formatWeights(localWeights), mUser.getWeightFormatStr()));
            } else {
                binding.setTotal.setText(mExercise.formatOutput(localReps));
            }
            binding.setsCardview.setOnClickListener(v -> selectSet(setNum, v));
            binding.setDelete.setContentDescription(getString(R.string.remove_set_description, setNum + 1));
            binding.setDelete.setOnClickListener(v -> deleteSet(setNum, v));

            if (getActivity() != null) { // ensure getActivity isn't null
                int textColor = ContextCompat.getColor(getActivity(), R.color.black_color);
                binding.setDelete.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP));
                int selected = (mCurrentSet == setNum) ? ContextCompat.getColor(getActivity(), R.color.blue_400) : ContextCompat.getColor(getActivity(), R.color.black_color);
                binding.setTotal.setTextColor(selected);
                binding.setNumber.setTextColor(selected);
            }
        }

        /**
         * Loads the tapped set into the current values and refreshes the dials, which animate
         * toward the new digits in reps-like modes. In target mode the choice is also stored on
         * the exercise.
         */
        private void selectSet(int set_number, View v) {
            mCurrentSet = set_number;
            mCurrentRepsValue = mRepsIS.get(set_number);
            mCurrentWeightsValue = mWIS.get(set_number); // load current reps and weights value
            updateTitle();
            updateNumberPickers();
            updateWeightsValue();
            if (mIsTarget) {
                mExercise.setCurrentSet(mCurrentSet);
            }
            mSetsItemAdapter.notifyDataSetChanged();
        }

        /**
         * Removing a set makes the last remaining set current. For example, deleting index 0 from
         * [5, 7, 9] leaves [7, 9] with index 1 and value 9 selected. With a single set, the entry
         * is kept but zeroed, so index 0 stays valid for later writes.
         */
        private void deleteSet(int set_number, View v) {
            if (mRIS.size() > 1) {
                mRepsIS.remove(set_number); // remove data associated with chosen set
                mWeightsIS.remove(set_number);
                mCurrentSet = mRepsIS.size() - 1; // reset current set
                mCurrentRepsValue = mRepsIS.get(mCurrentSet); // update current reps value to the last set
                mCurrentWeightsValue = mWeightsIS.get(mCurrentSet);
            } else { // only one (or zero) set in set list
                mCurrentRepsValue = 0; // set input to 0 (single set)
                mCurrentWeightsValue = 0;
                mRepsIS.set(0, 0); // set single set values to 0;
                mWIS.set(0, 0); // set single set values to 0;
            }

            mSetsItemAdapter.notifyDataSetChanged();
            updateWeightsValue();
            updateTitle();
            updateNumberPickers();
            updateTotal();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the lists stay null and the padding loops below would fail, so
        // newInstance is the expected way to build this fragment.
        if (getArguments() != null) {
            mRepsIS = getArguments().getIntegerArrayList(ARG_ris);
            mWeightsIS = getArguments().getIntegerArrayList(ARG_wis);
            titleString = getArguments().getString(ARG_titleString);
            int iconId = getArguments().getInt(ARG_iconId, 0);
            mCurrentSet = getArguments().getInt(ARG_currentSet, 0);
            idTag = getArguments().getString(ARG_idTag);
            mIsTarget = getArguments().getBoolean(ARG_forTarget);
            // The exercise is looked up by the icon id argument, and both lookups use the
            // application context.
            mExercise = ExerciseHandler.get(getActivity().getApplicationContext()).getExercise(iconId);
            mUser = User.get(getActivity().getApplicationContext());
        }

        // Both lists must have equal length because every set index is used on both. For example,
        // reps of size 3 with weights [w] become weights [w, 0, 0].
        while (mWeightsIS.size() < mRepsIS.size()) {
            Timber.d("SHSH increasing mWeightIS");
            mWeightsIS.add(0); // set new sets of weights to 0
        }

        while (mRepsIS.size() < mWeightsIS.size()) {
            Timber.d("SHSH increasing mRis");
            mRepsIS.add(0); // set sets of reps to 0
        }

        // -1 is not a valid index, so it is turned into set 0 after recording backfill mode.
        if (mCurrentSet == -1) { // -1 marks backfilling
            mBackfill = true;
            mCurrentSet = 0;
        }

        // Clamps a current set that is too large to the last index; for example, 5 with three sets
        // becomes 2.
        mCurrentSet = Math.min(mCurrentSet, mRepsIS.size() - 1); // ensure set is not out of bounds

        // After recreation the saved values win over the list entries, so an edit that was in
        // progress shows again as it was.
        if (savedInstanceState != null) {
            mCurrentRepsValue = savedInstanceState.getInt(STATE_REPS_VALUE);
            mCurrentWeightsValue = savedInstanceState.getInt(STATE_WEIGHTS_VALUE);
            mCurrentSet = savedInstanceState.getInt(STATE_CURRENT_SET);
        } else {
            // load current reps and weights value
            mCurrentRepsValue = mRepsIS.get(mCurrentSet);
            mCurrentWeightsValue = mWeightsIS.get(mCurrentSet);
        }

        // Chooses the dial count per recording mode: time uses hours, minutes and seconds; the
        // others use one dial per digit. Outside target mode the title is replaced by the mode's
        // name; reps mode keeps the title from the arguments.
        switch (mExercise.getRecordingMode()) {

            case 1: // time
                numDials = 3;
                titleString = mIsTarget ? titleString : getString(R.string.time).toUpperCase(Locale.getDefault());
                break;

            case 2: // distance
                numDials = 4;
                titleString = mIsTarget ? titleString : getString(R.string.distance).toUpperCase(Locale.getDefault());
                break;

            case 3: // steps
                numDials = 5;
                titleString = mIsTarget ? titleString : getString(R.string.steps).toUpperCase(Locale.getDefault());
                break;

            case 4: // floors
                numDials = 4;
                titleString = mIsTarget ? titleString : getString(R.string.floors).toUpperCase(Locale.getDefault());
                break;

            default: // reps
                numDials = 4;
                break;
        }

        // Backfilled reps get a fifth digit dial, the same count as steps mode.
        if (mBackfill && mExercise.getRecordingMode() == 0) {
            numDials = 5; // backfilling reps uses an extra dial
        }

        // A monthly target overrides the earlier choices. Time mode keeps only the hours and
        // minutes dials, and the other modes get five digit dials.
        if (mIsTarget && mExercise.isChallengeModeMonthlyTarget()) {
            numDials = mExercise.isRecordingModeTime() ? 2 : 5;
        }

        // A parent that does not implement OnFragmentInterationListener makes
        // onAttachParentFragment throw a ClassCastException here.
        mParentFragment = getParentFragment();

        if (mParentFragment != null) {
            onAttachParentFragment(mParentFragment);
        }

        // Back acts like the done button, so results are handed back to the parent before leaving.
        // The callback is added with each view in onCreateView and removed in onDestroyView.
        mOnBackPressedCallback = new OnBackPressedCallback(true) {
              @Override
              public void handleOnBackPressed() {
                  handleDoneButton();
              }
        };
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The binding is cleared in onDestroyView, so handlers that touch the views must not run
        // after that.
        binding = FragmentRepsAndSetsBinding.inflate(inflater, container, false);

        // setup recycler view
        RecyclerView recyclerView = binding.setsRecyclerView;

        Context context = getActivity();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The adapter gets the very lists this fragment edits, so a notify call is enough to
        // refresh the rows.
        mSetsItemAdapter = new SetsItemAdapter(mRepsIS, mWeightsIS);
        recyclerView.setAdapter(mSetsItemAdapter);

        recyclerView.setHasFixedSize(true);
        // Brings the current set into view, which matters when it was restored or passed in near
        // the end of a long list.
        recyclerView.scrollToPosition(mCurrentSet);

        // All five slots are filled whatever numDials is, so loops over indexes 0 to 4 never hit a
        // null.
        numPickers = new NumberPicker[5];
        lastValue = new int[5];
        magnitudeOfChange = new int[5];

        taskHandler = new Handler[5];
        runnableArray = new Runnable[5];

        for (int dialNum = 0; dialNum < 5; dialNum++) {
            taskHandler[dialNum] = new Handler(Looper.getMainLooper());
        }

        // set number pickers to reverse order so that number increments from right to left
        if (mExercise.isRecordingModeTime()) { // change order of number pickers if in time recording mode
            numPickers[0] = binding.numberPicker1;
            numPickers[0].setContentDescription(getString(R.string.hours));
            numPickers[1] = binding.numberPicker2;
            numPickers[1].setContentDescription(getString(R.string.mins));
            numPickers[2] = binding.numberPicker3;
            numPickers[2].setContentDescription(getString(R.string.secs));
            numPickers[3] = binding.numberPicker4;
            numPickers[4] = binding.numberPicker5;

        } else {
            numPickers[0] = binding.numberPicker5;
            numPickers[0].setContentDescription(getString(R.string.tenths_spinner_for_reps));
            numPickers[1] = binding.numberPicker4;
            numPickers[1].setContentDescription(getString(R.string.single_spinner_for_reps));
            numPickers[2] = binding.numberPicker3;
            numPickers[2].setContentDescription(getString(R.string.tens_spinner_for_reps));
            numPickers[3] = binding.numberPicker2;
            numPickers[3].setContentDescription(getString(R.string.hundreds_spinner_for_reps));
            numPickers[4] = binding.numberPicker1;
            numPickers[4].setContentDescription(getString(R.string.thousands_spinner_for_reps));
        }

        // Every one of the five dials reports swipes to onValueChange, which rebuilds the value
        // from the first numDials dials.
        for (int i = 0; i < 5; i++) {
            numPickers[i].setOnValueChangedListener(this);
        }

        // Needs numPickers and the handler arrays filled above, because it sets ranges and may
        // start the per-dial animations.
        updateNumberPickers();

        binding.numberPickerDecimalPoint.setVisibility(mExercise.isRecordingModeDistance() ? View.VISIBLE : View.GONE);
        binding.numpad0.setOnClickListener(this::handleNumpad0);
        binding.numpad1.setOnClickListener(this::handleNumpad1);
        binding.numpad2.setOnClickListener(this::handleNumpad2);
        binding.numpad3.setOnClickListener(this::handleNumpad3);
        binding.numpad4.setOnClickListener(this::handleNumpad4);
        binding.numpad5.setOnClickListener(this::handleNumpad5);
        binding.numpad6.setOnClickListener(this::handleNumpad6);
        binding.numpad7.setOnClickListener(this::handleNumpad7);
        binding.numpad8.setOnClickListener(this::handleNumpad8);
        binding.numpad9.setOnClickListener(this::handleNumpad9);
        binding.numpadBackspace.setOnClickListener(this::handleBackspace);
        // The keypad's combine key shares onClick with the combine-sets button, so both merge all
        // sets.
        binding.numpadCombine.setOnClickListener(this); // combine button uses onClick event
        binding.combineSetsButton.setOnClickListener(this);

        updateTitle();

        binding.doneButton.setOnClickListener(this::handleDoneClick);

        // Target and goal challenge modes hide the sets section and the keypad, and they bring the
        // dials back.
        boolean isTargetOrGoal = mExercise.isChallengeModeMonthlyTarget() || mExercise.isChallengeModeGoal();

        // The sets section shows when the exercise records sets, uses the keypad, or already has
        // several sets, but never in a target or goal challenge mode.
        boolean recordSets = (mExercise.isRecordingSets() || mExercise.isNumPadDefault() || mRepsIS.size() > 1) && !isTargetOrGoal;
        boolean recordWeights = mExercise.useWeights();

        binding.targetIcon.setVisibility(mIsTarget && !mExercise.isRecordingModeTime() ? View.VISIBLE : View.INVISIBLE);
        binding.countInSwitch.setVisibility(mIsTarget && mExercise.isRecordingModeTime() ? View.VISIBLE : View.INVISIBLE);
        binding.setsConstraintLayout.setVisibility(recordSets ? View.VISIBLE : View.GONE);

        updateDistanceFormat();
        binding.distanceFormat.setVisibility(mExercise.isRecordingModeDistance() ? View.VISIBLE : View.GONE);
        binding.distanceFormat.setOnClickListener(this::handleDistanceFormatClick);

        updateWeightsValue();
        binding.weightsFormat.setText(mUser.getWeightFormatStr());
        binding.weightsFormat.setOnClickListener(this::handleWeightFormatClick);

        binding.recordSetsSwitch.setChecked(recordSets);
        // A keypad-only setup hides the sets switch, because keypad mode forces sets on.
        boolean isNumPadOnly = mExercise.isNumPadDefault() && !mExercise.isRecordingModeTime();
        binding.recordSetsSwitch.setVisibility(isNumPadOnly || (mIsTarget && isTargetOrGoal) ? View.GONE : View.VISIBLE);
        binding.recordSetsSwitch.setOnClickListener(this::handleRecordSetsToggled);

        // Backfill entries hide the weights switch, but the weights picker row still follows the
        // exercise's setting below.
        if (mBackfill) binding.recordWeightsSwitch.setVisibility(View.GONE);
        binding.recordWeightsSwitch.setChecked(recordWeights);
        binding.weightsPickerLl.setVisibility(recordWeights ? View.VISIBLE : View.GONE);
        binding.keypadIcon1.setVisibility(mExercise.isRecordingModeTime() || mExercise.isRecordingModeDistance() || isTargetOrGoal ? View.INVISIBLE : View.VISIBLE);
        binding.weightsTitle.setVisibility(recordWeights ? View.VISIBLE : View.GONE);
        binding.recordWeightsSwitch.setOnClickListener(this::handleRecordWeightsToggled);

        binding.countUpTimerSwitch.setVisibility(mExercise.isRecordingModeTime() && mIsTarget ? View.VISIBLE : View.GONE);
        binding.countUpTimerSwitch.setChecked(mExercise.timerCountsUpwards());
        binding.countUpTimerSwitch.setOnClickListener(this::handleCountUpToggled);

        binding.countInSwitch.setChecked(mExercise.isTimerCountIn());
        binding.countInSwitch.setOnClickListener(this::handleCountInToggled);

        // The lambda captures the RecyclerView so the new set can be scrolled into view after it
        // is added.
        binding.addSetButton.setOnClickListener(v -> handleAddSetClick(recyclerView, v));
        updateTotal();

        // set up the numpad
        boolean isNumPadDefault = mExercise.isNumPadDefault() && !mExercise.isRecordingModeDistance() && !mExercise.isRecordingModeTime() && !isTargetOrGoal;
        binding.numberPadGridLayout.setVisibility(isNumPadDefault ? View.VISIBLE : View.GONE);
        binding.numberPickerLinearLayout.setVisibility(isNumPadDefault ? View.GONE : View.VISIBLE);

        // A keypad entry that already holds a value starts a fresh zeroed set, so typing goes into
        // a new set. For example, a current value of 12 keeps its set and adds a new one with 0
        // selected.
        if (!mIsTarget && isNumPadDefault && mCurrentRepsValue > 0) { // user has entered a value. add that to the reps list!
            addSet();
        }
        // Hides combine in keypad mode, with a single set, or with two sets when the current value
        // is 0.
        binding.combineSetsButton.setVisibility(isNumPadDefault || mRepsIS.size() == 1 || (mRepsIS.size() == 2 && mCurrentRepsValue == 0) ? View.GONE : View.VISIBLE);

        binding.keypadIcon1.setOnClickListener(this::handleNumPadDefaultToggled); // toggles between numpad and number pickers
        // Set weight text click listener to trigger the entry of new weight values
        binding.weightsValue.setOnClickListener(this::showWeightDialog);
        binding.weightsTitle.setOnClickListener(this::triggerWeightsValueClick); // weights title triggers opening dialog for weight entry
        // Added once per view and removed in onDestroyView, so back leads to handleDoneButton only
        // while a view exists.
        requireActivity().getOnBackPressedDispatcher().addCallback(mOnBackPressedCallback);

        return binding.getRoot();
    }

    /**
     * Only the three current values are saved; the lists are read from the arguments again in
     * onCreate.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_REPS_VALUE, mCurrentRepsValue);
        outState.putInt(STATE_WEIGHTS_VALUE, mCurrentWeightsValue);
        outState.putInt(STATE_CURRENT_SET, mCurrentSet);
    }

    /**
     * Strips power digits off the right and returns the next one. For example, getDigit(4725, 2)
     * goes 4725 to 472 to 47 and returns 7; power 0 returns the units digit.
     */
    private int getDigit(int num, int power) {
        for (int i = 0; i < power; i++) {
            num = num / 10;
        } return num % 10;
    }

    /**
     * Recomputes the current value from the dials, using getValue for reps, steps and floors. The
     * lists passed on already hold every edit, because swipes and keypad presses write into them.
     * With no listener attached, nothing is sent.
     */
    private void handleDoneButton() { // notify parent fragment results have been loaded into repsandsets fragment
        switch(mExercise.getRecordingMode()) {
            case 1: // time
                mCurrentRepsValue = getDuration();
                break;

            case 2: // distance
                mCurrentRepsValue = getDistance();
                break;

            default:
                mCurrentRepsValue = getValue();
                break;
        }

        if (mFragmentListener != null) {
            mFragmentListener.repsInSetsFragmentListener(mRepsIS, mWeightsIS, idTag); // on done returns the current set list and weight list
        }
    }

    private void handleNumpad3(View view) {
        updateCurrentValueFromNumpad(3);
    }

    private void handleNumpad4(View view) {
        updateCurrentValueFromNumpad(4);
    }

    private void handleNumpad2(View view) {
        updateCurrentValueFromNumpad(2);
    }

    private void handleNumpad1(View view) {
        updateCurrentValueFromNumpad(1);
    }

    private void handleCountInToggled(View view) {
        boolean isCountIn = binding.countInSwitch.isChecked();
        mExercise.setTimerCountIn(isCountIn);
    }

    private void handleCountUpToggled(View view) {
        boolean isCountUp = binding.countUpTimerSwitch.isChecked();
        mExercise.setTimerCountsUpwards(isCountUp);
    }

    /**
     * Sends a synthetic press and release at the view's origin, making the EditText act as if it
     * were tapped so the soft keyboard opens.
     */
    private static void dispatchTap(EditText editText) {
        editText.dispatchTouchEvent(
                MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN,
                        0,
                        0,
                        0
                )
        );
        editText.dispatchTouchEvent(
                MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP,
                        0,
                        0,
                        0
                )
        );
    }

    /**
     * Empty input and a lone "." are skipped, since parsing them as a float would fail. The parsed
     * number is scaled by the weight divider and truncated by the int cast; with a divider of 10,
     * "12.5" would store 125. The dialog closes on its own after the button press.
     */
    void handleWeightDialogPositive(EditText mNewWeightItemEditText, DialogInterface dialog, int whichButton) {
        String newWeightItemStr = mNewWeightItemEditText.getText().toString().trim();
        if (!newWeightItemStr.isEmpty() && !newWeightItemStr.equals(".")) {
            mCurrentWeightsValue = (int) (Float.parseFloat(newWeightItemStr) * mUser.getWeightDivider());
            mWeightsIS.set(mCurrentSet, mCurrentWeightsValue);
            updateWeightsValue(); // need to manually update weight value
            updateNumberPickers();
            updateTotal();
            mSetsItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Works like the positive button, but it must dismiss the dialog itself. It returns false, so
     * the editor action is not marked as handled and the default behaviour for the action can
     * still run.
     */
    private boolean handleWeightEditorAction(EditText mNewWeightItemEditText, AlertDialog d, TextView v, int actionId, KeyEvent event) {
        // Retrieve new weight value
        String newWeightItemStr = mNewWeightItemEditText.getText().toString().trim();
        if (!newWeightItemStr.isEmpty() && !newWeightItemStr.equals(".")) {
            mCurrentWeightsValue = (int) (Float.parseFloat(newWeightItemStr) * mUser.getWeightDivider());
            mWeightsIS.set(mCurrentSet, mCurrentWeightsValue);
            updateWeightsValue();
            updateNumberPickers();
            updateTotal();
            d.dismiss();
            mSetsItemAdapter.notifyDataSetChanged();
        }
        return false;
    }

    /**
     * The hint shows the current weight in display units. A five-character length filter is
     * appended to the EditText's existing filters instead of replacing them. The dialog can't be
     * dismissed by tapping outside it, so it closes only through its buttons or the editor action.
     */
    private void showWeightDialog(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            EditText newWeightItemEditText = new EditText(getActivity());
            newWeightItemEditText.setContentDescription(getString(R.string.weight));
            newWeightItemEditText.setHint(String.valueOf((float) mCurrentWeightsValue / mUser.getWeightDivider()));
            newWeightItemEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            newWeightItemEditText.setContentDescription(getString(R.string.keypad2_content_desc));
            InputFilter[] filters = newWeightItemEditText.getFilters();
            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, filters.length);
            newFilters[filters.length] = new InputFilter.LengthFilter(5);
            newWeightItemEditText.setFilters(newFilters);

            builder.setTitle(getString(R.string.weight));

            // Builds, adds listeners, and shows dialog
            builder.setView(newWeightItemEditText);
            builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> { // call function to deal with and update new weight list item
            handleWeightDialogPositive(newWeightItemEditText, dialog, which);
            });
            builder.setNegativeButton(getString(R.string.cancel).toUpperCase(Locale.ROOT), (dialog, whichButton) -> {
            });
            builder.setCancelable(false);

            AlertDialog d = builder.create();

            // The dialog must be showing before the keyboard is asked for, because its window has
            // to exist first.
            d.show();

            // These next few lines bring up the keyboard automatically
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(newWeightItemEditText, 0);

            // have to manually request focus (since it wasn't declared at build time), or else keyboard does not open
            newWeightItemEditText.requestFocus();
            Handler handler = new Handler(Looper.getMainLooper());
            // The synthetic tap is delayed 200 ms so it arrives after the dialog has laid out and
            // taken focus.
            handler.postDelayed(() -> dispatchTap(newWeightItemEditText), 200);

            newWeightItemEditText.setOnEditorActionListener((v, actionId, event) -> { // Set listener to check for enter button
                return handleWeightEditorAction(newWeightItemEditText, d, v, actionId, event);
            });

        }

    private void handleNumpad5(View view) {
        updateCurrentValueFromNumpad(5);
    }

    /**
     * Each tick moves the dial one digit in the direction of magnitudeOfChange, wrapping from 9 to
     * 0 and from 0 to 9, and posts itself again 125 ms later. For example, lastValue 8 with +3
     * shows 9, 0, 1. The dial is grey while stepping and turns white when the count reaches zero.
     * With no activity attached, the chain stops without rescheduling.
     */
    private void runRepetitiveTask(int numPicker) { // steps a number picker one digit at a time towards its new value
        if (magnitudeOfChange[numPicker] != 0 && getActivity() != null) {
            numPickers[numPicker].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_200));

            if (magnitudeOfChange[numPicker] < 0) {
                lastValue[numPicker] = (lastValue[numPicker] - 1 + 10) % 10;
                magnitudeOfChange[numPicker] = magnitudeOfChange[numPicker] + 1;
            } else {
                lastValue[numPicker] = (lastValue[numPicker] + 1) % 10;
                magnitudeOfChange[numPicker] = magnitudeOfChange[numPicker] - 1;
            }
            numPickers[numPicker].setValue(lastValue[numPicker]);
            taskHandler[numPicker].postDelayed(runnableArray[numPicker], 125);

        } else if (getActivity() != null) {
            numPickers[numPicker].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white_color));
            stopHandler(numPicker);
        }
    }

    private Runnable repetativeTaskRunnable(int numPicker) {
        return () -> runRepetitiveTask(numPicker);
    }

    /**
     * Formats the two-digit distance dial, so 5 is shown as "05".
     */
    private static String twoDigitString(int number) {
        return String.format(Locale.getDefault(), "%02d", number);
    }

    /**
     * The tag that opened the NumberPickerFragment both finds the dialog to dismiss and decides
     * which setting the chosen value updates.
     */
    @Override
    public void numberPickerFragmentListener(int buttonClicked, String fragmentIdentifier) {

        if (getChildFragmentManager().findFragmentByTag(fragmentIdentifier) != null) {
                     ((DialogFragment) getChildFragmentManager().findFragmentByTag(fragmentIdentifier)).dismiss();
        }

        switch(fragmentIdentifier) {
            case UPDATE_WEIGHT_FORMAT:
                mUser.setWeightFormat(buttonClicked);
                binding.weightsFormat.setText(mUser.getWeightFormatStr());
                updateWeightsValue();
                break;

            case UPDATE_DISTANCE_FORMAT:
                mExercise.setRecodingUnit(buttonClicked);
                updateNumberPickers();
                updateDistanceFormat();
                break;
        }
    }

    /**
     * Hides all five dials, then shows and configures only the first numDials. Distance dial 0
     * runs 0 to 99. In time mode dial 0 holds hours (up to 23, or 200 for a monthly target) and
     * the others run up to 59. The remaining dials run 0 to 9. Reps-like digits are not set
     * directly; each dial is animated the shortest way around toward its new digit.
     */
    private void updateNumberPickers() {
        for (int i = 0; i < 5; i++) {
            numPickers[i].setVisibility(View.GONE);
        }

        for (int i = numDials - 1; i >= 0; i--) { // set visibility for appropriate number picker dials in reverse order
            numPickers[i].setVisibility(View.VISIBLE);
            if (mExercise.isRecordingModeDistance() && i == 0) {
                numPickers[i].setMaxValue(99);
                numPickers[i].setFormatter(RepsAndSetsFragment::twoDigitString);
            } else if (mExercise.isRecordingModeTime()) {
                int hours = i == 0 ? mExercise.isChallengeModeMonthlyTarget() && mIsTarget ? 200 : 23 : 59; // only set to 200 if it is a monthly target!!!
                numPickers[i].setMaxValue(hours);
            } else {
                numPickers[i].setMaxValue(9);
            }
            numPickers[i].setMinValue(0);
            numPickers[i].setScrollBarSize(0);
            if (numDials == 1) {
                numPickers[i].setValue(mCurrentRepsValue);
            } else if (mExercise.isRecordingModeDistance()) {
                // The value is scaled by ten before splitting, and getDistanceDigit scales dial 0
                // by a further ten to get its two-digit range.
                numPickers[i].setValue(getDistanceDigit(mCurrentRepsValue * 10, i, mExercise.getDistanceMultiplier()));
            } else if (mExercise.isRecordingModeTime()) {
                if (i == 0) {
                    // Splits seconds into hours, minutes and seconds; for example, 3725 gives 1, 2
                    // and 5.
                    numPickers[i].setValue(mCurrentRepsValue / (60 * 60));
                    binding.numberPicker1.setVisibility(View.VISIBLE);
                    binding.picker1Header.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    numPickers[i].setValue((mCurrentRepsValue / 60) % 60);
                    binding.numberPicker2.setVisibility(View.VISIBLE);
                    binding.picker2Header.setVisibility(View.VISIBLE);
                } else {
                    numPickers[i].setValue(mCurrentRepsValue % 60);
                    binding.numberPicker3.setVisibility(View.VISIBLE);
                    binding.picker3Header.setVisibility(View.VISIBLE);
                }
            } else { // not distance or time, so normal reps
                int digit = getDigit(mCurrentRepsValue, i);
                // Picks the shorter direction around the 0 to 9 ring. A digit of 9 from 1 gives a
                // difference of 8, so -2 steps (1, 0, 9). A digit of 2 from 8 gives -6, so +4
                // steps (9, 0, 1, 2).
                if (digit - lastValue[i] > 5) {
                    magnitudeOfChange[i] = digit - lastValue[i] - 10; // set magnitude of change and the direction
                } else if (digit - lastValue[i] < - 5) {
                    magnitudeOfChange[i] = digit - lastValue[i] + 10;
                } else {
                    magnitudeOfChange[i] = digit - lastValue[i];
                }
                startHandler(i);
            }
        }
    }

    /**
     * Cancels any pending step for this dial first, so only one chain runs per dial; the first
     * step comes 125 ms later.
     */
    public void startHandler(int numPicker) {
        stopHandler(numPicker);
        runnableArray[numPicker] = repetativeTaskRunnable(numPicker);
        taskHandler[numPicker].postDelayed(runnableArray[numPicker], 125);
    }

    public void stopHandler(int numPicker) {
        taskHandler[numPicker].removeCallbacks(runnableArray[numPicker]);
    }

    /**
     * Dial 0 returns two digits (modulo 100) after an extra factor of ten, and each higher dial
     * divides by the multiplier times another ten. With a multiplier of 10 and a value of 1234,
     * the input 12340 gives dials 40, 3, 2 and 1. getDistance turns those back into 1234.
     */
    private int getDistanceDigit(int num, int power, int multiplier) { // use this function to get the number picker values of an input reps value when in distance mode. Distance mode uses tenths and units and needs to take into account the multiple
        int result;
        if (power == 0) {
            num = 10 * num;
            result = 100;
        } else {
            result = 10;
        }
        for (int i = 0; i < power; i++) {
            multiplier = 10 * multiplier;
        } return (num / multiplier) % result;
    }

    /**
     * Appends a digit only while ten times the value stays below the limit, which also keeps the
     * multiply from overflowing. In steps mode the limit is 250000, so 24999 can become 249999,
     * but 25000 takes no more digits.
     */
    private void updateCurrentValueFromNumpad(int uniqueDigit) {
        int maxNumpadValue = mExercise.isRecordingModeSteps() ? 250000 : mUser.getMaxRepsValue();

        if (mCurrentRepsValue * 10 < maxNumpadValue) { // this logic has to be applied in numpad mode, as need to limit user input
            mCurrentRepsValue = mCurrentRepsValue * 10 + uniqueDigit;
            mRepsIS.set(mCurrentSet, mCurrentRepsValue);
            updateNumberPickers();
            updateTotal();
            mSetsItemAdapter.notifyItemChanged(mCurrentSet);
        }
    }

    /**
     * Flips the exercise's keypad setting, then sets the sets switch and calls its click handler
     * so handleRecordSetsToggled runs with the new state. Turning the keypad on forces sets on.
     * Turning it off keeps sets only if they were on and there are more than two sets, or two sets
     * with a nonzero current set. Turning it off with sets off merges all sets.
     */
    private void handleNumPadDefaultToggled(View view) {
        boolean useNumPad = !mExercise.isNumPadDefault();
        mExercise.setNumPadDefault(useNumPad); // toggle numpad status and set
        binding.numberPadGridLayout.setVisibility(useNumPad ? View.VISIBLE : View.GONE);
        binding.numberPickerLinearLayout.setVisibility(useNumPad ? View.GONE : View.VISIBLE); // set visibility

        binding.recordSetsSwitch.setChecked(useNumPad || (!useNumPad && binding.recordSetsSwitch.isChecked() && (mRepsIS.size() > 2 || (mRepsIS.size() == 2 && mRepsIS.get(mCurrentSet) > 0))));
        binding.recordSetsSwitch.callOnClick();
        binding.recordSetsSwitch.setVisibility(useNumPad ? View.GONE : View.VISIBLE);
        binding.recordSetsSwitch.setEnabled(!useNumPad);
        binding.combineSetsButton.setVisibility(useNumPad || mRepsIS.size() == 1 || mRepsIS.size() == 2 && mCurrentRepsValue == 0 ? View.GONE :  View.VISIBLE);

        // As in onCreateView, a nonzero value already typed starts a new empty set for the keypad
        // to fill.
        if (useNumPad && mCurrentRepsValue > 0) { // add the set!
            addSet();
        }
    }

    private void handleNumpad0(View view) {
        updateCurrentValueFromNumpad(0);
    }

    /**
     * Integer division drops the last digit, so 123 becomes 12 and 0 stays 0.
     */
    private void handleBackspace(View view) {
            mCurrentRepsValue = mCurrentRepsValue / 10; // drop the last digit
            mRepsIS.set(mCurrentSet, mCurrentRepsValue);
        updateNumberPickers();
        updateTotal();

            mSetsItemAdapter.notifyItemChanged(mCurrentSet);
    }

    private void handleDoneClick(View view) {
        handleDoneButton();
    }

    /**
     * The picker dialog goes on the child fragment manager under a tag, and its result comes back
     * through numberPickerFragmentListener matched on that same tag.
     */
    private void handleDistanceFormatClick(View view) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        NumberPickerFragment recordingUnitFragment = NumberPickerFragment.newInstance(mExercise.getRecordingUnit(), 2, getString(R.string.recording_units_title), UPDATE_DISTANCE_FORMAT);
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.addToBackStack(null);
        recordingUnitFragment.show(fragmentTransaction, UPDATE_DISTANCE_FORMAT);
    }

    /**
     * Same flow as the distance format picker, keyed on the weight format tag instead.
     */
    private void handleWeightFormatClick(View view) {

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction(); // open a new fragment transaction
        NumberPickerFragment weightFormatFragment = NumberPickerFragment.newInstance(mUser.getWeightFormat(), 1, getString(R.string.weight_format_title), UPDATE_WEIGHT_FORMAT);
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.addToBackStack(null); // put fragment transaction on back stack
        weightFormatFragment.show(fragmentTransaction, UPDATE_WEIGHT_FORMAT);
    }

    /**
     * Stores the switch state on the exercise. Switching sets off merges every set into one by
     * summing, the same as the combine action, and selects set 0. The dials are refreshed either
     * way, because the current value may have changed.
     */
    private void handleRecordSetsToggled(View view) {
        boolean useSets = binding.recordSetsSwitch.isChecked();
        mExercise.setIsRecordingSets(useSets);

        binding.setsConstraintLayout.setVisibility(useSets ? View.VISIBLE : View.GONE);
        binding.combineSetsButton.setVisibility(useSets && mRepsIS.size() > 1 ? View.VISIBLE : View.GONE);

        mCurrentRepsValue = mRepsIS.get(mCurrentSet);

        if (!useSets) {
            mCurrentSet = 0; // sets switched off, so combine all sets into the first one
            int allReps = Exercise.sumRIS(mRepsIS);
            int allWeights = Exercise.sumRIS(mWeightsIS);
            mRepsIS.clear();
            mRepsIS.add(allReps);
            mWeightsIS.clear();
            mWeightsIS.add(allWeights);
            mCurrentRepsValue = allReps;
            mCurrentWeightsValue = allWeights;
            updateWeightsValue();
            mSetsItemAdapter.notifyDataSetChanged();
        }

        updateNumberPickers(); // need to update now the number of sets have changed
        updateTitle();

    }

    /**
     * Turning weights off zeroes every stored weight in place, so turning them back on does not
     * bring the old values back.
     */
    private void handleRecordWeightsToggled(View view) {
        boolean useWeights = binding.recordWeightsSwitch.isChecked();
        mExercise.setUseWeights(useWeights);

        binding.weightsPickerLl.setVisibility(useWeights ? View.VISIBLE : View.GONE);
        binding.weightsTitle.setVisibility(useWeights ? View.VISIBLE : View.GONE);

        if (!useWeights) {
            Collections.fill(mWeightsIS, 0);
        }

        mCurrentWeightsValue = mWeightsIS.get(mCurrentSet);
        mSetsItemAdapter.notifyDataSetChanged();
    }

    /**
     * A new set is allowed only once the current set holds a nonzero value, except for targets,
     * which can add empty sets; otherwise a short toast is shown.
     */
    private void handleAddSetClick(RecyclerView recyclerView, View view) {

        if (mRepsIS.get(mCurrentSet) > 0 || mIsTarget) { // only make/enable a new set clickable if the current reps value has been set!!!
            addSet();
            recyclerView.scrollToPosition(mCurrentSet);
        } else if (getActivity() != null) {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.post_some_activity_first), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The new set starts at zero reps and copies the current weight, then becomes the current set.
     * Right after adding the second set the current value is 0, so the combine button stays
     * hidden.
     */
    private void addSet() {
        mCurrentRepsValue = 0; // set current value to 0 for new set
        mRepsIS.add(mCurrentRepsValue); // add a new reps history
        mWeightsIS.add(mCurrentWeightsValue); // add new weights history equal to the current weights value

        mCurrentSet = mRepsIS.size() - 1;

        updateNumberPickers();
        updateTitle();
        updateTotal();
        binding.combineSetsButton.setVisibility(mExercise.isNumPadDefault() || (mCurrentSet == 0 || (mCurrentSet == 1 && mCurrentRepsValue == 0)) ? View.GONE : View.VISIBLE);
        mSetsItemAdapter.notifyDataSetChanged();
    }

    private void handleNumpad6(View view) {
        updateCurrentValueFromNumpad(6);
    }

    private void handleNumpad7(View view) {
        updateCurrentValueFromNumpad(7);
    }

    private void handleNumpad8(View view) {
        updateCurrentValueFromNumpad(8);
    }

    private void handleNumpad9(View view) {
        updateCurrentValueFromNumpad(9);
    }

    /**
     * Implemented by the parent fragment to receive the edited reps and weights lists and the
     * idTag passed to newInstance.
     */
    public interface OnFragmentInterationListener {
        void repsInSetsFragmentListener(ArrayList<Integer> risInput, ArrayList<Integer> wisInput, String idTag);
    }

    /**
     * The cast is checked here, so a parent that does not implement the interface fails at
     * creation time instead of when done is pressed.
     */
    private void onAttachParentFragment(Fragment parentFragment) {
        try {
            mFragmentListener = (OnFragmentInterationListener) parentFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(parentFragment
                    + " must implement repsInSetsFragmentListener");
        }
    }

    /**
     * Dropping the listener means a later done or back press sends nothing.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentListener = null;
        mParentFragment = null;
    }

    /**
     * Rebuilds the current value from all visible dials and writes it and the current weight into
     * the current set. lastValue is then refreshed from the new value, so the next animation
     * starts from the digits now shown.
     */
    @Override
    public void onValueChange(NumberPicker numPicker, int oldVal, int newVal) { // need to set mCurrentRepsValue and then update recording history when swiping through the number pickers
        if (!isAdded()) {
            return;
        } // skip when the fragment is not attached to a context

        if (mExercise.isRecordingModeTime()) {
            mCurrentRepsValue = getDuration();
        } else if (mExercise.isRecordingModeDistance()) {
            mCurrentRepsValue = getDistance();
        } else {
            mCurrentRepsValue = getValue();
        }

        mRepsIS.set(mCurrentSet, mCurrentRepsValue);
        mWeightsIS.set(mCurrentSet, mCurrentWeightsValue);
        mSetsItemAdapter.notifyItemChanged(mCurrentSet);
        updateTotal();

        for(int i = numDials - 1; i >= 0; i = i - 1) {
            lastValue[i] = getDigit(mCurrentRepsValue, i);
        }
    }

    /**
     * Hours, minutes and seconds to seconds; dials showing 1, 2 and 5 give 3600 + 120 + 5 = 3725.
     */
    private int getDuration() {
        return numPickers[0].getValue() * 60 * 60 +
                numPickers[1].getValue() * 60 +
                numPickers[2].getValue();
    }

    /**
     * Starts with the multiplier divided by ten and gives dial 0 a further divide by ten, undoing
     * the scaling in getDistanceDigit. Each += onto the int truncates the float product.
     */
    private int getDistance() {

        int distance = 0;
        float multiplier  = (float) mExercise.getDistanceMultiplier() / 10;

        for (int i = 0; i < numDials; i++) {

            if (i == 0) {
                distance += numPickers[i].getValue() * multiplier / 10;
            } else {
                distance += numPickers[i].getValue() * multiplier;
            }
            multiplier = multiplier * 10;
        }
        return distance;
    }

    /**
     * Reads the dials as decimal digits with slot 0 as the units digit; dials 3, 2 and 1 give 123.
     */
    private int getValue() {

        int calculatedValue = 0;
        float multiplier = 1;

        for (int i = 0; i < numDials; i++) {
            calculatedValue += multiplier * numPickers[i].getValue();
            multiplier = multiplier * 10;
        }
        return calculatedValue;
    }

    /**
     * Removing the back callback stops back presses from reaching handleDoneButton once the view
     * and binding are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        mOnBackPressedCallback.remove();
    }

    /**
     * For example, a stored 1234 with a divider of 100 is 12.34, rounds to 123 tenths and is shown
     * as 12.3.
     */
    private void updateWeightsValue() { // weight values are shown rounded to one decimal place
        float weightsFloat = mCurrentWeightsValue / (float) mUser.getWeightDivider(); //  get weight value from weights integer
        String formatted = String.valueOf(Math.round(weightsFloat * 10) / (float) 10);
        binding.weightsValue.setText(formatted);
    }
}
