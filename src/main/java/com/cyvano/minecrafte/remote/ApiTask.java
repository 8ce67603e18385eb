package com.cyvano.minecrafte.remote;

import android.content.Context;

import lib.common.core.task.ApiCallback;
import lib.common.core.task.BaseTask;

public class ApiTask extends BaseTask implements TaskMarker {

  public ApiTask() {
    super();
  }

  public ApiTask(ApiCallback ac, int action, Context c) {
    super(ac, action, c);
  }

  @Override
  protected Object doInBackground(Object[] name) {
    throw new AbstractMethodError();
  }
}
