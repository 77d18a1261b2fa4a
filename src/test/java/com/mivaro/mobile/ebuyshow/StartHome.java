/*
 * Runs the module's home screen or messages screen against the local show server and reports what
 * it shows, rather than checking it. Each test waits for its list to fill, lets pictures load for
 * two seconds, and prints the visible texts of the screen's parts. It then renders the decor view
 * to a PNG. Both tests skip unless the start property is set, so ordinary runs pass over them.
 */
package com.mivaro.mobile.ebuyshow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.mivaro.mobile.ebuyshow.jigu.activity.TopicHomeActivity;
import com.mivaro.mobile.ebuyshow.pub.view.listview.XListView;
import com.mivaro.mobile.ebuyshow.show.activity.NewsListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The module's start, as the host would do it: the show-server stand-in with its sample data, then
 * TopicHomeActivity through Robolectric. Prints what the screen shows and writes target/home.png.
 * Its own command: mvn test -Dtest=StartHome -Dstart=true (the normal test run skips it).
 * With -Dstart=messages the host opens the messages screen, NewsListActivity, instead: it signs in
 * (ebuyshow.custNum, default 100001), prints the rows and writes target/messages.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1100dp-mdpi")
public class StartHome extends ServerTestBase {

	@Test
	public void start() throws Exception {
		// Boolean.getBoolean is true only when the property equals "true", ignoring case, so
		// -Dstart=messages runs only the other test.
		Assume.assumeTrue(Boolean.getBoolean("start"));
		final TopicHomeActivity home = Robolectric.buildActivity(TopicHomeActivity.class).setup().get();
		final XListView list = (XListView) home.findViewById(R.id.lv_home_topic_list);
		// the topics, then a moment for the pictures
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
				&& home.findViewById(R.id.jigu_city_topic_layout).isShown());
		settle();

		System.out.println("Top topics: " + texts(home.findViewById(R.id.jigu_topic_new_first)));
		Drawable banner = ((ImageView) home.findViewById(R.id.jigu_advertising_img)).getDrawable();
		// Prints the banner's intrinsic size only when its block is on screen and a drawable has
		// arrived.
		System.out.println("Banner: " + (home.findViewById(R.id.jigu_topic_new_advertising).isShown() && banner != null
				? "a " + banner.getIntrinsicWidth() + "x" + banner.getIntrinsicHeight() + " picture" : "none"));
		System.out.println("City block: " + texts(home.findViewById(R.id.jigu_city_topic_layout)));
		ListAdapter adapter = list.getAdapter();
		// Skips header and footer rows so only topic rows are printed; getView gets no recycled
		// view to reuse.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			System.out.println("Hot topic: " + texts(adapter.getView(i, null, list)));
		}

		picture(home, "home");
	}

	@Test
	public void messages() throws Exception {
		Assume.assumeTrue("messages".equals(System.getProperty("start")));
		final NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class).setup().get();
		final XListView list = (XListView) news.findViewById(R.id.lvXList);
		// The messages list only needs an adapter here; an empty list prints no rows.
		await(() -> list.getAdapter() != null);
		settle();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			System.out.println("Message: " + texts(adapter.getView(i, null, list)));
		}
		picture(news, "messages");
	}

	/** A moment for the pictures to come in. */
	private static void settle() throws InterruptedException {
		// Runs the looper every 20 ms for two seconds, whatever does or does not arrive.
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
		}
	}

	/** Writes a picture of the screen to target/<name>.png. */
	private static void picture(Activity screen, String name) throws Exception {
		View root = screen.getWindow().getDecorView();
		// The decor view's size follows the qualifiers: 400 by 1100 dp at mdpi, that is 400 by
		// 1100 pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/" + name + ".png");
		// Creates the target directory if needed, so the picture can be written before the build
		// has made it.
		png.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: " + png.getAbsolutePath());
	}
}
