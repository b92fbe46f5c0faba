/*
 * Prepares TLS certificate files and hands them to the terminal SDK. The bundled asset folders are
 * copied into app storage wherever the target directory is missing or empty. When a stored assets
 * version is below a threshold, the root certificate directories are cleared first so they are
 * refilled. Parameter objects are then built that point at these files, and the standard or SM
 * mode is chosen by a flag. All paths are lazily derived from the app context, which must be set
 * before first access, and server verification is a separate setting that is also persisted.
 */
package app.belrinor.conference

import app.belrinor.BelriNorMeetingManager
import app.util.LogUtil
import app.belrinor.util.SpUtil
import base.util.meta.MetaDataReader
import com.huawei.ecterminalsdk.base.TsdkHttpsTlsVerifyMode
import com.huawei.ecterminalsdk.base.TsdkTlsInParam
import com.huawei.ecterminalsdk.base.TsdkTlsSmParam
import com.huawei.ecterminalsdk.models.TsdkManager
import app.common.util.AssetUtils
import app.core.lib.util.tools.FileUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CertificateManager {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later calls to
     * initHwCertificate can still run.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Computed on first read, so BelriNorMeetingManager.context must already be set by then.
     */
    val filesDir: String by lazy { BelriNorMeetingManager.context.filesDir.absolutePath }
    val cacheDir: String by lazy { BelriNorMeetingManager.context.cacheDir.absolutePath }

    /**
     * 设备证书和密钥存储路径
     */
    val inCertificateDir: String by lazy { "${filesDir}${File.separator}hw_pem/inCertificate"}

    /**
     * CA根证书路径
     */
    val rootDir: String by lazy { "${filesDir}${File.separator}hw_pem/root"}

    /**
     * 国密场景下，设备证书和密钥存储路径
     */
    val smCertificateDir: String by lazy { "${filesDir}${File.separator}hw_pem/smCertificate"}

    /**
     *  国密根证书存储路径
     */
    val smRootDir: String by lazy { "${filesDir}${File.separator}hw_pem/smRoot"}

    /**
     * 证书备份路径
     */
    val certsBackupDir:String by lazy { "${cacheDir}${File.separator}hw_pem/certsBackup"}

    /**
     * 下载的证书存储路径
     */
    val certsDownloadDir:String by lazy { "${cacheDir}${File.separator}hw_pem/certsDownload"}

    /**
     * Runs on the IO dispatcher; each target is filled only when fileAt gives null or list() is
     * null or empty, so a partly filled directory is left untouched.
     */
    suspend fun copyAssetCerts() = withContext(Dispatchers.IO){
        if (FileUtils.fileAt(inCertificateDir)?.list().isNullOrEmpty()) {
            AssetUtils.copyAssetDir("hw_pem/inCertificate", inCertificateDir)
        }

        if (FileUtils.fileAt(smCertificateDir)?.list().isNullOrEmpty()) {
            AssetUtils.copyAssetDir("hw_pem/smCertificate", smCertificateDir)
        }

        if (FileUtils.fileAt(rootDir)?.list().isNullOrEmpty()) {
            AssetUtils.copyAssetDir("hw_pem/root", rootDir)
        }

        if (FileUtils.fileAt(smRootDir)?.list().isNullOrEmpty()) {
            AssetUtils.copyAssetDir("hw_pem/smRoot", smRootDir)
        }

        // Image assets follow the same copy-if-empty rule as the certificate folders.
        val imagePath = "${filesDir}${File.separator}hw_image"
        if (FileUtils.fileAt(imagePath)?.list().isNullOrEmpty()) {
            AssetUtils.copyAssetDir("hw_image", imagePath)
        }
        return@withContext
    }

    fun initHwCertificate(){

        coroutineScope.launch {
            // Defaults to 0 when nothing is stored, so a fresh install always takes the clearing
            // branch.
            val savedVersionCode = SpUtil.getInt("belrinor_assets_version", 0)
            if (savedVersionCode < 20230627){
                // Only the two root directories are emptied; copyAssetCerts then sees them empty
                // and copies them again, while the device certificate directories keep their
                // contents.
                FileUtils.clearDir(smRootDir)
                FileUtils.clearDir(rootDir)
                LogUtil.logDebug("CertificateManager", "initHWCertificate delete cer")
                // Stored after clearing, so later runs skip this branch until the threshold is
                // raised.
                SpUtil.put("belrinor_assets_version",  20230627)
            }

            // copyAssetCerts suspends until copying finishes, so the files exist before
            // applyTlsConfig refers to them by path.
            copyAssetCerts()
            applyTlsConfig(false)
            return@launch
        }
    }

    fun applyTlsConfig(setSM: Boolean) {

        /**
         * 证书私钥密码 (the manifest's meta-data BELRINOR_CERT_KEY_PASSWORD)
         */
        val certPsw = MetaDataReader.getString("BELRINOR_CERT_KEY_PASSWORD")
        // The password is masked before it reaches the log.
        LogUtil.logTagged("CertificateManager", "privateInPwd: ${LogUtil.maskString(certPsw)} && privateGmPwd: ${LogUtil.maskString(certPsw)}")
        // These locals shadow the object properties with the same values.
        val smCertificateDir = CertificateManager.smCertificateDir
        val rootDir = CertificateManager.rootDir
        val smRootDir = CertificateManager.smRootDir
        val separator = File.separator

        // TLS证书配置
        val certsTls = TsdkTlsInParam().apply {
            // CA证书存放路径
            caCertPath = rootDir + separator
            // The client certificate and key are fixed file names inside the device certificate
            // directory.
            clientCertPath = inCertificateDir + separator + "equip.pem"
            clientKeyPath = inCertificateDir + separator + "equip_key.pem"
            clientPrivkeyPwd = certPsw
        }

        // tlsSm配置SDK商密模式证书
        val smCerts = TsdkTlsSmParam().apply {
            // The SM paths are joined with a literal slash instead of File.separator; the root
            // path ends in a slash like caCertPath.
            smGmcaDirPath = "$smRootDir/"
            smSignCertPath = "$smCertificateDir/equip_cloudlink.pem"
            smSignKeyCertPath = "$smCertificateDir/equip_key_cloudlink.pem"
            smSignKeyFilePsw = certPsw
            smEncCertPath = "$smCertificateDir/equip_cloudlink_enc.pem"
            smEncKeyCertPath = "$smCertificateDir/equip_key_cloudlink_enc.pem"
            smEncKeyFilePsw = certPsw
        }

        // True becomes mode 1 and false becomes 0; both parameter sets are passed either way.
        TerminalSdkManager.getInstance().setTlsConfig(if (setSM) {
            1
        } else {
            0
        }, certsTls, smCerts)
    }

    fun setVerifyServerMode2(verifyServer: Boolean): Int {
        val mode =
            if (verifyServer) TsdkHttpsTlsVerifyMode.TSDK_E_VERIFY_MODE_SERVER else TsdkHttpsTlsVerifyMode.TSDK_E_VERIFY_MODE_NONE
        LogUtil.logWithArgs(
            "CertificateManager",
            "setVerifyServerMode()",
            "verify server mode =${mode.ordinal}"
        )
        // A return of 0 is taken as success; any other code is only logged.
        val ret = TsdkManager.getInstance().maintainManager.setHttpsTlsVerifyMode(mode)
        if (ret != 0) {
            LogUtil.logTagged(
                "CertificateManager",
                "Failed to close the authentication server interface call：fail code = $ret"
            )
        }
        // The requested setting is saved whatever ret was, and ret is returned for the caller to
        // check.
        SpUtil.put("serverAuthModeStatus", verifyServer)
        return ret
    }
}
