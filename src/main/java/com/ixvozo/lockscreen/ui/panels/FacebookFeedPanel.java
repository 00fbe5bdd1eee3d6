/*
 * Shows Facebook feed posts one at a time in a panel with login, next, back, like, share, open and
 * refresh controls. refreshFeeds chooses between the JSON file cache and a 15-post
 * FeedStreamQuery, whose FacebookFeedLoadCallback filters the posts and passes them to showItems.
 * showItems stores them in feedItems and renders selectedIndex through showCurrentItem. Images are
 * fetched on background threads by FacebookImageLoader, cached under a hash of their URL, and
 * applied only if selectedIndex still matches. The feed cache is written on pause and read back on
 * the next non-forced refresh, while session callbacks switch between the login layout and the
 * feed layout.
 */
package com.ixvozo.lockscreen.ui.panels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvozo.graph.ResultCallback;
import com.ixvozo.graph.model.FeedPost;
import com.ixvozo.graph.model.ImageInfo;
import com.ixvozo.graph.model.MediaItem;
import com.ixvozo.graph.model.Photo;
import com.ixvozo.graph.model.impl.FeedPostImpl;
import com.ixvozo.graph.model.impl.GraphObjectBase;
import com.ixvozo.facebook.feed.FeedStreamQuery;
import com.ixvozo.lockscreen.R;
import com.ixvozo.lockscreen.data.AppPreferences;
import com.ixvozo.lockscreen.ui.views.ViewUtils;
import com.ixvozo.lockscreen.ui.views.gesture.GestureListenerBase;
import com.ixvozo.toolkit.analytics.Analytics;
import com.ixvozo.toolkit.logging.ErrorLogger;
import com.ixvozo.toolkit.network.NetworkUtils;
import com.facebook.Request.Callback;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.facebook.widget.LoginButton.UserInfoChangedCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays facebook feed's in carousel and allows to like and share post
 */
public class FacebookFeedPanel extends TouchPanel implements View.OnClickListener, StatusCallback, UserInfoChangedCallback {

	/** Index of selected (or displayed) message */
	private int selectedIndex;
	/** Cache for received messages */
	private FeedPost[] feedItems;
	/**
	 * Set when a session opens and cleared when user info arrives without an open session;
	 * getTouchTarget uses it to choose between the feed and login touch areas.
	 */
	private boolean loggedIn;
	/** Indicates that feed load is in progress */
	private boolean feedLoading = true;
	/** FB async request callback */
	Callback likeCallback = new FacebookRequestCallback(this);
	/**
	 * Needed for share dialogs, permission requests, forwarding session results, and the finishing
	 * check made before UI updates.
	 */
	Activity activity;
	private View rootView;
	private ViewGroup addLayout;
	private ViewGroup feedLayout;
	private ViewGroup bottomBar;
	ImageButton backButton;
	private ImageButton likeButton;
	ImageButton nextButton;
	private ImageButton shareButton;
	private ImageButton openAppButton;
	private ImageButton refreshButton;
	private ImageView avatarView;
	private TextView postUserView;
	private TextView postDateView;
	private TextView noConnectionView;
	private TextView feedOnlyMessage;
	private TextView feedImageMessage;
	private View feedImageLayout;
	private ImageView feedImageView;
	private View topBar;
	private View loadingView;
	private LoginButton loginButton;
	private GestureListenerBase swipeDetector;
	private Animation bottomBarShowAnimation;
	private Animation bottomBarHideAnimation;
	private Toast noInternetToast;
	/**
	 * The post whose like or unlike is in flight; FacebookPermissionCallback reads it to retry
	 * after publish permission is granted, and FacebookRequestCallback clears it when the request
	 * ends.
	 */
	FeedPost pendingLikeItem;

