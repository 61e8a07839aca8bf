package com.ds.report.baseinfo;

/**
 * Identity details the player filled in, sent by the user info report.
 * ReportService.addParams sends each field as &name=value under its own name.
 */
public class UserUpdateReportInfo {
    private String id_card;
    private String true_name;
    private String phone_number;

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
