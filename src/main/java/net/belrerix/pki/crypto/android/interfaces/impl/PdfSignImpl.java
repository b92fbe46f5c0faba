/*
 * Signs PDF files with a certificate through PdfSigner and writes each result as an incremental
 * update; it also verifies existing signatures, stamps images onto pages and cuts a file back to
 * the revision before its last signature. The three signPDFFile overloads log and check their
 * inputs, build a PdfSigner carrying any CRL and OCSP data, load the source into a PDDocument and
 * pass it to signDocument. signDocument picks or creates the signature dictionary and builds an
 * appearance from either a seal image or rendered certificate text. It then reserves space with
 * estimateSignatureSize and saves. The margin and lineCount fields are shared by the text-layout
 * helpers, and lineCount is reset at the start of each layout pass.
 */
package net.belrerix.pki.crypto.android.interfaces.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.Hash;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.SignedData;
import net.belrerix.pki.crypto.android.constant.PdfImageInfo;
import net.belrerix.pki.crypto.android.global.GlobalContextManager;
import net.belrerix.pki.crypto.android.interfaces.PdfSignInterface;
import net.belrerix.pki.crypto.android.interfaces.PdfVerifyCallback;
import net.belrerix.pki.device.util.CertificateUtils;
import net.belrerix.pki.device.util.ErrorHelper;
import net.belrerix.pki.device.util.FileUtils;
import net.belrerix.pki.device.util.IoUtils;
import net.belrerix.pki.device.util.PkiLog;
import net.belrerix.pki.device.util.ScrambleUtils;
import net.belrerix.pki.pdfsign.PdfSigner;
import net.belrerix.pki.pdfsign.SignatureBlock;

import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.cos.COSString;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDDocumentCatalog;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.common.PDStream;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font;
import com.tom_roush.pdfbox.pdmodel.graphics.form.PDFormXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.visible.PDVisibleSigProperties;
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.visible.PDVisibleSignDesigner;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDAcroForm;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDField;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDSignatureField;
import com.tom_roush.pdfbox.util.Matrix;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;

public class PdfSignImpl implements PdfSignInterface {
    private static final String TAG = "PdfSignImpl";
    /**
     * Padding in PDF user-space units. The text helpers subtract it twice from the box width and
     * then halve the result, so each text column wraps at (width - 2*margin) / 2.
     */
    private float margin = 4;
    /**
     * Counter filled by countWrappedLines. drawSignerText resets it before counting, so it only
     * ever holds the line count of the current appearance's detail text.
     */
    private int lineCount = 0;

    /**
     * The three ASCII bytes that savePdfFileBeforeLastSignature scans backwards for, to find the
     * end of the revision before the last signature.
     */
    private final static byte[] EOF_MARKER = new byte[]{'E','O','F'};

    /**
     * Written as the signature Filter in place of Adobe.PPKLite when the signing certificate is
     * SM2. The SubFilter stays the same either way.
     */
    public static final COSName docVerifyName = COSName.getPDFName("CNCA.DocVerify");

    /**
     * Signs with either no appearance or a text-only visible block. The block never carries an
     * image, so signDocument renders certificate text into the rectangle or into the named field's
     * size. top is passed on unchanged as the block's Y, with no page-height conversion.
     */
    @Override
    public void signPDFFile(String pdfFilePath,
                            String signedPdfFilePath,
                            boolean isVisible,
                            Certificate certificate,
                            String password,
                            List<byte[]> crlData,
                            List<byte[]> ocspData,
                            String tsaUrl,
                            int pageIndex,
                            String fieldName,
                            int left,
                            int top,
                            int width,
                            int height) throws PkiException {
        FileOutputStream outputStream = null;
        PDDocument document = null;

        PkiLog.logInfo(TAG, "enter signPDFFile3...");
        PkiLog.logInfo(TAG, String.format(Locale.getDefault(),
                "pdfFilePath: %s, signedPdfFilePath: %s, isVisible: %b, password: %s, tsaUrl: %s",
                pdfFilePath, signedPdfFilePath, isVisible, ScrambleUtils.interleaveRandomChars(password), tsaUrl));
        PkiLog.logInfo(TAG, String.format(Locale.getDefault(),
                "pageIndex: %d, filedName: %s, left: %d, top: %d, width: %d, height: %d",
                pageIndex, fieldName, left, top, width, height));

        if (certificate != null) {
            // The certificate is logged as PEM before any validation, so a null certificate is
            // only rejected further down.
            PkiLog.logInfo(TAG, "certCode[pemEncode]: " + certificate.pemEncode());
        }

        if (crlData != null && crlData.size() > 0) {
            PkiLog.logInfo(TAG, "crlData.size: " + crlData.size());
            for (byte[] crl : crlData) {
                if (crl != null && crl.length > 0) {
                    PkiLog.logInfo(TAG, "crl[Base64_NOWRAP]: " + Base64.encodeToString(crl, Base64.NO_WRAP));
                }
            }
        }

        if (ocspData != null && ocspData.size() > 0) {
            PkiLog.logInfo(TAG, "ocspData.size: " + ocspData.size());
            for (byte[] ocsp : ocspData) {
                if (ocsp != null && ocsp.length > 0) {
                    PkiLog.logInfo(TAG, "ocsp[Base64_NOWRAP]: " + Base64.encodeToString(ocsp, Base64.NO_WRAP));
                }
            }
        }

        // Both paths must be non-empty. These checks run after the logging, so even rejected calls
        // leave their arguments in the log.
        if (TextUtils.isEmpty(pdfFilePath) || TextUtils.isEmpty(signedPdfFilePath)) {
            throw ErrorHelper.exceptionWithMessage("文件路径为空");
        }
        if (null == certificate) {
            throw ErrorHelper.exceptionWithMessage("证书为空");
        }

        // Runs before either file is opened, so a certificate that fails this check leaves no
        // output file behind.
        CertificateUtils.checkValidity(certificate);

        String subjectCN = certificate.getSubjectCN();
        // isSM2 only decides which Filter name signDocument writes into the signature dictionary.
        boolean isSM2 = new CertImpl().isSm2(certificate);

        // signDocument hands this signer to PDDocument.addSignature, which calls it to produce the
        // signature bytes when the incremental save runs.
        PdfSigner signer = new PdfSigner(certificate.pemEncode(), password, tsaUrl, true, true);
        if (crlData != null && !crlData.isEmpty()) {
            // The lists are copied into new ArrayLists. estimateSignatureSize later reads them
            // back through getCrls and getOcsps to size the reserved signature space.
            signer.setCrls(new ArrayList<byte[]>(crlData));
        }

        if (ocspData != null && !ocspData.isEmpty()) {
            signer.setOcsps(new ArrayList<byte[]>(ocspData));
        }

        try {
            // The source document is loaded before the output file is opened. The output stream
            // truncates signedPdfFilePath as soon as it is created.
            document = PDDocument.load(new FileInputStream(pdfFilePath));
            outputStream = new FileOutputStream(signedPdfFilePath);
            if (isVisible) {
                // A block with a null image and visible set true sends signDocument down the
                // branch that renders text through buildAppearancePdf.
                SignatureBlock signatureBlock = new SignatureBlock(pageIndex, left, top, width, height, null);
                signatureBlock.setVisible(isVisible);
                signDocument(outputStream, subjectCN, fieldName, signatureBlock, signer, document, tsaUrl, isSM2);
            } else {
                // With a null block, signDocument adds no appearance, and the signature gets no
                // page placement.
                signDocument(outputStream, subjectCN, fieldName, null, signer, document, tsaUrl, isSM2);
            }
        } catch (IOException e) {
            PkiLog.logError(TAG, e);
            throw ErrorHelper.exceptionWithMessage(e.getMessage());
        } finally {
            // The document and stream are always closed, even after a failure. The stream is
            // closed after saveIncremental has written to it, because signDocument never closes
            // it.
            IoUtils.closeQuietly(document);
            IoUtils.closeQuietly(outputStream);
        }
    }

