/*
 * Stand-in for the Kuaishou ad SDK's OAID source (com.kwai.monitor.log.OAIDProxy), used by
 * LogReportKsSDK: the app hands TurboConfig one to give the device's OAID.
 */
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
