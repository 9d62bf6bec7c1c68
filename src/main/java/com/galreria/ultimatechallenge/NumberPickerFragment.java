/*
 * Shows a dialog of spinner dials for entering a number and returns the result through
 * OnNumberDialogDoneFragmentListener. A newInstance factory packs the settings into the arguments
 * bundle, and onCreate unpacks them, sets the dial count from the recording mode and allocates
 * numPickers. onCreateView fills that array while building one of three layouts:
 * hours/minutes/seconds, a single dial with fractional labels, or digit dials with an optional
 * two-decimal distance dial. Each Done button recombines the dials into one int, passes it with
 * initiatorId to the listener and dismisses the dialog. onSaveInstanceState stores the same
 * recombined value so a recreated dialog reopens on it.
 */
package com.galreria.ultimatechallenge;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Locale;

public class NumberPickerFragment extends DialogFragment {

    /**
     * Keys for the arguments bundle written by the newInstance factories and read back in
     * onCreate, so the settings are restored when the fragment is recreated.
     */
    private static final String ARG_initiatorId = "initiatorId";
    private static final String ARG_minValue = "minValue";
    private static final String ARG_maxValue = "maxValue";
    private static final String ARG_numDials = "numDials";
    private static final String ARG_initValue = "initValue";
    private static final String ARG_titleString = "titleString";
    private static final String ARG_recordingMode = "recordingMode";
    private static final String ARG_distanceFormat = "distanceFormat";
    private String titleString;
    /**
     * Taken from the arguments, but replaced in onCreate for recording modes 1 to 4; it also sets
     * the length of numPickers.
     */
    private int numDials;
    private OnNumberDialogDoneFragmentListener mFragmentListener;
    private Fragment mParentFragment;
    private String initiatorId;
    /**
     * Starting value from the arguments or saved state, overwritten by each Done handler with the
     * value sent out: seconds in the duration layout, -6..6 in the gap layout, and a scaled
     * integer for distance.
     */
    private long currentValue;
    private int minValue;
    private int maxValue;
    /**
     * Mode 1 picks the duration layout, -2 the gap layout, 2 distance dials, 3 five dials and 4
     * three dials; any other value gives plain digit dials with numDials from the arguments.
     */
    private int mRecordingMode;
    /**
     * Read from the distanceFormat argument and only consulted in mode 2, where 0, 1 and 2 select
     * the distance scaling.
     */
    private int mRecordingUnit;
    private boolean mGapLayout;

    /**
     * Allocated in onCreate only when arguments exist, and filled by the layout builders;
     * getDuration and getValue read it, so the view must be built before any Done click or state
     * save.
     */
    private ScaledNumberPicker[] numPickers;

    public NumberPickerFragment() {
    }

