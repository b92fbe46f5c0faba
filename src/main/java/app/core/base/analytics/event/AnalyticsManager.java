package app.core.base.analytics.event;

import android.content.Context;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import common.util.DeviceInfo2;
import lib.core.base.monitor.analytics.AnalyticsConfig;
import tortero.cache.LogDispatcher;
import tortero.cache.NamedLogRecord;
import tortero.cache.UploadCallback;
import tortero.cache.memory.BatchWriter;
import tortero.cache.memory.SqliteStatStore;

/**
 * The app's analytics front (imported under several package names; they all point here): keeps
 * the common fields (user, channel, scene, push ids) and hands each event, with them, to the
 * tortero log pipeline (batch writer, SQLite store, the configured uploader). Events reported
 * before {@link #start} are dropped.
 */
public final class AnalyticsManager {

    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile LogDispatcher dispatcher;
    private AnalyticsConfig config;
    private String userId;
    private String channel;
    private String source;
    private String scene;
    private String startupScene;
    private volatile String launchFrom;
    private String registrationId;
    private String pushToken;

    private AnalyticsManager() {
    }

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public static AnalyticsManager instance() {
        return INSTANCE;
    }

    public synchronized void start(Context context, AnalyticsConfig config) {
        if (dispatcher != null) {
            return;
        }
        this.config = config;
        SqliteStatStore storage = new SqliteStatStore(context.getApplicationContext());
        BatchWriter writer = new BatchWriter();
        writer.setStorage(storage);
        writer.setExecutor(executor);
        tortero.cache.RecordUploader uploader = config.logReporter != null ? config.logReporter : new tortero.cache.memory.NoopUploader();
        LogDispatcher d = new LogDispatcher(writer, storage, uploader, null);
        d.setExecutor(executor);
        dispatcher = d;
        if (config.heartbeatReporter != null) {
            final Map<String, Object> heartbeat = commonFields();
            executor.execute(() -> config.heartbeatReporter.process(heartbeat, new UploadCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(Exception e) {
                }
            }));
        }
    }

    public AnalyticsConfig getConfig() {
        return config;
    }

    synchronized Map<String, Object> commonFields() {
        Map<String, Object> map = new HashMap<>();
        map.put("device_id", DeviceInfo2.getDeviceId());
        map.put("os_version", DeviceInfo2.getOsVersion());
        map.put("timestamp", System.currentTimeMillis());
        putIfSet(map, "user_id", userId);
        putIfSet(map, "channel", channel);
        putIfSet(map, "source", source);
        putIfSet(map, "scene", scene);
        putIfSet(map, "startup_scene", startupScene);
        putIfSet(map, "registration_id", registrationId);
        putIfSet(map, "push_token", pushToken);
        return map;
    }

    private static void putIfSet(Map<String, Object> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    void report(AnalyticsEvent event) {
        LogDispatcher d = dispatcher;
        if (d == null) {
            return;
        }
        NamedLogRecord record = d.createRecord(event.name);
        record.putField("event", event.name);
        for (Map.Entry<String, Object> entry : commonFields().entrySet()) {
            record.putField(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, Object> entry : event.fields.entrySet()) {
            record.putField(entry.getKey(), entry.getValue());
        }
        d.submit(record);
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    public synchronized void setChannel(String channel) {
        this.channel = channel;
    }

    public synchronized void setSource(String source) {
        this.source = source;
    }

    public synchronized void setScene(String scene) {
        this.scene = scene;
    }

    public synchronized String getScene() {
        return scene;
    }

    public synchronized void setStartupScene(String startupScene) {
        this.startupScene = startupScene;
    }

    public synchronized void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public synchronized void updatePushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    /** Where the app was started from ("main", "push", "share_h5", ...), as the bridge reports it. */
    public String getLaunchFrom() {
        return launchFrom;
    }

    public void setLaunchFrom(String launchFrom) {
        this.launchFrom = launchFrom;
    }

    public String getIpAddress() {
        return address(false);
    }

    public String getIpv6Address() {
        return address(true);
    }

    private static String address(boolean v6) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (v6 ? address instanceof Inet6Address : address instanceof Inet4Address) {
                        String text = address.getHostAddress();
                        int zone = text.indexOf('%');
                        return zone >= 0 ? text.substring(0, zone) : text;
                    }
                }
            }
        } catch (Exception ignored) {
            // no interface information
        }
        return "";
    }
}