	/**
	 * Inflates the panel layout, wires the login button to this panel's callbacks and routes every
	 * button to onClick. When a session is already open the feed layout is shown at once;
	 * otherwise the layouts stay as inflated until onUserInfoFetched decides.
	 */
	public FacebookFeedPanel(Activity act) {
		super(act);
		activity = act;

		LayoutInflater layoutInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = layoutInflater.inflate(R.layout.view_facebook, null);

		addLayout = (ViewGroup) rootView.findViewById(R.id.layoutFacebookAdd);
		feedLayout = (ViewGroup) rootView.findViewById(R.id.layoutFacebook);
		bottomBar = (ViewGroup) rootView.findViewById(R.id.LayoutFacebookBottomBar);
		backButton = (ImageButton) rootView.findViewById(R.id.imageButtonFacebookBack);
		likeButton = (ImageButton) rootView.findViewById(R.id.imageButtonFacebookLike);
		nextButton = (ImageButton) rootView.findViewById(R.id.imageButtonFacebookNext);
		shareButton = (ImageButton) rootView.findViewById(R.id.imageButtonFacebookShare);
		openAppButton = (ImageButton) rootView.findViewById(R.id.imageButtonFacebookOpenApp);
		refreshButton = (ImageButton) rootView.findViewById(R.id.imageButtonFacebookRefresh);
		avatarView = (ImageView) rootView.findViewById(R.id.imageViewFacebookAvatar);
		postUserView = (TextView) rootView.findViewById(R.id.textViewFacebookPostUser);
		postDateView = (TextView) rootView.findViewById(R.id.textViewFacebookPostDate);
		noConnectionView = (TextView) rootView.findViewById(R.id.textViewFacebookNoConnection);
		feedOnlyMessage = (TextView) rootView.findViewById(R.id.textViewFacebookFeedOnlyMessage);
		feedImageMessage = (TextView) rootView.findViewById(R.id.textViewFacebookFeedImageAndMessage);
		feedImageLayout = rootView.findViewById(R.id.relativeLayoutFacebookFeedImageAndMessage);
		feedImageView = (ImageView) rootView.findViewById(R.id.imageViewFacebookFeedImageAndMessage);
		topBar = rootView.findViewById(R.id.relativeLayoutFacebookTopBar);
		loadingView = rootView.findViewById(R.id.progressBarFacebookLoading);
		loginButton = (LoginButton) rootView.findViewById(R.id.loginButtonFacebook);

		loginButton.setReadPermissions(AppPreferences.FACEBOOK_READ_PERMISSIONS);
		loginButton.setUserInfoChangedCallback(this);
		loginButton.setSessionStatusCallback(this);

		backButton.setOnClickListener(this);
		likeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		openAppButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);

		swipeDetector = new FacebookSwipeHandler(this, context);
		// Runs before any post exists so the panel starts without leftover text or images.
		clearFeedViews();

		bottomBarShowAnimation = AnimationUtils.loadAnimation(act.getApplicationContext(), R.anim.popup_item_open);
		bottomBarHideAnimation = AnimationUtils.loadAnimation(act.getApplicationContext(), R.anim.popup_item_close);

