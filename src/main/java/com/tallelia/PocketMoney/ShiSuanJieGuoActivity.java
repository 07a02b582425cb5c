/*
 * Shows a trial premium result as three swipeable pages, one plan per page, built from the "year"
 * and "money" intent extras. Each page lists the cost items that TrialUtils.getTrial returns for
 * its plan, with their rounded total. A SeekBar and three plan labels track the ViewPager:
 * scrolling moves the bar and fades the label colours, and releasing the bar snaps both to the
 * nearest page. The trackingSeekBar flag stops the two listeners from overriding each other while
 * the user drags. A top-right icon opens a hotline action sheet that leads to a phone call, and
 * the next button passes the "b" bundle on to TouBaoOneActivity.
 */
package com.tallelia.PocketMoney;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallelia.PocketMoney.utils.ActionSheet;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.tallelia.PocketMoney.utils.TimeUtil;
import com.tallelia.PocketMoney.utils.TrialUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_shisuanjieguo)
public class ShiSuanJieGuoActivity extends Activity {

    @ViewById
    TextView tv_head;
    @ViewById
    ImageView iv_right;
    @ViewById
    ViewPager viewPager;
    @ViewById
    SeekBar seekBar;
    @ViewById(R.id.shisuanjieguo_tv_jingji)
    TextView tv_jingji;
    @ViewById(R.id.shisuanjieguo_tv_zuidi)
    TextView tv_zuidi;
    @ViewById(R.id.shisuanjieguo_tv_zuigao)
    TextView tv_zuigao;

    /**
     * Pages are built once by addViewPagerView in pager order, and the adapter reuses them for the
     * life of the activity.
     */
    private ArrayList<View> views = new ArrayList<View>(3);
    /**
     * The single entry here is passed to ActionSheet in showCallDialog; each map carries an "id"
     * and a "name" whose last two characters are cut off before it is shown and dialled.
     */
    private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

    @Click
    void iv_right() {
        showCallDialog();
    }

    @AfterViews
    void init() {
        if (list == null) {
            list = new ArrayList<HashMap<String, String>>();
        }
        list.clear();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", "2");
        map.put("name", "4001234567转2");
        list.add(map);

        tv_head.setText("试算结果");
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.selector_btn_topphone);

        addViewPagerView();

        // With three pages, a limit of 2 keeps every page attached, so normal swiping does not
        // reach destroyItem.
        viewPager.setOffscreenPageLimit(2);

        adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                System.out.println("onPageSelected:" + position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                System.out.println("onpageScrolled:  argo:" + position + "      arg1:" + positionOffset + "        arg2:" + positionOffsetPixels);
                // The label of the page being left fades from (255,127,0) to (120,120,120) as the
                // offset rises, and the next label does the reverse; for example, offset 0.5 gives
                // tv_jingji rgb(187,123,60). Page 0 pairs tv_zuidi with tv_jingji, and page 1
                // pairs tv_jingji with tv_zuigao.
                if (position == 0) {
                    tv_jingji.setTextColor(Color.rgb((int) (255 * positionOffset + 120 - positionOffset * 120), (int) (127 * positionOffset + 120 - positionOffset * 120), (int) (120 - positionOffset * 120)));
                    tv_zuidi.setTextColor(Color.rgb((int) (255 - 255 * positionOffset + 120 * positionOffset), (int) (127 - 127 * positionOffset + 120 * positionOffset), (int) (120 * positionOffset)));
                } else if (position == 1) {
                    tv_zuigao.setTextColor(Color.rgb((int) (255 * positionOffset + 120 - positionOffset * 120), (int) (127 * positionOffset + 120 - positionOffset * 120), (int) (120 - positionOffset * 120)));
                    tv_jingji.setTextColor(Color.rgb((int) (255 - 255 * positionOffset + 120 * positionOffset), (int) (127 - 127 * positionOffset + 120 * positionOffset), (int) (120 * positionOffset)));
                }
                // When no drag is in progress, progress follows the pager at 120/3 = 40 units per
                // page, so page 0 spans 20..60 and page 1 spans 60..100; offset 0.25 on page 0
                // gives 30.
                if (!trackingSeekBar) {
                    if (position == 0) {
                        seekBar.setProgress((int) (120 * positionOffset * (1.0 / 3)) + 20);
                    } else if (position == 1) {
                        seekBar.setProgress((int) (120 * positionOffset * (1.0 / 3)) + 60);
                    }
                } else {
                    // During a drag the bar is left to the user until the pager settles (offset 0,
                    // or position 2, which has no page after it). The bar is then set to that
                    // page's value and the flag is cleared, so scrolling drives the bar again.
                    if (position == 0 && positionOffset == 0) {
                        seekBar.setProgress(20);
                        trackingSeekBar = false;
                    } else if (position == 1 && positionOffset == 0) {
                        seekBar.setProgress(60);
                        trackingSeekBar = false;
                    } else if (position == 2) {
                        seekBar.setProgress(100);
                        trackingSeekBar = false;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                System.out.println("onPageSrollStateChanged:" + state);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                System.out.println("onStopTrackingTouch" + seekBar.getProgress());
                int progress = seekBar.getProgress();
                // Snaps to thirds of the range: 0–40 selects page 0 at 20, 41–80 selects page 1 at
                // 60, and anything higher selects page 2 at 100; releasing at 75, for example,
                // selects page 1. The animated scroll runs with the flag still set, so
                // onPageScrolled reapplies the same value once the pager settles.
                if (progress <= 40) {
                    viewPager.setCurrentItem(0);
                    seekBar.setProgress(20);
                } else if (progress <= 80) {
                    viewPager.setCurrentItem(1);
                    seekBar.setProgress(60);
                } else {
                    viewPager.setCurrentItem(2);
                    seekBar.setProgress(100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Set before any drag updates arrive, so onPageScrolled stops overwriting the bar;
                // only onPageScrolled clears it.
                trackingSeekBar = true;
                System.out.println("onStartTrackingTouch");
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                System.out.println("onProgressChanged:" + progress);
            }
        });
    }

    /**
     * True from the start of a SeekBar drag until the pager next settles on a page.
     */
    private boolean trackingSeekBar;

    private void addViewPagerView() {
        String year = getIntent().getStringExtra("year");
        String money = getIntent().getStringExtra("money");

        int year_ = 0;
        int money_ = 0;

        // Both values are parsed only when year is present. A missing extra or a failed parse
        // leaves that value at 0, and that 0 then goes to TrialUtils.getTrial for all three pages.
        // The year is reduced from a yyyy-MM-dd date to its year part.
        if (year != null) {
            try {
                year_ = Integer.parseInt(TimeUtil.timeFormatChange(year, "yyyy-MM-dd", "yyyy"));
            } catch (Exception e) {

            }
            try {
                money_ = Integer.parseInt(money);
            } catch (Exception e) {

            }
        }
        views.add(getPagerView(0, year_, money_));
        views.add(getPagerView(1, year_, money_));
        views.add(getPagerView(2, year_, money_));
    }

    /**
     * Position picks which of the three marker images is shown and which plan caption is used,
     * then the cost rows and the total are filled in; coty and carPrice go to TrialUtils.getTrial
     * unchanged.
     */
    private View getPagerView(int position, int coty, int carPrice) {
        View v = getLayoutInflater().inflate(R.layout.item_shisuanjieguo_viewpager, null);
        if (position == 0) {
            v.findViewById(R.id.shisuanjieguo_item_iv1).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.shisuanjieguo_item_type)).setText("基础型保费为：");
        } else if (position == 1) {
            v.findViewById(R.id.shisuanjieguo_item_iv2).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.shisuanjieguo_item_type)).setText("经济型保费为：");
        } else if (position == 2) {
            v.findViewById(R.id.shisuanjieguo_item_iv3).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.shisuanjieguo_item_type)).setText("全额保障型保费为：");
        }

        TextView tv3 = v.findViewById(R.id.shisuanjieguo_item_tv_jiage3);
        TextView tv1 = v.findViewById(R.id.shisuanjieguo_item_tv_jiage1);
        // Indices 8 to 13 cover the amount and the currency character after the colon, so only the
        // price is struck through.
        SpannableStringBuilder s = new SpannableStringBuilder("（市场价格约为:2000元）");
        s.setSpan(new StrikethroughSpan(), 8, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 给市场价格加删除线

        tv3.setText(s);

        LinearLayout linear = v.findViewById(R.id.shisuanjieguo_item_linear_list);
        // 页面顺序与试算类型顺序不同：第0页对应类型1，第1页对应类型0
        int mPosition;
        if (position == 0) {
            mPosition = 1;
        } else if (position == 1) {
            mPosition = 0;
        } else {
            mPosition = position;
        }
        // The LinkedHashMap keeps insertion order, so rows appear in the order getTrial added
        // them. A null map leaves the page with no rows and tv1 with its layout text.
        LinkedHashMap<String, Object> map = TrialUtils.getTrial(mPosition, coty, carPrice);
        if (map != null) {
            float count = 0;
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                View view = getLayoutInflater().inflate(R.layout.item_shisuanjieguo, null);
                ((TextView) view.findViewById(R.id.shisuanjieguo_item_tv1)).setText(entry.getKey());
                ((TextView) view.findViewById(R.id.shisuanjieguo_item_tv2)).setText(entry.getValue().toString());
                // A value that does not parse as a float still gets a row but adds nothing to the
                // total.
                try {
                    count += Float.parseFloat(entry.getValue().toString());
                } catch (Exception e) {

                }
                linear.addView(view);
            }
            // The float sum is rounded half-up to two places, so 123.456 becomes 123.46; the row
            // container's tag holds the same total as a Float.
            count = new BigDecimal(count).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            linear.setTag(count);

            tv1.setText("" + count);
            return v;
        }
        return v;
    }

    @Touch(R.id.tab2_btn_next)
    void nextBtn_effect(View v, MotionEvent event) {
        // Pressing dims the button background to alpha 100; releasing restores 255 and moves on to
        // the next screen.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.getBackground().setAlpha(100);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.getBackground().setAlpha(255);
            // Other activities are cleared through MyApplication before TouBaoOneActivity starts,
            // and finish() removes this screen too, so back does not return here.
            MyApplication.clearallOutMainActivity();
            Intent i = new Intent(this, TouBaoOneActivity.class);
            i.putExtra("b", getIntent().getBundleExtra("b"));
            startActivity(i);
            finish();
        }
    }

    @Click
    void iv_left() {
        finish();
    }

    ViewPagerAdapter adapter;

    /**
     * Serves the prebuilt views list. instantiateItem adds the stored view and returns it as the
     * page key, and isViewFromObject compares by identity, so a page removed by destroyItem can be
     * added again later.
     */
    public class ViewPagerAdapter extends PagerAdapter {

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
            super.destroyItem(container, position, object);
            container.removeView(views.get(position));
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

    }

    public void showCallDialog() {//显示打电话的dialog
        // The sheet lists the entries in list; the chosen name, minus its last two characters, is
        // both the prompt text and the number dialled.
        ActionSheet.showSheet(this, "客服咨询热线", new ActionSheet.OnActionSheetSelected() {
            @Override
            public void onClick(final String id, final String name) {
                MessageBox.promptTwoDialog("取消", "拨打电话", ShiSuanJieGuoActivity.this, name.substring(0, name.length() - 2), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Dialog) v.getTag()).dismiss();
                        // The clicked button's tag holds its dialog, which is dismissed before the
                        // ACTION_CALL intent starts.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + name.substring(0, name.length() - 2)));

                        startActivity(intent);
                    }
                });

            }
        }, list);
    }

}
