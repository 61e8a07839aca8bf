package fusion.lm.communal;

/**
 * Switches of the fusion layer. ON_LINE is set from the fusion_lm_online meta-data when the
 * application starts; off line, the fusion server is asked with is_test=1.
 */
public class ReleaseSwitch {

    public static boolean ON_LINE = true;

    public static boolean SHOW_LOG = true;
}
