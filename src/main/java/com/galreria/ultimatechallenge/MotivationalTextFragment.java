package com.galreria.ultimatechallenge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galreria.ultimatechallenge.databinding.FragmentMotivationalTextsBinding;
import com.galreria.ultimatechallenge.databinding.ItemMotivationalBinding;

import java.util.ArrayList;
import java.util.Collections;

public class MotivationalTextFragment extends Fragment {

    private User mUser;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Intercepts the system back button so unsaved edits are not lost.
     */
    private OnBackPressedCallback mOnBackPressedCallback;
    /**
     * Snackbar that is displayed if user has not got Premium but has free trial available.
     */
    Snackbar freeTrialSnackbar;
    private FragmentMotivationalTextsBinding mBinding;
    /**
     * This is the number of active tabs. Active tabs are expected to fill indices 0 to
     * mActiveStrings - 1, and the count is mirrored to the user through
     * setMotivationalTextsLength.
     */
    private int mActiveStrings;
    private ArrayList<ExerciseTab> mTabArray;
    private RecyclerView mTabRecyclerView;
    private MTextsAdapter mTextsAdapter;

    public MotivationalTextFragment() {
    }

    public static MotivationalTextFragment newInstance() {
        MotivationalTextFragment fragment = new MotivationalTextFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Add the names of all the default strings to the mTabArray.
     * Set their active status according to their position in the array.
     */
    private void addAllStrings() {
        // When the fragment is not added, the list is left unchanged. Clearing before refilling
        // lets a reset reload without duplicating rows.
        if (isAdded() && getActivity() != null) {
            int nOfStrings = getActivity().getResources().getStringArray(R.array.motivational_texts).length;
            boolean isActive;

            mTabArray.clear();
            for (int i = 0; i < nOfStrings; i++) {
                // The resource array fixes the row count. The first mActiveStrings rows are marked
                // active, and the texts come from the user's stored strings at the same indices.
                isActive = i < mActiveStrings;
                ExerciseTab exerciseTab = new ExerciseTab(mUser.getAllMotivationalStrings(i), isActive, 0);
                mTabArray.add(exerciseTab);
            }
        }
    }

    /**
     * Brings all active items to the top of the list and all inactive items to the bottom
     * regardless of pre-existing order.
     */
    private void bringActiveTabsToTopOfList() {
        // This is a stable partition done with adjacent swaps, so active and inactive tabs each
        // keep their relative order. For flags [T,F,T,F,T], the tab at 2 moves to 1 and the one at
        // 4 moves to 2, giving [T,T,T,F,F] with listSetterPosition ending at 3.
        boolean activeTest = true;
        int listSetterPosition = 0;
        boolean isActive;
        for (int i = 0; i < mTabArray.size(); i++) {
            isActive = mTabArray.get(i).isActive();
            if (activeTest) {
                if (isActive) {
                    for (int j = i; j > listSetterPosition; j--) {
                        Collections.swap(mTabArray, j, j - 1);
                    }
                    listSetterPosition++;
                } else {
                    activeTest = false;
                }
            } else if (isActive) {
                // If this comes back to true, item is active, so swap with current setter and increment setter
                for (int j = i; j > listSetterPosition; j--) {
                    Collections.swap(mTabArray, j, j - 1);
                }
                listSetterPosition++;
            }
        }
    }

    /**
     * Moves the active tabs to the top of the list and saves the motivational strings if at least
     * one of them is active.
     * @return true if at least one tab is active and the strings were saved.
     */
    public boolean finishAndReturn() {
        bringActiveTabsToTopOfList();

        boolean anyActive = false;
        // After the partition, any active tab sits within the first mActiveStrings entries. This
        // relies on mActiveStrings not exceeding the list size. With a count of 0 the loop does
        // not run and the toast is shown.
        for (int i = 0; i < mActiveStrings; i++) {
            anyActive |= mTabArray.get(i).isActive();
        }
        if (!anyActive) {
            if (getActivity() != null) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.at_least_one_tab_active, Toast.LENGTH_SHORT).show();
            }
        } else {
            setMotivationalTexts();
        }
        return anyActive;
    }

    /**
     * Pass the user inputted motivational string array back to the user to store in shared preferences.
     */
    private void setMotivationalTexts() {
        // Strings are stored by list index. Because finishAndReturn partitions the list first, the
        // first mActiveStrings saved entries are the active ones.
        for (int i = 0; i < mTabArray.size(); i++) {
            mUser.setMotivationalStrings(mTabArray.get(i).getTabNameStr(), i);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            mUser = User.get(getActivity().getApplicationContext());
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
        }
        // Initialise the on back pressed callback.
        mOnBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The first back press only closes the trial snackbar. Only a later press saves.
                // If no tab is active, the press is consumed and the fragment stays open.
                if (freeTrialSnackbar != null) {
                    freeTrialSnackbar.dismiss();
                    freeTrialSnackbar = null;
                } else if (finishAndReturn()) {
                    // The callback must be disabled before re-dispatching. Otherwise the
                    // dispatcher would hand the same back press straight back to this callback.
                    mOnBackPressedCallback.setEnabled(false);
                    requireActivity().getOnBackPressedDispatcher().onBackPressed();
                }
            }
        };
        // Allow the fragment to process back events itself.
        requireActivity().getOnBackPressedDispatcher().addCallback(mOnBackPressedCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
         mBinding = FragmentMotivationalTextsBinding.inflate(inflater, container, false);

        mTabArray = new ArrayList<>();
        // mUser is only set in onCreate when an activity is attached, and this line needs it to be
        // non-null.
        mActiveStrings = mUser.getMotivationalTextsLength();
        addAllStrings();

        mTabRecyclerView = mBinding.recyclerView;
        mTabRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mTextsAdapter = new MTextsAdapter(mTabArray, getActivity());
        mTabRecyclerView.setAdapter(mTextsAdapter);
        mTabRecyclerView.setHasFixedSize(true);

        mBinding.resetButton.setOnClickListener(this::requestReset);

        // Drag and swipe are attached only here, at view creation. A user who becomes premium
        // later gets them only when the view is recreated.
        if (mUser.isPremium()) {
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
            itemTouchHelper.attachToRecyclerView(mTabRecyclerView);
        }

        return mBinding.getRoot();
    }

    /**
     * Dismisses the free trial snackbar.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void dismissTrial(View view) {
        freeTrialSnackbar.dismiss();
    }

    /**
     * Asks the user to confirm resetting the motivational strings.
     * @param view the reset button.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void requestReset(View view) {
        if (isAdded() && getActivity() != null) {
            Snackbar resetSnackbar = Snackbar.make(getActivity()
                            .findViewById(android.R.id.content),
                    getString(R.string.are_you_sure_motivations), Snackbar.LENGTH_LONG);
            resetSnackbar.setAction(R.string.yes_caps, this::confirmReset);
            ColorStateList textColour = ContextCompat.getColorStateList(getActivity(), R.color.grey_700);
            resetSnackbar.getView().setBackgroundTintList(textColour);
            ((TextView) resetSnackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(5);
            resetSnackbar.show();
        }
    }

    /**
     * User has confirmed they want to reset. Reset the motivational strings and display them in the list.
     * @param view default parameter from the button click listener.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void confirmReset(View view) {
        // The list is refilled from the user's stored strings, and the current mActiveStrings
        // count is kept.
        mUser.resetMotivationalStrings();
        addAllStrings();
        mTextsAdapter.notifyDataSetChanged();
    }

    /**
     * User wishes to get trial of premium features.
     * @param view snackbar prompting user to accept trial.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void startTrial(View view) {
        mUser.startPremiumTrial();

        String SKU = "ultimate";
        // For this SKU the event name is "PREMIUM_TRIAL_STARTED_ULTIMATE".
        mFirebaseAnalytics.logEvent("PREMIUM_TRIAL_STARTED_" + SKU.toUpperCase(), null);

        if (isAdded()) {
            String mConfirmationMsg = getString(R.string.free_trial_started, mUser.getPremiumTrialDays());
            alert(mConfirmationMsg);
            // Rebinding makes bindTab re-read isPremium, which unlocks the text fields and
            // checkboxes.
            mTextsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Display an alert dialog with ok button and associated string.
     */
    private void alert(String stringMessage) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(stringMessage);
        alertDialog.setPositiveButton(getString(R.string.ok), null);
        alertDialog.create().show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Methods that use mBinding, such as inAppPurchaseSnackBar, must only run while the view
        // exists.
        mBinding = null;
        if (mOnBackPressedCallback != null) {
            // The callback is removed together with the view, so later back presses go to the
            // activity's other handlers.
            mOnBackPressedCallback.remove();
        }
    }

    /**
     * Shows the free trial snackbar if a trial is available, otherwise a snackbar offering to
     * upgrade to premium. Tapping the upgrade snackbar dismisses it.
     */
    private void inAppPurchaseSnackBar() {
        if (mUser.isPremiumTrialAvailable()) {
            showFreeTrialSnackbar();
        } else {
            Snackbar snackbar = Snackbar
                    .make(mBinding.motivationalTextCl,
                            getString(R.string.upgrade_to_premium_extra, ""), Snackbar.LENGTH_LONG);
            snackbar.setAction(R.string.more_info, this::moreInfo);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            snackbar.getView().setOnClickListener(click -> snackbar.dismiss());
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(8);
            snackbar.show();
        }
    }

    /**
     * A query has been made by the user to move to the overall app in-app upgrade page.
     *
     * @param view unused.
     */
    private void moreInfo(View view) {
        setRequestInAppUpgrade();
    }

    /**
     * Flags that the user wishes to be navigated to the in-app upgrade and leaves this fragment.
     */
    private void setRequestInAppUpgrade() {
        // The flag is set before the back dispatch. That dispatch first reaches this fragment's
        // callback, which may close the trial snackbar or refuse to leave when no tab is active.
        mUser.setRequestInAppUpgrade(true);
        if (isAdded()) {
            requireActivity().getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * Shows a snackbar offering the user to start the free premium trial.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showFreeTrialSnackbar() {
        if (isAdded() && getActivity() != null) {
            freeTrialSnackbar = Snackbar
                    .make(getActivity()
                                    .findViewById(android.R.id.content),
                            getString(R.string.premium_feature_start_trial, mUser.getPremiumTrialDays()),
                            Snackbar.LENGTH_INDEFINITE);
            freeTrialSnackbar.setAction(R.string.start_trial, this::startTrial);
            freeTrialSnackbar.getView().setOnClickListener(this::dismissTrial);
            ((TextView) freeTrialSnackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(8);
            freeTrialSnackbar.show();
        }
    }

    /**
     * This class displays all default motivational strings that the user may wish to adapt or
     * create strings of their own.
     */
    public class MTextsAdapter extends RecyclerView.Adapter<MTextsAdapter.MTextsHolder> {

        /**
         * Full list of motivational strings.
         */
        private final ArrayList<ExerciseTab> mTabArray;
        private final Context mContext;

        public MTextsAdapter(ArrayList<ExerciseTab> tabArray, Context context) {
            // The adapter keeps the fragment's list object itself, so swaps made through
            // mTextsAdapter.mTabArray also reorder the fragment's mTabArray.
            this.mTabArray = tabArray;
            mContext = context;
        }

        @NonNull
        @Override
        public MTextsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ItemMotivationalBinding mTchBinding = ItemMotivationalBinding.inflate(
                    getLayoutInflater(), parent, false);
            return new MTextsHolder(mTchBinding, new EditTextListener());
        }

        @Override
        public void onBindViewHolder(@NonNull final MTextsHolder holder, int position) {
            ExerciseTab tab = mTabArray.get(position);
            holder.bindTab(tab, position);
            holder.mEditTextListener.updatePosition(position);

            // Set motivational string text and hint
            holder.mTchBinding.motivationalText.setText(tab.getTabNameStr());
            // The listener's position was updated just above, so this setText fires onTextChanged
            // with the same index and an equal value. The equals check there then skips the write.
            // If the two lines were swapped, a recycled holder would write this tab's text into
            // the row it last showed.
            holder.mTchBinding.motivationalText.setHint(R.string.motivational_text_hint);
            holder.mTchBinding.motivationalText.setFocusableInTouchMode(true);
            holder.mTchBinding.motivationalText.setFocusable(true);
        }

        @Override
        public int getItemCount() {
            return mTabArray.size();
        }

        /**
         * Holds a motivational string row and moves it up and down the recyclerView according to
         * its active/inactive status.
         */
        public class MTextsHolder extends RecyclerView.ViewHolder {
            private final ItemMotivationalBinding mTchBinding;
            private final EditTextListener mEditTextListener;
            private ExerciseTab mTab;

            private MTextsHolder(ItemMotivationalBinding binding, EditTextListener editTextListener) {
                super(binding.getRoot());
                this.mTchBinding = binding;
                mEditTextListener = editTextListener;
                mTchBinding.motivationalText.addTextChangedListener(editTextListener);
            }

            /**
             * Set relevant variables using mTab and position.
             * If position < mActiveStrings, it is an active string tab.
             *
             * @param tab      the tab to be bound. Also present in mTabArray.
             * @param position checkbox position for activate method to find object using the
             *                 position in the overall progression of tabs.
             */
            private void bindTab(ExerciseTab tab, int position) {
                this.mTab = tab;
                // String position used for accessibility.
                mTchBinding.checkbox.setContentDescription(getString(R.string.dynamic_exercise_activate_description, position));

                if (mUser.isPremium()) {
                    mTchBinding.checkbox.setOnClickListener((view) -> activateTab(position));
                    mTchBinding.motivationalText.setEnabled(true);
                    mTchBinding.motivationalText.setFocusableInTouchMode(true);
                    mTchBinding.motivationalIntercept.setVisibility(View.GONE);
                } else {
                    mTchBinding.motivationalText.setEnabled(false);
                    mTchBinding.motivationalIntercept.setVisibility(View.VISIBLE);
                    mTchBinding.motivationalIntercept.setOnClickListener(this::interceptClickWhileLocked);
                    mTchBinding.checkbox.setOnClickListener(this::checkboxClickWhileLocked);
                }
                mTchBinding.checkbox.setChecked(mTab.isActive());
                mTchBinding.lockedIcon.setVisibility((mUser.isPremium() ? View.GONE : View.VISIBLE));
            }

            // User has clicked on a motivational strings icon lock
            private void interceptClickWhileLocked(View view) {
                inAppPurchaseSnackBar();
            }

            // User has clicked on a motivational strings checkbox lock
            private void checkboxClickWhileLocked(View view) {
                // This forces the box back to checked after the click has toggled it, so a locked
                // row's checkbox state is not changed by the click.
                mTchBinding.checkbox.setChecked(true);
                inAppPurchaseSnackBar();
            }

            /**
             * User has toggled the checkbox for this item.
             *
             * @param position position of the item in the recyclerView.
             */
            @SuppressLint("NotifyDataSetChanged")
            public void activateTab(int position) {

                // The checkbox has already toggled by the time this listener runs, so isChecked
                // gives the new state.
                mTab.setActive(mTchBinding.checkbox.isChecked());
                if (mTchBinding.checkbox.isChecked()) {
                    if (position >= mActiveStrings) {
                        // This bubbles the newly checked tab up to the first inactive slot. For
                        // example, with 2 active tabs and position 5, the swaps 5↔4, 4↔3 and 3↔2
                        // place it at 2, and the count becomes 3.
                        for (int i = position; i > mActiveStrings; i--) {
                            Collections.swap(mTextsAdapter.mTabArray, i, i - 1);
                        }
                        if (position != mActiveStrings) {
                            mTextsAdapter.notifyItemMoved(position, mActiveStrings);
                            // Rows from the insertion point down have shifted. Rebinding them
                            // refreshes the position captured by each checkbox lambda, each
                            // content description and each text listener's index.
                            mTextsAdapter.notifyItemRangeChanged(mActiveStrings, mTabArray.size() - mActiveStrings);
                            // Scroll the item into view.
                            LinearSmoothScroller scroller = new LinearSmoothScroller(mContext.getApplicationContext()) {
                                @Override
                                public int getVerticalSnapPreference() {
                                    return SNAP_TO_START;
                                }
                            };
                            // The target is still the moved tab's index, because the count is only
                            // incremented afterwards. A tab landing at 6 scrolls row 3 to the top,
                            // leaving the tab visible a few rows below.
                            scroller.setTargetPosition(Math.max(mActiveStrings - 3, 0));
                            if (mTabRecyclerView.getLayoutManager() != null) {
                                mTabRecyclerView.getLayoutManager().startSmoothScroll(scroller);
                            }
                        } else {
                            mTextsAdapter.notifyItemRangeChanged(position, 1);
                        }
                    }
                    mActiveStrings++;
                    mUser.setMotivationalTextsLength(mActiveStrings);
                } else {
                    // The count is decremented first, so mActiveStrings is the index of the last
                    // active slot. Unchecking 1 of 4 active tabs gives 3, and the swaps 1↔2 and
                    // 2↔3 park the tab at 3, the new first inactive slot.
                    mActiveStrings--;
                    mUser.setMotivationalTextsLength(mActiveStrings);
                    if (position != mActiveStrings) {
                        for (int i = position; i < mActiveStrings; i++) {
                            Collections.swap(mTextsAdapter.mTabArray, i, i + 1);
                        }
                        mTextsAdapter.notifyItemMoved(position, mActiveStrings);
                        mTextsAdapter.notifyItemRangeChanged(position, mTabArray.size() - position);
                    } else {
                        mTextsAdapter.notifyItemRangeChanged(position, 1);
                    }
                }
            }

            public View getSwipeableView() {
                return mTchBinding.removable;
            }
        }

        /**
         * Listens to text changes in a holder and stores the new text in the tab list and in the
         * user's motivational strings.
         */
        public class EditTextListener implements TextWatcher {
            int mPosition;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This skips indices that are no longer within the list. Every keystroke is
                // written both to the tab and to the user's stored strings at mPosition.
                if (mPosition < mTabArray.size()) {
                    String newValue = charSequence.toString();
                    if (!mTabArray.get(mPosition).getTabNameStr().equals(newValue)) {
                        mTabArray.get(mPosition).setTabNameStr(newValue);
                        mUser.setMotivationalStrings(newValue, mPosition);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            public void updatePosition(int holderPosition) {
                this.mPosition = holderPosition;
            }
        }
    }

    /**
     * ItemTouchHelper callback to reorder rows and to move swiped rows to the bottom of the list.
     */
    private final ItemTouchHelper.SimpleCallback simpleItemTouchCallback =
            new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

                @Override
                public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                    // Only the row's removable view is passed on, not the whole item view.
                    final View view = ((MTextsAdapter.MTextsHolder) viewHolder).getSwipeableView();
                    getDefaultUIUtil().clearView(view);
                }

                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                    final int fromPos = viewHolder.getBindingAdapterPosition();
                    ExerciseTab removedExerciseTab = mTabArray.get(fromPos);

                    if (mTabArray.size() == 1) {
                        // With one row left the swipe is refused. Notifying the row rebinds it, so
                        // the swiped-out view is drawn back in place.
                        mTextsAdapter.notifyItemChanged(fromPos);
                        Toast.makeText(getActivity()
                                .getApplicationContext(), R.string.at_least_one_tab_active, Toast.LENGTH_SHORT).show();
                    } else {

                        // An active tab that is swiped away no longer counts as active.
                        if (removedExerciseTab.isActive()) {
                            // The active count shrinks with the swiped tab, because the tab is
                            // moved to the end of the list below.
                            mActiveStrings--;
                            mUser.setMotivationalTextsLength(mActiveStrings);
                        }

                        // Re-add it to the bottom of the list
                        mTabArray.remove(fromPos);
                        mTabArray.add(removedExerciseTab);
                        mTextsAdapter.notifyItemMoved(fromPos, mTabArray.size() - 1);
                        // Every row from fromPos to the end has a new index and is rebound, so the
                        // positions held by the lambdas and listeners follow.
                        mTextsAdapter.notifyItemRangeChanged(fromPos, mTabArray.size()- fromPos);
                    }
                }

                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView,
                                      @NonNull RecyclerView.ViewHolder source,
                                      @NonNull RecyclerView.ViewHolder target) {
                    final int fromPos = source.getBindingAdapterPosition();
                    final int toPos = target.getBindingAdapterPosition();
                    // Move item in `fromPos` to `toPos` in adapter.
                    if (fromPos < toPos) {
                        for (int i = fromPos; i < toPos; i++) {
                            Collections.swap(mTabArray, i, i + 1);
                        }
                    } else {
                        for (int i = fromPos; i > toPos; i--) {
                            Collections.swap(mTabArray, i, i - 1);
                        }
                    }
                    mTextsAdapter.notifyItemMoved(fromPos, toPos);
                    mTextsAdapter.notifyItemChanged(toPos);
                    mTextsAdapter.notifyItemChanged(fromPos);
                    return true;// true if moved, false otherwise
                }

                @Override
                public void onChildDraw(@NonNull final Canvas c, @NonNull final RecyclerView recyclerView,
                                        @NonNull final RecyclerView.ViewHolder viewHolder,
                                        final float dX, final float dY, final int actionState,
                                        final boolean isCurrentlyActive) {
                    final View view = ((MTextsAdapter.MTextsHolder) viewHolder).getSwipeableView();
                    getDefaultUIUtil().onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
                }

                @Override
                public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                                            RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                            int actionState, boolean isCurrentlyActive) {
                    // Nothing is drawn over the swipeable view.
                    ((MTextsAdapter.MTextsHolder) viewHolder).getSwipeableView();
                }
            };
}
