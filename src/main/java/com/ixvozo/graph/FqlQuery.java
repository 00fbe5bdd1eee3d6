/*
 * Builds one multi-query FQL request and turns its response into a typed array. The constructor
 * packs the named queries into the q parameter. execute sends it asynchronously as a GET to /fql,
 * and FqlCallback later hands the JSON to parseResponse. Subclasses shape the result:
 * convertResults merges the per-name result sets into one array, parseItem maps each element and
 * createArray supplies the typed array.
 */
package com.ixvozo.graph;

import android.os.Bundle;
import android.util.Pair;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FqlQuery {

    private Session session;
    private Pair[] pairs;
    private Bundle requestParams;

    public FqlQuery(Session session, Pair... queries) {
        pairs = queries;
        this.session = session;

        requestParams = new Bundle();
        JSONObject jsonQuery = new JSONObject();
        try {
            for (int i = 0; i < queries.length; i++) {
                // Each pair's first must be a String name and its second the query stored under
                // it, and a repeated name keeps the last query. For example ("posts", q1) and
                // ("users", q2) become one JSON object with keys posts and users.
                String name = (String) queries[i].first;
                Object query = queries[i].second;
                jsonQuery.put(name, query);
            }
            requestParams.putString("q", jsonQuery.toString());

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    public void execute(ResultCallback callback) {
        new Request(session, "/fql", requestParams,
                HttpMethod.GET, new FqlCallback(this, callback)).executeAsync();
    }


    protected abstract Object[] createArray(int length);
    protected abstract Object parseItem(JSONObject object);
    protected abstract JSONArray convertResults(Map dataMap) throws JSONException;

    private Object[] parseArray(JSONArray array) throws JSONException {
        Object[] res = createArray(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            res[i] = parseItem(object);
        }
        return res;
    }

    // Maps each named query of the multi-query response to its result set.
    Object[] parseResponse(JSONObject json) throws JSONException {
        JSONArray dataArr = json.getJSONArray("data");
        Map<String, JSONArray> arraysMap = new HashMap<String, JSONArray>();
        for (int i = 0; i < dataArr.length(); i++) {
            JSONObject jsonObj = dataArr.getJSONObject(i);
            // Every data entry must carry name and fql_result_set, or a JSONException ends
            // parsing. A repeated name keeps the later result set.
            arraysMap.put(jsonObj.getString("name"), jsonObj.getJSONArray("fql_result_set"));
        }
        return parseArray(convertResults(arraysMap));
    }
}
