/*
 * Keeps a schema of the URL schemes the app accepts and answers whether a jump URL uses one of
 * them. The schema comes from the inner cache, or else from the bundled appSchema.json asset. A
 * network request refreshes it whenever it is missing or isSameDay() is false, either at load time
 * or when onNetStatusChange is called with true. A successful response replaces the schema, stamps
 * its time and writes it back to the cache under the same "appSchema" key. start() registers the
 * network listener and stop() removes it.
 */
package com.android.dazhihui;

import android.text.TextUtils;

import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.ui.model.stock.SchemaVo;
import com.android.dazhihui.util.IOUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

public class AppSchemaManager implements NetworkManager.NetStatusListener, ResponseListener2 {

    private static AppSchemaManager instance;

    private HttpRequest2 schemaRequest;

    private SchemaVo schema;

    public static AppSchemaManager getInstance() {
        if (instance == null) {
            synchronized (AppSchemaManager.class) {
                if (instance == null) {
                    instance = new AppSchemaManager();
                }
            }
        }
        return instance;
    }

    private AppSchemaManager() {

    }

    public void start() {
        if (schema == null) {
            loadSchema();
        }

        // Removing before adding keeps repeated start() calls from registering this object twice.
        NetworkManager nm = NetworkManager.getInstance();
        nm.removeNetStatusListener(this);
        nm.addNetStatusListener(this);
    }

    private void requestSchema() {
        // Each call replaces schemaRequest, so handleResponse accepts only the response to the
        // latest request.
        schemaRequest = new HttpRequest2();
        schemaRequest.setUrl(NetworkConfig.APP_SCHEMA_URL);
        schemaRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(schemaRequest);
    }

    private void loadSchema() {
        TypeToken<SchemaVo> typeToken = new TypeToken<SchemaVo>() {
        };
        SchemaVo schemaVo = DzhApplication.getAppInstance().getInnerCacheMgr().get("appSchema", typeToken);
        // A cached copy is used only when both its data and header are present; otherwise the
        // bundled asset is parsed, and a read failure leaves schema null.
        if (schemaVo != null && schemaVo.data != null && schemaVo.header != null) {
            schema = schemaVo;
        } else {
            try {
                schema = parseSchema(IOUtilities.getFromAssets(DzhApplication.getAppInstance().getAssets(), "appSchema.json"));
            } catch (IOException e) {
                schema = null;
                e.printStackTrace();
            }
        }
        // Covers both sources: a schema from the asset or a stale cached one still triggers a
        // network refresh.
        if (schema == null || !schema.isSameDay()) {
            requestSchema();
        }
    }

    private SchemaVo parseSchema(String json) {
        Gson gson = new Gson();
        // Empty text, or JSON that Gson cannot parse, gives null instead of throwing.
        if (!TextUtils.isEmpty(json)) {
            try {
                return gson.fromJson(json, SchemaVo.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public void handleTimeout(Request2 request2) {

    }

    @Override
    public void handleResponse(Request2 request2, Response2 response2) {
        if (schemaRequest == request2) {
            RawResponse rawResponse = (RawResponse) response2;
            // Bytes are decoded with the platform default charset; a body that fails to parse
            // leaves the current schema in place.
            String strJson = new String(rawResponse.getData());
            SchemaVo schemaVo = parseSchema(strJson);
            if (schemaVo != null) {
                schema = schemaVo;
                schema.time = System.currentTimeMillis();
                DzhApplication.getAppInstance().getInnerCacheMgr().put("appSchema", schema);
            }
        }
    }

    @Override
    public void netException(Request2 request2, Exception e) {

    }

    private List<String> getAndroidSchemaList() {
        return (schema != null && schema.data != null) ? schema.data.androidSchama : null;
    }

    public boolean isSchemeSupported(String jumpUrl) {
        if (getAndroidSchemaList() == null) {
            loadSchema();
        }
        if (getAndroidSchemaList() != null && jumpUrl != null && jumpUrl.contains("://")) {
            String[] split = jumpUrl.split("://");
            if (split.length > 0) {
                return getAndroidSchemaList().contains(split[0]);
            }
        }
        return false;
    }

    @Override
    public void onNetStatusChange(boolean b) {
        // Requests only when the argument is true and the schema is missing or not from the same
        // day.
        if ((schema == null || !schema.isSameDay()) && b) {
            requestSchema();
        }
    }

    public void stop() {
        // Only unregisters the listener; the loaded schema stays in memory for isSchemeSupported.
        NetworkManager.getInstance().removeNetStatusListener(this);
    }
}
