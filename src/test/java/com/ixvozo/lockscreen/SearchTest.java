/*
 * Tests the search screen reached from the lock screen's pie menu, with contacts, launcher apps
 * and a local suggestion server. Once per class, a separate JVM runs stubs/SuggestServer.java on a
 * free loopback port with a small word list, and the test waits until it answers. The server URL
 * reaches the app through the "suggestion.url" system property, which is set before each test and
 * cleared after the class. Each test rebuilds the device, inserts four contacts and three apps,
 * and opens search. Helpers type text and wait until the count buttons or the result list reach an
 * expected state.
 */
package com.ixvozo.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvozo.lockscreen.ui.LockScreenActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

/**
 * Search: the lock screen opened with contacts and launcher apps on the device and the
 * suggestion stand-in (stubs/SuggestServer.java) running on loopback; search opened from the pie.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Static, so one server process serves the whole class.
	 */
	private static Process server;
	private static File dir;
	private static String serverUrl;

	private Application app;
	private ActivityController<LockScreenActivity> screen;
	private LockScreenActivity activity;
	private EditText query;

	@BeforeClass
	public static void startServer() throws Exception {
		// This temporary directory holds both the word list and the server's log.
		dir = Files.createTempDirectory("suggest").toFile();
		File words = new File(dir, "words.txt");
		// The ampersand checks that a suggestion containing a character with meaning in a query
		// string reaches the web search unchanged.
		Files.write(words.toPath(), Arrays.asList("john lennon", "johnny cash", "jolly & roger", "mary poppins"));
		int port = freePort();
		// Runs the java launcher of the JDK running the tests directly on the source file, passing
		// the port and the word file; the server's output and errors both go to server.log.
		server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				new File("stubs/SuggestServer.java").getAbsolutePath(), Integer.toString(port), words.getPath())
				.redirectErrorStream(true).redirectOutput(new File(dir, "server.log")).start();
		serverUrl = "http://127.0.0.1:" + port + "/";
		// Polls up to 300 times, 100 ms apart, for about 30 s, and returns at the first 200 reply
		// to "?q=j"; a connection error only means the server is not up yet.
		for (int i = 0; i < 300; i++) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(serverUrl + "?q=j").openConnection();
				if (c.getResponseCode() == 200) {
					return;
				}
			} catch (java.io.IOException notYet) {
			}
			// If the process has already exited, the test fails at once with its log as the
			// message instead of waiting out the loop.
			assertTrue("suggestion server exited: " + new String(Files.readAllBytes(new File(dir, "server.log").toPath()),
					StandardCharsets.UTF_8), server.isAlive());
			Thread.sleep(100);
		}
		throw new AssertionError("suggestion server did not answer");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.destroy();
		server.waitFor();
		// The property is set per test and pointed at other ports by some tests; clearing it keeps
		// it from leaking into later classes in the same JVM.
		System.clearProperty("suggestion.url");
		// The directory can be deleted only once it is empty, so the files go first.
		for (File f : dir.listFiles()) {
			f.delete();
		}
		dir.delete();
	}

	private static int freePort() throws Exception {
		// Port 0 lets the system choose a free port on loopback; the socket is closed on return,
		// so the port is free again.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	@Before
	public void setUp() throws Exception {
		// Set before every test because two tests point the property elsewhere.
		System.setProperty("suggestion.url", serverUrl);
		app = RuntimeEnvironment.getApplication();
		Device.install();
		// With these four names, "jo" matches three contacts, "joh" two, "john" one and "MA" one.
		for (String name : new String[] { "John Smith", "Johanna Berg", "Mary Jones", "Peter Pan" }) {
			ContentValues row = new ContentValues();
			row.put(ContactsContract.Contacts.DISPLAY_NAME, name);
			app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, row);
		}
		Device.installApp("com.example.jolly", "Jolly Game");
		Device.installApp("com.example.joplin", "Joplin Notes");
		Device.installApp("com.example.maps", "Maps");
		openSearch();
	}

	/** Starts the lock screen, holds the menu icon, drags onto the pie's search item and lets go. */
	private void openSearch() throws Exception {
		// The previous screen is fully destroyed first, so only one lock screen activity is live
		// at a time.
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		screen = Robolectric.buildActivity(LockScreenActivity.class).setup();
		activity = screen.get();
		// A new user first sees the main control's guided demo play out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		query = activity.findViewById(R.id.editTextSearch);
		View menu = activity.findViewById(R.id.imageViewMenu);
		// Pressing the menu icon and holding for 50 ms brings up the pie; the pointer then moves
		// onto the search wedge and lifts there.
		touch(MotionEvent.ACTION_DOWN, center(menu)[0], center(menu)[1]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		View pie = activity.findViewById(R.id.pieMenuView);
		int[] at = new int[2];
		pie.getLocationInWindow(at);
		// The search item is the pie's first wedge, from 0 to 35 degrees counted from the left.
		double angle = Math.toRadians(17), radius = pie.getWidth() * 0.3;
		// The point lies 17 degrees up from the left along a radius of 0.3 times the width,
		// measured from the pie's bottom centre. For example, width 400 gives radius 120, so x is
		// centre minus 114.8 and y is bottom minus 35.1.
		float x = (float) (at[0] + pie.getWidth() / 2.0 - radius * Math.cos(angle));
		float y = (float) (at[1] + pie.getHeight() - radius * Math.sin(angle));
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static float[] center(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new float[] { at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f };
	}

	private void touch(int action, float x, float y) {
		// Event times come from the uptime clock that Robolectric advances along with the main
		// looper.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	private void type(String text, Callable<Boolean> shown) throws Exception {
		// setText runs the text watchers at once; the condition then decides when the resulting
		// updates count as shown.
		query.setText(text);
		Device.idleUntil(shown);
	}

	/**
	 * Both counts are compared as the text the buttons show.
	 */
	private Callable<Boolean> counts(String contacts, String apps) {
		return () -> count(R.id.searchInternalButtonViewContacts).equals(contacts)
				&& count(R.id.searchInternalButtonViewApplications).equals(apps);
	}

	private String count(int button) {
		return ((TextView) activity.findViewById(button).findViewById(R.id.textViewSearchButtonCount)).getText().toString();
	}

	private ListView list() {
		return activity.findViewById(R.id.listViewInternal);
	}

	/** The labels the result list shows, read from its laid-out rows. */
	private List<String> shown() {
		// The looper is drained first so pending adapter changes are laid out; only rows laid out
		// as children are read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list().getChildCount(); i++) {
			labels.add(((TextView) list().getChildAt(i).findViewById(R.id.textViewInternalName)).getText().toString());
		}
		return labels;
	}

	private void clickRow(int position) {
		// Passes the row's view, position and id, as a tap on that row would.
		list().performItemClick(list().getChildAt(position), position, list().getItemIdAtPosition(position));
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	private void assertWebSearch(String text, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("mysearch.acme.example", intent.getData().getHost());
		// getQueryParameter decodes the value, so "&" in the text arrives intact.
		assertEquals(text, intent.getData().getQueryParameter("q"));
	}

	@Test
	public void searchFromPieFiltersContactsAndAppsByLabel() throws Exception {
		assertEquals(View.VISIBLE, activity.findViewById(R.id.searchView).getVisibility());
		assertTrue(query.hasFocus());
		type("jo", counts("3", "2"));
		// Each query extending the last narrows its matches; a shorter or other query widens again.
		type("joh", counts("2", "0"));
		type("john", counts("1", "0"));
		type("jo", counts("3", "2"));
		// Upper case still matches one contact and one app, so matching ignores case.
		type("MA", counts("1", "1"));
	}

	@Test
	public void oneMatchOpensAtOnceSeveralOpenAList() throws Exception {
		type("john", counts("1", "0"));
		// With exactly one contact match, the button opens that contact at once; its URI ends in
		// 1, the first inserted row, and the lock screen finishes.
		click(R.id.searchInternalButtonViewContacts);
		Intent contact = started();
		assertEquals(Intent.ACTION_VIEW, contact.getAction());
		assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1"), contact.getData());
		assertTrue(activity.isFinishing());

		openSearch();
		type("jo", counts("3", "2"));
		click(R.id.searchInternalButtonViewApplications);
		// With two app matches, nothing starts; the list shows both, and the second row opens its
		// package.
		assertNull(started());
		assertEquals(Arrays.asList("Jolly Game", "Joplin Notes"), shown());
		clickRow(1);
		assertEquals("com.example.joplin", started().getComponent().getPackageName());
	}

	@Test
	public void suggestionsComeFromServerAndOpenWebSearch() throws Exception {
		// Three of the four words match "jo"; the fourth never appears.
		type("jo", () -> list().getCount() == 3);
		assertEquals(Arrays.asList("john lennon", "johnny cash", "jolly & roger"), shown());
		clickRow(2);
		assertWebSearch("jolly & roger", started());
	}

	@Test
	public void searchButtonAndEnterOpenWebSearchForTypedText() throws Exception {
		type("jo", () -> list().getCount() == 3);
		click(R.id.imageButtonViewSearchIcon);
		assertWebSearch("jo", started());

		openSearch();
		type("john l", () -> list().getCount() == 1);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertWebSearch("john l", started());
		// The down and up pair of Enter must start exactly one activity.
		assertNull("one Enter press opens one search", started());
	}

	@Test
	public void undoClearsTextAndReturnsToSuggestions() throws Exception {
		type("jo", () -> list().getCount() == 3);
		click(R.id.searchInternalButtonViewApplications);
		// Showing the app results hides the row of count buttons.
		assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutSearchBottons).getVisibility());
		click(R.id.imageButtonViewSearchUndo);
		assertEquals("", query.getText().toString());
		View search = activity.findViewById(R.id.imageButtonViewSearchIcon);
		// With the text empty, the search button is disabled, and the touches below must not start
		// anything.
		assertFalse(search.isEnabled());
		touch(MotionEvent.ACTION_DOWN, center(search)[0], center(search)[1]);
		touch(MotionEvent.ACTION_UP, center(search)[0], center(search)[1]);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("a tap on the disabled search button starts nothing", started());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageButtonViewSearchUndo).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutSearchBottons).getVisibility());
		// An empty query clears the suggestions, and both counts fall to zero.
		Device.idleUntil(() -> list().getCount() == 0 && counts("0", "0").call());
	}

	@Test
	public void aLateAnswerForAnOlderQueryIsDropped() throws Exception {
		// The server holds its answer for "jo" until "john" has been answered and shown.
		CountDownLatch joAsked = new CountDownLatch(1), answerJo = new CountDownLatch(1), joAnswered = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		slow.createContext("/", exchange -> {
			// The prefix includes the ampersand, so a "john" request (q=john&) is never taken for
			// "jo".
			boolean jo = exchange.getRequestURI().getQuery().startsWith("q=jo&");
			try {
				if (jo) {
					joAsked.countDown();
					answerJo.await();
				}
			} catch (InterruptedException e) {
			}
			byte[] body = (jo ? "{\"items\":[\"jo late\"]}" : "{\"items\":[\"john now\"]}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			if (jo) {
				joAnswered.countDown();
			}
		});
		// A cached pool lets the "john" request run while the handler for "jo" is held.
		slow.setExecutor(Executors.newCachedThreadPool());
		slow.start();
		try {
			System.setProperty("suggestion.url", "http://127.0.0.1:" + slow.getAddress().getPort() + "/");
			// The text is set without waiting, so the "jo" request is in flight when "john" is
			// typed.
			query.setText("jo");
			assertTrue(joAsked.await(5, TimeUnit.SECONDS));
			type("john", () -> list().getCount() == 1);
			answerJo.countDown();
			assertTrue(joAnswered.await(5, TimeUnit.SECONDS));
			// Fifty rounds of draining the looper, 10 ms apart, give the late answer about half a
			// second to arrive and be applied if it were going to be.
			for (int i = 0; i < 50; i++) {
				shown();
				Thread.sleep(10);
			}
			// Only the answer for the current query remains in the list.
			assertEquals(Arrays.asList("john now"), shown());
		} finally {
			slow.stop(0);
		}
	}

	@Test
	public void serverDownLeavesSuggestionsEmptyAndTheRestWorks() throws Exception {
		type("jo", () -> list().getCount() == 3);
		// A port that was free a moment ago, with no listener, so suggestion requests fail from
		// here on.
		System.setProperty("suggestion.url", "http://127.0.0.1:" + freePort() + "/");
		// Suggestions go empty while the local contact and app counts still follow the text.
		type("joh", () -> list().getCount() == 0 && counts("2", "0").call());
		click(R.id.searchInternalButtonViewContacts);
		// The two contacts that match "joh", in the order shown.
		assertEquals(Arrays.asList("Johanna Berg", "John Smith"), shown());
		assertFalse(activity.isFinishing());
		clickRow(0);
		// The first listed contact is the second one inserted, so its URI ends in 2.
		assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "2"), started().getData());
	}
}
