package fusion.lm.communal.bean;

/**
 * The fusion order that pay/make_order answers (a channel may give its own class, getOrderClass()).
 */
public interface IOrder {
	int getCode();

	String getOrder_id();

	String getOrder_sign();

	boolean isChapy();

	@Deprecated
	void setChapy(int chapy);

	void setChapy(boolean chapy);

	void setOrder_id(String order_id);

	void setOrder_sign(String order_sign);
}