    /**
     * Signs with a visible seal image. top is measured from the top of the page, so it is
     * converted to a PDF bottom-left Y with computeFlippedY before the block is built.
     */
    @Override
    public void signPDFFile(String pdfFilePath,
            byte[] sealImage,
            String signedPdfFilePath,
            Certificate certificate,
            String password,
            List<byte[]> crlData,
            List<byte[]> ocspData,
            String tsaUrl,
            int pageIndex,
            String fieldName,
            int left,
            int top,
            int width,
            int height) throws PkiException {

        PkiLog.logInfo(TAG, "enter signPDFFile1...");
        PkiLog.logInfo(TAG, String.format(Locale.getDefault(),
                "pdfFilePath: %s, signedPdfFilePath: %s, password: %s, TASUrl: %s",
                pdfFilePath, signedPdfFilePath, ScrambleUtils.interleaveRandomChars(password), tsaUrl));
        PkiLog.logInfo(TAG, String.format(Locale.getDefault(),
                "pageIndex: %d, filedName: %s, left: %d, top: %d, width: %d, height: %d",
                pageIndex, fieldName, left, top, width, height));

        if (sealImage != null && sealImage.length > 0) {
            // The whole seal image goes into the log as unwrapped Base64, which can produce a very
            // large log line.
            PkiLog.logInfo(TAG, "byteSeal[Base64_NOWRAP]: " + Base64.encodeToString(sealImage, Base64.NO_WRAP));
        }

        if (crlData != null && crlData.size() > 0) {
            PkiLog.logInfo(TAG, "crlData.size: " + crlData.size());
            for (byte[] crl : crlData) {
                if (crl != null && crl.length > 0) {
                    PkiLog.logInfo(TAG, "crl[Base64_NOWRAP]: " + Base64.encodeToString(crl, Base64.NO_WRAP));
                }
            }
        }

        if (ocspData != null && ocspData.size() > 0) {
            PkiLog.logInfo(TAG, "ocspData.size: " + ocspData.size());
            for (byte[] ocsp : ocspData) {
                if (ocsp != null && ocsp.length > 0) {
                    PkiLog.logInfo(TAG, "ocsp[Base64_NOWRAP]: " + Base64.encodeToString(ocsp, Base64.NO_WRAP));
                }
            }
        }

        if (TextUtils.isEmpty(pdfFilePath) || TextUtils.isEmpty(signedPdfFilePath)) {
            throw ErrorHelper.exceptionWithMessage("文件路径为空");
        }

        if (null == certificate) {
            throw ErrorHelper.exceptionWithMessage("证书为空");
        }

        CertificateUtils.checkValidity(certificate);

        boolean isSM2 = (new CertImpl()).isSm2(certificate);
        String subjectCN = certificate.getSubjectCN();
        PdfSigner signer = new PdfSigner(certificate.pemEncode(), password, tsaUrl, true, true);
        if (crlData != null && !crlData.isEmpty()) {
            signer.setCrls(new ArrayList<byte[]>(crlData));
        }

        if (ocspData != null && !ocspData.isEmpty()) {
            signer.setOcsps(new ArrayList<byte[]>(ocspData));
        }

        FileOutputStream outputStream = null;
        PDDocument document = null;

        try {
            document = PDDocument.load(new FileInputStream(pdfFilePath));
            outputStream = new FileOutputStream(signedPdfFilePath);
            // Worked example: crop box height 842, top 100, height 50 gives flippedY = 842 - 100 -
            // 50 = 692.
            int flippedY = computeFlippedY(document, pageIndex, top, height);
            // Because the block carries image data, signDocument builds the appearance with
            // PDVisibleSignDesigner rather than rendering text.
            SignatureBlock signatureBlock = new SignatureBlock(pageIndex, left, flippedY, width, height, sealImage);
            signDocument(outputStream, subjectCN, fieldName, signatureBlock, signer, document, tsaUrl, isSM2);
        } catch (IOException e) {
            PkiLog.logError(TAG, e);
            throw ErrorHelper.exceptionWithMessage(e.getMessage());
        } finally {
            IoUtils.closeQuietly(document);
            IoUtils.closeQuietly(outputStream);
        }
    }

