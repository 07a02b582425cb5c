/*
 * Builds a five-tab bottom bar on a FragmentTabHost and keeps the title bar in step with the
 * chosen tab. getTabHostView inflates each tab's indicator and gives its icon and label the ids
 * index+4982 and index+257, so any tab's views can be found in rootView from its index alone. The
 * tab-change listener uses the field position as the previous tab: it resets that tab's icon and
 * text, highlights the new tab, then rebuilds the header. For tab1, the right button opens a
 * reused pop-up list whose rows launch web pages. onActivityResult hands OK results to the
 * registered listener.
 */
package com.tallelia.PocketMoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.tallelia.PocketMoney.servlet.SimpleServlet;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

public class MainFragment extends BaseFragment {
	private View rootView;
	private FragmentTabHost mTabHost; // 底部tab栏
	private PopupWindow popupWindow;
	private JiFengAdapter adapter;
	private ListView listView;

	private onFragmentListener fragmentListener;

	/**
	 * Index of the tab drawn as selected; it starts at 0, so initView highlights tab 0, and
	 * onTabChanged reads it as the old tab before overwriting it.
	 */
	private int position;

	private Class[] fragmentClass;
	@ViewInject(R.id.head)
	private RelativeLayout relaHead;
	/**
	 * Static and filled by ViewUtils.inject; setHead hides it on every tab change and only tab1
	 * shows it again.
	 */
	@ViewInject(R.id.iv_left1)
	public static ImageView iv_left1;
	@ViewInject(R.id.iv_right)
	private ImageView iv_right;
	private LinearLayout.LayoutParams layoutParams;
	private LayoutInflater inflater;
	private String[] fragmentTitle;

	public static Activity activity;
	public static View hongdian;// 最后一个tab上的红点
	/**
	 * Tab i uses entry i when unselected and entry i+5 when selected, so this table covers exactly
	 * five tabs.
	 */
	private int[] ImageResourceId = {
			// 没有被选中的图片
			R.drawable.app_menu1,
			R.drawable.tab_sc, R.drawable.tab_hd, R.drawable.tab_zl,
			R.drawable.tab_hp,
			// 被选中的图片（下标为未选中下标 + 5）
			R.drawable.app_menu1_checked,
			R.drawable.tab_sccurrent, R.drawable.tab_hdcurrent,
			R.drawable.tab_zlcurrent, R.drawable.tab_hpcurrent };

	public int backFlag = 0;
	public boolean flag = true;
	/**
	 * False while the tab1 pop-up was opened by the right button; it is reset on dismiss and on
	 * row clicks.
	 */
	public boolean iv_right_flag = true;

	public static ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();

	/**
	 * Rows of the tab1 pop-up; row 0 opens the cart page and any other row opens the order page.
	 */
	private String[] menuTitles = { "我的购物车", "我的订单" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_main, null);
		// Injection must follow inflation because the @ViewInject fields are looked up inside
		// rootView, and initView uses them straight away.
		ViewUtils.inject(this, rootView);
		initView();
		return rootView;
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		// fragmentTitle, fragmentClass and ImageResourceId are indexed together by tab number, so
		// adding a tab means extending all three and changing the +5 offset.
		fragmentTitle = new String[] { "首页", "积分商城","活动","小助理", "帮助"};
		fragmentClass = new Class[] { ShouYeNewFragment.class,
				JiFenShangChengFragment.class,
				CuXiaoHuoDongMainFragment.class, XiaoZhuLiFragment.class, MoreFragment.class };
		inflater = getActivity().getLayoutInflater();
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;

