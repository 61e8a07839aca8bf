package com.ds.report;

import java.lang.reflect.Field;
import java.net.URLEncoder;

/**
 * Turns report beans into form parameters and names the address each report goes to.
 */
public class ReportService {

    /** Each report goes to its own path under this, named by its interface, e.g. .../report/ods_uid_login_log. */
    public static final String REPORT_URL = "https://api.report-host.example/mpsw/report/";

    public String getReportUrl(String interfaceName) {
        return REPORT_URL + interfaceName;
    }

    /**
     * Appends each field of the bean as "&name=value" (value URL-encoded, null sent as "") and
     * returns the longer text.
     */
    public String addParams(String params, Object info) {
        StringBuilder sb = new StringBuilder(params);
        for (Field field : info.getClass().getDeclaredFields()) {
            try {
                field.setAccessible(true);
                Object value = field.get(info);
                sb.append('&').append(field.getName()).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            } catch (Exception e) {
                // A field that cannot be read is left out.
            }
        }
        return sb.toString();
    }
}
