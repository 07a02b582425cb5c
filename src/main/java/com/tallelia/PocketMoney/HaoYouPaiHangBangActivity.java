/*
 * Shows up to seven friends' step counts as a fixed, ranked board of slots. On start, `init` sizes
 * every slot in dp through `initView` and calls `checkData(null)` so all slots are hidden and the
 * view lists are built. It then requests member steps and parses the reply into `Bean`. If the
 * `data` list is non-empty, `checkData` runs again and fills slot i from entry i. The four view
 * lists are shared state and must stay index-aligned, so `checkData` rebuilds them on every call.
 * The header buttons open a share sheet or close the screen.
 */
package com.tallelia.PocketMoney;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.SimpleServlet;
import com.tallelia.PocketMoney.servlet.StepsServlet;
import com.tallelia.PocketMoney.utils.CommonUtils;
import com.tallelia.PocketMoney.utils.JsonUtils;
import com.tallelia.PocketMoney.view.ActionSheetShare;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.qingfengweb.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@EActivity(R.layout.activity_haoyoupaihangbang)
public class HaoYouPaiHangBangActivity extends BaseActivity{

	@ViewById
	TextView tv_head;
	
	/**
	 * Runs after the layout is inflated and the annotated fields are injected, so every
	 * `findViewById` call in `initView` and `checkData` can find the layout's views. Sizing comes
	 * first, then hiding, then the request.
	 */
	@AfterViews
	void init(){
		initView();
		// Passing null only hides the seven rows and fills the lists. Nothing stale or empty is
		// visible while the request is in flight, and if the request fails the board stays blank.
		checkData(null);
		tv_head.setText("好友排行榜");
		
		// The returned request handle is kept in `httphandler`. All three callbacks drive the
		// progress indicator through `handler_qingfeng` messages.
		httphandler = StepsServlet.actionMemberSteps(new RequestCallBack<String>(this){
			@Override
			public void onStart() {
				handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				
				// A null bean, a null `data` list or an empty one skips the refill, so the rows
				// stay hidden from the first `checkData(null)` call.
				Bean bean = JsonUtils.jsonObject(Bean.class, responseInfo.result);

				if(bean!=null){
					ArrayList<StepBean> beaninfos = bean.getData();
					if(beaninfos!=null&&beaninfos.size()>0){
						
						checkData(beaninfos);
					}
				}
				
				// Sent whether or not usable data arrived, so the progress indicator also closes
				// for an empty ranking.
				handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				// Shows the network failure prompt; the board keeps the hidden state set before
				// the request.
				NetFailPrompt(error, msg);
				handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			}
		});
	}
	
