/*
 * Builds the version-query body from positional arguments, posts it through HttpClientManager, and
 * parses the reply into a VersionJson with a Jackson mapper shared by all instances; any failure
 * gives null.
 */
package com.gallavik.upgrate.http;

import android.content.Context;

import com.gallavik.upgrate.version.UpdateVersionDialog;
import com.gallavik.upgrate.version.jsonmode.VersionJson;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class VersionDao {
    public static ObjectMapper mObjectMapper = new ObjectMapper();
    public Context mContext;
    String VersionUpgrateUrl = UpdateVersionDialog.BASE_URL + "fcgi-bin/audio/bin/audio.fcgi";

    /**
     * Names for the positional arguments of mapperJson: argument 0 is sent as options, argument 1
     * as appid.
     */
    String[] VersionParams = {"options", "appid"};

    static {
        // Lets replies with unquoted JSON field names parse.
        mObjectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
    }

    public VersionDao(Context mContext) {
        this.mContext = mContext;
    }

    public VersionJson mapperJson(String... param) {
        VersionJson mVersionJson = null;
        try {
            StringBuilder sb = new StringBuilder();
            // Example: mapperJson("x", "y") builds "options=x&appid=y&", and the substring below
            // drops the trailing "&". More than two arguments index past VersionParams, and zero
            // arguments make substring(0, -1) throw; both are caught below and return null.
            for (int i = 0; i < param.length; i++) {
                sb.append(this.VersionParams[i]).append("=").append(param[i]).append("&");
            }
            String result = HttpClientManager.postFromServerByHttpClient(this.mContext, this.VersionUpgrateUrl, sb.toString().substring(0, sb.length() - 1));
            if (result != null) {
                mVersionJson = mObjectMapper.readValue(result, new TypeReference<VersionJson>() {
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return mVersionJson;
    }
}
