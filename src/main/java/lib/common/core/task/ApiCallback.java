package lib.common.core.task;

/** Receives a task's outcome on the main thread; both methods do nothing unless overridden. */
public class ApiCallback {

    /**
     * status receives the task's action number, not an HTTP status.
     */
    public void onSuccess(int status, Object data, String message) {
    }

    public void onFailure(int status, String message) {
    }
}
