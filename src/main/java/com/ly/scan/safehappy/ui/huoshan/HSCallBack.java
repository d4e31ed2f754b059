package com.ly.scan.safehappy.ui.huoshan;

/**
 * Result of HSUtils.loadHS: the Base64 image, or an error.
 */
public interface HSCallBack {

    void finish(String rlmhImg);

    /**
     * No cause is passed, so callers only learn that the request failed.
     */
    void error();
}
