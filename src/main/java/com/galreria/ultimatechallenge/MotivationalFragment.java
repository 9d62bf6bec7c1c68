package com.galreria.ultimatechallenge;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.galreria.ultimatechallenge.databinding.FragmentMotivationalBinding;

/**
 * This card shows a motivational message and closes itself after a delay unless it is pinned.
 * Closing is delegated to the parent fragment.
 */
public class MotivationalFragment extends Fragment {


    private static final String ARG_MOTIVATIONAL_TEXT = "argMotivationalStr";
    private String mMotivationalText;

    private Handler closeHandler;

    private FragmentMotivationalBinding mBinding;
    private User mUser;
    private boolean mPinned;

    public MotivationalFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param motivationalText The Motivational Text
     *
     * @return A new instance of fragment MotivationalFragment.
     */
    public static MotivationalFragment newInstance(String motivationalText) {

        MotivationalFragment fragment = new MotivationalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MOTIVATIONAL_TEXT, motivationalText);
        fragment.setArguments(args);
        return fragment;
    }

    public static void closeFragmentNow(final MotivationalFragment myMotivationalFragment) {
        myMotivationalFragment.closeFragmentImmediately();
    }

    private void closeFragmentImmediately() {
        mListener.closeMotivationalFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMotivationalText = getArguments().getString(ARG_MOTIVATIONAL_TEXT);
        }
        mUser = User.get(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mBinding = FragmentMotivationalBinding.inflate(inflater, container, false);

        // The pin state is stored on User, so a new card starts pinned if the last one was left
        // pinned.
        mPinned = mUser.isMotivationPinned();

        ColorStateList pinColor = ContextCompat.getColorStateList(getActivity(),
                mPinned ? R.color.white_color : R.color.grey_500);

        mBinding.pinIcon.setImageTintList(pinColor);

        mBinding.motivationCardview.setOnClickListener(view -> onCardClick(this, view));

        //Set the text
        mBinding.motivationText.setText(mMotivationalText);

        mBinding.pinIcon.setOnClickListener(view -> onPinToggleClick(this, view));

        //Create a handler to start a timer that will automatically close this fragment
        closeHandler = new Handler(Looper.getMainLooper());
        // The 8-second auto close is only armed when unpinned. The runnable runs on the main
        // thread after onCreateView returns, so mListener is set before it fires.
        if(!mPinned) {
            closeHandler.postDelayed(() -> autoCloseTimerFired(this),
                    8000);
        }

        Fragment parentFragment = getParentFragment();

        //Here we get the parent fragment that hosted this fragment and link up to determine what action
        //to take on close.
        if (parentFragment != null) {
            // The listener is only assigned when there is a parent fragment. The closing paths all
            // go through mListener, so this card is meant to be hosted by a fragment implementing
            // the interface.
            try {
                mListener = (OnFragmentInteractionListener) parentFragment;
            } catch (ClassCastException e) {

                // The parent fragment doesn't implement the interface, throw exception
                throw new ClassCastException(parentFragment + " must implement OnFragmentInteractionListener");
            }
        }
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (closeHandler != null) {
            closeHandler.removeCallbacksAndMessages(null);
        }
        mBinding = null;
    }

    public static void onPinToggleClick( final MotivationalFragment thisMotivationalFragment , View view) {
        thisMotivationalFragment.togglePin(view);
    }

    private void togglePin(View view) {

        mPinned = !mPinned;

        ColorStateList pinColor = ContextCompat.getColorStateList(getActivity(),
                mPinned ? R.color.white_color : R.color.grey_500);

        
        if(closeHandler != null) {
            if (mPinned) {
                // A null token removes every pending runnable on this handler, including the
                // initial 8-second close.
                closeHandler.removeCallbacksAndMessages(null);
            } else {
                // Unpinning closes the card after a shorter 3 seconds rather than restarting the
                // original delay.
                closeHandler.postDelayed(() -> closeFragmentNow(this), 3000);
            }
        }
        mUser.setMotivationPinned(mPinned);
        mBinding.pinIcon.setImageTintList(pinColor);

    }

    public static void onCardClick( final MotivationalFragment thisMotivationalFragment , View view) {
        thisMotivationalFragment.handleCardClick(view);
    }

    public static void autoCloseTimerFired( final MotivationalFragment thisMotivationalFragment) {
        thisMotivationalFragment.closeFragment();
    }

    private void handleCardClick(View view) {
        // Tapping a pinned card does nothing. Only unpinning lets it close.
        if(!mPinned) {
            mListener.closeMotivationalFragment();
        }
    }

    private void closeFragment() {
        mListener.closeMotivationalFragment();
    }

    //The parent fragment that is told when this fragment should close.
    private OnFragmentInteractionListener mListener;

    /**
     * This interface must be implemented by fragments that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the parent fragment.
     */
    public interface OnFragmentInteractionListener {
        void closeMotivationalFragment();
    }

}
