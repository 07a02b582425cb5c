/*
 * Shows the signed-in user's contact list for one of two tabs, chosen by the "tag" argument (0 or
 * 1), by reading rows from the local database and refreshing them from the server. A request
 * starts when the fragment becomes visible, on pull-to-refresh, or on a tap of the empty-state
 * layout, and contactListCallback handles the reply. On success the callback replaces this user's
 * stored rows for the current tag with the decrypted list. notifyFriendListView then reloads
 * friendListInfos from the database and refreshes the adapter. The adapter reads friendListInfos
 * directly, so that list is the state shared by loading and display, and tag decides which rows
 * both the delete and the query touch.
 */
package com.tallelia.PocketMoney;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallelia.PocketMoney.bean.FriendBean;
import com.tallelia.PocketMoney.enumtype.GenderType;
import com.tallelia.PocketMoney.servlet.FriendServlet;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.SimpleServlet;
import com.tallelia.PocketMoney.utils.JsonUtils;
import com.tallelia.PocketMoney.utils.TimeUtil;
import com.tallelia.PocketMoney.view.XListView;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 朋友圈
 * 
 */
public class PengYouQuanFragment extends BaseFragment
{
    /**
     * Created on the first notifyFriendListView call and reused afterwards, so later refreshes
     * only call notifyDataSetChanged.
     */
    private PengYouQuanAdapter adapter;
    @ViewInject(R.id.listView)
    XListView listView;

