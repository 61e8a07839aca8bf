/*
 * Dialog that explains a missing permission and sends the user to this app's system settings page.
 * onCreate inflates a layout found by name and binds its title, description and settings button.
 * When no title or description was given, the layout's own texts are kept. The held activity
 * launches the settings screen, and the reference is dropped when the dialog stops or leaves its
 * window.
 */
package fusion.lm.communal.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import fusion.lm.communal.utils.various.ResUtils;

public class PermissionUIDialog extends AlertDialog implements View.OnClickListener {
    private Activity context;
    private TextView tv_title;
    private TextView tv_desc;
    private Button btn_settings;
    private String title;
    private String desc;
    
    /**
     * This constructor stores no activity, so a settings tap cannot launch the settings screen; it
     * only dismisses or shows the toast.
     */
    protected PermissionUIDialog(Context context) {
        super(context);
    }
    
    protected PermissionUIDialog(Activity context, int themeId) {
        super(context,themeId);
        this.context = context;
    }
    
    protected PermissionUIDialog(Activity context, int themeId, String title, String desc) {
        super(context,themeId);
        this.context = context;
        this.title = title;
        this.desc = desc;
    }


    private void initView() {
        tv_title = (TextView) findViewById(ResUtils.getInstance().getIdResByName("tvTitle"));
        tv_desc = (TextView) findViewById(ResUtils.getInstance().getIdResByName("tvDesc"));
        btn_settings = (Button) findViewById(ResUtils.getInstance().getIdResByName("goto_settings"));
        btn_settings.setOnClickListener(this);
        // A null or empty title or desc leaves the layout's text; the two-argument constructor
        // always leaves both null.
        if(!TextUtils.isEmpty(title)) {
           tv_title.setText(title);
        }
        if(!TextUtils.isEmpty(desc)) {
            tv_desc.setText(desc);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResUtils.getInstance().getIdResByName("goto_settings")) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getContext().getPackageName());
            intent.setData(uri);
            // Checks that some activity can handle the settings intent before launching it; 110 is
            // the request code the activity receives back in onActivityResult.
            if (getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                if (context != null) {
                    context.startActivityForResult(intent, 110);
                }
            }else {
                Toast.makeText(getContext(), "请打开应用设置授权存储、设备信息权限", Toast.LENGTH_SHORT).show();
            }
            // Dismisses whether or not the settings screen opened.
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getInstance().getLayoutResByName("lmsdk_dialog_request_permission"));
        initView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the activity so the dialog keeps no reference to it once gone; the null check in
        // onClick depends on this.
        context = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        context = null;
    }
}
