/*
 * Opens every activity the manifest lists while a member is logged in, and collects those that
 * fail. intentFor gives each screen the extras its callers pass, choosing by the simple class name
 * with underscores removed. Each screen is built and set up through Robolectric, and it passes if
 * its window has a width or it is finishing. Failures are gathered rather than thrown, so one run
 * reports every broken screen. The manifest must also hold exactly 47 activities.
 */
package com.tallelia.PocketMoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tallelia.PocketMoney.servlet.SimpleServlet;


import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class EveryScreenOpensTest {

	/** The extras each screen's callers give it. */
	private static Intent intentFor(Class<?> type, Store.Member member) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
		// Removing every "_" makes a name such as "TouBaoFourActivity_" match the same branch as
		// "TouBaoFourActivity".
		String name = type.getSimpleName().replace("_", "");
		// This province bundle is only passed on by the ShiSuanJieGuoActivity branch, under the
		// key "b".
		Bundle province = new Bundle();
		province.putString("ShenFenXuanZeActivity", "上海市");
		province.putString("code", "310000");
		province.putString("PROVINCE_ABBR", "沪");
		// startsWith lets every screen whose name begins with BangDingOne receive the member's
		// mobile number.
		if (name.startsWith("BangDingOne"))
			i.putExtra("mobileNumber", member.mobileNumber);
		else if (name.equals("BaoDanShenHeActivity"))
			i.putExtra("chanceid", "1");
		else if (name.equals("ChaXunActivity"))
			i.putExtra("from", 1);
		else if (name.equals("ClipingActivity")) {
			// The screen is given a file path, so a real 200 by 200 PNG is written to the cache
			// directory first for the path to point at.
			File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
			FileOutputStream out = new FileOutputStream(picture);
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			i.putExtra("filepath", picture.getAbsolutePath());
		} else if (name.equals("CompleteRegisterActivity")) {
			i.putExtra("uid_", "uid1");
			i.putExtra("platform_", "weixin");
		} else if (name.equals("ShenFenXuanZeActivity"))
			i.putExtra("ShenFenXuanZeActivity", "TouBaoOneFragment");
		else if (name.equals("ShiSuanJieGuoActivity")) {
			i.putExtra("year", "2012-05-01");
			i.putExtra("money", "8");
			i.putExtra("b", province);
		} else if (name.equals("TouBaoFiveActivity")) {
			i.putExtra("zhifuhao", "P100");
			i.putExtra("yanzhengma", "C100");
		} else if (name.equals("TouBaoFourActivity")) {
			Bundle b = new Bundle();
			// An empty map of insurance info with a total premium of "0" is enough for the screen
			// to open.
			b.putSerializable("baoxianinfo", new HashMap<String, BaoXianInfo>());
			b.putString("totalPremium", "0");
			i.putExtra("b", b);
		} else if (name.equals("TouBaoOneActivity"))
			i.putExtra("tag", "1");
		else if (name.equals("TouBaoWebActivity"))
			i.putExtra("web", "<p>特别约定</p>");
		else if (name.equals("WebViewAcActivity")) {
			i.putExtra("activityId", "1");
			i.putExtra("title", "活动详情");
		} else if (name.equals("WebViewBannerActivity")) {
			i.putExtra("bannerid", "1");
			i.putExtra("title", "详情");
		} else if (name.equals("WebViewActivity") || name.equals("JFWebViewActivity")) {
			i.putExtra("title", "页面");
			// The page address is built from SimpleServlet.SERVER_WEBADDRESSS, so it follows the
			// test server's address.
			i.putExtra("url", SimpleServlet.SERVER_WEBADDRESSS + "/member/forget1.html");
		} else if (name.equals("XiangXiXingXiActivity"))
			i.putExtra("id", member.userid);
		else if (name.equals("XiaoXiDetailActivity")) {
			i.putExtra("title", "标题");
			i.putExtra("time", "2014-12-01 10:00:00");
			i.putExtra("content", "内容");
		}
		return i;
	}

	@Test
	public void everyActivityOfTheManifestOpens() throws Exception {
		// All screens open as this member, and XiangXiXingXiActivity and BangDingOne screens also
		// take its userid or mobile number.
		Store.Member member = TestSupport.newMember();
		TestSupport.loginAs(member);
		TestSupport.serveStepService();
		MyApplication.screenW = 320;
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<String>();
		for (ActivityInfo info : activities) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
				Activity activity = Robolectric.buildActivity(type, intentFor(type, member)).setup().get();
				TestSupport.waitFor(info.name, () -> true);
				// A screen that finishes itself during setup also counts as opened, whatever its
				// window width.
				assertTrue(info.name, activity.getWindow().getDecorView().getWidth() > 0 || activity.isFinishing());
			} catch (Throwable e) {
				e.printStackTrace();
				failed.add(info.name + ": " + e);
			}
		}
		assertEquals("screens that failed to open", new ArrayList<String>(), failed);
		// The count is checked last, so adding or removing a manifest activity fails the test even
		// when every screen opens.
		assertEquals(47, activities.length);
	}
}
