/*
 * Shows a list of exercise tabs in one of two modes, chosen by intent extras. In the user's own
 * list (ARG_MY_ACTIVITIES true), rows can be dragged, swiped away and ticked active or inactive.
 * In a group list, rows are filtered by a bit mask of exercise types, and ticking a row finishes
 * with that icon id as the result. Both modes share mTabArray, which the adapter holds by
 * reference, and mActiveTabs, the count of active tabs gathered at the head of the list. The own
 * list launches this same activity in group mode through mExercisesActivityResultLauncher and
 * appends any returned icon as an active tab, then writes the order back to User as tracked icons.
 */
package com.galreria.ultimatechallenge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galreria.ultimatechallenge.databinding.ActivityTabChooserBinding;
import com.galreria.ultimatechallenge.databinding.TabChooserItemBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements the info fragment's listener so that closing the fragment reloads the edited name and
 * rebinds the row it was opened from.
 */
public class TabChooserActivity extends AppCompatActivity implements ExerciseInfoFragment.OnFragmentInteractionListener {

    /**
     * Toolbar title, read from ARG_EXERCISE_GROUP_NAME with the tab_chooser_header string as the
     * default when the extra is absent.
     */
    private String mExerciseGroupNameStr;

    /**
     * Bit mask of the exercise type flags below, read with a default of -1. It picks the toolbar
     * colour, and in group mode it is ANDed with each icon's type bits to decide which rows
     * appear.
     */
    private int mIconType;
    /**
     * True for the user's own list. This enables drag and swipe, keeps the drag handles and the
     * expandable FAB, and greys inactive rows with an overlay.
     */
    private boolean mMyActivities;
    /**
     * Count of active tabs, mirrored into User through setActiveExercises on every change. After
     * bringActiveTabsToTopOfList the first mActiveTabs entries are the active ones.
     */
    private int mActiveTabs;
    private User mUser;
    /**
     * The adapter stores this same list instance, so swaps made through
     * mTabChooserAdapter.getTabArray() and through this field change one list.
     */
    private ArrayList<ExerciseTab> mTabArray = new ArrayList<>();
    /**
     * Used to flag a newly activated exercise with setPause and setPendingPauseClear.
     */
    private ExerciseHandler mExerciseHistories;

    /**
     * Registered in onCreate and shared by the four launch methods that open a group chooser.
     */
    private ActivityResultLauncher<Intent> mExercisesActivityResultLauncher;

    private RecyclerView mTabRecyclerView;
    private TabChooserAdapter mTabChooserAdapter;
    /**
     * True while the mini FAB menu is expanded. A back press collapses the menu before it does
     * anything else.
     */
    private boolean mIsAllFabsVisible;
    /**
     * Adapter position of the row whose info fragment was opened last, so
     * closeExerciseInfoFragment can rebind that row.
     */
    private int mTabPosition;

    private OnBackPressedDispatcher mOnBackPressedDispatcher;
    /**
     * Set whenever tabs are moved, removed or toggled. It is returned to the caller as
     * RESTART_ON_RETURN, handed on to child choosers, and picks which purchase snack bar is shown.
     */
    private boolean mRestartOnReturn;

