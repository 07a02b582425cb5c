/*
 * Shows the user's friends in a pinned-section list: an optional section of pending friend
 * requests fetched from the server, followed by a section of friends read from the local database.
 * On start, after the add-friend screen returns OK, and after a request is accepted, getHaoYouList
 * first renders from local data and ServletMyApply then fetches requests. Its callback always
 * chains into networkFriendList, which decrypts and re-caches the friend rows and calls
 * getHaoYouList again. All rows live in the shared flat list haoYouList, where distinguish "2"
 * marks a section header, "4" a request and "3" a friend. The adapter picks each row's layout and
 * view type from that value, while applyHaoYouList keeps the latest requests between rebuilds.
 */
package com.tallelia.PocketMoney;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallelia.PocketMoney.bean.FriendListInfo;
import com.tallelia.PocketMoney.enumtype.GenderType;
import com.tallelia.PocketMoney.servlet.FriendServlet;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.SimpleServlet;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.tallelia.PocketMoney.utils.TimeUtil;
import com.tallelia.PocketMoney.view.PinnedSectionListView;
import com.tallelia.PocketMoney.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qingfengweb.javascript.Json;
import com.qingfengweb.security.Base64;
import com.qingfengweb.security.DES;
import com.qingfengweb.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的陌生人
 * 此界面主要是好友list，以及新好友
 */
@EActivity(R.layout.activity_mypengyou)
public class MoShenRenActivity extends BaseActivity implements XListView.IXListViewListener {

    @ViewById
    TextView tv_head;
    @ViewById
    ImageButton iv_right;
    @ViewById(R.id.mypengyou_list)
    PinnedSectionListView listView;
    @ViewById(R.id.noDataLayout)
    ViewGroup noDataLayout;
	@ViewById(R.id.iv)
	ImageView noData_iv;
	@ViewById(R.id.tv_msg1)
	TextView noData_tv1;
	@ViewById(R.id.tv_msg2)
	TextView noData_tv2;
    /**
     * Flat backing list for the adapter: headers and rows in display order, rebuilt from scratch
     * by getHaoYouList.
     */
    private List<FriendListInfo> haoYouList = new ArrayList<FriendListInfo>(); // 列表显示的数据
	/**
	 * Created in the adapter constructor, so it is only available once notifyListVIew has built
	 * the adapter.
	 */
	private BitmapUtils bitmapUtils;
    private MyPengYouAdapter myPengYouAdapter;
    // 网络获取的好友申请
    List<FriendListInfo> applyHaoYouList = null;
    
    @AfterViews
    void init(){
    	initView();
    }
    
	private void initView() {
	    tv_head.setText("我的好友");
	    iv_right.setVisibility(View.VISIBLE);
	    iv_right.setImageResource(R.drawable.selector_btn_topadd);
	    // Renders cached friends at once; the network refresh that follows updates the list when
	    // it completes.
	    getHaoYouList();
	    ServletMyApply();
	}

    /**
     * 获取本地好友列表
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void getHaoYouList() {
    	/**==================================新好友==================================**/
    	FriendListInfo newHaoYouTitle = new FriendListInfo();
    	// Both headers use distinguish "2", so the adapter draws them with the header layout and
    	// pins them.
    	newHaoYouTitle.setName("新好友");
    	newHaoYouTitle.setDistinguish("2");
    	/**==================================我的好友==================================**/
    	FriendListInfo myHaoYouTitle = new FriendListInfo();
    	myHaoYouTitle.setName("我的好友");
    	myHaoYouTitle.setDistinguish("2");
    	/**==================================将好友信息设置到haoYouList信息中==================================**/
     
