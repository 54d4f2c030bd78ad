/*
 * Shows a three-page swipeable introduction with a row of indicator dots below it. initPager
 * builds the page views first, because initIcon sizes the dot array from that list. After a page
 * change the listener leaves exactly one dot drawn with the page image, and jump opens
 * MainActivity.
 */
package com.example.mystore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.adapter.GzwWelcomePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GzwWelcomeActivity extends Activity {
	private ViewPager vp;
	private List<View> list;
	private ImageView[] icons;
	private LinearLayout layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_welcome);
		vp = (ViewPager) findViewById(R.id.welcome_vp);
		initPager();
		initIcon();
		GzwWelcomePagerAdapter gzwWelcomePagerAdapter = new GzwWelcomePagerAdapter(list);
		vp.setAdapter(gzwWelcomePagerAdapter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// All dots are reset before the selected one is marked; selecting page 2 sets
				// icons[0] and icons[1] to page_now and icons[2] to page.
				for (int i = 0; i < list.size(); i++) {
					icons[i].setImageResource(R.drawable.page_now);
				}
				icons[arg0].setImageResource(R.drawable.page);
		
			}
		});
		
	}
	public void jump(View view) {

		Intent intent = new Intent(this, MainActivity.class);
		// This activity is not finished, so it stays on the back stack beneath MainActivity.
		startActivity(intent);

	}
	private void initIcon() {
		icons = new ImageView[list.size()];
		layout = (LinearLayout) findViewById(R.id.welcome_linear);
		for (int i = 0; i < list.size(); i++) {
			ImageView imageView = new ImageView(this);
			icons[i] = imageView;
			icons[i].setImageResource(R.drawable.page_now);
			layout.addView(icons[i]);
		}
		// The pager opens on page 0, so its dot starts marked without waiting for a page-change
		// callback.
		icons[0].setImageResource(R.drawable.page);
	}
	private void initPager() {
		list = new ArrayList<View>();
		View v1 = LayoutInflater.from(this).inflate(R.layout.gzw_welcome1, null);
		View v2 = LayoutInflater.from(this).inflate(R.layout.gzw_welcome2, null);
		View v3 = LayoutInflater.from(this).inflate(R.layout.gzw_welcome3, null);
		list.add(v1);
		list.add(v2);
		list.add(v3);
	}
	

}
