/*
 * Account-center dialog that routes each button either to a sub-dialog (change password, bind
 * phone, change phone, real-name verification) or to an action (logout, close). Which buttons are
 * shown depends on whether the fcm and bindPhone flags of gSessionObj equal "1". initView sets
 * this once, and two EventBus handlers update it when an AuthenticationEvent or an
 * AccountBindPhoneEvent is posted. The EventBus registration made in initView is removed in
 * onDestroyView, so the handlers run only while the view exists. Logout posts an "unlogin"
 * request; on success it reports to MyDsSDK, calls the optional LogOutListern, turns off
 * auto-login and closes the dialog.
 */
package com.ds.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import com.ds.game.sdk.MyDsSDK;
import com.ds.gamesdk.dialog.callback.LogOutListern;
import com.ds.gamesdk.net.http.CallBackAdapter;
import com.ds.gamesdk.net.http.HttpUtils;
import com.ds.gamesdk.net.model.LoginReturn;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.utils.DsUtils;
import com.ds.gamesdk.utils.SPUtils;
import com.ds.gamesdk.widget.LoadingDialog;
import com.ds.mobile.eventbus.AccountBindPhoneEvent;
import com.ds.mobile.eventbus.AuthenticationEvent;
import de.greenrobot.event.EventBus;
import com.ds.report.MyReportUtil;

public class AccountDialog extends BaseDialogFragment implements View.OnClickListener{
	private View change_psd;
	private ImageView iv_close_dia;
	private View tv_binding_phone;
	private View ds_tv_change_phone;
	private View tv_registration;
	private View tv_unsubscribe;
	/**
	 * Null when the dialog is built with the no-argument constructor, and logout then skips the
	 * callback.
	 */
	private LogOutListern logOutListern;
	
	/**
	 * The framework uses this constructor when it recreates the fragment, and logOutListern stays
	 * null in that case.
	 */
	public AccountDialog() {
		super();
	}

	/**
	 * A fragment recreated by the system goes through the no-argument constructor, so the listener
	 * passed here would be lost. The lint warning about this is suppressed.
	 */
	@SuppressLint("ValidFragment")
	public AccountDialog(LogOutListern logOutListern) {
		super();
		this.logOutListern = logOutListern;
	}

	@Override
	public String getLayoutId() {
		// The layout is looked up by this resource name through DsUtils.addRInfo in
		// BaseDialogFragment.
		return "ds_dialog_account";
	}

	@Override
	public void initView(View view) {
		// Registers before the views are looked up and is paired with the unregister call in
		// onDestroyView.
		EventBus.getDefault().register(this);
		// Ids are looked up by name at runtime. If the layout lacks any of these ids, the matching
		// setOnClickListener call throws.
		change_psd = view.findViewById(DsUtils.addRInfo("id", "ds_change_psd"));
		change_psd.setOnClickListener(this);
		tv_binding_phone = view.findViewById(DsUtils.addRInfo("id", "ds_tv_binding_phone"));
		tv_binding_phone.setOnClickListener(this);
		ds_tv_change_phone = view.findViewById(DsUtils.addRInfo("id", "ds_tv_change_phone"));
		ds_tv_change_phone.setOnClickListener(this);
		tv_registration = view.findViewById(DsUtils.addRInfo("id", "ds_tv_registration"));
		tv_registration.setOnClickListener(this);
		tv_unsubscribe = view.findViewById(DsUtils.addRInfo("id", "ds_tv_unsubscribe"));
		tv_unsubscribe.setOnClickListener(this);
		iv_close_dia = (ImageView) view.findViewById(DsUtils.addRInfo("id", "ds_iv_close_dia"));
		iv_close_dia.setOnClickListener(this);
		// Hides the verification button only when fcm is exactly "1". Any other value, or a
		// missing session, keeps it visible.
		if (DsBaseInfo.gSessionObj != null && "1".equals(DsBaseInfo.gSessionObj.getFcm())) {
			tv_registration.setVisibility(View.GONE);
		}else{
			tv_registration.setVisibility(View.VISIBLE);
		}
		
		// A bound phone ("1") hides the bind button and shows the change button; otherwise the
		// reverse happens.
		if (DsBaseInfo.gSessionObj != null && "1".equals(DsBaseInfo.gSessionObj.getBindPhone())) {
			tv_binding_phone.setVisibility(View.GONE);
			ds_tv_change_phone.setVisibility(View.VISIBLE);
		}else{
			tv_binding_phone.setVisibility(View.VISIBLE);
			ds_tv_change_phone.setVisibility(View.GONE);
		}
		MyReportUtil.getInstantce().ods_sdk_step_log(200);
	}


	@Override
	public void onClick(View view) {
		// Each clicked view is matched by identity against the fields set in initView.
		if (change_psd == view) {
			MyReportUtil.getInstantce().ods_sdk_step_log(260);
			ChangePsdDialog changePsdDialog = new ChangePsdDialog();
			changePsdDialog.show(getFragmentManager(), "xxUserCenterDialog");
		} else if (iv_close_dia == view) {
			dismiss();
		} else if (view == tv_binding_phone) {
			MyReportUtil.getInstantce().ods_sdk_step_log(300);
			BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog("绑定手机");
			bindingPhoneDialog.show(getFragmentManager(), "xxBindingPhoneDialog");
		} else if (view == tv_registration) {
			MyReportUtil.getInstantce().ods_sdk_step_log(340);
			AuthenticationDialog.getAuthenticationDialog().showDialog(false);
		} else if (view == tv_unsubscribe) {
			MyReportUtil.getInstantce().ods_sdk_step_log(370);
			// Shows a loading indicator and then posts the unlogin request. Only onNext is
			// overridden here, so other outcomes are handled by CallBackAdapter.
			LoadingDialog.showDialogForLoading(getActivity(), "正在注销", false);
			HttpUtils
			.getInstance()
			.postBASE_URL()
			.addDo("unlogin")
			.build()
			.execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
				@Override
				protected void onNext(LoginReturn results) {
					MyDsSDK.getInstance().onResult(8, "logout success");
					if (logOutListern != null) {
						logOutListern.logOut();
					}
					// Saves false under the isautologin key, and only after the logout succeeds.
					SPUtils.put(mContext,"isautologin",false);
					dismiss();
				}
			});
		}else if(view == ds_tv_change_phone){
			ChangePhoneDialog changePhoneDialog = new ChangePhoneDialog();
			changePhoneDialog.show(getFragmentManager(), "changePhoneDialog");
		}
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
	
	public void onEvent(AuthenticationEvent authenticationEvent){
		 // Needs gSessionObj to be set when the event is posted, because no null check is made
		 // here.
		 if ("1".equals(DsBaseInfo.gSessionObj.getFcm())) {
			 tv_registration.setVisibility(View.GONE);
		}else{
			tv_registration.setVisibility(View.VISIBLE);
		}
	}
	
	public void onEvent(AccountBindPhoneEvent bindPhoneEvent){
		if ("1".equals(DsBaseInfo.gSessionObj.getBindPhone())) {
			 tv_binding_phone.setVisibility(View.GONE);
			 ds_tv_change_phone.setVisibility(View.VISIBLE);
		}else{
			tv_binding_phone.setVisibility(View.VISIBLE);
			ds_tv_change_phone.setVisibility(View.GONE);
		}
	}
}