    	if (haoYouList == null) {
    		haoYouList = new ArrayList<FriendListInfo>();
    	}
    	// Cleared before refilling, so repeated calls never duplicate rows.
    	haoYouList.clear();
    	/**========================================新好友=========================================**/
    	if (applyHaoYouList != null && !applyHaoYouList.isEmpty()) {
    		// The tag holds the section count shown in the header; with 3 requests the list gets
    		// this header, tagged "3", followed by the 3 request rows.
    		newHaoYouTitle.setTag(applyHaoYouList.size() + "");
    		haoYouList.add(newHaoYouTitle);
    		haoYouList.addAll(applyHaoYouList);
    	}
    	/**========================================我的好友=========================================**/
    	List<FriendListInfo> oldHaoYouList = null;
    	try {
    		// Reads only the current user's friend rows ("3"), which are the rows
    		// networkFriendList writes.
    		oldHaoYouList = MyApplication.db.findAll(Selector.from(FriendListInfo.class)
    				.where(WhereBuilder.b("distinguish", "=", "3").and("userid", "=", MyApplication.userid)));
    	} catch (DbException e) {
    		// On a database error oldHaoYouList stays null and the friends section is left out.
    		e.printStackTrace();
    	}
    	if (oldHaoYouList != null && !oldHaoYouList.isEmpty () ) {
    		myHaoYouTitle.setTag(oldHaoYouList.size() + "");
    		haoYouList.add(myHaoYouTitle);
    		haoYouList.addAll(oldHaoYouList);
    	}
    	// Goes through the UI-thread method so views are touched on the main thread even when this
    	// runs from a worker thread.
    	updateUI();
    }

    @Click
    void iv_left(){
    	finish();
    }
    
    @Click
    void iv_right(){
    	// Request code 23 is the one onActivityResult checks to trigger a refresh.
    	startActivityForResult(new Intent(this,TianJiaHaoYouNewActivity_.class), 23);
    }
    
    @UiThread
    void updateUI(){
    	notifyListVIew();
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only when the add-friend screen returns 23 with RESULT_OK; other results leave
		// the list unchanged.
		if(requestCode == 23 && resultCode == RESULT_OK){
			// 重置刷新
			getHaoYouList();
			ServletMyApply();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    

    /**
     * 刷新每个list
     */
    private void notifyListVIew() {
    	// The adapter is created on the first refresh; its constructor also configures
    	// bitmapUtils.
    	if (myPengYouAdapter == null) {
    		myPengYouAdapter = new MyPengYouAdapter();
    		listView.setAdapter(myPengYouAdapter);
    	} else {
    		myPengYouAdapter.notifyDataSetChanged();
    	}
    	
    	// Shows the empty-state layout only when no header or row was added.
    	noDataLayout.setVisibility( !haoYouList.isEmpty() && haoYouList != null ? View.GONE : View.VISIBLE);
    }


    /**
     * 自定义适配器,所有的都用一个适配器
     * distinguish: 2 分组标题, 3 我的好友, 4 新好友
     */
    public class MyPengYouAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    	/**
    	 * Sets up avatar loading with the cache under rootPath, using the same default image while
    	 * loading and on failure.
    	 */
    	public MyPengYouAdapter() {
    		bitmapUtils = new BitmapUtils(MoShenRenActivity.this, MyApplication.rootPath);
    		bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_user);
    		bitmapUtils.configDefaultLoadingImage(R.drawable.no_user);
    		SimpleServlet.setServerAddress();
    	}

        @Override
        public int getCount() {
            return haoYouList.size();
        }

        @Override
        public FriendListInfo getItem(int position) {
            return haoYouList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FriendListInfo info = getItem(position);
            // A fresh layout is inflated for every row, so the layout always matches the row's
            // distinguish value.
            convertView = null;
            if(info.getDistinguish().equals("2")){
            	convertView =getLayoutInflater().inflate(R.layout.item_tianjiahaoyou3,null);
            }else if(info.getDistinguish().equals("4")){
            	convertView =getLayoutInflater().inflate(R.layout.item_tianjiahaoyou2,null);
            }else{
            	convertView = getLayoutInflater().inflate(R.layout.item_pengyouquan_list,null);
            }
            ViewHolder holder =new ViewHolder();
            // Injection binds only the holder fields present in the inflated layout; header and
            // request branches use the t_ fields, friend rows use the others.
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
            if(info.getDistinguish().equals("2")){
            	// Header text is the name plus the count, such as a name followed by " (3 )".
            	holder.t_tv_name.setText(info.getName().toString()+" ("+info.getTag()+" )");
            }else if(info.getDistinguish().equals("4")){
            	final String userid_ = "";
            	// Requests from ServletMyApply always carry tag "0", so every request row goes
            	// through this branch.
            	if(info.getTag().equals("0")){
            		if(!StringUtils.isNullOrEmpty(info.getName())){
            			holder.t_tv_name.setText(info.getName());
            		}else if(!StringUtils.isNullOrEmpty(info.getNickName())){
            			holder.t_tv_name.setText(info.getNickName());
            		}else{
            			holder.t_tv_name.setText(info.getUsername());
            		}
            		// When the request's userid is the logged-in user, the button only shows a
            		// waiting label with no click handler; otherwise tapping it sends an accept
            		// for this row's applyid.
            		if(info.getUserid().equals(MyApplication.userid)){
            			holder.t_tv_tianjia.setText("等待验证");
            		}else{
            			holder.t_tv_tianjia.setText("通过验证");
            			holder.t_tv_tianjia.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								applyId = info.getApplyid();
								AgreeApplyCallBack.setUserTag(MoShenRenActivity.this);
								// The response goes to AgreeApplyCallBack, which refreshes both
								// sections on success.
								httphandler = FriendServlet.actionAgreeApply(applyId, "我的好友", AgreeApplyCallBack);
							}
						});
            		}
            	}
            	List<NameValuePair> namevaluepairparams = new ArrayList<NameValuePair>();
            	namevaluepairparams.add(new BasicNameValuePair("token", MyApplication.getdata(MoShenRenActivity.this, "Token")));
            	namevaluepairparams.add(new BasicNameValuePair("userId", userid_));
            	
            	SimpleServlet.setServerAddress();
            	
            	// A missing avatar shows the default image instead of requesting it.
            	if (info == null||StringUtils.isNullOrEmpty(info.getAvatar())) {
            		holder.t_iv.setImageResource(R.drawable.no_user);
            	} else {
            		// The avatar URL is the server address, "/getavatarbyid", a space, then the
            		// avatar value, sent with the token and userId params.
            		bitmapUtils.display(holder.t_iv, namevaluepairparams,
            				SimpleServlet.SERVER_WEBADDRESSS + "/getavatarbyid" + " "
            						+ (info.getAvatar() == null ? "" : info.getAvatar()));
            	}
            	// Request avatars are a sixth of the screen width minus 20 px; with screenW 1080
            	// that is 160 px square.
            	LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(MyApplication.screenW/6-20, MyApplication.screenW/6-20);
            	holder.t_iv.setLayoutParams(params);
            }else{
            	if (info.getDistinguish().equals("3")) {
            		// Friend avatars are a sixth of the screen width; with screenW 1080 that is
            		// 180 px square.
            		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MyApplication.screenW / 6, MyApplication.screenW / 6);
            		holder.iv.setLayoutParams(params);
            		
            		if(info != null && info.getBirthday() != null){
            			// The birthday is decoded, reformatted from "yyyy-MM-dd HH:mm:ss" to
            			// "yyyy-MM-dd" and converted to an age, which is shown as text.
            			holder.tv_sexage.setText(TimeUtil.getAgeFromBirthday(TimeUtil.timeFormatChange(new Json().decode(info.getBirthday()),
            					"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))+"");
            		}
            		
            		if(info.getGender() != null){
            			// Gender is compared as a string with GenderType.nan's value; any other
            			// non-null value gets the other style, and a null gender keeps the
            			// layout's default.
            			if(info.getGender().equals(GenderType.nan.getValue()+"")){
            				holder.tv_sexage.setBackgroundResource(R.drawable.biankuang_nan);
            				setLeftDrawable(holder.tv_sexage, R.drawable.friend_man_icon);
            			}else{
            				holder.tv_sexage.setBackgroundResource(R.drawable.biankuang_nv);
            				setLeftDrawable(holder.tv_sexage, R.drawable.friend_woman_icon);
            			}
            		}
            		
            		if(!StringUtils.isNullOrEmpty(info.getSignature())){
            			holder.tv_qianming.setText(info.getSignature());
            		}else{
            			holder.tv_qianming.setText("这个人太懒，什么都没有留下~");
            		}
            		
            		// Display name falls back from name to nickname to mobile number to a fixed
            		// placeholder.
            		if(!StringUtils.isNullOrEmpty(info.getName())){
            			holder.tv_name.setText(info.getName());
            		}else if(!StringUtils.isNullOrEmpty(info.getNickName())){
            			holder.tv_name.setText(info.getNickName());
            		}else if(!StringUtils.isNullOrEmpty(info.getMobileNumber())){
            			holder.tv_name.setText(info.getMobileNumber());
            		}else{
            			holder.tv_name.setText("未知");
            		}
            		
            		List<NameValuePair> namevaluepairparams = new ArrayList<NameValuePair>();
            		namevaluepairparams.add(new BasicNameValuePair("token", MyApplication.getdata(MoShenRenActivity.this, "Token")));
            		// contactUserId has already been decrypted by handlerFriendData before it was
            		// cached.
            		namevaluepairparams.add(new BasicNameValuePair("userId", info.getContactUserId()));
            		
            		SimpleServlet.setServerAddress();
            		bitmapUtils.display(holder.iv, namevaluepairparams, SimpleServlet.SERVER_WEBADDRESSS
            								+ "/getavatarbyid" + " " 
            								+ (info.getAvatar() == null ? "" : info.getAvatar()));
            		// The row's data is stored under a separate key because the plain tag already
            		// holds the ViewHolder; the click listener reads it back from the clicked
            		// view.
            		convertView.setTag(R.id.moshen_convertview,info);
            		convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							FriendListInfo info = (FriendListInfo) v.getTag(R.id.moshen_convertview);
							Intent intent = new Intent(MoShenRenActivity.this,XiangXiXingXiActivity_.class);
							// The detail screen receives the friend's contactUserId under "id".
							intent.putExtra("id", info.getContactUserId());
							startActivity(intent);
						}
					});
            	}
            	
            }
            return convertView;
        }

        public class ViewHolder {
        	@ViewInject(R.id.pengyouquan_iv)
        	ImageView iv;
        	@ViewInject(R.id.pengyouquan_tv_name)
        	TextView tv_name;
        	@ViewInject(R.id.pengyouquan_tv_qianming)
        	TextView tv_qianming;
        	@ViewInject(R.id.pengyouquan_tv_sexage)
        	TextView tv_sexage;
        	
        	@ViewInject(R.id.tianjiahaoyou_iv)
        	ImageView t_iv;
        	@ViewInject(R.id.tianjiahaoyou_tv_name)
        	TextView t_tv_name;
        	@ViewInject(R.id.tianjiahaoyou_tv_button)
        	TextView t_tv_tianjia;
        }
        
		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Only header rows (view type 2) stay pinned at the top while scrolling.
			return viewType == 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			// The view type is distinguish parsed as an int (2, 3 or 4); getViewTypeCount returns
			// 5 so every type stays below the count.
			return Integer.parseInt(getItem(position).getDistinguish()) ;
		}
		
		@Override
		public int getViewTypeCount() {
			return 5;
		}

        public void setLeftDrawable(TextView tv, int id) {
            Drawable drawable = getResources().getDrawable(id);
            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable, null, null, null);
        }
    }


    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }
    
	 // 接受申请结果
