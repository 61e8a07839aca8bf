package com.ds.game.sdk;

import com.ds.report.statics.PayParams;

/**
 * The Ds SDK's pay parameters; the fields live in the report type PayParams (ReportBuilder reads
 * them from there).
 */
public class DsPayParams extends PayParams {
}