		mTabHost = rootView.findViewById(android.R.id.tabhost);
		// setup must come before any addTab; tab fragments are placed in realtabcontent1 and
		// managed by this fragment's child manager.
		mTabHost.setup(getActivity(), getChildFragmentManager(),
				R.id.realtabcontent1);
		for (int i = 0; i < fragmentClass.length; i++) {
			// The tag "tab"+i is the tabId that onTabChanged compares against.
			TabHost.TabSpec newTabSpec = mTabHost.newTabSpec("tab" + i).setIndicator(
					getTabHostView(i));
			mTabHost.addTab(newTabSpec, fragmentClass[i], null);
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		mTabHost.getTabWidget().setDividerDrawable(null);

		 // With position 0 this finds the icon with id 4982 and shows ImageResourceId[5], the
		 // selected image of the first tab.
		 ImageView iv = rootView.findViewById(position+4982);
		 iv.setImageResource(ImageResourceId[position+5]);
		 
		TextView tv = rootView.findViewById(position + 257);
		tv.setTextColor(getResources().getColor(R.color.head_title));

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				MyApplication.clearallOutMainActivity();
				ImageView iv = rootView
						.findViewById(mTabHost.getCurrentTab() + 4982);
				iv.setImageResource(ImageResourceId[mTabHost.getCurrentTab() + 5]);

				// position still holds the previous tab here, so its icon goes back to the
				// unselected image.
				iv = rootView.findViewById(position+4982);
				iv.setImageResource(ImageResourceId[position]);

				TextView tabText = rootView.findViewById(mTabHost.getCurrentTab() + 257);
				tabText.setTextColor(getResources().getColor(R.color.head_title));

				tabText = rootView.findViewById(position + 257);
				tabText.setTextColor(Color.parseColor("#6C6C6C"));

				// Updated only after both the old and new tabs have been recoloured.
				position = mTabHost.getCurrentTab();
				final TextView tv = rootView
						.findViewById(R.id.tv_title);
				((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(false);
				if (tabId.equals("tab0")) {
					relaHead.setVisibility(View.VISIBLE);
					setHead(tv, R.drawable.home_logo, View.VISIBLE,
							View.GONE, View.VISIBLE,
							R.drawable.selector_btn_home_user);
					iv_right.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((MainActivity) getActivity()).openOrClose();
						}
					});
					((MainActivity) getActivity()).getSlidingMenu()
							.setSlidingEnabled(true);
				} else if (tabId.equals("tab1")) {
					tv.setText("积分商城");
					setHead(tv, R.drawable.top_fanhui_icon, View.INVISIBLE,
							View.VISIBLE, View.VISIBLE,
							 R.drawable.selector_btn_more);
					iv_left1.setVisibility(View.VISIBLE);
					
					iv_right.setVisibility(View.VISIBLE);
					iv_right.setImageResource(R.drawable.selector_btn_more);
					// Replaces any earlier right-button handler, so this handler stays until
					// another branch sets or clears one.
					iv_right.setOnClickListener(new View.OnClickListener() {

						@SuppressLint("NewApi")
						@Override
						public void onClick(View v) {
							// iv_right_flag toggles on each click, so a second tap closes the menu
							// even if the pop-up lost its showing state; it is set back whenever the
							// pop-up is dismissed (a touch outside it, a row chosen).
							if ((popupWindow != null && popupWindow.isShowing())
									|| !iv_right_flag) {
								iv_right_flag = true;
								popupWindow.dismiss();
							} else {
								iv_right_flag = false;
								int[] location = new int[2];
								iv_right.getLocationInWindow(location);
								Rect frame = new Rect();

								// frame.top is the top of the visible area, used below to place
								// the pop-up just under the title bar.
								getActivity().getWindow().getDecorView()
										.getWindowVisibleDisplayFrame(frame);

								// The list is built once and kept in the field, so later clicks
								// reuse it and its item listener.
								if (listView == null) {
									listView = new ListView(getActivity());
									int w = View.MeasureSpec.makeMeasureSpec(0,
											View.MeasureSpec.UNSPECIFIED);
									int h = View.MeasureSpec.makeMeasureSpec(0,
											View.MeasureSpec.UNSPECIFIED);
									listView.measure(w, h);
									adapter = new JiFengAdapter();
									listView.setAdapter(adapter);
									listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											// dismiss also runs the pop-up's OnDismissListener,
											// which sets iv_right_flag too.
											popupWindow.dismiss();
											iv_right_flag = true;
											String url = "";
											String title = "";
											// This position is the clicked row and hides the tab
											// field of the same name.
											if (position == 0) {
												url = SimpleServlet.SERVER_JFMARKET
														+ "/cart/list.html?theme=mobile";
												title = "我的购物车";
											} else {
												url = SimpleServlet.SERVER_JFMARKET
														+ "/member/order/list.html?theme=mobile";
												title = "我的订单";
											}
											Intent i = new Intent(
													getActivity(),
													JFWebViewActivity_.class);
											i.putExtra("title", title);
											i.putExtra("url", url);
											startActivity(i);
										}
									});

								} else {
									if (adapter == null) {
										adapter = new JiFengAdapter();
										listView.setAdapter(adapter);
									}
								}

								// Created once; focusable and outside-touchable, so a touch
								// outside closes it and onDismiss resets the flag. Width is 145dp
								// converted by dip2px.
								if (popupWindow == null) {
									popupWindow = new PopupWindow(listView,
											dip2px(145), ViewGroup.LayoutParams.WRAP_CONTENT);
									popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.mall_menu_bg));
									popupWindow.setOutsideTouchable(true);
									popupWindow.setFocusable(true);
									popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
										@Override
										public void onDismiss() {
											iv_right_flag = true;
										}
									});
								}
								// Anchored at the top right, 10 px in from the right edge; y =
								// visible frame top + title_height, e.g. 50 + 96 = 146 px.
								popupWindow.showAtLocation(iv_right, Gravity.TOP | Gravity.RIGHT, 10,
										frame.top + (int) getResources().getDimension(R.dimen.title_height));
								
							}
						}
					});

				} else if (tabId.equals("tab2")) {
					tv.setText("活动");
					setHead(tv, R.drawable.top_fanhui_icon, View.INVISIBLE,
							View.VISIBLE, View.GONE,
							R.drawable.selector_btn_more);

				} else if (tabId.equals("tab3")) {
					relaHead.setVisibility(View.VISIBLE);
					// Clears the handler left by tab0 or tab1, so the hidden right button does
					// nothing.
					iv_right.setOnClickListener(null);
					setHead(tv, R.drawable.top_fanhui_icon, View.INVISIBLE,
							View.VISIBLE, View.GONE, 0);
					tv.setText("贴心小助理");

				} else if (tabId.equals("tab4")) {
					relaHead.setVisibility(View.VISIBLE);
					iv_right.setOnClickListener(null);
					setHead(tv, R.drawable.top_fanhui_icon, View.INVISIBLE,
							View.VISIBLE, View.GONE, 0);
					tv.setText("帮助");
				}
			}

			// Applies visibilities to the left icon, right button and title; an image is set only
			// when its view is not GONE, and iv_left1 is always hidden here.
			private void setHead(TextView tv, int leftResource,
					int isVisibleLeft, int isVisibleCentre, int isVisibleRight,
					int rightResource) {
				rootView.findViewById(R.id.iv_left).setVisibility(
						isVisibleLeft);
				rootView.findViewById(R.id.iv_left1).setVisibility(
						View.INVISIBLE);
				iv_right.setVisibility(isVisibleRight);
				
				if (isVisibleRight != View.GONE)
					iv_right.setImageResource(rightResource);
				if (isVisibleLeft != View.GONE)
					((ImageView) rootView.findViewById(R.id.iv_left))
							.setImageResource(leftResource);
				tv.setVisibility(isVisibleCentre);

			}
		});
		// Set here because the tab-change listener was registered after the tabs were added, so it
		// did not run for the first tab shown at start.
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).openOrClose();
			}
		});
	}

	/**
	 * Rounds to the nearest pixel, e.g. 145dp at density 2.0 gives 145*2+0.5 = 290.5, truncated to
	 * 290.
	 */
	public int dip2px(float  dpValue) {   
        final float scale = getResources().getDisplayMetrics().density;   
        return (int) (dpValue * scale + 0.5f);   
 }   
	private View getTabHostView(int i) {

		View v = inflater.inflate(R.layout.layout_abwidget_main, null);
		ImageView iv = v.findViewById(R.id.icon);
		iv.setImageResource(ImageResourceId[i]);
		// New ids replace the layout ids, so every indicator's icon and label can be told apart in
		// rootView; RIGHT_OF below uses this new id.
		iv.setId(i + 4982);
		TextView tv = v.findViewById(R.id.icon_txt);
		tv.setTextColor(	Color.parseColor("#5A5A5A"));
		tv.setText(fragmentTitle[i]);
		tv.setId(i + 257);
		TextView tv_hongdian = v.findViewById(R.id.hongdian);
		// 15x15 is in pixels, not dp; the dot is placed to the right of the icon.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(15, 15);
		lp.addRule(RelativeLayout.RIGHT_OF, iv.getId());

		tv_hongdian.setLayoutParams(lp);
		// Only the last tab's dot (index 4) is stored in the static field.
		if (i == fragmentClass.length - 1)
			hongdian = v.findViewById(R.id.hongdian);
		return v;
	}

	public void setDrawableLeft(TextView tv, int resourceId) {
		Drawable drawable = getActivity().getResources()
				.getDrawable(resourceId);
		// setCompoundDrawables does not measure the drawable, so its bounds must be set first or
		// it will not be drawn.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * Builds a new fragment for each position from fragmentClass by class name; the page count
	 * equals the tab count.
	 */
	public class ViewPagerAdapter extends FragmentPagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
	
			System.out.println("这里运行多少次 " +position);
			return Fragment.instantiate(getActivity(),
					fragmentClass[position].getName(), null);
		}

		@Override
		public int getCount() {

			return fragmentClass.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
	}

	// fragment回调接口
	public interface onFragmentListener {
		public void onfragment(Object result);
	}

	public void setOnFragmentListener(onFragmentListener fragmentListener) {
		this.fragmentListener = fragmentListener;
	}

	/**
	 * Only RESULT_OK is forwarded: request 1 sends null, and request 2 sends the
	 * "ShenFenXuanZeActivity" string extra when data is present. With no listener set, the result
	 * is dropped.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				if (fragmentListener != null)
					fragmentListener.onfragment(null);
			} else if (requestCode == 2) {
				if (data != null)
					if (fragmentListener != null)
						fragmentListener.onfragment(data
								.getStringExtra("ShenFenXuanZeActivity"));
			}
		}
	}

	/**
	 * Feeds menuTitles into the tab1 pop-up list, one row per title.
	 */
	class JiFengAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return menuTitles.length;
		}

		@Override
		public String getItem(int position) {
			return menuTitles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated and injected once, and the holder is kept in the tag so
			// recycled rows skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_jifengshangcheng, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(getItem(position));
			// The icon is chosen by comparing the row's title text, so renaming a title also
			// changes which icon it gets.
			if (getItem(position).equals("我的零花钱")) {
				holder.iv.setImageResource(R.drawable.mall_menu01_icon);
			} else if (getItem(position).equals("我的购物车")) {
				holder.iv.setImageResource(R.drawable.mall_menu02_icon);
			} else if (getItem(position).equals("我的订单")) {
				holder.iv.setImageResource(R.drawable.mall_menu03_icon);
			}
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.jifengshangcheng_tv)
			TextView tv;
			@ViewInject(R.id.jifengshangcheng_iv)
			ImageView iv;

		}
	}

}
