/*
 * Runs one remote request in the background, picked by the inherited action code, and passes its
 * parsed payload to BaseTask through setResult. doInBackground first checks the context and
 * connectivity, then dispatches to a RemoteApi call that fills the result field. applyResult then
 * turns that ApiResult into success or failure, copying its message into errorMessage. Request
 * parameters come from the "parram" argument.
 */
package com.cyvano.minecrafte.remote;

import android.content.Context;

import lib.common.core.http.HttpSender;
import lib.common.core.model.ContentItem;
import lib.common.core.task.ApiCallback;
import lib.common.core.task.TaskInput;

public class FetchTask extends ApiTask {

  /**
   * Holds the last ApiResult the dispatched call produced. Unknown action codes leave it unset, so
   * on a fresh task it stays null and applyResult reports failure.
   */
  ApiResult result;

  public FetchTask() {
    super();
  }

  public FetchTask(ApiCallback ac, int action, Context c) {
    super(ac, action, c);
  }

  @Override
  protected Boolean doInBackground(TaskInput... jobs) {
    // Without a context, neither the connectivity check nor the ad config save can run, so the
    // task fails before sending any request.
    if (context == null) return failureResult;

    // Fails at once with a fixed offline message instead of sending a request that would come back
    // null.
    if (!HttpSender.isNetworkAvailable(context)) {
      errorMessage = "Không có kết nối internet";
      return failureResult;
    }

    // Codes 4 and 5 share the post count request. The helper methods' own return values are not
    // used here; the outcome always comes from applyResult on the stored result.
    switch (action) {
      case 0:
        result = RemoteApi.fetchCategories();
        break;
      case 1:
        result = RemoteApi.fetchCategoriesWithParams(getParams());
        break;
      case 2:
        result = RemoteApi.fetchAdsConfig(context);
        break;
      case 3:
        sendLike();
        break;
      case 4:
      case 5:
        fetchPostCount();
        break;
      case 6:
        result = RemoteApi.fetchComments(getParams());
        break;
      case 7:
        sendComment();
        break;
      case 8:
        loadMinions();
        break;
      case 9:
        loadCategory5();
        break;
      case 10:
        countView();
        break;
      case 11:
        result = RemoteApi.fetchNotification(context);
        break;
      case 12:
        fetchApiData();
        break;
      default:
        break;
    }

    return applyResult();
  }

  @Override
  protected void onPostExecute(Boolean aBoolean) {
    super.onPostExecute(aBoolean);
  }

  /**
   * Same shape as the other helpers: call RemoteApi, stop with the result's message on any status
   * other than 1, otherwise pass the payload on.
   */
  private Boolean loadMinions() {
    result = RemoteApi.fetchMinions(getParams());

    if (result.getStatus() != 1) {
      errorMessage = result.getMessage();
      return failureResult;
    }

    setResult(result.getData());
    return successResult;
  }

  private Boolean loadCategory5() {
    result = RemoteApi.fetchCategory5(getParams());

    if (result.getStatus() != 1) {
      errorMessage = result.getMessage();
      return failureResult;
    }

    setResult(result.getData());
    return successResult;
  }

  /**
   * Never returns null: a missing "parram" argument becomes an empty ContentItem, so the RemoteApi
   * calls always receive an item to read.
   */
  public ContentItem getParams() {
    ContentItem temp = getParam("parram");
    if (temp == null) temp = new ContentItem();
    return temp;
  }

  /**
   * Builds the copy with the no-argument constructor and carries over only the arguments; the
   * result field is not copied.
   */
  @Override
  public FetchTask clone() {
    FetchTask ft = new FetchTask();
    ft.setArguments(getArguments());
    return ft;
  }

  public Boolean sendComment() {
    result = RemoteApi.saveComment(getParams());

    if (result.getStatus() != 1) {
      errorMessage = result.getMessage();
      return failureResult;
    }

    setResult(result.getData());
    return successResult;
  }

  /**
   * Status 1 sends the payload to setResult. Any other status copies the message into
   * errorMessage; for -1 or -2 this is one of the fixed network texts.
   */
  public boolean applyResult() {
    if (result != null) {
      if (result.getStatus() == 1) {
        setResult(result.getData());
        return successResult;
      } else {
        errorMessage = result.getMessage();
      }
    }

    return failureResult;
  }

  public Boolean countView() {
    result = RemoteApi.countView(getParams());

    if (result.getStatus() != 1) {
      errorMessage = result.getMessage();
      return failureResult;
    }

    setResult(result.getData());
    return successResult;
  }

  public Boolean fetchApiData() {
    result = RemoteApi.fetchApiData(getParams());

    if (result.getStatus() != 1) {
      errorMessage = result.getMessage();
      return failureResult;
    }

    setResult(result.getData());
    return successResult;
  }

  public Boolean fetchPostCount() {
    result = RemoteApi.fetchPostCount(getParams());

    if (result.getStatus() != 1) {
      errorMessage = result.getMessage();
      return failureResult;
    }

    setResult(result.getData());
    return successResult;
  }

  public Boolean sendLike() {
    result = RemoteApi.likeReaction(getParams());

    if (result.getStatus() != 1) {
      errorMessage = result.getMessage();
      return failureResult;
    }

    setResult(result.getData());
    return successResult;
  }
}
