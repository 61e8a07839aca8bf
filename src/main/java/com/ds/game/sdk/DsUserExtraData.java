package com.ds.game.sdk;

import com.ds.report.statics.UserExtraData;

/**
 * The Ds SDK's role data (DsSdk.submitExtendData); the fields live in the report type UserExtraData
 * (ReportBuilder reads them from there). Data types: 2 enter game, 3 create role, 4 level up.
 */
public class DsUserExtraData extends UserExtraData {
}