    /**
     * Signs invisibly. It repeats the CRL and OCSP logging and then delegates with isVisible
     * false, so those entries appear twice in the log.
     */
    @Override
    public void signPDFFile(String pdfFilePath,
            String signedPdfFilePath,
            Certificate certificate,
            String password,
            List<byte[]> crlData,
            List<byte[]> ocspData,
            String tsaUrl,
            String fieldName) throws PkiException {
        PkiLog.logInfo(TAG, "enter signPDFFile2...");
        PkiLog.logInfo(TAG, String.format(Locale.getDefault(),
                "pdfFilePath: %s, signedPdfFilePath: %s, password: %s, tsaUrl: %s, filedName: %s",
                pdfFilePath, signedPdfFilePath, ScrambleUtils.interleaveRandomChars(password), tsaUrl, fieldName));

        if (certificate != null) {
            PkiLog.logInfo(TAG, "certCode[pemEncode]: " + certificate.pemEncode());
        }

        if (crlData != null && crlData.size() > 0) {
            PkiLog.logInfo(TAG, "crlData.size: " + crlData.size());
            for (byte[] crl : crlData) {
                if (crl != null && crl.length > 0) {
                    PkiLog.logInfo(TAG, "crl[Base64_NOWRAP]: " + Base64.encodeToString(crl, Base64.NO_WRAP));
                }
            }
        }

        if (ocspData != null && ocspData.size() > 0) {
            PkiLog.logInfo(TAG, "ocspData.size: " + ocspData.size());
            for (byte[] ocsp : ocspData) {
                if (ocsp != null && ocsp.length > 0) {
                    PkiLog.logInfo(TAG, "ocsp[Base64_NOWRAP]: " + Base64.encodeToString(ocsp, Base64.NO_WRAP));
                }
            }
        }

        // Page 0 and the zero geometry are never read, because isVisible false makes the delegate
        // pass a null block.
        signPDFFile(pdfFilePath, signedPdfFilePath, false, certificate, password, crlData, ocspData, tsaUrl, 0, fieldName, 0, 0, 0, 0);
    }