    /**
     * Root view kept across onCreateView calls, so the layout is inflated and injected only once
     * per fragment instance.
     */
    private View v;
    /**
     * The one list instance the adapter reads; getFriendList clears and refills it in place rather
     * than replacing it, so the adapter keeps seeing current data.
     */
    private ArrayList<FriendBean> friendListInfos = null;
    ViewPager.LayoutParams layoutParams;
    // 无数据时对应的布局
    @ViewInject(R.id.noDataLayout)
    ViewGroup noDataLayout;
    @ViewInject(R.id.iv)
    ImageView noDataImage;
    @ViewInject(R.id.tv_msg1)
    TextView noDataText1;
    @ViewInject(R.id.tv_msg2)
    TextView noDataText2;
    /**
     * Which list this fragment shows: 0 requests the insurance contact list, 1 the ordinary one,
     * and any other value sends no request. It is reread from the arguments before each request
     * and also scopes the database delete and query.
     */
    private int tag = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is inflated and injected only on the first call, so initView's listener setup
        // also runs once.
        if (v == null)
        {
            v = inflater.inflate(R.layout.fragment_pengyouquan, null);
            ViewUtils.inject(this, v);
            initView();
        }
        // A cached view may still be attached to the container from an earlier creation; Android
        // refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null)
        {
            parent.removeView(v);
        }
        // Shows stored rows right away, before any network reply, and switches to the empty-state
        // layout when there are none.
        notifyFriendListView();
        noDataLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same request logic as pull-to-refresh and setUserVisibleHint: always offset 0
                // and limit 20, with tag read fresh from the arguments.
                tag = getArguments().getInt("tag");
                if (tag == 0)
                {
                    contactListCallback.setUserTag(getActivity());
                    httphandler = FriendServlet.actionGetcontactlistInsurance(0, 20, contactListCallback);
                } else if (tag == 1)
                {
                    contactListCallback.setUserTag(getActivity());
                    httphandler = FriendServlet.actionGetcontactlist(0, 20, contactListCallback);
                }
            }
        });
        return v;
    }

    /**
     * 通讯录数据
     * */
    RequestCallBack<String> contactListCallback = new RequestCallBack<String>(getActivity())
    {
        // On failure no data changes; only the progress indicator and the list's refresh header
        // are stopped.
        @Override
        public void onFailure(HttpException error, String msg)
        {
            super.onFailure(error, msg);
            handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
            listView.stopRefresh();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo)
        {
            super.onSuccess(responseInfo);
            // The reply is parsed into ListBean, and only its data list is used. When parsing
            // gives null but the body is exactly "[]", the server has no contacts, so this user's
            // stored rows for the current tag are deleted and the list stays null.
            ListBean bean = JsonUtils.jsonObject(ListBean.class, responseInfo.result);

            ArrayList<FriendBean> new_haoYouList = null;
            if (bean != null)
                new_haoYouList = bean.getData();
            else if (responseInfo.result.equals("[]"))
            {
                try
                {
                    MyApplication.db.delete(FriendBean.class, WhereBuilder.b("userid_", "=", MyApplication.userid).and("tag", "=", tag));
                } catch (DbException e)
                {
                    e.printStackTrace();
                }
            }

            // Stored rows are deleted before inserting, so contacts dropped on the server
            // disappear locally too. Rows for other users or the other tag are left alone.
            if (new_haoYouList != null)
            {
                // 先全部删除，再插入
                try
                {
                    MyApplication.db.delete(FriendBean.class, WhereBuilder.b("userid_", "=", MyApplication.userid).and("tag", "=", tag));

                } catch (DbException e)
                {
                    e.printStackTrace();
                }
                // 插入数据库
                for (FriendBean friendInfo : new_haoYouList)
                {
                    // The owner user id and tag are stamped on each row so getFriendList's query
                    // for this user and tab finds it again.
                    friendInfo.setUserid_(MyApplication.userid);
                    friendInfo.setTag(tag);
                    try
                    {
                        // Each of these four fields is Base64-decoded, DES-decrypted with
                        // MyApplication.SECRETKEY and read as UTF-8. Each has its own try, so a
                        // field that fails to decode keeps its received value while the other
                        // fields are still converted.
                        friendInfo.setContactUserId(new String(DES.decrypt(Base64.decode(friendInfo.getContactUserId()), MyApplication.SECRETKEY), "UTF-8"));
                    } catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }
                    try
                    {
                        friendInfo.setName(new String(DES.decrypt(Base64.decode(friendInfo.getName()), MyApplication.SECRETKEY), "UTF-8"));
                    } catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }

                    try
                    {
                        friendInfo.setContactId(new String(DES.decrypt(Base64.decode(friendInfo.getContactId()), MyApplication.SECRETKEY), "UTF-8"));
                    } catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }

                    try
                    {
                        friendInfo.setMobileNumber(new String(DES.decrypt(Base64.decode(friendInfo.getMobileNumber()), MyApplication.SECRETKEY), "UTF-8"));
                    } catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }

                    try
                    {
                        // A row that fails to save is skipped without stopping the loop.
                        MyApplication.db.saveOrUpdate(friendInfo);
                    } catch (DbException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // Runs after both a parsed list and a null one, so the progress indicator always ends
            // and the view is reloaded from the database.
            handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
            notifyFriendListView();
        }

        @Override
        public void onStart()
        {
            // The message text is set before the start message is sent, so that message carries
            // this text.
            PROGRESSMSG = "正在获取数据，请稍等！";
            handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
            super.onStart();
        }
    };

    private void notifyFriendListView()
    {
        // Also ends a pull-to-refresh animation when called from the success callback.
        listView.stopRefresh();
        // 无数据，显示无数据控件
        getFriendList();
        // Empty can mean that nothing is stored or that the query failed, since getFriendList
        // leaves the list empty on DbException.
        if (friendListInfos.isEmpty())
        {
            noDataImage.setImageResource(R.drawable.nore);
            noDataText1.setText("暂无数据");
            noDataText2.setText("请点击屏幕或下拉刷新");
            noDataLayout.setVisibility(View.VISIBLE);
        } else
        {
            noDataLayout.setVisibility(View.GONE);
        }
        // The adapter is created only after friendListInfos exists, because getCount reads its
        // size.
        if (adapter == null)
        {
            adapter = new PengYouQuanAdapter();
            listView.setAdapter(adapter);
        } else
            adapter.notifyDataSetChanged();

    }

    // 获取好友列表
    private void getFriendList()
    {
        if (friendListInfos == null)
            friendListInfos = new ArrayList<FriendBean>();
        // Clearing first means a failed query leaves an empty list rather than rows from another
        // tag.
        friendListInfos.clear();
        List<FriendBean> infos = null;
        try
        {
            // Selects only rows for the signed-in user and the current tag, matching what the
            // success callback deletes and inserts.
            infos = MyApplication.db.findAll(Selector.from(FriendBean.class).where(WhereBuilder.b("userid_", "=", MyApplication.userid).and("tag", "=", tag)));
        } catch (DbException e1)
        {
            e1.printStackTrace();
        }
        if (infos != null)
            friendListInfos.addAll(infos);
    }

    private void initView()
    {
        // Pull-to-refresh reloads the first 20 contacts. onLoadMore is empty and load-more is
        // disabled below, so no further pages are ever requested.
        listView.setXListViewListener(new XListView.IXListViewListener()
        {
            @Override
            public void onRefresh()
            {
                tag = getArguments().getInt("tag");
                if (tag == 0)
                {
                    contactListCallback.setUserTag(getActivity());
                    httphandler = FriendServlet.actionGetcontactlistInsurance(0, 20, contactListCallback);
                } else if (tag == 1)
                {
                    contactListCallback.setUserTag(getActivity());
                    httphandler = FriendServlet.actionGetcontactlist(0, 20, contactListCallback);
                }
            }

            @Override
            public void onLoadMore()
            {
            }
        });
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        System.out.println("setUserVisibleHint  ---------------------  tag:" + getArguments().getInt("tag"));
        // Fires on each tab switch to this fragment; the request is posted 100 ms later on the
        // current thread's looper, and no request is made when the fragment is hidden.
        if (isVisibleToUser)
        {
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    tag = getArguments().getInt("tag");
                    if (tag == 0)
                    {
                        contactListCallback.setUserTag(getActivity());
                        httphandler = FriendServlet.actionGetcontactlistInsurance(0, 20, contactListCallback);
                    } else if (tag == 1)
                    {
                        contactListCallback.setUserTag(getActivity());
                        httphandler = FriendServlet.actionGetcontactlist(0, 20, contactListCallback);
                    }
                }
            }, 100);
        }
    }

    /**
     * Renders friendListInfos as rows of avatar, name, signature and an age label styled by
     * gender; tapping a row opens the contact's detail screen.
     */
    public class PengYouQuanAdapter extends BaseAdapter
    {
        BitmapUtils bitmapUtils = null;

        /**
         * Each adapter has its own BitmapUtils that caches images under MyApplication.rootPath and
         * shows no_user while an image loads and when loading fails.
         */
        public PengYouQuanAdapter()
        {
            bitmapUtils = new BitmapUtils(PengYouQuanFragment.this.getActivity(), MyApplication.rootPath);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_user);
            bitmapUtils.configDefaultLoadingImage(R.drawable.no_user);
        }

        @Override
        public int getCount()
        {
            return friendListInfos.size();
        }

        @Override
        public FriendBean getItem(int position)
        {
            return friendListInfos.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            // Standard view recycling: a new row inflates and injects a ViewHolder, while a
            // recycled row reuses the holder stored in its tag.
            if (convertView == null)
            {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_pengyouquan_list, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // The avatar is a square one sixth of the screen width; for screenW 1080 it is 180 by
            // 180 pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MyApplication.screenW / 6, MyApplication.screenW / 6);
            holder.iv.setLayoutParams(params);
            FriendBean info = getItem(position);
            // The birthday is JSON-decoded, reformatted from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd"
            // and passed to TimeUtil.getAgeFromBirthday. Its result is shown as the label text,
            // and "0" is shown when there is no birthday.
            if (info != null && info.getBirthday() != null)
            {
                Json json = new Json();
                holder.tv_sexage.setText(new StringBuilder(String.valueOf(TimeUtil.getAgeFromBirthday(TimeUtil.timeFormatChange(json.decode(info.getBirthday()), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")))).toString());
            } else
            {
                holder.tv_sexage.setText("0");
            }

            File file = new File(MyApplication.rootPath);
            if (!file.exists())
                file.mkdirs();
            // The session token and the contact's user id go to the image request as name-value
            // pairs along with the URL.
            List<NameValuePair> namevaluepairparams = new ArrayList<NameValuePair>();
            namevaluepairparams.add(new BasicNameValuePair("token", MyApplication.getdata(getActivity(), "Token")));
            namevaluepairparams.add(new BasicNameValuePair("userId", info.getContactUserId()));
            SimpleServlet.setServerAddress();
            // 加载网络资源，参数是处理过的
            if (StringUtils.isNullOrEmpty(info.getAvatar()))
            {
                holder.iv.setImageResource(R.drawable.no_user);
            } else
            {
                // The image address is the server address plus "/getavatarbyid", a space, then the
                // avatar value.
                bitmapUtils.display(holder.iv, namevaluepairparams, SimpleServlet.SERVER_WEBADDRESSS + "/getavatarbyid" + " " + (info.getAvatar() == null ? "" : info.getAvatar()));
            }

            // Any non-null gender other than the nan value gets the female styling.
            if (info.getGender() != null)
            {
                if (info.getGender().equals("" + GenderType.nan.getValue()))
                {
                    holder.tv_sexage.setBackgroundResource(R.drawable.biankuang_nan);
                    setLeftDrawable(holder.tv_sexage, R.drawable.friend_man_icon);
                } else
                {
                    holder.tv_sexage.setBackgroundResource(R.drawable.biankuang_nv);
                    setLeftDrawable(holder.tv_sexage, R.drawable.friend_woman_icon);
                }
            } else
            {
                // Clearing the background and icon matters on recycled rows, which would otherwise
                // keep the previous contact's gender styling.
                holder.tv_sexage.setBackgroundResource(0);
                holder.tv_sexage.setCompoundDrawables(null, null, null, null);
            }

            if (!StringUtils.isNullOrEmpty(info.getSignature()))
                holder.tv_qianming.setText(info.getSignature());
            else
                holder.tv_qianming.setText("这个人太懒，什么都没有留下~");

            // The first non-empty of name, nickname, mobile number and username is shown; for
            // example, with an empty name and nickname but a mobile number set, the number is
            // shown.
            if (!StringUtils.isNullOrEmpty(info.getName()))
            {
                holder.tv_name.setText(info.getName());
            } else if (!StringUtils.isNullOrEmpty(info.getNickName()))
            {
                holder.tv_name.setText(info.getNickName());
            } else if (!StringUtils.isNullOrEmpty(info.getMobileNumber()))
            {
                holder.tv_name.setText(info.getMobileNumber());
            } else if (!StringUtils.isNullOrEmpty(info.getUsername()))
            {
                holder.tv_name.setText(info.getUsername());
            } else
            {
                holder.tv_name.setText("未知");
            }

            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(getActivity(), XiangXiXingXiActivity_.class);
                    // Looks the item up by the captured position when clicked, so it reads
                    // whatever is at that index in friendListInfos at that time.
                    intent.putExtra("id", getItem(position).getContactUserId());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds the injected row views so a recycled row skips the lookups.
         */
        public class ViewHolder
        {
            @ViewInject(R.id.pengyouquan_iv)
            ImageView iv;
            @ViewInject(R.id.pengyouquan_tv_name)
            TextView tv_name;
            @ViewInject(R.id.pengyouquan_tv_qianming)
            TextView tv_qianming;
            @ViewInject(R.id.pengyouquan_tv_sexage)
            TextView tv_sexage;
        }

        // 给textView设置左边显示的图标。
        public void setLeftDrawable(TextView tv, int resourceId)
        {
            Drawable drawable = getResources().getDrawable(resourceId);
            // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set
            // to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 设置边界
            tv.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Shape of the contact-list JSON reply; all paging fields are strings, and only data is read
     * in this class.
     */
    public class ListBean
    {
        private String count;
        private String totalCount;
        private String offset;
        private String limit;
        /**
         * Null when the reply has no data field, in which case the success callback leaves stored
         * rows untouched.
         */
        private ArrayList<FriendBean> data;

        public String getCount()
        {
            return count;
        }

        public void setCount(String count)
        {
            this.count = count;
        }

        public String getTotalCount()
        {
            return totalCount;
        }

        public void setTotalCount(String totalCount)
        {
            this.totalCount = totalCount;
        }

        public String getOffset()
        {
            return offset;
        }

        public void setOffset(String offset)
        {
            this.offset = offset;
        }

        public String getLimit()
        {
            return limit;
        }

        public void setLimit(String limit)
        {
            this.limit = limit;
        }

        public ArrayList<FriendBean> getData()
        {
            return data;
        }

        public void setData(ArrayList<FriendBean> data)
        {
            this.data = data;
        }
    }
}
