/*
 * Shows the current user's list of policies, kept in the local xUtils database and refreshed from
 * a paged network request of 20 rows. init first fills the list from the database, then requests
 * the first page; pull-to-refresh asks from offset 0 again, and load more asks from the current
 * row count. The one shared callback writes each reply into the database and then calls
 * notifyListView, which re-reads the database, so the list always shows stored rows, not the raw
 * reply. The state field records which kind of request ran last and decides both the progress
 * message and whether stored rows are deleted first.
 */
package com.tallelia.PocketMoney;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallelia.PocketMoney.bean.BaoDanBean;
import com.tallelia.PocketMoney.enumtype.BaoDanType;
import com.tallelia.PocketMoney.servlet.InsureServlet;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qingfengweb.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mybaodan)
public class MyBaodanActivity extends BaseActivity {

    @ViewById
    TextView tv_head;
    @ViewById(R.id.listView)
    XListView listView;
    @ViewById(R.id.noDataLayout)
    ViewGroup noDataLayout;
    @ViewById(R.id.iv)
    ImageView noDataImage;
    @ViewById(R.id.tv_msg1)
    TextView noDataText1;
    @ViewById(R.id.tv_msg2)
    TextView noDataText2;
    MyBaoDanAdapter adapter;
    /**
     * 0 means no refresh or load more has run yet, 1 means refresh and 2 means load more;
     * onSuccess deletes this user's stored rows for any value other than 2.
     */
    private int state = 0;
    /**
     * Backs the adapter directly, so it must be refilled by getList before notifyDataSetChanged is
     * called.
     */
    private ArrayList<BaoDanBean> listdata = new ArrayList<BaoDanBean>();


