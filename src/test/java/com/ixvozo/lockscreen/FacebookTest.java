package com.ixvozo.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.ixvozo.lockscreen.data.AppPreferences;
import com.ixvozo.lockscreen.ui.LockScreenActivity;
import com.ixvozo.lockscreen.ui.SettingsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;

import javax.imageio.ImageIO;

/**
 * The Facebook sign-in from Settings and the lock screen's Facebook page, run against the SDK
 * stand-in's graph file (facebook-graph.json: three posts, one with nothing to show; its
 * updated_time values are ages in seconds, made absolute here). Pictures are PNG files behind file: URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	private File graphFile;
	private JSONObject graph;
	private ActivityController<LockScreenActivity> controller;
	private LockScreenActivity lock;

	/** A new process: no Facebook session and no preferences cached by an earlier test. */
	private static void forgetSessionAndPreferences() {
		ReflectionHelpers.setStaticField(Session.class, "activeSession", null);
		ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
	}

	@Before
	public void setUp() throws Exception {
		forgetSessionAndPreferences();
		Device.install();
		for (String name : new String[] { "bob", "cara", "small", "big" }) {
			BufferedImage picture = new BufferedImage(name.equals("big") ? 8 : 4, 4, BufferedImage.TYPE_INT_RGB);
			ImageIO.write(picture, "png", new File(dir.getRoot(), name + ".png"));
		}
		String text = new Scanner(getClass().getResourceAsStream("facebook-graph.json"), "UTF-8").useDelimiter("\\A").next();
		graph = new JSONObject(text.replace("PICS/", dir.getRoot().toURI().toString()));
		for (int i = 0; i < news().length(); i++) {
			JSONObject post = news().getJSONObject(i);
			post.put("updated_time", System.currentTimeMillis() / 1000 - post.getLong("updated_time"));
		}
		graphFile = new File(dir.getRoot(), "graph.json");
		writeGraph();
		System.setProperty(Request.GRAPH_FILE_PROPERTY, graphFile.getPath());
	}

	@After
	public void tearDown() throws Exception {
		System.clearProperty(Request.GRAPH_FILE_PROPERTY);
		forgetSessionAndPreferences();
	}

	private JSONArray news() throws Exception {
		return graph.getJSONObject("fql").getJSONArray("data").getJSONObject(0).getJSONArray("fql_result_set");
	}

	private void writeGraph() throws Exception {
		Files.write(graphFile.toPath(), graph.toString().getBytes("UTF-8"));
	}

	private void setFirstMessage(String message) throws Exception {
		news().getJSONObject(0).put("message", message);
		writeGraph();
	}

	private View find(int id) {
		return lock.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	private int likeIcon() {
		return shadowOf(((ImageView) find(R.id.imageButtonFacebookLike)).getDrawable()).getCreatedFromResId();
	}

	private void click(int id) {
		find(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the lock screen (the first start plays the guided demo out) and turns to the Facebook page. */
	private void openPage() throws Exception {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
		lock = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
			// Signed in, the page's login button asks for the user first; the page then waits, loading.
			Device.idleUntil(() -> find(R.id.progressBarFacebookLoading).getVisibility() == View.VISIBLE);
		}
		((ViewPager) find(R.id.middleViewPager)).setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A touch on the page through the window, from one point of the view to another (fractions of its size). */
	private void drag(View view, float x0, float x1, long millis) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		Device.drag(lock, at[0] + view.getWidth() * x0, at[1] + view.getHeight() / 2f, view.getWidth() * (x1 - x0), millis);
	}

	/** Signs in from the page as a new user does: a press and hold on the login card. */
	private void signInOnPage() throws Exception {
		openPage();
		drag(find(R.id.relativeLayoutFacebookAddMiddle), 0.1f, 0.1f, 100);
		showsMessage("Hello from Bob");
	}

	private void showsMessage(String message) throws Exception {
		Device.idleUntil(() -> text(R.id.textViewFacebookFeedOnlyMessage).equals(message));
	}

	@Test
	public void settingsItemSignsInShowingTheNameAndSignsOut() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ListView list = (ListView) settings.findViewById(R.id.listViewSettings);
		int item = 0;
		while (!rowText(list, item, R.id.textViewSettingsListItem).equals(settings.getString(R.string.settings_item_facebook_details))) {
			item++;
		}
		list.performItemClick(null, item, item);
		int position = item;
		Device.idleUntil(() -> rowText(list, position, R.id.textViewSettingsListItemSub).equals("Ann Reader"));

		// Opened again while signed in, Settings shows the name, and a tap signs out.
		ListView again = (ListView) Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.listViewSettings);
		Device.idleUntil(() -> rowText(again, position, R.id.textViewSettingsListItemSub).equals("Ann Reader"));
		again.performItemClick(null, item, item);
		assertEquals(settings.getString(R.string.settings_item_facebook_details_sub), rowText(again, item, R.id.textViewSettingsListItemSub));
		assertFalse(Session.getActiveSession().isOpened());
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void pageSignInShowsPostsJoinedWithProfilesAndPhotos() throws Exception {
		signInOnPage();
		assertEquals("Bob Poster", text(R.id.textViewFacebookPostUser));
		assertEquals("2 hours ago", text(R.id.textViewFacebookPostDate));
		assertEquals(View.GONE, find(R.id.relativeLayoutFacebookFeedImageAndMessage).getVisibility());
		Device.idleUntil(() -> showsPicture((ImageView) find(R.id.imageViewFacebookAvatar)));

		// The post with neither text nor picture is left out: next goes to the photo post.
		click(R.id.imageButtonFacebookNext);
		assertEquals("Cara Photos", text(R.id.textViewFacebookPostUser));
		assertEquals("2 days ago", text(R.id.textViewFacebookPostDate));
		assertEquals(View.VISIBLE, find(R.id.relativeLayoutFacebookFeedImageAndMessage).getVisibility());
		assertEquals(View.GONE, find(R.id.textViewFacebookFeedOnlyMessage).getVisibility());
		assertEquals(View.GONE, find(R.id.textViewFacebookFeedImageAndMessage).getVisibility());
		ImageView image = (ImageView) find(R.id.imageViewFacebookFeedImageAndMessage);
		Device.idleUntil(() -> showsPicture(image));
		// The thumbnail is too small, so the photo's src_big (8 pixels wide) from the photos query is shown.
		assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	/** An ImageView given a null bitmap still holds a drawable, so its bitmap is what tells. */
	private static boolean showsPicture(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
	}

	/** With native graphics (as the start uses), an avatar comes back from the picture cache. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarShowsAgainFromThePictureCache() throws Exception {
		signInOnPage();
		ImageView avatar = (ImageView) find(R.id.imageViewFacebookAvatar);
		Device.idleUntil(() -> showsPicture(avatar));
		click(R.id.imageButtonFacebookNext);
		click(R.id.imageButtonFacebookNext);
		assertEquals("Bob Poster", text(R.id.textViewFacebookPostUser));
		Device.idleUntil(() -> showsPicture(avatar));
	}

	@Test
	public void nextBackAndSwipesWrapAround() throws Exception {
		signInOnPage();
		View middle = find(R.id.relativeLayoutFacebookMiddle);
		String[] expected = { "Cara Photos", "Bob Poster", "Cara Photos", "Bob Poster", "Cara Photos" };
		for (int step = 0; step < expected.length; step++) {
			if (step < 2) {
				click(R.id.imageButtonFacebookNext);
			} else if (step == 2) {
				click(R.id.imageButtonFacebookBack);
			} else {
				// Right to left is next, left to right is back.
				drag(middle, step == 3 ? 0.9f : 0.1f, step == 3 ? 0.1f : 0.9f, 0);
			}
			assertEquals("step " + step, expected[step], text(R.id.textViewFacebookPostUser));
		}
	}

	@Test
	public void likeAsksForPublishPermissionThenUnlikes() throws Exception {
		signInOnPage();
		assertEquals(R.drawable.popup_button_like, likeIcon());
		// The graph refuses the first like (no publish_stream); the permission is asked and the like sent again.
		click(R.id.imageButtonFacebookLike);
		Device.idleUntil(() -> likeIcon() == R.drawable.popup_button_liked);
		assertTrue(likedInGraphFile());

		click(R.id.imageButtonFacebookLike);
		Device.idleUntil(() -> likeIcon() == R.drawable.popup_button_like);
		assertFalse(likedInGraphFile());
	}

	private boolean likedInGraphFile() throws Exception {
		JSONObject saved = new JSONObject(new String(Files.readAllBytes(graphFile.toPath()), "UTF-8"));
		JSONObject post = saved.getJSONObject("fql").getJSONArray("data").getJSONObject(0).getJSONArray("fql_result_set").getJSONObject(0);
		return post.getJSONObject("like_info").getBoolean("user_likes");
	}

	@Test
	public void shareGoesToTheFacebookAppOrShowsAToast() throws Exception {
		signInOnPage();
		click(R.id.imageButtonFacebookShare);
		assertEquals(app.getString(R.string.facebook_share_cannot_present), ShadowToast.getTextOfLatestToast());

		PackageInfo facebookApp = new PackageInfo();
		facebookApp.packageName = "com.facebook.katana";
		shadowOf(app.getPackageManager()).installPackage(facebookApp);
		shadowOf(app).clearNextStartedActivities();
		click(R.id.imageButtonFacebookShare);
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.facebook.katana", sent.getPackage());
		assertEquals("http://www.facebook.com/10/posts/1", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void openPostUsesTheAppLinkElseTheWebPage() throws Exception {
		shadowOf(app).checkActivities(true);
		handle("http://touch.facebook.com/post/x/10_1");
		signInOnPage();
		click(R.id.imageButtonFacebookOpenApp);
		assertEquals("http://touch.facebook.com/post/x/10_1", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(lock.isFinishing());

		handle("fb://post/10_1");
		openPage();
		showsMessage("Hello from Bob");
		click(R.id.imageButtonFacebookOpenApp);
		assertEquals("fb://post/10_1", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(lock.isFinishing());
	}

	/** Installs an app that opens the address. */
	private void handle(String uri) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = uri.startsWith("fb") ? "com.facebook.katana" : "com.example.browser";
		info.activityInfo.name = "View";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
	}

	@Test
	public void refreshLoadsTheFeedAgain() throws Exception {
		// A first load that brings no posts can be refreshed too.
		JSONArray posts = news();
		graph.getJSONObject("fql").getJSONArray("data").getJSONObject(0).put("fql_result_set", new JSONArray());
		writeGraph();
		openPage();
		drag(find(R.id.relativeLayoutFacebookAddMiddle), 0.1f, 0.1f, 100);
		Device.idleUntil(() -> find(R.id.layoutFacebook).getVisibility() == View.VISIBLE
				&& find(R.id.progressBarFacebookLoading).getVisibility() == View.GONE);
		graph.getJSONObject("fql").getJSONArray("data").getJSONObject(0).put("fql_result_set", posts);
		writeGraph();
		click(R.id.imageButtonFacebookRefresh);
		showsMessage("Hello from Bob");
		Device.idleUntil(() -> showsPicture((ImageView) find(R.id.imageViewFacebookAvatar)));

		// A post whose author has no profile is shown without a name, beside the cached pictures.
		news().getJSONObject(0).put("actor_id", 12);
		setFirstMessage("Edited");
		click(R.id.imageButtonFacebookRefresh);
		showsMessage("Edited");
		assertEquals("", text(R.id.textViewFacebookPostUser));
	}

	@Test
	public void cachedFeedIsUsedWhileFreshOnMobileDataAndOffline() throws Exception {
		signInOnPage();
		setFirstMessage("Edited");
		openPage();
		showsMessage("Hello from Bob");

		// The last load two hours ago (the app reads the wall clock): mobile data only, and updates only
		// over Wi-Fi (the default), keep the cache.
		AppPreferences.getInstance(app).setFacebookLastWebLoadTime(System.currentTimeMillis() - 2 * 3600 * 1000);
		openPage();
		showsMessage("Hello from Bob");

		AppPreferences.getInstance(app).setFacebookUpdateOnlyOnWifi(false);
		openPage();
		showsMessage("Edited");

		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline (a null active network would also drop the Wi-Fi entry that a phone keeps).
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		setFirstMessage("Not asked");
		openPage();
		showsMessage("Edited");
		assertEquals(app.getString(R.string.facebook_toast_error_no_internet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signInFailsWithoutMeAndTheLoginStays() throws Exception {
		graph.remove("me");
		writeGraph();
		openPage();
		drag(find(R.id.relativeLayoutFacebookAddMiddle), 0.1f, 0.1f, 100);
		Device.idleUntil(() -> Session.getActiveSession().getState() == SessionState.CLOSED_LOGIN_FAILED);
		assertEquals(View.VISIBLE, find(R.id.layoutFacebookAdd).getVisibility());
		assertEquals(View.GONE, find(R.id.layoutFacebook).getVisibility());
	}
}
