package fusion.lm.communal.primary;

import android.content.Context;

import com.valtato.monitor.lmsdk.utils.ManifestUtil;

import fusion.lm.means.proxy.FusionCommonSdk;

/**
 * The fusion parameters of this game: its ids and key from the manifest meta-data
 * (fusion_lm_game_id, fusion_lm_pf_game_id, fusion_lm_pf_key), and what the fusion server's init
 * answer hands out (package id, plan id).
 */
public class PolymerParams {

    private static final PolymerParams instance = new PolymerParams();

    private String naf_package_id = "";
    private String tf_planId = "";
    private String tf_pfname = "";

    public static PolymerParams getInstance() {
        return instance;
    }

    public String getFusionGameId() {
        return meta("fusion_lm_game_id");
    }

    public String getFusionPfGameId() {
        return meta("fusion_lm_pf_game_id");
    }

    public String getNafPfKey() {
        return meta("fusion_lm_pf_key");
    }

    /** The game's name: the application's label. */
    public String getFusionGameName() {
        Context context = FusionCommonSdk.getInstance().getContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public String getFusionPackageId() {
        return naf_package_id;
    }

    public void setNaf_package_id(String naf_package_id) {
        this.naf_package_id = naf_package_id;
    }

    public String getTf_planId() {
        return tf_planId;
    }

    public void setTf_planId(String tf_planId) {
        this.tf_planId = tf_planId;
    }

    public String getTf_pfname() {
        return tf_pfname;
    }

    public void setTf_pfname(String tf_pfname) {
        this.tf_pfname = tf_pfname;
    }

    private static String meta(String name) {
        return ManifestUtil.getMetaString(FusionCommonSdk.getInstance().getContext(), name);
    }
}
