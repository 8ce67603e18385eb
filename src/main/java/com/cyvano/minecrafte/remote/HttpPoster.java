/*
 * A lazily created singleton that POSTs a ContentItem as a JSON body and wraps the raw reply in an
 * ApiResult. post builds the JSON request config, and execute applies it to HttpSender and sends
 * the request. A null reply is turned into a network check.
 */
package com.cyvano.minecrafte.remote;

import lib.common.core.http.HttpSender;
import lib.common.core.http.RequestConfig;
import lib.common.core.model.ContentItem;

public class HttpPoster {

  private static HttpPoster instance;

  private HttpPoster() {}

  public static HttpPoster getInstance() {
    if (instance == null) instance = new HttpPoster();
    return instance;
  }

  private final ApiResult execute(RequestConfig req, String url, String param) {
    ApiResult apiResult = new ApiResult();

    HttpSender sender = HttpSender.getInstance();
    sender.setConfig(req);
    String t = sender.post(url, param);

    // A null reply counts as failure, and checkNetwork picks status -1 or -2. Otherwise setData
    // stores the text with status 1.
    if (t == null) {
      apiResult.checkNetwork();
      return apiResult;
    }

    apiResult.setData(t);
    return apiResult;
  }

  public final ApiResult post(String url, ContentItem ci) {
    // build request headers
    RequestConfig.Builder builder = new RequestConfig.Builder();
    builder.setContentType("application/json");
    RequestConfig req = builder.build();
    return execute(req, url, ci.toJson().toString());
  }
}
