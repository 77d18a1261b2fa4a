/*
 * Drives the picture publishing screens under Robolectric, with one test per step and one through
 * the whole chain. The steps are album picking, the camera screen, cropping, stickers and filters,
 * tags and publishing, and the upload task. Screens are chained by taking the intent a screen
 * started and building the next activity from it. Shadowed Camera classes either deliver a
 * generated 640x480 JPEG at the shutter or refuse to open a chosen camera. The Gallery provider
 * answers media queries from a static list of rows. Pictures come from jpeg() and are written by
 * file() under the external storage's DCIM folder. The MemoryCacheUtils singleton carries data and
 * open screens between steps, and it is emptied before each test.
 */
package com.mivaro.mobile.ebuyshow.show.activity.newpublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.ServerTestBase;
import com.mivaro.mobile.ebuyshow.jigu.activity.TopicDetailActivity;
import com.mivaro.mobile.ebuyshow.jigu.activity.TopicHomeActivity;
import com.mivaro.mobile.ebuyshow.jigu.view.JiGuWaterFullGridLayout;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.utils.MemoryCacheUtils;
import com.mivaro.mobile.ebuyshow.pub.view.listview.XListView;
import com.mivaro.mobile.ebuyshow.show.data.FormFile;
import com.mivaro.mobile.ebuyshow.show.data.ShowTopic;
import com.mivaro.mobile.ebuyshow.show.data.TopicContent;
import com.mivaro.mobile.ebuyshow.show.task.FileUpLoadTask;
import com.mivaro.mobile.ebuyshow.show.view.EditTagLayout;
import com.mivaro.mobile.ebuyshow.show.view.StickerView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PublishFlowTest extends ServerTestBase {

	/**
	 * The flow's open screens and cached intent data live in a singleton that outlives a test. A
	 * screen left in activitys would be finished by the next publish, and stale entries would be
	 * read as this test's data.
	 */
	@Before
	public void noFlow() {
		MemoryCacheUtils.getInstance().activitys.clear();
		MemoryCacheUtils.getInstance().cacheData.clear();
	}

	@Test
	public void e1PickFromAlbum() {
		// Two albums: Screenshots comes first in row order, and Camera has two pictures.
		Gallery.rows = Arrays.asList(new String[] { "/sdcard/Pictures/Screenshots/s1.jpg", "Screenshots" },
				new String[] { "/sdcard/DCIM/Camera/c1.jpg", "Camera" }, new String[] { "/sdcard/DCIM/Camera/c2.jpg", "Camera" });
		// "media" is the MediaStore authority, so the picker's image queries reach Gallery.
		Robolectric.setupContentProvider(Gallery.class, "media");
		PictureSelectActivity pick = Robolectric.setupActivity(PictureSelectActivity.class);
		GridView grid = (GridView) pick.findViewById(R.id.gdv_pre_showpic);
		assertEquals(3, grid.getAdapter().getCount()); // the camera cell, then the Camera album

		pick.findViewById(R.id.tvTitleName).performClick();
		// The title tap starts the folder list for a result. Its intent is reused both to build
		// that screen and to deliver the result back.
		Intent toFolders = shadowOf(pick).getNextStartedActivityForResult().intent;
		FolderListActivity folders = Robolectric.buildActivity(FolderListActivity.class, toFolders).setup().get();
		ListView list = (ListView) folders.findViewById(R.id.lv_folder);
		// Gallery lists Screenshots first, yet Camera is row 0 here, so the folder list orders
		// albums itself; Screenshots is row 1.
		assertEquals("Camera", ((Map<?, ?>) list.getAdapter().getItem(0)).get("folderName"));
		assertEquals("2", ((Map<?, ?>) list.getAdapter().getItem(0)).get("imageNum"));
		// Choosing row 1 returns the album name under the "Buket" extra.
		list.performItemClick(null, 1, 1);
		ShadowActivity result = shadowOf(folders);
		assertEquals("Screenshots", result.getResultIntent().getStringExtra("Buket"));

		shadowOf(pick).receiveResult(toFolders, result.getResultCode(), result.getResultIntent());
		assertEquals("Screenshots", ((TextView) pick.findViewById(R.id.tvTitleName)).getText().toString());
		// Position 1 is the first picture after the camera cell: s1.jpg of the chosen album.
		grid.performItemClick(null, 1, 1);
		Intent toCrop = shadowOf(pick).getNextStartedActivity();
		assertEquals(CropImageActivity.class.getName(), toCrop.getComponent().getClassName());
		assertEquals("/sdcard/Pictures/Screenshots/s1.jpg", toCrop.getData().getPath());
	}

	@Test
	@Config(shadows = JpegCamera.class)
	public void e2FlashSwitchAndShutter() throws Exception {
		// The back camera is id 0, mounted at 90 degrees; the front camera is id 1, at 270.
		ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
		ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
		TakePictureActivity take = Robolectric.setupActivity(TakePictureActivity.class);
		SurfaceHolder holder = ((SurfaceView) take.findViewById(R.id.sf_photo)).getHolder();
		// Robolectric never creates a surface, so the callbacks are called by hand; this is what
		// gets the screen to open the camera.
		for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) take.findViewById(R.id.sf_photo)).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		ImageView flash = (ImageView) take.findViewById(R.id.iv_light);
		// Three taps from the starting state step the icon through on, auto and off, in that
		// order.
		int[] cycle = { R.drawable.icon_flash_on, R.drawable.icon_flash_auto, R.drawable.icon_flash_off };
		for (int icon : cycle) {
			flash.performClick();
			assertEquals(icon, shadowOf(flash.getDrawable()).getCreatedFromResId());
		}
		// CameraManager turns the front camera's preview upright and takes the screen-shaped size.
		CameraManager manager = new CameraManager(take);
		manager.openDriver(holder, 1);
		assertEquals(90, shadowOf(manager.getCamera()).getDisplayOrientation());
		assertEquals(640, manager.getCamera().getParameters().getPreviewSize().width);
		// Switching opens the other camera, id 1.
		take.findViewById(R.id.iv_switch_aspect).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());

		take.findViewById(R.id.iv_confirm).performClick();
		Intent next = shadowOf(take).getNextStartedActivity();
		assertEquals(StickerFilterActivity.class.getName(), next.getComponent().getClassName());
		// JpegCamera's 640x480 shot reaches the next screen as a 480x480 file, cut square to its
		// shorter side.
		BitmapFactory.Options bounds = bounds(((Uri) next.getParcelableExtra("ImageUri")).getPath());
		assertEquals(480, bounds.outWidth);
		assertEquals(480, bounds.outHeight);
	}

	/** Held upside down, the shot is turned and cut square like the others. */
	@Test
	@Config(shadows = JpegCamera.class)
	public void e2UpsideDownShotIsSquare() throws Exception {
		ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
		// The rotation is set before the screen is built, so the screen sees the upside-down
		// display from the start.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
		TakePictureActivity take = surfaceCreated(Robolectric.setupActivity(TakePictureActivity.class));
		take.findViewById(R.id.iv_confirm).performClick();
		BitmapFactory.Options bounds = bounds(((Uri) shadowOf(take).getNextStartedActivity().getParcelableExtra("ImageUri")).getPath());
		assertEquals(480, bounds.outWidth);
		assertEquals(480, bounds.outHeight);
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void e2BusyCameraClosesTheScreen() {
		BusyCamera.busy = 0;
		// A busy value of 0 refuses the back camera, which is the one opened first.
		assertTrue(surfaceCreated(Robolectric.setupActivity(TakePictureActivity.class)).isFinishing());
		// the back camera opens, the front one is busy: switching to it closes the screen too
		BusyCamera.busy = 1;
		ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
		ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
		TakePictureActivity take = surfaceCreated(Robolectric.setupActivity(TakePictureActivity.class));
		assertFalse(take.isFinishing());
		take.findViewById(R.id.iv_switch_aspect).performClick();
		assertTrue(take.isFinishing());
	}

	@Test
	@Config(shadows = JpegCamera.class)
	public void e2LeavingEndsTheFocusTimer() throws Exception {
		ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
		// Records the threads alive before the screen starts, so the new "Timer-" thread can be
		// told apart. The loop keeps the last new one it finds.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<TakePictureActivity> screen = Robolectric.buildActivity(TakePictureActivity.class).setup();
		surfaceCreated(screen.get());
		Thread timer = null;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			timer = t.getName().startsWith("Timer-") && !before.contains(t) ? t : timer;
		}
		screen.pause().stop().destroy();
		// Allows up to two seconds for the timer thread to end once the screen is destroyed.
		timer.join(2000);
		assertFalse(timer.isAlive());
	}

	@Test
	public void e3CropConfirmedSquare() throws Exception {
		// 300x200, red left of x=100 and blue to its right; dragged fully left, the square is blue.
		File pic = file("pic.jpg", jpeg(300, 200, 100));
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, new Intent().setData(Uri.fromFile(pic))).setup().get();
		ImageView image = (ImageView) crop.findViewById(R.id.iv_crop);
		// A drag from x=100 to x=-900 moves the picture 1000 px left, far past its edge. The
		// square then settles on the right end: columns 100 to 299, all blue.
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -900, 100, 0));
		crop.btPageTitleOperate.performClick();
		Intent next = shadowOf(crop).getNextStartedActivity();
		assertEquals(StickerFilterActivity.class.getName(), next.getComponent().getClassName());
		Bitmap out = BitmapFactory.decodeFile(((Uri) next.getParcelableExtra("ImageUri")).getPath());
		assertEquals(200, out.getWidth());
		assertEquals(200, out.getHeight());
		// Output column 2 is source column 102, two past the split, where JPEG blurs the colours;
		// that is why the test uses thresholds rather than exact values.
		assertTrue(Color.blue(out.getPixel(2, 100)) > 200 && Color.red(out.getPixel(2, 100)) < 60);
	}

	@Test
	public void e4StickersFilterLimitAndNext() throws Exception {
		File pic = file("e4.jpg", jpeg(300, 300, 150));
		final StickerFilterActivity edit = Robolectric.buildActivity(StickerFilterActivity.class,
				new Intent().putExtra("ImageUri", Uri.parse(pic.getPath()))).setup().get();
		final GridView grid = (GridView) edit.findViewById(R.id.gdv_img);
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3); // original + 2 categories
		assertNull(grid.getItemAtPosition(0)); // the original row has no category
		// Position 1 is the first sticker category, and its stickers open in a popup.
		edit.onItemClick(grid, null, 1, 1);
		await(() -> shadowOf(edit.getApplication()).getLatestPopupWindow() != null);
		PopupWindow pop = shadowOf(edit.getApplication()).getLatestPopupWindow();
		GridView stickers = (GridView) pop.getContentView().findViewById(R.id.gdv_sticker);
		assertEquals(2, stickers.getAdapter().getCount());
		// Choosing sticker 0 adds one image to the sticker layer.
		edit.onItemClick(stickers, null, 0, 0);
		final StickerView layer = (StickerView) edit.findViewById(R.id.self_sticker);
		await(() -> layer.getImageCount() == 1);

		// 20 stickers are the most: a category tap then only says so.
		for (int i = 1; i < 20; i++) {
			// Adds 19 more, which reaches the limit of 20 together with the first one.
			layer.addBitImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		}
		edit.onItemClick(grid, null, 2, 2);
		assertEquals(edit.getString(R.string.num_exceed), ShadowToast.getTextOfLatestToast());

		// The filter tab turns the same grid into a list of filters.
		edit.findViewById(R.id.rl_tab_filter).performClick();
		final ImageView shown = (ImageView) edit.findViewById(R.id.self_img);
		// Kept to notice when a filter result replaces it.
		final Drawable picture = shown.getDrawable();
		edit.onItemClick(grid, null, 6, 6); // the negative
		await(() -> shown.getDrawable() != picture);
		Bitmap first = ((BitmapDrawable) shown.getDrawable()).getBitmap();
		// the snapshot of the unrendered view is black, so its negative is white
		assertTrue(Color.red(first.getPixel(5, 5)) > 240);
		edit.onItemClick(grid, null, 1, 1);
		// Checked right after starting the next filter: the earlier result must stay usable while
		// it is shown.
		assertFalse(first.isRecycled()); // still on screen while the next filter runs
		await(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap() != first);

		edit.btPageTitleOperate.performClick();
		await(() -> shadowOf(edit).peekNextStartedActivity() != null);
		Intent next = shadowOf(edit).getNextStartedActivity();
		assertEquals(TopicEditActivity.class.getName(), next.getComponent().getClassName());
		// The next screen gets a JSON object whose path names the saved picture, keeping the
		// source's file name.
		String path = new org.json.JSONObject(next.getStringExtra("showImage")).getString("path");
		assertTrue(path + " " + new File(path).length(), path.endsWith("/e4.jpg") && new File(path).length() > 0);
	}

	/** A fine-grained picture whose JPEG stays over 100 KB even at the lowest quality is still saved. */
	@Test
	public void e4DetailedPictureIsSaved() throws Exception {
		StickerFilterActivity edit = Robolectric.buildActivity(StickerFilterActivity.class,
				new Intent().putExtra("ImageUri", Uri.parse(file("e4d.jpg", jpeg(60, 60, 30)).getPath()))).setup().get();
		// 800x800 random black and white pixels leave JPEG little to compress. The fixed seed
		// keeps the picture the same on every run.
		int[] pixels = new int[800 * 800];
		Random random = new Random(1);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = random.nextBoolean() ? Color.WHITE : Color.BLACK;
		}
		File out = new File(Environment.getExternalStorageDirectory(), "suning.ebuy/show/e4d.jpg");
		edit.saveBitmap(Bitmap.createBitmap(pixels, 800, 800, Bitmap.Config.ARGB_8888), out.getPath(), true);
		assertTrue(out.length() > 0);
	}

	@Test
	public void e5TagSignInUploadPublish() throws Exception {
		ShowTopic topic = new ShowTopic();
		topic.topicId = "1";
		// The publish screen takes its topic from this cache entry; topicId 1 is checked in the
		// topic's list below.
		MemoryCacheUtils.getInstance().setCacheIntentData("topic", topic);
		Activity flowStart = Robolectric.setupActivity(Activity.class);
		// An earlier screen of the flow, registered in activitys; publishing is expected to finish
		// it too.
		MemoryCacheUtils.getInstance().activitys.add(flowStart);
		final TopicEditActivity edit = Robolectric.buildActivity(TopicEditActivity.class,
				new Intent().putExtra("showImage", "{\"path\":\"" + file("e5.jpg", jpeg(60, 60, 30)) + "\"}")).setup().get();
		EditText tag = (EditText) edit.findViewById(R.id.et_tag);
		tag.setText("mug");
		// Pressing Done on the keyboard turns the typed text into one tag view.
		tag.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(1, ((EditTagLayout) edit.findViewById(R.id.etl_tags)).getChildCount());
		((EditText) edit.findViewById(R.id.et_title)).setText("My mug");

		edit.btPageTitleOperate.performClick();
		await(() -> edit.isFinishing());
		assertTrue(flowStart.isFinishing());
		// The new content's id, which the publish stored under publish_detail.
		String id = (String) MemoryCacheUtils.getInstance().getIntenChacheData("publish_detail");
		// The topic's new list is fetched from the server directly, to find the content by its id
		// and title.
		String list = http(ShowUrl.GET_TOPIC_DETAIL_NEW_LIST_URL + "?topicId=1", null);
		assertTrue(list, list.contains(id) && list.contains("My mug"));
	}

	/** Presses on the picture that end without the tag layer's own up leave no long press behind. */
	@Test
	public void e5PressesEndedElsewhereLeaveNoLongPress() throws Exception {
		TopicEditActivity edit = Robolectric.buildActivity(TopicEditActivity.class,
				new Intent().putExtra("showImage", "{\"path\":\"" + file("e5.jpg", jpeg(60, 60, 30)) + "\"}")).setup().get();
		EditTagLayout tags = (EditTagLayout) edit.findViewById(R.id.etl_tags);
		EditText tag = (EditText) edit.findViewById(R.id.et_tag);
		tag.setText("mug");
		tag.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Lets the tag be laid out so its position can be read.
		ShadowLooper.idleMainLooper();
		// A point 5 px inside the tag's top-left corner, in the layer's coordinates.
		float x = tags.getChildAt(0).getLeft() + 5, y = tags.getChildAt(0).getTop() + 5;
		// a drag up the page on the tag: the page scrolls and takes the gesture
		touch(edit, tags, MotionEvent.ACTION_DOWN, x, y);
		touch(edit, tags, MotionEvent.ACTION_MOVE, x, y - 100);
		touch(edit, tags, MotionEvent.ACTION_UP, x, y - 100);
		// One second passes the long-press timeout, so any pending long press would have fired
		// before the count is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, tags.getChildCount());
		// a short press on the tag whose up the layer was told to leave
		touch(edit, tags, MotionEvent.ACTION_DOWN, x, y);
		tags.disableDealWithUp();
		touch(edit, tags, MotionEvent.ACTION_UP, x, y);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, tags.getChildCount());
		// a long blank press that slides sideways, then a tap: a click, not a long click
		final int[] longClicks = new int[1];
		// Counts each long click. The incremented count is always above zero, so the result is
		// true and the click is consumed.
		tags.setOnBlankLongClickListener(v -> ++longClicks[0] > 0);
		touch(edit, tags, MotionEvent.ACTION_DOWN, 10, 300);
		// A 50 px slide sideways before the wait, which is expected to cancel the long press.
		touch(edit, tags, MotionEvent.ACTION_MOVE, 60, 300);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		touch(edit, tags, MotionEvent.ACTION_UP, 60, 300);
		touch(edit, tags, MotionEvent.ACTION_DOWN, 10, 300);
		touch(edit, tags, MotionEvent.ACTION_UP, 10, 300);
		assertEquals(0, longClicks[0]);
		// A held press on the blank area with no move does fire once. This shows the listener
		// works, so the zero count above is meaningful.
		touch(edit, tags, MotionEvent.ACTION_DOWN, 10, 300);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		touch(edit, tags, MotionEvent.ACTION_UP, 10, 300);
		assertEquals(1, longClicks[0]);
	}

	/** The user touches the screen at v's point (x, y). */
	private static void touch(Activity a, View v, int action, float x, float y) {
		// getLocationInWindow turns the view's coordinates into window coordinates. The event goes
		// to the decor view, so every parent, including the scrolling one, sees it first, as it
		// would with a finger.
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + x, at[1] + y, 0));
	}

	/** A to E from the start, each screen opened with the intent the one before started: home, topic, join,
	 * camera cell, shutter, stickers, publish; the flow closes and the topic's "new" tab shows the new content. */
	@Test
	@Config(shadows = JpegCamera.class)
	public void fromTheHomeThroughPublishToTheNewTab() throws Exception {
		ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
		TopicHomeActivity home = Robolectric.buildActivity(TopicHomeActivity.class).setup().get();
		final XListView hot = (XListView) home.findViewById(R.id.lv_home_topic_list);
		// Waits for at least one data row beyond the list's header and footer views.
		await(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > hot.getHeaderViewsCount() + hot.getFooterViewsCount());
		hot.getAdapter().getView(hot.getHeaderViewsCount(), null, hot).performClick(); // "My breakfast", topic 1
		ActivityController<TopicDetailActivity> topicScreen = Robolectric.buildActivity(TopicDetailActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		final TopicDetailActivity topic = topicScreen.get();
		// The first such grid in the screen's views is the new tab.
		final JiGuWaterFullGridLayout newTab = views(topic.getWindow().getDecorView(), JiGuWaterFullGridLayout.class).get(0);
		// Ready once the join button shows and the new tab's first item is a real content, not one
		// with id "0".
		await(() -> topic.findViewById(R.id.topic_detail_join).isShown() && newTab.getXListView().getAdapter() != null
				&& !"0".equals(((TopicContent) newTab.getXListView().getAdapter().getItem(0)).id));
		topic.findViewById(R.id.topic_detail_join).performClick();

		PictureSelectActivity pick = Robolectric.buildActivity(PictureSelectActivity.class, shadowOf(topic).getNextStartedActivity()).setup().get();
		((GridView) pick.findViewById(R.id.gdv_pre_showpic)).performItemClick(null, 0, 0); // the camera cell
		TakePictureActivity take = Robolectric.buildActivity(TakePictureActivity.class, shadowOf(pick).getNextStartedActivity()).setup().get();
		SurfaceView surface = (SurfaceView) take.findViewById(R.id.sf_photo);
		// Called by hand as in surfaceCreated(), since no surface is ever made.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		take.findViewById(R.id.iv_confirm).performClick();
		final StickerFilterActivity edit = Robolectric.buildActivity(StickerFilterActivity.class, shadowOf(take).getNextStartedActivity()).setup().get();
		edit.btPageTitleOperate.performClick();
		await(() -> shadowOf(edit).peekNextStartedActivity() != null);
		final TopicEditActivity publish = Robolectric.buildActivity(TopicEditActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
		((EditText) publish.findViewById(R.id.et_title)).setText("Chain mug");
		publish.btPageTitleOperate.performClick();
		await(publish::isFinishing);
		// Publishing finishes every earlier screen of the flow.
		assertTrue(pick.isFinishing() && take.isFinishing() && edit.isFinishing());

		// Read without clearing the cache entry.
		final String id = (String) MemoryCacheUtils.getInstance().getIntenChacheDataNOClear("publish_detail");
		// Leaving and returning to the topic screen should reload the new tab, whose first item
		// then becomes the new content.
		topicScreen.pause().stop().restart().start().resume();
		await(() -> id.equals(((TopicContent) newTab.getXListView().getAdapter().getItem(0)).id));
	}

	@Test
	public void uploadRefusedWhileSignedOut() throws Exception {
		// There is no signIn here, so the upload is made while signed out.
		final Message[] got = new Message[1];
		new FileUpLoadTask(Robolectric.setupActivity(Activity.class), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the looper recycles the message once handleMessage returns.
				got[0] = Message.obtain(msg);
			}
		}).uploadImg(new FormFile(file("up.jpg", jpeg(10, 10, 5)).getPath(), "file", "image/jpeg"));
		await(() -> got[0] != null);
		assertEquals(FileUpLoadTask.NET_ERROR, got[0].what);
		assertEquals("You are not signed in. Please sign in first.", got[0].obj);
	}

	/** The camera device: Robolectric's, delivering a 640x480 JPEG at the shutter. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * Replaces the device shot: the JPEG callback synchronously gets a 640x480 picture split
		 * at 320, and the shutter and raw callbacks are never called.
		 */
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			try {
				jpeg.onPictureTaken(jpeg(640, 480, 320), null);
			} catch (Exception e) {
				// takePicture cannot throw the checked exceptions of jpeg(), so they are rethrown
				// unchecked.
				throw new RuntimeException(e);
			}
		}
	}

	/** Camera busy is one the device will not open: busy in another app, or not allowed. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		/**
		 * The id whose open is refused. It is static and defaults to 0, so each test sets it
		 * first.
		 */
		static int busy;

		@Implementation
		protected static Camera open(int cameraId) {
			if (cameraId == busy) {
				// The same unchecked exception that Camera.open throws when the camera service
				// refuses.
				throw new RuntimeException("Fail to connect to camera service");
			}
			// Any other id opens as Robolectric's shadow would open it.
			return ShadowCamera.open(cameraId);
		}
	}

	/**
	 * Calls the surface callbacks by hand and returns the same screen, so it can wrap
	 * setupActivity in one expression.
	 */
	private static TakePictureActivity surfaceCreated(TakePictureActivity take) {
		SurfaceView surface = (SurfaceView) take.findViewById(R.id.sf_photo);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		return take;
	}

	/** The device's MediaStore: rows {path, album}, answering the two queries of BitmapUtils. */
	public static class Gallery extends ContentProvider {
		/**
		 * Each row is {path, album}; the rows are set before the provider is registered.
		 */
		static List<String[]> rows;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// A selection with GROUP BY is the album query; any other selection is the picture
			// query for the album in args[0].
			boolean byAlbum = selection.contains("GROUP BY");
			MatrixCursor cursor = new MatrixCursor(byAlbum ? new String[] { "_id", "_data", "bucket_display_name", "count" }
					: new String[] { "_id", "_data" });
			Map<String, Object[]> albums = new LinkedHashMap<String, Object[]>();
			for (int i = 0; i < rows.size(); i++) {
				String[] row = rows.get(i);
				if (!byAlbum && row[1].equals(args[0])) {
					cursor.addRow(new Object[] { i, row[0] });
				} else if (byAlbum && albums.containsKey(row[1])) {
					// With the rows of e1PickFromAlbum, the album query gives {0, s1.jpg,
					// Screenshots, 1} then {1, c1.jpg, Camera, 2}, keeping each album's first
					// picture and counting the rest. The picture query for Camera gives {1,
					// c1.jpg} and {2, c2.jpg}.
					albums.get(row[1])[3] = (Integer) albums.get(row[1])[3] + 1;
				} else if (byAlbum) {
					albums.put(row[1], new Object[] { i, row[0], row[1], 1 });
				}
			}
			// In the picture query the albums map stays empty, so this loop adds nothing.
			for (Object[] album : albums.values()) {
				cursor.addRow(album);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returns true for a successful start; the provider needs no setup.
			return true;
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

	private static Camera.CameraInfo info(int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		return info;
	}

	/** A JPEG red left of splitX and blue from it. */
	static byte[] jpeg(int w, int h, int splitX) throws Exception {
		// TYPE_INT_RGB has no alpha, so ImageIO can write the image as JPEG.
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				// Columns left of splitX are pure red and the rest pure blue. For example,
				// jpeg(300, 200, 100) is red on columns 0 to 99.
				image.setRGB(x, y, x < splitX ? 0xff0000 : 0x0000ff);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	private static File file(String name, byte[] data) throws Exception {
		// Written under DCIM in external storage; an existing file of the same name is
		// overwritten.
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}

	private static BitmapFactory.Options bounds(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the size is decoded, into outWidth and outHeight; no pixels are loaded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return options;
	}
}
