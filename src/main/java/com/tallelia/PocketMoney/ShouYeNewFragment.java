/*
 * Builds a home screen with a header (avatar, name, level and points), a banner carousel in
 * viewPager and a three-page tile pager in viewPager1 that the three tabs linear1 to linear3
 * switch between. The root view v is inflated and set up by initView only once; every onCreateView
 * call still sends three requests: one for points, one that replaces the BannerBeanInfo rows in
 * the local database and rebuilds the carousel, and one for the notification count. Banner state
 * is shared: getImageObjects fills imageObjects from the database, and images is then sized and
 * filled from it. HeadAdapter and changeListener2 both read images, so the dots in linearTop must
 * stay one per image. getImageObjects must therefore run before images is allocated, and the array
 * must be filled before an adapter is set.
 */
package com.tallelia.PocketMoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.LayoutParams;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tallelia.PocketMoney.bean.BannerBeanInfo;
import com.tallelia.PocketMoney.bean.UserInfo;
import com.tallelia.PocketMoney.enumtype.UserLevel;
import com.tallelia.PocketMoney.servlet.PocketMoneyServlet;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.SimpleServlet;
import com.tallelia.PocketMoney.servlet.SystemServlet;
import com.tallelia.PocketMoney.servlet.UserServlet;
import com.tallelia.PocketMoney.utils.CommonUtils;
import com.tallelia.PocketMoney.utils.JsonUtils;
import com.tallelia.PocketMoney.utils.StringUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qingfengweb.javascript.Json;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShouYeNewFragment extends BaseFragment {

	@ViewInject(R.id.tv_points)
	private TextView tv_points;

	private MainActivity activity;

	/**
	 * Casts the host to MainActivity, so a different host activity throws ClassCastException here;
	 * initView later calls addView on it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	@ViewInject(R.id.iv_head)
	private ImageView iv_head;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_level)
	private TextView tv_level;

	@ViewInject(R.id.viewPager)
	private ViewPager viewPager;
	@ViewInject(R.id.viewPager1)
	private ViewPager viewPager1;

	@ViewInject(R.id.shouye_iv_bottom1)
	private ImageView ivBottom1;
	@ViewInject(R.id.shouye_iv_bottom2)
	private ImageView ivBottom2;
	@ViewInject(R.id.shouye_iv_bottom3)
	private ImageView ivBottom3;


	/**
	 * One ImageView per banner, in imageObjects order. It is replaced as a whole when the banner
	 * response arrives, and the adapters and indicator logic read its length.
	 */
	private ImageView[] images = null;
	private HeadAdapter adapter;
	/**
	 * In-memory copy of the stored banner rows, refilled in place by getImageObjects.
	 */
	private ArrayList<BannerBeanInfo> imageObjects = new ArrayList<BannerBeanInfo>();

	private LayoutInflater inflater;
	/**
	 * Root view kept across onCreateView calls so the injected fields and listeners set in
	 * initView stay valid when the fragment's view is recreated.
	 */
	private View v;

	@ViewInject(R.id.shouye_linear_woyaotoubao)
	private LinearLayout linear1;
	@ViewInject(R.id.shouye_linear_wodeyeji)
	private LinearLayout linear2;
	@ViewInject(R.id.shouye_linear_wodekehu)
	private LinearLayout linear3;

	@ViewInject(R.id.shouye_linear_top)
	private LinearLayout linearTop;

	/**
	 * The three tile pages built by getPagerView and served by BottomAdapter.
	 */
	private View[] views = new View[3];

	private BottomAdapter bottomAdapter;

	/**
	 * Returns the cached root view, initialising it on first use and refreshing points, banners
	 * and the notification count on every call.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	   Bundle savedInstanceState) {
		// This instance is captured by the banner callback below, so banner images use the
		// no_tupan placeholder both while loading and on failure, cached under rootPath.
		BitmapUtils bitmapUtils = new BitmapUtils(getActivity(), MyApplication.rootPath);
		
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_tupan);
		bitmapUtils.configDefaultLoadingImage(R.drawable.no_tupan);

		SimpleServlet.setServerAddress();
		// Only the first call inflates, injects views and runs initView; later calls skip straight
		// to detaching and refreshing.
		if (v == null) {
			v = inflater.inflate(R.layout.fragment_shouye, null);
			ViewUtils.inject(this, v);
			this.inflater = inflater;

			getImageObjects();
			// Sized from the stored rows before initView fills one slot per row.
			images = new ImageView[imageObjects.size()];

			initView();
		}

		// A View can have only one parent, so the cached root is removed from its old container;
		// returning it still attached would make the new container throw when adding it.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}

		// Posted so the scroll runs after the view is laid out; the cast requires the root of
		// fragment_shouye to be a ScrollView.
		final Handler handler_view = new Handler();
		handler_view.post(new Runnable() {

			@Override
			public void run() {
				((ScrollView) v).fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
		
		PocketMoneyServlet.actionGetPoint(new RequestCallBack<String>(getActivity()) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				System.out.println("获取零花钱的接口返回值---》" + responseInfo.result);
				try {
					// A non-numeric body throws NumberFormatException, which is caught and
					// dropped, so the label and MyApplication.points keep their old values.
					int points = Integer.parseInt(responseInfo.result);
					MyApplication.points = points;

					tv_points.setText(String.valueOf(points));
					// 设置数据
					MyApplication app = (MyApplication) getActivity().getApplication();
					app.setdata();

					// 发送广播
					Intent ipoints = new Intent();
					ipoints.putExtra("points", points);
					ipoints.setAction("points");
					getActivity().sendBroadcast(ipoints);

				} catch (Exception e) {
				}

			};

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}

		});
		httphandler = UserServlet.actionGetBanner(new RequestCallBack<String>(getActivity()) {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				// Stored rows are replaced only when the response parses and has a data list:
				// first all rows are deleted, then each bean is saved. Otherwise the carousel
				// below is rebuilt from the rows already stored.
				ListBean listBean = JsonUtils.jsonObject(ListBean.class, responseInfo.result);
				if ((listBean != null) && (listBean.data != null)) {
					try {
						// 更新图片信息
						MyApplication.db.deleteAll(BannerBeanInfo.class);
					} catch (DbException e) {
						e.printStackTrace();
					}
					for (BannerBeanInfo bean : listBean.data) {
						try {
							MyApplication.db.saveOrUpdate(bean);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
				//加载banner
				LayoutParams layoutParams = null;
				ImageView iv = null;
				ImageView ivTop = null;

				// Clears the old dots so their count matches the rebuilt images array.
				linearTop.removeAllViews();
				getImageObjects();
				images = new ImageView[imageObjects.size()];

				for (int i = 0; i < imageObjects.size(); i++) {
					layoutParams = new LayoutParams();
					layoutParams.width = LayoutParams.MATCH_PARENT;
					layoutParams.height = LayoutParams.MATCH_PARENT;
					// When the fragment is detached, getActivity() is null and no view is built
					// for this slot.
					if (getActivity() != null) {
						iv = new ImageView(getActivity());
						iv.setScaleType(ScaleType.FIT_XY);
						iv.setLayoutParams(layoutParams);
						List<NameValuePair> namevaluepairparams = new ArrayList<NameValuePair>();
						// The image request carries the token and bannerId as parameters. The URI
						// string is the web address plus "/getavatarbybannerid", a space and the
						// banner's URL.
						namevaluepairparams.add(new BasicNameValuePair("token", MyApplication.getdata(getActivity(), "Token")));
						namevaluepairparams.add(new BasicNameValuePair("bannerId", imageObjects.get(i).getBannerid()));

						SimpleServlet.setServerAddress();
						bitmapUtils.display(iv, namevaluepairparams,
						   SimpleServlet.SERVER_WEBADDRESSS + "/getavatarbybannerid" + " " + imageObjects.get(i).getUrl());
						// 有描述的banner才可点击
						if (imageObjects.get(i) != null) {
							// Only banners with a non-empty description get a click handler; the
							// tag carries the bannerid read back in onClick.
							if (!StringUtil.isNullOrEmpty(imageObjects.get(i).getDescription())) {
								iv.setTag(imageObjects.get(i).getBannerid());
								// 跳转
								iv.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										String bannerid = null;
										try {
											bannerid = v.getTag().toString();
										} catch (Exception e) {
										}
										if (bannerid != null) {
											// Banner id "41" opens WebViewActivity_ with a
											// grabOilCard page URL carrying the token. Any other
											// id opens WebViewBannerActivity_ with the id.
											if (bannerid.equals("41")) {
												Intent i = new Intent(getActivity(), WebViewActivity_.class);
												i.putExtra("title", "活动详情");
												i.putExtra("url", SimpleServlet.SERVER_WEBADDRESSS + "/GrabOilCard/grabOilCard.html?token=" + MyApplication.getdata(getActivity(), "Token"));
												startActivity(i);
											} else {
												Intent i = new Intent(getActivity(), WebViewBannerActivity_.class);
												i.putExtra("title", "活动详情");
												i.putExtra("bannerid", bannerid);
												startActivity(i);
											}
										}
									}
								});
							}
						}
						images[i] = iv;
						ivTop = new ImageView(getActivity());
						ivTop.setPadding(4, 0, 4, 0);
						// The first dot starts highlighted to match the pager's initial page 0.
						if (i == 0) {
							ivTop.setImageResource(R.drawable.bannerswitchcur);
						} else {
							ivTop.setImageResource(R.drawable.bannerswitch);
						}
						linearTop.addView(ivTop);

					}
				}

				// The height is three fifths of the screen width in integer arithmetic; for
				// example, 1080 px wide gives 1080*3/5 = 648 px.
				RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(MyApplication.screenW, MyApplication.screenW * 3 / 5);
				viewPager.setLayoutParams(layoutParams2);

				// A new adapter is set because images was replaced, so the pager asks for the
				// count again.
				adapter = new HeadAdapter();
				viewPager.setAdapter(adapter);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}
		});

		refreshCount();

		return v;
	}

	/**
	 * Created when the fragment object is constructed, before it is attached, so getActivity()
	 * returns null here; refreshCount supplies the current activity through setUserTag before each
	 * request.
	 */
	public RequestCallBack<String> callbackMessageCount = new RequestCallBack<String>(getActivity()) {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);

			String count = responseInfo.result;
			// The badge is hidden first and shown again only for a count above zero. A non-numeric
			// body leaves it hidden and leaves MoreFragment.MessageCount unchanged.
			MainFragment.hongdian.setVisibility(View.GONE);
			try {
				int n = Integer.parseInt(count);
				MoreFragment.MessageCount = n;
				if (n > 0) {
					if (MainFragment.hongdian != null) {
						MainFragment.hongdian.setVisibility(View.VISIBLE);
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// Sent after every successful response, including one whose count failed to parse.
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
		};

	};

	/**
	 * Reuses the one callback object for each count request and keeps the request handle in
	 * httphandler.
	 */
	public void refreshCount() {
		callbackMessageCount.setUserTag(getActivity());
		httphandler = SystemServlet.actionUserNotificationCount(callbackMessageCount);
	}

	/**
	 * Refills imageObjects from all stored BannerBeanInfo rows. A database error or an empty table
	 * leaves it empty, which gives images length 0 and a carousel with no pages.
	 */
	public void getImageObjects() {
		if (imageObjects == null) {
			imageObjects = new ArrayList<BannerBeanInfo>();
		}
		// Cleared first so repeated calls don't append duplicates.
		imageObjects.clear();

		List<BannerBeanInfo> imageObjects_ = null;
		try {
			imageObjects_ = MyApplication.db.findAll(Selector.from(BannerBeanInfo.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if ((imageObjects_ != null) && (imageObjects_.size() > 0)) {
			imageObjects.addAll(imageObjects_);
		}
	}

	/**
	 * One-time setup of the header, tile sizes, the banner carousel from stored rows and the tile
	 * pager; it relies on v, inflater and imageObjects being set just before.
	 */
	private void initView() {
		// Makes sure the cache directory exists before BitmapUtils writes into it.
		File file = new File(MyApplication.rootPath);
		if (!file.exists()) {
			file.mkdirs();
		}

		tv_points.setText(new StringBuilder(String.valueOf(MyApplication.points)).toString());

		try {
			// A null result means no stored user: no avatar request is made, the level shows
			// UserLevel.getName("1") and the name keeps its layout text.
			UserInfo userinfo = MyApplication.db.findById(UserInfo.class, MyApplication.userid);

			BitmapUtils bitmapUtils = new BitmapUtils(getActivity(), MyApplication.rootPath);
			
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_user);
			bitmapUtils.configDefaultLoadingImage(R.drawable.no_user);

			if (userinfo != null) {
				SimpleServlet.setServerAddress();
				List<NameValuePair> namevaluepairparams = new ArrayList<NameValuePair>();
				namevaluepairparams.add(new BasicNameValuePair("token", MyApplication.getdata(getActivity(), "Token")));
				namevaluepairparams.add(new BasicNameValuePair("userId", userinfo.getUserid()));

				SimpleServlet.setServerAddress();
				// The URI is the web address plus "/getavatarbyid", a space and the avatar path,
				// or an empty string when the avatar is null.
				bitmapUtils.display(iv_head, namevaluepairparams, SimpleServlet.SERVER_WEBADDRESSS + "/getavatarbyid" + " " + (userinfo.getAvatar() == null ? "" : userinfo.getAvatar()));
			}

			if ((userinfo != null) && (userinfo.getLevel() != null)) {
				tv_level.setText(UserLevel.getName(userinfo.getLevel()));
			} else {
				tv_level.setText(UserLevel.getName("1"));
			}
			if (userinfo != null) {
				// The shown name comes from the decoded name first, then the mobile number, then
				// the email.
				if (userinfo.getName() != null) {
					// 客户端解码
					Json json = new Json();
					tv_name.setText(json.decode(userinfo.getName()));
				} else if (userinfo.getMobileNumber() != null) {
					tv_name.setText(userinfo.getMobileNumber());
				} else if (userinfo.getEmail() != null) {
					tv_name.setText(userinfo.getEmail());
				}

				String name = tv_name.getText().toString();
				// Names longer than 4 characters become their first three plus "***", for example
				// "abcdefg" to "abc***". Names of 4 or fewer characters, such as "abcd", are shown
				// as they are.
				if (name.length() > 4) {
					tv_name.setText(new StringBuilder(String.valueOf(name.substring(0, 3))).append("***").toString());
				} else {
					tv_name.setText(name);
				}
			}

		} catch (DbException e) {
			e.printStackTrace();
		}

		// All three tabs are handled by this fragment's onClick, which moves viewPager1.
		linear1.setOnClickListener(this);
		linear2.setOnClickListener(this);
		linear3.setOnClickListener(this);

		// Each tile is a third of the screen width minus 6 dp, and a third of the screen width
		// tall. If screenW is 1080 and dip2px turns 6 dp into 18 px, that is 1062/3 = 354 px wide
		// and 360 px tall.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((MyApplication.screenW - StringUtil.dip2px(getActivity(), 6.0F)) / 3, MyApplication.screenW / 3);
		layoutParams.rightMargin = 1;
		linear1.setLayoutParams(layoutParams);
		linear2.setLayoutParams(layoutParams);
		// A fresh params object with the same size gives linear3 a right margin of 2 without
		// changing the object that linear1 and linear2 share with margin 1.
		layoutParams = new LinearLayout.LayoutParams(layoutParams.width, layoutParams.height);
		layoutParams.rightMargin = 2;
		linear3.setLayoutParams(layoutParams);

		LayoutParams layoutParams1 = new LayoutParams();
		layoutParams1.width = LayoutParams.MATCH_PARENT;
		layoutParams1.height = LayoutParams.MATCH_PARENT;
		// The banner container gets the same width and three-fifths-width height as the pager set
		// below.
		LinearLayout.LayoutParams layoutParamsRelativeLayout = new LinearLayout.LayoutParams(MyApplication.screenW, MyApplication.screenW * 3 / 5);
		relayout.setLayoutParams(layoutParamsRelativeLayout);

		ImageView iv = null;
		ImageView ivTop = null;

		for (int i = 0; i < imageObjects.size(); i++) {
			iv = new ImageView(getActivity());
			iv.setScaleType(ScaleType.FIT_XY);
			iv.setLayoutParams(layoutParams1);
			List<NameValuePair> namevaluepairparams = new ArrayList<NameValuePair>();
			namevaluepairparams.add(new BasicNameValuePair("token", MyApplication.getdata(getActivity(), "Token")));
			// Unlike the banner callback, this first build sends activityId and uses the
			// "/getimagebyid" endpoint.
			namevaluepairparams.add(new BasicNameValuePair("activityId", imageObjects.get(i).getBannerid()));
			SimpleServlet.setServerAddress();
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity(), MyApplication.rootPath);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_tupan);
			bitmapUtils.configDefaultLoadingImage(R.drawable.no_tupan);

			bitmapUtils.display(iv, namevaluepairparams, SimpleServlet.SERVER_WEBADDRESSS + "/getimagebyid" + " " + imageObjects.get(i).getUrl());
			// 有链接的图片才可点击
			if (imageObjects.get(i) != null) {
				// Only images with a non-empty URL are clickable; the tag holds the URL that
				// WebViewActivity_ opens.
				if (!StringUtil.isNullOrEmpty(imageObjects.get(i).getUrl())) {
					iv.setTag(imageObjects.get(i).getUrl());
					// 跳转
					iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(getActivity(), WebViewActivity_.class);
							i.putExtra("title", "活动详情");
							i.putExtra("url", v.getTag().toString());
							startActivity(i);
						}
					});
				}
			}
			images[i] = iv;
			ivTop = new ImageView(getActivity());
			ivTop.setPadding(4, 0, 4, 0);
			if (i == 0) {
				ivTop.setImageResource(R.drawable.bannerswitchcur);
			} else {
				ivTop.setImageResource(R.drawable.bannerswitch);
			}
			linearTop.addView(ivTop);
		}

		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(MyApplication.screenW, MyApplication.screenW * 3 / 5);
		viewPager.setLayoutParams(layoutParams2);

		adapter = new HeadAdapter();
		viewPager.setAdapter(adapter);
		// Only set here: the banner callback replaces the adapter but keeps this listener, which
		// moves the dots in linearTop.
		viewPager.setOnPageChangeListener(changeListener2);
		// getPagerView inflates with this.inflater, which onCreateView sets before calling
		// initView.
		views[0] = getPagerView(0);
		views[1] = getPagerView(1);
		views[2] = getPagerView(2);

		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(MyApplication.screenW, StringUtil.dip2px(getActivity(), 120.0F));
		viewPager1.setLayoutParams(layoutParams3);
		bottomAdapter = new BottomAdapter();
		viewPager1.setAdapter(bottomAdapter);
		viewPager1.setOnPageChangeListener(changeListener);
		activity.addView(viewPager);
		activity.addView(v.findViewById(R.id.rela));

		tv_level.setOnClickListener(this);
		tv_name.setOnClickListener(this);
		tv_points.setOnClickListener(this);
		iv_head.setOnClickListener(this);
	}

	/**
	 * Serves the entries of images as pages; isViewFromObject can compare by identity because
	 * instantiateItem returns the view itself.
	 */
	public class HeadAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Any exception while removing a page is swallowed.
			try {
				container.removeView(images[position]);
			} catch (Exception e) {
			}
		}

		@Override
		public ImageView instantiateItem(ViewGroup container, int position) {
			// If adding the view for this position throws, page 0's view is added and returned
			// instead.
			try {
				container.addView(images[position]);
			} catch (Exception e) {
				container.addView(images[0]);
				return images[0];
			}
			return images[position];
		}
	}

	/**
	 * Shape of the banner JSON response that JsonUtils fills; only data is read in this class.
	 */
	public class ListBean {

		private int count;
		private int totalCount;
		private int offset;
		private int limit;
		private ArrayList<BannerBeanInfo> data;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public int getTotalCount() {
			return totalCount;
		}

		public void setTotalCount(int totalCount) {
			this.totalCount = totalCount;
		}

		public int getOffset() {
			return offset;
		}

		public void setOffset(int offset) {
			this.offset = offset;
		}

		public int getLimit() {
			return limit;
		}

		public void setLimit(int limit) {
			this.limit = limit;
		}

		public ArrayList<BannerBeanInfo> getData() {
			return data;
		}

		public void setData(ArrayList<BannerBeanInfo> data) {
			this.data = data;
		}

	}

	/**
	 * Shared by the three icons on tile page 0. The first two open TouBaoOneActivity with the
	 * String extra "tag" set to "1" or "2", and the third opens BaoFeiShiSuanActivity_.
	 */
	public OnClickListener clickListener1 = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			switch (v.getId()) {
			case R.id.item_shouye_iv1:
				i.putExtra("tag", "1");
				i.setClass(getActivity(), TouBaoOneActivity.class);
				break;
			case R.id.item_shouye_iv2:
				i.putExtra("tag", "2");
				i.setClass(getActivity(), TouBaoOneActivity.class);
				break;
			case R.id.item_shouye_iv3:
				i.setClass(getActivity(), BaoFeiShiSuanActivity_.class);
				break;
			default:
				break;
			}
			startActivity(i);
		}
	};

	/**
	 * Shared by the three icons on tile page 1; each opens a different activity with no extras.
	 */
	public OnClickListener clickListener2 = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			switch (v.getId()) {
			case R.id.item_shouye_iv1:
				i.setClass(getActivity(), PointsGainActivity.class);
				break;
			case R.id.item_shouye_iv2:
				i.setClass(getActivity(), PointConsumption_.class);
				break;
			case R.id.item_shouye_iv3:
				i.setClass(getActivity(), JFRulerActivity_.class);
				break;
			default:
				break;
			}
			startActivity(i);
		}
	};

	/**
	 * Shared by the three icons on tile page 2. Here "tag" is put as an int (1, 2 or 0), unlike
	 * the String values in clickListener1, so receivers must read it as an int.
	 */
	public OnClickListener clickListener3 = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			switch (v.getId()) {
			case R.id.item_shouye_iv1:
				i.putExtra("tag", 1);
				i.setClass(getActivity(), PengYouQuanActivity.class);
				break;
			case R.id.item_shouye_iv2:
				i.putExtra("tag", 2);
				i.setClass(getActivity(), QianLiGuActivity_.class);
				break;
			case R.id.item_shouye_iv3:
				i.putExtra("tag", 0);
				i.setClass(getActivity(), MoShenRenActivity_.class);
                    break;
            }
            startActivity(i);
        }
    };

    /**
     * Pager over the three fixed tile pages in views.
     */
    public class BottomAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views[position]);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            container.addView(views[position]);
            return views[position];
        }
    }

    /**
     * Keeps the tab backgrounds and the three bottom dots in step with the tile page; any position
     * other than 0, 1 or 2 changes nothing.
     */
    private OnPageChangeListener changeListener = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            changeView(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)  {

        }

        @Override
        public void onPageScrollStateChanged(int arg0)  {
        }

        private void changeView(int position) {
            // For the selected page, its tab gets the "current" background and its dot gets
            // switch_1, while the other two dots get switchcurrent.
            switch (position) {
                case 0:
                    linear1.setBackgroundResource(R.drawable.title01current);
                    linear2.setBackgroundResource(R.drawable.title02);
                    linear3.setBackgroundResource(R.drawable.title03);

                    ivBottom1.setImageResource(R.drawable.switch_1);
                    ivBottom2.setImageResource(R.drawable.switchcurrent);
                    ivBottom3.setImageResource(R.drawable.switchcurrent);
                    break;
                case 1:
                    linear1.setBackgroundResource(R.drawable.title01);
                    linear2.setBackgroundResource(R.drawable.title02current);
                    linear3.setBackgroundResource(R.drawable.title03);

                    ivBottom1.setImageResource(R.drawable.switchcurrent);
                    ivBottom2.setImageResource(R.drawable.switch_1);
                    ivBottom3.setImageResource(R.drawable.switchcurrent);

                    break;
                case 2:
                    linear1.setBackgroundResource(R.drawable.title01);
                    linear2.setBackgroundResource(R.drawable.title02);
                    linear3.setBackgroundResource(R.drawable.title03current);

                    ivBottom1.setImageResource(R.drawable.switchcurrent);
                    ivBottom2.setImageResource(R.drawable.switchcurrent);
                    ivBottom3.setImageResource(R.drawable.switch_1);

                    break;
            }
        }

    };

	/**
	 * Moves the banner dot highlight as the carousel page changes; it assumes linearTop has one
	 * child per entry in images.
	 */
	public ViewPager.OnPageChangeListener changeListener2 = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			changeView(position);
		}

		// Both neighbours are reset first and then the current dot is highlighted. The left index
		// wraps and the right is clamped. With 4 banners, position 0 resets dots 3 and 1; position
		// 3 resets dot 2 and dot 3 (clamped), and dot 3 is then highlighted again.
		private void changeView(int position) {
			((ImageView) linearTop.getChildAt((position - 1) < 0 ? (images.length - 1) : (position - 1)))
					.setImageResource(R.drawable.bannerswitch);
			((ImageView) linearTop.getChildAt(((position + 1) > (images.length - 1)) ? (images.length - 1) : (position + 1)))
					.setImageResource(R.drawable.bannerswitch);
			((ImageView) linearTop.getChildAt(position)).setImageResource(R.drawable.bannerswitchcur);
		}
	};

	/**
	 * Shows the image that CommonUtils.getDrawable builds from a local file path.
	 */
	public void setImageHead(final String path) {
		iv_head.setImageBitmap(CommonUtils.getDrawable(path, null));
	}

	/**
	 * Applies the same shortening rule as initView: more than 4 characters gives the first three
	 * plus "***".
	 */
	public void setName(String name) {
		if (name.length() > 4) {
			tv_name.setText(new StringBuilder(String.valueOf(name.substring(0, 3))).append("***").toString());
		} else {
			tv_name.setText(name);
		}
	}

	public void setPoints(String points) {
		tv_points.setText(new StringBuilder(String.valueOf(points)).toString());
	}

	/**
	 * Header views open the profile or points screens. The three tabs only change viewPager1's
	 * page, which in turn fires changeListener to restyle the tabs and dots.
	 */
	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.iv_head:
			i.setClass(getActivity(), GeRenZiLiaoActivity_.class);
			startActivity(i);
			break;
		case R.id.tv_name:
			i.setClass(getActivity(), GeRenZiLiaoActivity_.class);
			startActivity(i);
			break;
		case R.id.tv_level:
			i.setClass(getActivity(), GeRenZiLiaoActivity_.class);
			startActivity(i);
			break;
		case R.id.tv_points:
			i.setClass(getActivity(), PointsGainActivity.class);
			startActivity(i);
			break;
		case R.id.shouye_linear_woyaotoubao:
			viewPager1.setCurrentItem(0);
			break;
		case R.id.shouye_linear_wodeyeji:
			viewPager1.setCurrentItem(1);
			break;
		case R.id.shouye_linear_wodekehu:
			viewPager1.setCurrentItem(2);
			break;
		}
	}

	/**
	 * Banner container resized in initView to match the carousel height.
	 */
	@ViewInject(R.id.relayout)
	private RelativeLayout relayout;

	/**
	 * Inflates a new tile page. Page 0 keeps the layout's texts and images, while pages 1 and 2
	 * overwrite them. Each page binds its three icons to the listener for that page, and any other
	 * index gets no listeners.
	 */
	private View getPagerView(int i) {

		View v = inflater.inflate(R.layout.item_shouye_viewparer, null);
		ImageView iv1 = v.findViewById(R.id.item_shouye_iv1);
		ImageView iv2 = v.findViewById(R.id.item_shouye_iv2);
		ImageView iv3 = v.findViewById(R.id.item_shouye_iv3);

		TextView tv1 = v.findViewById(R.id.item_shouye_tv1);
		TextView tv1_2 = v.findViewById(R.id.item_shouye_tv1_2);

		TextView tv2 = v.findViewById(R.id.item_shouye_tv2);
		TextView tv2_2 = v.findViewById(R.id.item_shouye_tv2_2);

		TextView tv3 = v.findViewById(R.id.item_shouye_tv3);
		TextView tv3_2 = v.findViewById(R.id.item_shouye_tv3_2);
		// The third tile and its texts are forced visible on every page.
		tv3.setVisibility(View.VISIBLE);
		tv3_2.setVisibility(View.VISIBLE);
		iv3.setVisibility(View.VISIBLE);

		if (i == 0) {
			iv1.setOnClickListener(clickListener1);
			iv2.setOnClickListener(clickListener1);
			iv3.setOnClickListener(clickListener1);
		} else if (i == 1) {
			tv1.setText("积分明细");
			tv1_2.setText("积分越多精彩越多");

			tv2.setText("积分消费");
			tv2_2.setText("我的积分我做主");

			tv3.setText("积分规则");
			tv3_2.setText("懂规则赚更多");

			iv1.setImageResource(R.drawable.shouye_hq);
			iv2.setImageResource(R.drawable.shouye_xj);
			iv3.setImageResource(R.drawable.shouye_gz);

			iv1.setOnClickListener(clickListener2);
			iv2.setOnClickListener(clickListener2);
			iv3.setOnClickListener(clickListener2);
		} else if (i == 2) {
			tv1.setText("我的伙伴");
			tv1_2.setText("老客户易管理");

			tv2.setText("潜力股");
			tv2_2.setText("新朋友快行动");

			tv3.setText("陌生人");
			tv3_2.setText("分享更多乐趣");

			iv1.setImageResource(R.drawable.shouye_hb);
			iv2.setImageResource(R.drawable.shouye_qz);
			iv3.setImageResource(R.drawable.shouye_hy);

			iv1.setOnClickListener(clickListener3);
			iv2.setOnClickListener(clickListener3);
			iv3.setOnClickListener(clickListener3);
		}

		return v;

	}

	/**
	 * Works out the local avatar file as rootPath plus the last segment of the avatar path after
	 * "/", for example "a/b/c.jpg" gives rootPath/c.jpg. A download is sent only when the avatar
	 * contains "/".
	 */
	void loadHeadImage() {

		File file = new File(MyApplication.rootPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		File headfile = null;
		try {
			UserInfo userinfo = MyApplication.db.findById(UserInfo.class, MyApplication.userid);
			// 根据头像地址确定本地头像文件
			if ((userinfo != null) && (userinfo.getAvatar() != null)) {
				if (userinfo.getAvatar().contains("/")) {
					String[] filepath = userinfo.getAvatar().split("/");
					headfile = new File(file, filepath[filepath.length - 1]);

					if (headfile.exists()) {
						// A directory with the target name is deleted so the download can write a
						// file there; File.delete only removes an empty directory.
						if (headfile.isDirectory()) {
							headfile.delete();
						}
					}
				}
			}
		} catch (Exception e) {
		}

		if (headfile != null) {

			// 下载头像，成功后显示
			httphandler = UserServlet.actionDownloadAvatar(new RequestCallBack<File>(getActivity()) {

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					super.onSuccess(responseInfo);

					File file = new File(MyApplication.rootPath);
					if (!file.exists()) {
						file.mkdirs();
					}

					// The path is worked out again from the database, and the image is shown only
					// if a regular file now exists there.
					try {
						UserInfo userinfo = MyApplication.db.findById(UserInfo.class, MyApplication.userid);
						if ((userinfo != null) && (userinfo.getAvatar() != null)) {
							if (userinfo.getAvatar().contains("/")) {
								String[] filepath = userinfo.getAvatar().split("/");
								File headfile = new File(file, filepath[filepath.length - 1]);
								if (headfile != null) {
									if (headfile.isFile()) {
										if (headfile.exists()) {
											iv_head.setImageBitmap(CommonUtils.getDrawable(headfile.getAbsolutePath(), null));
										}
									}
								}
							}
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
				}

			}, headfile);

		}
	}

}