    /**
     * Every dial runs 0..9; for recording modes 1 to 4 onCreate replaces the numDials passed here.
     */
    public static NumberPickerFragment newInstance(int numDials, int initValue, String initiatorId, String title,
                                                   int recordingMode, int distanceFormat) {
        NumberPickerFragment fragment = new NumberPickerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_minValue, 0);
        args.putInt(ARG_maxValue, 9);
        args.putInt(ARG_numDials, numDials);
        args.putInt(ARG_initValue, initValue);
        args.putString(ARG_initiatorId, initiatorId);
        args.putString(ARG_titleString, title);
        args.putInt(ARG_recordingMode, recordingMode);
        args.putInt(ARG_distanceFormat, distanceFormat);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Recording mode -2 selects the gap layout, and the 0..12 range matches its 13 labels, so
     * initialValue should lie in -6..6.
     */
    public static NumberPickerFragment newInstance(int intialValue, String initiatorId, String title) {
        NumberPickerFragment fragment = new NumberPickerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_minValue, 0);
        args.putInt(ARG_maxValue, 12);
        args.putInt(ARG_numDials, 1);
        args.putInt(ARG_initValue, intialValue);
        args.putString(ARG_initiatorId, initiatorId);
        args.putString(ARG_titleString, title);
        args.putInt(ARG_recordingMode, -2);
        args.putInt(ARG_distanceFormat, -1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One dial from 0 to maxValueNo; no recording mode is stored, so it defaults to 0 and the
     * normal layout is used. A maxValueNo of 1 or 2 swaps the numbers for string-array labels.
     */
    public static NumberPickerFragment newInstance(int InitialValue, int maxValueNo, String titleString,
                                                   String initiatorId) {
        NumberPickerFragment fragment = new NumberPickerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_minValue, 0);
        args.putInt(ARG_maxValue, maxValueNo);
        args.putInt(ARG_numDials, 1);
        args.putInt(ARG_initValue, InitialValue);
        args.putString(ARG_titleString, titleString);
        args.putString(ARG_initiatorId, initiatorId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Zero-pads to at least two digits in the default locale, for example 7 becomes "07" and 123
     * stays "123".
     */
    private static String padTwoDigits(int value) {
        return String.format(Locale.getDefault(), "%02d", value);
    }
    /**
     * Returns the weight getValue starts dial 0 from before multiplying by 10 per dial. Distance
     * unit 0 gives 100000, so dial 1 is worth 1,000,000 and each step of the two-decimal dial 0 is
     * worth 10000; every non-distance case returns 1, giving plain powers of ten.
     */
    private float calculateMultiplier() {
        int distScaling;
        switch (this.mRecordingMode) {
            case 2: // distance
                switch(mRecordingUnit) {
                    case 0: distScaling = 100000; break;
                    case 1: distScaling = 160934; break;
                    case 2: distScaling = 100; break;
                    default: distScaling = 1; break;
                }
                break;
            default:
                distScaling = 1;
                break;
        }
        return distScaling;
    }
    private View durationLayout() {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(80, 15, 80, 15);
        linearLayout.setLayoutParams(linearParams);
        // Blocking focus for all descendants keeps any child view from taking focus.
        linearLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        LinearLayout.LayoutParams dialParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialParams.setMargins(20, 20, 20, 20);

        // Splits currentValue, in seconds, over three columns: 3725 gives hours 1, minutes
        // (3725/60)%60 = 2 and seconds 5.
        for (int i = 0; i < 3; i++) {
            LinearLayout miniLayout = new LinearLayout(getActivity());
            miniLayout.setLayoutParams(dialParams);
            miniLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView textView = new TextView(getActivity());
            int textAlignment = View.TEXT_ALIGNMENT_CENTER;
            textView.setTextAlignment(textAlignment);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

            numPickers[i] = new ScaledNumberPicker(getActivity());
            // Hours only go up to 23, so a duration read back by getDuration is at most 86399
            // seconds.
            numPickers[i].setMaxValue(i == 0 ? 23 : 59);
            numPickers[i].setMinValue(0);
            if (i == 0) {
                numPickers[i].setValue((int)currentValue / 3600);
                numPickers[i].setContentDescription(getString(R.string.hours));
                textView.setText(getString(R.string.hours));
            } else if (i == 1) {
                numPickers[i].setValue((int)(currentValue / 60) % 60);
                numPickers[i].setContentDescription(getString(R.string.mins));
                textView.setText(getString(R.string.mins));
            } else {
                numPickers[i].setValue((int)currentValue % 60);
                numPickers[i].setContentDescription(getString(R.string.secs));
                textView.setText(getString(R.string.secs));
            }
            miniLayout.addView(textView);

            numPickers[i].setGravity(Gravity.CENTER_HORIZONTAL);
            numPickers[i].setScrollBarSize(0);
            miniLayout.addView(numPickers[i]);
            miniLayout.setOrientation(LinearLayout.VERTICAL);
            miniLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            linearLayout.addView(miniLayout);
        }

        LinearLayout mainLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mainLayoutParams.setMargins(45, 20, 45, 20);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mainLayout.setLayoutParams(mainLayoutParams);
        mainLayout.addView(linearLayout);
        Button button = new Button(getActivity());
        // The duration layout builds its listener with code 2, the gap layout with 1 and the
        // normal layout with 0.
        button.setOnClickListener(new NumberPickerClickListener(this, 2));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(20, 15, 20, 15);
        buttonParams.gravity = Gravity.CENTER;
        button.setLayoutParams(buttonParams);
        button.setGravity(Gravity.CENTER);
        button.setText(R.string.done);
        mainLayout.addView(button);
        return mainLayout;
    }
    /**
     * Builds one dial whose 13 labels run from fractions through "0" to 6, with the title above
     * and Done below; the dial index is the value plus 6.
     */
    private View gapLayout() {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(30, 5, 30, 5);
        linearLayout.setLayoutParams(linearParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        String nums[] = {"1/7", "1/6", "1/5", "1/4", "1/3", "1/2", "0", "1", "2", "3", "4", "5", "6"};

        numPickers[0] = new ScaledNumberPicker(getActivity());
        numPickers[0].setDisplayedValues(nums);
        numPickers[0].setMaxValue(maxValue);
        numPickers[0].setMinValue(minValue);
        numPickers[0].setScrollBarSize(0);
        // picker index 6 shows "0"
        int quickXOffset = 6;
        // For example currentValue -2 puts the dial on index 4, labelled "1/3".
        numPickers[0].setValue((int) currentValue + quickXOffset);
        linearLayout.addView(numPickers[0]);

        LinearLayout mainLayout = new LinearLayout(getActivity());
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        TextView textView = new TextView(getActivity());
        textView.setText(titleString);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setPadding(0, 40, 0, 15);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mainLayout.addView(textView);
        mainLayout.addView(linearLayout);

        Button button = new Button(getActivity());
        View.OnClickListener buttonListener = new NumberPickerClickListener(this, 1);
        button.setOnClickListener(buttonListener);
        // linearParams is also the dial row's layout params, so this gravity applies to both the
        // row and the button.
        linearParams.gravity = Gravity.CENTER;
        button.setLayoutParams(linearParams);
        button.setText(R.string.done);

        mainLayout.addView(button);

        return mainLayout;
    }
    /**
     * Extracts the dial position from a stored value. In plain mode it is (value / 10^digit) % 10,
     * so 472 gives 2, 7 and 4 for dials 0, 1 and 2. In distance mode dial 0 takes value×10 and mod
     * 100, giving two decimal digits at once.
     */
    private int getDigit(long value, int digit, int stepValue) {
        int mod = 10;
        switch (this.mRecordingMode) {
            case 2:
                // the first distance dial holds two decimal digits
                if (digit == 0) {
                    value *= 10;
                    mod = 100;
                }
                break;
            default:
        }
        for (int i = 0; i < digit; i++) {
            stepValue *= 10;
        }
        return (int) (value / stepValue) % mod;
    }
    /**
     * Recombines the three duration dials into seconds, for example 1, 2 and 5 give 3725.
     */
    private int getDuration() {
        return 3600 * numPickers[0].getValue() +
                60 * numPickers[1].getValue() +
                numPickers[2].getValue();
    }
    /**
     * Sums each dial times a weight that grows tenfold per dial. In distance mode dial 0 counts
     * only a tenth of its weight, rounded up, so with unit 0 dials 3 and 25 give 3×1,000,000 +
     * 25×10000 = 3,250,000; plain dials 4, 7, 2 (dial 2 down to 0) give 472.
     */
    private int getValue(float multiplier) {
        int value = 0;
        for (int i = 0; i < numDials; i++) {
            switch (mRecordingMode) {
                case 2:
                    if (i == 0) {
                        value += (int) Math.ceil(numPickers[i].getValue() * multiplier / 10);
                    } else {
                        value += (int) (numPickers[i].getValue() * multiplier);
                    }
                    break;
                default:
                    value += (int) (numPickers[i].getValue() * multiplier);
                    break;
            }
            multiplier *= 10;
        }
        return value;
    }
    /**
     * Each Done handler stores the result in currentValue, notifies the listener if one is
     * attached, tagged with initiatorId so the caller can tell which request it answers, and then
     * dismisses the dialog.
     */
    private void handleDurationDone(View v) {
        currentValue = getDuration();
        if (mFragmentListener != null) {
            mFragmentListener.numberPickerFragmentListener((int) currentValue, this.initiatorId);
        }
        NumberPickerFragment.this.dismiss();
    }
    private void handleGapDone(View v) {
        int quickXOffset = 6;
        // Undoes the +6 applied in gapLayout: index 4 ("1/3") gives -2, index 6 ("0") gives 0.
        currentValue = getValue(1) - quickXOffset;
        if (mFragmentListener != null) {
            mFragmentListener.numberPickerFragmentListener((int) currentValue, this.initiatorId);
        }
        NumberPickerFragment.this.dismiss();
    }
    private void handleNormalDone(View v) {
        float multiplier = calculateMultiplier();
        currentValue = getValue(multiplier);
        if (mFragmentListener != null) {
            mFragmentListener.numberPickerFragmentListener((int) currentValue, this.initiatorId);
        }
        NumberPickerFragment.this.dismiss();
    }
    /**
     * Builds the digit dials in a horizontal row, adds a decimal point and a unit label in
     * distance mode, and puts the title above and Done below.
     */
    private View normalLayout() {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(30, 5, 30, 5);
        linearLayout.setLayoutParams(linearParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Counting down means the highest dial is added first and so sits leftmost, reading like a
        // written number.
        for (int i = this.numDials - 1; i >= 0; i--) {
            numPickers[i] = new ScaledNumberPicker(getActivity());
            switch (mRecordingMode) {
                case 2:
                    if (i == 0) {
                        // In distance mode dial 0 holds the two digits after the decimal point, so
                        // it runs 0..99 instead of up to maxValue.
                        numPickers[i].setMaxValue(99);
                        numPickers[i].setFormatter(new NumberFormatter(0));
                    } else {
                        numPickers[i].setMaxValue(maxValue);
                    }
                    break;
                default:
                    numPickers[i].setMaxValue(maxValue);
            }
            numPickers[i].setMinValue(minValue);
            numPickers[i].setScrollBarSize(0);
            // A single dial shows currentValue directly, with no digit splitting.
            if (this.numDials == 1) {
                numPickers[i].setValue((int) currentValue);
            } else {
                switch (mRecordingMode) {
                    case 2:
                        // A unit other than 0, 1 or 2 leaves the distance dials at their default
                        // position.
                        switch (mRecordingUnit) {
                            case 0:
                                // Both value and step are ten times those used by getValue, which
                                // keeps the dials in step with it: currentValue 3,250,000 gives
                                // dial 0 = (325,000,000/1,000,000)%100 = 25 and dial 1 =
                                // 32,500,000/10,000,000 = 3.
                                numPickers[i].setValue(getDigit(10 * currentValue, i, 1000000));
                                break;
                            case 1:
                                numPickers[i].setValue(getDigit(10 * currentValue, i, 1609340));
                                break;
                            case 2:
                                numPickers[i].setValue(getDigit(10 * currentValue, i, 1000));
                                break;
                        }
                        break;
                    default:
                        numPickers[i].setValue(getDigit(currentValue, i, 1));
                }
            }
            // Since dial 0 is added last, the point lands between dial 1 and dial 0, showing for
            // example 3.25.
            if (mRecordingMode == 2 && i == 0) {
                TextView decimalPoint = new TextView(getActivity());
                LinearLayout.LayoutParams midTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                midTextParams.gravity = Gravity.CENTER;
                decimalPoint.setText(".");
                decimalPoint.setTextSize(18);
                decimalPoint.setGravity(Gravity.CENTER);
                decimalPoint.setLayoutParams(midTextParams);
                linearLayout.addView(decimalPoint);
            }
            linearLayout.addView(numPickers[i]);
        }
        // These checks run for any dial count, and the label arrays replace the numbers shown on
        // dial 0.
        if (maxValue == 1) {
            numPickers[0].setDisplayedValues(getResources().getStringArray(R.array.weightFormatOptions));
        } else if (maxValue == 2) {
            numPickers[0].setDisplayedValues(getResources().getStringArray(R.array.recordingUnitsOptions));
        }

        if (mRecordingMode == 2) {
            TextView textView = new TextView(getActivity());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textViewParams.setMargins(20, 0, 20, 0);
            textView.setLayoutParams(textViewParams);
            textView.setText(Exercise.getDistanceStr(requireContext(), mRecordingUnit));
            linearLayout.addView(textView);
        }

        LinearLayout mainLayout = new LinearLayout(getActivity());
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        TextView textView = new TextView(getActivity());
        textView.setText(titleString);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setPadding(0, 40, 0, 15);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mainLayout.addView(textView);
        mainLayout.addView(linearLayout);

        Button button = new Button(getActivity());
        View.OnClickListener buttonListener = new NumberPickerClickListener(this, 0);
        button.setOnClickListener(buttonListener);
        linearParams.gravity = Gravity.CENTER;
        button.setLayoutParams(linearParams);
        button.setText(R.string.done);

        mainLayout.addView(button);
        return mainLayout;
    }
    /**
     * The parent fragment must implement the listener; otherwise the dialog fails at creation with
     * a ClassCastException.
     */
    private void onAttachParentFragment(Fragment parentFragment) {
        try {
            mFragmentListener = (OnNumberDialogDoneFragmentListener) parentFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(parentFragment + " must implement OnNumberDialogDoneFragmentListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that does not implement the listener is ignored without error, leaving
        // no one to notify.
        if (context instanceof OnNumberDialogDoneFragmentListener) {
            mFragmentListener = (OnNumberDialogDoneFragmentListener) context;
        }
    }
    /**
     * onAttach runs before onCreate, so when a parent fragment exists its listener replaces any
     * the activity supplied.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            numDials = getArguments().getInt(ARG_numDials, 3);
            minValue = getArguments().getInt(ARG_minValue);
            maxValue = getArguments().getInt(ARG_maxValue);
            currentValue = getArguments().getInt(ARG_initValue);
            initiatorId = getArguments().getString(ARG_initiatorId);
            titleString = getArguments().getString(ARG_titleString);
            mRecordingMode = getArguments().getInt(ARG_recordingMode, 0);
            mRecordingUnit = getArguments().getInt(ARG_distanceFormat, 0);
            // Mode -2 is the only one that selects the gap layout.
            mGapLayout = mRecordingMode == -2;
            switch (mRecordingMode) {
                case 4:
                    numDials = 3;
                    titleString = getString(R.string.floors);
                    break;
                case 1:
                    numDials = 3;
                    break;
                case 3:
                    numDials = 5;
                    titleString = getString(R.string.steps);
                    break;
                case 2:
                    numDials = 4;
                    titleString = getString(R.string.distance);
                    break;
                default:
                    break;
            }
            numPickers = new ScaledNumberPicker[numDials];
        }
        // A value saved by onSaveInstanceState wins over the initial value from the arguments.
        if (savedInstanceState != null) {
            currentValue = savedInstanceState.getInt("CurrentValue");
        }
        mParentFragment = getParentFragment();
        if (mParentFragment != null) {
            onAttachParentFragment(mParentFragment);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Mode 1 is checked first, so the duration layout wins over everything else.
        if (mRecordingMode == 1) {
            return durationLayout();
        }
        return mGapLayout ? gapLayout() : normalLayout();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping these references keeps the dialog from calling back into a host it is no longer
        // attached to.
        mFragmentListener = null;
        mParentFragment = null;
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // remember the last number chosen by the user
        super.onSaveInstanceState(savedInstanceState);
        // Uses the same recombination as the three Done handlers, reading the dials, so the saved
        // value is what is currently shown and not the last value sent.
        int val = (mRecordingMode == 1)
                ? getDuration()
                : mGapLayout ? getValue(1) - 6 : getValue(calculateMultiplier());
        savedInstanceState.putInt("CurrentValue", val);
    }
    /**
     * Public static entry points that forward to the private Done handlers of the given instance.
     */
    public static void onDurationDoneClick(NumberPickerFragment mClass, View v) {
        mClass.handleDurationDone(v);
    }
    public static void onGapDoneClick(NumberPickerFragment mClass, View v) {
        mClass.handleGapDone(v);
    }
    public static void onNormalDoneClick(NumberPickerFragment mCLass, View v) {
        mCLass.handleNormalDone(v);
    }
    public static String formatTwoDigits(int value) {
        return padTwoDigits(value);
    }

    /**
     * Hosts receive the chosen value and the initiatorId given to newInstance, so one host can
     * serve several dialogs.
     */
    public interface OnNumberDialogDoneFragmentListener {
        void numberPickerFragmentListener(int newValue, String from);
    }

}
