/*
 * Shows one contact's profile, lets the user edit its QQ and Weibo fields and save them, and
 * offers call and SMS shortcuts. On start, a cached FriendBean is read from the local database so
 * the screen fills at once, then the server is asked for fresh data, which replaces the cache. The
 * shared info field feeds both setHead (name, age, gender icon, phone buttons) and init (avatar,
 * activity grids, labelled rows). init must first run with index 0 to build the rows; later runs
 * with index 1 reuse those rows to switch edit mode or copy edits back into info.
 */
package com.tallelia.PocketMoney;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallelia.PocketMoney.bean.FriendBean;
import com.tallelia.PocketMoney.enumtype.GenderType;
import com.tallelia.PocketMoney.servlet.FriendServlet;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.SimpleServlet;
import com.tallelia.PocketMoney.utils.CommonUtils;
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
import com.qingfengweb.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_xiangxixingxi)
public class XiangXiXingXiActivity extends BaseActivity {

    @ViewById(R.id.xiangxixingxi_iv_phone)
    ImageView iv_phone;
    @ViewById(R.id.xiangxixingxi_iv_sms)
    ImageView iv_sms;
    @ViewById
    ImageView iv_head, iv_right;
    @ViewById
    LinearLayout xiangxixingxi_main;
    @ViewById
    TextView tv_head;
    @ViewById(R.id.xiangxixingxi_tv_age)
    TextView tv_age;
    @ViewById(R.id.xiangxixingxi_tv_region)
    TextView tv_region;
    @ViewById(R.id.xiangxixingxi_tv_name)
    TextView tv_name;
    @ViewById(R.id.xiangxixingxi_baoxianchangping)
    GridView gridView1;
    @ViewById(R.id.xiangxixingxi_huodong)
    GridView gridView2;
    /**
     * True while the QQ and Weibo rows are editable. It is flipped on the first tap of the right
     * button, and flipped back only after a successful save.
     */
    private boolean isEdit;
    private BitmapUtils bitmapUtils;
    private Json json = new Json();
    /**
     * Row order on screen and the index into list. init matches rows by these exact strings, so a
     * renamed label must also be renamed in every equals check there.
     */
    private String[] labels = {"地区", "手机", "电子邮箱", "个性签名", "身份证号", "QQ", "车牌号", "微博号"};
    /**
     * Label TextViews in labels order, filled when init runs with index 0. Each one's tag is the
     * value TextView of the same row.
     */
    private ArrayList<TextView> list = new ArrayList<TextView>(labels.length);

    @Click
    void iv_left() {
        CommonUtils.hideSoftKeyboard(this);
        finish();
    }

    /**
     * The first tap enters edit mode. The second copies the typed QQ and Weibo back into info and
     * sends them to the server, leaving edit mode only if the server reports success.
     */
    @Click
    void iv_right() {
        // Without the contact's data (no cache and the request failed) there is nothing to edit.
        if (info == null)
            return;
        if (!isEdit) {
            isEdit = !isEdit;
            init(isEdit, 1);
            iv_right.setImageResource(R.drawable.selector_btn_topkeep);
            // list.get(0) is used only to get a Context, so the rows must already exist. Toggling
            // the soft input shows the keyboard for typing.
            InputMethodManager inputMethodManager = (InputMethodManager) list.get(0).getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            // isEdit is still true here, so index 1 makes init write the QQ and Weibo text views
            // into info before the request reads them.
            init(isEdit, 1);
            httphandler = FriendServlet.actionUpdateContact(info.getContactId(), info.getQq(), info.getWeibo(), new RequestCallBack<String>(this) {
                @Override
                public void onStart() {
                    handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
                    // An unparsable body leaves jsonObject null. Then only the stack trace and raw
                    // result are printed, and the screen stays in edit mode.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseInfo.result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject != null) {
                        if (jsonObject.optBoolean("success")) {
                            // Only a success flag ends edit mode and disables the fields again. A
                            // rejected save keeps them editable so the user can retry.
                            isEdit = !isEdit;
                            init(isEdit, 1);
                            iv_right.setImageResource(R.drawable.selector_btn_topedit);
                            Toast.makeText(XiangXiXingXiActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        } else {
                            MessageBox.promptDialog(new Json().decode(jsonObject.optString("message")), XiangXiXingXiActivity.this);
                        }
                    }
                    System.out.println(responseInfo.result);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    NetFailPrompt(error, msg);
                    handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
                }
            });
        }
    }

