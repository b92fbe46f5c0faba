/*
 * Declares a contract for binding an Android component from a context and an integer state, plus
 * listing string entries; binding can throw ComponentBindException.
 */
package app.component;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface ComponentBinder {
    public List<String> getEntries();
    public void bindComponent(Context context, ComponentName component,
                              int grantedSigstate) throws ComponentBindException;
}
