/*
 * Lets Robolectric build the real YSTApplication from the manifest and checks the state its start
 * leaves behind. RuntimeState should be ready in main mode. Modules should be loaded in
 * non-increasing priority with config then common first. The config service should be reachable
 * through DGServiceManager. A class-wide security manager is installed first so that a System.exit
 * during that start throws instead of ending the JVM.
 */
package com.bratetia.yst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.bratetia.library.router.impl.application.DGModuleManager;
import com.bratetia.library.router.impl.application.ModuleApplicationImpl;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGConfigService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import platform.core.library.module.config.ModuleManager;
import platform.core.library.runtime.RuntimeState;

@RunWith(RobolectricTestRunner.class)
public class YSTApplicationTest {

    /** Bugly's crash handler ends the JVM after its own threads fail on a desktop JVM; keep the test run alive. */
    @org.junit.BeforeClass
    @SuppressWarnings("removal")
    public static void keepJvm() {
        // SecurityManager is deprecated for removal, hence the suppression. On recent JDKs this
        // call throws UnsupportedOperationException unless the java.security.manager system
        // property allows it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // the test runner's own exit at the end of the run goes through
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    // Walks the calling thread's stack. Any surefire frame lets the exit through,
                    // and every other exit attempt gets a SecurityException.
                    if (frame.getClassName().startsWith("org.apache.maven.surefire")) {
                        return;
                    }
                }
                throw new SecurityException("exit blocked in test");
            }

            // The empty override permits every other check, so installing the manager restricts
            // nothing but exit.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
    }

    @Test
    public void startLoadsModulesByPriorityAndRegistersTheirServices() {
        // Robolectric creates the Application named in the manifest and runs its start.
        assertTrue(RuntimeEnvironment.getApplication() instanceof YSTApplication);
        assertTrue(RuntimeState.getInstance().isReady());
        assertEquals(RuntimeState.MODE_MAIN, RuntimeState.getInstance().getMode());

        List<ModuleApplicationImpl> loaded = ModuleManager.getInstance().getLoadedModules();
        List<String> hosts = new ArrayList<>();
        for (int i = 0; i < loaded.size(); i++) {
            hosts.add(loaded.get(i).getHost());
            if (i > 0) {
                // Compares neighbours only, and equal priorities pass. For example, 100, 100, 50
                // is accepted, while 50, 100 fails.
                assertTrue(loaded.get(i - 1).getPriority() >= loaded.get(i).getPriority());
            }
        }
        assertEquals("config", hosts.get(0));
        // hosts.get(1) throws IndexOutOfBoundsException if fewer than two modules were loaded.
        assertEquals("common", hosts.get(1));
        // The config module must also be known to DGModuleManager, not only to the platform
        // ModuleManager.
        assertTrue(DGModuleManager.getInstance().isRegistered("config"));

        // the config host's service table registered the config service
        assertNotNull(DGServiceManager.get(IDGConfigService.class));
    }
}
