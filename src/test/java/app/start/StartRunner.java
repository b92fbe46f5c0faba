/*
 * Runs the app under Robolectric from its real start and keeps stepping it until nothing changes.
 * Runner first picks the Application to create, and start() then prepares the process: it installs
 * the exit guard, starts servers, points the app at the first server, sets an ANDROID_ID and
 * registers the picker's provider. After that, follow() loops over the main looper, opening
 * started activities onto a stack of ActivityControllers, dropping finished ones, completing
 * WebView loads, clicking privacy and skip buttons, and handing bridge calls and clicks one by
 * one. A call counts as answered once a script evaluated in the page, recorded by the PageWebView
 * shadow and scanned by heard(), names its callback key. That answer is what lets the next call
 * go. Shared state lives in the stack, pageSeen, pageScript, answered, callsMade and lastScreen,
 * and every helper reads top() from the same stack.
 */
package app.start;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.provider.Settings;
import android.util.Base64;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.constant.StorageKey;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.config.AppEnvironmentConfigBean;
import com.bratetia.module.model.config.LauncherConfigBean;
import data.storage.KvStore;
import org.robolectric.util.reflector.Constructor;
import org.robolectric.util.reflector.ForType;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.inject.Injector;
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command: runs the program under Robolectric from the manifest's Application and
 * launcher activity, follows it to the screen it reaches (printing each screen and writing
 * target/start/NN-Activity.png); as soon as a page has loaded it hands the calls of -Dbridge.calls
 * to the page's "android" interface object as the page's script does and prints what comes back
 * into the page.
 * Runs only with -Dstart=1.
 */
