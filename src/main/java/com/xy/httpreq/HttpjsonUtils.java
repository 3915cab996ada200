/*
 * Holds the app's remote JSON configuration and answers lookups into it. The constructor first
 * loads a copy cached in SpUtils under "json", and asks the server again once the cache's "sp"
 * interval has passed or when there is no cache. If there is no usable copy, it falls back to the
 * built-in jsonstr, decoded with AES. Network replies arrive through the HttpReqUtils callback and
 * replace jsonObject, so what the getters return can change after construction. The getters all
 * read the "data" object, then either "adConfig" or "gameConfig", and return a default value
 * instead of throwing.
 */
package com.xy.httpreq;

import com.game.main.CmgameApplication;
import com.xy.utils.AES;
import com.xy.utils.DeviceUtils;
import com.xy.utils.SpUtils;
import com.xy.utils.Utils;
import com.xy.utils.XLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpjsonUtils {
    private JSONObject jsonObject;
    private String spjson;
    /**
     * Lazily created shared instance; the constructor is public too, so a direct new call triggers
     * another load and possible request.
     */
    static HttpjsonUtils httpjsonUtils;

    public static HttpjsonUtils getInstance() {
        if (httpjsonUtils == null) {
            httpjsonUtils = new HttpjsonUtils();
        }
        return httpjsonUtils;
    }

    /**
     * Cached JSON is parsed and used at once, even when a refresh is then requested. Example: with
     * sp = 3600 and a last fetch 1,000,000 ms ago, 1,000,000 is not more than 3,600,000, so no
     * request is made. A JSONException anywhere here, such as a missing "data" or
     * "gameDataVersion", switches to the built-in copy and skips the network.
     */
    public HttpjsonUtils() {
        try {
            spjson = SpUtils.getStr(CmgameApplication.mContext, "json");
            if (spjson != null && !spjson.equals("")) {
                jsonObject = new JSONObject(spjson);
                JSONObject data = jsonObject.getJSONObject("data");

                int sp = data.getInt("sp");
                int gameDataVersion = data.getInt("gameDataVersion");

                long httpgettime = (long) SpUtils.getKey(CmgameApplication.mContext, "httplasttime", 0L);

                if (Calendar.getInstance().getTime().getTime() - httpgettime > sp * 1000) {//判断如果现在的时间超过sp就从新请求
                    // The timestamp is written before the request is sent, so a failed request is
                    // not retried until another sp seconds have passed. A first fetch with no
                    // cache never writes it, so on the next launch the stored 0 makes the interval
                    // count as expired.
                    SpUtils.put(CmgameApplication.mContext, "httplasttime", Calendar.getInstance().getTime().getTime());
                    getHttpReq(gameDataVersion);
                }
            } else {
                getHttpReq(-1);
            }
        } catch (JSONException e) {
            getdefault();
        }
    }

    /**
     * If decoding or parsing fails, jsonObject keeps whatever it already held, which may be null.
     */
    private void getdefault() {
        String decode = AES.decode(jsonstr);
        if (decode != null && !"".equals(decode)) {
            try {
                jsonObject = new JSONObject(decode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A dataVersion of -1 marks the case with no cached copy, which affects how the reply is
     * stored.
     */
    private void getHttpReq(int dataVersion) {
        //当审核为3的时候sp为空走本地
        int inaudit = SpUtils.getInt(CmgameApplication.mContext, "inAudit");
        // When the stored inAudit value is 3, no request is made, and an existing cache stays in
        // use.
        if (inaudit == 3) {
            if (spjson == null || "".equals(spjson)) {
                getdefault();
            }
        } else {
            //请求接口获取数据
            Map<String, String> map = new HashMap<>();
            map.put("dataVersion", dataVersion + "");
            map.put("gameVersion", DeviceUtils.getAppVersionCode(CmgameApplication.mContext) + "");
            // The base address comes from the api.server system property when it is set. Both
            // version numbers are sent as strings in the query map.
            HttpReqUtils.getInstance().GetReq(System.getProperty("api.server", "https://api.example") + "/app/login/login/v5", map, new HttpReqUtils.HttpCallBack() {
                @Override
                public void onSuccess(String str) {
                    try {
                        //如果返回的是空不做修改
                        if (Utils.isEmpty(str)) {
                            return;
                        }
                        String json = AES.decode(str);
                        XLog.e("=====", json);
                        //如果返回的代码是200，版本号不相同更新本地数据
                        JSONObject response = new JSONObject(json);
                        if (response.getInt("code") == 200) {
                            //没有version直接存起来使用最新的
                            if (dataVersion == -1) {
                                SpUtils.put(CmgameApplication.mContext, "json", json);
                                jsonObject = response;
                            } else {
                                //从服务解析出version
                                JSONObject data = response.getJSONObject("data");
                                int serverDataVersion = data.getInt("gameDataVersion");
                                //版本号不相同存储新的json 做好记录
                                if (dataVersion != serverDataVersion) {
                                    SpUtils.put(CmgameApplication.mContext, "json", json);
                                    jsonObject = response;
                                }
                            }
                        } else {
                            // A non-200 code, or a reply that fails to parse, falls back to the
                            // built-in copy, even if a cache was loaded.
                            getdefault();
                        }
                    } catch (JSONException e) {
                        getdefault();
                    }
                }

                @Override
                public void OnFailure(String message) {
                    // A cached copy, already loaded by the constructor, stays in use.
                    if (spjson == null || "".equals(spjson)) {
                        getdefault();
                    }
                }
            });

        }
    }

    /**
     * Returns null when nothing has loaded or "data" is missing. Every getter below goes through
     * this method.
     */
    public JSONObject getData() {
        try {
            if (jsonObject != null) {
                return jsonObject.getJSONObject("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAdConfig() {
        try {
            if (getData() != null) {
                // Returns the ad configuration as serialized text rather than as an object.
                return getData().getJSONObject("adConfig").toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each getter below calls this twice, once for the null check and once for the read, so both
     * calls see the current jsonObject.
     */
    public JSONObject getGameConfig() {
        try {
            if (getData() != null) {
                return getData().getJSONObject("gameConfig");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only when the gameConfig entry for key reads as the integer 1. A missing key or a
     * non-numeric value gives false.
     */
    public boolean isopen(String key) {
        boolean isopen = false;
        try {
            if (getGameConfig() != null) {
                int value = getGameConfig().getInt(key);
                if (value == 1) {
                    isopen = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XLog.e("==========isopen", key + "==" + isopen);
        return isopen;
    }

    /**
     * Defaults to the Integer 0, not null, when gameConfig or the key is absent, so callers must
     * check the type.
     */
    public Object get(String key) {
        Object o = 0;
        try {
            if (getGameConfig() != null) {
                o = getGameConfig().get(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XLog.e("==========get", key + "==" + o);
        return o;
    }

    /**
     * For "serverVersion", a value of 0 or a missing value becomes the installed app's version
     * code. Other keys default to 0.
     */
    public int getInt(String key) {
        int o = 0;
        try {
            if (getGameConfig() != null) {
                o = getGameConfig().getInt(key);
            }
            //如果获取的版本号为0返回本地的版本号
            if ("serverVersion".equals(key)) {
                if (o == 0) {
                    o = DeviceUtils.getAppVersionCode(CmgameApplication.mContext);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            //如果是获取版本号直接返回本地的版本号
            if ("serverVersion".equals(key)) {
                o = DeviceUtils.getAppVersionCode(CmgameApplication.mContext);
            }
        }
        XLog.e("==========getInt", key + "==" + o);
        return o;
    }

    /**
     * Returns an empty string when the value is unavailable.
     */
    public String getString(String key) {
        String o = "";
        try {
            if (getGameConfig() != null) {
                o = getGameConfig().getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XLog.e("==========getString", key + "==" + o);
        return o;
    }

    /**
     * Returns false when the value is unavailable or not a boolean.
     */
    public boolean getBoolean(String key) {
        boolean o = false;
        try {
            if (getGameConfig() != null) {
                o = getGameConfig().getBoolean(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XLog.e("==========getString", key + "==" + o);
        return o;
    }

    /**
     * Built-in fallback configuration that getdefault passes to AES.decode. The getters return
     * values only if the decoded text parses to an object with a "data" member.
     */
    public static String jsonstr = "DD5CF7CB3DF4B8F188C07540402C4F1E41BD7666C53A74CA2EB2E8BC7F877BADD50DCBC7574FCD6F8D0F85BBC23A6EC5B8470427E85A4DD31CEDE5C4341BFD5E8F42A94135AB5DED6A81D803BE899BB57FAAACFA99E151BF95A5BC3B803BEA4059B5EF03A836A73841B11D9AF558C6A5A796337636A4D91EBC209BE778F517A6E9EA907D6090CDD9F604BAABEF627784A03CE2CCFD3AC66E9AE8BC48C69D168FAA5264E9FBC4731C38811FDE1A738D1DF7F9C4BC1C81E00A58CA47494E3C214517926BA2D3C3DA684FC17E2A1BBB7117CEB753A5A7B519470396A6456668CB613001C3D1B6F766C44A3B4D025E562954DADA3ABBB9C92994BAA97460D44D3767DFE0634C45731A037DB00B59A95A71B07C39AB0164447385426F01902E59434B07D5B6D2816A86AFC93697568803ECD0A34C98C9EDBC0247B65D5AA4DE9294C22B9786AD7FB2842875526C96E3649C472FFC26D1E3028D31BFC9134767D32AE908D01976B5A368BF76A2AA80AA7E3C8A1E6B9E1CD002AB7F0B42E1E10B00CC7AB23439C3D8009BA0E584788A08176B4324F901EA12EDD6671F4055FB4CA6CB5062CC0444DAB42B030B548E72081368383894A86381742E7174B0600A7543C35FEA017FB683F8C940A68483EB43BBAA15C63D279200B1E839CD6EDF2E93E7FD5B99BBCA3D82147867BE7F56501D1ADB6465D8C75C376DE0E96205AEB58893E73B374F35395FA99E9B5D6322A5E42194FC724AAD982E08DCC2430023D1DBB110827537302F3CF3616F8540B244EA267203BB709F80D08C8BF39DF5EB5409CAFA0299BBCA3D82147867BE7F56501D1ADB64C88DEB50CE660330606A1BF8298F51FC99BBCA3D82147867BE7F56501D1ADB64F55294EB4702EDD7ED718C5AB3AEC0AE8D48CBCDF7DFAF09C2E99D4ECB6C6E2799BBCA3D82147867BE7F56501D1ADB646D7F3FBA1FB348477CB553146D7B65B599BBCA3D82147867BE7F56501D1ADB6444AA61C69B4AA650F13775FD1AF230FE8E2547B4ED7D9FE5288BFCD3BBFAAA2D260B4082D87D16A530417F73FA5583822F13D4F132CE820B9092443B6A426467E57B5048D0A32E0450907A98764C5679710B6BF3E808CACFD2ABF25CBA74FC153A6433F67A7377252B01A69462C61200E5E745D04C7A23C83FE47F01C779F2861E6B9E1CD002AB7F0B42E1E10B00CC7AF79AF8D08691454C5986CFA2BD04BEC3AA6F4F0215111EF3696E9C2E74DA888A82E57E57533C739E53CDCB12393C85CFE72D555B5AA8B1B71AE24CB5D37D583FEA4EF09A08BF99EFDC6CDE76A9BFF035AFBB13731E252B1C2A9D6FF17C2701DAA0A4904638B93BD42745AA461EE03AB4643629E98C2ACEEAAFD8A476D1D2CF38714A0EE726B2F3BE41967E056DC5CB0A9F5981171B3F8794B653DAF192F5171BFF27066D6EA6A03594FAFBD298A73BAC23DFECAAC4AC7C4DCFE0CC855A61DC8A265CBB13DBC1C60BE2CA7CD26B29141410D19A58CF0726E9452F639623168C0A844E94B8C5CFD330D289EBCF31AA9B80889278D92CDCEA48B92436BEF07C5B0E389F2ABA9B214B0F7242226D22552CDE735DED50F6C81DCC5C0A7EB70214959F3A43F86DA4F94AB147C39BC3B4E44CE3AF84B99274BD232AE5EA59B91E1149ACFF975B83893DA41C09058EE4829ECDCCE73F88654D14E033BD1685D35BFB49A3A658B9A8EA9222B2621CF9131C869BD95ADA18ADA6091652CADE5A75EE785A7EA03CE2CCFD3AC66E9AE8BC48C69D168F539C8639374063C53008D36875C168F5D9881D7DFE61DCB32B0CF8A086C0FCB827D207993933EFA10886534AA36E6E473F5D9D1FCF4D4E26693549FE329048043C35026237FD572C71537AD2BC59B7C341D808EC912AF0102074BB973CDBDA7BAE697CACD04254E3FF2E620E01D4C8CC9FAD44345E300AB517CCDB51117A9601BD850CA249949ED8108CA7C50C45239E2647C1D3A5B2CBA4C10B364FB41E7AF8E840CF05C5AF9F4FD902B3E6AC5D3FA531E476F2430D1CC5B7FD9935593FEB7196E953794690434A928EDDEFF2D01614";

}
