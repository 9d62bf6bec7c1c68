/*
 * Routes a click to one of the static CompetitionFragment handlers. The integer kind, fixed at
 * construction, picks the handler, so one listener class can serve many views of that fragment.
 * Each handler receives the fragment and the clicked View.
 */
package com.galreria.ultimatechallenge;

import android.view.View;

/**
 * Click listener used for many buttons within CompetitionFragment;
 * kind selects the handler.
 */
public final class CompetitionClickListener implements View.OnClickListener {
    /**
     * Set only in the constructor. Kinds 0 to 27 each select a named handler, and every other
     * value, negative or above 27, falls to the yearly button handler.
     */
    public final int kind;
    /**
     * Passed unchanged to every handler. onClick does no null check of its own.
     */
    public final CompetitionFragment target;

    @Override public final void onClick(View param) {
        switch (kind) {
            case 0: CompetitionFragment.signInClick(target, param); break;
            case 1: CompetitionFragment.yearlySortClick(target, param); break;
            case 2: CompetitionFragment.allTimeSortClick(target, param); break;
            case 3: CompetitionFragment.allTimeButtonClick(target, param); break;
            case 4: CompetitionFragment.streakSortFabClick(target, param); break;
            case 5: CompetitionFragment.streakSortClick(target, param); break;
            case 6: CompetitionFragment.dailyRecordButtonClick(target, param); break;
            case 7: CompetitionFragment.dailyRecordSortClick(target, param); break;
            case 8: CompetitionFragment.everyoneGroupClick(target, param); break;
            case 9: CompetitionFragment.everyoneButtonClick(target, param); break;
            case 10: CompetitionFragment.favouritesGroupClick(target, param); break;
            case 11: CompetitionFragment.sortFabExpandClick(target, param); break;
            case 12: CompetitionFragment.favouritesButtonClick(target, param); break;
            case 13: CompetitionFragment.countryGroupClick(target, param); break;
            case 14: CompetitionFragment.countryGroupButtonClick(target, param); break;
            case 15: CompetitionFragment.ageGroupButtonClick(target, param); break;
            case 16: CompetitionFragment.ageGroupClick(target, param); break;
            case 17: CompetitionFragment.premiumGroupButtonClick(target, param); break;
            case 18: CompetitionFragment.premiumGroupClick(target, param); break;
            case 19: CompetitionFragment.searchClick(target, param); break;
            case 20: CompetitionFragment.onOptionsOrMapClick(target, param); break;
            case 21: CompetitionFragment.peopleFabExpandClick(target, param); break;
            case 22: CompetitionFragment.newsFeedButtonClick(target, param); break;
            case 23: CompetitionFragment.newsFeedClick(target, param); break;
            case 24: CompetitionFragment.timedChallengesClick(target, param); break;
            case 25: CompetitionFragment.timedChallengesButtonClick(target, param); break;
            case 26: CompetitionFragment.monthlyButtonClick(target, param); break;
            case 27: CompetitionFragment.competitionViewClick(target, param); break;
            // Reached for kind 28 or any unlisted value. For example, kinds -1 and 99 both run the
            // yearly button handler, so an unexpected kind does not throw.
            default: CompetitionFragment.yearlyButtonClick(target, param);
        }
    }

    /**
     * Arguments come as fragment then kind, the reverse of the field order. For example, kind 3
     * with a fragment builds a listener for the all-time button.
     */
    public CompetitionClickListener(CompetitionFragment obj, int val) {
        kind = val; target = obj;
    }
}
