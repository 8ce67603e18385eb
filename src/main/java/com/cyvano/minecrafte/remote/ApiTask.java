/*
 * Base for this package's background tasks. It forwards both constructors to BaseTask and marks
 * itself with TaskMarker, so a subclass must override doInBackground or the call throws
 * AbstractMethodError.
 */
package com.cyvano.minecrafte.remote;

import android.content.Context;

import lib.common.core.task.ApiCallback;
import lib.common.core.task.BaseTask;
import lib.common.core.task.TaskInput;

public class ApiTask extends BaseTask implements TaskMarker {

  public ApiTask() {
    super();
  }

  public ApiTask(ApiCallback ac, int action, Context c) {
    super(ac, action, c);
  }

  @Override
  protected Boolean doInBackground(TaskInput... jobs) {
    throw new AbstractMethodError();
  }
}
