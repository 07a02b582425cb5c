/*
 * Two-tab screen in which each tab and each ViewPager page is a PengYouQuanFragment, with an
 * indicator image that slides under the selected tab. A tab change animates the indicator through
 * setImageWidth and moves the pager. A page swipe sets the current tab, which fires the same tab
 * listener, so the two stay in step. The index field holds the previously selected tab, so the
 * slide distance can be worked out. The back button finishes the activity.
 */
package com.tallelia.PocketMoney;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PengYouQuanActivity extends BaseFragmentActivity {

	@ViewInject(R.id.iv_left)
	private ImageView iv_left;

	/**
	 * Static, so the last selected page position can be read outside this instance; it is written
	 * on every page change.
	 */
	public static int page = 0;
	@ViewInject(R.id.tv_head)
	private TextView tv_head;
	public FragmentTabHost mTabHost;
	private ViewPagerAdapter viewPagerAdapter;

	private String[] fragmentTitle;
	/**
	 * Only the first entry is used, so every tab and page gets PengYouQuanFragment.
	 */
	private Class[] fragmentClass;
	private Display defaultDisplay;
	private int imageWidth;
	/**
	 * width is the indicator's current x offset and new_width the offset it animates from; both
	 * are in pixels and start at 0.
	 */
	int width = 0;// 用于图片动画
	int new_width = 0;
	@ViewInject(R.id.main_image_guideline)
	private ImageView image;
	@ViewInject(R.id.viewpager1)
	private ViewPager viewPager;

	public int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cuxiaohuodong);

		ViewUtils.inject(this);
		tv_head.setText("我的伙伴");
		fragmentTitle = new String[] { "成交客户", "建业伙伴" };
		fragmentClass = new Class[] { PengYouQuanFragment.class };
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		iv_left.setOnClickListener(this);
		defaultDisplay = getWindowManager().getDefaultDisplay();
		// The indicator is one tab wide: a 1080-pixel display with two titles gives imageWidth
		// 540.
		imageWidth = defaultDisplay.getWidth() / fragmentTitle.length;
		image.setLayoutParams(new FrameLayout.LayoutParams(imageWidth,
				getResources().getDimensionPixelSize(
						R.dimen.image_height_tabhost)));
		image.bringToFront();
		mTabHost = findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent1);
		for (int i = 0; i < fragmentTitle.length; i++) {
			TabHost.TabSpec newTabSpec = mTabHost.newTabSpec("tab" + i).setIndicator(
					getTabHostView(i));
			Bundle b = new Bundle();
			// Tab fragments get tag i + 1 (1 and 2), while pager fragments get their position (0
			// and 1).
			b.putInt("tag", i + 1);

			mTabHost.addTab(newTabSpec, fragmentClass[0], b);
			// 来源为0时隐藏选项卡表头
			if (getIntent().getIntExtra("laizi", -1) == 0) {
				mTabHost.getTabWidget().setVisibility(View.GONE);
			}
		}
		mTabHost.getTabWidget().setBackgroundColor(Color.parseColor("#ffffff"));
		index = 0;
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Tab ids are "tab" plus the loop index; with two titles only tab0 and tab1 exist,
				// so the tab2 and tab3 branches do not run.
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
				// false switches the page without a scroll animation.
				viewPager.setCurrentItem(mTabHost.getCurrentTab(), false);
			}

			@SuppressWarnings("deprecation")
			private void setImageWidth(int index, int target) {
				if (index != target) {
					if (index > target) {
						new_width = width;
						width += imageWidth * (target - index);
					} else {
						new_width = width;
						width += imageWidth * (target - index);
					}
				}
				TranslateAnimation animation = new TranslateAnimation(new_width,
						width, 0, 0);
				animation.setDuration(400);
				// setFillAfter keeps the image at the end offset, because the animation does not
				// move the view's layout position.
				animation.setFillAfter(true);
				image.startAnimation(animation);
			}
		});

		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						page = position;
						mTabHost.setCurrentTab(position);
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}
				});
		viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(viewPagerAdapter);
		// Keeps every other page (here one) alive off-screen, so switching does not recreate that
		// fragment.
		viewPager.setOffscreenPageLimit(fragmentTitle.length - 1);
		findViewById(R.id.iv_left).setOnClickListener(this);
	}

	/**
	 * 将中间的tabhost的布局加载进来
	 */
	private View getTabHostView(int index) {
		View view = LayoutInflater.from(this).inflate(R.layout.tab_top_item,
				null);
		TextView tv = view.findViewById(R.id.tabText);
		tv.setText(fragmentTitle[index]);
		return view;
	}

	public class ViewPagerAdapter extends FragmentStatePagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			System.out.println("这里运行多少次 " + position);
			Bundle b = new Bundle();
			b.putInt("tag", position);
			return Fragment.instantiate(PengYouQuanActivity.this,
					fragmentClass[0].getName(), b);
		}

		@Override
		public int getCount() {
			return fragmentTitle.length;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}
}
