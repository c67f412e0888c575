/*
 * Extends FragmentTabHost with its own map from tab index to TabInfo, so the activity can find a
 * tab by tag, merge extras into its arguments, and launch Activity targets. setup creates the
 * counter that addTab uses as keys, so setup must come before any addTab. setCurrentTab starts an
 * Activity target as a new screen and lets the base host switch only Fragment targets.
 */
package com.quavavo.o2o.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;

import com.quavavo.o2o.common.Constants;
import com.quavavo.o2o.common.DataManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 重构FragmentTabHost
 */
public class MainSupportFragmentTabHost extends FragmentTabHost {

  /**
   * Holds the spec, target class and the same Bundle object that is passed to super.addTab.
   */
  class TabInfo {
    public Class<?> target;
    public Bundle data;
    public TabSpec tab;

    public TabInfo(TabSpec tab, Class<?> target, boolean disableChange, Bundle data) {
      this.tab = tab;
      this.target = target;
      this.data = data;
    }
  }

  private Context context;
  private SparseArray<TabInfo> tabs = new SparseArray<TabInfo>();
  private AtomicInteger atomicInteger;

  public MainSupportFragmentTabHost(Context context) {
    super(context);
  }

  public MainSupportFragmentTabHost(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setup(Context context, FragmentManager manager, int containerId) {
    this.context = context;
    DataManager.getInstance();
    // Keys restart at 0 only here; clearAllTabs empties the map without resetting this counter.
    atomicInteger = new AtomicInteger(0);
    super.setup(context, manager, containerId);
  }

  public void addTab(TabSpec tabSpec, Class<?> clss, boolean disableChange, Bundle data) {
    tabs.put(atomicInteger.getAndIncrement(),
        new TabInfo(tabSpec, clss, disableChange, data));
    super.addTab(tabSpec, clss, data);
  }

  @Override
  public void clearAllTabs() {
    tabs.clear();
    super.clearAllTabs();
  }

  public int indexOfTab(String tag) {
    if (tag == null) {
      return -1;
    }
    // The scan relies on keys 0..size-1 being contiguous, which holds when tabs are added after
    // setup with no clear in between.
    for (int i = 0; i < tabs.size(); i++) {
      if (tag.equals(tabs.get(i).tab.getTag())) {
        return i;
      }
    }
    return -1;
  }

  public void updateExtras(int index, Bundle data) {
    // Skips when either bundle is null. putAll overwrites keys that already exist.
    if (data == null || tabs.get(index).data == null) {
      return;
    }
    tabs.get(index).data.putAll(data);

  }

  @Override
  public void setCurrentTab(int index) {
    // Recorded before the lookup, so an unknown index is still stored here even though nothing
    // switches.
    Constants.currentTab = index;
    TabInfo ti = tabs.get(index);
    if (ti == null) {
      return;
    }

    // Activity类型的tab直接启动页面，Fragment类型的才切换
    if (Activity.class.isAssignableFrom(ti.target)) {
      Intent it = new Intent(context, ti.target);
      Bundle data = ti.data;
      if (data != null) {
        it.putExtras(data);
      }
      context.startActivity(it);
    } else if (Fragment.class.isAssignableFrom(ti.target)) {
      super.setCurrentTab(index);
    }

  }

  @Override
  public void onTabChanged(String tabId) {
    super.onTabChanged(tabId);
  }
}
