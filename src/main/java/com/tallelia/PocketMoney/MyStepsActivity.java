/*
 * Shows the current user's step counts for the last five days as a swipeable strip of circular
 * progress pages, with the newest day on the last page. Each resume requests the reward parameters
 * (step, minPoint, maxPoint) and hands them to MyApplication.setStepInfo; init and getLingHuaQian
 * read a ZuJi back from the "stepinfo" data. initData first builds pages from the local database,
 * then requests recent steps and, on success, rewrites this user's rows for the five days and
 * rebuilds the pages. A bound StepService pushes live step changes, which show only while the last
 * page is selected.
 */
package com.tallelia.PocketMoney;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallelia.PocketMoney.bean.CirclebarBean;
import com.tallelia.PocketMoney.service.StepService;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.StepsServlet;
import com.tallelia.PocketMoney.utils.CommonUtils;
import com.tallelia.PocketMoney.utils.JsonUtils;
import com.tallelia.PocketMoney.utils.StringUtil;
import com.tallelia.PocketMoney.utils.TimeUtil;
import com.tallelia.PocketMoney.view.ActionSheetShare;
import com.tallelia.PocketMoney.view.CircleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.nineoldandroids.view.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

/**
 * 我的足迹
 */
@EActivity(R.layout.activity_wodezuji)
public class MyStepsActivity extends BaseActivity {
	@ViewById ViewPager viewPager;
	@ViewById TextView tv_head;//头部文字
	@ViewById(R.id.myzuji_iv_left) ImageView iv_left;//左点选
	@ViewById(R.id.myzuji_iv_right) ImageView iv_right1;//右点选
	@ViewById ImageView iv_right;//右上角分享
	@ViewById(R.id.myzuji_tv_riqi) TextView tv_riqi;//日期
	@ViewById(R.id.myzuji_tv_kaluli) TextView tv_kaluli;//卡路里
	@ViewById(R.id.myzuji_tv_linghuaqian) TextView tv_linghuaqian;//领花钱
	@ViewById(R.id.myzuji_tv_bushu) TextView tv_bushu;//总步数
	/**
	 * Floor values for side pages: at most half size and half opacity.
	 */
	private static final float MIN_ALPHA = 0.5F;
	private static final float MIN_SCALE = 0.5F;
	/**
	 * Steps that fill a full 360° ring. It is static and reassigned in init, so the value outlives
	 * this instance; 10000 applies only when no parameters are stored.
	 */
	private static int STEPS_PER_CIRCLE = 10000;
	/**
	 * Rows loaded from the database for this user, ordered by start_time; views holds padding
	 * pages first, then one page per bean.
	 */
	private List<CirclebarBean> beans = new ArrayList<CirclebarBean>();
	private List<View> views = new ArrayList<View>();
	StepsAdapter adapter;
	
	/**
	 * Holds the newest stored day's step count under userid+"steps", the baseline that live
	 * service counts are added to.
	 */
	private SharedPreferences preferences;
	
	@Override
	protected void onResume() {
		// A fresh parameter request on every resume; its handle replaces httphandler.
		httphandler = StepsServlet.actionStrpsParameter(callBack);
		super.onResume();
	}
	
	//领花钱 = 当前计步总数/计步周期×最小签到领花钱数，不超过最大签到领花钱数
	private int getLingHuaQian(int steps){
		int coins = 0;
		ZuJi bean = JsonUtils.jsonObject(ZuJi.class, MyApplication.getdata(MyStepsActivity.this, "stepinfo"));
		if(bean!=null){
			// Integer division runs first, so a partial cycle earns nothing.
			coins =  steps/bean.getStep()*bean.getMinPoint();
			
			if (coins>bean.getMaxPoint()) {
				coins = bean.getMaxPoint();
			}
		}
		return coins;
	}
	//卡路里公式计算：当前计步总数/20(保留到整数，如果余数大于10就+1)
	private int getKaLuLi(int steps){
		// Example: 230 steps gives 11 remainder 10, not above 10, so 11; 231 leaves remainder 11
		// and gives 12.
		int ka = steps/20;
		int kaxiao = steps%20;
		if (kaxiao>10) {
			ka++;
		}
		return ka;
	}
	
	
	
