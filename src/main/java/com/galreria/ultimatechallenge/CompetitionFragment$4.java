/*
 * Handles the result of a posts query for CompetitionFragment: each item iterated from the
 * snapshot that yields a Post is counted and merged into postMap by uid. It then updates the
 * fragment's list, empty-state text and refresh spinner. postMap and the query time come from the
 * constructor, so the same map carries over across queries until the caller passes a new one.
 */
package com.galreria.ultimatechallenge;

import androidx.datastore.preferences.protobuf.f0_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class CompetitionFragment$4 implements x8.n_2 {
    final CompetitionFragment outer;
    final Map postMap;
    final long nowMsec;

    public CompetitionFragment$4(CompetitionFragment fragment, Map map, long l) {
        outer = fragment;
        postMap = map;
        nowMsec = l;
    }

    public static void appendPost(List list, String key, Post post) {
        addPost(list, key, post);
    }

    private static void addPost(List list, String key, Post post) {
        list.add(post);
    }

    @Override
    public void onCancelled(x8.c_2 error) {
        // A cancelled query still stops the refresh spinner, so it does not keep spinning.
        CompetitionFragment.getSwipeRefreshLayout(outer).setRefreshing(false);
    }

    @Override
    public void onDataChange(x8.b_2 snapshot) {
        // All work is skipped when the fragment is detached, since getString needs an attached
        // fragment.
        if (!outer.isAdded()) {
            return;
        }
        Iterator iterator = snapshot.a.iterator();
        Iterator childIterator = new x8.a_2(snapshot, iterator).iterator();
        while (true) {
            f0_2 cursor = (f0_2) childIterator;
            if (!cursor.hasNext()) {
                break;
            }
            Post post = (Post) ((x8.b_2) cursor.next()).c(Post.class);
            if (post != null) {
                CompetitionFragment fragment = outer;
                // Every non-null post is counted, hidden ones included.
                CompetitionFragment.setPostsFound(fragment, CompetitionFragment.getPostsFound(fragment) + 1);
                // A hidden post removes any earlier copy with the same uid, and a visible one
                // replaces it, so each uid appears at most once.
                if (post.hide) {
                    postMap.remove(post.uid);
                    continue;
                }
                postMap.put(post.uid, post);
            }
        }
        // The query time is stored even when nothing was found.
        CompetitionFragment.getUser(outer).setLastNormalQueryTime(nowMsec, CompetitionFragment.getIconId(outer));
        if (postMap.size() > 0) {
            CompetitionFragment.getTvInformation(outer).setVisibility(8);
            CompetitionFragment.getRecyclerView(outer).setVisibility(0);
            // Under the favourites sort the list is not rebuilt here.
            if (CompetitionFragment.getGroupSort(outer) != CompetitionFragment.GroupSort.SORT_QUERY_FAVOURITES) {
                ArrayList list = new ArrayList<>(postMap.size());
                postMap.forEach(new PostEntryConsumer(3, list));
                CompetitionFragment.applyPostList(outer, list);
            }
        } else {
            CompetitionFragment.getTvInformation(outer).setText(outer.getString(R.string.no_results_found));
            CompetitionFragment.getTvInformation(outer).setVisibility(0);
            CompetitionFragment.getRecyclerView(outer).setVisibility(4);
        }
        CompetitionFragment.getSwipeRefreshLayout(outer).setRefreshing(false);
    }
}
