/*
 * Holds an order id, its signature and a payment-method flag, and exposes them through the IOrder
 * accessors.
 */
package fusion.lm.communal.bean;

public class BaseOrderId extends BaseResultInfo implements IOrder{
    /**
     * Backs isChapy and both setChapy overloads.
     */
    protected boolean chmethod;
	protected String order_id;
	protected String order_sign;
	
	@Override
	public String getOrder_id() {
		return order_id;
	}
	
	@Override
	public String getOrder_sign() {
		return order_sign;
	}

	@Override
	public boolean isChapy(){
		return chmethod;
	}

	/**
	 * Integer form of the setter: only 1 sets the flag, while 0, 2 or any other value clears it.
	 */
	@Override
	@Deprecated
	public void setChapy(int chapy) {
		if(chapy==1){
			chmethod = true;
		}else{
			chmethod = false;
		}
	}
	
	@Override
	public void setChapy(boolean chapy){
		this.chmethod = chapy;
	}

	@Override
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	@Override
	public void setOrder_sign(String order_sign) {
		this.order_sign = order_sign;
	}

	@Override
	public String toString() {
		return "BaseOrderId [chapy=" + chmethod + ", order_id=" + order_id
				+ ", order_sign=" + order_sign + "]";
	}
	
}