@RunWith(StartRunner.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi", shadows = StartRunner.PageWebView.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartRunner {

    /** Skips the class, without starting Robolectric, unless -Dstart is given. */
    public static class Runner extends RobolectricTestRunner {
        /**
         * The injector is decided here, before Robolectric starts, so the choice of Application is
         * fixed when the runner is constructed.
         */
        public Runner(Class<?> c) throws InitializationError {
            super(c, injector());
        }

        @Override
        public void run(RunNotifier notifier) {
            // Without -Dstart the whole class is reported ignored, and no sandbox is ever built.
            if (System.getProperty("start") == null) notifier.fireTestIgnored(getDescription());
            else super.run(notifier);
        }

        /**
         * Reads the package from the build system's properties; it names the data folder written
         * before the app starts.
         */
        static String appPackage() {
            return loadBuildSystemApiProperties().getProperty("android_custom_package");
        }

        /** The manifest's Application class, or a plain Application when that class is missing. */
        private static Injector injector() {
            String name = null;
            // Without -Dstart there is no manifest reading at all, just the default injector.
            if (System.getProperty("start") == null) return defaultInjector().build();
            try {
                String manifest = new String(Files.readAllBytes(Paths.get(
                        loadBuildSystemApiProperties().getProperty("android_merged_manifest"))));
                // Takes the android:name of the <application> tag. The non-greedy [^>]*? keeps the
                // match inside that tag, so <application android:icon="@x" android:name="a.b.App">
                // gives a.b.App.
                Matcher m = Pattern.compile("<application[^>]*?android:name=\"([^\"]+)\"").matcher(manifest);
                // Passing false to forName only checks that the class is present, without running
                // its static initialisers. A missing class throws and lands in the catch. With no
                // android:name at all, the default injector is used.
                if (m.find()) Class.forName(name = m.group(1), false, StartRunner.class.getClassLoader());
                return defaultInjector().build();
            } catch (Throwable t) {
                say("the manifest's Application " + name + " is missing (" + t + "): starting android.app.Application");
                // A global config naming Application.class makes Robolectric create a plain
                // Application instead of the manifest's class.
                Config plain = new Config.Builder().setApplication(Application.class).build();
                return defaultInjector().bind(GlobalConfigProvider.class, () -> plain).build();
            }
        }
    }

    /**
     * follow() returns once this much simulated clock time has been stepped through with nothing
     * happening.
     */
    private static final int QUIET_SECONDS = 10;
    /**
     * Controllers in start order, with the last one as top(). open() pushes, and dropFinished()
     * removes.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Identity-keyed, so each privacy or skip view is clicked at most once, whatever its equals
     * says.
     */
    private final Map<View, Boolean> clicked = new IdentityHashMap<>();
    /**
     * The last URL whose load was completed for each WebView. A WebView's page counts as loaded
     * only when it has an entry here.
     */
    private final Map<WebView, String> pageSeen = new IdentityHashMap<>();
    /** The number of each page's scripts printed so far. */
    private final Map<WebView, Integer> pageScript = new IdentityHashMap<>();
    /**
     * Queued from -Dbridge.calls and -Dstart.clicks, and consumed front first.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<String> clicks = new ArrayList<>();
    /**
     * The number of the last call handed, which is also N in its callback key cbk_start_N.
     */
    private int callsMade;
    /** The numbers of the calls whose answer (callback cbk_start_N) reached the page. */
    private final java.util.Set<Integer> answered = new java.util.HashSet<>(java.util.Collections.singleton(0));
    /**
     * Defaults to target/start; -Dstart.out overrides it.
     */
    private final File out = new File(System.getProperty("start.out", "target/start"));
    private Application app;
    /**
     * The description plus texts of the last printed screen. Setting it to "" forces the next
     * round to print and draw again.
     */
    private String lastScreen = "";
    private String lastToast;
    /**
     * Wall-clock time of the last simulated GPS fix.
     */
    private long lastFix;
    /**
     * Pictures written so far; this supplies the NN prefix of the next file name.
     */
    private int shots;

    @Test
    @SuppressWarnings("removal")
    public void start() {
        // The crash reporter (Bugly) ends the JVM from its own threads on a desktop JVM; only its
        // exit is held back. Any other exit, the app's own signature check among them, ends the run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // The whole current stack is searched, so the exit is held back whenever any frame
                // belongs to the crash reporter, not only the calling one.
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().startsWith("com.tencent.bugly")) {
                        say("the crash reporter's exit is held back");
                        // Throwing from checkExit makes System.exit fail in that thread. For any
                        // other caller the method returns normally, and the exit proceeds after
                        // the message.
                        throw new SecurityException("exit from the crash reporter");
                    }
                }
                say("the program ends itself (exit " + status + ")");
            }

            // An empty override allows every other permission check, so the manager affects
            // nothing but exits.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        // bindService creates the app's own service the manifest declares and hands its binder on
        System.setProperty("robolectric.bindRealServices", "true");
        // Retrofit picks its platform once, by the VM's name: as on a device (Dalvik) it hands the
        // app's callbacks to the main thread; the rest of the run keeps the JVM's own name
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // forName initialises the class, which is when it picks its platform from the VM name.
            // If the class is absent, nothing happens and the name is restored all the same.
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException ignored) {
        }
        System.setProperty("java.vm.name", vm);
        out.mkdirs();
        // Pictures from an earlier run are removed so the NN numbering of this run stands alone.
        for (File f : out.listFiles()) if (f.getName().endsWith(".png")) f.delete();
        String appBaseUrl = null;
        // Each name must be a class with a no-argument constructor and a start() method returning
        // its base URL. Only the first URL becomes the app's environment. A server that fails is
        // printed, and the run goes on.
        for (String server : System.getProperty("start.servers", "server.app.AppServer").split(",")) {
            if (server.trim().isEmpty()) continue;
            try {
                Object s = Class.forName(server.trim()).getDeclaredConstructor().newInstance();
                Object url = s.getClass().getMethod("start").invoke(s);
                say("server " + server.trim() + " at " + url);
                if (appBaseUrl == null) appBaseUrl = String.valueOf(url);
            } catch (Throwable t) {
                fail("starting server " + server, t);
            }
        }
        // This must come before getApplication(): with LazyApplication ON, that call creates the
        // Application, which then reads the file written here.
        if (appBaseUrl != null) pointEnvironmentAt(appBaseUrl);
        try {
            app = RuntimeEnvironment.getApplication();
            say("Application " + app.getClass().getName() + " created");
            // a device has an ANDROID_ID (the identity SDK's licence request sends it as the device id)
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
            Robolectric.buildContentProvider(Documents.class).create(Documents.AUTHORITY);
        } catch (Throwable t) {
            fail("creating the Application from the manifest", t);
            return;
        }
        String link = System.getProperty("start.link");
        // With -Dstart.link, a VIEW intent for that URI is followed instead of the launcher entry.
        Intent launch = link != null
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            say("no MAIN/LAUNCHER activity in the manifest");
            return;
        }
        calls.addAll(split(System.getProperty("bridge.calls", "").trim()));
        clicks.addAll(split(System.getProperty("start.clicks", "").trim()));
        // Takes one recorded activity start, if any, off Robolectric's queue, so the first
        // launchStarted() in follow() does not open it in addition to the launch intent.
        shadowOf(app).getNextStartedActivity();
        open(launch);
        follow();
        // Calls not handed yet (no page was loaded): handed to the screen the program stayed on.
        while (!calls.isEmpty()) {
            bridgeCall(calls.remove(0));
            follow();
        }
        while (!clicks.isEmpty()) {
            click(clicks.remove(0));
            follow();
        }
        say("end: " + describe());
    }

    /**
     * Points the app's environment setting (KvStore "dev_app_current_environment", which the config
     * service reads during the start) at the first server, stored as the app's KvStore keeps a
     * Parcelable in its SharedPreferences fallback, in the data folder the Application will get.
     */
    private void pointEnvironmentAt(String url) {
        Parcel parcel = Parcel.obtain();
        try {
            String pkg = Runner.appPackage();
            // createIfNotExists returns the folder if it already exists. The preferences file
            // therefore sits at pkg-dataDir/shared_prefs/<name>.xml, where the app will later
            // look.
            File dir = RuntimeEnvironment.getTempDirectory().createIfNotExists(pkg + "-dataDir").toFile();
            File file = new File(dir, "shared_prefs/" + KvStore.DEFAULT_NAME + ".xml");
            file.getParentFile().mkdirs();
            parcel.writeParcelable(new AppEnvironmentConfigBean("start", "start", "start", url, "start", url), 0);
            // SharedPreferencesImpl is not public API. The reflector calls its (File, int)
            // constructor directly, so the file can be written without a Context.
            SharedPreferences prefs = (SharedPreferences) reflector(SharedPreferencesImplReflector.class)
                    .newSharedPreferencesImpl(file, 0);
            prefs.edit().putString(StorageKey.APP_CURRENT_ENVIRONMENT,
                    "parcel:" + Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).commit();
            say("environment " + StorageKey.APP_CURRENT_ENVIRONMENT + " -> " + url);
        } catch (Throwable t) {
            fail("pointing the environment at " + url, t);
        } finally {
            // The parcel returns to its pool even when writing failed.
            parcel.recycle();
        }
    }

    @ForType(className = "android.app.SharedPreferencesImpl")
    interface SharedPreferencesImplReflector {
        @Constructor
        Object newSharedPreferencesImpl(File file, int mode);
    }

    /**
     * Steps the program (idle, clock, started activities, privacy agree) until the screen stays.
     * As soon as a page of the top activity has loaded, the bridge calls are handed to it, before
     * the clock moves on (the app's signature check ends every activity 3 s after the start).
     */
    private void follow() {
        // quiet sums the simulated milliseconds stepped without any change, and errors counts
        // throwables. The loop ends at 10 s of quiet or after 5 throwables.
        long quiet = 0;
        int errors = 0;
        boolean settled = false;
        while (quiet < QUIET_SECONDS * 1000L && errors < 5) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                fix();
                // The non-short-circuit | runs all four every round. With ||, a round that opened
                // an activity would skip finishing, page loading and answer printing.
                boolean changed = launchStarted() | dropFinished() | loadPages() | laterAnswers();
                String screen = describe();
                // a screen whose texts change (a timer, a title) is printed and drawn again
                String seen = screen + texts(top() == null ? null : top().get());
                boolean fresh = !seen.equals(lastScreen);
                if (fresh) shot(screen);
                lastScreen = seen;
                // one call at a time: the next once the page has its answer to the last one
                boolean handed = !calls.isEmpty() && loadedPage() != null && answered.contains(callsMade);
                if (handed) bridgeCall(calls.remove(0));
                // agree() and skip() also sit behind |, so they are tried on every round, not just
                // when nothing else changed.
                if (changed | fresh | handed | agree() | skip()) {
                    quiet = 0;
                    settled = false;
                } else if (!settled) {
                    // what other threads (network, native callbacks) post back comes before the clock moves
                    settle();
                    settled = true;
                } else if (!calls.isEmpty() && loadedPage() != null) {
                    // the last call has not answered: the next one still goes before the clock moves on
                    bridgeCall(calls.remove(0));
                    quiet = 0;
                    settled = false;
                } else if (calls.isEmpty() && !clicks.isEmpty()) {
                    // after the calls, the clicks, each once the screen has settled, before the clock moves on
                    click(clicks.remove(0));
                    quiet = 0;
                    settled = false;
                } else {
                    settled = false;
                    // the clock moves on to the next task (a timer's tick), by 250 ms to 1 s
                    long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                            - SystemClock.uptimeMillis();
                    // Example: next task in 120 ms gives a step of 250; in 3000 ms gives 1000;
                    // none pending or already due gives 1000.
                    long step = Math.max(250, Math.min(1000, next <= 0 ? 1000 : next));
                    // Only stepped clock time counts toward QUIET_SECONDS, so the quiet limit
                    // needs at least ten steps of 1 s.
                    quiet += step;
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
                }
                toast();
            } catch (Throwable t) {
                errors++;
                // The failure is printed with the current screen, and the loop keeps going until
                // the error limit.
                fail("on screen " + describe(), t);
            }
        }
        if (errors >= 5) say("stopped after repeated errors");
    }

    /**
     * Clicks the shown view of the top screen (its dialogs and popups first) whose text or content
     * description is the given one, or whose id is "id/name": the view itself, or its nearest
     * clickable parent. The screen is printed and drawn after it.
     */
    private void click(String spec) {
        // "id/name" matches a view's resource entry name; any other spec matches visible text or
        // content description.
        String id = spec.startsWith("id/") ? spec.substring(3) : null;
        Activity a = top() == null ? null : top().get();
        List<View> roots = windows();
        // The window list is reversed so that windows added last, such as dialogs and popups, are
        // searched before the activity beneath them.
        java.util.Collections.reverse(roots);
        for (View root : roots) {
            // Skips base application windows other than the top activity's decor, which are the
            // windows of activities lower in the stack. With no activity, every base window is
            // skipped.
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                    && (a == null || root != a.getWindow().getDecorView())) continue;
            for (View v : all(root)) {
                // contentEquals compares against the CharSequence itself, so styled or spanned
                // text matches its plain spec.
                if (!v.isShown() || !(id != null ? id.equals(idName(v))
                        : v instanceof TextView && spec.contentEquals(((TextView) v).getText())
                        || v.getContentDescription() != null && spec.contentEquals(v.getContentDescription()))) continue;
                View target = v;
                while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
                if (!target.isClickable()) target = v;
                say("click \"" + spec + "\" (" + target.getClass().getSimpleName()
                        + (idName(target) == null ? "" : " id/" + idName(target)) + ")");
                try {
                    target.performClick();
                    settle();
                } catch (Throwable t) {
                    fail("clicking " + spec, t);
                }
                // Forces the next follow() round to print and draw the screen the click produced.
                lastScreen = "";
                return;
            }
        }
        say("click \"" + spec + "\": no such view on " + describe());
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            // Ids that are not resources make the lookup throw; those views are reported with no
            // id name.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs the main thread's ready tasks until 300 ms pass with none of the program's, for at most a
     * second; the clock stays.
     */
    private void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 1000;
        // Ends after one second of wall time at most, or as soon as 300 ms pass without a task of
        // the program's. The simulated clock is never advanced.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 300) {
            if (looper.isIdle()) {
                // While the queue is idle, real time passes in 10 ms sleeps so other threads can
                // post work.
                sleep();
                continue;
            }
            // Crash reporter watchdog tasks still run but do not restart the 300 ms, so their
            // constant posting cannot keep settle() busy.
            if (runTask()) quietSince = System.currentTimeMillis();
        }
    }

    /**
     * Runs the main thread's next ready task; false if it was the crash reporter's watchdog, which
     * posts to the main thread all the time and is no work of the program's.
     */
    private static boolean runTask() {
        // Reads the head of the main MessageQueue through its mMessages field to see whose task is
        // next.
        android.os.Message next = org.robolectric.util.ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        boolean watchdog = next != null && next.getCallback() != null
                && next.getCallback().getClass().getName().startsWith("com.tencent.bugly");
        shadowOf(Looper.getMainLooper()).runOneTask();
        return !watchdog;
    }

    /**
     * With -Dstart.location=lat,lng[,accuracy] the device's GPS reports that fix, about once a
     * second of real time, to whoever listens (the clock is not moved for it).
     */
    private void fix() {
        String spec = System.getProperty("start.location");
        // At most one fix per second of wall time, and none without -Dstart.location.
        if (spec == null || System.currentTimeMillis() - lastFix < 1000) return;
        lastFix = System.currentTimeMillis();
        // Example: "10.5,20.25,8" gives latitude 10.5, longitude 20.25 and accuracy 8 m. Without a
        // third part, no accuracy is set.
        String[] v = spec.split(",");
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(Double.parseDouble(v[0].trim()));
        l.setLongitude(Double.parseDouble(v[1].trim()));
        if (v.length > 2) l.setAccuracy(Float.parseFloat(v[2].trim()));
        l.setTime(System.currentTimeMillis());
        // Elapsed realtime comes from the simulated clock, so code comparing a fix's age with
        // SystemClock sees it as current.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
    }

    private boolean launchStarted() {
        boolean any = false;
        Intent intent;
        // Drains every recorded start in order, and any start an opening screen records joins the
        // same queue. Returns true if anything was opened.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            any = true;
            open(intent);
        }
        return any;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && top() != null) {
            // the user allows what the screen asks for: each request gets its own answer
            String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            if (names != null) {
                say("allow " + String.join(", ", names));
                shadowOf(app).grantPermissions(names);
                Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]);
                shadowOf(top().get()).receiveResult(intent, Activity.RESULT_OK, result);
                return;
            }
        }
        // Implicit intents are first offered to the picker and camera handling, and only then
        // resolved against the manifest.
        if (name == null && pick(intent)) return;
        if (name == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null) {
                say("started " + intent + ": no activity answers it");
                return;
            }
            name = ri.activityInfo.name;
        }
        // Launch-mode delivery can reuse an existing activity instead of building a new one.
        if (newIntent(name, intent)) return;
        say("start " + name + " " + intent);
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            ActivityController<? extends Activity> top = top();
            // The covered activity is paused and stopped, as when a new activity comes on top.
            if (top != null) top.pause().stop();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            // The controller is pushed before setup(), so it stays on the stack as top even when
            // setup() throws.
            stack.add(c);
            c.setup();
        } catch (Throwable t) {
            fail("starting " + name, t);
        }
    }

    /**
     * The system's picker and camera: ACTION_GET_CONTENT, ACTION_PICK and ACTION_OPEN_DOCUMENT (also
     * inside a chooser) are answered with the files of -Dstart.files=path,... of the type asked for
     * (the first, unless several are allowed) as the device's documents provider hands them out;
     * IMAGE_CAPTURE and VIDEO_CAPTURE with the first image or video of them, written to the intent's
     * EXTRA_OUTPUT. A cancel when none is named. False for any other intent.
     */
    private boolean pick(Intent intent) {
        // A chooser is unwrapped through EXTRA_INTENT, so the intent it wraps is the one judged.
        Intent asked = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        String action = asked == null ? null : asked.getAction();
        boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || MediaStore.ACTION_VIDEO_CAPTURE.equals(action);
        if (top() == null || !camera && !Intent.ACTION_GET_CONTENT.equals(action) && !Intent.ACTION_PICK.equals(action)
                && !Intent.ACTION_OPEN_DOCUMENT.equals(action)) return false;
        String type = camera ? action.equals(MediaStore.ACTION_IMAGE_CAPTURE) ? "image/" : "video/"
                : asked.getType() == null || asked.getType().startsWith("*") ? "" : asked.getType().replace("*", "");
        boolean many = asked.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        String[] named = System.getProperty("start.files", "").split(",");
        List<Uri> uris = new ArrayList<>();
        // Index i in -Dstart.files becomes the URI path segment that Documents.file() maps back.
        // The loop stops at the first match unless EXTRA_ALLOW_MULTIPLE is set. An empty property
        // splits to a single "" and so ends in a cancel.
        for (int i = 0; i < named.length && (many || uris.isEmpty()); i++) {
            Uri uri = Uri.parse("content://" + Documents.AUTHORITY + "/" + i);
            if (!named[i].trim().isEmpty() && Documents.mime(Documents.file(uri)).startsWith(type)) uris.add(uri);
        }
        Intent result = null;
        if (!uris.isEmpty()) {
            // The first URI is the data, every URI is in the ClipData, and read permission is
            // granted.
            result = new Intent().setData(uris.get(0)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            result.setClipData(ClipData.newRawUri(null, uris.get(0)));
            for (Uri uri : uris.subList(1, uris.size())) result.getClipData().addItem(new ClipData.Item(uri));
            // For the camera, the first matching file's bytes are copied into the caller's
            // EXTRA_OUTPUT through the content resolver.
            Uri output = camera ? asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : null;
            if (output != null) {
                try (java.io.OutputStream os = app.getContentResolver().openOutputStream(output)) {
                    Files.copy(Documents.file(uris.get(0)).toPath(), os);
                } catch (Exception e) {
                    fail("writing " + output, e);
                }
            }
        }
        List<String> files = new ArrayList<>();
        for (Uri uri : uris) files.add(Documents.file(uri).getPath());
        say((uris.isEmpty() ? "cancel " : "answer ") + action + (uris.isEmpty() ? "" : " with " + files));
        // The answer goes to the top activity as the result of the original intent, including a
        // chooser. A cancel carries null data.
        shadowOf(top().get()).receiveResult(intent, uris.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        return true;
    }

    /** The device's documents provider of the picker: content://start.files/N is the N-th file of -Dstart.files. */
    public static class Documents extends ContentProvider {
        static final String AUTHORITY = "start.files";

        static File file(Uri uri) {
            return new File(System.getProperty("start.files", "").split(",")[Integer.parseInt(uri.getLastPathSegment())].trim());
        }

        static String mime(File file) {
            String name = file.getName();
            // The extension is the text after the last dot, lowercased. A name without a dot is
            // looked up whole, and an unknown extension gives application/octet-stream.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
            return type == null ? "application/octet-stream" : type;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return mime(file(uri));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Without a projection, the columns are the display name and size. The single row
            // fills only those two columns and leaves others null.
            String[] columns = projection != null ? projection : new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = OpenableColumns.DISPLAY_NAME.equals(columns[i]) ? file(uri).getName()
                        : OpenableColumns.SIZE.equals(columns[i]) ? (Object) file(uri).length() : null;
            }
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Always opened read-only, whatever mode is asked for.
            return ParcelFileDescriptor.open(file(uri).getAbsoluteFile(), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider accepts no writes: insert gives null, and delete and update change 0
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * As Android does for the activity's launch mode (or FLAG_ACTIVITY_SINGLE_TOP): a singleTop
     * activity on top, or a singleTask/singleInstance one anywhere in the stack (the activities above
     * it are finished), gets the intent through onNewIntent instead of a new instance.
     */
    private boolean newIntent(String name, Intent intent) {
        int mode;
        try {
            // An activity that the package manager does not know gives false, and it is started
            // normally.
            mode = app.getPackageManager().getActivityInfo(new ComponentName(app, name), 0).launchMode;
        } catch (Exception e) {
            return false;
        }
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean singleTask = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        // Searches from the top down for a live instance of the class.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().getClass().getName().equals(name) || c.get().isFinishing()) continue;
            // A matching instance is reused only if the activity is singleTask or singleInstance,
            // or if it is singleTop and sits on top. Otherwise the first match found means a
            // normal start.
            if (!singleTask && !(singleTop && i == stack.size() - 1)) return false;
            // Activities above the reused one are finished, and dropFinished() then destroys them
            // before onNewIntent.
            for (int j = stack.size() - 1; j > i; j--) stack.get(j).get().finish();
            dropFinished();
            say("new intent to " + name + " " + intent);
            try {
                c.newIntent(intent);
                lastScreen = "";
            } catch (Throwable t) {
                fail("new intent to " + name, t);
            }
            return true;
        }
        return false;
    }

    private boolean dropFinished() {
        boolean any = false;
        // Walking from the top down means removing index i never shifts the lower indices still to
        // be visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) continue;
            any = true;
            say("finish " + c.get().getClass().getName());
            // Only a finished top activity is paused and stopped, and only then is the new top
            // restarted and resumed. Finished ones beneath were already stopped when they were
            // covered.
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            try {
                if (wasTop) c.pause().stop();
                c.destroy();
                if (wasTop && top() != null) top().restart().resume();
            } catch (Throwable t) {
                fail("finishing " + c.get().getClass().getName(), t);
            }
        }
        return any;
    }

    private ActivityController<? extends Activity> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Clicks the privacy dialog's agree button (text R.string.privacy_positive) once it shows. */
    private boolean agree() {
        // The string is looked up by name at run time; an app without it gets 0 and nothing is
        // clicked.
        int id = app.getResources().getIdentifier("privacy_positive", "string", app.getPackageName());
        if (id == 0) return false;
        String text = app.getString(id);
        for (View root : windows()) {
            for (View v : all(root)) {
                if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()
                        && v.hasOnClickListeners() && !clicked.containsKey(v)) {
                    clicked.put(v, true);
                    say("click \"" + text + "\" (privacy agree)");
                    v.performClick();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clicks the splash's skip button (the launcher config's skippedBtnTitle) once it shows: the
     * app's signature check ends the app 3 s after the start, as long as the splash countdown.
     */
    private boolean skip() {
        // The config service or its launcher config may not exist yet early in the start, and then
        // nothing is clicked.
        IDGConfigService config = DGServiceManager.get(IDGConfigService.class);
        LauncherConfigBean launcher = config == null ? null : config.getLauncherConfigBean();
        String title = launcher == null ? null : launcher.getSkippedBtnTitle();
        if (title == null || title.isEmpty()) return false;
        for (View root : windows()) {
            for (View v : all(root)) {
                // A prefix match, so a label that carries more text after the title still counts.
                if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(title) && v.isShown()
                        && v.hasOnClickListeners() && !clicked.containsKey(v)) {
                    clicked.put(v, true);
                    say("click \"" + ((TextView) v).getText() + "\" (splash skip)");
                    v.performClick();
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets each WebView that was given a URL finish loading it, as a real page would. */
    private boolean loadPages() {
        boolean any = false;
        for (WebView wv : webViews()) {
            String url = shadowOf(wv).getLastLoadedUrl();
            // A page given with loadDataWithBaseURL is known by its base URL.
            if (url == null && shadowOf(wv).getLastLoadDataWithBaseURL() != null) {
                url = shadowOf(wv).getLastLoadDataWithBaseURL().baseUrl;
            }
            // javascript: loads are scripts, not pages, and a URL already completed for this
            // WebView is not loaded again.
            if (url == null || url.startsWith("javascript:") || url.equals(pageSeen.get(wv))) continue;
            pageSeen.put(wv, url);
            say("page " + url + " loaded");
            WebViewClient client = shadowOf(wv).getWebViewClient();
            // onPageStarted and then onPageFinished, with the looper idled after each, so whatever
            // each one posts runs in that order.
            for (int step = 0; client != null && step < 2; step++) {
                if (step == 0) client.onPageStarted(wv, url, null);
                else client.onPageFinished(wv, url);
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (shadowOf(wv).getWebChromeClient() != null) shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
            // Prints any scripts the page callbacks evaluated. It also records this WebView in
            // pageScript, which laterAnswers() watches from then on.
            scripts(wv, "  page script: ");
            any = true;
        }
        return any;
    }

    private void bridgeCall(String call) {
        int sp = 0;
        while (sp < call.length() && (Character.isLetterOrDigit(call.charAt(sp)) || "_.$".indexOf(call.charAt(sp)) >= 0)) sp++;
        String action = call.substring(0, sp);
        String arg = call.substring(sp).trim();
        // The number is taken before any WebView is looked for.
        int n = ++callsMade;
        List<WebView> wvs = webViews();
        say("bridge call " + n + ": " + action + " " + arg);
        // The page that has loaded is preferred; otherwise the first WebView of the top activity
        // is used.
        WebView wv = loadedPage() != null ? loadedPage() : wvs.isEmpty() ? null : wvs.get(0);
        if (wv == null) {
            say("  no WebView on " + describe());
            return;
        }
        Object bridge = shadowOf(wv).getJavascriptInterface("android");
        if (bridge == null) {
            say("  the page has no \"android\" interface object");
            return;
        }
        // Example: {"action":"startX","param":{"a":1},"callbackKey":"cbk_start_3"}. The argument
        // is inserted as written, so it must already be valid JSON.
        String json = "{\"action\":" + JSONObject.quote(action)
                + (arg.isEmpty() ? "" : ",\"param\":" + arg) + ",\"callbackKey\":\"cbk_start_" + n + "\"}";
        say("  android.bridgeInvoke(" + json + ")");
        String url0 = shadowOf(wv).getLastLoadedUrl();
        Throwable[] error = new Throwable[1];
        // The interface method runs on its own thread named JavaBridge, as a WebView runs
        // interface methods off the main thread. The main looper is pumped here meanwhile, so work
        // the call posts to the main thread can run.
        Thread page = new Thread(() -> {
            try {
                bridge.getClass().getMethod("bridgeInvoke", String.class).invoke(bridge, json);
            } catch (Throwable t) {
                error[0] = t;
            }
        }, "JavaBridge");
        page.start();
        long quietSince = SystemClock.uptimeMillis();
        // At most 5 s of wall time per call.
        long end = System.currentTimeMillis() + 5000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Only the main looper's ready tasks run here: the clock is not moved on.
        while (System.currentTimeMillis() < end) {
            boolean ran = false;
            try {
                if (!looper.isIdle()) {
                    ran = runTask();
                } else if (launchStarted()) {
                    // a screen or permission request the call opens is answered before the next call
                    ran = true;
                }
            } catch (Throwable t) {
                fail("running " + action, t);
                ran = true;
            }
            fix();
            String url = shadowOf(wv).getLastLoadedUrl();
            if (scripts(wv, "  -> page: ")) ran = true;
            if (url != null && !url.equals(url0)) {
                say("  -> page url: " + cut(url));
                ran = true;
            }
            url0 = url;
            // Waiting continues while the call's thread is alive or something happened. Once it
            // has returned, 300 ms with nothing new ends the wait.
            if (ran || page.isAlive()) quietSince = System.currentTimeMillis();
            else if (System.currentTimeMillis() - quietSince < 300) sleep();
            else break;
        }
        // The call's own exception is reported only after the wait, and fail() unwraps its
        // reflection wrapper.
        if (error[0] != null) fail("bridgeInvoke", error[0]);
        toast();
    }

    /** Prints what reaches a loaded page after its call has returned (an SDK flow answers after its screens). */
    private boolean laterAnswers() {
        boolean any = false;
        // Iterates over a copy of the keys, because scripts() writes to the map while running.
        for (WebView wv : new ArrayList<>(pageScript.keySet())) any |= scripts(wv, "  -> page, later: ");
        return any;
    }

    /** Prints each script evaluated in the page since the last printed one; false if there is none. */
    private boolean scripts(WebView wv, String prefix) {
        // Shadow.extract returns this class's shadow, since @Config installs PageWebView for every
        // WebView.
        List<String> all = ((PageWebView) Shadow.extract(wv)).scripts;
        // Prints the entries from the number printed last time onward, then remembers the new
        // count. The result is true only if something new appeared.
        int from = pageScript.getOrDefault(wv, 0);
        for (int i = from; i < all.size(); i++) say(prefix + cut(heard(all.get(i))));
        pageScript.put(wv, all.size());
        return all.size() > from;
    }

    /** Robolectric's WebView that keeps every script the native side evaluates in the page, in order. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * A copy-on-write list lets the runner iterate while another thread appends, without a
         * ConcurrentModificationException.
         */
        final List<String> scripts = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Robolectric's own handling runs first, and then the script is recorded.
            super.evaluateJavascript(script, callback);
            scripts.add(script);
        }
    }

    private String heard(String js) {
        // Every quoted 'cbk_start_N' marks call N answered; for example, a script containing
        // ('cbk_start_2', …) adds 2. The script is returned unchanged so it can be printed inline.
        Matcher m = Pattern.compile("'cbk_start_(\\d+)'").matcher(js);
        while (m.find()) answered.add(Integer.parseInt(m.group(1)));
        return js;
    }

    private String describe() {
        ActivityController<? extends Activity> top = top();
        if (top == null) return "(no activity)";
        Activity a = top.get();
        StringBuilder sb = new StringBuilder(a.getClass().getName());
        try {
            // Lists the added fragments as an indented tree and counts dialog windows. A throwable
            // while doing so is appended to the description rather than thrown.
            if (a instanceof FragmentActivity) {
                fragments(((FragmentActivity) a).getSupportFragmentManager().getFragments(), sb, "");
            }
            int dialogs = dialogs(a).size();
            if (dialogs > 0) sb.append(" +").append(dialogs).append(" dialog window(s)");
        } catch (Throwable t) {
            sb.append(" (").append(t).append(")");
        }
        return sb.toString();
    }

    private void fragments(List<Fragment> list, StringBuilder sb, String indent) {
        for (Fragment f : list) {
            // Fragments not added are skipped, and hidden ones are marked. Child managers are
            // walked with two more spaces of indent.
            if (!f.isAdded()) continue;
            sb.append("\n    ").append(indent).append(f.getClass().getName());
            if (f.getTag() != null) sb.append(" tag=").append(f.getTag());
            if (!f.isVisible()) sb.append(" (hidden)");
            fragments(f.getChildFragmentManager().getFragments(), sb, indent + "  ");
        }
    }

    /** Prints the screen and draws the activity and its dialog windows into NN-Activity.png. */
    private void shot(String screen) {
        Activity a = top() == null ? null : top().get();
        say("screen " + (shots + 1) + " (clock " + SystemClock.uptimeMillis() + " ms): " + screen + texts(a));
        if (a == null) return;
        try {
            View decor = a.getWindow().getDecorView();
            DisplayMetrics dm = a.getResources().getDisplayMetrics();
            // A decor not yet laid out is measured and laid out at display size, 720×1480 px with
            // this class's w360dp-h740dp-xhdpi qualifiers.
            int w = decor.getWidth() > 0 ? decor.getWidth() : dm.widthPixels;
            int h = decor.getHeight() > 0 ? decor.getHeight() : dm.heightPixels;
            if (decor.getWidth() <= 0) {
                decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, w, h);
            }
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.WHITE);
            decor.draw(canvas);
            for (View d : dialogs(a)) {
                // Each dialog first dims the picture with half-transparent black and is then drawn
                // centred. For example, a 600 px dialog on a 720 px screen starts at x = 60.
                canvas.drawColor(0x80000000);
                canvas.save();
                canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
                d.draw(canvas);
                canvas.restore();
            }
            // Names files such as 03-MainActivity.png: a two-digit counter and the activity's
            // simple name.
            File f = new File(out, String.format("%02d-%s.png", ++shots, a.getClass().getSimpleName()));
            try (FileOutputStream fo = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fo);
            }
            say("  wrote " + f.getPath());
        } catch (Throwable t) {
            fail("drawing the screen", t);
        }
    }

    private String texts(Activity a) {
        StringBuilder sb = new StringBuilder();
        List<View> roots = new ArrayList<>();
        if (a != null) roots.add(a.getWindow().getDecorView());
        if (a != null) roots.addAll(dialogs(a));
        for (View root : roots) {
            for (View v : all(root)) {
                // Only shown, non-empty TextViews of the decor and the activity's dialogs are
                // included, each cut to 300 characters.
                if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                    sb.append("\n    text: ").append(cut(((TextView) v).getText().toString()));
                }
            }
        }
        return sb.toString();
    }

    private List<View> dialogs(Activity a) {
        List<View> list = new ArrayList<>();
        for (View v : windows()) {
            if (!(v.getLayoutParams() instanceof WindowManager.LayoutParams)) continue;
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
            // Keeps non-base windows that are visible and laid out, with no token or the
            // activity's own token. Dialogs of other activities are excluded that way.
            if (lp.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION && v.getVisibility() == View.VISIBLE
                    && v.getWidth() > 0 && (lp.token == null || lp.token == a.getWindow().getAttributes().token)) {
                list.add(v);
            }
        }
        return list;
    }

    private List<View> windows() {
        // A copy, so callers can reverse or iterate it while windows come and go.
        return new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
    }

    private List<WebView> webViews() {
        return top() == null ? new ArrayList<>() : webViews(top().get());
    }

    private List<WebView> webViews(Activity a) {
        List<WebView> list = new ArrayList<>();
        for (View v : all(a.getWindow().getDecorView())) if (v instanceof WebView) list.add((WebView) v);
        return list;
    }

    /**
     * The first WebView whose page was loaded, of the topmost activity that has one (a screen that
     * a call opened, such as the meeting screen, leaves the page below it), or null.
     */
    private WebView loadedPage() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            for (WebView wv : webViews(stack.get(i).get())) if (pageSeen.containsKey(wv)) return wv;
        }
        return null;
    }

    /**
     * Breadth-first: the list grows while it is walked, so the root comes first and children
     * follow their parents.
     */
    private static List<View> all(View root) {
        List<View> list = new ArrayList<>();
        list.add(root);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) list.get(i);
                for (int j = 0; j < g.getChildCount(); j++) list.add(g.getChildAt(j));
            }
        }
        return list;
    }

    /** Splits "a {json}; b {json}" at the semicolons outside JSON strings and brackets. */
    static List<String> split(String s) {
        List<String> list = new ArrayList<>();
        int depth = 0;
        boolean str = false;
        int from = 0;
        // The loop runs one place past the end and treats it as ';', so the last piece is flushed
        // too.
        for (int i = 0; i <= s.length(); i++) {
            char c = i < s.length() ? s.charAt(i) : ';';
            if (str) {
                // Inside a string, a backslash skips the next character, so \" does not end the
                // string.
                if (c == '\\') i++;
                else if (c == '"') str = false;
            } else if (c == '"') str = true;
            else if (c == '{' || c == '[') depth++;
            else if (c == '}' || c == ']') depth--;
            else if (c == ';' && (depth == 0 || i == s.length())) {
                if (!s.substring(from, i).trim().isEmpty()) list.add(s.substring(from, i).trim());
                from = i + 1;
            }
        }
        return list;
    }

    private void toast() {
        String t = ShadowToast.getTextOfLatestToast();
        // Only a toast that differs from the last one seen is printed, so the same text twice in a
        // row appears once.
        if (t != null && !t.equals(lastToast)) say("toast: " + t);
        lastToast = t;
    }

    private static String cut(String s) {
        s = s.replace('\n', ' ');
        // Newlines become spaces, and anything beyond 300 characters is replaced by "...".
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException ignored) {
        }
    }

    private static void say(String s) {
        System.out.println("[start] " + s);
    }

    private static void fail(String where, Throwable t) {
        while (t instanceof java.lang.reflect.InvocationTargetException && t.getCause() != null) t = t.getCause();
        say("FAILED " + where + ": " + t);
        StackTraceElement[] st = t.getStackTrace();
        for (int i = 0; i < Math.min(12, st.length); i++) say("    at " + st[i]);
        if (t.getCause() != null && t.getCause() != t) say("  caused by " + t.getCause());
    }
}
