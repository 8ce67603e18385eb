package lib.common.core.task;

import android.content.Context;
import android.os.AsyncTask;

import lib.common.core.model.ContentItem;

import java.util.HashMap;

/**
 * A background job numbered by {@code action}. Subclasses do the work in doInBackground, set the
 * result with setResult (or errorMessage) and return successResult or failureResult; the callback
 * then hears onSuccess(action, result, "") or onFailure(action, errorMessage).
 */
public abstract class BaseTask extends AsyncTask<TaskInput, Void, Boolean> {

    protected Context context;
    protected int action;
    protected String errorMessage = "";
    protected Boolean failureResult = false;
    protected Boolean successResult = true;
    private ApiCallback callback;
    private Object result;
    private HashMap<String, ContentItem> arguments = new HashMap<>();

    public BaseTask() {
    }

    public BaseTask(ApiCallback callback, int action, Context context) {
        this.callback = callback;
        this.action = action;
        this.context = context;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public void addParam(String key, ContentItem value) {
        arguments.put(key, value);
    }

    public ContentItem getParam(String key) {
        return arguments.get(key);
    }

    public HashMap<String, ContentItem> getArguments() {
        return arguments;
    }

    public void setArguments(HashMap<String, ContentItem> arguments) {
        this.arguments = arguments;
    }

    public void start() {
        // Runs on the shared pool, so tasks run side by side instead of queueing on AsyncTask's
        // serial executor.
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // Without a callback the outcome is dropped.
        if (callback == null) return;
        // A null result from doInBackground counts as a failure.
        if (Boolean.TRUE.equals(ok)) {
            // The message on success is always empty.
            callback.onSuccess(action, result, "");
        } else {
            callback.onFailure(action, errorMessage);
        }
    }
}
