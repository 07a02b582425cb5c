/*
 * Shows a message's detail screen: the header is fixed, and the title, content and time come from
 * intent extras. Each extra is shown only when it is non-empty.
 */
package com.tallelia.PocketMoney;

import android.widget.TextView;

import com.tallelia.PocketMoney.utils.StringUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_xiaoxidetail)
public class XiaoXiDetailActivity extends BaseActivity {
    @ViewById
    TextView tv_head, tv_time, tv_title, tv_content;

    /**
     * Reports RESULT_OK when closing, so the caller can react to the message having been opened.
     */
    @Click
    void iv_left() {
        setResult(RESULT_OK);
        finish();
    }

    @AfterViews
    void init() {
        tv_head.setText("详情");
        if (!StringUtil.isNullOrEmpty(getIntent().getStringExtra("title"))) {
            tv_title.setText(getIntent().getStringExtra("title"));
        }
        if (!StringUtil.isNullOrEmpty(getIntent().getStringExtra("content"))) {
            tv_content.setText(getIntent().getStringExtra("content"));
        }
        if (!StringUtil.isNullOrEmpty(getIntent().getStringExtra("time"))) {
            tv_time.setText(getIntent().getStringExtra("time"));
        }
    }
}
