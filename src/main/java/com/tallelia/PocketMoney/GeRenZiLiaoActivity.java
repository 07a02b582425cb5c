/*
 * Shows and edits the signed-in user's profile as a column of label and value rows, and uploads a
 * new avatar. On view setup the rows are built from the locally cached profile, then a server
 * request refreshes the profile, replaces the cached row and rebuilds the rows. The top-right
 * button toggles edit mode, and each tap calls init with index 1, which copies every row's text
 * into the shared info object; leaving edit mode validates info and sends it to the server. An
 * avatar change goes from camera or gallery through rotation and the crop screen to upload, all
 * through the one temp file held in tempfile. A birthday picked in the date dialog comes back
 * through onClick(String), routed by tvPosition.
 */
package com.tallelia.PocketMoney;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallelia.PocketMoney.bean.GeRenZiLiaoInfo;
import com.tallelia.PocketMoney.bean.ResultInfo;
import com.tallelia.PocketMoney.bean.UserInfo;
import com.tallelia.PocketMoney.enumtype.GenderType;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.SimpleServlet;
import com.tallelia.PocketMoney.servlet.UserServlet;
import com.tallelia.PocketMoney.utils.ActionSheet;
import com.tallelia.PocketMoney.utils.CommonUtils;
import com.tallelia.PocketMoney.utils.JsonUtils;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.tallelia.PocketMoney.utils.StringUtil;
import com.tallelia.PocketMoney.utils.TimeUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.qingfengweb.javascript.Json;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the action-sheet callback so the birthday date dialog can hand its chosen text back
 * through onClick(String).
 */
@EActivity(R.layout.activity_gerenziliao)
public class GeRenZiLiaoActivity extends BaseActivity implements MessageBox.OnActionSheetSelected {

	@App MyApplication app;
	@ViewById LinearLayout gerenziliao_main;
	@ViewById ImageView iv_head,iv_left,iv_right;
	@ViewById(R.id.gerenziliao_tv_name)TextView tv_name;
	@ViewById(R.id.gerenziliao_tv_age)TextView tv_age;
	@ViewById TextView tv_head;
	/**
	 * True until one pass of init has copied a field into the header name, so the first non-null
	 * field it checks wins (name before mobile); init resets it at the end so the next pass starts
	 * over.
	 */
	boolean boolean_tv_name = true;
	
	/**
	 * Profile model shared by every path: loaded from the local database, replaced by the server
	 * reply, filled from the rows by init with index 1, and sent on save. It can be null until one
	 * of these fills it.
	 */
	private GeRenZiLiaoInfo info;
	/**
	 * False on open; the first top-right tap turns it on, and it turns off again only after a save
	 * succeeds.
	 */
	private boolean isEdit;
	/**
	 * The order here sets the row order, and each row's position equals its position in list; the
	 * birthday row sits at 5, which tvPosition relies on.
	 */
	private String[] labels = new String[] { "姓名", "性别", "昵称", "手机", "车牌号", "生日", "地区", "个性签名", };
	/**
	 * Label views, one per row, filled by init with index 0; each carries its row's value view as
	 * its tag.
	 */
	private ArrayList<TextView> list = new ArrayList<TextView>(labels.length);
	/**
	 * Decodes stored field values before they are shown.
	 */
	private Json json = new Json();
	BitmapUtils bitmapUtils = null;

	/**
	 * Back button: hides the soft keyboard, then closes the screen.
	 */
	@Click void iv_left(){
		CommonUtils.hideSoftKeyboard(this);
		finish();
	}
	
