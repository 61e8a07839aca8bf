/*
 * Runs one payment for the order held by DsConnectSDK. initView makes the dialog non-cancelable,
 * sets the global flags PAYDIALOGSHOWING and ISPAYCALLBACK, and registers on EventBus;
 * onDestroyView clears the first flag and unregisters. Confirm calls pay, whose answer swaps the
 * form for a WebView with the page; the paying flag then makes the close button call checkOrder
 * instead of cancelling. Every outcome goes through finishPay, which reports it and posts a
 * PayResultEvent; this dialog receives that event too, so the toast, the dismissal or the return
 * to the form all happen in onEvent.
 */
package com.ds.gamesdk.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.ad.ReportAdFactory;
import com.ds.game.sdk.DsPayParams;
import com.ds.game.sdk.MyDsSDK;
import com.ds.game.sdk.connect.DsConnectSDK;
import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.net.http.Callback;
import com.ds.gamesdk.net.http.HttpUtils;
import com.ds.gamesdk.utils.Constants;
import com.ds.gamesdk.utils.DsUtils;
import com.ds.mobile.eventbus.PayResultEvent;

import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * The Ds cashier for the order DsConnectSDK holds (layout ds_dialog_pay): price and product, Alipay or WeChat,
 * confirm. Confirm asks the server for the chosen way's pay page and shows it (layout ds_web_recharge). Closing
 * asks the server how the order stands: paid gives result 10, failed 11, not paid 33 (cancelled). The result goes
 * to MyDsSDK and out as a PayResultEvent; 10 and 33 close the dialog, 11 returns to the choice of way.
 */
public class PayDialog extends BaseDialogFragment implements View.OnClickListener {

    /** The data of a "pay" answer. */
    static class PayPage {
        /**
         * Filled from the answer by the Callback, which is given PayPage.class.
         */
        String url;
    }

    /** The data of an "order_status" answer: "1" paid, "2" failed, else not paid. */
    static class OrderStatus {
        String status;
    }

    /**
     * Read once in initView; its order id goes into both the pay and the order_status request.
     */
    private DsPayParams params;
    private View iv_close_dia;
    private View btn_confirm_pay;
    private RadioButton rb_wx_pay;
    private View pay_form;
    private ViewGroup pay_page;
    /**
     * True from the moment a pay page is shown until onEvent brings back the form.
     */
    private boolean paying;

    @Override
    public String getLayoutId() {
        return "ds_dialog_pay";
    }

    @Override
    public void initView(View view) {
        // Back and outside taps do nothing, so leaving goes through the close button and
        // finishPay.
        setCancelable(false);
        params = DsConnectSDK.getInstance().getPayParams();
        Constants.PAYDIALOGSHOWING = true;
        Constants.ISPAYCALLBACK = false;
        // Registered here and unregistered in onDestroyView, so onEvent runs only while the view
        // exists.
        EventBus.getDefault().register(this);
        ((TextView) view.findViewById(DsUtils.addRInfo("id", "ds_main_text_content")))
                .setText(params.getProductName() + "  " + params.getProductDesc());
        ((TextView) view.findViewById(DsUtils.addRInfo("id", "ds_tv_price")))
                .setText(String.format(Locale.CHINA, "￥%.2f", params.getPrice()));
        rb_wx_pay = (RadioButton) view.findViewById(DsUtils.addRInfo("id", "ds_rb_wx_pay"));
        btn_confirm_pay = view.findViewById(DsUtils.addRInfo("id", "ds_btn_confirm_pay"));
        btn_confirm_pay.setOnClickListener(this);
        iv_close_dia = view.findViewById(DsUtils.addRInfo("id", "ds_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);
        pay_form = view.findViewById(DsUtils.addRInfo("id", "ds_pay_form"));
        pay_page = (ViewGroup) view.findViewById(DsUtils.addRInfo("id", "ds_pay_page"));
    }

    @Override
    public void onClick(View v) {
        if (v == btn_confirm_pay) {
            // Unless the WeChat button is checked, the order is paid by Alipay.
            pay(rb_wx_pay.isChecked() ? "wxpay" : "alipay");
        } else if (v == iv_close_dia) {
            // Once a pay page was opened the user may have paid, so the server is asked instead of
            // assuming a cancel.
            if (paying) {
                checkOrder();
            } else {
                finishPay(33, "支付取消");
            }
        }
    }

    private void pay(String way) {
        // Reset for each attempt, including one made after a failure returned to the form.
        Constants.ISPAYCALLBACK = false;
        HttpUtils.getInstance().postBASE_URL()
                .addDo("pay")
                .addParams("order", params.getOrderID())
                .addParams("pay_way", way)
                .isShowprogressDia(true, mContext)
                .build()
                .execute(new Callback<PayPage>(PayPage.class) {
                    @Override
                    protected void onNext(PayPage page) {
                        // On error onError runs instead: the form stays and the server's message
                        // is shown in a toast.
                        showPayPage(page.url);
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showPayPage(String url) {
        paying = true;
        pay_form.setVisibility(View.GONE);
        pay_page.setVisibility(View.VISIBLE);
        // A new WebView is inflated for each page; onEvent removes it when a failure returns to
        // the form.
        WebView web = (WebView) LayoutInflater.from(mContext)
                .inflate(DsUtils.addRInfo("layout", "ds_web_recharge"), pay_page, false);
        pay_page.addView(web);
        web.loadUrl(url);
    }

    private void checkOrder() {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("order_status")
                .addParams("order", params.getOrderID())
                .isShowprogressDia(true, mContext)
                .build()
                .execute(new Callback<OrderStatus>(OrderStatus.class) {
                    @Override
                    protected void onNext(OrderStatus status) {
                        // Example: status 2 gives finishPay(11), which keeps the dialog open and
                        // shows the form again; null or any other value counts as cancelled (33).
                        if ("1".equals(status.status)) {
                            finishPay(10, "支付成功");
                        } else if ("2".equals(status.status)) {
                            finishPay(11, "支付失败");
                        } else {
                            finishPay(33, "支付取消");
                        }
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        Log.e("order status unknown: " + errMsg);
                        // When the status cannot be read, the payment is reported as cancelled.
                        finishPay(33, "支付取消");
                    }
                });
    }

    private void finishPay(int code, String msg) {
        // Only a success is reported to the ad side.
        if (code == 10) {
            ReportAdFactory.getDefault().onPayReport(params, true);
        }
        // The SDK result gets a fixed text per code (10, 11, anything else), while msg goes into
        // the event for the toast.
        MyDsSDK.getInstance().onResult(code, code == 10 ? "pay success" : code == 11 ? "pay fail" : "pay cancel");
        EventBus.getDefault().post(new PayResultEvent(code, msg));
    }

    /** The end of a payment, from this dialog or from DsConnectSDK's activity result. */
    public void onEvent(PayResultEvent event) {
        // An event with an empty message closes or resets without a toast.
        if (!TextUtils.isEmpty(event.getMsg())) {
            Toast.makeText(mContext, event.getMsg(), Toast.LENGTH_SHORT).show();
        }
        // Success and cancel close the dialog; any other code, such as 11, shows the choice of way
        // again for another try.
        if (event.getCode() == 10 || event.getCode() == 33) {
            dismiss();
        } else {
            paying = false;
            pay_page.removeAllViews();
            pay_page.setVisibility(View.GONE);
            pay_form.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Constants.PAYDIALOGSHOWING = false;
        EventBus.getDefault().unregister(this);
    }
}
