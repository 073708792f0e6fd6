/*
 * Gson type token for an ArrayList of JsonPLItem, so JSON can be parsed into a typed list; it also
 * keeps a NewsDetailActivity reference.
 */
package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.model.stock.JsonPLItem;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class JsonPLItemListToken extends TypeToken<ArrayList<JsonPLItem>> {

    final NewsDetailActivity  activity;

    JsonPLItemListToken(NewsDetailActivity act){
        activity = act;
    }
}