    /**
     * 初始化界面
     **/
    @SuppressWarnings("unchecked")
    @AfterViews
    void init() {
        tv_head.setText("我的保单");
        // Cached rows from the database are shown at once, before the network reply arrives.
        notifyListView();
        listView.setPullRefreshEnable(true);//设置刷新
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                state = 1;
                callback.setUserTag(MyBaodanActivity.this);
                httphandler = InsureServlet.actionApplicationlist(0, 20, callback);// 下载列表数据;
            }
            @Override
            public void onLoadMore() {
                state = 2;
                callback.setUserTag(MyBaodanActivity.this);
                // Passes the number of rows already held (20 after one full first page) instead of
                // 0, so the request continues past the rows shown.
                httphandler = InsureServlet.actionApplicationlist(listdata.size(), 20, callback);// 下载列表数据;
            }
        });
        callback.setUserTag(this);
        httphandler = InsureServlet.actionApplicationlist(0, 20, callback);// 下载列表数据;
    }

    /**
     * 返回
     **/
    @Click
    void iv_left() {
        finish();
    }

    /**
     * 无数据时点击请求数据
     */
    @Click
    void noDataLayout() {
        // state is not changed here, so this request is handled like whichever request ran last.
        callback.setUserTag(this);
        httphandler = InsureServlet.actionApplicationlist(0, 20, callback);// 下载列表数据;
    }

    /**
     * Rebuilds the list from the database and picks what to show: the no-data layout when empty,
     * otherwise the list. With fewer than 8 rows, say 5, only pull-to-refresh stays on; with 8 or
     * more, load more is on unless the last page came back empty.
     */
    private void notifyListView() {
        getList();
        if (listdata.isEmpty()) {// 没数据，提示更新数据，并返回
            noDataImage.setImageResource(R.drawable.nore);
            noDataText1.setText("暂无数据");
            noDataText2.setText("请点击屏幕或下拉刷新");
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            if (listdata.size() < 8) {// 紧显示下拉刷新
                listView.setPullLoadEnable(false);
            } else if (listView.getTag(R.id.noData) != null
                    && listView.getTag(R.id.noData).equals("无数据")) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
            // The adapter is created on the first non-empty load and reused after that.
            if (adapter == null) {
                adapter = new MyBaoDanAdapter();
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 从数据库里面读取数据显示列表信息
     **/
    private void getList() {
        // Database errors are only printed, leaving the list empty, which shows the no-data
        // layout.
        if (listdata == null) {
            listdata = new ArrayList<BaoDanBean>();
        }
        listdata.clear();
        List<BaoDanBean> list_ = null;
        try {
            // Only rows stamped with the current MyApplication.userid are read.
            list_ = MyApplication.db.findAll(Selector.from(BaoDanBean.class).where(WhereBuilder.b("userid", "=", MyApplication.userid)));// 从手机获取需要的数据
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list_ != null && list_.size() > 0)
            listdata.addAll(list_);
    }


    /**************************************************** 获取保单列表的回调类 ****************************************************/
    public RequestCallBack<String> callback = new RequestCallBack<String>(MyBaodanActivity.this) {
        @Override
        public void onStart() {
            super.onStart();
            // PROGRESSSTART_HANDLER is only sent while state is still 0. Once a pull-to-refresh or load
            // more has run, state stays 1 or 2, so later requests from the no-data layout do not
            // send it either.
            if (state == 0)
                handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);// 获取保单成功后返回的数据
            // A reply that fails to parse leaves baoDanInfo null, so the block below is skipped
            // and the list is just redrawn from the database.
            Gson g = new Gson();
            BaoDanInfo baoDanInfo = null;
            try {
                baoDanInfo = g.fromJson(responseInfo.result, BaoDanInfo.class);
            } catch (Exception e) {

            }
            // The whole reply text is compared to this literal, so it matches only this exact
            // spacing and key order; it clears this user's rows whatever the state, load more
            // included.
            if("{\"success\" : true,\"message\" : \"success\",\"returnValue\" : []}".equals(responseInfo.result)){// 返回空列表时清空本地保单
                try {
                    MyApplication.db.delete(BaoDanBean.class, WhereBuilder.b("userid", "=", MyApplication.userid));
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            if (baoDanInfo != null && baoDanInfo.getReturnValue() != null) {
                // First load, taps on the no-data layout and refresh replace the stored rows; load
                // more adds to them. The delete runs before the page is checked, so an empty page
                // on refresh leaves nothing stored.
                if (state != 2) {// 非加载更多
                    try {
                        MyApplication.db.delete(BaoDanBean.class, WhereBuilder.b("userid", "=", MyApplication.userid));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }

                if (baoDanInfo.getReturnValue().getData() == null || baoDanInfo.getReturnValue().getData().size() == 0) {
                    // This tag makes notifyListView turn off load more. The tag is only ever set
                    // to this value here, and cleared when a page brings rows.
                    listView.setTag(R.id.noData, "无数据");
                } else {
                    // Clearing the tag lets notifyListView turn load more back on when there are 8
                    // or more rows.
                    listView.setTag(R.id.noData, null);
                    ArrayList<BaoDanBean> list_ = baoDanInfo.getReturnValue().getData();
                    for (BaoDanBean bean : list_) {// 存储数据到数据库
                        if (bean != null) {
                            try {
                                // Rows without an application number are skipped and never stored,
                                // so they never appear in the list.
                                if (!StringUtils.isNullOrEmpty(bean.getApplicationNo())) {
                                    // The user id is stamped on each row so the filter in getList
                                    // finds it; saveOrUpdate updates a stored row with the same id
                                    // rather than adding another.
                                    bean.setUserid(MyApplication.userid);
                                    MyApplication.db.saveOrUpdate(bean);
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }

            // Both indicators are stopped because either refresh or load more may have started
            // this request.
            notifyListView();
            listView.stopLoadMore();
            listView.stopRefresh();
            handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // On failure the database and list are left as they were, so cached rows stay on
            // screen.
            handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
            listView.stopLoadMore();
            listView.stopRefresh();

            NetFailPrompt(error, msg);
            super.onFailure(error, msg);
        }

    };

    /**
     * 保单列表适配器
     **/
    public class MyBaoDanAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listdata.size();
        }

        @Override
        public BaoDanBean getItem(int position) {
            return listdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id; rows have no stable id here.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are recycled; a new one is inflated only when none is offered, and
            // ViewUtils.inject fills the holder's @ViewInject fields from it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.item_mybaodan, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final BaoDanBean info = getItem(position);
            if (!StringUtils.isNullOrEmpty(info.getApplicationNo())) {
                holder.tv_baodanhao.setText(info.getApplicationNo());// 保单号
            }
            if (!StringUtils.isNullOrEmpty(info.getName())) {// 投保人
                holder.tv_baoxianren.setText(info.getName());
            } else {
                holder.tv_baoxianren.setText("");
            }
            if (!StringUtils.isNullOrEmpty(info.getIdentityNo())) {// 证件号
                holder.tv_zhengjianhao.setText(info.getIdentityNo());
            } else {
                holder.tv_zhengjianhao.setText("");
            }
            if (!StringUtils.isNullOrEmpty(info.getCreateDate())) {// 时间
                holder.tv_shijian.setText(info.getCreateDate());
            } else {
                holder.tv_shijian.setText("");
            }
            if (!StringUtils.isNullOrEmpty(info.getSumPremium())) {// 总保费
                holder.tv_zongbaofei.setText(info.getSumPremium());
            } else {
                holder.tv_zongbaofei.setText("");
            }
            if (!StringUtils.isNullOrEmpty(info.getSumAmount())) {// 总保额
                holder.tv_zongbaoe.setText(info.getSumAmount());
            } else {
                holder.tv_zongbaoe.setText("");
            }
            if (!StringUtils.isNullOrEmpty(info.getStatus())) {
                // Status codes pick the text color: "4", "5" and "8" share one color, "1" and "2"
                // each get their own, and any other code, "3" included, gets the fallback color.
                if (info.getStatus().equals("4") || info.getStatus().equals("5") || info.getStatus().equals("8")) {
                    holder.tv_status.setTextColor(Color.parseColor("#fb5f49"));
                } else if (info.getStatus().equals("1")) {
                    holder.tv_status.setTextColor(Color.parseColor("#1796e5"));
                } else if (info.getStatus().equals("2")) {
                    holder.tv_status.setTextColor(Color.parseColor("#68bf22"));
                } else {
                    holder.tv_status.setTextColor(Color.parseColor("#FFA200"));
                }
                holder.tv_status.setText(BaoDanType.getName(info.getStatus()));
            } else {
                holder.tv_status.setText("");
            }
            // Only status "3" uses the 保单号 label; every other status, or none, uses 投保单号.
            if (!StringUtils.isNullOrEmpty(info.getStatus()) && info.getStatus().equals("3")) {
                holder.tv_biaoti.setText("保单号:");
            } else {
                holder.tv_biaoti.setText("投保单号:");
            }
            // The listener is set on every bind so a recycled view acts on its current row. Only a
            // row whose status equals BaoDanType2's value opens TouBaoFiveActivity, passing the
            // payment number and check number with null replaced by an empty string; clicks on
            // other rows do nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaoDanType.BaoDanType2.getValue().equals(info.getStatus())) {
                        Intent i = new Intent(MyBaodanActivity.this, TouBaoFiveActivity.class);
                        i.putExtra("zhifuhao", info.getPaymentNo()!=null?info.getPaymentNo():"");
                        i.putExtra("yanzhengma",info.getPaymentCheckNo()!=null?info.getPaymentCheckNo():"");
                        startActivity(i);
                    }
                }
            });

            return convertView;
        }

        /**
         * Holds the row's text views, filled once per inflated view and kept in its tag for reuse.
         */
        public class ViewHolder {
            @ViewInject(R.id.mybaodan_tv_baodanhao)
            private TextView tv_baodanhao;
            @ViewInject(R.id.mybaodan_tv_baoxianren)
            private TextView tv_baoxianren;
            @ViewInject(R.id.mybaodan_tv_zhengjianhao)
            private TextView tv_zhengjianhao;
            @ViewInject(R.id.mybaodan_tv_shijian)
            private TextView tv_shijian;
            @ViewInject(R.id.mybaodan_tv_zongbaofei)
            private TextView tv_zongbaofei;
            @ViewInject(R.id.mybaodan_tv_zongbaoe)
            private TextView tv_zongbaoe;
            @ViewInject(R.id.mybaodan_tv_status)
            private TextView tv_status;
            @ViewInject(R.id.myxiaoxi_tv_biaoti)
            private TextView tv_biaoti;
        }
    }

}
