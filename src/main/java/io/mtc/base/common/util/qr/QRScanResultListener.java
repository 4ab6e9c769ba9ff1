package io.mtc.base.common.util.qr;

/**
 * onScanSuccess passes the decoded text. onScanFail reports a failed scan of an image chosen from
 * the gallery.
 */
public interface QRScanResultListener {

    /**
     * 扫描成功
     *
     * @param scanResult 结果
     */
    void onScanSuccess(String scanResult);

    /**
     * 扫描失败
     * 图库选择的扫描失败
     */
    void onScanFail();
}
