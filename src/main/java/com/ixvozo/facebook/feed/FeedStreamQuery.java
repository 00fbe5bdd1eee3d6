package com.ixvozo.facebook.feed;

import android.util.Pair;

import com.ixvozo.graph.FqlQuery;
import com.ixvozo.graph.model.FeedPost;
import com.ixvozo.graph.model.impl.FeedPostImpl;
import com.facebook.Session;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds query for stream feed elements.
 */
public class FeedStreamQuery extends FqlQuery {
	/**
	 * Creates the query.
	 * @param limit Limit of feeds to get.
	 * @param session Opened facebook session.
	 */
	public FeedStreamQuery(int limit, Session session) {
		super(session, new Pair<String, String>("news", String.format("SELECT type, like_info, share_info, message, "
				+ "permalink, attachment, actor_id, post_id, created_time, updated_time FROM stream "
				+ "WHERE filter_key = 'nf' AND type IN (247,46) AND "
				+ "is_hidden = 0 LIMIT %s", limit)), new Pair<String, String>("profiles", String.format(
				"SELECT name, pic_square, id FROM profile WHERE id IN (SELECT actor_id FROM #%s)", "news")),
				new Pair<String, String>("photos", String.format("SELECT object_id, src_big FROM photo WHERE object_id IN ("
						+ "SELECT attachment.fb_object_id FROM #%s)", "news")));
	}

	/**
	 * Creates feed post.
	 * @param item Feed post source data.
	 * @return Feed post.
	 */
	@Override
	protected Object parseItem(JSONObject item) {
		return createFeedPost(item);
	}

	/**
	 * Converts query results to one JSONArray object.
	 * @param results Raw query results.
	 * @return One JSONArray containing feed data with profile information and photo preview.
	 */
	@Override
	protected JSONArray convertResults(Map results) throws JSONException {
		JSONArray feeds = (JSONArray) results.get("news");
		JSONArray profiles = (JSONArray) results.get("profiles");
		JSONArray photos = (JSONArray) results.get("photos");
		JSONArray rv = new JSONArray();

		// Combines all results and adds the profile object + photo preview
		for (int i = 0; i < feeds.length(); i++) {
			JSONObject item = feeds.getJSONObject(i);
			for (int j = 0; j < profiles.length(); ++j) {
				JSONObject profile = profiles.getJSONObject(j);
				if (profile.getInt("id") == item.getInt("actor_id")) {
					item.put("profile", profile);
					break;
				}
			}

			if (item.has("attachment")) {
				JSONObject attachment = item.getJSONObject("attachment");

				// Tries to get image preview
				if (attachment.has("fb_object_id")) {
					for (int j = 0; j < photos.length(); ++j) {
						JSONObject photo = photos.getJSONObject(j);
						if (attachment.getString("fb_object_id").equals(photo.getString("object_id"))) {
							item.put("src_big", photo.getString("src_big"));
							break;
						}
					}
				}

			}
			rv.put(item);
		}

		return rv;
	}

	@Override
	protected Object[] createArray(int length) {
		return createFeedPostArray(length);
	}

	protected FeedPost createFeedPost(JSONObject item) {
		return new FeedPostImpl(item);
	}

	protected FeedPost[] createFeedPostArray(int length) {
		return new FeedPost[length];
	}
}
