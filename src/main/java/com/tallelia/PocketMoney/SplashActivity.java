/*
 * Shows a three-page intro pager. Each page is built once in init, taking its background colour,
 * picture, bottom image and caption from parallel arrays at the same index. Selecting a page
 * changes which of the three top indicator images shows the current-page drawable. Tapping the
 * bottom image on the last page opens LoginActivity_ and closes the intro.
 */
package com.tallelia.PocketMoney;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_splash)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class SplashActivity extends BaseActivity {

    @ViewById
    ViewPager viewPager;

    /**
     * init fills this up to backgroundColor.length, so it must be at least as long as
     * backgroundColor, ImageResource, ImageBottom and strs.
     */
    private View[] views = new View[3];

    /**
     * Entry i of each of these four arrays belongs to page i; each array has three entries.
     */
    private int[] backgroundColor = new int[]{-11485191, -16840, -8464029};
    private int[] ImageResource = new int[]{R.drawable.intro01, R.drawable.intro02,
            R.drawable.intro03};
    private int[] ImageBottom = new int[]{R.drawable.dot01, R.drawable.dot02, R.drawable.btn_ex};

    private String[] strs = new String[]{"1.只要推荐等简单动作，可换实用积分，超值兑换享不停",
            "2.下载安行车险app，话费油卡赚不停，轻轻的，你来了，就必须下载了才能走",
            "3.油卡、话费等几十种积分商品；车险折扣低得看得见"};

    private SplashAdapter adapter;

    @AfterViews
    void init() {
        for (int i = 0; i < backgroundColor.length; i++) {
            View v = getLayoutInflater().inflate(R.layout.item_splash, null);
            v.setBackgroundColor(backgroundColor[i]);
            ((ImageView) v.findViewById(R.id.item_splash_iv1)).setImageResource(ImageResource[i]);
            ((ImageView) v.findViewById(R.id.item_splash_iv2)).setImageResource(ImageBottom[i]);
            ((TextView) v.findViewById(R.id.item_splash_tv1)).setText(strs[i]);
            // Only the last page's bottom image gets a click listener; tapping it on the first two
            // pages does nothing.
            if (i == 2) {
                v.findViewById(R.id.item_splash_iv2).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(SplashActivity.this, LoginActivity_.class);
                        startActivity(i);
                        // finish() removes the intro from the back stack, so pressing back from
                        // login does not return here.
                        finish();
                    }
                });
            }
            views[i] = v;
        }

        adapter = new SplashAdapter();
        viewPager.setAdapter(adapter);
        // Only onPageSelected acts, so the indicators change only when a page is selected and
        // start from whatever the layout defines.
        viewPager.setOnPageChangeListener(changeListener2);
    }

    public ViewPager.OnPageChangeListener changeListener2 = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            changeView(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // For pages 0 to 2, exactly one indicator gets bannerswitchcur and the other two get
        // bannerswitch; any other value leaves all three unchanged.
        private void changeView(int page) {
            switch (page) {
                case 0:
                    ivTop1.setImageResource(R.drawable.bannerswitchcur);
                    ivTop2.setImageResource(R.drawable.bannerswitch);
                    ivTop3.setImageResource(R.drawable.bannerswitch);
                    break;
                case 1:
                    ivTop1.setImageResource(R.drawable.bannerswitch);
                    ivTop2.setImageResource(R.drawable.bannerswitchcur);
                    ivTop3.setImageResource(R.drawable.bannerswitch);
                    break;
                case 2:
                    ivTop1.setImageResource(R.drawable.bannerswitch);
                    ivTop2.setImageResource(R.drawable.bannerswitch);
                    ivTop3.setImageResource(R.drawable.bannerswitchcur);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @ViewById(R.id.shouye_iv_top1)
    ImageView ivTop1;
    @ViewById(R.id.shouye_iv_top2)
    ImageView ivTop2;
    @ViewById(R.id.shouye_iv_top3)
    ImageView ivTop3;

    /**
     * Hands out the views built in init, matched by identity. destroyItem only detaches a view, so
     * the same instance is added again when its page returns.
     */
    public class SplashAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views[position]);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            container.addView(views[position]);
            return views[position];
        }

    }

}
