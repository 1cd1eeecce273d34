package com.iflytek.lab.net;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Turns one JSON object into a T; a list is parsed element by element.
 */
public abstract class AbstractParser<T> {

    public abstract T parse(String response) throws JSONException;

    /**
     * Each element is turned back into a string and handed to parse; an empty array gives an empty
     * list.
     */
    public ArrayList<T> parseList(String response) throws JSONException {
        JSONArray array = new JSONArray(response);
        ArrayList<T> list = new ArrayList<T>();
        for (int i = 0; i < array.length(); i++) {
            list.add(parse(array.get(i).toString()));
        }
        return list;
    }
}
