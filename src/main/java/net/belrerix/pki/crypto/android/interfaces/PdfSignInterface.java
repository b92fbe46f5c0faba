package net.belrerix.pki.crypto.android.interfaces;

import java.util.List;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.crypto.android.constant.PdfImageInfo;

/**
 * The interface Pdf sign interface.
 */
public interface PdfSignInterface {
    /**
     * 签名PDF文档
     *
     * @param srcPdfPath        Pdf文件路径
     * @param destPdfPath       文档保存路径
     * @param certificate       签字证书
     * @param pwd               签名证书pin值
     * @param s1ImgList         签章图片列表
     * @param s2ImgList         第二组签章数据列表
     * @param signerName        签名人
     * @param signReason        签署原因
     * @throws PkiException the pki exception
     */
    void signPDFFile(String srcPdfPath, String destPdfPath, Certificate certificate, String pwd,
                     List<byte[]> s1ImgList, List<byte[]> s2ImgList, String signerName, String signReason) throws PkiException;
    /**
     * 签名PDF文档
     *
     * @param srcPdfPath        Pdf文件路径
     * @param destPdfPath       文档保存路径
     * @param appendMode        追加模式标识
     * @param certificate       签字证书
     * @param pwd               签名证书pin值
     * @param s1ImgList         签章图片列表
     * @param s2ImgList         第二组签章数据列表
     * @param signerName        签名人
     * @param s1PageIndex       盖章页码
     * @param signReason        签署原因
     * @param s1XPos            x坐标
     * @param s1YPos            y坐标
     * @param s1Width           宽
     * @param s1Height          高
     * @throws PkiException the pki exception
     */
    void signPDFFile(String srcPdfPath, String destPdfPath, boolean appendMode, Certificate certificate, String pwd,
                     List<byte[]> s1ImgList, List<byte[]> s2ImgList, String signerName, int s1PageIndex,
                     String signReason, int s1XPos, int s1YPos, int s1Width, int s1Height) throws PkiException;

    /**
     * 签名PDF文档
     *
     * @param srcPdfPath        Pdf文件路径
     * @param bodyData          PDF数据
     * @param destPdfPath       文档保存路径
     * @param certificate       签字证书
     * @param pwd               签名证书pin值
     * @param s1ImgList         签章图片列表
     * @param s2ImgList         第二组签章数据列表
     * @param signerName        签名人
     * @param s1PageIndex       盖章页码
     * @param signReason        签署原因
     * @param s1XPos            x坐标
     * @param s1YPos            y坐标
     * @param s1Width           宽
     * @param s1Height          高
     * @throws PkiException the pki exception
     */
    void signPDFFile(String srcPdfPath, byte[] bodyData, String destPdfPath, Certificate certificate, String pwd,
                     List<byte[]> s1ImgList, List<byte[]> s2ImgList, String signerName, int s1PageIndex,
                     String signReason, int s1XPos, int s1YPos, int s1Width, int s1Height) throws PkiException;
    /**
     * 保存最后一次签名之前的PDF文档
     * @param srcPdf    Pdf文件路径
     * @param dstPdf    文档保存路径
     * @throws PkiException the pki exception
     */
    void savePdfFileBeforeLastSignature(String srcPdf, String dstPdf) throws PkiException;

    /**
     * Pdf文件添加印章图片
     *
     * @param pdfFilePath        待盖章PDF文件路径
     * @param imgPdfInfo        PDF盖章印章图片信息
     * @param outputPdfFilePath        输出PDF路径
     * @throws PkiException the pki exception
     */
    void addImageIntoPDFFile(String pdfFilePath, List<PdfImageInfo> imgPdfInfo, String outputPdfFilePath) throws PkiException;

    /**
     * 验证Pdf文件
     *
     * @param pdfFilePath        待验证PDF文件路径
     * @param errorTolerance     容错标识
     * @return 验证是否通过
     * @throws PkiException the pki exception
     */
    boolean verifySignedPdfFile(String pdfFilePath, int errorTolerance) throws PkiException;


    /**
     * 验证PDF
     *
     * @param pdfFilePath    待验证PDF文件路径
     * @param errorTolerance 容错标识
     * @param callback  验证证书的回调函数
     * @return 验证是否通过
     * @throws PkiException the pki exception
     */
    boolean verifySignedPdfFile(String pdfFilePath, int errorTolerance, PdfVerifyCallback callback) throws PkiException;

}
