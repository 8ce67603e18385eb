package common.app.core.ui;

import android.support.v4.app.Fragment;

/** A fragment that can take a task's outcome; both methods do nothing unless overridden. */
public class BaseFragment extends Fragment {

    public void onSuccess(int status, Object data, String message) {
    }

    public void onFailure(int status, String message) {
    }
}
