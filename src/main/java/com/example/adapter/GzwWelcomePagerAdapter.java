/*
 * Pager adapter over a fixed list of prebuilt welcome views. Each page adds its view to the
 * container when instantiated and removes it when destroyed. The view itself serves as the page
 * key, and isViewFromObject matches it by identity.
 */
package com.example.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 欢迎页的页面
 */
public class GzwWelcomePagerAdapter extends PagerAdapter {
	private final List<View> list;

	public GzwWelcomePagerAdapter(List<View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so destroyItem must remove it before the same position
		// is instantiated again.
		container.addView(list.get(position));
		return list.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