	/**
	 * Runs on the UI thread because it sets iv_head. It reads the cached UserInfo row for the
	 * saved avatar path and has BitmapUtils, caching under rootPath, load it with the token and
	 * user id as request parameters; no_user shows while loading and on failure.
	 */
	@UiThread void updateHead(){
		try {
			UserInfo userinfo=MyApplication.db.findById(UserInfo.class, MyApplication.userid);
			BitmapUtils bitmapUtils=new BitmapUtils(this, MyApplication.rootPath);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_user);
			bitmapUtils.configDefaultLoadingImage(R.drawable.no_user);
			SimpleServlet.setServerAddress();
			List<NameValuePair> namevaluepairparams=new ArrayList<NameValuePair>();
			namevaluepairparams.add(new BasicNameValuePair("token", MyApplication.getdata(this, "Token")));
			namevaluepairparams.add(new BasicNameValuePair("userId", MyApplication.userid));
			SimpleServlet.setServerAddress();
			// The avatar path, or an empty string when there is none or no user row, follows the
			// endpoint after a space. Any failure is swallowed and leaves the default image.
			bitmapUtils.display(iv_head,namevaluepairparams, SimpleServlet.SERVER_WEBADDRESSS+"/getavatarbyid"+" "+(userinfo==null||userinfo.getAvatar()==null?"":userinfo.getAvatar()));
		} catch (Exception e) {
		}
	}
	
	/**
	 * When the database is open, fills the header name from the cached profile row; otherwise it
	 * only calls app.getUserInfo() and the rows are built from a null info. It then builds all
	 * rows, sets up the header bar and avatar, and requests a fresh profile whose callback
	 * rebuilds the rows.
	 */
	@AfterViews void initView(){
		if (MyApplication.db == null)
			app.getUserInfo();
		else {
			try {
				info=MyApplication.db.findFirst(Selector.from(GeRenZiLiaoInfo.class)
						.where(WhereBuilder.b("userid", "=", MyApplication.userid)));
				// The header name prefers the real name, then the nickname, then the username; if
				// all are empty the header keeps its laid-out text.
				if(info!=null){
					if(!StringUtil.isNullOrEmpty(info.getName())){
						tv_name.setText(info.getName());
					}else if(!StringUtil.isNullOrEmpty(info.getNickName())){
						tv_name.setText(info.getNickName());
					}else if(!StringUtil.isNullOrEmpty(info.getUsername())){
						tv_name.setText(info.getUsername());
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		// isEdit is still false here, so every value view is built disabled.
		init(isEdit,0);
		tv_head.setText("个人资料");
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageResource(R.drawable.selector_btn_topedit);
		// 头像宽高为屏幕宽度的1/6减20
		LinearLayout.LayoutParams params_head = new LinearLayout.LayoutParams(
				MyApplication.screenW / 6 - 20, MyApplication.screenW / 6 - 20);
		// For a 1080-pixel-wide screen the avatar is 1080 / 6 - 20 = 160 pixels square.
		params_head.leftMargin = 20;
		params_head.topMargin = 10;
		params_head.rightMargin = 10;
		params_head.bottomMargin = 10;
		iv_head.setLayoutParams(params_head);
		updateHead();
		
		// Cancels any earlier request still held in httphandler before this one replaces it.
		if(httphandler!=null){
			httphandler.cancel(true);
			httphandler.stop();
		}
		callbackInfo.setUserTag(this);
		httphandler=UserServlet.actionInfo(callbackInfo);
	}
	
	/**
	 * Receives the profile request. On success it caches the reply as the user's single profile
	 * row and rebuilds the rows from it; on failure it only ends the progress indicator and
	 * reports the network error.
	 */
	public RequestCallBack<String> callbackInfo=new RequestCallBack<String>(this){

		@Override
		public void onStart() {
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			System.out.println(responseInfo.result);
			try {
				// A parse exception leaves info as it was, so the cached profile is still shown; a
				// null result clears it.
				info = (GeRenZiLiaoInfo) Json.fromJson(responseInfo.result, GeRenZiLiaoInfo.class);
			} catch (Exception e) {
			}
			if(info!=null){
				if(MyApplication.db==null){
					app.getUserInfo();
				}else{
					try {
						// Deleting first leaves one row per user, so the findFirst in initView
						// reads this copy next time. A failed delete does not stop the save.
						MyApplication.db.delete(GeRenZiLiaoInfo.class, WhereBuilder.b("userid", "=", MyApplication.userid));
					} catch (DbException e1) {
						e1.printStackTrace();
					}
					try {
						// The reply is stamped with the current user id, which both the delete and
						// the lookup filter on.
						info.setUserid(MyApplication.userid);
						MyApplication.db.saveOrUpdate(info);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
			// Refreshes the header with the same name, nickname, username priority as initView.
			if(info!=null){
				if(!StringUtil.isNullOrEmpty(info.getName())){
					tv_name.setText(info.getName());
				}else if(!StringUtil.isNullOrEmpty(info.getNickName())){
					tv_name.setText(info.getNickName());
				}else if(!StringUtil.isNullOrEmpty(info.getUsername())){
					tv_name.setText(info.getUsername());
				}
			}
			// Index 0 rebuilds every row from the new info, discarding whatever the rows held.
			init(isEdit,0);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			NetFailPrompt(error, msg);
			super.onFailure(error, msg);
		}
	};


	/**
	 * Shape of the avatar upload reply; uploadAvatarCallBack reads only success and fileName from
	 * it.
	 */
	public class UpdataBean {

		private String fileName;
		private boolean success;
		private String message;
		private UserInfo returnValue;
		public String getFileName() {
			return fileName;
		}
		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
		public boolean isSuccess() {
			return success;
		}
		public void setSuccess(boolean success) {
			this.success = success;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		public UserInfo getReturnValue() {
			return returnValue;
		}
		public void setReturnValue(UserInfo returnValue) {
			this.returnValue = returnValue;
		}
		
	}

	public class UploadImageBean extends ResultInfo {
		private String fileName;

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
		
	}
	
	/**
	 * Handles the avatar upload started in onJianQie and needs tempfile to still point at the
	 * cropped image when the reply arrives.
	 */
	private RequestCallBack<String> uploadAvatarCallBack=new RequestCallBack<String>(this){

		@Override
		public void onStart() {
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}
		
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			int percent = 0;
			try {
				// For 512 of 2048 bytes this gives 25; a total of zero throws on the long
				// division, and percent stays 0.
				percent = (int) (current * 100 / total);
			} catch (Exception e) {
			}
			System.out.println("正在上传：" + percent + "%");
		}
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			UpdataBean bean=JsonUtils.jsonObject(UpdataBean.class, responseInfo.result);
			// Any other reply, including text that does not parse, ends in the upload-failed
			// toast.
			if(bean!=null&&bean.isSuccess()&&bean.getFileName()!=null){
				File file=new File(MyApplication.rootPath);
				if(!file.exists())
					file.mkdirs();
				// The local copy keeps only the last path segment, so a file name of a/b/c.png
				// becomes c.png under rootPath.
				String[] filepath=bean.getFileName().split("/");
				File successfile=new File(file,filepath[filepath.length-1]);
				// The cropped temp file becomes the local avatar; the delete acts only if the
				// rename left the temp file in place.
				tempfile.renameTo(successfile);
				if(tempfile.exists())
					tempfile.delete();
				UserInfo userinfo=null;
				try {
					userinfo=MyApplication.db.findById(UserInfo.class, MyApplication.userid);
				} catch (DbException e) {
					e.printStackTrace();
				}
				// The new local path is saved on the cached user row, which updateHead reads to
				// build the avatar request.
				if(userinfo!=null){
					userinfo.setAvatar(successfile.getAbsolutePath());
					try {
						MyApplication.db.saveOrUpdate(userinfo);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				updateHead();
				// Broadcasts the new path under action image_head for any receiver registered for
				// it.
				Intent intent = new Intent();
				intent.putExtra("image", successfile.getAbsolutePath());
				intent.setAction("image_head");
				sendBroadcast(intent);
				
			}else
				Toast.makeText(GeRenZiLiaoActivity.this, "上传失败！", Toast.LENGTH_LONG).show();
			System.out.println(responseInfo.result);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			NetFailPrompt(error, msg);
		}
	};
	
	public interface onLoadImageListener {
		/** 加载图片的回调 */
		abstract void onLoad(String path);
	}

	/**
	 * Builds or refreshes the rows. With index 0 it clears the container and list and inflates one
	 * row per label, choosing the value view by label: gender and birthday use tv3 inside the
	 * clickable linear3, mobile uses tv3 plus the tv4 bind button, the rest use editable tv2; it
	 * then fills them from info. With index 1 it reuses the views reached through list and tags
	 * and copies each value into info, which must then be non-null. Both set each value view's
	 * enabled state from isEdit.
	 */
	void init(boolean isEdit,int index) {
		if (index == 0) {
			gerenziliao_main.removeAllViews();
			this.list.clear();
		}
		for (int i = 0; i < this.labels.length; i++) {
			final String label = this.labels[i];
			LinearLayout item = (LinearLayout) this.getLayoutInflater().inflate(R.layout.item_gerenziliao, null);
			final TextView tv1;
			final TextView tv2;
			if (index == 0) { // 初始化
				// tv4 is the bind button, shown only on the mobile row.
				item.findViewById(R.id.gerenziliao_tv4).setVisibility(View.GONE);
				tv1 = item.findViewById(R.id.gerenziliao_tv1);
				this.list.add(tv1);
				if (label.equals("性别") || label.equals("生日")) {
					item.findViewById(R.id.gerenziliao_tv2).setVisibility(View.GONE);
					tv2 = item.findViewById(R.id.gerenziliao_tv3);
					item.findViewById(R.id.gerenziliao_linear3).setVisibility(View.VISIBLE);
				} else if (label.equals("手机")) {
					item.findViewById(R.id.gerenziliao_tv2).setVisibility(View.GONE);
					item.findViewById(R.id.gerenziliao_tv4).setVisibility(View.VISIBLE);
					tv2 = item.findViewById(R.id.gerenziliao_tv3);
					item.findViewById(R.id.gerenziliao_linear3).setVisibility(View.VISIBLE);
				} else {
					item.findViewById(R.id.gerenziliao_tv3).setVisibility(View.GONE);
					item.findViewById(R.id.gerenziliao_linear3).setVisibility(View.GONE);
					tv2 = item.findViewById(R.id.gerenziliao_tv2);
				}				
				// A keyed tag, so the gender click can find its value view while the birthday row
				// keeps its plain tag for the position.
				item.findViewById(R.id.gerenziliao_linear3).setTag(R.id.gerenziliaoid_tv2,tv2);
				tv2.setVisibility(View.VISIBLE);
			} else {
				// Relies on list having been filled in labels order by an earlier call with index
				// 0.
				tv1 = this.list.get(i);
				tv2 = (TextView) tv1.getTag();
			}
			// 只当是编辑状态时才能编辑
			tv2.setEnabled(isEdit && !label.equals("手机"));
			// Lets passes with index 1 and the date callback reach the value view from the label
			// view.
			tv1.setTag(tv2);

			if (label.equals("姓名")) { // 姓名
				tv2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			} else if (label.equals("昵称")) { // 昵称
				tv2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			} else if (label.equals("车牌号")) { //  车牌号
				// Plate numbers are capped at 7 characters and upper-cased as typed; the save
				// check then demands exactly 7.
				tv2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7),new InputFilter.AllCaps() });
			} else if (label.equals("手机")) { //  手机号
				tv2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) }); // 最大输入长度设置为11
			}

			if (label.equals("性别")) { // 性别
				if (index == 0)
					// 初始化
					gerenziliao_main.addView(item);
				// Opens the gender sheet only in edit mode; the chosen name is shown and the
				// chosen id is kept as the value view's tag.
				item.findViewById(R.id.gerenziliao_linear3).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						if (GeRenZiLiaoActivity.this.isEdit) {
							ActionSheet.showSheet(GeRenZiLiaoActivity.this , "请选择性别",new ActionSheet.OnActionSheetSelected() {
								@Override
								public void onClick(String id, String name) {
									((TextView)v.getTag(R.id.gerenziliaoid_tv2)).setText(name);
									((TextView)v.getTag(R.id.gerenziliaoid_tv2)).setTag(id);
								}
							},GenderType.toArrayList());
						}
					}
				});
			} else if (label.equals("生日")) { // 生日
				if (index == 0)
					// 初始化
					gerenziliao_main.addView(item);
				// The plain tag holds this row's position (5 for birthday), so the dialog's result
				// can be routed back through tvPosition.
				item.findViewById(R.id.gerenziliao_linear3).setTag(i);
				item.findViewById(R.id.gerenziliao_linear3).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (GeRenZiLiaoActivity.this.isEdit) {
							tvPosition = (Integer)v.getTag();
							// This activity is passed as the listener, so the picked date arrives
							// in onClick(String); the button's tag is the dialog it dismisses.
							MessageBox.promptDateGroupDialog(0,GeRenZiLiaoActivity.this,"请选择生辰",new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									((Dialog)v.getTag()).dismiss();
								}
							} , GeRenZiLiaoActivity.this);
						}
					}
				});
			} else if (label.equals("手机")) { // 手机
				if (index == 0) {
					gerenziliao_main.addView(item);
					// Starts from the application's mobile number; a non-null mobile in info,
					// applied later in this same pass, replaces it.
					tv2.setText(StringUtil.isNullOrEmpty(app.getUserInfo().getMobileNumber())?"":app.getUserInfo().getMobileNumber());
					tv2.setBackgroundDrawable(null);
					// An empty number offers binding, otherwise changing; this is decided before
					// info's mobile is applied.
					if(tv2.getText().toString().equals("")){
						((TextView)item.findViewById(R.id.gerenziliao_tv4)).setText("去绑定");
					}else{
						((TextView)item.findViewById(R.id.gerenziliao_tv4)).setText("更换");
					}
					item.findViewById(R.id.gerenziliao_tv4).setOnClickListener(new View.OnClickListener() {				
						@Override
						public void onClick(View v) {
							// Reads the number again at click time: with one, BangDingOneActivity_
							// receives it as mobileNumber; without one, BangDingTwoActivity_
							// opens.
							Intent intent=new Intent();
							String mobile="";
							if(app!=null&&app.getUserInfo()!=null&&!StringUtil.isNullOrEmpty(app.getUserInfo().getMobileNumber())){
								mobile=app.getUserInfo().getMobileNumber();
							}
							if(!mobile.equals("")){
								intent.setClass(GeRenZiLiaoActivity.this, BangDingOneActivity_.class);
								intent.putExtra("mobileNumber", mobile);
							}else
								intent.setClass(GeRenZiLiaoActivity.this, BangDingTwoActivity_.class);
							startActivity(intent);
						}
					});
					tv1.setTag(tv2);
				}
			} else if (!label.equals("邮箱") && !label.equals("个性签名")) {
				if (label.equals("车牌号")) { // 车牌号
					if (index == 0){
						// A 25-pixel band in the head color separates the plate-number row from
						// the rows above it.
						View view = new View(this);
						view.setBackgroundColor(getResources().getColor(R.color.head));
						view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,25));
						gerenziliao_main.addView(view);
						gerenziliao_main.addView(item);
					}
				} else // 初始化
					if (index == 0)
						gerenziliao_main.addView(item);
			} else if (index == 0) {
				if(label.equals("邮箱"))
					tv2.setText(StringUtil.isEmail(MyApplication.username)?MyApplication.username:"");
				// The signature row gets a divider one pixel high.
				item.findViewById(R.id.gerenziliao_line).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
				gerenziliao_main.addView(item);
			}

			tv1.setText(label);

			// Write direction: the row texts become info's fields, with no validation here.
			if (index == 1) {
				if (label.equals("姓名")) {
					info.setName(tv2.getText().toString());
				} else if (label.equals("性别")) {
					// The displayed gender name is mapped back to its id and stored as a string.
					info.setGender(GenderType.getId(tv2.getText().toString())+"");
				} else if (label.equals("昵称")) {
					info.setNickName(tv2.getText().toString());
				} else if (label.equals("邮箱")) {
					info.setEmail(tv2.getText().toString());
				} else if (label.equals("车牌号")) {
					info.setPlateNumber(tv2.getText().toString());
				} else if (label.equals("生日")) {
					// The picker yields yyyy-MM-dd, but info keeps birthdays as yyyy-MM-dd
					// HH:mm:ss, which the read branch below expects. For example, 1990-05-01 is
					// stored as 1990-05-01 00:00:00; no birthday stays empty.
					info.setBirthday(tv2.getText().toString().equals("")?"":tv2.getText().toString()+" 00:00:00");
				} else if (label.equals("地区")) {
					info.setAddress(tv2.getText().toString());
				} else if (label.equals("个性签名")) {
					info.setSignature(tv2.getText().toString());
				} else if (label.equals("手机")) {
					info.setMobile(tv2.getText().toString());
				}
			} else {
				if (label.equals("姓名")) {
					if (info != null && info.getName() != null) {
						// The first field set this way also becomes the header name, guarded by
						// boolean_tv_name.
						tv2.setText(json.decode(info.getName()));
						if(boolean_tv_name){
							boolean_tv_name=!boolean_tv_name;
							tv_name.setText(tv2.getText());
						}
					}
				} else if (label.equals("性别")) {
					if (info != null && info.getGender() != null){
						try {
							// The stored gender is a numeric id; a value that fails to decode or
							// parse leaves the row's text unchanged.
							tv2.setText(GenderType.getName(Integer.parseInt(json.decode(info.getGender()))));
						} catch (Exception e) {
						}
					}
				} else if (label.equals("昵称")) {
					// 最大输入长度设置为10
					tv2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
					if (info != null && info.getNickName() != null) {
						tv2.setText(json.decode(info.getNickName()));
					}
				} else if (label.equals("邮箱")) {
					if (info != null && info.getEmail() != null) {
						tv2.setText(json.decode(info.getEmail()));
						if(boolean_tv_name){
							boolean_tv_name=!boolean_tv_name;
							tv_name.setText(tv2.getText());
						}
					}
				} else if (label.equals("车牌号")) {
					if (info != null && info.getPlateNumber() != null) {
						tv2.setText(json.decode(info.getPlateNumber()));						
					}
				} else if (label.equals("生日")) {
					if (info != null && info.getBirthday() != null) {
						// Stored birthdays are yyyy-MM-dd HH:mm:ss and shown as yyyy-MM-dd; the
						// header age is computed from the shown date and suffixed with 岁.
						tv2.setText(TimeUtil.timeFormatChange(json.decode(info
								.getBirthday()),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
						tv_age.setText(TimeUtil.getAgeFromBirthday(tv2.getText().toString())+"岁");
					}
				} else if (label.equals("地区")) {
					if (info != null && info.getAddress() != null) {
						tv2.setText(json.decode(info.getAddress()));
					}
				} else if (label.equals("个性签名")) {
					if (info != null && info.getSignature() != null) {
						tv2.setText(json.decode(info.getSignature()));
					}
				} else if (label.equals("手机")) {
					if (info != null && info.getMobile() != null) {
						tv2.setText(json.decode(info.getMobile()));
						if(boolean_tv_name){
							boolean_tv_name=!boolean_tv_name;
							tv_name.setText(tv2.getText());
						}
					}
					// Mobile is never editable on this screen; it changes only through the bind
					// screens.
					tv2.setEnabled(false);
					tv2.setInputType(InputType.TYPE_CLASS_NUMBER);
					tv2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
				}
			}
			if(label.equals("邮箱"))
				tv2.setEnabled(false);//邮箱不允许修改
		}
		// A gender id equal to GenderType.nan's value shows the man icon, any other non-null value
		// shows the woman icon, and a null gender leaves the icon unchanged.
		if(info!=null&&info.getGender()!=null){
			if(info.getGender().equals(""+GenderType.nan.getValue())){
				setLeftDrawable(tv_age,R.drawable.friend_detail_man);
			}else{
				setLeftDrawable(tv_age,R.drawable.friend_detail_woman);
			}
		}
		// Reset so the next pass can again copy a field into the header.
		boolean_tv_name=true;
		// If this pass left the header blank, fall back to the name, then the nickname, then the
		// username.
		if(tv_name.getText().toString().trim().equals("")&&info!=null){
			if(!StringUtil.isNullOrEmpty(info.getName())){
				tv_name.setText(info.getName());
			}else if(!StringUtil.isNullOrEmpty(info.getNickName())){
				tv_name.setText(info.getNickName());
			}else if(!StringUtil.isNullOrEmpty(info.getUsername())){
				tv_name.setText(info.getUsername());
			}
		}
	}
	
	/**
	 * setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
	 * minimum size first.
	 */
	public void setLeftDrawable(TextView tv,int resourceId){
		Drawable drawable = getResources().getDrawable(resourceId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
	}
	/**
	 * First tap: turns editing on, copies the current texts into info, toggles the soft keyboard
	 * and shows the save icon. Second tap: copies the texts into info, validates plate and name,
	 * then sends the update; edit mode ends only when the server reports success.
	 */
	@Click void iv_right(){
		if(info==null)
			info=new GeRenZiLiaoInfo();
		if(!isEdit){
			isEdit=!isEdit;
			init(isEdit,1);
			InputMethodManager imm = (InputMethodManager)list.get(0).getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			iv_right.setImageResource(R.drawable.selector_btn_topkeep);
		}else{
			init(isEdit,1);
			// A blank plate number is allowed; a non-blank one must be exactly 7 characters and
			// pass isCarNumber.
			if(info.getPlateNumber()!=null&&!info.getPlateNumber().trim().equals("")){
				if(info.getPlateNumber().length()!=7||!StringUtil.isCarNumber(info.getPlateNumber())){
					Toast.makeText(this, "请填写正确的车牌号！", Toast.LENGTH_LONG).show();
					return;
				}
			}
			// A name is required and must pass isChinese; a failed check returns with edit mode
			// still on.
			if(info.getName()==null||info.getName().trim().equals("")){
				Toast.makeText(this, "请填写姓名！", Toast.LENGTH_LONG).show();
				return;
			}else if(!StringUtil.isChinese(info.getName())){
				Toast.makeText(this, "请填写正确的姓名！", Toast.LENGTH_LONG).show();
				return;
			}
			// The stored token travels inside info for the update request.
			info.setToken(MyApplication.getdata(this, "Token"));
			httphandler=UserServlet.actionUpdate(info, new RequestCallBack<String>(this){
				@Override
				public void onStart() {
					handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
					iv_right.setImageResource(R.drawable.selector_btn_topedit);
					JSONObject jsonObject=null;
					try {
						jsonObject = new JSONObject(responseInfo.result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A reply that does not parse counts as failure and shows no message.
					boolean success = jsonObject != null ? jsonObject.optBoolean("success") : false;
					if (success) {
						// isEdit is flipped back before init, so this pass disables every value
						// view.
						isEdit=!isEdit;
						init(isEdit,1);
						Toast.makeText(GeRenZiLiaoActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
						// Age is recomputed from the saved birthday, converted back from the
						// stored time format.
						tv_age.setText(TimeUtil.getAgeFromBirthday(TimeUtil.timeFormatChange(info.getBirthday(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"))+"岁");
						if(info.getName()!=null){
							tv_name.setText(new Json().decode(info.getName()));
							// Broadcasts the raw stored name under action name for any receiver
							// registered for it.
							Intent iName = new Intent();
							iName.putExtra("name", info.getName());
							iName.setAction("name");
							sendBroadcast(iName);
						}else if(info.getNickName()!=null){
							tv_name.setText(info.getNickName());
						}else if(info.getUsername()!=null){
							tv_name.setText(info.getUsername());
						}
					}
					else if (jsonObject != null) {
						// The server's message is decoded before it is shown in a dialog.
						MessageBox.promptDialog(new Json().decode(jsonObject.optString("message")), GeRenZiLiaoActivity.this);
					}
					System.out.println( responseInfo.result);
				}
				@Override
				public void onFailure(HttpException error,
						String msg) {
					NetFailPrompt(error, msg);
					handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
				}});
		}
	}

	/**
	 * The avatar tap does nothing outside edit mode; in edit mode it offers camera (id 0) or
	 * gallery (id 1) from getList.
	 */
	@Click void iv_head() {
		// 头像
		if (this.isEdit)
			ActionSheet.showSheet(GeRenZiLiaoActivity.this, "上传头像", new ActionSheet.OnActionSheetSelected() {
				@Override
				public void onClick(String id, String name) {
					if (id.equals("0")) {
						// 照相机
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						File file=new File(MyApplication.rootPath + "/temp");
						if (!file.exists())
							file.mkdirs();
						tempfile=new File(file,"head.png");
						// The camera writes into the temp file only when a card is present, and
						// onPaiZhao reads only that file.
						if (CommonUtils.isHasSdcard())intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempfile));
						startActivityForResult(intent, CAMERA_PAIZHAO);
					} else if (id.equals("1")) {
						// 相册
						Intent intent = new Intent(Intent.ACTION_PICK);
						// 调用android的图库
						intent.setType("image/*");
						startActivityForResult(intent, CAMERA_XIANGCE);
					}
				}
			}, this.getList());
	}

	// 拍照或从相册选择的选项列表
	private ArrayList<HashMap<String, String>> getList() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", "0");
		map.put("name", "拍照");
		list.add(map);

		HashMap<String, String> map2 = new HashMap<String, String>();
		map2.put("id", "1");
		map2.put("name", "从相册选择");
		list.add(map2);

		return list;
	}

	private int tvPosition;
	// 拍照
	private static final int CAMERA_PAIZHAO = 0x0001;
	// 从相册选择
	private static final int CAMERA_XIANGCE = 0x0002;
	// 剪切图片的标识
	private static final int CAMERA_JIANQIE=0x0003;
	
	/**
	 * After a photo, the temp file is loaded, passed through RotateImg and written back, then
	 * handed to the crop screen as filepath; the crop result returns to onJianQie.
	 */
	@OnActivityResult(CAMERA_PAIZHAO) void onPaiZhao(int resultCode,Intent data){// 拍照完成后回调的方法
		if ((resultCode == RESULT_OK)) {
			// SD卡是否存在
			if (CommonUtils.isHasSdcard()) {
				File file=new File(MyApplication.rootPath + "/temp" );
				if (!file.exists())
					file.mkdirs();
				tempfile=new File(file,"head.png");
				Bitmap bm=CommonUtils.getDrawable(tempfile.getAbsolutePath(), null);
				bm=CommonUtils.RotateImg(tempfile.getAbsolutePath(), bm);
				// 剪切图片
				CommonUtils.OutPutImage(tempfile, bm);
				Intent intent=new Intent(this,ClipingActivity_.class);
				intent.putExtra("filepath", tempfile.getAbsolutePath());
				startActivityForResult(intent, CAMERA_JIANQIE);
			} else
				// 不存在SD卡
				Toast.makeText(this, "无存储卡", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Copies the picked image's bytes into the same temp file, then takes the camera's rotate,
	 * write-back and crop path; failures while reading or writing show 图片不存在.
	 */
	@OnActivityResult(CAMERA_XIANGCE) void onXiangCe(int resultCode,Intent data){// 从相册选择后回调的方法
		if ((resultCode == RESULT_OK)) {// 相册返回为RESULT_OK
			Uri originalUri = data.getData();
			ContentResolver resolver = getContentResolver();
			try {
				File file=new File(MyApplication.rootPath + "/temp" );
				if (!file.exists())
					file.mkdirs();
				tempfile=new File(file,"head.png");
				byte[] mContent = readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));
				try {
					FileOutputStream fos = new FileOutputStream(tempfile);
					fos.write(mContent);
					fos.flush();
					fos.close();
					Bitmap bm=CommonUtils.getDrawable(tempfile.getAbsolutePath(), null);
					bm=CommonUtils.RotateImg(tempfile.getAbsolutePath(), bm);
					// 剪切图片
					CommonUtils.OutPutImage(tempfile, bm);
					Intent intent=new Intent(this,ClipingActivity_.class);
					intent.putExtra("filepath", tempfile.getAbsolutePath());
					startActivityForResult(intent, CAMERA_JIANQIE);
				} catch (Exception e) {
					Toast.makeText(this, "图片不存在", Toast.LENGTH_LONG).show();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, "图片不存在", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "图片不存在", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Reads the stream to its end, up to 1024 bytes per read, until read returns -1, then closes
	 * both streams.
	 */
	private static byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}
	
	/**
	 * Shared by the camera, gallery, crop and upload steps; each step resets it to
	 * rootPath/temp/head.png, and uploadAvatarCallBack renames it on success.
	 */
	private File tempfile;
	/**
	 * When the crop screen returns OK, uploads the temp file if it exists; this is the path the
	 * crop screen was given as filepath.
	 */
	@OnActivityResult(CAMERA_JIANQIE) void onJianQie(int resultCode,Intent data){
		if ((resultCode == RESULT_OK)) {
			File file=new File(MyApplication.rootPath + "/temp" );
			if (!file.exists())
				file.mkdirs();
			tempfile=new File(file,"head.png");
			if(tempfile!=null&&tempfile.exists()&&tempfile.isFile()){
				uploadAvatarCallBack.setUserTag(GeRenZiLiaoActivity.this);
				httphandler=UserServlet.actionUploadAvatar(tempfile,uploadAvatarCallBack);
			}else{
				Toast.makeText(this, "未找到可上传的图片！", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Receives the date chosen in the birthday dialog and writes it into the value view of the row
	 * at tvPosition, reached through that label view's tag.
	 */
	@Override
	public void onClick(String name) {
		TextView tv = (TextView) this.list.get(tvPosition).getTag();
		if(tv!=null)
		tv.setText(name);
	}
}
