/*
 * Builds the list of functions that web pages can call through the bridge. Each call creates fresh
 * function objects, except the event bus, which is the shared singleton, so listeners added by any
 * page sit in one registry and a trigger from one page reaches the others. Any per-instance state,
 * such as the cached listeners in the lifecycle functions, belongs to the list that a given call
 * returns.
 */
package app.bridge;

import com.tencent.smtt.bridge.api.IConverter;
import com.tencent.smtt.bridge.api.IJSFunction;

import app.bridge.func.CheckJsApi;
import app.bridge.func.EventBusFunction;
import app.bridge.func.GetClipboardFunction;
import app.bridge.func.GetInstallState;
import app.bridge.func.GetScreenBrightness;
import app.bridge.func.HideScrollbar;
import app.bridge.func.MakePhoneCall;
import app.bridge.func.OnAppEnterBackgroundFunction;
import app.bridge.func.OnAppEnterForegroundFunction;
import app.bridge.func.OnDeviceShakeFunction;
import app.bridge.func.OnPagePauseFunction;
import app.bridge.func.OnPageResumeFunction;
import app.bridge.func.OpenSettingsPage;
import app.bridge.func.PreventScreenshot;
import app.bridge.func.SetClipboardFunction;
import app.bridge.func.SetKeepScreenOn;
import app.bridge.func.SetScreenBrightness;
import app.bridge.func.ShowScrollbar;

import java.util.ArrayList;
import java.util.List;

public class JsFunctionRegister extends BaseJsFunctionRegister {
    @Override
    public List<IJSFunction<?>> functionList() {
        // A new list and new function objects on each call, so two calls share no state except the
        // event bus.
        List<IJSFunction<?>> functionList = new ArrayList<>();
        functionList.add(new GetClipboardFunction());
        functionList.add(new SetClipboardFunction());
        // The singleton must be used: listeners are kept in an instance field, so a new instance
        // here would hold a registry separate from every other list.
        functionList.add(EventBusFunction.getInstance());
        functionList.add(new OnAppEnterBackgroundFunction());
        functionList.add(new OnAppEnterForegroundFunction());
        functionList.add(new OnDeviceShakeFunction());
        functionList.add(new OnPagePauseFunction());
        functionList.add(new OnPageResumeFunction());
        functionList.add(new GetInstallState());
        functionList.add(new CheckJsApi());
        functionList.add(new MakePhoneCall());
        functionList.add(new OpenSettingsPage());
        functionList.add(new PreventScreenshot());
        functionList.add(new GetScreenBrightness());
        functionList.add(new SetScreenBrightness());
        functionList.add(new SetKeepScreenOn());
        functionList.add(new HideScrollbar());
        functionList.add(new ShowScrollbar());
        return functionList;
    }

    @Override
    public IConverter.Factory converterFactory() {
        // Returns null just as the base does, so this override changes nothing.
        return null;
    }
}