    /**
     * Draws each image on its page, where pageIndex is 1-based. left and top are used directly as
     * the PDF x and y of the image's lower-left corner. The document is saved only when the list
     * is non-null, so a null list writes no file.
     */
    @Override
    public void addImageIntoPDFFile(String pdfFilePath, List<PdfImageInfo> imageInfoList, String saveFilePath) throws PkiException {
        PkiLog.logInfo(TAG, "enter addImageIntoPDFFile...");
        PkiLog.logInfo(TAG, String.format(Locale.getDefault(),
                "pdfFilePath: %s, saveFilePath: %s", pdfFilePath, saveFilePath));

        if (imageInfoList != null && imageInfoList.size() > 0) {
            PkiLog.logInfo(TAG, "imageInfoList.size: " + imageInfoList.size());
            for (PdfImageInfo info : imageInfoList) {
                if (info != null) {
                    PkiLog.logInfo(TAG, String.format(Locale.getDefault(),
                            "pageIndex: %d, left: %d, top: %d, width: %d, height: %d",
                            info.getPageIndex(), info.getLeft(), info.getTop(), info.getWidth(), info.getHeight()));

                    byte[] imageData = info.getImageData();
                    if (imageData != null && imageData.length > 0) {
                        PkiLog.logInfo(TAG, "imageData[Base64_NOWRAP]: " + Base64.encodeToString(imageData, Base64.NO_WRAP));
                    }
                }
            }
        }

        PDDocument document = null;

        try {
            document = PDDocument.load(new FileInputStream(pdfFilePath));

            if (imageInfoList != null) {
                for (PdfImageInfo image : imageInfoList) {
                    // A pageIndex of 0 or beyond the page count makes getPage throw. The catch
                    // below turns that into a PkiException, and nothing is saved.
                    PDPage page = document.getPage(image.getPageIndex() - 1);
                    // APPEND with both flags true compresses the new content and resets the
                    // graphics state first. Any transform left active by the existing page content
                    // therefore cannot move the image.
                    PDPageContentStream contentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true);
                    Matrix matrix;
                    int rotation = page.getRotation();
                    // BitmapFactory returns null for data it cannot decode. Nothing is drawn for
                    // such an entry, and the loop moves on.
                    Bitmap java2dImage = BitmapFactory.decodeByteArray(image.getImageData(), 0,
                            image.getImageData().length);
                    PkiLog.logVerbose(TAG, "Rotate:" + rotation);
                    if (null != java2dImage) {
                        // The matrix maps coordinates given for the page as viewed onto a rotated
                        // page. For rotation 90 with crop width 595 and lowerLeftX 0, a point (x,
                        // y) becomes (595 - y, x), so left 100, top 200 lands at (395, 100).
                        switch (rotation){
                            case 90:
                                matrix = Matrix.getRotateInstance(
                                        Math.toRadians(90),
                                        page.getCropBox().getWidth() + page.getCropBox().getLowerLeftX(),
                                        0);
                                break;
                            case 180:
                                matrix = Matrix.getRotateInstance(
                                        Math.toRadians(180),
                                        page.getCropBox().getWidth() + page.getCropBox().getLowerLeftX(),
                                        page.getCropBox().getHeight() + page.getCropBox().getLowerLeftY());
                                break;
                            case 270:
                                matrix = Matrix.getRotateInstance(
                                        Math.toRadians(270),
                                        0,
                                        page.getCropBox().getHeight() + page.getCropBox().getLowerLeftY());
                                break;
                            default:
                                // Any rotation other than 90, 180 or 270, including 0, gets the
                                // identity transform.
                                matrix = Matrix.getScaleInstance(1F, 1F);
                                break;
                        }

                        PDImageXObject pdImage = LosslessFactory.createFromImage(document, java2dImage);
                        PkiLog.logVerbose(TAG, "Width:" + image.getWidth());
                        PkiLog.logVerbose(TAG, "Height:" + image.getHeight());
                        // The transform must be applied before drawImage, because it changes the
                        // coordinate system that the image position is read in.
                        contentStream.transform(matrix);
                        contentStream.drawImage(pdImage, image.getLeft(), image.getTop(), image.getWidth(), image.getHeight());
                        contentStream.close();
                        // Frees the Bitmap's pixel memory once LosslessFactory has built the PDF
                        // image from it.
                        java2dImage.recycle();
                    }
                }
                // This is a full save, not an incremental one, and it writes to saveFilePath
                // rather than over the source.
                document.save(saveFilePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new PkiException(e.getMessage());
        } finally {
            IoUtils.closeQuietly(document);
        }
    }

    /**
     * Same check with no callback, so the signer certificates are never reported.
     */
    @Override
    public boolean verifySignedPdfFile(String signedPdfFilePath, int verifyLevel) throws PkiException {
        PkiLog.logInfo(TAG, "enter verifySignedPdfFile1...");
        PkiLog.logInfo(TAG, "signedPdfFilePath: " + signedPdfFilePath + ", verifyLevel: " + verifyLevel);
        return verifySignedPdfFile(signedPdfFilePath, verifyLevel, null);
    }

    /**
     * Returns true only if every signature field that holds a value verifies. It returns false at
     * the first SHA-1 digest mismatch. An unsupported SubFilter throws, and so does a file with no
     * signatures at all. A detached signature counts as valid whenever detachedVerifyFinal returns
     * without throwing.
     */
    @Override
    public boolean verifySignedPdfFile(String signedPdfFilePath, int verifyLevel, PdfVerifyCallback vc) throws PkiException{
        PkiLog.logInfo(TAG, "enter verifySignedPdfFile2...");
        PkiLog.logInfo(TAG, "signedPdfFilePath: " + signedPdfFilePath + ", verifyLevel: " + verifyLevel);
        PDDocument doc = null;
        try {
            doc = PDDocument.load(new FileInputStream(signedPdfFilePath));
            // A document with no signature dictionaries is an error here, not a false result.
            if(doc.getSignatureDictionaries().size() == 0) {
                throw ErrorHelper.exceptionWithMessage("PDF 没有签章");
            }
            List<PDSignatureField> sigFields = doc.getSignatureFields();
            int count = sigFields.size();
            for(int i = 0; i < count; i++){
                PDSignatureField sigField = sigFields.get(i);
                // V holds the signature dictionary. Fields that have not been signed have no V and
                // are skipped.
                COSBase sigBase = sigField.getCOSObject().getDictionaryObject(COSName.V);
                if(null != sigBase) {
                    PDSignature pdSig = new PDSignature((COSDictionary) sigBase);
                    COSString contents = (COSString) pdSig.getCOSObject().getDictionaryObject(COSName.CONTENTS);
                    // getSignedContent reads the bytes covered by the ByteRange, which is the
                    // whole revision except the Contents hex string, from a fresh stream on the
                    // file.
                    byte[] signerData = pdSig.getSignedContent(new FileInputStream(signedPdfFilePath));
                    // Contents is zero-padded out to its reserved size. ASN1InputStream reads only
                    // the first object and getEncoded re-encodes it, so the padding is dropped
                    // before verification.
                    ByteArrayInputStream is = new ByteArrayInputStream(contents.getBytes());
                    ASN1Primitive p7 = new ASN1InputStream(is).readObject();
                    byte[] p7Bytes = p7.getEncoded();
                    boolean ok;
                    String subFilter = pdSig.getSubFilter();
                    // Validity checking is switched off here, so only the caller's verifyLevel
                    // governs how strictly the chain is checked.
                    SignedData verifier = new SignedData(false);
                    verifier.setVerifyValidity(false);
                    verifier.setVerifyLevel(verifyLevel);
                    // For the detached SubFilter, the PKCS#7 object signs the byte-range content
                    // directly, so that content is streamed in as the external data.
                    if("adbe.pkcs7.detached".equals(subFilter)){
                        verifier.detachedVerifyInit(p7Bytes, 0, p7Bytes.length);
                        verifier.detachedVerifyUpdate(signerData,0,signerData.length);
                        verifier.detachedVerifyFinal();
                        ok = true;
                        if(null != vc) {
                            // The callback is given the field's fully qualified name here, but the
                            // SHA-1 branch passes the signature's Name entry instead.
                            vc.verifyCert(sigField.getFullyQualifiedName(), verifier.getSignCertificate(0));
                        }
                    }else if ("adbe.pkcs7.sha1".equals(subFilter)){
                        verifier.verifyInit();
                        // For the SHA-1 SubFilter, the content enveloped inside the PKCS#7 object
                        // is a digest. verifyUpdate returns it so it can be compared below.
                        byte[] msgDgst = verifier.verifyUpdate(p7Bytes, 0, p7Bytes.length);
                        verifier.verifyFinal();;

                        // digest of the signed byte ranges, compared with the one in the signature
                        byte[] vifyMd = Hash.computeHash(8192, signerData);
                        if (Arrays.equals(msgDgst, vifyMd)){
                            ok = true;
                            if(null != vc) {
                                vc.verifyCert(pdSig.getName(), verifier.getSignCertificate(0));
                            }
                        } else {
                            ok = false;
                        }
                    }else{
                        throw ErrorHelper.exceptionWithMessage("不支持该算法的验证");
                    }
                    // The verifier is freed before any early false return. The next field then
                    // gets a new verifier.
                    verifier.free();

                    if(!ok){
                        return false;
                    }
                }
            }
        } catch (IOException e) {
            throw new PkiException(e.getMessage());
        } finally {
            IoUtils.closeQuietly(doc);
        }
        return true;
    }

    /**
     * Writes the leading bytes of the file up to the end of the revision before the last
     * signature. Since that signature was added by incremental update, the output is the document
     * as it stood before it was signed. It throws when the file has no signatures.
     */
    @Override
    public void savePdfFileBeforeLastSignature(String originPdf, String saveFilePath) throws PkiException{
        PkiLog.logInfo(TAG, "enter savePdfFileBeforeLastSignature...");
        PkiLog.logInfo(TAG, "originPdf: " + originPdf + ", saveFilePath: " + saveFilePath);
        PDDocument doc = null;
        try {
            FileInputStream fis = new FileInputStream(originPdf);
            // The whole file is read into memory because the cut point is found by scanning the
            // raw bytes by index.
            byte[] fileBytes = FileUtils.readAllBytes(fis);
            doc = PDDocument.load(fileBytes);
            int count = doc.getSignatureDictionaries().size();
            if(count == 0){
                throw new PkiException("未存在签名域");
            }

            // The last dictionary in the list is taken as the newest signature. Its ByteRange is
            // [start1, length1, start2, length2], with start1 equal to 0, so length1 is the offset
            // where that signature's Contents begins.
            PDSignature signature = doc.getSignatureDictionaries().get(count - 1);
            int[] signatureOffsets = signature.getByteRange();
            int signatureLength = signatureOffsets[1];

            // search backwards from the last signature for the preceding "EOF" marker
            int lastEOFMarker = signatureLength;
            {
                int i;
                // Scans backwards from the Contents offset until 'F' sits at i, preceded by 'O'
                // and 'E'. If no marker is found, the loop ends with i at 2.
                for(i = lastEOFMarker; i > 2; i--){
                    if (EOF_MARKER[2] == fileBytes[i] && EOF_MARKER[1] == fileBytes[i - 1] && EOF_MARKER[0] == fileBytes[i - 2]){
                        break;
                    }
                }
                lastEOFMarker = i;
            }
            // move forward to the first digit 1-9, then back over a preceding line break
            int j = lastEOFMarker;
            // Moves forward to the first byte from '1' to '9', taken as the first object number of
            // the next revision, then steps back over an LF and then a CR. For "%%EOF\r\n12 0 obj"
            // with 'F' at 1000, j reaches 1003, steps back to 1001, and the copy keeps bytes 0 to
            // 1000.
            while(j < signatureLength){
                if (fileBytes[j] > '0' && fileBytes[j] <= '9'){
                    if (fileBytes[j - 1] == '\n'){
                        j--;
                    }
                    if (fileBytes[j - 1] == '\r'){
                        j--;
                    }
                    break;
                }
                j++;
            }

            // j is used as a length, so the copy holds bytes 0 through j - 1. If no digit is
            // found, j stops at the Contents offset.
            byte[] subBytes = new byte[j];
            System.arraycopy(fileBytes,0,subBytes,0,j);

            File saveFile = new File(saveFilePath);
            // The FileOutputStream below creates or truncates the file anyway, so any earlier
            // content at saveFilePath is replaced.
            if(!saveFile.exists()){
                saveFile.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(saveFile);
            fos.write(subBytes);
            IoUtils.closeQuietly(fos);
        } catch (Exception e) {
            e.printStackTrace();
            throw new PkiException(e.getMessage());
        } finally {
            IoUtils.closeQuietly(doc);
        }
    }

    /**
     * Adds one signature and writes it as an incremental update to fos, which the caller must
     * close. A named field is reused through prepareNamedSignature, otherwise a new dictionary is
     * created. The block picks an image appearance, a text appearance or none. addSignature must
     * run before saveIncremental, because the save is when the signer is called on the byte
     * ranges.
     */
    public void signDocument(OutputStream fos, String name, String field, SignatureBlock signatureBlock, PdfSigner signer, PDDocument doc, String tsaUrl, boolean isSM2) throws PkiException, IOException {
        PDSignature signature = null;
        RectF fieldRect = null;
        SignatureOptions signatureOptions = new SignatureOptions();
        if(!TextUtils.isEmpty(field)){
            // prepareNamedSignature fills this with the field's width and height at origin (0, 0).
            // The text-appearance branch then uses it in place of the block's own geometry.
            fieldRect = new RectF();
            signature = prepareNamedSignature(doc, field, fieldRect);
            if (signature == null){
                // The options are closed here because they will never be handed to addSignature. A
                // field that is already signed makes prepareNamedSignature throw
                // IllegalStateException instead.
                signatureOptions.close();
                throw new IOException("没有此名称的域");
            }
        }else{
            signature = new PDSignature();
        }

        if(signatureBlock != null){
            if (signatureBlock.getImageData() != null){
                ByteArrayInputStream signatureBlockStream = new ByteArrayInputStream(signatureBlock.getImageData());
                // The page index passed here and set on the properties below is 1-based. It is
                // converted to 0-based only when setPage is called.
                PDVisibleSignDesigner visibleSig = new PDVisibleSignDesigner(doc, signatureBlockStream, signatureBlock.getPageIndex());
                // Adapts the designer's image and coordinates to the target page's rotation.
                visibleSig.adjustForRotation();
                signatureBlockStream.close();
                // Position and size are set only for an unnamed signature. A named field is placed
                // by its existing widget instead.
                if(TextUtils.isEmpty(field)){
                    visibleSig.xAxis(signatureBlock.getX()).yAxis(signatureBlock.getY()).height(signatureBlock.getHeight()).width(signatureBlock.getWidth());
                }
                PDVisibleSigProperties visibleSignatureProperties = new PDVisibleSigProperties();
                visibleSignatureProperties.signerName(name).signerLocation(null).signatureReason("Acme PDf sign").page(signatureBlock.getPageIndex()).visualSignEnabled(signatureBlock.isVisible()).setPdVisibleSignature(visibleSig);
                visibleSignatureProperties.buildSignature();
                signatureOptions.setVisualSignature(visibleSignatureProperties.getVisibleSignature());
                // The visible-signature properties keep a 1-based page, while SignatureOptions
                // expects 0-based, hence the subtraction.
                signatureOptions.setPage(visibleSignatureProperties.getPage()-1);
            }else if(signatureBlock.isVisible()){
                // Without a named field, the rectangle spans from the block's x, y to x+width,
                // y+height. For example, x 100, y 200, width 150, height 60 gives RectF(100, 200,
                // 250, 260), and buildAppearancePdf reads its left and top as the lower-left
                // corner.
                RectF rect = fieldRect != null?fieldRect:new RectF((float)signatureBlock.getX(),(float)signatureBlock.getY(),(float)(signatureBlock.getX()+signatureBlock.getWidth()),(float)(signatureBlock.getY()+signatureBlock.getHeight()));
                // A temporary Certificate is built from the signer's certificate data only to read
                // the subject for the text. It is freed as soon as the appearance has been built.
                Certificate cert = new Certificate(signer.getCertData());
                InputStream signatureBlockStream = buildAppearancePdf(rect, cert, doc.getPage(signatureBlock.getPageIndex() - 1));
                cert.free();
                signatureOptions.setVisualSignature(signatureBlockStream);
                signatureOptions.setPage(signatureBlock.getPageIndex()-1);
            }
        }

        // The reserved Contents space must hold the finished signature, including any CRLs, OCSP
        // responses and timestamp. The estimate therefore grows with each of these.
        int sigLen = estimateSignatureSize(signer.getCrls(),signer.getOcsps(),tsaUrl);
        signatureOptions.setPreferredSignatureSize(sigLen);
        signature.setFilter(isSM2 ? docVerifyName:PDSignature.FILTER_ADOBE_PPKLITE);
        // The SubFilter is always detached, which matches the detached branch of
        // verifySignedPdfFile whichever Filter was chosen.
        signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
        signature.setName(name);
        signature.setLocation(null);
        signature.setReason("Acme PDf sign");
        // The signing time is the device clock at this moment.
        signature.setSignDate(Calendar.getInstance());
        doc.addSignature(signature, signer, signatureOptions);
        // Appends a new revision after the original bytes, so earlier signatures keep their byte
        // ranges.
        doc.saveIncremental(fos);
    }

    /**
     * Looks up the field by name and casts it to a signature field. It returns null when there is
     * no AcroForm or no field by that name, and throws if the field is already signed. Otherwise
     * it sets a fresh dictionary as the field's V, so addSignature fills that field instead of
     * creating a new one.
     */
    private PDSignature prepareNamedSignature(PDDocument document, String name, RectF signatureRect) {
        PDDocumentCatalog docCatalog = document.getDocumentCatalog();
        PDAcroForm acroForm = docCatalog.getAcroForm();
        if (acroForm != null){
            PDSignatureField signatureField = (PDSignatureField)acroForm.getField(name);
            if (signatureField != null){
                // Only the first widget is used for the field's size.
                PDAnnotationWidget widget = (PDAnnotationWidget)signatureField.getWidgets().get(0);
                PDRectangle rect = widget.getRectangle();
                if (signatureRect != null && rect != null){
                    // Only the size is copied, with the origin at 0, 0. The field's position on
                    // the page is not copied.
                    signatureRect.set(new RectF(0.0F,0.0F,rect.getWidth(),rect.getHeight()));
                }

                if (signatureField.getSignature() != null){
                    throw new IllegalStateException("The externalSignature field "+name+" is already signed.");
                }
                PDSignature signature = new PDSignature();
                // Setting V before returning ties the new dictionary to this field, so the later
                // save writes the signature into it.
                signatureField.getCOSObject().setItem(COSName.V,signature);
                return signature;
            }
        }
        return null;
    }

    /**
     * Builds a one-page in-memory PDF whose AcroForm holds a signature field. The field's widget
     * carries a normal appearance drawing the certificate text, and the PDF is returned as a
     * stream for SignatureOptions.setVisualSignature. The page, widget and bbox all use the
     * rectangle's size.
     */
    private InputStream buildAppearancePdf(RectF rect, Certificate cert, PDPage page) throws IOException, PkiException {
        PDRectangle acroFormRect = new PDRectangle(rect.left, rect.top, rect.width(), rect.height());
        PDDocument appearanceDoc = new PDDocument();
        appearanceDoc.addPage(new PDPage(acroFormRect));
        PDAcroForm acroForm = new PDAcroForm(appearanceDoc);
        appearanceDoc.getDocumentCatalog().setAcroForm(acroForm);
        PDSignatureField signatureField = new PDSignatureField(acroForm);
        PDAnnotationWidget widget = (PDAnnotationWidget)signatureField.getWidgets().get(0);
        List<PDField> acroFormFields = acroForm.getFields();
        acroForm.setSignaturesExist(true);
        acroForm.setAppendOnly(true);
        acroForm.getCOSObject().setDirect(true);
        acroFormFields.add(signatureField);
        widget.setRectangle(acroFormRect);
        PDStream pdStream = new PDStream(appearanceDoc);
        PDFormXObject formXObject = new PDFormXObject(pdStream);
        formXObject.setResources(new PDResources());
        formXObject.setFormType(1);
        // The bbox starts at the origin with the rectangle's size, so everything drawn in the
        // appearance stream is relative to the widget's corner.
        PDRectangle bbox = new PDRectangle(acroFormRect.getWidth(), acroFormRect.getHeight());
        float height = bbox.getHeight();
        float width = bbox.getWidth();
        Matrix aMatrix;
        // Same rotation matrices as addImageIntoPDFFile. For 90 and 270, the layout width and
        // height are swapped so the text runs along the page as viewed. A 150x60 box on a page
        // rotated 90 is laid out as 60 wide and 150 high.
        switch(page.getRotation()) {
            case 0:
                aMatrix = Matrix.getScaleInstance(1.0F, 1.0F);
                break;
            case 90:
                aMatrix = Matrix.getRotateInstance(Math.toRadians(90.0D), page.getCropBox().getWidth() + page.getCropBox().getLowerLeftX(), 0.0F);
                height = bbox.getWidth();
                width = bbox.getHeight();
                break;
            case 180:
                aMatrix = Matrix.getRotateInstance(Math.toRadians(180.0D), page.getCropBox().getWidth() + page.getCropBox().getLowerLeftX(), page.getCropBox().getHeight() + page.getCropBox().getLowerLeftY());
                height = bbox.getHeight();
                width = bbox.getWidth();
                break;
            case 270:
                aMatrix = Matrix.getRotateInstance(Math.toRadians(270.0D), 0.0F,page.getCropBox().getHeight() + page.getCropBox().getLowerLeftY());
                height = bbox.getWidth();
                width = bbox.getHeight();
                break;
            default:
                // For any other rotation no transform is applied, and the layout keeps the bbox's
                // own width and height.
                aMatrix = null;
        }

        formXObject.setBBox(bbox);
        // The font comes from the app's assets through GlobalContextManager, so the app context
        // must be set before any text appearance is built. It is embedded as a Type 0 font so the
        // non-Latin labels can be shown.
        InputStream fontStream = GlobalContextManager.getInstance().getAppContext().getAssets().open("font/SourceHanSansSC-Regular.ttf");
        PDFont font = PDType0Font.load(appearanceDoc, fontStream);
        PDAppearanceDictionary pdAppearanceDictionary = new PDAppearanceDictionary();
        pdAppearanceDictionary.getCOSObject().setDirect(true);
        PDAppearanceStream pdAppearanceStream = new PDAppearanceStream(formXObject.getCOSObject());
        pdAppearanceDictionary.setNormalAppearance(pdAppearanceStream);
        widget.setAppearance(pdAppearanceDictionary);
        // This content stream draws into the appearance form, not onto a page of the document
        // being signed.
        PDPageContentStream contentStream = new PDPageContentStream(appearanceDoc, pdAppearanceStream);
        if (aMatrix != null) {
            contentStream.transform(aMatrix);
        }

        contentStream.addRect(-5000.0F, -5000.0F, 10000.0F, 10000.0F);
        drawSignerText(contentStream, cert, font, width, height);
        contentStream.close();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The template is serialised to memory and closed. The returned stream holds the only copy
        // of its bytes.
        appearanceDoc.save(outputStream);
        appearanceDoc.close();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
        return inputStream;
    }

    /**
     * Lays out the subject CN in large text on the left half of the box and three detail lines
     * (signer, DN, date) on the right half. With width 150, height 60 and margin 4, the usable
     * width is 142 and the name starts at 30 pt. A name 120 units wide at that size exceeds 71, so
     * it shrinks by 120/71 to about 17.75 pt.
     */
    private void drawSignerText(PDPageContentStream contentStream, Certificate cert, PDFont font, float width, float height) throws IOException, PkiException {
        String subjectCN = cert.getSubjectCN();
        float max_text_width = width - 2 * margin;

        float nameFontSize = height / 2;
        float nameTextWidth = font.getStringWidth(subjectCN) / 1000.0F * nameFontSize;
        float fontSize;
        // The name is only ever shrunk to fit half the usable width, never enlarged.
        if (nameTextWidth > max_text_width / 2) {
            float shrinkRatio = nameTextWidth / (max_text_width / 2);
            fontSize = nameFontSize / shrinkRatio;
        } else {
            fontSize = nameFontSize;
        }

        PkiLog.logVerbose(TAG, String.format("fontSize:%f, textWidth:%f,width:%f,height:%f", fontSize, nameTextWidth, width, height));

        // nameOffsetY puts the name's text origin half a font size above the vertical middle of
        // the box.
        float nameOffsetY = height / 2 + fontSize / 2.0F;
        contentStream.beginText();
        contentStream.setFont(font, fontSize);
        contentStream.setNonStrokingColor(0);
        // drawWrappedText moves down one font size before each line, so the first name baseline
        // sits at margin + nameOffsetY - fontSize. With height 60 and fontSize 17.75, that is 4 +
        // 38.875 - 17.75 = 25.125.
        contentStream.newLineAtOffset(margin / 2, margin + nameOffsetY);
        drawWrappedText(contentStream, font, width, fontSize, subjectCN);
        String signerText = String.format("签名者:%s", cert.getSubjectCN());
        String certDNText = String.format("DN:%s", cert.getSubject());
        // The label is part of the pattern as a literal. Locale.ENGLISH keeps the digits and the
        // numeric zone offset from Z in ASCII.
        SimpleDateFormat dateFormat = new SimpleDateFormat("日期:yyyy-MM-dd HH:mm:ss Z", Locale.ENGLISH);
        String dateText = dateFormat.format(new Date());
        float detailBaseSize = height / 6;
        float dateTextWidth = font.getStringWidth(dateText) / 1000.0F * detailBaseSize;
        float signerTextWidth = font.getStringWidth(signerText) / 1000.0F * detailBaseSize;
        float certDNTextWidth = font.getStringWidth(certDNText) / 1000.0F * detailBaseSize;
        float maxTextWidth = dateTextWidth < signerTextWidth ? signerTextWidth : dateTextWidth;
        maxTextWidth = maxTextWidth < certDNTextWidth ? certDNTextWidth : maxTextWidth;
        // This works out to detailBaseSize * max_text_width / maxTextWidth, which scales the
        // widest detail line to exactly the full usable width, either up or down. For example,
        // base 10, widest 200 and usable 142 give 7.1 pt. Since the wrap limit is half that width,
        // the widest line wraps to about two lines.
        float detailFontSize = detailBaseSize / (maxTextWidth / 2 / (max_text_width / 2));
        // Must be reset here, because countWrappedLines only ever adds to it.
        lineCount = 0;
        countWrappedLines(font, width, detailFontSize, signerText);
        countWrappedLines(font, width, detailFontSize, certDNText);
        countWrappedLines(font, width, detailFontSize, dateText);
        // Centres the block of detail lines vertically, using the same line count that
        // drawWrappedText will produce.
        float startOffsetY = (height - lineCount * detailFontSize) / 2.0F;
        contentStream.setFont(font, detailFontSize);
        // newLineAtOffset is relative to the start of the current line, which is the last name
        // line. This moves right by width/2 - margin into the right half, then shifts vertically
        // to the centred start.
        contentStream.newLineAtOffset(width / 2 - margin, nameOffsetY - margin - startOffsetY);
        drawWrappedText(contentStream, font, width, detailFontSize, signerText);
        drawWrappedText(contentStream, font, width, detailFontSize, certDNText);
        drawWrappedText(contentStream, font, width, detailFontSize, dateText);
        contentStream.endText();
    }

    /**
     * Wraps greedily by character at half the usable width. A line is written as soon as adding a
     * character takes it past the limit, and that character is included, so a drawn line can
     * slightly exceed the limit. Each line first moves down one font size, and empty text draws
     * nothing.
     */
    private void drawWrappedText(PDPageContentStream contentStream, PDFont font, float width, float fontSize, String text) throws IOException {
        float lineMaxWidth = width - 2 * margin;
        lineMaxWidth = lineMaxWidth / 2.0F;
        int begin = 0;

        for(int i = 1; i <= text.length(); ++i) {
            float glyphWidth = font.getStringWidth(text.substring(begin, i));
            float textWidth = glyphWidth / 1000.0F * fontSize;
            if (textWidth > lineMaxWidth) {
                contentStream.newLineAtOffset(0.0F, -fontSize);
                contentStream.showText(text.substring(begin, i));
                begin = i;
            } else if (i == text.length()) {
                contentStream.newLineAtOffset(0.0F, -fontSize);
                contentStream.showText(text.substring(begin, i));
            }
        }

    }

    /**
     * Uses exactly the same break rule as drawWrappedText, so lineCount matches the number of
     * lines actually drawn. Any change to one method's rule has to be made in both.
     */
    private void countWrappedLines(PDFont font, float width, float fontSize, String text) throws IOException {
        float maxWidth = width - 2 * margin;
        maxWidth = maxWidth / 2.0F;
        int begin = 0;

        for(int i = 1; i <= text.length(); ++i) {
            float glyphWidth = font.getStringWidth(text.substring(begin, i));
            float textWidth = glyphWidth / 1000.0F * fontSize;
            if (textWidth > maxWidth) {
                ++lineCount;
                begin = i;
            } else if(i == text.length()) {
                ++lineCount;
            }
        }
    }

    /**
     * Converts a Y measured from the top of the page into a PDF bottom-left Y using the crop-box
     * height, with a 1-based page index. A y larger than the page height is returned unchanged: y
     * 900 on an 842-high page stays 900.
     */
    public int computeFlippedY(PDDocument doc,int pageIndex, int y, int height){
        PDPage pdPage = doc.getPage(pageIndex -1);
        PDRectangle rect = pdPage.getCropBox();
        int pageHeight = (int)rect.getHeight();
        int flippedY;
        if(pageHeight < y) {
            flippedY = y;
        } else {
            flippedY = pageHeight - y - height;
        }
        return flippedY;
    }

    /**
     * The total is in bytes and becomes the preferred signature size. It starts from a base, adds
     * a fixed amount when a TSA URL is set, adds a fixed amount plus the data length for each
     * non-null CRL, and adds a fixed amount for each non-null OCSP response regardless of its
     * length. With a TSA, one 3000-byte CRL and two responses: 8192 + 4192 + 2048 + 3000 + 2 *
     * 4192 = 25816.
     */
    public int estimateSignatureSize(List<byte[]> crls, List<byte[]> ocsps, String tsaUrl) {
        int sigLen = 8192;
        if (!TextUtils.isEmpty(tsaUrl)) {
            sigLen += 4192;
        }

        if (crls != null) {
            Iterator crlIterator = crls.iterator();

            while(crlIterator.hasNext()) {
                byte[] bytes = (byte[])crlIterator.next();
                if (bytes != null) {
                    sigLen += 2048;
                    sigLen += bytes.length;
                }
            }
        }

        if (ocsps != null) {
            Iterator ocspIterator = ocsps.iterator();

            while(ocspIterator.hasNext()) {
                byte[] bytes = (byte[])ocspIterator.next();
                if (bytes != null) {
                    sigLen += 4192;
                }
            }
        }

        return sigLen;
    }
}
