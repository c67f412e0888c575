// Small working replacement for timehop's sticky-headers library
// (com.timehop.stickyheadersrecyclerview), on AndroidX RecyclerView: the served one is built on the
// old support RecyclerView. The adapter side: which header each item falls under (a negative id: no
// header), and the header's views.
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
