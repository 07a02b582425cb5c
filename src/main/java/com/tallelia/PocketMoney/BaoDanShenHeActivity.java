/*
 * Shows a spinning indicator while polling the server for the status of the record whose id
 * arrives in the "chanceid" intent extra. The first poll runs 5 seconds after the views are bound.
 * Each poll goes from BaoDanRunnable to the handler, which starts the request and keeps its
 * HttpHandler in the inherited httphandler field. The callback either leaves the screen or
 * schedules the next poll through the same runnable. onDestroy breaks this loop.
 */
package com.tallelia.PocketMoney;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallelia.PocketMoney.servlet.InsureServlet;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.utils.JsonUtils;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.tallelia.PocketMoney.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_baodanshenhe)
public class BaoDanShenHeActivity extends BaseActivity {

	@ViewById
	TextView tv_head;
	@ViewById(R.id.baodanshenhe_iv_zhizhen)
	ImageView iv;
	@Click
	void iv_left(){
		finish();
	}
	@AfterViews
	void init(){
		tv_head.setText("保单审核");
		handler.postDelayed(BaoDanRunnable, 5000);
		 // One full turn around the image centre every 10 seconds; an infinite repeat count spins
		 // until the view is gone.
		 RotateAnimation animation=new RotateAnimation (0,360, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		 animation.setDuration(10000);//设置动画持续时间  
		  animation.setRepeatCount(Animation.INFINITE);//设置重复次数  
		  animation.setFillAfter(true);  
		  iv.startAnimation(animation);
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The callback object is reused for every poll, so it is re-tied to this activity
			// before each request.
			shenHeCallBack.setUserTag(BaoDanShenHeActivity.this);
			// The returned handle is kept so that onDestroy can cancel the request if it is still
			// running.
			httphandler = InsureServlet.actionStatus(getIntent().getStringExtra("chanceid"),shenHeCallBack);
		};
	};
	RequestCallBack<String> shenHeCallBack = new RequestCallBack<String>(this) {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			ReturnInfo returnInfo = JsonUtils.jsonObject(ReturnInfo.class, responseInfo.result);
			// Status "2" ends polling and opens TouBaoFiveActivity. The payment number and check
			// code are passed along, each only when it is non-empty.
			if(returnInfo != null && returnInfo.success && returnInfo.returnValue.status.equals("2")){
				Intent intent = new Intent(BaoDanShenHeActivity.this, TouBaoFiveActivity.class);
				if(!StringUtil.isNullOrEmpty(returnInfo.getReturnValue().paymentNo)){
					intent.putExtra("zhifuhao", returnInfo.getReturnValue().paymentNo);
				}
				if(!StringUtil.isNullOrEmpty(returnInfo.getReturnValue().getPaymentCheckNo())){
					intent.putExtra("yanzhengma",returnInfo.getReturnValue().getPaymentCheckNo());
				}
				startActivity(intent);
				finish();
			}else if(returnInfo != null && returnInfo.success && returnInfo.returnValue.status.equals("1")){
				// Status "1" means not settled yet, so the same check is repeated after 10
				// seconds.
				handler.postDelayed(BaoDanRunnable,10000);
			}else if(returnInfo != null && returnInfo.success && returnInfo.returnValue.status.equals("4")){
				MessageBox.promptDialog("核保失败，请进入“我的保单”查看具体保单信息", BaoDanShenHeActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((Dialog)v.getTag()).dismiss();
						Intent intent = new Intent(BaoDanShenHeActivity.this,MyBaodanActivity_.class);
						startActivity(intent);
						finish();
					}
				});
			}else{
				// Any other outcome also polls again after 10 seconds. This covers an unparsed
				// body, success false, or an unknown status.
				handler.postDelayed(BaoDanRunnable,10000);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			// A failed request retries after 12 seconds. Polling therefore stops only on status
			// "2" or "4", or when the screen is destroyed.
			handler.postDelayed(BaoDanRunnable,12000);
		}
	};
	Runnable BaoDanRunnable = new Runnable() {
		public void run() {
			// The what value is never read, because the handler starts a poll for any message it
			// gets.
			handler.sendEmptyMessage(1);
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending poll and cancels a request in flight, whose callback would post the next
		// poll, so no request starts after the screen is gone.
		handler.removeCallbacks(BaoDanRunnable);
		if (httphandler != null)
			httphandler.cancel(true);
	}
	/**
	 * Shape of the status response that JsonUtils.jsonObject parses in onSuccess; the payload sits
	 * in returnValue.
	 */
	public class ReturnInfo{
		private boolean success;
		private String message;
		private StateInfo returnValue;
		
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
		public StateInfo getReturnValue() {
			return returnValue;
		}
		public void setReturnValue(StateInfo returnValue) {
			this.returnValue = returnValue;
		}
	}
	/**
	 * Payload of the status response: status drives the branch in onSuccess, and the other two
	 * fields become extras for the next screen.
	 */
	class StateInfo{
		private String status;
		private String paymentNo;
		private String paymentCheckNo;
		
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getPaymentNo() {
			return paymentNo;
		}
		public void setPaymentNo(String paymentNo) {
			this.paymentNo = paymentNo;
		}
		public String getPaymentCheckNo() {
			return paymentCheckNo;
		}
		public void setPaymentCheckNo(String paymentCheckNo) {
			this.paymentCheckNo = paymentCheckNo;
		}
	}
}