private RequestCallBack<String> AgreeApplyCallBack = new RequestCallBack<String>(this) {
    @Override
    public void onStart() {
        // Shows progress while an accept request is in flight.
        super.onStart();
        // 显示进度
        handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        super.onSuccess(responseInfo);
        JSONObject jsonObject = null;
        try {
            // An unparsable body leaves jsonObject null, which leads to the generic server-error
            // dialog below.
            jsonObject = new JSONObject(responseInfo.result);
        } catch (JSONException e) {
        }
        if (jsonObject != null) {
            // On success both sections are reloaded; otherwise the server's message is decoded and
            // shown.
            if(jsonObject.optBoolean("success")){
            	// 添加成功  重置刷新
            	getHaoYouList();
            	ServletMyApply();
            }else{
            	 MessageBox.promptDialog(new Json().decode(jsonObject.optString("message")), MoShenRenActivity.this);
            }
        } else {
            MessageBox.promptDialog("服务器出现错误！", MoShenRenActivity.this);
        }
        // 取消进度
        handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        super.onFailure(error, msg);
        // Only hides progress; the list stays as it was.
        handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
    }
};
/**
 * Apply id of the last request the user tapped to accept.
 */
private String applyId = "";
    
    
    /**
     * 网络获取好友申请
     */
    @Background
    void ServletMyApply(){
    	// Both success and failure chain into networkFriendList, so the friend list is always
    	// fetched after the request fetch.
    	httphandler = FriendServlet.actionGetApply(new RequestCallBack<String>(this) {
    		@Override
    		public void onStart() {
    			// The message is set before the start signal so the progress dialog shows it.
    			PROGRESSMSG = "正在获取数据，请稍等！";
    			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
    		}
    		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) {
    			super.onSuccess(responseInfo);
    			List<FriendListInfo> new_haoYouList = null;
    			try {
    				// On a parse failure the list stays null and applyHaoYouList keeps its
    				// previous contents.
    				new_haoYouList = new Gson().fromJson(responseInfo.result,
    						new TypeToken<ArrayList<FriendListInfo>>() {
    				}.getType());
    			} catch (Exception e) {
    			}
    			if (new_haoYouList != null) {
    				// Replaces earlier requests; only entries with a username are kept, each
    				// marked "4" with tag "0" for the adapter.
    				applyHaoYouList = new ArrayList<FriendListInfo>();
    				for (FriendListInfo friendInfo : new_haoYouList) {
    					if(!StringUtils.isNullOrEmpty(friendInfo.getUsername())){
    						friendInfo.setDistinguish("4");
    						friendInfo.setTag("0");
    						applyHaoYouList.add(friendInfo);
    					}
    				}
    			}
    			networkFriendList();
    		}
    		@Override
    		public void onFailure(HttpException error, String msg) {
    			super.onFailure(error, msg);
    			// On failure the whole displayed list is emptied until networkFriendList rebuilds
    			// it.
    			haoYouList.clear();
    			notifyListVIew();
    			networkFriendList();
    		}
    	});
    }

    
    
    /**
     * 网络获取好友列表
     */
    @Background
    void networkFriendList(){
    	httphandler = FriendServlet.actionList(new RequestCallBack<String>(this) {
    		
    		@Override
    		public void onSuccess(final ResponseInfo<String> responseInfo) {
    			super.onSuccess(responseInfo);
    			// Parsing, decryption and database writes run on a separate thread, off the
    			// callback's thread.
    			new Thread(new Runnable() {
    				
    				@Override
    				public void run() {
    					// 解析并缓存到本地数据库
    					handlerFriendData(responseInfo);
    				}
    			}).start();
    		}
    		
    		
    		private void handlerFriendData(ResponseInfo<String> responseInfo) {
    			List<FriendListInfo> new_haoYouList = null;
    			try {
    				new_haoYouList = new Gson().fromJson(responseInfo.result, new TypeToken<ArrayList<FriendListInfo>>() {
    				}.getType());
    			} catch (Exception e) {
    			}
    			// Cached friends are deleted only when the response parsed, so an unparsable
    			// response leaves the cache intact.
    			if( new_haoYouList != null ){
    				try{
    					// Removes the user's old friend rows first, so the cache mirrors the
    					// latest response without duplicates.
    					MyApplication.db.delete(FriendListInfo.class, 
    							WhereBuilder.b("userid", "=", MyApplication.userid).and("distinguish", "=", "3"));
    				}catch(DbException e){
    					e.printStackTrace();
    				}
    				for (FriendListInfo friendListInfo : new_haoYouList) {
    					
    					// These values make the rows match the query in getHaoYouList: friend type
    					// "3" owned by the current user.
    					friendListInfo.setDistinguish("3");
    					friendListInfo.setUserid(MyApplication.userid);
    					friendListInfo.setTag("1");
    					
    					// 解密操作
    					try {
    						// Each field is Base64-decoded, DES-decrypted with the app key and
    						// read as UTF-8; if a step throws, that field keeps its received value
    						// and the loop goes on.
    						friendListInfo.setContactUserId(new String(DES.decrypt(Base64.decode(friendListInfo.getContactUserId()), 
    								MyApplication.SECRETKEY), "UTF-8"));
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
    					
    					try {
    						friendListInfo.setName(new String(DES.decrypt(Base64.decode(friendListInfo
    								.getName()), MyApplication.SECRETKEY), "UTF-8"));
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
    					
    					try {
    						friendListInfo.setContactId(new String(DES.decrypt(Base64.decode(friendListInfo
    								.getContactId()), MyApplication.SECRETKEY), "UTF-8"));
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
    					
    					try {
    						friendListInfo.setMobileNumber(new String(DES.decrypt(Base64.decode(friendListInfo
    										.getMobileNumber()), MyApplication.SECRETKEY), "UTF-8"));
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
					try {
						// A failed save skips only this row; the remaining rows are still saved.
						MyApplication.db.save(friendListInfo);
					} catch (DbException e) {
						e.printStackTrace();
					}
    				}
    			}
    			// Ends the progress that ServletMyApply started.
    			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
    			// getHaoYouList is a UI-thread method, so calling it from this worker thread still
    			// updates the views on the main thread.
    			getHaoYouList();
    		}

    		@Override
    		public void onFailure(HttpException error, String msg) {
    			super.onFailure(error, msg);
    			 // On a network failure the list is rebuilt from whatever friends are already
    			 // cached.
    			 handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
    			// 查询数据库
    			getHaoYouList();
    		}
    	});
    }
}
