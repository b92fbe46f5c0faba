package app.face.capture;

import java.util.concurrent.Callable;

/**
 * license 设置任务类
 */
public class LicenceTask implements Callable {

    // license
    public final String licence;

    // 应用包名 license
    public final String packageLicence;

    /**
     * Must be non-null with a non-null config, since call() dereferences both.
     */
    public final LivenessManager owner;

    /**
     * 构造器
     *
     * @param paramWiiAuth       人脸采集
     * @param paramLicence       license
     * @param paramPackageName   应用包名 license
     */
    public LicenceTask(LivenessManager paramWiiAuth, String paramLicence,
                       String paramPackageName) {
        this.owner = paramWiiAuth;
        this.licence = paramLicence;
        this.packageLicence = paramPackageName;
    }

    /**
     * Raw Callable, so the result is an Object. Both licences are applied in order, then true is
     * returned. Exceptions from config propagate through the Future.
     */
    @Override
    public Object call() {
        // 配置license
        this.owner.config.licence(this.licence);
        // 配置应用包名 license
        this.owner.config.packageLicence(this.packageLicence);
        return Boolean.valueOf(true);
    }

}
