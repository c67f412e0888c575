/*
 * Filters a city list by keyword on a background thread and sorts the hits with SearchComparator.
 * setData and setKeyword must be called before a load; every start forces a fresh load. A null
 * result (empty keyword or no data) is never delivered, so the previous result stays on screen.
 */
package com.quavavo.o2o.ui.city;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.text.TextUtils;

import com.quavavo.o2o.model.CityInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SearchLoader extends AsyncTaskLoader<List<CityInfo>> {
	private String keyword;
	private SearchComparator searchComparator = new SearchComparator();

	private List<CityInfo> mData = new ArrayList<>();

	public SearchLoader(Context context) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// Each start reruns the filter even if a result is already cached.
		forceLoad();
	}

	@Override
	public List<CityInfo> loadInBackground() {
		if (!TextUtils.isEmpty(keyword) && !mData.isEmpty()) {
			List<CityInfo> list = new ArrayList<>();

			for (CityInfo cityInfo : mData) {
				// Cities with no name or no pinyin are skipped rather than failing the match
				// tests.
				if (cityInfo == null || TextUtils.isEmpty(cityInfo.getAreaname()) || TextUtils.isEmpty(cityInfo.getPinyin())) {
					continue;
				}
				// Case-insensitive prefix match on name or pinyin; the else branch adds substring
				// matches, and a match on the pinyin with lowercase letters removed, e.g. pinyin
				// "BeiJing" leaves "BJ", which matches keyword "bj".
				if (cityInfo.getAreaname().toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault()))
						|| cityInfo.getPinyin().toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault()))) {
					list.add(cityInfo);
				} else if (cityInfo.getAreaname().contains(keyword)
						|| cityInfo.getPinyin().toUpperCase(Locale.getDefault()).contains(keyword.toUpperCase(Locale.getDefault()))
						|| cityInfo.getPinyin().replaceAll("[a-z]", "").toUpperCase(Locale.getDefault()).equals(keyword.toUpperCase(Locale.getDefault()))) {
					list.add(cityInfo);
				}
			}

			// The keyword is passed on because the comparator ranks by its first character.
			if (!list.isEmpty()) {
				searchComparator.setKeyword(keyword);
				Collections.sort(list, searchComparator);
			}

			return list;
		}

		return null;
	}

	@Override
	public void deliverResult(List<CityInfo> data) {
		// Results arriving after a reset are dropped, as are null results or any result that
		// arrives while stopped.
		if (isReset()) {
			return;
		}
		if (isStarted() && null != data) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStopLoading() {
		super.onStopLoading();
		// Stopping also cancels a load in progress, so a stale keyword's result is not delivered.
		cancelLoad();
	}


	public void setData(List<CityInfo> data) {
		// Keeps a reference to the caller's list; the background filter reads that same list.
		mData = data;
	}

	public void setKeyword(String word) {
		keyword = word;
	}
}
