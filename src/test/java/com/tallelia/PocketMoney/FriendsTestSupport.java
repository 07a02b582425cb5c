package com.tallelia.PocketMoney;

import static com.tallelia.PocketMoney.TestSupport.loginAs;
import static com.tallelia.PocketMoney.TestSupport.waitFor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import com.android.internal.telephony.ISms;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.tallelia.PocketMoney.servlet.FriendServlet;
import com.tallelia.PocketMoney.servlet.RequestCallBack;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import backend.Store;

/** Helpers of the friends and steps tests: the app's own calls made as the member logged in, rows of a list. */
class FriendsTestSupport {

	interface Request {
		void send(RequestCallBack<String> callBack);
	}

	/** Makes one of the app's server calls as the member logged in and waits for its reply. */
	static String send(Request request) {
		final String[] reply = new String[1];
		request.send(new RequestCallBack<String>(RuntimeEnvironment.getApplication()) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				reply[0] = responseInfo.result;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				reply[0] = "failed: " + msg;
			}
		});
		waitFor("the server's reply", () -> reply[0] != null);
		return reply[0];
	}

	/** a asks b to be friends and b accepts, through the app's calls; a is logged in at the end. */
	static void befriend(Store.Member a, Store.Member b) throws Exception {
		loginAs(a);
		send(cb -> FriendServlet.actionApply("", b.userName, "我的好友", "", cb));
		loginAs(b);
		JSONArray applies = new JSONArray(send(cb -> FriendServlet.actionGetApply(cb)));
		for (int i = 0; i < applies.length(); i++)
			if (applies.getJSONObject(i).getString("userid").equals(a.userid)) {
				String id = applies.getJSONObject(i).getString("applyid");
				send(cb -> FriendServlet.actionAgreeApply(id, "我的好友", cb));
			}
		loginAs(a);
	}

	/** The texts of each row the list's adapter makes, without its header and footer. */
	static String rows(ListView list) {
		Adapter adapter = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++)
			sb.append(TestSupport.texts(adapter.getView(i, null, list))).append('\n');
		return sb.toString();
	}

	/** The row view that shows the text. */
	static View row(ListView list, String text) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, list);
			if (TestSupport.texts(v).contains(text))
				return v;
		}
		throw new AssertionError("no row with " + text + " in\n" + rows(list));
	}

	/** The phone's address book of two contacts, as the contacts provider answers for their phone numbers. */
	public static class AddressBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			if (!uri.equals(Phone.CONTENT_URI))
				return null;
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.newRow().add(Phone.DISPLAY_NAME, "王五").add(Phone.NUMBER, "13800000001");
			cursor.newRow().add(Phone.DISPLAY_NAME, "李四").add(Phone.NUMBER, "13800000002");
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** The phone's SMS service, which SmsManager.divideMessage asks for the SMS subscription (Robolectric has none). */
	static void smsService() {
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			@Override
			public IBinder asBinder() {
				return new Binder();
			}
		});
	}

	private static final ProxySelector ONLINE = ProxySelector.getDefault();

	/** The phone without a network (true) or with it again (false): the app's requests then get no answer. */
	static void offline(boolean off) {
		ProxySelector.setDefault(!off ? ONLINE : new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// a way out that nothing answers
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), 1)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
	}

	/** The text of the list's pull-to-refresh header ("下拉刷新|" when it is not refreshing). */
	static String header(ListView list) {
		return TestSupport.texts(list.getAdapter().getView(0, null, list));
	}

	/** A finger pulling the list down far enough to refresh it. */
	static void pullDown(ListView list) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 100; y <= 1000; y += 100)
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 1000, 0));
	}

}
