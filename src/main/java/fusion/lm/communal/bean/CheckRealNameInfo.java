package fusion.lm.communal.bean;

/**
 * Handed to a channel module's checkRealNameInfo. No channel of this project reads it, so it
 * carries no values.
 */
public class CheckRealNameInfo {
}
