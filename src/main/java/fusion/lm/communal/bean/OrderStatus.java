/*
 * Holds an order status from the server: the cp order id, a success flag, a type, an amount, money
 * and a date.
 */
package fusion.lm.communal.bean;

public class OrderStatus extends BaseResultInfo{
	private String cp_order_id;
	
	private boolean stauts;
	private String type;
	private float amount;
	private float money;
	private String equal_date;

	/**
	 * The stored amount is divided by 100 in float arithmetic, so 1250 gives 12.5 and 1 gives
	 * 0.01. getMoney returns its field unscaled.
	 */
	public float getAmount() {
	    return amount/100;
	}


	public String getCp_order_id() {
		return cp_order_id;
	}

	public String getEqual_date() {
		return equal_date;
	}

	public float getMoney() {
		return money;
	}

	public String gettype() {
		return type;
	}
	
	/**
	 * FusionChaActivity reports a successful payment only when this is true.
	 */
	public boolean isStauts() {
		return stauts;
	}

	public void setCp_order_id(String cp_order_id) {
		this.cp_order_id = cp_order_id;
	}

	public void setEqual_date(String equal_date) {
		this.equal_date = equal_date;
	}

	public void setMoney(float money) {
		this.money = money;
	}


	public void setStauts(boolean stauts) {
		this.stauts = stauts;
	}

	@Override
	public String toString() {
		return "OrderStatus{" +
				"cp_order_id='" + cp_order_id + '\'' +
				", stauts=" + stauts +
				", type=" + type +
				", amount=" + amount +
				", money=" + money +
				", equal_date=" + equal_date +
				'}';
	}
}
