/*
 * Builds the promotions screen: three tabs in a FragmentTabHost and a ViewPager that follow each
 * other, with a thin indicator image that slides under the selected tab. Picking a tab moves the
 * pager, and swiping the pager selects the tab, which runs the same tab listener. Every tab and
 * page shows CuXiaoHuoDongFragment with a 1-based "tag" argument. The indicator's start and end
 * offsets are stored in MainActivity, so onCreateView can put the indicator back where it was.
 */
package com.tallelia.PocketMoney;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 促销活动
 */
public class CuXiaoHuoDongMainFragment extends BaseFragment {

	/**
	 * Root view cached for the fragment's lifetime; inflation, injection and initView run only
	 * while it is null, so listeners are attached once.
	 */
	private View v;

	@ViewInject(R.id.main_image_guideline)
	private ImageView image;

	@ViewInject(R.id.viewpager1)
	private ViewPager viewPager;

	public FragmentTabHost mTabHost;

	private String[] fragmentTitle;

	private Class[] fragmentClass;

	private ViewPagerAdapter viewPagerAdapter;

	/**
	 * Indicator width in pixels, the screen width split evenly across the tabs, e.g. 1080 / 3 =
	 * 360.
	 */
	private int imageWidth;

	/**
	 * Tab selected before the current change; the tab listener reads it as the "from" position and
	 * only then overwrites it.
	 */
	public int index;

	// 指示器动画的起止位置
	int width = 0;
	/**
	 * width is the indicator's current X offset (animation end) and new_width the previous one
	 * (animation start).
	 */
	int new_width = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("onAttach~~~~~~~~~~~~~~~~~~~~~~");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("onCreate~~~~~~~~~~~~~~~~~~~~~~");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (v == null) {
			System.out.println("onCreateView  v is null ~~~~~~~~~~~~~~~~~~~~~~");
			v = inflater.inflate(R.layout.fragment_cuxiaohuodong_main, null);
			ViewUtils.inject(this, v);

			fragmentTitle = new String[] { "最新活动", "热门活动", "我参加的活动" };
			fragmentClass = new Class[] { CuXiaoHuoDongFragment.class };

			initView();
		}
		// A reused view may still belong to the old container; removing it first avoids the "child
		// already has a parent" error when it is returned again.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}

		// Replays the saved offsets with a zero-length animation, so the indicator shows under the
		// last selected tab without visible sliding.
		width = ((MainActivity) getActivity()).width;
		new_width = ((MainActivity) getActivity()).new_width;

		TranslateAnimation animation = new TranslateAnimation(new_width, width, 0, 0);
		animation.setDuration(0);// 动画持续时间，单位为毫秒
		// 图像在屏幕停留的位置
		animation.setFillAfter(true);
		image.startAnimation(animation);

		// Replaces the 2-pixel height from initView with the tab-host dimension while keeping the
		// computed width.
		image.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, getResources().getDimensionPixelSize(R.dimen.image_height_tabhost)));

		System.out.println("onCreateView  width, new_width~~~~~~~~~~~~~~~~~~~~~~" + width + "     " + new_width);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("onActivityCraeted~~~~~~~~~~~~~~~~~~~~~~");
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("onStart~~~~~~~~~~~~~~~~~~~~~~");
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume~~~~~~~~~~~~~~~~~~~~~~");
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("onPause~~~~~~~~~~~~~~~~~~~~~~");
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("onStop~~~~~~~~~~~~~~~~~~~~~~");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("onDestroyView~~~~~~~~~~~~~~~~~~~~~~");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy~~~~~~~~~~~~~~~~~~~~~~");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("onDetach~~~~~~~~~~~~~~~~~~~~~~");
	}

	private void initView() {
		// 设置指示器的宽度
		imageWidth = MyApplication.screenW / fragmentTitle.length;
		image.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, 2));
		image.bringToFront();

		mTabHost = v.findViewById(android.R.id.tabhost);
		// setup must come before addTab; tab content fragments go into realtabcontent1 through the
		// child fragment manager.
		mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent1);

		for (int i = 0; i < fragmentTitle.length; i++) {
			// Tab ids are "tab0" to "tab2", the strings onTabChanged compares against.
			TabHost.TabSpec newTabSpec = mTabHost.newTabSpec("tab" + i).setIndicator(getTabHostView(i));
			Bundle b = new Bundle();
			b.putInt("tag", i + 1);
			mTabHost.addTab(newTabSpec, fragmentClass[0], b);
		}

		mTabHost.getTabWidget().setDividerPadding(mTabHost.getHeight() / 2);
		mTabHost.getTabWidget().setBackgroundColor(Color.parseColor("#ffffff"));

		// Matches the first tab, which the tab host selects by default.
		index = 0;

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// setImageWidth gets the old index before index is updated, since the move
				// distance depends on both.
				if (tabId.equals("tab0")) {
					System.out.println("index : " + index);
					setImageWidth(index, 0);
					index = 0;
				} else if (tabId.equals("tab1")) {
					setImageWidth(index, 1);
					index = 1;
				} else if (tabId.equals("tab2")) {
					setImageWidth(index, 2);
					index = 2;
				} else if (tabId.equals("tab3")) {
					setImageWidth(index, 3);
					index = 3;
				}
				// TabHost ignores setCurrentTab for the tab already shown, so the pager's
				// onPageSelected calling back here does not loop.
				viewPager.setCurrentItem(mTabHost.getCurrentTab(), false);
				
			}

			// Shifts width by imageWidth * (tabIndex - index): going from tab 0 to 2 with
			// imageWidth 360 gives new_width 0 and width 720, and going back to 1 gives new_width
			// 720 and width 360. If the tab is unchanged, the last animation replays.
			private void setImageWidth(int index, int tabIndex) {

				if (index != tabIndex) {
					if (index > tabIndex) {
						new_width = width;
						width += imageWidth * (tabIndex - index);
					} else {
						new_width = width;
						width += imageWidth * (tabIndex - index);
					}
				}

				// 动画效果
				TranslateAnimation animation = new TranslateAnimation(new_width, width, 0, 0);
				animation.setDuration(400);// 动画持续时间，单位为毫秒
				// 图像在屏幕停留的位置
				animation.setFillAfter(true);
				image.startAnimation(animation);

				// 保存指示器位置

				((MainActivity) getActivity()).width = width;
				((MainActivity) getActivity()).new_width = new_width;
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// A swipe selects the tab, which in turn runs onTabChanged and animates the
				// indicator.
				mTabHost.setCurrentTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(viewPagerAdapter);
		// With 3 tabs the limit is 2, so every page stays loaded.
		viewPager.setOffscreenPageLimit(fragmentTitle.length - 1);
	}

	/**
	 * Creates pages on demand through Fragment.instantiate, passing the same "tag" value the
	 * matching tab gets.
	 */
	public class ViewPagerAdapter extends FragmentStatePagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Bundle b = new Bundle();
			b.putInt("tag", position + 1);
			return Fragment.instantiate(getActivity(), fragmentClass[0].getName(), b);
		}

		@Override
		public int getCount() {
			return fragmentTitle.length;
		}

	}

	/**
	 * Inflates a fresh tab item per call and sets its text to the title at that index.
	 */
	private View getTabHostView(int index) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_top_item, null);
		TextView tv = view.findViewById(R.id.tabText);
		tv.setText(fragmentTitle[index]);
		return view;
	}
}
