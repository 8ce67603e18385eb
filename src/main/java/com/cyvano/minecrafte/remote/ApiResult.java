/*
 * Holds the outcome of one HTTP call as a status code, a payload and a message. A status of 1
 * means a payload was set. The codes -1 and -2 are failures that getMessage turns into fixed
 * texts.
 */
package com.cyvano.minecrafte.remote;

import lib.common.core.http.HttpSender;

public class ApiResult {

  int status;
  Object data;
  String message;

  public ApiResult() {
    // A freshly built result already reports status 1 and only carries the generic message until
    // setData or a failure call changes it.
    status = 1;
    message = "error(101)";
  }

  public Object getData() {
    return data;
  }

  public void setData(Object data) {
    this.status = 1;
    this.data = data;
  }

  public String getDataAsString() {
    return data.toString();
  }

  public String getMessage() {
    if (status == -1) {
      message = "Network not connected!";
    }

    if (status == -2) {
      message = "Connect to server error!";
    }

    return message;
  }

  public int getStatus() {
    return status;
  }

  public void markConnectError() {
    status = -2;
  }

  /**
   * Runs after a request returned null. If the probe address also gives null, the status becomes
   * -1 (offline); otherwise it becomes -2 (server).
   */
  public void checkNetwork() {
    String ping = HttpSender.getInstance().get("https://www.google.com");
    status = ping == null ? -1 : -2;
  }
}