    @AfterViews
    void initView() {
        // Cached data is loaded before init, so the rows and header show stored values before the
        // network reply arrives.
        getList(getIntent().getStringExtra("id"));
        init(isEdit, 0);
        iv_right.setImageResource(R.drawable.selector_btn_topkeep);
        tv_head.setText("个人资料");
        iv_right.setVisibility(View.VISIBLE);
        // This overrides the keep icon set just above, so the screen opens showing the edit icon.
        iv_right.setImageResource(R.drawable.selector_btn_topedit);
        // The column width is (screenW / 4 * 3 - 10) / 3 with integer division. For screenW 1080:
        // 270 * 3 = 810, minus 10 is 800, divided by 3 is 266. The grid is 270 * 10 = 2700 wide
        // and 266 high, enough for ten columns in one row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MyApplication.screenW / 4 * 10, (MyApplication.screenW / 4 * 3 - 10) / 3);
        // Square avatar of screenW / 6 - 20; for 1080 that is 180 - 20 = 160 pixels.
        LinearLayout.LayoutParams params_head = new LinearLayout.LayoutParams(MyApplication.screenW / 6 - 20, MyApplication.screenW / 6 - 20);
        params_head.leftMargin = 20;
        params_head.topMargin = 10;
        params_head.rightMargin = 10;
        params_head.bottomMargin = 10;
        iv_head.setLayoutParams(params_head);
        gridView1.setGravity(Gravity.CENTER);
        gridView1.setLayoutParams(params);
        gridView1.setColumnWidth((MyApplication.screenW / 4 * 3 - 10) / 3);// 设置列表项宽
        gridView1.setHorizontalSpacing(5); // 设置列表项水平间距
        gridView1.setStretchMode(GridView.NO_STRETCH);
        gridView1.setNumColumns(10); // 设置列数量

        gridView2.setGravity(Gravity.CENTER);
        gridView2.setLayoutParams(params);
        gridView2.setColumnWidth((MyApplication.screenW / 4 * 3 - 10) / 3);// 设置列表项宽
        gridView2.setHorizontalSpacing(5); // 设置列表项水平间距
        gridView2.setStretchMode(GridView.NO_STRETCH);
        gridView2.setNumColumns(10); // 设置列数量

        // A transparent selector hides the pressed highlight on grid items.
        gridView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView2.setSelector(new ColorDrawable(Color.TRANSPARENT));
        notifyListView();
        // Any earlier request still running is cancelled first, so its callback cannot overwrite
        // the new result.
        if (httphandler != null) {
            httphandler.cancel(true);
            httphandler.stop();
        }
        callbackInfo.setUserTag(this);
        httphandler = FriendServlet.actionContactInfo(getIntent().getStringExtra("id"), callbackInfo);
    }

    /**
     * Null until the cache or the server supplies a contact. iv_right, setHead and init all read
     * and change this one object.
     */
    private FriendBean info;

