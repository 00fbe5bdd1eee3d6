// A stand-in for the Facebook SDK's Request (sign-in and graph server can't be reached here).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers from a JSON file named by the system property facebook.graph.file, which stands for the
 * graph server: a GET on a path answers the file's object under that key ("me", "fql"); a POST or
 * DELETE on "<post id>/likes" sets or clears like_info.user_likes of that post in the "news"
 * result set of "fql" and writes the file back. Anything else completes with an error.
 */
public class Request {
    public static final String GRAPH_FILE_PROPERTY = "facebook.graph.file";

    private final Session session;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /**
     * Asks the graph off the main thread and calls back on the main thread.
     */
    public void executeAsync() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response response = execute();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompleted(response);
                    }
                });
            }
        }).start();
    }

    private Response execute() {
        synchronized (Request.class) {
            try {
                String path = System.getProperty(GRAPH_FILE_PROPERTY);
                if (path == null) {
                    return error("No graph: the system property " + GRAPH_FILE_PROPERTY + " is not set");
                }
                File file = new File(path);
                JSONObject graph = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
                if (httpMethod == HttpMethod.GET) {
                    JSONObject answer = graph.optJSONObject(graphPath);
                    return answer != null ? new Response(new GraphObject(answer), null) : error("Unknown path " + graphPath);
                }
                if (!graphPath.endsWith("/likes")) {
                    return error("Unsupported request " + httpMethod + " " + graphPath);
                }
                if (session == null || !session.permissions.contains("publish_stream")) {
                    return error("Requires extended permission: publish_stream");
                }
                JSONObject post = findNewsPost(graph, graphPath.substring(0, graphPath.length() - "/likes".length()));
                if (post == null) {
                    return error("Unknown post in " + graphPath);
                }
                post.getJSONObject("like_info").put("user_likes", httpMethod == HttpMethod.POST);
                FileOutputStream out = new FileOutputStream(file);
                out.write(graph.toString().getBytes("UTF-8"));
                out.close();
                return new Response(new GraphObject(new JSONObject().put("success", true)), null);
            } catch (Exception e) {
                return error(e.toString());
            }
        }
    }

    private static JSONObject findNewsPost(JSONObject graph, String postId) throws Exception {
        JSONArray data = graph.getJSONObject("fql").getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            if ("news".equals(data.getJSONObject(i).getString("name"))) {
                JSONArray posts = data.getJSONObject(i).getJSONArray("fql_result_set");
                for (int j = 0; j < posts.length(); j++) {
                    if (postId.equals(posts.getJSONObject(j).getString("post_id"))) {
                        return posts.getJSONObject(j);
                    }
                }
            }
        }
        return null;
    }

    private static Response error(String message) {
        return new Response(null, new FacebookRequestError(message));
    }

    public interface Callback {
        void onCompleted(Response response);
    }
}
