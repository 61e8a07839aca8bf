package fusion.lm.communal.utils.various;

import java.util.regex.Pattern;

/**
 * Text checks.
 */
public class RegexUtils {

    private static final Pattern URL = Pattern.compile("^https?://[^\\s/?#]+(:\\d+)?([/?#]\\S*)?$", Pattern.CASE_INSENSITIVE);

    /** An http or https address with a host. */
    public static boolean isURL(String text) {
        return text != null && URL.matcher(text).matches();
    }
}
