/*
 * Static calls to the content, ads and notification endpoints, each returning an ApiResult. Reads
 * go through requestGet and writes through HttpPoster; both give status 1 with the raw reply text,
 * which the caller then replaces with a parsed list or item. A parse failure sets status -2, so
 * callers see the connect error message, and some catch blocks also report the exception to
 * MyApplication. fetchAdsConfig instead stores ad ids in AppPrefs and replaces the payload with
 * "OK".
 */
package com.cyvano.minecrafte.remote;

import android.content.Context;

import com.cyvano.minecrafte.AdsManager;
import com.cyvano.minecrafte.MyApplication;
import com.cyvano.minecrafte.keys.AdKeys;
import com.cyvano.minecrafte.keys.PostKeys;

import lib.common.core.http.HttpSender;
import lib.common.core.http.RequestConfig;
import lib.common.core.model.ContentItem;
import lib.common.core.util.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteApi {

  public static ApiResult fetchCategories() {
    ApiResult result = requestGet("http://content-api.example/category.php");

    // Any status other than 1 means the request itself failed. checkNetwork already set that
    // status, so the result is returned untouched.
    if (result.getStatus() != 1) {
      return result;
    }

    try {
      // Replaces the raw JSON text with a parsed list and keeps status 1.
      result.setData(JsonParser.parseList(result.getDataAsString()));
    } catch (Exception ex) {
      ex.printStackTrace();
      // A parse failure is reported as a connect error (-2), the same message as an unreachable
      // server. The data still holds the raw text because setData never ran.
      result.markConnectError();
      MyApplication.getInstance().trackException(ex);
    }

    return result;
  }

  public static ApiResult fetchAdsConfig(Context c) {
    ApiResult result = requestGet("https://settings-api.example/setting/admob/get_adsid.php?app_id=com.cyvano.minecrafte");

    if (result.getStatus() != 1) {
      return result;
    }

    try {

      //save ads id to storage
      AdsManager.saveAdsData(new JSONObject(result.getDataAsString()), c);

      JSONObject entity = new JSONObject(result.getDataAsString());

      String listAdMediation = entity.getString("list_ads");
      // A JSON null comes back from getString as the text "null". Both that and an empty string
      // select the single-network branch, and a missing key throws into the catch.
      if (listAdMediation.isEmpty() || listAdMediation.equals("null")) {
        //not use ad mediation
        AppPrefs.saveAdmobAppId(c, entity.getString(AdKeys.appIdKey));
        AppPrefs.saveBannerAdmob(c, entity.getString(AdKeys.bannerKey));
        AppPrefs.saveFullAdmob(c, entity.getString(AdKeys.fullKey));
        AppPrefs.saveVideoAdmob(c, entity.getString(AdKeys.videoKey));
      } else {

        //use ad mediation
        JSONArray jArr = new JSONArray(listAdMediation);
        for (int i = 0; i < jArr.length(); i++) {
          JSONObject object = jArr.getJSONObject(i);
          if (object.getString(AdKeys.typeKey).equals("admob")) {

            //admob
            AppPrefs.saveAdmobAppId(c, object.getString(AdKeys.appIdKey));
            AppPrefs.saveBannerAdmob(c, object.getString(AdKeys.bannerKey));
            AppPrefs.saveFullAdmob(c, object.getString(AdKeys.fullKey));
            AppPrefs.saveVideoAdmob(c, object.getString(AdKeys.videoKey));

          } else {

            //facebook
            AppPrefs.saveAppIdFan(c, object.getString(AdKeys.appIdKey));
            AppPrefs.saveBannerFan(c, object.getString(AdKeys.bannerKey));
            AppPrefs.saveFullFan(c, object.getString(AdKeys.fullKey));
            AppPrefs.saveVideoFan(c, object.getString(AdKeys.videoKey));
          }
        }
      }

      // Runs after either branch. A missing key here still ends the whole call with status -2,
      // even though the ad ids above are already saved.
      AppPrefs.saveApkId(c, entity.getString(AdKeys.appApkIdKey));
      AppPrefs.saveLinkApk(c, entity.getString(AdKeys.appApkLinkKey));
      result.setData("OK");
    } catch (Exception ex) {
      ex.printStackTrace();
      result.markConnectError();
      MyApplication.getInstance().trackException(ex);
    }

    return result;
  }

  public static ApiResult fetchComments(ContentItem ci) {
    ApiResult result = requestGet(buildUrl("http://content-api.example/api.php?comment&pid=1", ci));

    if (result.getStatus() != 1) {
      return result;
    }

    try {
      result.setData(JsonParser.parseList(result.getDataAsString()));
    } catch (Exception ex) {
      ex.printStackTrace();
      result.markConnectError();
      MyApplication.getInstance().trackException(ex);
    }

    return result;
  }

  /**
   * Sets a default config on every call instead of relying on whatever config the sender last had,
   * such as the JSON content type set in HttpPoster.
   */
  private final static ApiResult requestGet(String url) {
    HttpSender sender = HttpSender.getInstance();
    sender.setConfig(new RequestConfig.Builder().build());
    String t = sender.get(url);

    ApiResult apiResult = new ApiResult();

    if (t == null) {
      apiResult.checkNetwork();
      return apiResult;
    }

    apiResult.setData(t);

    return apiResult;
  }

  /**
   * Joins with "&" when the URL already has a query, otherwise with "?". For example, "a.php?x=1"
   * becomes "a.php?x=1&" followed by the item's query string.
   */
  public static String buildUrl(String url, ContentItem parram) {
    if (parram == null) return url;
    return url + (url.contains("?") ? "&" : "?") + parram.toQueryString();
  }

  public static ApiResult fetchNotification(Context c) {
    // The uid is the stored id. With nothing saved, AppPrefs returns the key text "id_onesignal",
    // so that text is sent instead.
    String url = "http://notify-api.example/admin/notification.php?versionCode=103&applicationId=com.cyvano.minecrafte&uid=" + AppPrefs.getOneSignalId(c);
    ApiResult result = requestGet(url);

    if (result.getStatus() != 1) {
      return result;
    }

    try {
      result.setData(JsonParser.parseItem(result.getDataAsString()));
    } catch (Exception ex) {
      ex.printStackTrace();
      // Unlike the list fetchers, this failure is not passed to trackException.
      result.markConnectError();
    }

    return result;
  }

  public static ApiResult fetchCategoriesWithParams(ContentItem ci) {
    ApiResult result = requestGet(buildUrl("http://content-api.example/category.php", ci));

    if (result.getStatus() != 1) {
      return result;
    }

    try {
      result.setData(JsonParser.parseList(result.getDataAsString()));
    } catch (Exception ex) {
      ex.printStackTrace();
      result.markConnectError();
      MyApplication.getInstance().trackException(ex);
    }

    return result;
  }

  public static ApiResult saveComment(ContentItem ci) {
    ApiResult result = HttpPoster.getInstance().post("http://content-api.example/api.php?savecomment", ci);

    if (result.getStatus() != 1) {
      return result;
    }

    // The reply is parsed as a single item, and the catch accepts any Exception.
    String msg = result.getDataAsString();
    try {
      result.setData(JsonParser.parseItem(msg));
    } catch (Exception ex) {
      ex.printStackTrace();
      result.markConnectError();
    }

    return result;
  }

  public static ApiResult countView(ContentItem ci) {
    ApiResult result = HttpPoster.getInstance().post("http://notify-api.example/admin/count.php", ci);

    if (result.getStatus() != 1) {
      return result;
    }

    String msg = result.getDataAsString();
    try {
      // Only JSONException is caught here; it sets status -2 while the data keeps the raw reply.
      result.setData(JsonParser.parseItem(msg));
    } catch (JSONException ex) {
      ex.printStackTrace();
      result.markConnectError();
    }

    return result;
  }

  public static ApiResult likeReaction(ContentItem ci) {
    ApiResult result = HttpPoster.getInstance().post("http://content-api.example/api.php?reaction=like&pid=1", ci);

    if (result.getStatus() != 1) {
      return result;
    }

    String msg = result.getDataAsString();
    try {
      result.setData(JsonParser.parseItem(msg));
    } catch (JSONException ex) {
      ex.printStackTrace();
      result.markConnectError();
    }

    return result;
  }

  public static ApiResult fetchApiData(ContentItem ci) {
    ApiResult result = HttpPoster.getInstance().post("http://notify-api.example/admin/api.php", ci);

    if (result.getStatus() != 1) {
      return result;
    }

    String msg = result.getDataAsString();
    try {
      result.setData(JsonParser.parseItem(msg));
    } catch (JSONException ex) {
      ex.printStackTrace();
      result.markConnectError();
    }

    return result;
  }

  public static ApiResult fetchPostCount(ContentItem ci) {
    ApiResult result = HttpPoster.getInstance().post("http://content-api.example/api.php?postcount=view&pid=1", ci);

    if (result.getStatus() != 1) {
      return result;
    }

    String msg = result.getDataAsString();
    try {
      result.setData(JsonParser.parseItem(msg));
    } catch (JSONException ex) {
      ex.printStackTrace();
      result.markConnectError();
    }

    return result;
  }

  public static ApiResult fetchMinions(ContentItem ci) {
    ApiResult result = requestGet(buildUrl("http://content-api.example/api.php?s=minion", ci));

    if (result.getStatus() != 1) {
      return result;
    }

    String msg = result.getDataAsString();
    try {
      // The body must be a JSON array, and parseArray builds the list that becomes the payload.
      // The loop reads the image and name of each entry, so an entry missing either key throws and
      // the call ends with status -2.
      JSONArray jArr = new JSONArray(msg);
      ArrayList<ContentItem> cs = JsonParser.parseArray(jArr);
      for (int i = 0; i < jArr.length(); i++) {
        ContentItem c = new ContentItem();
        JSONObject o = jArr.getJSONObject(i);
        c.putString(PostKeys.imageKey, o.getString(PostKeys.imageKey));
        c.putString(PostKeys.nameKey, o.getString(PostKeys.nameKey));
      }
      result.setData(cs);
    } catch (JSONException ex) {
      ex.printStackTrace();
      result.markConnectError();
    }

    return result;
  }

  public static ApiResult fetchCategory5(ContentItem ci) {
    // The URL is fixed to cat=5, and the ci argument is not added to it.
    ApiResult result = requestGet("http://content-api.example/category.php?cat=5");

    if (result.getStatus() != 1) {
      return result;
    }

    try {
      result.setData(JsonParser.parseList(result.getDataAsString()));
    } catch (Exception ex) {
      ex.printStackTrace();
      result.markConnectError();
      MyApplication.getInstance().trackException(ex);
    }

    return result;
  }
}
