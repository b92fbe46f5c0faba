/*
 * Contract for a host that places call views into two containers and receives later view updates.
 */
package app.meeting.ui;

import android.content.Context;
import android.view.ViewGroup;

public interface CallViewHost {
    void attachViews(Context context, ViewGroup firstContainer, ViewGroup secondContainer);

    void onViewUpdate(Object data, boolean flag, int code);
}
