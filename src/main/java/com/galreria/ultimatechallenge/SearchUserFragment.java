/*
 * SearchUserFragment shows a user search field. When the keyboard's Done or Go action fires, it
 * hides the keyboard, checks the text and passes it to the parent fragment through
 * OnFragmentInteractionListener. It must be added as a child of a fragment that implements that
 * interface.
 */
package com.galreria.ultimatechallenge;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galreria.ultimatechallenge.databinding.FragmentSearchUserBinding;

import java.util.stream.IntStream;

public class SearchUserFragment extends Fragment  {

    private OnFragmentInteractionListener mListener;
    private FragmentSearchUserBinding mBinding;

    public SearchUserFragment() {
        // Required empty public constructor
    }

    public static SearchUserFragment newInstance() {
        SearchUserFragment fragment = new SearchUserFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A parent that does not implement the interface makes this cast throw ClassCastException,
        // and with no parent fragment mListener stays null.
        mListener = (OnFragmentInteractionListener) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mBinding = FragmentSearchUserBinding.inflate(inflater, container, false);
        mBinding.userSearchEditText.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            // Done and Go are consumed even when no activity is attached or the name fails the
            // check; other actions return false and stay unconsumed.
            if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId ==
                    EditorInfo.IME_ACTION_GO)) {
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    if (checkUserNameSyntax()) {
                        // The raw text is passed with its spaces: "abc 42" passes the check and is
                        // sent as "abc 42".
                        mListener.onSearchUserInteraction(
                                mBinding.userSearchEditText.getText().toString());
                    }
                }
                return true;
            }
            return false;
        });
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is dropped with the view, so the editor listener and checkUserNameSyntax may
        // only run while the view exists.
        mBinding = null;
    }

    private boolean checkUserNameSyntax() {
        // An empty or all-space field gives an empty stream, and allMatch is true on an empty
        // stream, so it passes and an empty search is sent. "abc_42" fails on the underscore and
        // shows the error.
        IntStream stream =
                mBinding.userSearchEditText.getText().toString().
                        replaceAll(" ", "").codePoints();
        // Only letters and digits are allowed, spaces are ignored
        boolean validName = stream.allMatch(Character::isLetterOrDigit);
        if (!validName) {
            mBinding.userSearchEditText.setError(getString(R.string.only_alphanumeric));
        }
        return validName;
    }

    public interface OnFragmentInteractionListener {
        void onSearchUserInteraction(String searchString);
    }

}
