package com.ds.gamesdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Toast;

import com.ds.gamesdk.net.http.Callback;
import com.ds.gamesdk.net.http.HttpUtils;
import com.ds.gamesdk.net.model.BaseData;

/**
 * The "get code" button: after a code is sent, startTimer disables it and shows the seconds left (60 s) until the
 * player may ask again; then it shows its own text again. sendCode asks the server to text a code to a phone.
 */
public class CountDownTimerButton extends Button {

    private static final long TOTAL = 60 * 1000;

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void sendCode(String phone) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("phone_code")
                .addParams("phone", phone)
                .isShowprogressDia(true, getContext(), "正在获取验证码...")
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        Toast.makeText(getContext(), "验证码发送成功", Toast.LENGTH_SHORT).show();
                        startTimer();
                    }

                    @Override
                    protected void onError(int retCode, String errorMsg) {
                        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void startTimer() {
        final CharSequence text = getText();
        setEnabled(false);
        setText(TOTAL / 1000 + "s");
        new CountDownTimer(TOTAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setText(text);
                setEnabled(true);
            }
        }.start();
    }
}
