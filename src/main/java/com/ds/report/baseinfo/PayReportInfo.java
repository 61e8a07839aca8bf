/*
 * Every field has a setter and none has a getter, because ReportService.addParams reads the
 * private fields by reflection. A field's name is therefore the parameter name the server
 * receives: renaming a field changes the request, and a field added here is sent too.
 */
package com.ds.report.baseinfo;

/**
 * One order's state, sent by the pay order report.
 * ReportService.addParams sends each field as &name=value under its own name.
 */
public class PayReportInfo {
    private String cp_order_id;
    private String order_id;
    /**
     * These int fields go out as 0 when never set, while the text fields go out with an empty
     * value when left null.
     */
    private int pay_money;
    private String product_id;
    private String product_name;
    private String product_desc;
    private int order_status_id;
    private int pay_way_id;

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPay_money(int pay_money) {
        this.pay_money = pay_money;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public void setOrder_status_id(int order_status_id) {
        this.order_status_id = order_status_id;
    }

    public void setPay_way_id(int pay_way_id) {
        this.pay_way_id = pay_way_id;
    }
}