	/**
	 * 获取数据之后显示
	 */
	ArrayList<View> views = new ArrayList<View>();//七条的横条
	ArrayList<View> viewsiv = new ArrayList<View>();//七个头像
	ArrayList<View> viewstv1 = new ArrayList<View>();//七个头像的名字
	ArrayList<View> viewstv2 = new ArrayList<View>();//七个步数
	/**
	 * Fills the board from `beans`, with list index i mapped to rank i+1. The code does no
	 * sorting, so the server's order is the displayed order. A null or empty list only hides the
	 * rows and rebuilds the view lists.
	 */
	public void checkData( ArrayList<StepBean> beans ){
		// Clearing keeps each list at exactly seven entries. Without it, a second call would
		// append the same seven views again, and the loop, which runs to `views.size()`, would
		// walk fourteen entries.
		views.clear();
		viewstv1.clear();
		viewsiv.clear();
		viewstv2.clear();
		
		// All rows are hidden first so that rows past the data stay hidden, e.g. three friends
		// leave rows 4 to 7 invisible. INVISIBLE rather than GONE keeps their space, so the
		// visible slots do not shift position.
		findViewById(R.id.paihangbang_linear1).setVisibility(View.INVISIBLE);
		findViewById(R.id.paihangbang_linear2).setVisibility(View.INVISIBLE);
		findViewById(R.id.paihangbang_linear3).setVisibility(View.INVISIBLE);
		findViewById(R.id.paihangbang_linear4).setVisibility(View.INVISIBLE);
		findViewById(R.id.paihangbang_linear5).setVisibility(View.INVISIBLE);
		findViewById(R.id.paihangbang_linear6).setVisibility(View.INVISIBLE);
		findViewById(R.id.paihangbang_linear7).setVisibility(View.INVISIBLE);
		
		//要保证views的位置跟iv和tv一一对应
		views.add(findViewById(R.id.paihangbang_linear1));
		views.add(findViewById(R.id.paihangbang_linear2));
		views.add(findViewById(R.id.paihangbang_linear3));
		views.add(findViewById(R.id.paihangbang_linear4));
		views.add(findViewById(R.id.paihangbang_linear5));
		views.add(findViewById(R.id.paihangbang_linear6));
		views.add(findViewById(R.id.paihangbang_linear7));
		
		viewsiv.add(findViewById(R.id.paihangbang_iv1));
		viewsiv.add(findViewById(R.id.paihangbang_iv2));
		viewsiv.add(findViewById(R.id.paihangbang_iv3));
		viewsiv.add(findViewById(R.id.paihangbang_iv4));
		viewsiv.add(findViewById(R.id.paihangbang_iv5));
		viewsiv.add(findViewById(R.id.paihangbang_iv6));
		viewsiv.add(findViewById(R.id.paihangbang_iv7));
		
		viewstv1.add(findViewById(R.id.paihangbang_tv1));
		viewstv1.add(findViewById(R.id.paihangbang_tv2));
		viewstv1.add(findViewById(R.id.paihangbang_tv3));
		viewstv1.add(findViewById(R.id.paihangbang_tv4));
		viewstv1.add(findViewById(R.id.paihangbang_tv5));
		viewstv1.add(findViewById(R.id.paihangbang_tv6));
		viewstv1.add(findViewById(R.id.paihangbang_tv7));
		
		//步数的字体颜色标签
		ForegroundColorSpan bushuSpan = new ForegroundColorSpan(Color.parseColor("#9D9D9D"));
		// Grey for the label and orange for the number. The same two span objects are applied to
		// every row's text.
		ForegroundColorSpan shuSpan = new ForegroundColorSpan(Color.parseColor("#FFA200"));
		
		viewstv2.add(findViewById(R.id.paihangbang_tv1_1));
		viewstv2.add(findViewById(R.id.paihangbang_tv2_2));
		viewstv2.add(findViewById(R.id.paihangbang_tv3_3));
		viewstv2.add(findViewById(R.id.paihangbang_tv4_4));
		viewstv2.add(findViewById(R.id.paihangbang_tv5_5));
		viewstv2.add(findViewById(R.id.paihangbang_tv6_6));
		viewstv2.add(findViewById(R.id.paihangbang_tv7_7));
		
		// A fresh loader per call, using `MyApplication.rootPath`, with `no_user` as both the
		// loading placeholder and the failure image for avatars.
		BitmapUtils bitmapUtils = new BitmapUtils(this, MyApplication.rootPath);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_user);	
		bitmapUtils.configDefaultLoadingImage(R.drawable.no_user);
		
