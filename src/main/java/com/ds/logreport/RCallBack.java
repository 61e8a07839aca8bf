package com.ds.logreport;

/**
 * Called by LogReportAdapter.requestReportForServer when the server's rule says to report.
 */
public interface RCallBack {
    void onSuccess();
}
