/*
 * Exit-confirmation dialog. Confirm reports to the optional DsExitListener with reason 34 and
 * closes; cancel only closes. Each button logs a report step, and setting up the view logs two
 * more. onStart sizes the window to 0.8 by 0.6 of the shorter screen side, after the base class
 * has already applied its own size.
 */
package com.ds.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ds.gamesdk.utils.DsUtils;
import com.ds.report.MyReportUtil;

public class ExitDiglogFragment extends BaseDialogFragment {

  private Button mBtnExitSure;
  private Button mBtnExitCancel;

  /**
   * Null when the dialog is built with the no-argument constructor. Confirm then only dismisses
   * and does not log step 660.
   */
  private DsExitListener mExitListener;

  public ExitDiglogFragment() {
    super();
  }

  @SuppressLint("ValidFragment")
  public ExitDiglogFragment(DsExitListener listener) {
    mExitListener = listener;
  }

  @Override
  public String getLayoutId() {
    return "ds_exit_fragment";
  }

  @Override
  public void initView(View view) {
    mBtnExitSure = (Button) view.findViewById(DsUtils.addRInfo("id", "ds_exit_sure"));
    mBtnExitSure.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mExitListener != null) {
          MyReportUtil.getInstantce().ods_sdk_step_log(660);
          mExitListener.exitSuccess(34);
        }
        dismiss();
      }
    });

    mBtnExitCancel = (Button) view.findViewById(DsUtils.addRInfo("id", "ds_exit_cencal"));
    mBtnExitCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MyReportUtil.getInstantce().ods_sdk_step_log(650);
        dismiss();
      }
    });
    MyReportUtil.getInstantce().ods_sdk_step_log(630);
    MyReportUtil.getInstantce().ods_sdk_step_log(640);
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null) {
      final Window window = dialog.getWindow();
      window.findViewById(android.R.id.content);

      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
      // In landscape the height is the shorter side. For example, if DsUtils.getScreenHeight
      // returns 1080, the window is 864 by 648. In portrait the screen width is used in the same
      // way.
      if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
        getDialog().getWindow().setLayout((int) (DsUtils.getScreenHeight(getActivity()) * 0.8),
            (int) (DsUtils.getScreenHeight(getActivity()) * 0.6));
      } else {
        getDialog().getWindow().setLayout((int) (DsUtils.getScreenWidth(getActivity()) * 0.8),
            (int) (DsUtils.getScreenWidth(getActivity()) * 0.6));
      }
    }
  }

  /**
   * Implemented by the caller. exitSuccess is called only from the confirm button.
   */
  public interface DsExitListener {

    public void exitSuccess(int reason);
  }
}