		if(beans!=null&&beans.size()>0){
			// Always seven iterations. Entries beyond the seventh are ignored, and the `i <
			// beans.size()` check stops short lists from being read out of range.
			for(int i=0; i<views.size(); i++){
				if (i < beans.size()) {
					views.get(i).setVisibility(View.VISIBLE);
					
					List<NameValuePair> namevaluepairparams = new ArrayList<NameValuePair>();
					// The saved token and this row's user id go with the avatar request, so each
					// image is fetched for that user.
					namevaluepairparams.add(new BasicNameValuePair("token",MyApplication.getdata(this, "Token")));
					namevaluepairparams.add(new BasicNameValuePair("userId",beans.get(i).getUserid()));

					// Called on every row before `SERVER_WEBADDRESSS` is read to build the avatar
					// URL.
					SimpleServlet.setServerAddress();
					// With a non-empty avatar, the URL is the server address plus
					// "/getavatarbyid", a space, then the avatar value. Otherwise the default
					// image is set directly, with no request.
					if (beans.get(i) != null&&!StringUtils.isNullOrEmpty(beans.get(i).getAvatar())) {
						bitmapUtils.display(viewsiv.get(i),namevaluepairparams, SimpleServlet.SERVER_WEBADDRESSS +"/getavatarbyid"+" "+(beans.get(i).getAvatar()==null?"":beans.get(i).getAvatar()));
					} else {
						((ImageView)viewsiv.get(i)).setImageResource(R.drawable.no_user);
					}
					
					// The display name falls back from name to nickName to username. If all three
					// are null the text is left as it was, either the layout's text or a previous
					// call's value.
					if (beans.get(i)!=null&&beans.get(i).getName()!=null) {
						((TextView) viewstv1.get(i)).setText(beans.get(i).getName());
					} else if(beans.get(i)!=null&&beans.get(i).getNickName()!=null){
						((TextView) viewstv1.get(i)).setText(beans.get(i).getNickName());
					} else if(beans.get(i)!=null&&beans.get(i).getUsername()!=null){
						((TextView) viewstv1.get(i)).setText(beans.get(i).getUsername());
					}
					
					//显示步数
					if (beans.get(i) != null && beans.get(i) .getSteps()!=null && views.get(i)!=null) {
						((TextView)viewstv2.get(i)).setText("步数 " +beans.get(i).getSteps());
						
						//步数的字体颜色标签
						String stepsText = ((TextView)viewstv2.get(i)).getText().toString();
						// The prefix "步数 " is three characters, two letters and a space. The grey
						// span covers 0 to 3 and orange covers the rest. For steps "1234" the text
						// is "步数 1234", length 7, so characters 3 to 7 are orange.
						if(stepsText.length()>=3){
							SpannableStringBuilder builder = new SpannableStringBuilder(stepsText);
							builder.setSpan(bushuSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							builder.setSpan(shuSpan,   3, stepsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							((TextView)viewstv2.get(i)).setText(builder);
						}
						
					}
					
				}
			}
		}
	}
	
	/**
	 * Bound by method name to the view with id `iv_right`. It hides the soft keyboard before
	 * showing the share sheet with the ranking's share text.
	 */
	@Click
	void iv_right(){
		CommonUtils.hideSoftKeyboard(this);
		ActionSheetShare.showSheet(this,getResources().getString(R.string.share_haoyoupaihangbangactivity));
	}
	
	/**
	 * Bound to the view with id `iv_left`; closes this screen.
	 */
	@Click
	void iv_left(){
		finish();
	}
	
	/**
	 * 初始化时先设置各名次的布局
	 */
	private int linearWidth;
	/**
	 * Scratch values reused for each size in `initView`; each is converted by `dip2px` right away.
	 * After `initView` both are left at 30 (rank 1's number badge), and nothing else here reads
	 * them.
	 */
	private int linearHeight;
	/**
	 * Sets dp sizes and margins for all seven ranks, from rank 7 up to rank 1. Each rank has four
	 * views: an outer container, a background, an avatar and a rank number. Sizes grow with rank,
	 * e.g. backgrounds go from 68x24 dp at rank 7 to 205x81 dp at rank 1. Each params class must
	 * match the type of the view's parent.
	 */
	private void initView() {
		android.widget.LinearLayout.LayoutParams layoutParams = null;
	
		/**
		 * 第七名
		 */
		LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Rank 7 container is offset 50 dp from the left and 45 dp from the top; the other ranks
		// mostly use a 2 dp top margin.
		layoutParams7.leftMargin = dip2px(50);
		layoutParams7.topMargin = dip2px(45);
		findViewById(R.id.paihangbang_linear7).setLayoutParams(layoutParams7);
		//背景
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearWidth = 68;
		linearHeight = 24;
		// At density 2.0, 68x24 dp becomes 136x48 px.
		layoutParams.width = dip2px(linearWidth);
		layoutParams.height = dip2px(linearHeight);
		findViewById(R.id.paihangbang_rela7).setLayoutParams(layoutParams);
		//头像
		android.widget.RelativeLayout.LayoutParams layoutParams_iv7 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearWidth = 13;
		linearHeight = 13;
		layoutParams_iv7.rightMargin = dip2px(2);
		layoutParams_iv7.topMargin = dip2px(2);
		layoutParams_iv7.width = dip2px(linearWidth);
		layoutParams_iv7.height = dip2px(linearHeight);
		// The avatar uses `RelativeLayout` params, so it sits inside the `rela7` background. Its
		// right and top margins are 2 dp.
		findViewById(R.id.paihangbang_iv7).setLayoutParams(layoutParams_iv7);
		//名次
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearWidth = 10;
		linearHeight = 10;
		layoutParams.width = dip2px(linearWidth);
		layoutParams.height = dip2px(linearHeight);
		layoutParams.leftMargin = dip2px(46);
		layoutParams.topMargin = dip2px(1);
		findViewById(R.id.paihangbang_tv_number7).setLayoutParams(layoutParams);
		
		/**
		 * 第六名
		 */
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = dip2px(65);
		layoutParams.topMargin = dip2px(2);
		findViewById(R.id.paihangbang_linear6).setLayoutParams(layoutParams);
		//背景
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearWidth = 90;
		linearHeight = 36;
		layoutParams.width = dip2px(linearWidth);
		layoutParams.height = dip2px(linearHeight);
		layoutParams.leftMargin = dip2px(4);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		findViewById(R.id.paihangbang_rela6).setLayoutParams(layoutParams);
		//头像
		android.widget.RelativeLayout.LayoutParams layoutParams_iv6 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearWidth = 20;
		linearHeight = 20;
		layoutParams_iv6.leftMargin = dip2px(2);
		layoutParams_iv6.width = dip2px(linearWidth);
		layoutParams_iv6.height = dip2px(linearHeight);
		findViewById(R.id.paihangbang_iv6).setLayoutParams(layoutParams_iv6);
		//名次
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearWidth = 13;
		linearHeight = 13;
		layoutParams.width = dip2px(linearWidth);
		layoutParams.height = dip2px(linearHeight);
		layoutParams.leftMargin = dip2px(6);
		findViewById(R.id.paihangbang_tv_number6).setLayoutParams(layoutParams);
		
		
		/**
		 * 第五名
		 */
		android.widget.RelativeLayout.LayoutParams layoutParams5 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Ranks 5 and 4 place their containers with `RelativeLayout` params, unlike the
		// `LinearLayout` params used for ranks 7, 6, 3, 2 and 1.
		layoutParams5.leftMargin = dip2px(2);
		layoutParams5.topMargin = dip2px(2);
		findViewById(R.id.paihangbang_linear5).setLayoutParams(layoutParams5);
		//背景
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearWidth = 122;
		linearHeight = 45;
		layoutParams.width = dip2px(linearWidth);
		layoutParams.height = dip2px(linearHeight);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		findViewById(R.id.paihangbang_rela5).setLayoutParams(layoutParams);
		//头像
		android.widget.RelativeLayout.LayoutParams layoutParams_iv5 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearWidth = 25;
		linearHeight = 25;
		layoutParams_iv5.rightMargin = dip2px(2);
		layoutParams_iv5.topMargin = dip2px(2);
		layoutParams_iv5.width = dip2px(linearWidth);
		layoutParams_iv5.height = dip2px(linearHeight);
		findViewById(R.id.paihangbang_iv5).setLayoutParams(layoutParams_iv5);
		//名次
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearWidth = 17;
		linearHeight = 17;
		layoutParams.width = dip2px(linearWidth);
		layoutParams.height = dip2px(linearHeight);
		layoutParams.leftMargin = dip2px(87);
		layoutParams.topMargin = dip2px(1);
		findViewById(R.id.paihangbang_tv_number5).setLayoutParams(layoutParams);
		
		
		/**
		 * 第四名
		 */
		android.widget.RelativeLayout.LayoutParams layoutParams4 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams4.leftMargin = dip2px(114);
		layoutParams4.topMargin = dip2px(38);
		// Pins the rank 4 container to the parent's top-left corner, so its 114 dp and 38 dp
		// margins are measured from that corner.
		layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		findViewById(R.id.paihangbang_linear4).setLayoutParams(layoutParams4);
		//背景
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearWidth = 145;
		linearHeight = 54;
		layoutParams.width = dip2px(linearWidth);
		layoutParams.height = dip2px(linearHeight);
		layoutParams.leftMargin = dip2px(2);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		findViewById(R.id.paihangbang_rela4).setLayoutParams(layoutParams);
		//头像
		android.widget.RelativeLayout.LayoutParams layoutParams_iv4 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearWidth = 27;
		linearHeight = 27;
		layoutParams_iv4.rightMargin = dip2px(2);
		layoutParams_iv4.topMargin = dip2px(4);
		layoutParams_iv4.width = dip2px(linearWidth);
		layoutParams_iv4.height = dip2px(linearHeight);
		findViewById(R.id.paihangbang_iv4).setLayoutParams(layoutParams_iv4);
		//名次
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearWidth = 20;
		linearHeight = 20;
		layoutParams.leftMargin = dip2px(2);
		layoutParams.width = dip2px(linearWidth);
		layoutParams.height = dip2px(linearHeight);
		findViewById(R.id.paihangbang_tv_number4).setLayoutParams(layoutParams);
		
		
		/**
		 * 第三名
		 */
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams3.leftMargin = dip2px(61);
		layoutParams3.topMargin = dip2px(2);
		findViewById(R.id.paihangbang_linear3).setLayoutParams(layoutParams3);
		//背景
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearWidth = 160;
		linearHeight = 64;
		layoutParams.width = dip2px(linearWidth);
		layoutParams.height = dip2px(linearHeight);
		layoutParams.leftMargin = dip2px(1);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		findViewById(R.id.paihangbang_rela3).setLayoutParams(layoutParams);
		//头像
		android.widget.RelativeLayout.LayoutParams layoutParams_iv3 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearWidth = 31;
		linearHeight = 31;
		layoutParams_iv3.rightMargin = dip2px(2);
		layoutParams_iv3.topMargin = dip2px(7);
		layoutParams_iv3.width = dip2px(linearWidth);
		layoutParams_iv3.height = dip2px(linearHeight);
		findViewById(R.id.paihangbang_iv3).setLayoutParams(layoutParams_iv3);
		//名次
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearWidth = 23;
		linearHeight = 23;
		// The left margin places the rank number badge horizontally next to the background; it
		// varies by rank, here 115 dp.
		layoutParams.leftMargin = dip2px(115);
		layoutParams.width = dip2px(linearWidth);
		layoutParams.height = dip2px(linearHeight);
		findViewById(R.id.paihangbang_tv_number3).setLayoutParams(layoutParams);
		
		
		/**
		 * 第二名
		 */
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams2.leftMargin = dip2px(135);
		layoutParams2.topMargin = dip2px(2);
		findViewById(R.id.paihangbang_linear2).setLayoutParams(layoutParams2);
		//背景
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearWidth = 190;
		linearHeight = 71;
		layoutParams.width = dip2px(linearWidth);
		layoutParams.height = dip2px(linearHeight);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		findViewById(R.id.paihangbang_rela2).setLayoutParams(layoutParams);
		//头像
		android.widget.RelativeLayout.LayoutParams layoutParams_iv2 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearWidth = 34;
		linearHeight = 34;
		layoutParams_iv2.rightMargin = dip2px(2);
		layoutParams_iv2.topMargin = dip2px(9);
		layoutParams_iv2.width = dip2px(linearWidth);
		layoutParams_iv2.height = dip2px(linearHeight);
		findViewById(R.id.paihangbang_iv2).setLayoutParams(layoutParams_iv2);
		//名次
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearWidth = 26;
		linearHeight = 26;
		layoutParams.leftMargin = dip2px(91);
		layoutParams.width = dip2px(linearWidth);
		layoutParams.height = dip2px(linearHeight);
		findViewById(R.id.paihangbang_tv_number2).setLayoutParams(layoutParams);
		
		
		/**
		 * 第一名
		 */
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams1.leftMargin = dip2px(35);
		layoutParams1.topMargin = dip2px(2);
		findViewById(R.id.paihangbang_linear1).setLayoutParams(layoutParams1);
		//背景
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearWidth = 205;
		linearHeight = 81;
		layoutParams.width = dip2px(linearWidth);
		layoutParams.height = dip2px(linearHeight);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		findViewById(R.id.paihangbang_rela1).setLayoutParams(layoutParams);
		//头像
		android.widget.RelativeLayout.LayoutParams layoutParams_iv1 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearWidth = 39;
		linearHeight = 39;
		layoutParams_iv1.rightMargin = dip2px(2);
		layoutParams_iv1.topMargin = dip2px(11);
		layoutParams_iv1.width = dip2px(linearWidth);
		layoutParams_iv1.height = dip2px(linearHeight);
		findViewById(R.id.paihangbang_iv1).setLayoutParams(layoutParams_iv1);
		//名次
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearWidth = 30;
		linearHeight = 30;
		// Rank 1's number badge is the largest at 30x30 dp, offset 160 dp.
		layoutParams.leftMargin = dip2px(160);
		layoutParams.width = dip2px(linearWidth);
		layoutParams.height = dip2px(linearHeight);
		findViewById(R.id.paihangbang_tv_number1).setLayoutParams(layoutParams);
		
	}
	
	/**
	 * dp转px
	 * @param dpValue
	 * @return 像素值
	 */
	public int dip2px(float dpValue) {
		// Reads the screen density (px per dp) on every call.
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive input, e.g. 13
		// dp at density 1.5 is 19.5 + 0.5 = 20 px.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 下面是解析json的数据
	 */

	public class Bean {
		/**
		 * The reply model filled by `JsonUtils.jsonObject`. Every field is a String, and only
		 * `data` is read in this class.
		 */
		private String count;
		private String totalCount;
		private String offset;
		private String limit;
		/**
		 * The ranked entries. They are displayed in list order, and only the first seven are used.
		 */
		private ArrayList<StepBean> data;

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getTotalCount() {
			return totalCount;
		}

		public void setTotalCount(String totalCount) {
			this.totalCount = totalCount;
		}

		public String getOffset() {
			return offset;
		}

		public void setOffset(String offset) {
			this.offset = offset;
		}

		public String getLimit() {
			return limit;
		}

		public void setLimit(String limit) {
			this.limit = limit;
		}

		public ArrayList<StepBean> getData() {
			return data;
		}

		public void setData(ArrayList<StepBean> data) {
			this.data = data;
		}
	}

	/**
	 * One ranking entry. `checkData` reads its user id, avatar, steps and three name fields.
	 */
	public class StepBean {
		private String rownum;
		/**
		 * Sent as the "userId" parameter with the avatar request.
		 */
		private String userid;
		/**
		 * A null or empty value shows the default image without a request.
		 */
		private String avatar;
		/**
		 * Kept as a String and shown exactly as received after the "步数 " prefix.
		 */
		private String steps;
		private String username;
		/**
		 * First choice for the row label, before `nickName` and then `username`.
		 */
		private String name;
		private String nickName;

		public String getRownum() {
			return rownum;
		}

		public void setRownum(String rownum) {
			this.rownum = rownum;
		}

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getSteps() {
			return steps;
		}

		public void setSteps(String steps) {
			this.steps = steps;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
	}
	
}
