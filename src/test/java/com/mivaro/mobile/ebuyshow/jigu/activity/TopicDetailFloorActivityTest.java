/*
 * Opens TopicDetailFloorActivity for topic 5 with joinType 6 and checks its floors and replies. It
 * checks the three loaded floors and that the list and the input bar together fill the screen. A
 * tap on someone else's floor signs in and aims the reply at that floor, and a send puts the new
 * floor on top. A tap on one's own floor falls back to the plain hint, and a failed send keeps the
 * typed text. The steps depend on each other: the later floor positions count the reply added
 * earlier.
 */
package com.mivaro.mobile.ebuyshow.jigu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** B9: the floors of a joinType 6 topic, and a reply on a floor. */
public class TopicDetailFloorActivityTest extends ServerTestBase {

	/**
	 * Builds a new view for the floor at that position, skipping the list's header views, and
	 * returns all its texts as one string, so contains matches text anywhere in the row.
	 */
	private static String row(ListView list, int floor) {
		return texts(list.getAdapter().getView(list.getHeaderViewsCount() + floor, null, list)).toString();
	}

	@Test
	@Config(qualifiers = "w400dp-h800dp-mdpi")
	public void replyOnAFloorShowsTheNewFloor() throws Exception {
		Intent i = new Intent().putExtra("topicID", "5").putExtra("joinType", 6);
		final TopicDetailFloorActivity a = Robolectric.buildActivity(TopicDetailFloorActivity.class, i).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.lvXList);
		// Waits for exactly three floors, leaving out the list's headers and footers.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
		await(() -> a.tvTitleName.getText().toString().equals("Tell a joke"));
		assertTrue(row(list, 0), row(list, 0).contains("Two tired, very good."));
		assertTrue(row(list, 2), row(list, 2).contains("Why did the bicycle fall over? It was two tired."));
		// the floors take the screen, the input bar sits at its bottom
		View bar = a.findViewById(R.id.ll_input_bar);
		assertTrue(list.getHeight() > 600);
		// The list's top, the list and the bar add up to the parent's full height, so the bar
		// takes the space left below the list.
		assertEquals(((View) list.getParent()).getHeight(), bar.getHeight() + list.getHeight() + list.getTop());

		// a tap on Chen's floor signs in (as Lina, 100001) and sets the reply on it
		final EditText input = (EditText) a.findViewById(R.id.etInput);
		ListAdapter adapter = list.getAdapter();
		// The floor at position 2 is Chen's joke.
		adapter.getView(list.getHeaderViewsCount() + 2, null, list).performClick();
		await(() -> input.getHint() != null && input.getHint().toString().startsWith(a.getString(R.string.comment_reply)));
		assertEquals(a.getString(R.string.comment_reply) + "Chen", input.getHint().toString());
		input.setText("Still laughing");
		a.findViewById(R.id.btSend).performClick();
		// The new floor appears at position 0, and the input is cleared.
		await(() -> row(list, 0).contains("Still laughing"));
		assertEquals("", input.getText().toString());
		assertTrue(row(list, 0), row(list, 0).contains("Why did the bicycle fall over?"));
		assertEquals(4, adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The server's floor list for topic 5 holds the reply.
		assertTrue(http("http://show.sit.example/topic/listBuilding_5_1_10_.do", null).contains("Still laughing"));

		// a tap on one's own floor asks to say something instead
		adapter.getView(list.getHeaderViewsCount() + 3, null, list).performClick();
		await(() -> input.getHint().toString().equals(a.getString(R.string.comment_reply) + "Chen"));
		adapter.getView(list.getHeaderViewsCount() + 1, null, list).performClick();
		await(() -> input.getHint().toString().equals(a.getString(R.string.comment_say_something)));

		// a send that fails keeps the typed text
		server.stop();
		final int toasts = ShadowToast.shownToastCount();
		input.setText("One more");
		a.findViewById(R.id.btSend).performClick();
		await(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("One more", input.getText().toString());
	}
}
