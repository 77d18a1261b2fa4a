package com.mivaro.mobile.ebuyshow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mivaro.mobile.ebuyshow.jigu.activity.TopicHomeActivity;
import com.mivaro.mobile.ebuyshow.pub.view.listview.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import showserver.ShowServer;

/**
 * The module's start, as the host would do it: the show-server stand-in with its sample data, then
 * TopicHomeActivity through Robolectric. Prints what the screen shows and writes target/home.png.
 * Its own command: mvn test -Dtest=StartHome -Dstart=true (the normal test run skips it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1100dp-mdpi")
public class StartHome {

	private static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	@Test
	public void start() throws Exception {
		Assume.assumeTrue(Boolean.getBoolean("start"));
		ShowServer server = ShowServer.start("stubs/showserver/sample-data.json", 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		try {
			TopicHomeActivity home = Robolectric.buildActivity(TopicHomeActivity.class).setup().get();
			XListView list = (XListView) home.findViewById(R.id.lv_home_topic_list);
			// the topics, then a moment for the pictures
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end && !(list.getAdapter() != null
					&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
					&& home.findViewById(R.id.jigu_city_topic_layout).isShown())) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
			for (end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
				ShadowLooper.idleMainLooper();
			}

			List<String> texts = new ArrayList<String>();
			texts(home.findViewById(R.id.jigu_topic_new_first), texts);
			System.out.println("Top topics: " + texts);
			Drawable banner = ((ImageView) home.findViewById(R.id.jigu_advertising_img)).getDrawable();
			System.out.println("Banner: " + (home.findViewById(R.id.jigu_topic_new_advertising).isShown() && banner != null
					? "a " + banner.getIntrinsicWidth() + "x" + banner.getIntrinsicHeight() + " picture" : "none"));
			texts.clear();
			texts(home.findViewById(R.id.jigu_city_topic_layout), texts);
			System.out.println("City block: " + texts);
			ListAdapter adapter = list.getAdapter();
			for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
				texts.clear();
				texts(adapter.getView(i, null, list), texts);
				System.out.println("Hot topic: " + texts);
			}

			View root = home.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/home.png");
			png.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screen: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}
}
