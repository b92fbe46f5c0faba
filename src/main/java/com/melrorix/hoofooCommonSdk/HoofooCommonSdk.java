/*
 * Exposes a native engine, reached through Cymetia.getInstance(), as a singleton Java API. It
 * covers device queries, application and container management, PIN checks and changes, key
 * authorization and import, several signing formats, envelope encryption and decryption, and
 * signature verification. Init takes the app files directory, a device name and a device
 * identifier from the Context, hands them to the engine's sdkInit and then attaches a log file
 * handler. No other method checks that Init has run. Binary inputs and outputs cross the boundary
 * as Base64 strings inside JSON, and the logger field is the only mutable state kept on the Java
 * side.
 */
package com.melrorix.hoofooCommonSdk;

import android.content.Context;
import android.util.Base64;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSON;

import cymetia.Cymetia;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class HoofooCommonSdk {
    /**
     * Local validation failures use codes 0x09300000 through 0x0930000D, each paired with the Msg
     * string declared beside it. A method checks its arguments in a fixed order and throws the
     * code of the first check that fails, before the engine is called. NO_ERROR is the success
     * value that the engine's CommonResult.code is compared against.
     */
    public static final int NO_ERROR                                = 0;
    /**
     * Raised when isURL rejects the url argument; EnumContainer is the only method that lets an
     * empty url through without this check.
     */
    public static final int ErrorURLInvalid                       	= 0x09300000;
    public static final String ErrorURLInvalidMsg                   = "URL invalid";
    public static final int ErrorApplicationNameInvalid           	= 0x09300001;
    public static final String ErrorApplicationNameInvalidMsg       = "Application name invalid";
    public static final int ErrorContainerNameInvalid          	    = 0x09300002;
    public static final String ErrorContainerNameInvalidMsg         = "Container name invalid";
    /**
     * PINs have only a lower bound: MinPinCodeLength is checked, and this class enforces no
     * maximum PIN length anywhere.
     */
    public static final int ErrorUserPinLengthInvalid        	    = 0x09300003;
    public static final String ErrorUserPinLengthInvalidMsg         = "User pin length invalid";
    /**
     * RenameContainer uses this code for the new name and ErrorContainerNameInvalid for the old
     * one, so a caller can tell which of the two names failed.
     */
    public static final int ErrorNewContainerNameInvalid            = 0x09300004;
    public static final String ErrorNewContainerNameInvalidMsg      = "New Container name invalid";
    /**
     * Only CreateKeyAuth checks targetName, against the same 1 to 99 character range used for
     * application names.
     */
    public static final int ErrorTargetApplicationNameInvalid       = 0x09300005;
    public static final String ErrorTargetApplicationNameInvalidMsg = "Target Application name invalid";
    /**
     * Auth passwords reuse MinPinCodeLength, so CreateKeyAuth and ImportAuthKey both require at
     * least six characters.
     */
    public static final int ErrorAuthPasswordLengthInvalid          = 0x09300006;
    public static final String ErrorAuthPasswordLengthInvalidMsg    = "Auth password length invalid";
    /**
     * Raised only when the target application differs from appName and a Long time argument is
     * negative; zero is accepted.
     */
    public static final int ErrorStartTimeInvalid          	        = 0x09300007;
    public static final String ErrorStartTimeInvalidMsg             = "Start time invalid";
    public static final int ErrorEndTimeInvalid                     = 0x09300008;
    public static final String ErrorEndTimeInvalidMsg               = "End time invalid";
    /**
     * The left count accepts -1 or any value from 0 up; for example, -2 yields this code and -1
     * does not.
     */
    public static final int ErrorLeftInvalid                        = 0x09300009;
    public static final String ErrorLeftInvalidMsg                  = "Left invalid";
    /**
     * ChangePIN and UnblockPIN use this code for the new PIN, while ChangePIN reports a bad old
     * PIN with ErrorUserPinLengthInvalid.
     */
    public static final int ErrorNewUserPinLengthInvalid          	= 0x0930000A;
    public static final String ErrorNewUserPinLengthInvalidMsg      = "New User pin length invalid";
    /**
     * Used by SignData, and by each BatchSignData item, when the byte array length is not exactly
     * PreSignDataLength.
     */
    public static final int ErrorPreSignDataLengthInvalid           = 0x0930000B;
    public static final String ErrorPreSignDataLengthInvalidMsg     = "Pre sign data length invalid";
    /**
     * Only BatchSignData raises this, for a null element in its array. A null string argument
     * elsewhere fails when isEmpty() or length() is called on it, and surfaces as a
     * NullPointerException instead of an HFException.
     */
    public static final int ErrorNullReference                   	= 0x0930000C;
    public static final String ErrorNullReferenceMsg                = "Null reference";
    /**
     * Shared by the checks on empty arrays, empty byte inputs and empty certificate or key
     * strings; the message does not say which argument failed.
     */
    public static final int ErrorInvalidInputLength                 = 0x0930000D;
    public static final String ErrorInvalidInputLengthMsg           = "Invalid input length";


    /**
     * An exact byte count, not a maximum: a 32-byte array passes, while 31 or 33 bytes are
     * rejected before anything is encoded or sent.
     */
    public static final int PreSignDataLength                       = 32;
    /**
     * Compared with String.length(), so "12345" (5 characters) is rejected and "123456" (6) is
     * accepted.
     */
    public static final int MinPinCodeLength                        = 6;
    /**
     * Names are accepted when they are 1 to 99 UTF-16 units long as counted by String.length(); an
     * empty name and a 100-character name are both rejected.
     */
    public static final int MaxContainerNameLength                  = 99;
    /**
     * Applies to appName in every method that takes one, and to targetName in CreateKeyAuth.
     */
    public static final int MaxApplicationNameLength                = 99;



    /**
     * Holder for the single instance. The JVM initializes this nested class once, on the first
     * access to INSTANCE, so every GetInstance call returns the same object. The holder is public,
     * so INSTANCE can also be read directly.
     */
    static public class HoofooCommonSdkInstance
    {
        static public final HoofooCommonSdk INSTANCE = new HoofooCommonSdk();

        private HoofooCommonSdkInstance() { }
    }

    static public HoofooCommonSdk GetInstance() {
        return HoofooCommonSdkInstance.INSTANCE;
    }

    /**
     * Private, so that the holder is the only place an instance is created.
     */
    private HoofooCommonSdk() {}

    /**
     * Set only by init, after sdkInit returns code 0, and null before that. Nothing else in this
     * class writes records to it.
     */
    private Logger logger;

    /**
     * Envelope read from every engine reply. code is compared with NO_ERROR, msg becomes the
     * HFException message on failure, and result carries a further JSON document that the calling
     * method parses into its own Res class.
     */
    static public class CommonResult {
        public int code;
        public String msg;
        public String result;

        private CommonResult() {}
    }

    /**
     * fastjson serializes these public fields under their own names, so renaming a field changes
     * the JSON key the engine receives.
     */
    static public class InitArgs {
        public String appRootDir;
        public String devName;
        public String devType;
        public String imei;
    }

    /**
     * Void operations never parse their result, so this and the other empty Res classes are not
     * read by any method here.
     */
    static public class InitRes {

    }

    /**
     * Serializes as an empty JSON object; the engine call takes no input.
     */
    static public class GetDeviceFingerPrintArgs {

    }

    /**
     * Its imei field is the value GetDeviceFingerPrint returns; the field stays null if the reply
     * lacks that key.
     */
    static public class GetDeviceFingerPrintRes {
        public String imei;
    }

    static public class GetDeviceNameArgs {
    }

    static public class GetDeviceNameRes {
        public String devName;
    }

    static public class GetApplicationStatusArgs {
        public String url;
        public String appName;
    }

    static public class GetApplicationStatusRes {
        /**
         * Passed back unchanged as GetApplicationStatus's int result; this class gives the values
         * no meaning.
         */
        public int status;
    }

    static public class FreezeApplicationArgs {
        public String url;
        public String appName;
    }

    static public class FreezeApplicationRes {

    }

    static public class UnfreezeApplicationArgs {
        public String url;
        public String appName;
    }

    static public class UnfreezeDeviceRes {

    }

    /**
     * dn is forwarded as given; unlike the other fields, it has no local check.
     */
    static public class CreateContainerAndGenP10Args {
        public String url;
        public String appName;
        public String userPin;
        public String containerName;
        public String dn;
    }

    static public class CreateContainerAndGenP10Res {
        public String data;
    }

    static public class RenameContainerArgs {
        public String url;
        public String appName;
        public String userPin;
        public String oldContainerName;
        public String newContainerName;
    }

    static public class RenameContainerRes {

    }

    static public class CreateKeyAuthArgs {
        public String url;
        public String appName;
        public String userPin;
        public String containerName;
        public String targetName;
        public String authPassword;
        /**
         * Boxed so that they can stay null. CreateKeyAuth sets them only when targetName differs
         * from appName, and fastjson leaves null fields out of its output by default. The
         * primitive left is written as 0 in that case.
         */
        public Long startTime;
        public Long endTime;
        public int left;
    }

    static public class CreateKeyAuthRes {
        /**
         * The bag string returned by CreateKeyAuth; ImportAuthKey accepts a bag string through
         * ImportAuthKeyArgs.bag.
         */
        public String bag;
    }

    static public class GetKeyAttributeArgs {
        public String url;
        public String appName;
        public String userPin;
        public String containerName;
    }

    static public class GetKeyAttributeRes {
        /**
         * Holds a JSON document of its own, which GetKeyAttribute parses a second time into
         * KeyAttributes.
         */
        public String attribute;
    }

    static public class ImportAuthKeyArgs {
        public String url;
        public String appName;
        public String userPin;
        public String containerName;
        public String authPassword;
        public String bag;
    }

    static public class ImportAuthKeyRes {

    }

    static public class VerifyPinArgs {
        public String appName;
        public String userPin;
    }

    static public class VerifyPinRes {
        public int retries;
    }

    static public class ChangePINArgs {
        public String appName;
        public String oldPin;
        public String newPin;
    }

    static public class ChangePINRes {
        public int retries;
    }

    static public class UnblockPINArgs {
        public String appName;
        public String newPin;
    }

    static public class UnblockPINRes {

    }

    static public class CreateApplicationArgs {
        public String url;
        public String appName;
        public String userPin;
    }

    static public class CreateApplicationRes {

    }

    static public class EnumApplicationArgs {

    }

    static public class EnumApplicationRes {
        /**
         * fastjson builds the Application objects from the result JSON, matching keys to their
         * fields by name.
         */
        public Application[] apps;
    }

    static public class EnumContainerArgs {
        public String url;
        public String appName;
    }

    static public class EnumContainerRes {
        public String[] containerNames;
    }

    static public class DeleteContainerArgs {
        public String url;
        public String appName;
        public String userPin;
        public String containerName;
    }

    static public class DeleteContainerRes {

    }

    static public class SignDataArgs {
        public String url;
        public String appName;
        public String userPin;
        public String containerName;
        public String data;
    }

    static public class SignDataRes {
        public String signature;
    }

    /**
     * One entry per MonoSign passed to BatchSignData, with data holding the Base64 text of that
     * item's 32 bytes.
     */
    static public class SignItem {
        public String containerName;
        public String data;
    }

    static public class BatchSignDataArgs {
        public String url;
        public String appName;
        public String userPin;
        /**
         * Serialized as a JSON array of objects, in the same order as the caller's MonoSign array.
         */
        public SignItem[] data;
    }

    static public class BatchSignDataRes {
        public String[] signature;
    }

    static public class ImportEccKeyPairArgs {
        public String url;
        public String appName;
        public String userPin;
        public String containerName;
        public String encKeyPair;
    }

    static public class ImportEccKeyPairRes {

    }

    static public class P7EncEnvelopedDataArgs {
        /**
         * Passed through as a JSON array of strings. Only the array's emptiness is checked, not
         * each element.
         */
        public String[] recipients;
        public String data;
    }

    static public class P7EncEnvelopedDataRes {
        public String p7Data;
    }

    static public class P7DecEnvelopedDataArgs {
        public String url;
        public String appName;
        public String userPin;
        public String containerName;
        public String p7Data;
        public String encCert;
    }

    static public class P7DecEnvelopedDataRes {
        public String data;
    }

    static public class P7SignDataArgs {
        public String url;
        public String appName;
        public String userPin;
        public String containerName;
        public String data;
        public String signerCert;
        /**
         * A null detach is omitted from the JSON by fastjson's default handling of nulls, so the
         * engine receives no key at all.
         */
        public Boolean detach;
    }

    static public class P7SignDataRes {
        public String signature;
    }

    static public class P7VerifySignDataArgs {
        /**
         * Carries the Base64 text of the whole p7Data passed to P7VerifySignData.
         */
        public String signature;
    }

    static public class P7VerifySignDataRes {

    }

    static public class P7EncSignedAndEnvelopedDataArgs {
        public String url;
        public String appName;
        public String userPin;
        public String containerName;
        public String signerCert;
        public String[] recipients;
        public String data;
    }

    static public class P7EncSignedAndEnvelopedDataRes {
        public String p7Data;
    }

    static public class P7DecSignedAndEnvelopedDataArgs {
        public String url;
        public String appName;
        public String userPin;
        public String containerName;
        public String signerCert;
        public String encCert;
        public String p7Data;
    }

    static public class P7DecSignedAndEnvelopedDataRes {
        public String data;
    }

    static public class P7VerifySignDataDetachedArgs {
        public String signature;
        public String data;
    }

    static public class P7VerifySignDataDetachedRes {

    }

    static public class P1SignDataArgs {
        public String url;
        public String appName;
        public String userPin;
        public String containerName;
        public String data;
    }

    static public class P1SignDataRes {
        public String signature;
    }

    static public class P1VerifyArgs {
        public String signature;
        public String cert;
        public String data;
    }

    static public class P1VerifyRes {
    }

    static public class ExportPublicKeyArgs {
        public String url;
        public String appName;
        public String containerName;
        /**
         * Forwarded as given; a null value is left out of the JSON rather than sent as false.
         */
        public Boolean isSign;
    }

    static public class ExportPublicKeyRes {
        public String publicKey;
    }

    /**
     * Serializes the device details, calls sdkInit, and raises the engine's code and msg as an
     * HFException if the code is not NO_ERROR. Only after a successful engine start does it create
     * the logger and attach a file handler. A failure to open the log file is printed and
     * swallowed, so init still completes, just without file logging.
     */
    private void init(String appRootDir, String devType, String devName, String imei,
                      String deviceSafeCode) throws HFException {

        try {
            InitArgs initArgs = new InitArgs();
            initArgs.appRootDir = appRootDir;
            initArgs.devType = devType;
            initArgs.devName = devName;
            initArgs.imei = imei;




            // Null fields, such as an absent device name, are omitted from this JSON.
            String initArgsJson = JSON.toJSONString(initArgs);



            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            byte[] initResJson = Cymetia.getInstance().sdkInit(initArgsJson.getBytes());

            CommonResult commonResult = JSON.parseObject(initResJson, CommonResult.class);

            // A reply that is not valid JSON makes fastjson throw its own runtime exception before
            // this check, and that exception reaches the caller unchanged.
            if (commonResult.code != NO_ERROR) {
                throw new HFException(commonResult.code, commonResult.msg);
            }
        } catch (Exception e) {
            throw e;
        }

        // Logger.getLogger returns the same named logger on later calls, so each successful init
        // adds another FileHandler to it.
        logger = Logger.getLogger("HoofooClient");
        FileHandler fh;

        try {
            // When called through Init, the log lands in the app's files directory under the fixed
            // name HoofooClient.log.
            fh = new FileHandler(appRootDir + "/HoofooClient.log");
            logger.addHandler(fh);
            fh.setFormatter(new SimpleFormatter());

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * URLUtil.isValidUrl accepts only strings that start with one of the schemes it recognizes,
     * and returns false for null or empty input, so an empty url fails here.
     */
    static public boolean isURL(String url) {
        return URLUtil.isValidUrl(url);
    }

    /**
     * Uses the Context for getFilesDir and for the identifier lookup. The resulting absolute path
     * becomes appRootDir for both the engine and the log file.
     */
    public void Init(Context context) throws HFException {


        String rootDir = context.getFilesDir().getAbsolutePath();

        // Called outside any try block, so an exception from it propagates unchanged rather than
        // as an HFException.
        String devName = UUIDBase.getDevName();

        String imei = "";

        try {
            imei = UUIDBase.getUUID(context);
        } catch (Exception e) {

            e.printStackTrace();

            // Any failure of the identifier lookup becomes an HFException with this fixed code and
            // a message that includes the original exception's text, and the engine is not
            // started.
            throw new HFException(153092120, "抓取设备唯一标识失败:" + e.toString());
        }

        try {
            String deviceSafeCode = "";
            // Runs the private init with the fixed device type "android".
            this.init(rootDir, "android", devName, imei, deviceSafeCode);
        } catch (Exception e) {

            throw e;
        }

    }

    /**
     * Every public call from here on has the same shape. It validates locally, serializes an Args
     * object with fastjson, hands the bytes to Cymetia, reads a CommonResult and, on code 0, parses
     * result into the matching Res. Any non-zero code becomes an HFException with the native code
     * and message unchanged.
     */
    public String GetDeviceFingerPrint() throws HFException {

        // No fields are set, so the engine receives an empty JSON object.
        GetDeviceFingerPrintArgs args = new GetDeviceFingerPrintArgs();

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().getDeviceFingerPrint(argsJson.getBytes());



        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code == NO_ERROR) {
            String result = commonResult.result;

            // If the result JSON lacks imei, the field stays null and null is returned.
            GetDeviceFingerPrintRes res = JSON.parseObject(result, GetDeviceFingerPrintRes.class);

            return res.imei;

        } else {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    public String GetDeviceName() throws HFException {

        // Same flow as GetDeviceFingerPrint, returning devName from the parsed result.
        GetDeviceNameArgs args = new GetDeviceNameArgs();

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().getDeviceName(argsJson.getBytes());


        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code == NO_ERROR) {
            String result = commonResult.result;

            GetDeviceNameRes res = JSON.parseObject(result, GetDeviceNameRes.class);

            return res.devName;

        } else {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    /**
     * Checks url before appName, so a call that fails both checks reports ErrorURLInvalid. A null
     * appName throws NullPointerException from isEmpty().
     */
    public int GetApplicationStatus(String url, String appName) throws HFException {

        if (!isURL(url)) {
            throw new HFException(ErrorURLInvalid, ErrorURLInvalidMsg);
        }

        if (appName.isEmpty() || appName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorApplicationNameInvalid, ErrorApplicationNameInvalidMsg);
        }

        GetApplicationStatusArgs args = new GetApplicationStatusArgs();
        args.url = url;
        args.appName = appName;

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().getApplicationStatus(argsJson.getBytes());


        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code == NO_ERROR) {
            String result = commonResult.result;

            GetApplicationStatusRes res = JSON.parseObject(result, GetApplicationStatusRes.class);

            // The status number is returned as the engine sent it, or 0 if the key is missing.
            return res.status;

        } else {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    /**
     * Only the code is inspected; any result the engine sends is ignored.
     */
    public void FreezeApplication(String url, String appName) throws HFException {

        if (!isURL(url)) {
            throw new HFException(ErrorURLInvalid, ErrorURLInvalidMsg);
        }

        if (appName.isEmpty() || appName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorApplicationNameInvalid, ErrorApplicationNameInvalidMsg);
        }

        FreezeApplicationArgs args = new FreezeApplicationArgs();
        args.url = url;
        args.appName = appName;

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().freezeApplication(argsJson.getBytes());


        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code != NO_ERROR) {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    /**
     * Mirrors FreezeApplication, using UnfreezeApplicationArgs with the same two fields and the
     * same check order.
     */
    public void UnfreezeApplication(String url, String appName) throws HFException {

        if (!isURL(url)) {
            throw new HFException(ErrorURLInvalid, ErrorURLInvalidMsg);
        }

        if (appName.isEmpty() || appName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorApplicationNameInvalid, ErrorApplicationNameInvalidMsg);
        }

        UnfreezeApplicationArgs args = new UnfreezeApplicationArgs();
        args.url = url;
        args.appName = appName;

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().unfreezeApplication(argsJson.getBytes());



        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code != NO_ERROR) {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    /**
     * Checks run in the order url, appName, userPin, containerName, and dn is not checked. On
     * success, the data string from the result is returned unchanged, with no Base64 decoding,
     * unlike the byte[] methods further down.
     */
    public String CreateContainerAndGenP10(String url, String appName, String userPin,
                                           String containerName, String dn) throws HFException {

        if (!isURL(url)) {
            throw new HFException(ErrorURLInvalid, ErrorURLInvalidMsg);
        }

        if (appName.isEmpty() || appName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorApplicationNameInvalid, ErrorApplicationNameInvalidMsg);
        }

        // Any PIN shorter than MinPinCodeLength fails here, the empty one included.
        if (userPin.isEmpty() || userPin.length() < MinPinCodeLength) {
            throw new HFException(ErrorUserPinLengthInvalid, ErrorUserPinLengthInvalidMsg);
        }

        if (containerName.isEmpty() || containerName.length() > MaxContainerNameLength) {
            throw new HFException(ErrorContainerNameInvalid, ErrorContainerNameInvalidMsg);
        }

        CreateContainerAndGenP10Args args = new CreateContainerAndGenP10Args();
        args.url = url;
        args.appName = appName;
        args.containerName = containerName;
        args.userPin = userPin;
        args.dn = dn;

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().createContainerAndGenP10(argsJson.getBytes());

        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code == NO_ERROR) {
            String result = commonResult.result;

            CreateContainerAndGenP10Res res = JSON.parseObject(result, CreateContainerAndGenP10Res.class);

            return res.data;

        } else {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    /**
     * Checks run in the order url, appName, userPin, old name, new name, and the two names get
     * different error codes. Nothing here compares the old and new names, so equal names are sent
     * to the engine as they are.
     */
    public void RenameContainer(String url, String appName, String userPin, String oldContainerName,
                                String newContainerName) throws HFException {

        if (!isURL(url)) {
            throw new HFException(ErrorURLInvalid, ErrorURLInvalidMsg);
        }

        if (appName.isEmpty() || appName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorApplicationNameInvalid, ErrorApplicationNameInvalidMsg);
        }

        if (userPin.isEmpty() || userPin.length() < MinPinCodeLength) {
            throw new HFException(ErrorUserPinLengthInvalid, ErrorUserPinLengthInvalidMsg);
        }

        if (oldContainerName.isEmpty() || oldContainerName.length() > MaxContainerNameLength) {
            throw new HFException(ErrorContainerNameInvalid, ErrorContainerNameInvalidMsg);
        }

        if (newContainerName.isEmpty() || newContainerName.length() > MaxContainerNameLength) {
            throw new HFException(ErrorNewContainerNameInvalid, ErrorNewContainerNameInvalidMsg);
        }

        RenameContainerArgs args = new RenameContainerArgs();
        args.url = url;
        args.appName = appName;
        args.userPin = userPin;
        args.oldContainerName = oldContainerName;
        args.newContainerName = newContainerName;

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().renameContainer(argsJson.getBytes());


        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code != NO_ERROR) {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    /**
     * Needs no PIN. The engine returns the public key as Base64, and this method decodes it to raw
     * bytes. Invalid Base64 makes Base64.decode throw IllegalArgumentException rather than an
     * HFException.
     */
    public byte[] ExportPublicKey(String url, String appName, String containerName, Boolean isSign)
            throws HFException {

        if (!isURL(url)) {
            throw new HFException(ErrorURLInvalid, ErrorURLInvalidMsg);
        }

        if (appName.isEmpty() || appName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorApplicationNameInvalid, ErrorApplicationNameInvalidMsg);
        }

        if (containerName.isEmpty() || containerName.length() > MaxContainerNameLength) {
            throw new HFException(ErrorContainerNameInvalid, ErrorContainerNameInvalidMsg);
        }


        ExportPublicKeyArgs args = new ExportPublicKeyArgs();
        args.url = url;
        args.appName = appName;
        args.containerName = containerName;
        args.isSign = isSign;

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().exportPublicKey(argsJson.getBytes());


        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code == NO_ERROR) {
            String result = commonResult.result;

            ExportPublicKeyRes res = JSON.parseObject(result, ExportPublicKeyRes.class);

            return Base64.decode(res.publicKey, Base64.DEFAULT);

        } else {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }


    /**
     * Checks run in the order url, appName, userPin, containerName, authPassword, targetName,
     * which differs from the parameter order. The time and count limits are validated and sent
     * only when targetName differs from appName. Otherwise startTime, endTime and left are
     * ignored, so null times are allowed in that case.
     */
    public String CreateKeyAuth(String url, String appName, String userPin, String containerName,
                               String targetName, String authPassword, Long startTime, Long endTime,
                              int left) throws HFException {
        if (!isURL(url)) {
            throw new HFException(ErrorURLInvalid, ErrorURLInvalidMsg);
        }

        if (appName.isEmpty() || appName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorApplicationNameInvalid, ErrorApplicationNameInvalidMsg);
        }

        if (userPin.isEmpty() || userPin.length() < MinPinCodeLength) {
            throw new HFException(ErrorUserPinLengthInvalid, ErrorUserPinLengthInvalidMsg);
        }

        if (containerName.isEmpty() || containerName.length() > MaxContainerNameLength) {
            throw new HFException(ErrorContainerNameInvalid, ErrorContainerNameInvalidMsg);
        }

        if (authPassword.isEmpty() || authPassword.length() < MinPinCodeLength) {
            throw new HFException(ErrorAuthPasswordLengthInvalid, ErrorAuthPasswordLengthInvalidMsg);
        }

        if (targetName.isEmpty() || targetName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorTargetApplicationNameInvalid, ErrorTargetApplicationNameInvalidMsg);
        }

        CreateKeyAuthArgs args = new CreateKeyAuthArgs();

        // limits only apply when authorizing another application
        if (!targetName.equals(appName)) {

            // -1 is the only negative value let through.
            if (left<0 && left != -1) {
                throw new HFException(ErrorLeftInvalid, ErrorLeftInvalidMsg);
            }

            // Unboxing a null startTime or endTime here throws NullPointerException, so both must
            // be non-null when the target differs.
            if (startTime <0) {
                throw new HFException(ErrorStartTimeInvalid, ErrorStartTimeInvalidMsg);
            }

            if (endTime <0) {
                throw new HFException(ErrorEndTimeInvalid, ErrorEndTimeInvalidMsg);
            }

            // Set only in this branch. When targetName equals appName, startTime and endTime
            // remain null and are left out of the JSON, while left is sent as 0.
            args.startTime = startTime;
            args.endTime = endTime;
            args.left = left;
        }



        args.url = url;
        args.appName = appName;
        args.userPin = userPin;
        args.containerName = containerName;
        args.targetName = targetName;
        args.authPassword = authPassword;

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().createKeyAuth(argsJson.getBytes());


        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code == NO_ERROR) {
            String result = commonResult.result;

            CreateKeyAuthRes res = JSON.parseObject(result, CreateKeyAuthRes.class);

            // The bag string is returned as the engine produced it, without decoding.
            return res.bag;

        } else {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }


    /**
     * Parses result into GetKeyAttributeRes, then parses its attribute string again into
     * KeyAttributes. fastjson returns null for a null attribute string, and this method passes
     * that null back.
     */
    public KeyAttributes GetKeyAttribute(String url, String appName, String userPin, String containerName)
            throws HFException {

        if (!isURL(url)) {
            throw new HFException(ErrorURLInvalid, ErrorURLInvalidMsg);
        }

        if (appName.isEmpty() || appName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorApplicationNameInvalid, ErrorApplicationNameInvalidMsg);
        }

        if (userPin.isEmpty() || userPin.length() < MinPinCodeLength) {
            throw new HFException(ErrorUserPinLengthInvalid, ErrorUserPinLengthInvalidMsg);
        }

        if (containerName.isEmpty() || containerName.length() > MaxContainerNameLength) {
            throw new HFException(ErrorContainerNameInvalid, ErrorContainerNameInvalidMsg);
        }


        GetKeyAttributeArgs args = new GetKeyAttributeArgs();
        args.url = url;
        args.appName = appName;
        args.userPin = userPin;
        args.containerName = containerName;


        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().getKeyAttribute(argsJson.getBytes());


        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code == NO_ERROR) {
            String result = commonResult.result;

            GetKeyAttributeRes res = JSON.parseObject(result, GetKeyAttributeRes.class);

            String attr = res.attribute;

            // Second parse: the KeyAttributes fields are filled by name from the nested JSON.
            KeyAttributes attr2 = JSON.parseObject(attr, KeyAttributes.class);

            return attr2;

        } else {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    /**
     * bag is not checked locally, and a null bag is left out of the JSON. authPassword must be at
     * least six characters, as in CreateKeyAuth.
     */
    public void ImportAuthKey(String url, String appName, String userPin, String containerName,
                              String authPassword, String bag) throws HFException {
        if (!isURL(url)) {
            throw new HFException(ErrorURLInvalid, ErrorURLInvalidMsg);
        }

        if (appName.isEmpty() || appName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorApplicationNameInvalid, ErrorApplicationNameInvalidMsg);
        }

        if (userPin.isEmpty() || userPin.length() < MinPinCodeLength) {
            throw new HFException(ErrorUserPinLengthInvalid, ErrorUserPinLengthInvalidMsg);
        }

        if (containerName.isEmpty() || containerName.length() > MaxContainerNameLength) {
            throw new HFException(ErrorContainerNameInvalid, ErrorContainerNameInvalidMsg);
        }

        if (authPassword.isEmpty() || authPassword.length() < MinPinCodeLength) {
            throw new HFException(ErrorAuthPasswordLengthInvalid, ErrorAuthPasswordLengthInvalidMsg);
        }

        ImportAuthKeyArgs args = new ImportAuthKeyArgs();

        args.url = url;
        args.appName = appName;
        args.userPin = userPin;
        args.containerName = containerName;
        args.authPassword = authPassword;
        args.bag = bag;

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().importAuthKey(argsJson.getBytes());


        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code != NO_ERROR) {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }


    /**
     * Needs no url. The retries count is returned only when the engine reports success; on any
     * other code, the caller gets an HFException and no count.
     */
    public int VerifyPin(String appName, String userPin) throws HFException {

        if (appName.isEmpty() || appName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorApplicationNameInvalid, ErrorApplicationNameInvalidMsg);
        }

        if (userPin.isEmpty() || userPin.length() < MinPinCodeLength) {
            throw new HFException(ErrorUserPinLengthInvalid, ErrorUserPinLengthInvalidMsg);
        }


        VerifyPinArgs args = new VerifyPinArgs();
        args.appName = appName;
        args.userPin = userPin;

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().verifyPin(argsJson.getBytes());


        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code == NO_ERROR) {
            String result = commonResult.result;

            VerifyPinRes res = JSON.parseObject(result, VerifyPinRes.class);

            return res.retries;

        } else {
            throw new HFException(commonResult.code, commonResult.msg);
        }

    }


    /**
     * oldPin and newPin are checked with separate error codes; nothing here requires them to
     * differ.
     */
    public int ChangePIN(String appName, String oldPin, String newPin) throws HFException {


        if (appName.isEmpty() || appName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorApplicationNameInvalid, ErrorApplicationNameInvalidMsg);
        }

        if (oldPin.isEmpty() || oldPin.length() < MinPinCodeLength) {
            throw new HFException(ErrorUserPinLengthInvalid, ErrorUserPinLengthInvalidMsg);
        }

        if (newPin.isEmpty() || newPin.length() < MinPinCodeLength) {
            throw new HFException(ErrorNewUserPinLengthInvalid, ErrorNewUserPinLengthInvalidMsg);
        }

        ChangePINArgs args = new ChangePINArgs();
        args.appName = appName;
        args.oldPin = oldPin;
        args.newPin = newPin;

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().changePin(argsJson.getBytes());


        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code == NO_ERROR) {
            String result = commonResult.result;

            ChangePINRes res = JSON.parseObject(result, ChangePINRes.class);

            return res.retries;

        } else {
            throw new HFException(commonResult.code, commonResult.msg);
        }

    }

    /**
     * Takes no old PIN and no url; only appName and the new PIN's length are checked locally.
     */
    public void UnblockPIN(String appName, String newPin) throws HFException {

        if (appName.isEmpty() || appName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorApplicationNameInvalid, ErrorApplicationNameInvalidMsg);
        }

        if (newPin.isEmpty() || newPin.length() < MinPinCodeLength) {
            throw new HFException(ErrorNewUserPinLengthInvalid, ErrorNewUserPinLengthInvalidMsg);
        }

        UnblockPINArgs args = new UnblockPINArgs();
        args.appName = appName;
        args.newPin = newPin;

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().unblockPin(argsJson.getBytes());


        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code != NO_ERROR) {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    /**
     * Runs the same first three checks as CreateContainerAndGenP10, and reads no result.
     */
    public void CreateApplication(String url, String appName, String userPin) throws HFException {

        if (!isURL(url)) {
            throw new HFException(ErrorURLInvalid, ErrorURLInvalidMsg);
        }

        if (appName.isEmpty() || appName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorApplicationNameInvalid, ErrorApplicationNameInvalidMsg);
        }

        if (userPin.isEmpty() || userPin.length() < MinPinCodeLength) {
            throw new HFException(ErrorUserPinLengthInvalid, ErrorUserPinLengthInvalidMsg);
        }

        CreateApplicationArgs args = new CreateApplicationArgs();

        args.url = url;
        args.appName = appName;
        args.userPin = userPin;

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().createApplication(argsJson.getBytes());



        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code != NO_ERROR) {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    /**
     * Takes no input. The apps array comes straight from the parsed result and is null if the key
     * is missing.
     */
    public Application[] EnumApplication() throws HFException {
        EnumApplicationArgs args = new EnumApplicationArgs();

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().enumApplication(argsJson.getBytes());


        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code == NO_ERROR) {
            String result = commonResult.result;

            EnumApplicationRes res = JSON.parseObject(result, EnumApplicationRes.class);

            return res.apps;

        } else {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    public String[] EnumContainer(String url, String appName) throws HFException {

        // an empty url is allowed here
        if(url.length() > 0){
            // A non-empty url must still pass isURL. A null url throws NullPointerException at
            // length().
            if (!isURL(url)) {
                throw new HFException(ErrorURLInvalid, ErrorURLInvalidMsg);
            }
        }

        if (appName.isEmpty() || appName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorApplicationNameInvalid, ErrorApplicationNameInvalidMsg);
        }

        EnumContainerArgs args = new EnumContainerArgs();

        // An empty url is sent to the engine as an empty JSON string.
        args.url = url;
        args.appName = appName;

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().enumContainer(argsJson.getBytes());



        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code == NO_ERROR) {
            String result = commonResult.result;

            EnumContainerRes res = JSON.parseObject(result, EnumContainerRes.class);

            // Returned as parsed, so it is null if the reply has no containerNames key.
            return res.containerNames;

        } else {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    /**
     * Runs the same four checks as GetKeyAttribute, then inspects only the reply code.
     */
    public void DeleteContainer(String url, String appName, String userPin, String containerName) throws HFException {



        if (!isURL(url)) {
            throw new HFException(ErrorURLInvalid, ErrorURLInvalidMsg);
        }

        if (appName.isEmpty() || appName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorApplicationNameInvalid, ErrorApplicationNameInvalidMsg);
        }

        if (userPin.isEmpty() || userPin.length() < MinPinCodeLength) {
            throw new HFException(ErrorUserPinLengthInvalid, ErrorUserPinLengthInvalidMsg);
        }

        if (containerName.isEmpty() || containerName.length() > MaxContainerNameLength) {
            throw new HFException(ErrorContainerNameInvalid, ErrorContainerNameInvalidMsg);
        }

        DeleteContainerArgs args = new DeleteContainerArgs();

        args.url = url;
        args.appName = appName;
        args.userPin = userPin;
        args.containerName = containerName;

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().deleteContainer(argsJson.getBytes());


        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code != NO_ERROR) {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    /**
     * Despite the parameter name, preSignDataJson is treated as raw bytes of exactly
     * PreSignDataLength. It is Base64-encoded into SignDataArgs.data, and the Base64 signature
     * from the engine is decoded back to bytes.
     */
    public byte[] SignData(String url, String appName, String userPin, String containerName,
                        byte[] preSignDataJson) throws HFException {

        if (!isURL(url)) {
            throw new HFException(ErrorURLInvalid, ErrorURLInvalidMsg);
        }

        if (appName.isEmpty() || appName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorApplicationNameInvalid, ErrorApplicationNameInvalidMsg);
        }

        if (userPin.isEmpty() || userPin.length() < MinPinCodeLength) {
            throw new HFException(ErrorUserPinLengthInvalid, ErrorUserPinLengthInvalidMsg);
        }

        if (containerName.isEmpty() || containerName.length() > MaxContainerNameLength) {
            throw new HFException(ErrorContainerNameInvalid, ErrorContainerNameInvalidMsg);
        }

        // A null array throws NullPointerException here, since length is read without a null
        // check.
        if (preSignDataJson.length != PreSignDataLength) {
            throw new HFException(ErrorPreSignDataLengthInvalid, ErrorPreSignDataLengthInvalidMsg);
        }

        SignDataArgs args = new SignDataArgs();

        args.url = url;
        args.appName = appName;
        args.userPin = userPin;
        args.containerName = containerName;
        // Base64.DEFAULT ends its output with a line break, so 32 bytes become 44 Base64
        // characters plus a newline.
        args.data = Base64.encodeToString(preSignDataJson, Base64.DEFAULT);

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().signData(argsJson.getBytes());


        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code == NO_ERROR) {
            String result = commonResult.result;

            SignDataRes res = JSON.parseObject(result, SignDataRes.class);

            return Base64.decode(res.signature, Base64.DEFAULT);

        } else {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    /**
     * Validates each MonoSign in index order and throws on the first bad one, so no request is
     * sent unless every item passes. The signatures come back as one array of Base64 strings,
     * which is decoded element by element.
     */
    public byte[][] BatchSignData(String url, String appName, String userPin,
                                 MonoSign[] monoSigns) throws HFException {
        if (!isURL(url)) {
            throw new HFException(ErrorURLInvalid, ErrorURLInvalidMsg);
        }

        if (appName.isEmpty() || appName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorApplicationNameInvalid, ErrorApplicationNameInvalidMsg);
        }

        if (userPin.isEmpty() || userPin.length() < MinPinCodeLength) {
            throw new HFException(ErrorUserPinLengthInvalid, ErrorUserPinLengthInvalidMsg);
        }

        // An empty array is rejected; a null array throws NullPointerException at length.
        if (monoSigns.length == 0) {
            throw new HFException(ErrorInvalidInputLength, ErrorInvalidInputLengthMsg);
        }

        SignItem[] signItems = new SignItem[monoSigns.length];

        for (int i = 0; i < monoSigns.length; i++) {
            MonoSign ms = monoSigns[i];

            // A null element fails with ErrorNullReference. A null containerName or data inside an
            // element throws NullPointerException instead.
            if (ms == null) {
                throw new HFException(ErrorNullReference, ErrorNullReferenceMsg);
            }

            SignItem item = new SignItem();

            if (ms.containerName.isEmpty() || ms.containerName.length() > MaxContainerNameLength) {
                throw new HFException(ErrorContainerNameInvalid, ErrorContainerNameInvalidMsg);
            }


            byte[] bytes = ms.data;

            // Each item must hold exactly 32 bytes, as in SignData. For example, three items of
            // 32, 32 and 20 bytes fail on the third, and nothing is sent.
            if (bytes.length != PreSignDataLength) {
                throw new HFException(ErrorPreSignDataLengthInvalid, ErrorPreSignDataLengthInvalidMsg);
            }

            item.containerName = ms.containerName;
            item.data = Base64.encodeToString(bytes, Base64.DEFAULT);
            // Storing at index i keeps the request order equal to the caller's order.
            signItems[i] = item;
        }


        BatchSignDataArgs args = new BatchSignDataArgs();

        args.url = url;
        args.appName = appName;
        args.userPin = userPin;
        args.data = signItems;

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().batchSignData(argsJson.getBytes());


        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code == NO_ERROR) {
            String result = commonResult.result;

            BatchSignDataRes res = JSON.parseObject(result, BatchSignDataRes.class);

            // Sized from the engine's reply, not from monoSigns.length, so the caller gets as many
            // signatures as the engine returned. A missing signature key makes this line throw
            // NullPointerException.
            byte[][] bytes = new byte[res.signature.length][];

            for (int i = 0; i < res.signature.length; i++) {
                bytes[i] = Base64.decode(res.signature[i], Base64.DEFAULT);
            }

            return bytes;

        } else {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    /**
     * After the usual four checks, encKeyPair is only checked for emptiness and is passed on as
     * the string given.
     */
    public void ImportEccKeyPair(String url, String appName, String userPin,
                                 String containerName, String encKeyPair) throws HFException {
        if (!isURL(url)) {
            throw new HFException(ErrorURLInvalid, ErrorURLInvalidMsg);
        }

        if (appName.isEmpty() || appName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorApplicationNameInvalid, ErrorApplicationNameInvalidMsg);
        }

        if (userPin.isEmpty() || userPin.length() < MinPinCodeLength) {
            throw new HFException(ErrorUserPinLengthInvalid, ErrorUserPinLengthInvalidMsg);
        }

        if (containerName.isEmpty() || containerName.length() > MaxContainerNameLength) {
            throw new HFException(ErrorContainerNameInvalid, ErrorContainerNameInvalidMsg);
        }

        if (encKeyPair.isEmpty()) {
            throw new HFException(ErrorInvalidInputLength, ErrorInvalidInputLengthMsg);
        }

        ImportEccKeyPairArgs args = new ImportEccKeyPairArgs();

        args.url = url;
        args.appName = appName;
        args.userPin = userPin;
        args.containerName = containerName;
        args.encKeyPair = encKeyPair;

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().importEccKeyPair(argsJson.getBytes());


        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code != NO_ERROR) {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    /**
     * Needs no url, application or PIN. Only the recipients array and data are checked for null or
     * emptiness. The data is Base64-encoded for the request, and the p7Data reply is decoded back
     * to bytes.
     */
    public byte[] P7EncEnvelopedData(String[] recipients, byte[] data) throws HFException {
        if (recipients == null || recipients.length == 0) {
            throw new HFException(ErrorInvalidInputLength, ErrorInvalidInputLengthMsg);
        }

        if (data == null || data.length == 0) {
            throw new HFException(ErrorInvalidInputLength, ErrorInvalidInputLengthMsg);
        }

        P7EncEnvelopedDataArgs args = new P7EncEnvelopedDataArgs();

        args.recipients = recipients;
        args.data = Base64.encodeToString(data, Base64.DEFAULT);

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().p7EncWithEnvelopedData(argsJson.getBytes());

        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code == NO_ERROR) {
            String result = commonResult.result;

            P7EncEnvelopedDataRes res = JSON.parseObject(result, P7EncEnvelopedDataRes.class);

            return Base64.decode(res.p7Data, Base64.DEFAULT);

        } else {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    /**
     * Checks run in the order url, appName, userPin, containerName, encCert, p7Data. p7Data
     * travels Base64-encoded, and the decrypted data is decoded from Base64 before it is returned.
     */
    public byte[] P7DecEnvelopedData(String url, String appName, String userPin,
                                     String containerName, byte[] p7Data, String encCert) throws HFException {
        if (!isURL(url)) {
            throw new HFException(ErrorURLInvalid, ErrorURLInvalidMsg);
        }

        if (appName.isEmpty() || appName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorApplicationNameInvalid, ErrorApplicationNameInvalidMsg);
        }

        if (userPin.isEmpty() || userPin.length() < MinPinCodeLength) {
            throw new HFException(ErrorUserPinLengthInvalid, ErrorUserPinLengthInvalidMsg);
        }

        if (containerName.isEmpty() || containerName.length() > MaxContainerNameLength) {
            throw new HFException(ErrorContainerNameInvalid, ErrorContainerNameInvalidMsg);
        }

        if (encCert.isEmpty()) {
            throw new HFException(ErrorInvalidInputLength, ErrorInvalidInputLengthMsg);
        }

        if (p7Data == null || p7Data.length == 0) {
            throw new HFException(ErrorInvalidInputLength, ErrorInvalidInputLengthMsg);
        }

        P7DecEnvelopedDataArgs args = new P7DecEnvelopedDataArgs();

        args.url = url;
        args.appName = appName;
        args.userPin = userPin;
        args.containerName = containerName;
        args.p7Data = Base64.encodeToString(p7Data, Base64.DEFAULT);
        args.encCert = encCert;

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().p7DecWithEnvelopedData(argsJson.getBytes());


        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code == NO_ERROR) {
            String result = commonResult.result;

            P7DecEnvelopedDataRes res = JSON.parseObject(result, P7DecEnvelopedDataRes.class);

            return Base64.decode(res.data, Base64.DEFAULT);

        } else {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    /**
     * After the common four checks, signerCert must be non-empty and data must be non-empty.
     * detach is forwarded unchanged, and the returned signature bytes are decoded from the
     * engine's Base64 reply.
     */
    public byte[] P7SignData(String url, String appName, String userPin,
                                     String containerName, byte[] data, String signerCert, Boolean detach) throws HFException {
        if (!isURL(url)) {
            throw new HFException(ErrorURLInvalid, ErrorURLInvalidMsg);
        }

        if (appName.isEmpty() || appName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorApplicationNameInvalid, ErrorApplicationNameInvalidMsg);
        }

        if (userPin.isEmpty() || userPin.length() < MinPinCodeLength) {
            throw new HFException(ErrorUserPinLengthInvalid, ErrorUserPinLengthInvalidMsg);
        }

        if (containerName.isEmpty() || containerName.length() > MaxContainerNameLength) {
            throw new HFException(ErrorContainerNameInvalid, ErrorContainerNameInvalidMsg);
        }

        if (signerCert.isEmpty()) {
            throw new HFException(ErrorInvalidInputLength, ErrorInvalidInputLengthMsg);
        }

        if (data == null || data.length == 0) {
            throw new HFException(ErrorInvalidInputLength, ErrorInvalidInputLengthMsg);
        }

        P7SignDataArgs args = new P7SignDataArgs();

        args.url = url;
        args.appName = appName;
        args.userPin = userPin;
        args.containerName = containerName;
        args.signerCert = signerCert;
        args.data = Base64.encodeToString(data, Base64.DEFAULT);
        args.detach = detach;

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().p7SignData(argsJson.getBytes());


        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code == NO_ERROR) {
            String result = commonResult.result;

            P7SignDataRes res = JSON.parseObject(result, P7SignDataRes.class);

            return Base64.decode(res.signature, Base64.DEFAULT);

        } else {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    /**
     * Has three outcomes: true on NO_ERROR, false on the one listed code, and an HFException for
     * every other code, so a caller must handle both the boolean and the exception. Only the
     * signed structure is sent; P7VerifySignDataDetached is the variant that also takes the raw
     * data.
     */
    public boolean P7VerifySignData(byte[] p7Data) throws HFException {


        if (p7Data == null || p7Data.length == 0) {
            throw new HFException(ErrorInvalidInputLength, ErrorInvalidInputLengthMsg);
        }

        P7VerifySignDataArgs args = new P7VerifySignDataArgs();

        args.signature = Base64.encodeToString(p7Data, Base64.DEFAULT);

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().verifyData(argsJson.getBytes());


        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        // this code means the signature did not verify
        if (commonResult.code == 0x0B000008) {

            return false;

        } else if (commonResult.code == NO_ERROR) {

            return true;

        } else {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    /**
     * Same three outcomes as P7VerifySignData, but it also sends the raw data alongside the
     * signature, both Base64-encoded, and both must be non-empty.
     */
    public boolean P7VerifySignDataDetached(byte[] p7Data, byte[] rawData) throws HFException {


        if (p7Data == null || p7Data.length == 0) {
            throw new HFException(ErrorInvalidInputLength, ErrorInvalidInputLengthMsg);
        }

        if (rawData == null || rawData.length == 0) {
            throw new HFException(ErrorInvalidInputLength, ErrorInvalidInputLengthMsg);
        }

        P7VerifySignDataDetachedArgs args = new P7VerifySignDataDetachedArgs();

        args.signature = Base64.encodeToString(p7Data, Base64.DEFAULT);
        args.data = Base64.encodeToString(rawData, Base64.DEFAULT);

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().verifyDataDetached(argsJson.getBytes());


        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        // this code means the signature did not verify
        if (commonResult.code == 0x0B000008) {

            return false;

        } else if (commonResult.code == NO_ERROR) {

            return true;

        } else {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    /**
     * After the common four checks, it checks signerCert, encCert and p7Data in that order, each
     * for emptiness only. The decrypted content is returned as bytes decoded from the result's
     * data field.
     */
    public byte[] P7DecSignedAndEnvelopedData(String url, String appName, String userPin,
                                              String containerName, byte[] p7Data,
                                              String signerCert, String encCert) throws HFException {
        if (!isURL(url)) {
            throw new HFException(ErrorURLInvalid, ErrorURLInvalidMsg);
        }

        if (appName.isEmpty() || appName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorApplicationNameInvalid, ErrorApplicationNameInvalidMsg);
        }

        if (userPin.isEmpty() || userPin.length() < MinPinCodeLength) {
            throw new HFException(ErrorUserPinLengthInvalid, ErrorUserPinLengthInvalidMsg);
        }

        if (containerName.isEmpty() || containerName.length() > MaxContainerNameLength) {
            throw new HFException(ErrorContainerNameInvalid, ErrorContainerNameInvalidMsg);
        }

        if (signerCert.isEmpty()) {
            throw new HFException(ErrorInvalidInputLength, ErrorInvalidInputLengthMsg);
        }

        if (encCert.isEmpty()) {
            throw new HFException(ErrorInvalidInputLength, ErrorInvalidInputLengthMsg);
        }

        if (p7Data == null || p7Data.length == 0) {
            throw new HFException(ErrorInvalidInputLength, ErrorInvalidInputLengthMsg);
        }

        P7DecSignedAndEnvelopedDataArgs args = new P7DecSignedAndEnvelopedDataArgs();

        args.url = url;
        args.appName = appName;
        args.userPin = userPin;
        args.containerName = containerName;
        args.signerCert = signerCert;
        args.encCert = encCert;
        args.p7Data = Base64.encodeToString(p7Data, Base64.DEFAULT);

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().p7DecWithSignedAndEnvelopedData(argsJson.getBytes());


        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code == NO_ERROR) {
            String result = commonResult.result;

            P7DecSignedAndEnvelopedDataRes res = JSON.parseObject(result, P7DecSignedAndEnvelopedDataRes.class);

            return Base64.decode(res.data, Base64.DEFAULT);

        } else {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    /**
     * After the common four checks, it requires a non-empty signerCert, a non-empty recipients
     * array and non-empty data. The p7Data reply is decoded from Base64 before being returned.
     */
    public byte[] P7EncSignedAndEnvelopedData(String url, String appName, String userPin,
                                              String containerName, String signerCert,
                                              String[] recipients, byte[] data) throws HFException {
        if (!isURL(url)) {
            throw new HFException(ErrorURLInvalid, ErrorURLInvalidMsg);
        }

        if (appName.isEmpty() || appName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorApplicationNameInvalid, ErrorApplicationNameInvalidMsg);
        }

        if (userPin.isEmpty() || userPin.length() < MinPinCodeLength) {
            throw new HFException(ErrorUserPinLengthInvalid, ErrorUserPinLengthInvalidMsg);
        }

        if (containerName.isEmpty() || containerName.length() > MaxContainerNameLength) {
            throw new HFException(ErrorContainerNameInvalid, ErrorContainerNameInvalidMsg);
        }

        if (signerCert.isEmpty()) {
            throw new HFException(ErrorInvalidInputLength, ErrorInvalidInputLengthMsg);
        }

        if (recipients == null || recipients.length == 0) {
            throw new HFException(ErrorInvalidInputLength, ErrorInvalidInputLengthMsg);
        }

        if (data == null || data.length == 0) {
            throw new HFException(ErrorInvalidInputLength, ErrorInvalidInputLengthMsg);
        }

        P7EncSignedAndEnvelopedDataArgs args = new P7EncSignedAndEnvelopedDataArgs();

        args.url = url;
        args.appName = appName;
        args.userPin = userPin;
        args.containerName = containerName;
        args.signerCert = signerCert;
        args.recipients = recipients;
        args.data = Base64.encodeToString(data, Base64.DEFAULT);

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().p7EncWithSignedAndEnvelopedData(argsJson.getBytes());

        System.out.println("resData:"+new String(resJson));

        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code == NO_ERROR) {
            String result = commonResult.result;

            P7EncSignedAndEnvelopedDataRes res = JSON.parseObject(result, P7EncSignedAndEnvelopedDataRes.class);

            return Base64.decode(res.p7Data, Base64.DEFAULT);

        } else {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    /**
     * Unlike SignData, it accepts raw data of any non-zero length rather than exactly 32 bytes;
     * the engine's Base64 signature is decoded before being returned.
     */
    public byte[] P1SignData(String url, String appName, String userPin, String containerName,
                          byte[] rawData) throws HFException {

        if (!isURL(url)) {
            throw new HFException(ErrorURLInvalid, ErrorURLInvalidMsg);
        }

        if (appName.isEmpty() || appName.length() > MaxApplicationNameLength) {
            throw new HFException(ErrorApplicationNameInvalid, ErrorApplicationNameInvalidMsg);
        }

        if (userPin.isEmpty() || userPin.length() < MinPinCodeLength) {
            throw new HFException(ErrorUserPinLengthInvalid, ErrorUserPinLengthInvalidMsg);
        }

        if (containerName.isEmpty() || containerName.length() > MaxContainerNameLength) {
            throw new HFException(ErrorContainerNameInvalid, ErrorContainerNameInvalidMsg);
        }

        if (rawData == null || rawData.length == 0) {
            throw new HFException(ErrorInvalidInputLength, ErrorInvalidInputLengthMsg);
        }

        P1SignDataArgs args = new P1SignDataArgs();

        args.url = url;
        args.appName = appName;
        args.userPin = userPin;
        args.containerName = containerName;
        args.data = Base64.encodeToString(rawData, Base64.DEFAULT);

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().p1Sign(argsJson.getBytes());


        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        if (commonResult.code == NO_ERROR) {
            String result = commonResult.result;

            P1SignDataRes res = JSON.parseObject(result, P1SignDataRes.class);

            return Base64.decode(res.signature, Base64.DEFAULT);

        } else {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }

    /**
     * Requires all three inputs to be non-empty. p1Data goes into the signature field and rawData
     * into data, both Base64-encoded, while cert is sent as given. Returns true, returns false or
     * throws on the same codes as the P7 verify methods.
     */
    public boolean P1Verify(byte[] p1Data, byte[] rawData, String cert) throws HFException {


        if (p1Data == null || p1Data.length == 0) {
            throw new HFException(ErrorInvalidInputLength, ErrorInvalidInputLengthMsg);
        }

        if (rawData == null || rawData.length == 0) {
            throw new HFException(ErrorInvalidInputLength, ErrorInvalidInputLengthMsg);
        }

        if (cert.isEmpty()) {
            throw new HFException(ErrorInvalidInputLength, ErrorInvalidInputLengthMsg);
        }

        P1VerifyArgs args = new P1VerifyArgs();

        args.cert = cert;
        args.data = Base64.encodeToString(rawData, Base64.DEFAULT);
        args.signature = Base64.encodeToString(p1Data, Base64.DEFAULT);

        String argsJson = JSON.toJSONString(args);




        byte[] resJson = Cymetia.getInstance().p1Verify(argsJson.getBytes());


        CommonResult commonResult = JSON.parseObject(resJson, CommonResult.class);

        // this code means the signature did not verify
        if (commonResult.code == 0x0B000008) {

            return false;

        } else if (commonResult.code == NO_ERROR) {

            return true;

        } else {
            throw new HFException(commonResult.code, commonResult.msg);
        }
    }


}
