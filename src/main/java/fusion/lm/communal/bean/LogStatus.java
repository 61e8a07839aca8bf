package fusion.lm.communal.bean;

/**
 * Answer of the fusion server's status and report calls (order query, activation check, logs):
 * the envelope alone, its data.d read by the caller.
 */
public class LogStatus extends BaseResultInfo {
}
