/*
 * Walks every path in ChatRouterGenerated's route table. For each one it checks that routing under
 * host chat starts the mapped target class, and that the started screen survives setup without
 * finishing. Beforehand it sets up the environment: IDGConfigService answers with an environment
 * that points at a locally started ImServer, and NimCore is reset. It also runs the chat module's
 * generated onCreate, logs in as me and creates team t1 owned by me, so each screen opens on a
 * team session the user belongs to.
 */
package com.bratetia.library.router.impl.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.library.router.impl.application.ChatModuleAppGenerated;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.config.AppEnvironmentConfigBean;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;

import app.chat.ImManager;
import server.im.ImServer;

/** Every route of the chat host opens its screen, for a team session the user is in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatRouterGeneratedTest {

    @Test
    public void everyChatRouteOpensItsScreen() throws Exception {
        AppEnvironmentConfigBean env = new AppEnvironmentConfigBean("test", "k", "s", new ImServer().start(), "test", "http://127.0.0.1:1/");
        // The proxy returns env only for getAppEnvironmentConfig and null for every other method,
        // so any other config value a screen reads is null.
        DGServiceManager.register(IDGConfigService.class, () -> (IDGConfigService) Proxy.newProxyInstance(
                IDGConfigService.class.getClassLoader(), new Class<?>[]{IDGConfigService.class},
                (proxy, method, args) -> method.getName().equals("getAppEnvironmentConfig") ? env : null));
        Application app = RuntimeEnvironment.getApplication();
        FrameworkFacade.INSTANCE.init(app);
        NimCore.reset();
        new ChatModuleAppGenerated().onCreate(app);
        NIMClient.getService(AuthService.class).login(new LoginInfo("me", "token"));
        ImManager.INSTANCE.setAccount("me");
        NimCore.get().createTeam("t1", "Team 1", "me");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChatRouterGenerated table = new ChatRouterGenerated();
        // initMap fills routerBeanMap, and looping over its keys means a newly added route is
        // covered without editing the test.
        table.initMap();
        for (String path : table.routerBeanMap.keySet()) {
            // Every path gets the same team session extras, so a screen that needs other arguments
            // would show up as finishing.
            DGRouter.with(caller).host("chat").path(path).putString("chat_session_id", "t1").putSerializable("chat_session_type", SessionTypeEnum.Team).forward();
            Intent intent = shadowOf(caller).getNextStartedActivity();
            // The path is the assertion message, so a mismatch names the route that opened the
            // wrong class.
            assertEquals(path, table.routerBeanMap.get(path).targetClass.getName(), intent.getComponent().getClassName());
            // Robolectric only records started intents and does not launch them, so each intent is
            // replayed into a new controller for its class.
            Activity opened = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            // Idling runs work the screen posted during setup, so a finish posted there is caught
            // by the next check.
            ShadowLooper.idleMainLooper();
            assertFalse(path, opened.isFinishing());
        }
    }
}
