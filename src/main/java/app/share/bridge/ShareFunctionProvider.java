/*
 * Registers the share-related JavaScript bridge functions by returning, on each call to
 * functionList, a new list holding a fresh instance of each of the nine handlers. Between them
 * they cover sharing to apps and webpages, toolbar menu setup and events, share data, mini-program
 * navigation and customer service.
 */
package app.share.bridge;

import com.tencent.smtt.bridge.api.IJSFunction;

import app.bridge.BaseJsFunctionRegister;

import java.util.ArrayList;
import java.util.List;

public class ShareFunctionProvider extends BaseJsFunctionRegister {
    @Override
    public List<IJSFunction<?>> functionList() {
        List<IJSFunction<?>> functionList = new ArrayList<>();
        functionList.add(new LastRspDataFunction());
        functionList.add(new ShareToAppFunction());
        functionList.add(new NavigateMiniProgramFunction());
        functionList.add(new ToolbarMenuFunction());
        functionList.add(new ShareWebpageFunction());
        functionList.add(new ShowToolbarMenuHandler());
        functionList.add(new SetShareDataFunction());
        functionList.add(new ToolbarMenuEvent());
        functionList.add(new OpenWxCustomerServiceFunction());
        return functionList;
    }
}