    private void getList(String contactuserid) {
        // With no id extra there is no cache lookup, and info stays null until the request
        // returns.
        if (contactuserid != null) {
            try {
                // The cached row must match both the contact's user id and the logged-in user, so
                // one user's cache is never shown to another login.
                info = MyApplication.db.findFirst(Selector.from(FriendBean.class).where(WhereBuilder.b("contactuserid", "=", contactuserid).and("userid_", "=", MyApplication.userid)));
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (info != null) {
                setHead(info);
            }
        }
    }

    /**
     * Activities shown by both grids. init replaces this list with the one inside info.
     */
    private ArrayList<FriendBean.ActivitysBean> activitysBeans = new ArrayList<FriendBean.ActivitysBean>();
    /**
     * Handles the contact-info request started in initView. On success it refreshes the cache and
     * rebuilds the whole screen.
     */
    public RequestCallBack<String> callbackInfo = new RequestCallBack<String>(this) {
        @Override
        public void onStart() {
            handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            try {
                // If parsing throws, the exception is ignored and info keeps its cached value, so
                // the screen is rebuilt from old data.
                info = (FriendBean) Json.fromJson(responseInfo.result, FriendBean.class);
            } catch (Exception e) {
            }
            if (info != null) {
                try {
                    // Removes every cached FriendBean of the current user, not just this contact,
                    // before the fresh one is saved.
                    MyApplication.db.delete(FriendBean.class, WhereBuilder.b("userid_", "=", MyApplication.userid));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                try {
                    // Stamps the current user on the row so the userid_ condition in getList finds
                    // it next time.
                    info.setUserid_(MyApplication.userid);
                    MyApplication.db.saveOrUpdate(info);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                setHead(info);
            }
            // Index 0 clears and re-inflates all rows, because the server data may differ from
            // what the cached pass showed.
            init(isEdit, 0);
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
     * Kept in a field so the send button's handler can close the dialog it belongs to.
     */
    private Dialog dialog;

    /**
     * Fills name and age, picks the gender icon and wires the call and SMS buttons. Each part is
     * skipped when its value is null.
     */
    private void setHead(final FriendBean info) {
        if (info.getName() != null) {
            tv_name.setText(json.decode(info.getName()));
        }
        if (info.getBirthday() != null) {
            // The birthday is cut from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd" before the age is
            // computed, e.g. "1990-05-01 00:00:00" becomes "1990-05-01".
            tv_age.setText(TimeUtil.getAgeFromBirthday(TimeUtil.timeFormatChange(info.getBirthday(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")) + "岁");
        }
        if (info.getGender() != null) {
            // An unparsable gender string keeps this default, so it shows the man icon.
            int sex = GenderType.nan.getValue();
            try {
                sex = Integer.parseInt(info.getGender());
            } catch (Exception e) {
            }
            if (sex == GenderType.nan.getValue())
                setLeftDrawable(tv_age, R.drawable.friend_detail_man);
            else
                setLeftDrawable(tv_age, R.drawable.friend_detail_woman);
        }

        // Both shortcut buttons are shown only when the number passes the cellphone check.
        // Otherwise they are hidden.
        if (info.getMobileNumber() != null && StringUtil.isCellphone(info.getMobileNumber())) {
            iv_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog = MessageBox.promptTwoEditTextDialog("取消", "确定", XiangXiXingXiActivity.this, "发送短信", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The clicked button's tag holds the dialog's EditText. An empty text
                            // only raises a toast, and the dialog stays open.
                            if (StringUtil.isNullOrEmpty(((EditText) v.getTag()).getText().toString())) {
                                Toast.makeText(v.getContext(), "请填写内容~", Toast.LENGTH_LONG).show();
                            } else {
                                Intent i = new Intent("send1");
                                CommonUtils.hideSoftKeyboard(XiangXiXingXiActivity.this);
                                dialog.dismiss();
                                // FLAG_UPDATE_CURRENT reuses one broadcast of action "send1" as
                                // the sent-status callback. No delivery callback is requested.
                                PendingIntent pi = PendingIntent.getBroadcast(XiangXiXingXiActivity.this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                                SmsManager sms = SmsManager.getDefault();
                                // A text longer than one SMS goes in parts.
                                ArrayList<String> parts = sms.divideMessage(((EditText) v.getTag()).getText().toString());
                                // One PendingIntent copy is passed per part, because the multipart
                                // call expects a list the same length as parts.
                                if (parts.size() > 1)
                                    sms.sendMultipartTextMessage(info.getMobileNumber(), null, parts, new ArrayList<PendingIntent>(Collections.nCopies(parts.size(), pi)), null);
                                else
                                    sms.sendTextMessage(info.getMobileNumber(), null, ((EditText) v.getTag()).getText().toString(), pi, null);
                            }
                        }
                    });
                }
            });

            iv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in. It does not place
                    // the call itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + info.getMobileNumber()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            iv_phone.setVisibility(View.VISIBLE);
            iv_sms.setVisibility(View.VISIBLE);
        } else {
            // Without a valid number, both buttons are removed from the layout, not just disabled.
            iv_phone.setVisibility(View.GONE);
            iv_sms.setVisibility(View.GONE);
        }
    }

    @ItemClick(R.id.xiangxixingxi_baoxianchangping)
    void gridChanPingViewItemClick(int position) {
    }

    @ItemClick(R.id.xiangxixingxi_huodong)
    void gridHuoDongViewItemClick(int position) {
    }

    private MyAdapter adapter;

    /**
     * One adapter instance serves both grids, so they always list the same activities. Later calls
     * only refresh it.
     */
    private void notifyListView() {
        if (adapter == null) {
            adapter = new MyAdapter();
            gridView1.setAdapter(adapter);// 自定义适配器
            gridView2.setAdapter(adapter);// 自定义适配器
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    //0为第一次进入 1为点击编辑或保存
    void init(boolean isEdit, int index) {
        // Index 0 starts over: old rows are removed and list is emptied, so list.get(i) below
        // matches labels[i].
        if (index == 0) {
            xiangxixingxi_main.removeAllViews();
            list.clear();
        }
        // A local instance with a no_user placeholder for the avatar, separate from the adapter's
        // field used for activity images.
        BitmapUtils bitmapUtils = new BitmapUtils(this, MyApplication.rootPath);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_user);
        bitmapUtils.configDefaultLoadingImage(R.drawable.no_user);
        List<NameValuePair> namevaluepairparams = new ArrayList<NameValuePair>();
        namevaluepairparams.add(new BasicNameValuePair("token",
                MyApplication.getdata(this, "Token")));
        namevaluepairparams.add(new BasicNameValuePair("userId",
                getIntent().getStringExtra("id")));
        SimpleServlet.setServerAddress();
        // With no avatar value, the placeholder is set directly and no request is made. The token
        // and the viewed user's id go along as request parameters.
        if (info != null && !StringUtils.isNullOrEmpty(info.getAvatar())) {
            bitmapUtils.display(iv_head, namevaluepairparams,
                    SimpleServlet.SERVER_WEBADDRESSS + "/getavatarbyid" + " " + (info != null && info.getAvatar() != null ? info.getAvatar() : ""));
        } else {
            iv_head.setImageResource(R.drawable.no_user);
        }
        // Activities are swapped in only when the whole chain is present. Otherwise the grids keep
        // their previous list.
        if (info != null && info.getActivitys() != null && info.getActivitys().getData() != null) {
            activitysBeans = info.getActivitys().getData();
            notifyListView();
        }
        for (int i = 0; i < labels.length; i++) {
            String label = labels[i];
            // A row is inflated every pass. With index 1 it is never attached, and only the
            // existing text views from list are changed.
            LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.item_gerenziliao, null);
            TextView tv1, tv2;
            if (index == 0) {
                tv1 = v.findViewById(R.id.gerenziliao_tv1);
                tv2 = v.findViewById(R.id.gerenziliao_tv2);
                list.add(tv1);
            } else {
                tv1 = list.get(i);
                tv2 = (TextView) tv1.getTag();
            }
            // Enabling reads the field isEdit, not the parameter. Only QQ and Weibo ever become
            // editable.
            if (label.equals("微博号") || label.equals("QQ")) {
                tv2.setEnabled(this.isEdit);
            } else {
                tv2.setEnabled(false);
            }
            tv2.setBackgroundDrawable(null);
            tv1.setTag(tv2);
            // The signature and Weibo rows end a group, so their divider becomes a full-width
            // one-pixel line.
            if (label.equals("个性签名") || label.equals("微博号")) {
                v.findViewById(R.id.gerenziliao_line).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                if (index == 0)
                    xiangxixingxi_main.addView(v);
            } else if (label.equals("身份证号")) {

                // A 25-pixel band in the head color goes above the ID-card row, starting a second
                // group of rows.
                View view = new View(this);
                view.setBackgroundColor(getResources().getColor(R.color.head));
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 25));
                if (index == 0) {
                    xiangxixingxi_main.addView(view);

                    xiangxixingxi_main.addView(v);
                }
            } else {
                if (index == 0)
                    xiangxixingxi_main.addView(v);
            }
            tv1.setText(label);
            // Index 1 copies the editable values into info. This needs info non-null, which
            // iv_right checks before calling.
            if (index == 1) {
                if (label.equals("QQ")) {
                    info.setQq(tv2.getText().toString());
                } else if (label.equals("微博号")) {
                    info.setWeibo(tv2.getText().toString());
                }
            } else {
                // Index 0 writes info into the value views. Most fields go through Json.decode,
                // but the mobile number is shown as stored.
                if (label.equals("地区")) {
                    if (info != null && info.getRegionName() != null) {
                        tv2.setText(json.decode(info.getRegionName()));
                    }
                } else if (label.equals("手机")) {
                    if (info != null && info.getMobileNumber() != null) {
                        tv2.setText(info.getMobileNumber());
                    }
                } else if (label.equals("电子邮箱")) {
                    if (info != null && info.getEmail() != null) {
                        tv2.setText(json.decode(info.getEmail()));
                    }
                } else if (label.equals("个性签名")) {
                    if (info != null && info.getSignature() != null) {
                        tv2.setText(json.decode(info.getSignature()));
                    }
                } else if (label.equals("QQ")) {
                    if (info != null && info.getQq() != null) {
                        tv2.setText(json.decode(info.getQq()));
                    }
                } else if (label.equals("微博号")) {
                    if (info != null && info.getWeibo() != null) {
                        tv2.setText(json.decode(info.getWeibo()));
                    }
                } else if (label.equals("身份证号")) {
                    if (info != null && info.getIdCard() != null) {
                        tv2.setText(json.decode(info.getIdCard()));
                    }
                }
            }
        }
    }

    /**
     * Grid adapter over activitysBeans. It reads the list on every call, so replacing the list and
     * calling notifyDataSetChanged refreshes it.
     */
    private class MyAdapter extends BaseAdapter {

        public MyAdapter() {
            // Assigns the activity's bitmapUtils field, with a no_tupan placeholder for activity
            // images.
            bitmapUtils = new BitmapUtils(XiangXiXingXiActivity.this, MyApplication.rootPath);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_tupan);
            bitmapUtils.configDefaultLoadingImage(R.drawable.no_tupan);
            SimpleServlet.setServerAddress();
        }

        @Override
        public int getCount() {
            return activitysBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return activitysBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0. Nothing in this class uses the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A view holder keeps the ImageView so a recycled cell skips findViewById and the
            // resize.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_xiangxixingxi, null);
                holder.iv = convertView.findViewById(R.id.xiangxixingxi_iv);
                // The image is a square the size of one grid column, e.g. 266 by 266 for screenW
                // 1080.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((MyApplication.screenW / 4 * 3 - 10) / 3, (MyApplication.screenW / 4 * 3 - 10) / 3);
                layoutParams.gravity = Gravity.CENTER;
                holder.iv.setLayoutParams(layoutParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // An image is requested only when the activity has an image value. The URL and the
            // activityId parameter are both built from the activity's id.
            if (activitysBeans != null && activitysBeans.get(position) != null && activitysBeans.get(position).getImage() != null) {
                List<NameValuePair> namevaluepairparams = new ArrayList<NameValuePair>();
                namevaluepairparams.add(new BasicNameValuePair("token",
                        MyApplication.getdata(XiangXiXingXiActivity.this, "Token")));
                namevaluepairparams.add(new BasicNameValuePair("activityId",
                        activitysBeans.get(position).getActivityId()));
                SimpleServlet.setServerAddress();
                bitmapUtils.display(holder.iv, namevaluepairparams,
                        SimpleServlet.SERVER_WEBADDRESSS + "/getavatarbyid" + " " + activitysBeans.get(position).getActivityId());
            }

            return convertView;
        }

        class ViewHolder {
            ImageView iv;
        }
    }

    /**
     * setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set to
     * its minimum size first.
     */
    public void setLeftDrawable(TextView tv, int resourceId) {
        Drawable drawable = getResources().getDrawable(resourceId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }

}