	/**
	 * 获取计步参数
	 */
	public RequestCallBack<String> callBack = new RequestCallBack<String>(MyStepsActivity.this) {
		@Override
		public void onStart() {
			// Every path that sends PROGRESSSTART_HANDLER at start sends PROGRESSEND_HANDLER when it
			// finishes, on success and on failure alike.
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
			System.out.println("onStart");
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			System.out.println("服务器返回结果--->"+responseInfo.result);
			try {
				ZuJi bean = JsonUtils.jsonObject(ZuJi.class, responseInfo.result);
				if(bean!=null){
					MyApplication.setStepInfo(MyStepsActivity.this, bean);
				}
			} catch (Exception e) {}
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
		}
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			System.out.println("onLoading");
			super.onLoading(total, current, isUploading);
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			System.out.println(msg);
			 handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			 // Sent after the progress end, so the spinner is already dismissed when the failure
			 // prompt shows.
			 NetFailPrompt(error, msg);
		}
	};
	
	
	/**
	 * Serves the views list directly: each page's key object is its View, which is why
	 * isViewFromObject compares identity.
	 */
	class StepsAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// If views has shrunk since the page was added, get throws and the removal is skipped.
			try {
				container.removeView(views.get(position));
			} catch (Exception e) {
			}
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			views.size();
			return views.get(position);
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and recreate every page whenever data changes.
			return POSITION_NONE;
		}
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}
	
	
	
	/**
	 * 获取最近几天的步数
	 */
	RequestCallBack<String> stepsCallBack= new RequestCallBack<String>(MyStepsActivity.this) {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			List<CirclebarBean> beans_ = null;
			if (responseInfo.result!=null && !responseInfo.result.equals("")) {
				try {
					beans_ = new Gson().fromJson(responseInfo.result, new TypeToken<ArrayList<CirclebarBean>>(){}.getType());
				} catch (Exception e) {}
				if (beans_!=null && !beans_.isEmpty()) {
					//先清空数据库本人的历史
					try {
						// Deleting first removes days that fall outside the five-day window before
						// the new rows go in.
						MyApplication.db.delete(CirclebarBean.class, WhereBuilder.b("user_id", "=", MyApplication.userid));
					} catch (DbException e) {
						e.printStackTrace();
					} 
					//生成最近5天的数据
					ArrayList<String> daylist= new ArrayList<String>();
					// Builds five "yyyy-MM-dd" strings, today first, each one day earlier; lenient
					// Calendar rolls DATE 0 back into the previous month.
					Calendar cal = Calendar.getInstance();
					for (int i = 0; i < 5; i++) {
						SimpleDateFormat sim= new SimpleDateFormat("yyyy-MM-dd");  
						daylist.add(sim.format(cal.getTime()));
						cal.set(Calendar.DATE, cal.get(Calendar.DATE)-1);
					}
					//互相匹配保存数据库
					for (String day : daylist) {
						// Stays true when no server record matches the day; only the first match
						// is saved, because of the break.
						boolean state = true;
						for (int i = 0; i < beans_.size(); i++) {
							// The server start time is reformatted to "yyyy-MM-dd" so it compares
							// equal to the day string.
							if (TimeUtil.timeFormatChange(beans_.get(i).getStartTime(), "", "yyyy-MM-dd").equals(day)) {
								try {
									MyApplication.db.saveOrUpdate(beans_.get(i));
								} catch (DbException e) {
									e.printStackTrace();
								}
								state = false;
								break;
							}
						}
						// A zero row keeps one database row for each of the five days.
						if (state) {
							CirclebarBean bean_ = new CirclebarBean();
							bean_.setPoints("0");
							bean_.setSteps("0");
							bean_.setCalories("0");
							bean_.setUserId(MyApplication.userid);
							bean_.setStartTime(day);
							bean_.setEndTime(day);
							try {
								MyApplication.db.saveOrUpdate(bean_);
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}
					notifyListView();//从数据库中读取数据
				}else if (beans.isEmpty()) {
					notifyListView();
				}
			}else if (beans.isEmpty()) {
				notifyListView();
			}
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			//请求失败
			if (beans.isEmpty()) {
				notifyListView();
			}
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
		}
		@Override
		public void onStart() {
			super.onStart();
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
			
		}
	};
	
	
	
	/**
	 * Closes the activity.
	 */
	@Click void iv_left() {
		finish();
	}
	@Click void iv_right() {
		CommonUtils.hideSoftKeyboard(MyStepsActivity.this);
		// Hides the keyboard before opening the share sheet with the shared text resource.
		ActionSheetShare.showSheet(MyStepsActivity.this, getResources().getString(R.string.share_myzujiactivity));
	}
	
	@Click
	void wodezuji_paihangbang(){
		// Starts the generated HaoYouPaiHangBangActivity_ subclass.
		Intent intent = new Intent(MyStepsActivity.this, HaoYouPaiHangBangActivity_.class);
		startActivity(intent);
	}
	
	
	
	/**
	 * Dims the arrow on down (alpha 100 of 255) and returns true so the up event arrives; on up it
	 * restores alpha and pages back one, returning false at the first page.
	 */
	@Touch boolean myzuji_iv_left(View v, MotionEvent event){
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			((ImageView) v).getDrawable().setAlpha(100);
			return true;
        }else  if (event.getAction() == MotionEvent.ACTION_MOVE){
        	return false;
        }else  if (event.getAction() == MotionEvent.ACTION_UP) {
        	((ImageView) v).getDrawable().setAlpha(255);
        	if (viewPager.getCurrentItem()!=0) {
            	viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
			}else {
				return false;
			}
        	return true;
        }
		return false;
	}
	
	@Touch boolean myzuji_iv_right(View v, MotionEvent event){
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			((ImageView) v).getDrawable().setAlpha(100);
			return true;
        }else  if (event.getAction() == MotionEvent.ACTION_MOVE){
        	return false;
        }else  if (event.getAction() == MotionEvent.ACTION_UP){
        	((ImageView) v).getDrawable().setAlpha(255);
        	// The last index is views.size()-1, so the right arrow stops on the newest day.
        	if (viewPager.getCurrentItem()!=views.size()-1) {
            	viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
			}else {
				return false;
			}
        	return true;
        }
		return false;
	}
	
	/**
	 * A full ring equals the steps needed to reach the reward cap: step 2000, maxPoint 20 and
	 * minPoint 5 give 4 × 2000 = 8000. initView must run before initData because getList reads
	 * preferences, which initView sets.
	 */
	@AfterViews void init(){
		ZuJi bean = JsonUtils.jsonObject(ZuJi.class, MyApplication.getdata(MyStepsActivity.this, "stepinfo"));
		if(bean!=null){
			int money = bean.getMaxPoint()/bean.getMinPoint();//最大领花钱数除以最小领花钱数的倍数
			STEPS_PER_CIRCLE = bean.getStep()*money;
		}
		initView();
		initData();
	}
	/**
	 * 初始化view
	 */
	private void initView(){
		tv_head.setText("我的足迹");
		
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageResource(R.drawable.selector_btn_topshare);
		
		//bindService start
		Intent intent = new Intent(MyStepsActivity.this,StepService.class);
		// Unbound in onDestroy; once connected, the service feeds live counts to the last page.
		bindService(intent, connection, BIND_AUTO_CREATE);
		preferences = getSharedPreferences(MyStepsActivity.class.getName(), MODE_PRIVATE);
		
		// Pager height is screen width minus two 60dp margins, the same square size each ring gets
		// in getList and createEmptyVIew.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MyApplication.screenW-StringUtil.dip2px(MyStepsActivity.this, 60)*2);
		layoutParams.topMargin = 25;
		viewPager.setLayoutParams(layoutParams);
		
		// Pages within one position of centre shrink and fade together: position 0.25 gives scale
		// 0.75 and alpha 0.5 + 0.25/0.5×0.5 = 0.75; at 0.5 or beyond both reach 0.5.
		viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
			
			@Override
			public void transformPage(View view, float position) {
				/**--------以下是缩放--------*/
				int pageWidth = view.getWidth();
				int pageHeight = view.getHeight();

				if (position < -1) { // [-Infinity,-1)
					// This page is way off-screen to the left.
					ViewHelper.setAlpha(view, 0); // alpha透明度，setAlpha(float
													// alpha),0是透明，1是不透明

				} else if (position <= 1) { // [-1,1]
					// Modify the default slide transition to shrink the page as
					// well修改默认移动区页面缩小
					float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
					float vertMargin = pageHeight * (1 - scaleFactor) / 2;
					float horzMargin = pageWidth * (1 - scaleFactor) / 2;

					// Left-side pages move right and right-side pages move left, pulling the
					// shrunken neighbours toward the centre.
					if (position < 0) {
						ViewHelper.setTranslationX(view, horzMargin - vertMargin / 2);
					} else {
						ViewHelper.setTranslationX(view, -horzMargin + vertMargin / 2);
					}

					// Scale the page down (between MIN_SCALE and 1)
					ViewHelper.setScaleX(view, scaleFactor);
					ViewHelper.setScaleY(view, scaleFactor);

					// Fade the page relative to its size.
					ViewHelper.setAlpha(view, MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

				} else { // (1,+Infinity]
					// This page is way off-screen to the right.
					ViewHelper.setAlpha(view, 0);
				}
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				getDate(position);
				CircleBar circleBar = views.get(position).findViewById(R.id.circlebar);
				circleBar.startCustomAnimation();
				
				int text = 0;//步
				try {
					// A missing or non-numeric step value shows as 0, and so does a padding page
					// (the data pages follow the padding ones).
					text = Integer.parseInt(beans.get(position-(views.size()-beans.size())).getSteps());
				} catch (Exception e) {}
				circleBar.setText(text);
				
				// Progress is in degrees: steps / STEPS_PER_CIRCLE × 360. For example, 5000 of 10000
				// gives 180.
				circleBar.setProgress(text*1.0F/STEPS_PER_CIRCLE*360.0F, 0);
				// Recomputed from the current parameters, whereas getList shows the stored points
				// value.
				circleBar.setBottomText(getLingHuaQian(text));
				
				tv_kaluli.setText(getKaLuLi(text)+"");
				tv_linghuaqian.setText(getLingHuaQian(text)+"");
				tv_bushu.setText(text+"");
				
				// Only positions 0 and 4 switch to the end-state arrow images; positions above 4
				// leave the images as they were.
				switch (position) {
				case 0:
					iv_left.setImageResource(R.drawable.footprint_date_left2);
					iv_right1.setImageResource(R.drawable.footprint_date_right1);
					break;
				case 1:
					iv_left.setImageResource(R.drawable.footprint_date_left1);
					iv_right1.setImageResource(R.drawable.footprint_date_right1);
					break;
				case 2:
					iv_left.setImageResource(R.drawable.footprint_date_left1);
					iv_right1.setImageResource(R.drawable.footprint_date_right1);
					break;
				case 3:
					iv_left.setImageResource(R.drawable.footprint_date_left1);
					iv_right1.setImageResource(R.drawable.footprint_date_right1);
					break;
				case 4:
					iv_left.setImageResource(R.drawable.footprint_date_left1);
					iv_right1.setImageResource(R.drawable.footprint_date_right2);
					break;

				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		//0.首先加载数据库中的数据
		notifyListView();
		//1.获取当前用户数据
		stepsCallBack.setUserTag(this);
		// The cached pages from notifyListView are already visible, and stepsCallBack replaces
		// them when the response arrives.
		httphandler = StepsServlet.actionNowSteps(stepsCallBack);
		
	}
	
	
	
	/**
	 * 刷新列表
	 */
	
	private void notifyListView(){
		// A new adapter is set on each refresh and the pager jumps to the last page, the newest
		// day.
		getList();
		adapter = new StepsAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(views.size()-1);
	}
	
	/**
	 * 获取列表数据
	 */
	private void getList(){
		// Both lists are cleared first so that a rebuild never mixes old and new pages.
		beans.clear();
		views.clear();
		List<CirclebarBean> beans_ = null;
		try {
			beans_ = MyApplication.db.findAll(Selector.from(CirclebarBean.class).where(WhereBuilder.b("user_id", "=",MyApplication.userid)).orderBy("start_time"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (beans_!=null && !beans_.isEmpty()) {
			try {
				// Saves the newest row's steps as the live-update baseline; a non-numeric value
				// leaves the previous baseline in place.
				preferences.edit().putInt(MyApplication.userid+"steps",Integer.parseInt(beans_.get(beans_.size()-1).getSteps())).commit();
			} catch (Exception e) {}
			beans.addAll(beans_);
			// Padding views come first, so data views fill the last positions, oldest first (the
			// newest day is the last page), and the strip stays five pages long.
			createEmptyVIew(5-beans.size());//添加空view
			//添加数据的view
			View v;
			for (int i = 0; i < beans.size(); i++) {
				CirclebarBean circlebarBean = beans.get(i);
				v = getLayoutInflater().inflate(R.layout.layout_wodezuji, null);
				CircleBar circleBar = v.findViewById(R.id.circlebar);
				
				// Square ring of screen width minus 120dp, centred in its page.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MyApplication.screenW-StringUtil.dip2px(MyStepsActivity.this, 60)*2
						, MyApplication.screenW-StringUtil.dip2px(MyStepsActivity.this, 60)*2);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				circleBar.setLayoutParams(layoutParams);
				
				float progress = 0;
				int text = 0;//步
				int bottomText = 0;//领花钱
				try {
					// Progress in degrees: 4000 steps with a ring of 8000 gives 180. Any parse
					// failure keeps the values parsed so far and zeros for the rest.
					progress = Float.parseFloat(circlebarBean.getSteps())/STEPS_PER_CIRCLE*360;
					text = Integer.parseInt(circlebarBean.getSteps());
					bottomText = Integer.parseInt(circlebarBean.getPoints());
				} catch (Exception e) {}
				circleBar.setProgress(progress, 0);
				circleBar.setText(text);
				circleBar.setBottomText(bottomText);
				views.add(v);
			}
		}else {
			createEmptyVIew(5);
		}
	}
	
	/**
	 * 添加空view
	 * @param count
	 */
	private void createEmptyVIew(int count){
		// With five or more rows, count is zero or negative and no padding is added.
		if (count>0) {
			View v;
			for (int i = 0; i < count; i++) {
				v = getLayoutInflater().inflate(R.layout.layout_wodezuji, null);
				CircleBar circleBar = v.findViewById(R.id.circlebar);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MyApplication.screenW-StringUtil.dip2px(MyStepsActivity.this, 60)*2
						, MyApplication.screenW-StringUtil.dip2px(MyStepsActivity.this, 60)*2);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				circleBar.setLayoutParams(layoutParams);
				
				float progress = 0;
				int text = 0;//步
				int bottomText = 0;//领花钱
				circleBar.setProgress(progress, 0);
				circleBar.setText(text);
				circleBar.setBottomText(bottomText);
				views.add(v);
			}
		}
	}
	
	
	/**
	 * Shows the date for a page: position 0 is four days ago, 3 is yesterday, and 4 or higher is
	 * today, matching a five-page strip.
	 */
	@SuppressLint("SimpleDateFormat")
	private void getDate(int position){
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		switch (position) {
		case 0:
			calendar.add(Calendar.DAY_OF_YEAR, -4);
			break;
		case 1:
			calendar.add(Calendar.DAY_OF_YEAR, -3);
			break;
		case 2:
			calendar.add(Calendar.DAY_OF_YEAR, -2);
			break;
		case 3:
			calendar.add(Calendar.DAY_OF_YEAR, -1);
			break;

		default:
			break;
		}
		SimpleDateFormat sim= new SimpleDateFormat("yyyy-MM-dd");  
		tv_riqi.setText(sim.format(calendar.getTime()));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the bindService call in initView.
		unbindService(connection);
	}

	/**
	 * On connect, registers a step listener with the service; disconnects are ignored.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			StepService stepService = ((StepService.MyBinder)service).getService();
			stepService.setOnSensorListener(new StepService.onSensorListener() {
				
				@Override
				public void onchange(int currentSteps) {
					//计步服务的步数有变动
					if (viewPager.getCurrentItem()==views.size()-1) {
						//取出本地保存的步数
						int steps = preferences.getInt(MyApplication.userid+"steps", 0);
						CircleBar circleBar = views.get(views.size()-1).findViewById(R.id.circlebar);
						circleBar.setText(steps+currentSteps);
						
						circleBar.setProgress((steps+currentSteps)*1.0F/STEPS_PER_CIRCLE*360.0F, 0);
						circleBar.setBottomText(getLingHuaQian(steps+currentSteps));
						
						tv_kaluli.setText(getKaLuLi(steps+currentSteps)+"");
						tv_linghuaqian.setText(getLingHuaQian(steps+currentSteps)+"");
						tv_bushu.setText((steps+currentSteps)+"");
						
						circleBar.startUpDateAnimation();
					}
					
				}
			});
		}
	};

	
	/**
	 * Reward parameters: step is the steps per cycle, minPoint is the coins per cycle, and
	 * maxPoint caps the total; also used to size the ring in init.
	 */
	public class ZuJi {
		public int maxPoint;
		public int minPoint;
		public int step;
		public int getMaxPoint() {
			return maxPoint;
		}
		public void setMaxPoint(int maxPoint) {
			this.maxPoint = maxPoint;
		}
		public int getMinPoint() {
			return minPoint;
		}
		public void setMinPoint(int minPoint) {
			this.minPoint = minPoint;
		}
		public int getStep() {
			return step;
		}
		public void setStep(int step) {
			this.step = step;
		}
	}
}
