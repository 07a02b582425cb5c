package com.tallelia.PocketMoney;

import static com.tallelia.PocketMoney.TestSupport.texts;
import static com.tallelia.PocketMoney.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7: the region picker (ShenFenXuanZeActivity) over the server's provinces, cities and districts. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRegionPickerTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/** The picker as each caller starts it, with its key. */
	private static Activity picker(String key) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShenFenXuanZeActivity_.class);
		i.putExtra("ShenFenXuanZeActivity", key);
		return Robolectric.buildActivity(ShenFenXuanZeActivity_.class, i).setup().get();
	}

	/** The texts of every item of the grid or the search list, "|" after each. */
	private static String items(Activity a, int id) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v.getAdapter() != null && i < v.getAdapter().getCount(); i++)
			sb.append(texts(v.getAdapter().getView(i, null, v))).append(' ');
		return sb.toString();
	}

	/** Waits for the item that shows the text, then taps it. */
	private static void tap(Activity a, int id, final String text) {
		final AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		waitFor(text, () -> index(v, text) >= 0);
		int i = index(v, text);
		v.performItemClick(v.getAdapter().getView(i, null, v), i, i);
	}

	/** The next frame, then a tap on each cell still shown: none may index past the list. */
	private static void tapShown(AdapterView<?> v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		for (int i = 0; i < v.getChildCount(); i++)
			v.performItemClick(v.getChildAt(i), v.getFirstVisiblePosition() + i, i);
	}

	private static int index(AdapterView<?> v, String text) {
		for (int i = 0; v.getAdapter() != null && i < v.getAdapter().getCount(); i++)
			if (texts(v.getAdapter().getView(i, null, v)).startsWith(text + "|"))
				return i;
		return -1;
	}

	private static String result(Activity a) {
		Intent data = shadowOf(a).getResultIntent();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return data.getStringExtra("ShenFenXuanZeActivity") + " " + data.getStringExtra("code") + " " + data.getStringExtra("PROVINCE_ABBR");
	}

	@Test
	public void pickProvinceCityDistrict() {
		Activity a = picker("TouBaoFour1Fragment");
		tap(a, R.id.gridView, "江苏省");
		tapShown((AdapterView<?>) a.findViewById(R.id.gridView)); // while the cities load
		tap(a, R.id.gridView, "南京市");
		tap(a, R.id.gridView, "鼓楼区");
		assertEquals("鼓楼区 320106 苏", result(a));
	}

	@Test
	public void eachCallerKeyEndsAtItsLevel() {
		Activity a = picker("BaoFeiShiSuanActivity");
		tap(a, R.id.gridView, "浙江省");
		assertEquals("浙江省 330000 浙", result(a));

		a = picker("TouBaoOneFragment");
		tap(a, R.id.gridView, "重庆市");
		assertEquals("重庆市 500000 渝", result(a));
		a = picker("TouBaoOneFragment");
		tap(a, R.id.gridView, "广东省");
		tap(a, R.id.gridView, "深圳市");
		assertEquals("深圳市 440300 粤", result(a));

		// a municipality skips the city level: its districts come straight after it
		a = picker("TouBaoFour1Fragment");
		tap(a, R.id.gridView, "上海市");
		tap(a, R.id.gridView, "浦东新区");
		assertEquals("浦东新区 310115 沪", result(a));
	}

	@Test
	public void searchByNameWithinTheLevelShown() {
		final Activity a = picker("TouBaoFour1Fragment");
		EditText et = (EditText) a.findViewById(R.id.shenfenxuanze_et_sousuo);
		View search = a.findViewById(R.id.shenfenxuanze_rela_sousuo);
		waitFor("provinces", () -> items(a, R.id.gridView).contains("福建省"));
		et.setText("鼓楼");
		search.performClick();
		waitFor("two 鼓楼区", () -> items(a, R.id.listView).equals("江苏省|南京市|鼓楼区| 福建省|福州市|鼓楼区| "));
		assertEquals(View.VISIBLE, a.findViewById(R.id.listView).getVisibility());
		search.performClick(); // again, while the results are shown
		tapShown((AdapterView<?>) a.findViewById(R.id.listView));
		waitFor("two 鼓楼区 again", () -> items(a, R.id.listView).equals("江苏省|南京市|鼓楼区| 福建省|福州市|鼓楼区| "));

		// back from the results shows the provinces again; within 福建省 only its own district is found
		a.findViewById(R.id.iv_left).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.listView).getVisibility());
		tap(a, R.id.gridView, "福建省");
		waitFor("cities", () -> items(a, R.id.gridView).contains("厦门市"));
		search.performClick();
		waitFor("one 鼓楼区", () -> items(a, R.id.listView).equals("福建省|福州市|鼓楼区| "));
		tap(a, R.id.listView, "福建省");
		assertEquals("福建省福州市鼓楼区 350102 闽", result(a));

		// within a municipality's districts; a name found nowhere shows "no data"
		final Activity b = picker("TouBaoFour1Fragment");
		tap(b, R.id.gridView, "上海市");
		waitFor("districts", () -> items(b, R.id.gridView).contains("徐汇区"));
		((EditText) b.findViewById(R.id.shenfenxuanze_et_sousuo)).setText("鼓楼");
		b.findViewById(R.id.shenfenxuanze_rela_sousuo).performClick();
		waitFor("no data", () -> b.findViewById(R.id.shenfenxuanze_tv_nodata).getVisibility() == View.VISIBLE);
		tapShown((AdapterView<?>) b.findViewById(R.id.gridView)); // the no-data text does not take the tap
		((EditText) b.findViewById(R.id.shenfenxuanze_et_sousuo)).setText("浦");
		b.findViewById(R.id.shenfenxuanze_rela_sousuo).performClick();
		waitFor("上海's", () -> items(b, R.id.listView).equals("上海市|黄浦区| 上海市|浦东新区| "));
	}

	@Test
	public void backGoesUpOneLevelThenCloses() {
		final Activity a = picker("TouBaoFour1Fragment");
		tap(a, R.id.gridView, "江苏省");
		tap(a, R.id.gridView, "苏州市");
		waitFor("districts", () -> items(a, R.id.gridView).contains("姑苏区"));
		a.findViewById(R.id.iv_left).performClick();
		waitFor("cities", () -> items(a, R.id.gridView).contains("南京市"));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitFor("provinces", () -> items(a, R.id.gridView).contains("广东省"));
		// a municipality's districts go straight back to the provinces
		tap(a, R.id.gridView, "北京市");
		waitFor("districts", () -> items(a, R.id.gridView).contains("海淀区"));
		a.findViewById(R.id.iv_left).performClick();
		waitFor("provinces", () -> items(a, R.id.gridView).contains("天津市"));
		a.findViewById(R.id.iv_left).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}
}
