/*
 * RecyclerView that swaps visibility with a caller-supplied empty view according to the adapter's
 * item count, keeping its data observer attached only to the current adapter.
 */
package com.quavavo.o2o.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavavo.o2o.common.log.Log;

public class EmptyRecyclerView extends RecyclerView {


  /**
   * Until this is set, checkIfEmpty does nothing and the list's own visibility is left untouched.
   */
  private View emptyView;

  public EmptyRecyclerView(Context context) {
    super(context);
  }

  public EmptyRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }


  @Override
  public void setAdapter(Adapter adapter) {
    // The observer moves from the old adapter to the new one, so notifications from a replaced
    // adapter no longer toggle this list.
    final Adapter oldAdapter = getAdapter();
    if (oldAdapter != null) {
      oldAdapter.unregisterAdapterDataObserver(observer);
    }
    super.setAdapter(adapter);
    if (adapter != null) {
      adapter.registerAdapterDataObserver(observer);
    }
    checkIfEmpty();
  }

  public void setEmptyView(View emptyView) {
    this.emptyView = emptyView;
    checkIfEmpty();
  }

  /**
   * The list and emptyView swap visibility: no adapter or zero items shows emptyView and sets the
   * list GONE. Only setAdapter, setEmptyView and the notifications below re-run this check.
   */
  private void checkIfEmpty() {
    if (emptyView != null) {
      boolean emptyViewVisible = getAdapter() == null || getAdapter().getItemCount() == 0;
      emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
      setVisibility(emptyViewVisible ? GONE : VISIBLE);
    }
  }

  /**
   * Each handled notification recomputes emptiness from getItemCount rather than from the ranges
   * passed in.
   */
  private final AdapterDataObserver observer = new AdapterDataObserver() {
    @Override
    public void onChanged() {
      checkIfEmpty();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
      Log.i("EmptyRecyclerView", "onItemRangeInserted" + itemCount);
      checkIfEmpty();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
      checkIfEmpty();
    }
  };
}