    /**
     * Allows vertical drags and horizontal swipes; it is attached to the list only in own-list
     * mode.
     */
    private final ItemTouchHelper.SimpleCallback simpleItemTouchCallback =
        new ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(
                @NonNull RecyclerView recyclerView,
                @NonNull RecyclerView.ViewHolder viewHolder,
                @NonNull RecyclerView.ViewHolder target) {

                final int fromPos = viewHolder.getBindingAdapterPosition();
                final int toPos = target.getBindingAdapterPosition();

                // move item in `fromPos` to `toPos` in adapter.
                if (fromPos < toPos) {
                    // Adjacent swaps shift every item between the two positions by one and keep
                    // their order. For example, with fromPos 1 and toPos 4 the swaps (1,2), (2,3)
                    // and (3,4) land the item at 4 and slide the old rows 2 to 4 up to 1 to 3.
                    for (int i = fromPos; i < toPos; i++) {
                        Collections.swap(mTabChooserAdapter.getTabArray(), i, i + 1);
                    }
                } else {
                    for (int i = fromPos; i > toPos; i--) {
                        Collections.swap(mTabChooserAdapter.getTabArray(), i, i - 1);
                    }
                }
                // notifyItemMoved only animates the move. The two rebinds below refresh the
                // position that each holder and its EditTextListener captured, so later clicks and
                // typing reach the right entry.
                mTabChooserAdapter.notifyItemMoved(fromPos, toPos);

                mTabChooserAdapter.notifyItemChanged(toPos);
                mTabChooserAdapter.notifyItemChanged(fromPos);

                // Tracked icon slots are rewritten at every single step of a drag, not only when
                // it ends.
                mRestartOnReturn = true;
                setTrackedIcons();
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                final int pos = viewHolder.getBindingAdapterPosition();
                final ExerciseTab tab = mTabChooserAdapter.getTabArray().get(pos);

                // A lone tab is kept: rebinding the row brings the swiped view back and nothing is
                // removed.
                if (mTabChooserAdapter.getTabArray().size() == 1) {
                    // the last remaining tab can't be removed
                    mTabChooserAdapter.notifyItemChanged(pos);
                    Context context = getApplicationContext();
                    Toast.makeText(context, R.string.at_least_one_tab_active, Toast.LENGTH_SHORT).show();
                } else {
                    final int iconId = tab.getIconId();
                    // Only an active tab lowers the active count, and User is updated before the
                    // row goes.
                    if (tab.isActive()) {
                        --mActiveTabs;
                        mUser.setActiveExercises(mActiveTabs);
                    }
                    mTabChooserAdapter.getTabArray().remove(pos);
                    mTabChooserAdapter.notifyItemRemoved(pos);
                    // Every row after the removed one shifts down by one, so those rows are
                    // rebound to refresh their stored positions. For example, removing index 2 of
                    // 6 leaves 5 and rebinds 3 rows, now at 2 to 4.
                    mTabChooserAdapter.notifyItemRangeChanged(pos, mTabChooserAdapter.getTabArray().size() - pos);

                    setTrackedIcons();
                    mUser.setDefaultExerciseName(iconId);
                }
                mRestartOnReturn = true;
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                                    @NonNull RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {

                // The translation is applied to the row's removable child rather than to the whole
                // item view, so whatever sits behind that child stays still while the row content
                // slides.
                final View foregroundView = ((TabChooserAdapter.TabChooserHolder) viewHolder).getSwipeableView();

                getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onChildDrawOver(@NonNull Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                        float dX, float dY, int actionState, boolean isCurrentlyActive) {

                final View foregroundView = ((TabChooserAdapter.TabChooserHolder) viewHolder).getSwipeableView();

                // Same child as in onChildDraw, so both draw passes move the same view.
                getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                final View foregroundView = ((TabChooserAdapter.TabChooserHolder) viewHolder).getSwipeableView();
                // Resets the translation on that same child when a gesture ends; the default would
                // reset the item view instead, leaving the child offset.
                getDefaultUIUtil().clearView(foregroundView);
            }
        };

    private ExtendedFloatingActionButton mExtendedFab;
    private ActivityTabChooserBinding mBinding;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Tag used both to find an open info fragment and to name its back stack entry.
     */
    private static final String EXERCISE_INFO_TAG = "exerciseInfoFragment";
    /**
     * Keys for the list, count and flag that onSaveInstanceState writes and onCreate reads back.
     */
    private static final String STATE_ACTIVE_TABS_ARRAY = "active_tabs_array";
    private static final String STATE_NUM_ACTIVE_TABS = "num_active_tabs";
    private static final String STATE_RESTART_ON_RETURN = "restart_on_return";
    /**
     * Carries the parent's mRestartOnReturn into a child chooser, so the child starts with the
     * parent's value.
     */
    private static final String ARG_RESTART_ON_RETURN = "argRestartOnReturn";

    /**
     * An icon id's low 10 bits pick its picture, and the higher bits tell apart copies of the same
     * icon. For example, 17 + 0x400 = 1041, and 1041 & 0x3FF = 17.
     */
    public static final int MAX_ICONS_MASK = 0x3FF;
    public static final int MAX_INDIVIDUAL_ICONS = 0x400; // must be power of 2 for MAX_ICONS_MASK calculation to work properly
    public static final int MAX_ICONS_SHIFT = 10; // 2 ^ n == MAX_INDIVIDUAL_ICONS
    /**
     * Number of entries of exercise_icons_order that group mode walks through.
     */
    public static final int NUM_EXERCISE_ICONS = 101;

    /**
     * Extras the activity returns: whether the caller should restart, and the icon id picked in a
     * group chooser.
     */
    public static final String RESTART_ON_RETURN = "rtnRestartOnReturn";
    public static final String ADD_ICON_TO_MY_ACTIVITIES = "rtnNewIcon";

    /**
     * How many User icon slots the child reads when it builds its list; the launch methods pass
     * the current list size.
     */
    public static final String ARG_TRACKED_ACTIVITIES = "argTrackedActivities";

    public static final String ARG_EXERCISE_TYPE = "argExerciseType";
    public static final String ARG_EXERCISE_GROUP_NAME = "argExerciseGroupName";
    public static final String ARG_MY_ACTIVITIES = "argMyActivities";

    /**
     * Handed to TypedArray.getResourceId as its default, which it returns when the entry is not a
     * resource.
     */
    public static final int DEFAULT_ICON_ID = 17;

    /**
     * Type flags. They are tested against ARG_EXERCISE_TYPE and against each icon's entry in
     * default_icon_type; the sport and habit chooser passes two of them ORed together.
     */
    private final static int CORE_CALISTHENICS_EXERCISE = 0x0001; // 1
    private final static int WEIGHTS_GYM_EXERCISE = 0x0002; // 2
    private final static int PHYSIO_EXERCISE = 0x0004; // 4
    private final static int SPORT_EXERCISE = 0x0008; // 8
    private final static int HABIT_NON_EXERCISE = 0x0010; // 16

    /**
     * Binds mTabArray to rows. Each holder keeps the tab and position it was last bound with, so
     * any change to the list must rebind the rows whose positions shift.
     */
    public class TabChooserAdapter extends RecyclerView.Adapter<TabChooserAdapter.TabChooserHolder> {

        private final ArrayList<ExerciseTab> mTabArray;
        private final Context mContext;

        public class TabChooserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final TabChooserItemBinding mTchBinding;
            private ExerciseTab mTab;
            /**
             * Position at bind time, handed to the info fragment and stored in mTabPosition when
             * the icon is tapped.
             */
            private int tabPosition;

            /**
             * One watcher per holder, added once in the constructor. Because views are recycled,
             * onBindViewHolder updates its position rather than adding another watcher.
             */
            private final EditTextListener mEditTextListener;

            private TabChooserHolder(TabChooserItemBinding tchBinding, EditTextListener editTextListener) {
                super(tchBinding.getRoot());

                mTchBinding = tchBinding;
                mEditTextListener = editTextListener;
                mTchBinding.exerciseName.addTextChangedListener(mEditTextListener);
            }


            public View getSwipeableView() {
                return mTchBinding.removable;
            }

            private void bindTab(ExerciseTab tab, int position) {
                mTab = tab;
                tabPosition = position;
                mTchBinding.exerciseIcon.setContentDescription(getString(R.string.dynamic_exercise_icon_description, tab.getTabNameStr()));
                mTchBinding.tabsCheckbox.setContentDescription(getString(R.string.dynamic_exercise_activate_description, tab.getTabNameStr()));

                // A row is unlocked for premium or exercises pack users, when the active count is
                // under the free quota, or when the tab is already active so it can still be
                // unticked. For example, with 3 free slots and 3 active tabs, every inactive row
                // is locked.
                if (mUser.isPremium() || mUser.isExercisesPack() || mActiveTabs < mUser.getFreeExercises() || tab.isActive()) {
                    mTchBinding.tabLockedIcon.setVisibility(View.GONE);

                    // The lambda captures the position at bind time, which stays correct because
                    // every move or removal rebinds the affected rows.
                    mTchBinding.tabsCheckbox.setOnClickListener(view -> handleCheckboxClick(position, view));
                } else {
                    mTchBinding.tabLockedIcon.setVisibility(View.VISIBLE);

                    mTchBinding.tabsCheckbox.setOnClickListener(view -> {
                        // The click has already ticked the box, so activateTab sees it ticked once
                        // the dialog is accepted. The dialog can't be cancelled and offers only
                        // OK.
                        if (mUser.isPremiumTrialAvailable()) {
                            String message = getString(R.string.start_trial_prompt, mUser.getPremiumTrialDays());
                            AlertDialog.Builder alert = new AlertDialog.Builder(TabChooserActivity.this);
                            alert.setMessage(message);
                            alert.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                                mUser.startPremiumTrial();
                                mFirebaseAnalytics.logEvent("PREMIUM_TRIAL_STARTED", null);
                                activateTab(position);
                                // Rebinds every row so each lock icon is decided again.
                                mTabChooserAdapter.notifyDataSetChanged();
                            });
                            alert.setCancelable(false);
                            alert.create().show();
                        } else {
                            // Clears the tick that the click itself just set.
                            mTchBinding.tabsCheckbox.setChecked(false);
                            inAppPurchaseSnackBar();
                        }
                    });
                }
                // Inactive rows in the own list show the opaque overlay.
                if (mMyActivities) {
                    mTchBinding.tabsOpaqueLayout.setVisibility(tab.isActive() ? View.INVISIBLE : View.VISIBLE);
                }
                // The tick is reset from the model on every bind because a recycled view keeps the
                // state of its last row. setChecked does not fire the click listener.
                mTchBinding.tabsCheckbox.setChecked(tab.isActive());
                mTchBinding.removable.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.background_color));
                mTchBinding.exerciseIcon.setOnClickListener(this);
            }

            private void handleCheckboxClick(int position, View view) {
                activateTab(position);
            }

            /**
             * Called after a click has toggled the box, so isChecked() is the state the user asked
             * for. It updates the tab, the count and the row order together.
             */
            @SuppressLint("NotifyDataSetChanged")
            public void activateTab(int position) {
                mRestartOnReturn = true;

                // The quota is checked again at click time. For example, with 3 free slots and 3
                // active, ticking a fourth gives 3 + 1 > 3, so the box is unticked and rows from
                // index 3 onward are rebound to show their locks.
                if (!mUser.isPremium() && !mUser.isExercisesPack() && mActiveTabs + 1 > mUser.getFreeExercises() && mTchBinding.tabsCheckbox.isChecked()) {
                    mTchBinding.tabsCheckbox.setChecked(false);
                    mTabChooserAdapter.notifyItemRangeChanged(mActiveTabs, mTabChooserAdapter.getItemCount() - mActiveTabs);
                } else {
                    mTab.setActive(mTchBinding.tabsCheckbox.isChecked());

                    if (mTchBinding.tabsCheckbox.isChecked()) {
                        // In group mode the picked icon is returned at once. finish() only
                        // schedules the close, so the code below still runs on this instance.
                        if (!mMyActivities) {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra(ADD_ICON_TO_MY_ACTIVITIES, mTab.getIconId());

                            // ensure that user has the tab's name string for the icon
                            mUser.setExerciseNameStr(mTab.getIconId(), mTab.getTabNameStr());
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }

                        // The new active tab moves to index mActiveTabs, just past the active
                        // block. For example, with 2 active and position 5, the swaps (5,4), (4,3)
                        // and (3,2) land it at 2, and then the count becomes 3.
                        if (position >= mActiveTabs) {
                            // swap this tab just above the first line of inactive tabs
                            for (int i = position; i > mActiveTabs; --i) {
                                Collections.swap(mTabChooserAdapter.getTabArray(), i, i - 1);
                            }
                            if (position != mActiveTabs) {
                                mTabChooserAdapter.notifyItemMoved(position, mActiveTabs);
                                mTabChooserAdapter.notifyItemRangeChanged(mActiveTabs, mTabChooserAdapter.getItemCount() - mActiveTabs);

                                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getApplicationContext()) {

                                    @Override
                                    public int getVerticalSnapPreference() {
                                        return LinearSmoothScroller.SNAP_TO_START;
                                    }
                                };
                                // Snaps the row three above the moved one to the top, so the moved
                                // row shows with up to three rows above it. For example, with
                                // mActiveTabs 2 the target is 0.
                                smoothScroller.setTargetPosition(Math.max(mActiveTabs - 3, 0));
                                if (mTabRecyclerView.getLayoutManager() != null) {
                                    mTabRecyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
                                }
                            } else {
                                // redraw this tab, and for free users all the following tabs too
                                final int numViewsToChange = mUser.isPremium() || mUser.isExercisesPack() ? 1 : getItemCount() - position;
                                mTabChooserAdapter.notifyItemRangeChanged(position, numViewsToChange);
                            }
                        }
                        // Incremented only after the move, so the slot arithmetic above uses the
                        // old count.
                        ++mActiveTabs;

                        mUser.setActiveExercises(mActiveTabs);
                        mExerciseHistories.getExercise(mTab.getIconId()).setPause(true);
                        mExerciseHistories.getExercise(mTab.getIconId()).setPendingPauseClear(true);
                    } else {
                        // Decrementing first makes mActiveTabs the last index of the old active
                        // block, where the unticked tab belongs. For example, with 4 active and an
                        // untick at position 1, the count becomes 3 and the swaps (1,2) and (2,3)
                        // leave the tab at 3.
                        --mActiveTabs;
                        mUser.setActiveExercises(mActiveTabs);

                        // Move newly inactive exercise tab into non-active tab list
                        if (position != mActiveTabs) {
                            for (int i = position; i < mActiveTabs; ++i) {
                                Collections.swap(mTabChooserAdapter.getTabArray(), i, i + 1);
                            }
                            mTabChooserAdapter.notifyItemMoved(position, mActiveTabs);
                            // Every row from the old position to the end is rebound, because
                            // positions and lock states may both change.
                            mTabChooserAdapter.notifyItemRangeChanged(position, mTabChooserAdapter.getItemCount() - position);
                        } else {
                            // redraw this tab, and for free users all the following tabs too
                            final int numViewsToChange = mUser.isPremium() || mUser.isExercisesPack() ? 1 : getItemCount() - position;
                            mTabChooserAdapter.notifyItemRangeChanged(position, numViewsToChange);
                        }
                    }
                }
            }

            /**
             * Only one info fragment is kept: any fragment already open is removed and popped
             * before the new one is added and put on the back stack.
             */
            @Override
            public void onClick(View view) {
                Fragment exerciseInfoFragment = getSupportFragmentManager().findFragmentByTag(EXERCISE_INFO_TAG);
                if (exerciseInfoFragment != null) {
                    FragmentTransaction removal = getSupportFragmentManager().beginTransaction();
                    removal.remove(exerciseInfoFragment);
                    removal.commit();
                    getSupportFragmentManager().popBackStackImmediate();
                }
                ExerciseInfoFragment fragment = ExerciseInfoFragment.newInstance(mTab.getIconId(), tabPosition);
                // Stored so that closeExerciseInfoFragment can rebind this row later.
                mTabPosition = tabPosition;
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setReorderingAllowed(true);
                transaction.add(R.id.fragment_container_view, fragment, EXERCISE_INFO_TAG);
                transaction.addToBackStack(EXERCISE_INFO_TAG);
                transaction.commit();
            }
        }

        public TabChooserAdapter(ArrayList<ExerciseTab> tabArray, Context context) {
            mTabArray = tabArray;
            mContext = context;
        }

        @NonNull
        @Override
        public TabChooserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Group lists hide the drag handles, since no drag helper is attached there.
            TabChooserItemBinding tchBinding = TabChooserItemBinding.inflate(getLayoutInflater(), parent, false);
            if (!mMyActivities) {
                tchBinding.tabChooserDragHandles.setVisibility(View.GONE);
            }
            return new TabChooserHolder(tchBinding, new EditTextListener());
        }

        @Override
        public void onBindViewHolder(@NonNull TabChooserHolder holder, final int position) {
            final ExerciseTab tab = mTabArray.get(position);

            holder.bindTab(tab, position);

            // The position is set before setText because setText fires onTextChanged. With the
            // position set first, the watcher compares against the same tab's name, finds them
            // equal and writes nothing.
            holder.mEditTextListener.updatePosition(position);
            holder.mTchBinding.exerciseName.setText(tab.getTabNameStr());
            holder.mTchBinding.exerciseName.setHint(R.string.exercise_name_hint);
            holder.mTchBinding.exerciseName.setFocusableInTouchMode(true);
            holder.mTchBinding.exerciseName.setFocusable(true);

            // Obtained on every bind and recycled right after use.
            TypedArray exerciseIconsTransparent = getResources().obtainTypedArray(R.array.exercise_icons_transparent);

            // Masking makes every copy of an icon show the same picture. For example, ids 17 and
            // 1041 both read entry 17.
            holder.mTchBinding.exerciseIcon.setImageResource(exerciseIconsTransparent.getResourceId(tab.getIconId() & MAX_ICONS_MASK, DEFAULT_ICON_ID));

            holder.mTchBinding.exerciseIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.white_color));
            exerciseIconsTransparent.recycle();
        }

        @Override
        public int getItemCount() {
            return mTabArray.size();
        }

        public ArrayList<ExerciseTab> getTabArray() {
            return mTabArray;
        }

        public class EditTextListener implements TextWatcher {

            /**
             * Adapter position of the row being edited, refreshed on each bind.
             */
            int mPosition;

            public void updatePosition(int position) {
                mPosition = position;
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            /**
             * Saves a typed name to both the tab and User only when it differs from the stored
             * one. The size check drops edits from a position left past the end by a removal.
             */
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // the position is kept up to date from onBindViewHolder()
                if (mPosition < mTabArray.size()) {
                    final String tabName = charSequence.toString();

                    if (!mTabArray.get(mPosition).getTabNameStr().equals(tabName)) {
                        mTabArray.get(mPosition).setTabNameStr(tabName);
                        mUser.setExerciseNameStr(mTabArray.get(mPosition).getIconId(), tabName);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        }
    }

    /**
     * Clamps the system font scale to between 0.92 and 1.35 before the base context is attached.
     * For example, 1.5 becomes 1.35 and 0.85 becomes 0.92; a scale in range applies no override.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        final float fontScaleLimitHigh = 1.35f;
        final float fontScaleLimitLow = 0.92f;
        Configuration originalConfiguration = newBase.getResources().getConfiguration();
        Configuration updatedConfiguration = new Configuration(originalConfiguration);
        float currentScale = originalConfiguration.fontScale;
        if (currentScale > fontScaleLimitHigh) {
            currentScale = fontScaleLimitHigh;
            updatedConfiguration.fontScale = currentScale;
            applyOverrideConfiguration(updatedConfiguration);
        } else if (currentScale < fontScaleLimitLow) {
            updatedConfiguration.fontScale = fontScaleLimitLow;
            applyOverrideConfiguration(updatedConfiguration);
        }
        super.attachBaseContext(newBase);
    }

    /**
     * Reloads the name from User into every tab with this icon id, pops the fragment, then rebinds
     * the row the fragment was opened from.
     */
    @Override
    public void closeExerciseInfoFragment(int iconId) {
        for (ExerciseTab tab : mTabArray) {
            if (tab.getIconId() == iconId) {
                tab.setTabNameStr(mUser.getExerciseNameStr(iconId));
            }
        }
        getSupportFragmentManager().popBackStackImmediate();
        mTabChooserAdapter.notifyItemChanged(mTabPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceData) {
        super.onCreate(savedInstanceData);

        mBinding = ActivityTabChooserBinding.inflate(getLayoutInflater());
        View view = mBinding.getRoot();
        setContentView(view);

        // Locks the screen to its current orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        Bundle bundle = getIntent().getExtras();

        mRestartOnReturn = false;

        // Obtain Firebase Analytics instance
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mUser = User.get(getApplicationContext());
        mActiveTabs = mUser.getActiveExercises();
        final int trackedActivities = mUser.getTrackedActivities();

        mBinding.hint.setVisibility(mUser.showNewActivitiesHint() ? View.VISIBLE : View.INVISIBLE);

        // Number of User icon slots to read: the larger of the active and tracked counts, unless a
        // caller passes ARG_TRACKED_ACTIVITIES.
        int iconsToAdd = Math.max(mActiveTabs, trackedActivities);

        // Mode, title, type mask and restart flag come only from the extras; with no extras,
        // mIconType keeps 0 and mMyActivities stays false.
        if (bundle != null) {
            mIconType = bundle.getInt(ARG_EXERCISE_TYPE, -1);
            mExerciseGroupNameStr = bundle.getString(ARG_EXERCISE_GROUP_NAME, getString(R.string.tab_chooser_header));
            mMyActivities = bundle.getBoolean(ARG_MY_ACTIVITIES, false);
            mRestartOnReturn = bundle.getBoolean(ARG_RESTART_ON_RETURN, false);
            iconsToAdd = bundle.getInt(ARG_TRACKED_ACTIVITIES, iconsToAdd);
        }

        Toolbar toolbar = mBinding.tabChooserToolbar;
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The first matching flag in this order sets the colour, so the sport and habit chooser
        // turns pink.
        if (mIconType != -1) {
            if ((mIconType & CORE_CALISTHENICS_EXERCISE) != 0) {
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.orange_deep_400));
            } else if ((mIconType & SPORT_EXERCISE) != 0) {
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_400));
            } else if ((mIconType & WEIGHTS_GYM_EXERCISE) != 0) {
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_400));
            } else if ((mIconType & PHYSIO_EXERCISE) != 0) {
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.cyan));
            }
        } else {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color));
        }

        mExerciseHistories = ExerciseHandler.get(getApplicationContext());

        mBinding.tabChooserToolbarTitle.setText(mExerciseGroupNameStr);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // exercise_icons_order gives the display order of icons, and default_icon_type gives the
        // type bits for each icon index.
        final int[] exerciseIconsOrder = getResources().getIntArray(R.array.exercise_icons_order);
        final int[] packOrdinals = getResources().getIntArray(R.array.default_icon_type);
        // A fresh start builds the list from User; a recreated activity restores the saved list,
        // count and flag instead.
        if (savedInstanceData == null) {
            // Generate initial array of exercises
            mTabArray.clear();
            Set<Integer> activatedIcons = new HashSet<>();

            // The first mActiveTabs slots become active tabs in the own list. Every id read is
            // recorded so group mode can avoid it.
            for (int i = 0; i < iconsToAdd; ++i) {
                final int iconId = mUser.getActiveIcon(i);

                if (mMyActivities) {
                    ExerciseTab tab = new ExerciseTab(mUser.getExerciseNameStr(iconId), i < mActiveTabs, iconId);
                    mTabArray.add(tab);
                }
                activatedIcons.add(iconId);
            }
            if (!mMyActivities) {
                for (int i = 0; i < NUM_EXERCISE_ICONS; ++i) {
                    int iconToDraw = exerciseIconsOrder[i];

                    // The index into packOrdinals is clamped to its last entry, so ids beyond the
                    // table use that entry's type bits.
                    if ((mIconType & packOrdinals[Math.min(iconToDraw & MAX_ICONS_MASK, packOrdinals.length - 1)]) != 0) {
                        // A tracked icon gets its next free copy id by adding 0x400. For example,
                        // with 17 and 1041 both tracked, the row uses 2065.
                        while (activatedIcons.contains(iconToDraw)) {
                            iconToDraw += MAX_INDIVIDUAL_ICONS;
                        }
                        ExerciseTab tab = new ExerciseTab(mUser.getExerciseNameStr(iconToDraw), false, iconToDraw);
                        mTabArray.add(tab);
                    }
                }
            }
            // Gathers active tabs at the head so that the first mActiveTabs rows are the active
            // ones.
            bringActiveTabsToTopOfList();
        } else {
            // restore data
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mTabArray = TabsBundleReader.getActiveTabs(savedInstanceData);
            } else {
                mTabArray = savedInstanceData.getParcelableArrayList(STATE_ACTIVE_TABS_ARRAY);
            }
            mActiveTabs = savedInstanceData.getInt(STATE_NUM_ACTIVE_TABS);
            mRestartOnReturn = savedInstanceData.getBoolean(STATE_RESTART_ON_RETURN);
        }

        mTabRecyclerView = mBinding.tabChooserRecyclerView;
        mTabRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mTabChooserAdapter = new TabChooserAdapter(mTabArray, this);
        mTabRecyclerView.setAdapter(mTabChooserAdapter);
        mTabRecyclerView.setHasFixedSize(true);

        mIsAllFabsVisible = false;
        // Tapping the dim overlay behind the expanded menu collapses it.
        mBinding.fabOpaqueFramelayout.setOnClickListener(v -> shrinkGrowFab(true));

        mExtendedFab = mBinding.chooserExtendedFab;
        // The extended FAB expands the menu when collapsed and collapses it otherwise.
        mExtendedFab.setOnClickListener(v -> shrinkGrowFab(false));
        if (mMyActivities) {
            // Drag to reorder and swipe to remove exist only in the own list.
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
            itemTouchHelper.attachToRecyclerView(mTabRecyclerView);
        }

        // Handles a group chooser's result. Results without data, such as a plain back press
        // there, are ignored.
        mExercisesActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                Intent data = result.getData();
                if (result.getResultCode() == RESULT_OK && data != null) {
                    // Collapses the FAB menu, which was open when the child was launched.
                    shrinkGrowFab(true);

                    // A result without the extra counts as a change.
                    mRestartOnReturn = data.getBooleanExtra(RESTART_ON_RETURN, true);

                    mBinding.tabChooserToolbarTitle.setText(getString(R.string.tab_chooser_header));
                    int newIcon = data.getIntExtra(ADD_ICON_TO_MY_ACTIVITIES, -1);

                    if (newIcon != -1) {
                        ExerciseTab newTab = new ExerciseTab(mUser.getExerciseNameStr(newIcon), true, newIcon);
                        // The new tab is appended and counted, and every slot is recorded after the reorder.
                        // Moving active tabs to the top then puts it at index mActiveTabs - 1.
                        // With 3 active of 8 tabs, it moves from index 8 to index 3.
                        mTabArray.add(newTab);
                        mUser.setActiveExercises(++mActiveTabs);

                        bringActiveTabsToTopOfList();
                        setTrackedIcons();
                        mTabChooserAdapter.notifyDataSetChanged();
                    }
                }
            });

        // Each category has a mini FAB and a label, and both open the same chooser.
        mBinding.addExerciseFab.setOnClickListener(this::launchCoreExercises);
        mBinding.addExercise.setOnClickListener(this::launchCoreExercises);
        mBinding.weightsGymFab.setOnClickListener(this::launchWeightsGym);
        mBinding.weightsGym.setOnClickListener(this::launchWeightsGym);
        mBinding.bandPhysioStretchFab.setOnClickListener(this::launchBandPhysio);
        mBinding.bandPhysio.setOnClickListener(this::launchBandPhysio);
        mBinding.sportHabitFab.setOnClickListener(this::launchSportHabit);
        mBinding.sportHabit.setOnClickListener(this::launchSportHabit);
        // Group lists have no FAB; the own list starts with the menu collapsed.
        if (!mMyActivities) {
            mExtendedFab.hide();
        } else {
            shrinkGrowFab(true);
        }
        mOnBackPressedDispatcher = getOnBackPressedDispatcher();
        // Back first collapses an open menu. Otherwise the own list validates and returns through
        // finishAndReturn, and a group list returns RESULT_OK with no data.
        OnBackPressedCallback fabCollapseCallback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                if (mIsAllFabsVisible) {
                    shrinkGrowFab(true);
                } else if (mMyActivities) {
                    finishAndReturn();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        };
        mOnBackPressedDispatcher.addCallback(fabCollapseCallback);
    }

    @Override
    public void onSaveInstanceState(Bundle saveInstanceData) {
        super.onSaveInstanceState(saveInstanceData);
        // Saves the list, count and flag that onCreate restores instead of rebuilding from User.
        saveInstanceData.putParcelableArrayList(STATE_ACTIVE_TABS_ARRAY, mTabArray);
        saveInstanceData.putInt(STATE_NUM_ACTIVE_TABS, mActiveTabs);
        saveInstanceData.putBoolean(STATE_RESTART_ON_RETURN, mRestartOnReturn);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow runs the same back logic.
        mOnBackPressedDispatcher.onBackPressed();
        return true;
    }

    /**
     * Opens this activity as a group chooser for one type. The current list size is passed so the
     * child reads that many User icon slots when picking unused copy ids.
     */
    private void launchCoreExercises(View view) {
        Intent i = new Intent(getApplicationContext(), TabChooserActivity.class);
        i.putExtra(ARG_MY_ACTIVITIES, false);
        i.putExtra(ARG_TRACKED_ACTIVITIES, mTabArray.size());
        i.putExtra(ARG_EXERCISE_TYPE, CORE_CALISTHENICS_EXERCISE);
        i.putExtra(ARG_EXERCISE_GROUP_NAME, getString(R.string.core_and_cali));
        i.putExtra(ARG_RESTART_ON_RETURN, mRestartOnReturn);

        mExercisesActivityResultLauncher.launch(i);
    }

    /**
     * Same as launchCoreExercises but for the weights and gym flag.
     */
    private void launchWeightsGym(View view) {
        Intent i = new Intent(getApplicationContext(), TabChooserActivity.class);
        i.putExtra(ARG_MY_ACTIVITIES, false);
        i.putExtra(ARG_TRACKED_ACTIVITIES, mTabArray.size());
        i.putExtra(ARG_EXERCISE_TYPE, WEIGHTS_GYM_EXERCISE);
        i.putExtra(ARG_EXERCISE_GROUP_NAME, getString(R.string.weights_gym));
        i.putExtra(ARG_RESTART_ON_RETURN, mRestartOnReturn);

        mExercisesActivityResultLauncher.launch(i);
    }

    /**
     * Same as launchCoreExercises but for the band, physio and stretch flag.
     */
    private void launchBandPhysio(View view) {
        Intent i = new Intent(getApplicationContext(), TabChooserActivity.class);
        i.putExtra(ARG_MY_ACTIVITIES, false);
        i.putExtra(ARG_TRACKED_ACTIVITIES, mTabArray.size());
        i.putExtra(ARG_EXERCISE_TYPE, PHYSIO_EXERCISE);
        i.putExtra(ARG_EXERCISE_GROUP_NAME, getString(R.string.band_physio_stretch));
        i.putExtra(ARG_RESTART_ON_RETURN, mRestartOnReturn);

        mExercisesActivityResultLauncher.launch(i);
    }

    /**
     * Same as launchCoreExercises, but the sport and habit flags are ORed so one chooser lists
     * both types.
     */
    private void launchSportHabit(View view) {
        Intent i = new Intent(getApplicationContext(), TabChooserActivity.class);
        i.putExtra(ARG_MY_ACTIVITIES, false);
        i.putExtra(ARG_TRACKED_ACTIVITIES, mTabArray.size());
        i.putExtra(ARG_EXERCISE_TYPE, SPORT_EXERCISE | HABIT_NON_EXERCISE);
        i.putExtra(ARG_EXERCISE_GROUP_NAME, getString(R.string.sport_and_habit));
        i.putExtra(ARG_RESTART_ON_RETURN, mRestartOnReturn);

        mExercisesActivityResultLauncher.launch(i);
    }

    /**
     * Expands only when the menu is collapsed and shrink is false; any other call collapses it.
     * The first expansion also hides the hint and clears it in User.
     */
    public void shrinkGrowFab(boolean shrink) {
        if (!mIsAllFabsVisible && !shrink) {
            mBinding.addExerciseFab.show();
            mBinding.weightsGymFab.show();
            mBinding.sportHabitFab.show();
            mBinding.bandPhysioStretchFab.show();
            mBinding.bandPhysio.setVisibility(View.VISIBLE);
            mBinding.sportHabit.setVisibility(View.VISIBLE);
            mBinding.weightsGym.setVisibility(View.VISIBLE);
            mBinding.addExercise.setVisibility(View.VISIBLE);
            mBinding.hint.setVisibility(View.INVISIBLE);
            mExtendedFab.setText(getString(R.string.add_activity));
            mExtendedFab.extend();
            mIsAllFabsVisible = true;
            mUser.clearShowNewActivitiesHint();
        } else {
            mBinding.addExerciseFab.hide();
            mBinding.weightsGymFab.hide();
            mBinding.sportHabitFab.hide();
            mBinding.bandPhysioStretchFab.hide();
            mBinding.bandPhysio.setVisibility(View.GONE);
            mBinding.sportHabit.setVisibility(View.GONE);
            mBinding.weightsGym.setVisibility(View.GONE);
            mBinding.addExercise.setVisibility(View.GONE);
            mExtendedFab.show();
            mExtendedFab.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_plus_button));
            mExtendedFab.shrink();
            mIsAllFabsVisible = false;
        }
        // The overlay shows only while the menu is expanded.
        mBinding.fabOpaqueFramelayout.setVisibility(mIsAllFabsVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * If the list has already changed, the snack bar only informs. Otherwise its action sets the
     * in-app upgrade request and leaves this screen.
     */
    private void inAppPurchaseSnackBar() {
        if (mRestartOnReturn) {
            // if user has deactivated / re-ordered the displayed
            // activities within "My Activities" then disable
            // purchase from there too!
            Snackbar snackbar = Snackbar.make(mBinding.tabChooserLayout, getString(R.string.iap_text), Snackbar.LENGTH_LONG);
            // The empty action only dismisses the bar.
            snackbar.setAction(R.string.ok, view -> { });
            snackbar.show();
        } else {
            Snackbar snackbar = Snackbar.make(mBinding.tabChooserLayout, getString(R.string.iap_text), Snackbar.LENGTH_LONG);
            snackbar.setAction(R.string.more_info, view -> {
                mUser.setRequestInAppUpgrade(true);
                // A group chooser has no active rows of its own: it returns to My Activities with nothing added.
                if (mMyActivities) finishAndReturn(); else { setResult(RESULT_OK, new Intent().putExtra(RESTART_ON_RETURN, false)); finish(); }
            });
            // Tapping anywhere on the bar dismisses it, and the text is allowed up to 5 lines.
            snackbar.getView().setOnClickListener(view -> snackbar.dismiss());
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(5);
            snackbar.show();
        }
    }

    /**
     * Regroups the active tabs and refuses to leave, with a toast, when none is active. Otherwise
     * it writes the slot order and list size to User and returns mRestartOnReturn.
     */
    private void finishAndReturn() {
        bringActiveTabsToTopOfList();

        boolean activateable = false;
        // Checks only the first mActiveTabs entries; with a count of 0 the loop does not run and
        // leaving is refused.
        for (int i = 0; i < mActiveTabs; ++i) {
            activateable |= mTabArray.get(i).isActive();
        }
        if (!activateable) {
            Context context = getApplicationContext();
            Toast.makeText(context, R.string.at_least_one_tab_active, Toast.LENGTH_SHORT).show();
        } else {
            setTrackedIcons();
            mUser.setTrackedActivities(mTabArray.size());

            Intent resultIntent = new Intent();
            resultIntent.putExtra(RESTART_ON_RETURN, mRestartOnReturn);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Moves active tabs to the front by adjacent swaps and keeps the relative order of both
     * groups. For example, [I, A, I, A] becomes [A, I, I, A] at i = 1 and [A, A, I, I] at i = 3.
     * Both branches swap the same way; the first also ends the leading phase.
     */
    private void bringActiveTabsToTopOfList() {
        boolean phaseInactive = true;
        int nextPositionForActiveTab = 0;

        for (int i = 0; i < mTabArray.size(); ++i) {
            final boolean isTabActive = mTabArray.get(i).isActive();
            if (phaseInactive) {
                // must be currently processing the top of the list of displayed tabs (this will be quick)
                if (isTabActive) {
                    if (i == nextPositionForActiveTab) {
                        // tab is in right place so simply update state
                        phaseInactive = false;
                        ++nextPositionForActiveTab;
                    } else {
                        // Need to move first active tab to the top position
                        for (int j = i; j > nextPositionForActiveTab; --j) {
                            Collections.swap(mTabArray, j, j - 1);
                        }
                        phaseInactive = false;
                        ++nextPositionForActiveTab;
                    }
                }
            } else if (isTabActive) {
                // move tab to next position for active tabs
                for (int j = i; j > nextPositionForActiveTab; --j) {
                    Collections.swap(mTabArray, j, j - 1);
                }
                ++nextPositionForActiveTab;
            }
        }
    }

    /**
     * Writes each tab's icon id into User slot i for i from 0 to the list size minus one.
     */
    private void setTrackedIcons() {
        for (int i = 0; i < mTabArray.size(); ++i) {
            final int iconId = mTabArray.get(i).getIconId();
            mUser.setTrackedIcon(i, iconId);
        }
    }
}
