/*
 * Shows a points detail screen with three tabs, each backed by the same fragment class and told
 * apart by a "tag" argument from 1 to 3. A FragmentTabHost and a ViewPager are kept in step. A tab
 * change moves the pager and slides an indicator image under the tabs. A page swipe selects the
 * matching tab and records the position in the static page field. index holds the tab the
 * indicator sits under and width holds its x offset, so each slide distance is worked out from the
 * previous tab.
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

/**
 * 积分明细界面
 * 
 */
public class PointsGainActivity extends BaseFragmentActivity {

	@ViewInject(R.id.tv_head)
	private TextView tv_head;
	public FragmentTabHost mTabHost;
	@ViewInject(R.id.viewpager1)
	private ViewPager viewPager;
	private ViewPagerAdapter viewPagerAdapter;
	private String[] fragmentTitle;
	private Class[] fragmentClass;
	@ViewInject(R.id.main_image_guideline)
	private ImageView image;
	@ViewInject(R.id.textView1)
	private TextView totalLabel;
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	public int index;
	/**
	 * width is the indicator's current x offset in pixels and new_width its offset before the last
	 * move; both serve as animation endpoints.
	 */
	int width = 0;
	int new_width = 0;
	@ViewInject(R.id.textView2)
	public TextView tv2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuandejifen);
		ViewUtils.inject(this);
		tv_head.setText("积分明细");
		fragmentTitle = new String[] { "下单积分", "伙伴下单积分", "任务积分" };
		// Only one fragment class is listed; tabs and pager pages are distinguished by their
		// bundle argument.
		fragmentClass = new Class[] { LingHuaQianChaXunFragment.class };

		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		iv_left.setOnClickListener(this);
		defaultDisplay = getWindowManager().getDefaultDisplay();
		// Each tab slot takes an equal share of the screen width; e.g. a 1080 px wide screen gives
		// 360 px per tab.
		imageWidth = defaultDisplay.getWidth() / fragmentTitle.length;
		image.setLayoutParams(new FrameLayout.LayoutParams(imageWidth,
				getResources()
						.getDimensionPixelSize(R.dimen.image_height_tabhost)));
		image.bringToFront();
		mTabHost = findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent1);
		for (int i = 0; i < fragmentTitle.length; i++) {
			// 创建选项卡
			TabHost.TabSpec newTabSpec = mTabHost.newTabSpec("tab" + i).setIndicator(
					getTabHostView(i));
			// 每个选项卡都使用同一个Fragment，通过tag区分
			Bundle b = new Bundle();
			// Tags run from 1 to 3, matching the arguments built in ViewPagerAdapter.getItem.
			b.putInt("tag", i + 1);
			// 添加选项卡
			mTabHost.addTab(newTabSpec, fragmentClass[0], b);

			// An extra "laizi" equal to 0 hides the tab strip.
			if (getIntent().getIntExtra("laizi", -1) == 0) {
				mTabHost.getTabWidget().setVisibility(View.GONE);
			}
		}
		mTabHost.getTabWidget().setBackgroundColor(Color.parseColor("#ffffff"));
		index = 0;
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if (tabId.equals("tab0")) {
					// 下面的图片显示在第0条
					totalLabel.setText("下单总积分：");
					setImageWidth(index, 0);
					index = 0;
				} else if (tabId.equals("tab1")) {
					totalLabel.setText("伙伴下单总积分：");
					setImageWidth(index, 1);
					index = 1;
				} else if (tabId.equals("tab2")) {
					totalLabel.setText("任务总分积分：");
					setImageWidth(index, 2);
					index = 2;
				} else if (tabId.equals("tab3")) {// 实际上我只去前三个
					setImageWidth(index, 3);
					index = 3;
				}
				viewPager.setCurrentItem(mTabHost.getCurrentTab(), false);// 当用户点击不同的tabhost时候，还没有移动，所以还是false
			}

			// 移动选项卡下方的指示图片
			private void setImageWidth(int index, int tabIndex) {
				// Trace with 360 px slots from tab 0 to tab 2: new_width becomes 0, width becomes
				// 720, and the image slides from 0 to 720; going on to tab 1 then slides it from
				// 720 to 360.
				if (index != tabIndex) {
					if (index > tabIndex) {
						new_width = width;
						width += imageWidth * (tabIndex - index);
					} else {
						new_width = width;
						width += imageWidth * (tabIndex - index);
					}
				}

				TranslateAnimation anim = new TranslateAnimation(new_width,
						width, 0, 0);
				anim.setDuration(400);
				// Fill-after keeps the image drawn at the end offset, because the animation does
				// not change its layout position.
				anim.setFillAfter(true);
				image.startAnimation(anim);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Stored in a static field, so the value is shared across instances of this
				// activity.
				page = position;
				mTabHost.setCurrentTab(position);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(viewPagerAdapter);
		// A limit of two keeps all three pages alive next to whichever one is current.
		viewPager.setOffscreenPageLimit(fragmentTitle.length - 1);

		findViewById(R.id.iv_left).setOnClickListener(this);

	}

	private View getTabHostView(int index) {
		View view = LayoutInflater.from(this).inflate(R.layout.tab_top_item,
				null);
		TextView tv = view.findViewById(R.id.tabText);
		tv.setText(fragmentTitle[index]);
		return view;
	}

	private Display defaultDisplay;
	public static int page;
	private int imageWidth;

	public class ViewPagerAdapter extends FragmentStatePagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			System.out.println("这里运行多少次 " + (position + 1));
			Bundle b = new Bundle();
			b.putInt("tag", position + 1);
			return Fragment.instantiate(PointsGainActivity.this,
					fragmentClass[0].getName(), b);
		}

		@Override
		public int getCount() {
			return fragmentTitle.length;
		}

	}

	@Override
	public void onClick(View v) {
		// Only iv_left closes the screen; any other click is ignored.
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}
}