		if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
			showFeedLayout();
		}
	}

	/**
	 * Returns currently selected feed item
	 */
	private FeedPost currentFeedItem() {
		// Guards every reader of the selection: returns null before the first load, for an empty
		// feed, or when selectedIndex is out of range.
		if (feedItems == null || selectedIndex < 0 || selectedIndex >= feedItems.length) {
			return null;
		}
		return feedItems[selectedIndex];
	}

	/**
	 * Displays toast message saying that there is no internet
	 */
	private void showNoInternetToast() {
		// Cancelling the previous toast keeps repeated offline taps from queuing several long
		// toasts.
		if (noInternetToast != null) {
			noInternetToast.cancel();
		}
		noInternetToast = Toast.makeText(context, R.string.facebook_toast_error_no_internet, Toast.LENGTH_LONG);
		noInternetToast.setGravity(Gravity.CENTER, 0, 0);
		noInternetToast.show();
	}

	/**
	 * Checks if the feed cache exists and no web reload is due yet, so cached feeds can be shown
	 */
	private boolean isCacheUsable() {
		boolean exists = getFeedCacheFile().exists();
		// Read on each check, so the Wi-Fi state is the current one.
		NetworkInfo wifiInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// The cache is rejected only when a web reload is both allowed and due: Wi-Fi is connected
		// or Wi-Fi-only updates are off, and at least an hour has passed since the last web load.
		// For example, with the cache present, Wi-Fi-only off and the last load two hours ago the
		// result is false; with the last load ten minutes ago it is true.
		if (exists
				&& (wifiInfo.isConnected() || !AppPreferences.getInstance(context).isFacebookUpdateOnlyOnWifi())
				&& System.currentTimeMillis() - AppPreferences.getInstance(context).getFacebookLastWebLoadTime() >= DateUtils.HOUR_IN_MILLIS) {
			return false;
		}
		return exists;
	}

	/**
	 * Loads cached feed entries
	 */
	private void loadCachedFeeds() {
		// Reads the whole file into one string and turns each JSON object into a FeedPostImpl. On
		// a missing file, a read error or a parse error the error is only logged, and feedItems
		// keeps whatever was set before the failure.
		File cacheFile = getFeedCacheFile();
		try (FileInputStream inStream = new FileInputStream(cacheFile)) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
			StringBuilder total = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				total.append(line).append('\n');
			}
			JSONArray array = new JSONArray(total.toString());

			feedItems = new FeedPost[array.length()];
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				FeedPostImpl newItem = new FeedPostImpl(object);
				feedItems[i] = newItem;
			}
		} catch (FileNotFoundException e) {
			ErrorLogger.log("FileNotFoundException loading facebook feeds from cache " + e);
		} catch (IOException e) {
			ErrorLogger.log("IOException loading facebook feeds from cache " + e);
		} catch (JSONException e) {
			ErrorLogger.log("JSONException loading facebook feeds from cache " + e);
		}
	}

	/**
	 * Deletes cached images that belong to none of the current feed items
	 */
	private void deleteOrphanImages() {
		// A cache file survives only if its name equals the hash of some current item's chosen
		// attachment image URL or profile picture URL; every other file in the image cache
		// directory is deleted. Since this runs after each showItems, images of posts that left
		// the feed are removed.
		if (feedItems == null)
			return;

		File imageCache = getImageCacheDir();
		File[] files = imageCache.listFiles();
		int filesDeletedCount = 0;
		for (File file : files) {
			boolean found = false;

			for (int i = 0; i < feedItems.length; i++) {
				FeedPost item = feedItems[i];

				String imageUrl = pickImageUrl(item);

				if (imageUrl != null) {
					String imageFileName = hashFileName(imageUrl);
					if (imageFileName != null && imageFileName.equals(file.getName())) {
						found = true;
						break;
					}
				}

				String profileUrl = item.getProfile() == null ? null : item.getProfile().getPicSquare();

				if (profileUrl != null && hashFileName(profileUrl).equals(file.getName())) {
					found = true;
					break;
				}
			}
			if (!found) {
				filesDeletedCount++;
				file.delete();
			}
		}
	}

	/**
	 * Shows current message item to user
	 */
	final void showCurrentItem() {
		// Renders the post at selectedIndex: author and avatar, relative time, then either the
		// text-only view or the image view with an optional caption, and finally the like and
		// share button states. With no current post, only the no-connection message is hidden.
		FeedPost item = currentFeedItem();
		noConnectionView.setVisibility(View.GONE);
		if (item != null) {

			if (item.getProfile() != null) {
				postUserView.setText(item.getProfile().getName());
				loadImageInto(item.getProfile().getPicSquare(), avatarView);
			}
			postDateView.setText(formatTimeAgo(item));

			// The image view is chosen whenever at least one media item has a source, even if
			// pickImageUrl later returns null for it.
			if (!hasAttachmentImage(item)) {
				feedImageLayout.setVisibility(View.GONE);
				feedOnlyMessage.setVisibility(View.VISIBLE);
				feedOnlyMessage.setText(item.getMessage());
			} else {
				feedImageLayout.setVisibility(View.VISIBLE);

				if (TextUtils.isEmpty(item.getMessage())) {
					feedImageMessage.setVisibility(View.GONE);
				} else {
					feedImageMessage.setText(item.getMessage());
					feedImageMessage.setVisibility(View.VISIBLE);
				}
				feedOnlyMessage.setVisibility(View.GONE);

				String imageUrl = pickImageUrl(item);
				loadImageInto(imageUrl, feedImageView);
			}
			// The icon follows the post's like info, so redrawing after a like request updates it.
			if (item.getLikeInfo().isUserLikes()) {
				likeButton.setImageResource(R.drawable.popup_button_liked);
			} else {
				likeButton.setImageResource(R.drawable.popup_button_like);
			}
			if (item.getLikeInfo().canLike()) {
				likeButton.setEnabled(true);
			} else {
				likeButton.setEnabled(false);
			}
			if (item.getShareInfo().canShare()) {
				shareButton.setEnabled(true);
			} else {
				shareButton.setEnabled(false);
			}
		}

	}

	/**
	 * Created on demand so callers can write image files without checking that the directory
	 * exists.
	 */
	private File getImageCacheDir() {
		File file = new File(getAppCacheDir() + File.separator + "imagechache");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * Receives the result of a FacebookImageLoader; itemIndex is the selectedIndex when the load
	 * began, so a bitmap that arrives after the user moved to another post is dropped. A null
	 * bitmap for the main post image shows the no-connection message, while a missing avatar just
	 * stays blank.
	 */
	void setImageIfCurrent(ImageView view, Bitmap bitmap, int itemIndex) {
		if (itemIndex == selectedIndex) {
			view.setImageBitmap(bitmap);
			if (bitmap == null && view == feedImageView) {
				showNoConnection();
			}
		}
	}

	private void shareItem(FeedPost item) {
		if (item != null) {

			FacebookDialog.ShareDialogBuilder builder = new FacebookDialog.ShareDialogBuilder(activity);

			// canPresent tells whether the SDK share dialog can be shown here; otherwise a toast
			// says that sharing is unavailable.
			if (builder.canPresent()) {
				FacebookDialog shareDialog = item.createShareDialog(activity);
				shareDialog.present();
			} else {
				Toast.makeText(context, R.string.facebook_share_cannot_present, Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Marks the panel logged in, blanks the post views behind the loading indicator, and switches
	 * from the login layout to the feed layout.
	 */
	private void onSessionOpened(Session session) {
		loggedIn = true;
		showLoadingState();
		showFeedLayout();
	}

	/**
	 * Without force, the cache is used when it is fresh or the device is offline, and that step
	 * resets feedItems first. The web query then runs only when online and either forced or with
	 * nothing loaded, and only with an open session. For example, from setFocused with no posts,
	 * online, a stale cache and force false, the cache is skipped, feedItems stays null and the
	 * web load starts.
	 */
	private void refreshFeeds(Session session, boolean force) {
		hideBottomBar();

		if (!NetworkUtils.isOnline(context)) {
			showNoInternetToast();
		}

		if ((isCacheUsable() || !NetworkUtils.isOnline(context)) && !force) {
			feedItems = null;
			feedLoading = true;
			loadCachedFeeds();
			showItems(feedItems);
		}

		if (NetworkUtils.isOnline(context) && (force || feedItems == null || feedItems.length == 0)) {
			feedItems = null;
			if (session != null && session.isOpened()) {
				// The loading indicator shown here is replaced later by showItems or
				// showNoConnection from FacebookFeedLoadCallback.
				onSessionOpened(session);

				feedLoading = true;
				FeedStreamQuery query = new FeedStreamQuery(15, session);
				ResultCallback callback = new FacebookFeedLoadCallback(this);
				query.execute(callback);
			}
		}
	}

	/**
	 * Clears the view at once so the previous post's image does not linger, then loads on a new
	 * thread. selectedIndex is captured now so a late result can be matched against the selection.
	 * A null URL leaves the view blank.
	 */
	private void loadImageInto(String url, ImageView view) {
		view.setImageBitmap(null);

		if (url != null) {
			int index = selectedIndex;
			Thread thread = new Thread(new FacebookImageLoader(this, url, view, index));
			thread.start();
		}
	}

	private File getImageFile(String url) {
		File imageCache = getImageCacheDir();
		return new File(imageCache, hashFileName(url));
	}

	/**
	 * Toggles the like state through the shared likeCallback and remembers the item in
	 * pendingLikeItem so the same toggle can be repeated after publish permission is granted. Does
	 * nothing without an active session, a post, or like info.
	 */
	void likeItem(FeedPost item) {

		Session session = Session.getActiveSession();
		if (session != null && item != null && item.getLikeInfo() != null) {
			pendingLikeItem = item;
			if (item.getLikeInfo().isUserLikes()) {
				item.unlike(likeCallback);
			} else {
				item.like(likeCallback);
			}
		}
	}

	/**
	 * Names cache files by the decimal String.hashCode of the URL, which may be negative; equal
	 * URLs always map to the same name, which loadCachedBitmap and deleteOrphanImages rely on.
	 */
	private String hashFileName(String url) {
		int hashedName = url.hashCode();
		return Integer.toString(hashedName);
	}

	/**
	 * Offers the post first as a Facebook app URI; when the panel callback returns false for it,
	 * the same post is offered as a mobile web URL. Without a callback nothing is opened.
	 */
	private void openPost(FeedPost item) {
		if (item != null) {
			String appUri = "fb://post/" + item.getPostId();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUri));

			if (callback != null && !callback.onIntentRequested(intent, true, false)) {

				String webUrl = "http://touch.facebook.com/post/x/" + item.getPostId();
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
				if (callback != null) {
					callback.onIntentRequested(intent, true, true);
				}
			}
		}
	}

	/**
	 * Subtracts the post's updated time from the current time in seconds and picks the largest
	 * whole unit. For example, a difference of 5000 seconds is under a day, giving 5000 / 3600 = 1
	 * hour; 90 seconds gives 1 minute.
	 */
	private String formatTimeAgo(FeedPost post) {
		String time;
		long diff = (System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS - post.getUpdatedTime());

		if (diff < 60) {
			time = context.getString(R.string.facebook_time_ago_seconds, diff);
		} else if (diff < 60 * 60) {
			time = context.getString(R.string.facebook_time_ago_minutes, diff / 60);
		} else if (diff < 24 * 60 * 60) {
			time = context.getString(R.string.facebook_time_ago_hours, diff / (60 * 60));
		} else {
			time = context.getString(R.string.facebook_time_ago_days, diff / (24 * 60 * 60));
		}
		return time;
	}

	/**
	 * Chooses the source with the largest area across all photos of the attachment, leaving a
	 * photo's image list once an area above 600 × 250 = 150000 is found. For example, images of
	 * 320 × 240 (76800) and then 720 × 480 (345600) pick the second. If nothing was picked or the
	 * pick is under 300 pixels wide, the post's big source is used, and if that is null too, the
	 * first media item's source. Returns null when the post has no media.
	 */
	private String pickImageUrl(FeedPost item) {
		int size = 0;
		int width = 0;
		String pickedUrl = null;

		if (item.getAttachment() != null && item.getAttachment().getMedia() != null && item.getAttachment().getMedia().length > 0) {
			MediaItem[] mediaItems = item.getAttachment().getMedia();
			for (MediaItem mediaItem : mediaItems) {
				Photo photo = mediaItem.getPhoto();
				if (photo == null)
					continue;

				if (photo.getImages() != null) {
					for (int i = 0; i < photo.getImages().length; i++) {
						ImageInfo imageInfo = photo.getImages()[i];
						if (imageInfo.getWidth() * imageInfo.getHeight() > size) {
							pickedUrl = imageInfo.getSrc();
							width = imageInfo.getWidth();
							size = imageInfo.getWidth() * imageInfo.getHeight();
							if (size > 600 * 250) {
								break;
							}
						}
					}
				}
			}

			// try to get large image
			if (pickedUrl == null || width < 300) {
				pickedUrl = item.getBigSrc();
			}

			// get small
			if (pickedUrl == null) {
				pickedUrl = item.getAttachment().getMedia()[0].getSrc();
			}
		}
		return pickedUrl;
	}

	/**
	 * True when any media item has a source; showCurrentItem uses it to choose a layout, and
	 * filterItems to keep posts that have no text.
	 */
	private boolean hasAttachmentImage(FeedPost item) {
		boolean hasImage = false;
		if (item.getAttachment() != null && item.getAttachment().getMedia() != null) {
			MediaItem[] mediaItems = item.getAttachment().getMedia();
			for (MediaItem mediaItem : mediaItems) {
				if (mediaItem.getSrc() != null) {
					hasImage = true;
					break;
				}
			}
		}
		return hasImage;
	}

	/**
	 * Suppressed while a feed load is pending, so the controls appear only after showItems has
	 * run.
	 */
	private void showBottomBar() {
		if (!feedLoading) {
			bottomBar.setVisibility(View.VISIBLE);
			bottomBar.startAnimation(bottomBarShowAnimation);
		}
	}

	private void hideBottomBar() {
		// Checking visibility first avoids replaying the hide animation on a bar that is already
		// hidden.
		if (bottomBar.getVisibility() != View.INVISIBLE) {
			bottomBar.setVisibility(View.INVISIBLE);
			bottomBar.startAnimation(bottomBarHideAnimation);
		}
	}

	/**
	 * Starts Facebook login by clicking the LoginButton when online, logging any exception it
	 * throws; offline, it shows the no-internet toast and calls onRelease.
	 */
	private void onLoginRequested() {
		if (NetworkUtils.isOnline(context)) {
			try {
				loginButton.performClick();
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		} else {
			showNoInternetToast();
			onRelease();
		}
	}

	/**
	 * Displays "loading feed..." message
	 */
	private void showLoadingState() {
		noConnectionView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		// The top bar stays hidden until showItems or showNoConnection makes it visible again.
		topBar.setVisibility(View.INVISIBLE);
		clearFeedViews();
	}

	/**
	 * Blanks the author, date, text and avatar and hides the image block; like and share button
	 * states are left as they were.
	 */
	private void clearFeedViews() {
		feedImageLayout.setVisibility(View.GONE);
		avatarView.setImageBitmap(null);
		postUserView.setText("");
		postDateView.setText("");
		feedOnlyMessage.setText("");
	}

	/**
	 * Shows feeds layout
	 */
	private void showFeedLayout() {
		addLayout.setVisibility(View.GONE);
		feedLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows login view
	 */
	private void showLoginLayout() {
		addLayout.setVisibility(View.VISIBLE);
		feedLayout.setVisibility(View.GONE);
	}

	/**
	 * Saves feed cache to disk in JSON format
	 */
	private void saveFeedsToCache() {
		// An empty or missing feed leaves the previous cache file untouched. Each post is written
		// as its GraphObjectBase JSON data, the same form that loadCachedFeeds parses back with
		// FeedPostImpl.
		if (feedItems != null && feedItems.length > 0) {
			JSONArray feedsArray = new JSONArray();
			for (int i = 0; i < feedItems.length; i++) {
				GraphObjectBase post = (GraphObjectBase) feedItems[i];
				feedsArray.put(post.getData());
			}
			File cacheFile = getFeedCacheFile();

			try {
				FileOutputStream stream = new FileOutputStream(cacheFile);
				stream.write(feedsArray.toString().getBytes());
				stream.close();
			} catch (IOException e) {
				ErrorLogger.log("Error while saving facebook cache " + e.toString());
			}
		}
	}

	/**
	 * Both the feed cache file and the image cache directory live under this directory inside the
	 * app's files directory.
	 */
	private File getAppCacheDir() {
		return new File(context.getFilesDir() + File.separator + "avg_lock_cache");
	}

	private File getFeedCacheFile() {
		File cacheDir = getAppCacheDir();
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return new File(cacheDir, "feedscache");
	}

	/**
	 * Returns null when the URL has no cached file or the file cannot be decoded, which makes
	 * FacebookImageLoader download the image.
	 */
	protected Bitmap loadCachedBitmap(String url) {
		File imageFile = getImageFile(url);
		Bitmap bitmap = null;
		if (imageFile.exists()) {
			bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
		}
		return bitmap;
	}

	/**
	 * Forwards activity results to the active session so login and permission flows started by the
	 * SDK can complete.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	/**
	 * Saves bitmap to cache
	 */
	protected void saveBitmapToCache(String url, Bitmap b) {
		File cacheFile = getImageFile(url);
		try {
			FileOutputStream outputStream = new FileOutputStream(cacheFile);
			// Stored as JPEG at quality 100 under the URL hash name, so loadCachedBitmap finds it
			// on the next request for the same URL.
			b.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.flush();
			outputStream.close();
		} catch (FileNotFoundException e) {
			ErrorLogger.log("FileNotFoundException Unable to save image to cache: " + url);
			ErrorLogger.log(e);
		} catch (IOException e) {
			ErrorLogger.log("IOException Unable to save image to cache: " + url);
			ErrorLogger.log(e);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Persisting on pause lets the next non-forced refresh show these posts from disk.
		saveFeedsToCache();
	}

	@Override
	public boolean onTouch(MotionEvent event) {

		// Swipes are recognised only inside the middle area, so touches on the bars reach their
		// buttons; the event is always passed on to the base panel as well.
		View middle = rootView.findViewById(R.id.relativeLayoutFacebookMiddle);
		if (ViewUtils.isTouchInView(event, middle)) {
			swipeDetector.onTouch(getTouchTarget(), event);
		}
		return super.onTouch(event);
	}

	/**
	 * Keeps posts that have an attachment image or a non-empty message, in their original order.
	 * The input array is returned unchanged when nothing is dropped; otherwise a new array of the
	 * kept size is built, so 15 posts with 3 empty ones give 12. Null input returns null.
	 */
	protected FeedPost[] filterItems(FeedPost[] posts) {
		if (posts != null) {
			int keptCount = 0;
			for (FeedPost post : posts) {
				if (hasAttachmentImage(post) || !TextUtils.isEmpty(post.getMessage())) {
					keptCount++;
				}
			}

			if (keptCount != posts.length) {
				FeedPost[] keptPosts = new FeedPost[keptCount];
				int index = 0;
				for (FeedPost post : posts) {
					if (hasAttachmentImage(post) || !TextUtils.isEmpty(post.getMessage())) {
						keptPosts[index++] = post;
					}
				}
				posts = keptPosts;
			}
		} else {
			posts = null;
		}
		return posts;
	}

	@Override
	protected View getTouchTarget() {
		// Uses the login layout's middle region until loggedIn is set.
		return loggedIn ? rootView.findViewById(R.id.relativeLayoutFacebookMiddle) : rootView
				.findViewById(R.id.relativeLayoutFacebookAddMiddle);
	}

	@Override
	public void setFocused(boolean focused) {
		if (focused) {
			Analytics.trackEvent(context, "facebook_control", "facebook_control_showed", null, null);
		}

		// Only on the change from unfocused to focused, with no posts yet and an open session,
		// does focusing start a non-forced refresh, which the cache may satisfy.
		if (!isFocused() && focused && (feedItems == null || feedItems.length == 0)) {
			Session session = Session.getActiveSession();
			if (session != null && session.isOpened()) {
				refreshFeeds(session, false);
			}
		}
		// The base call comes last so isFocused above still reports the previous state.
		super.setFocused(focused);
	}

	/**
	 * Clears feedLoading and, while the activity is alive, stores the posts, resets the selection
	 * to the first post and shows it; with no posts, the no-connection message appears only when
	 * offline. A pinned panel then schedules its hide and shows the bottom bar, and orphan images
	 * are purged in every case.
	 */
	protected void showItems(FeedPost[] posts) {
		feedLoading = false;
		if (activity != null && !activity.isFinishing()) {
			feedItems = posts;
			topBar.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			noConnectionView.setVisibility(View.GONE);

			if (posts != null && posts.length > 0) {
				selectedIndex = 0;
				showCurrentItem();
			} else {
				if (!NetworkUtils.isOnline(context)) {
					showNoConnection();
				}
			}
		}
		if (isPinned()) {
			scheduleHide();
			showBottomBar();
		}

		deleteOrphanImages();
	}

	@Override
	/** {@inheritDoc} */
	public View getPanelView() {
		return rootView;
	}

	/**
	 * Session status changes cause no action here; login results are handled in onUserInfoFetched.
	 */
	@Override
	public void call(Session session, SessionState state, Exception exception) {
	}

	/**
	 * While the login layout is visible, opening the panel starts login; otherwise it reveals the
	 * bottom bar.
	 */
	@Override
	protected void onOpen() {
		if (addLayout.getVisibility() == View.VISIBLE) {
			onLoginRequested();
		} else {
			showBottomBar();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onClose() {
		if (feedLayout.getVisibility() == View.VISIBLE) {
			hideBottomBar();
		}
	}

	@Override
	protected boolean isPersistent() {
		return false;
	}

	/**
	 * Post views are cleared only when there are no posts, so a post already shown stays visible
	 * beneath the message.
	 */
	protected void showNoConnection() {
		noConnectionView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		if (feedItems == null || feedItems.length == 0) {
			topBar.setVisibility(View.VISIBLE);
			clearFeedViews();
		}
	}

	/**
	 * Next and back wrap around the list: with 12 posts, next from index 11 gives 0, and back from
	 * 0 gives -1, which is reset to 11. Every click, even an ignored one, reports its analytics
	 * action if it has one and reschedules the panel's hide.
	 */
	@Override
	public void onClick(View b) {
		String analyticAction = null;

		if (b == nextButton) {
			analyticAction = "facebook_next_message";
			if (feedItems != null && feedItems.length > 0) {
				selectedIndex = (selectedIndex + 1) % feedItems.length;
				showCurrentItem();
			}
		} else if (b == backButton) {
			analyticAction = "facebook_previous_message";
			if (feedItems != null && feedItems.length > 0) {
				selectedIndex = (selectedIndex - 1) % feedItems.length;
				if (selectedIndex < 0) {
					selectedIndex = feedItems.length - 1;
				}
				showCurrentItem();
			}
		} else {
			FeedPost feedItem = currentFeedItem();
			if (b == openAppButton || b == refreshButton || b == likeButton || b == shareButton) {
				// All four network actions need a connection, and all but refresh a current post.
				// Otherwise only the no-internet toast is shown.
				if (NetworkUtils.isOnline(context) && (feedItem != null || b == refreshButton)) {
					if (b == openAppButton) {
						analyticAction = "facebook_open_facebook";
						openPost(feedItem);
					} else if (b == refreshButton) {
						analyticAction = "facebook_refresh_feed";
						Session session = Session.getActiveSession();
						refreshFeeds(session, true);
					} else if (b == likeButton) {
						analyticAction = "facebook_like";
						likeItem(feedItem);
					} else if (b == shareButton) {
						analyticAction = "facebook_share";
						shareItem(feedItem);
					}
				} else {
					showNoInternetToast();
				}
			}
		}

		if (analyticAction != null) {
			Analytics.trackEvent(context, "facebook_control", analyticAction, null, null);
		}
		scheduleHide();
	}

	/**
	 * With an open session and a user, switches to the feed and forces a web refresh only while
	 * focused, leaving a later focus to trigger the load otherwise. Without an open session the
	 * login layout returns and loggedIn is cleared. A failed login also releases the panel.
	 */
	@Override
	public void onUserInfoFetched(GraphUser user) {

		Session session = Session.getActiveSession();
		if (session != null && session.isOpened() && user != null) {
			onSessionOpened(session);
			if (isFocused()) {
				refreshFeeds(session, true);
			}
		} else {
			if (session == null || !session.isOpened())
				// show add layout if session open failed
				showLoginLayout();
			loggedIn = false;
		}

		if (session != null && session.getState() == SessionState.CLOSED_LOGIN_FAILED) {
			onRelease();
		}
	}
}
