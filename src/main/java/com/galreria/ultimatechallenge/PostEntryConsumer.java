/*
 * Map.forEach-shaped consumer that passes each String key and Post value, together with the held
 * list, to a CompetitionFragment helper picked by kind.
 */
package com.galreria.ultimatechallenge;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public final class PostEntryConsumer implements BiConsumer {
    public final int kind;
    public final List target;

    @Override public final void accept(Object param, Object param2) {
        switch (kind) {
            case 0: CompetitionFragment.addFavouritePost(target, (String) param, (Post) param2); break;
            case 1: CompetitionFragment.addPostToStartList(target, (String) param, (Post) param2); break;
            case 2: CompetitionFragment.addPostToSortList(target, (String) param, (Post) param2); break;
            // Kind 3 and above, as well as negative kinds, go to CompetitionFragment$4.appendPost.
            default: CompetitionFragment$4.appendPost(target, (String) param, (Post) param2);
        }
    }

    /**
     * Kind comes first and the list second. The list is stored by reference, so helpers fill the
     * caller's own ArrayList.
     */
    public PostEntryConsumer(int value, ArrayList Lmap) {
        kind = value; target = Lmap;
    }
}
