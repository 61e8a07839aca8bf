package com.ds.game.sdk.order;

import android.app.Activity;

import com.ds.game.sdk.DsPayParams;
import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.net.http.Callback;
import com.ds.gamesdk.net.http.HttpUtils;
import com.ds.gamesdk.net.status.DsBaseInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Asks the Ds server for an order for the game's pay params (server action "order").
 */
public class OrderUtils {

	private static final long TIMEOUT_SECONDS = 30;

	/**
	 * Blocks until the server answers, so call it off the main thread (DsConnectSDK.OrderTask): the order, an
	 * Order carrying the server's refusal (ret, msg), or null when no answer came in time.
	 */
	public static Order getOrder(Activity activity, DsPayParams params) {
		final Order[] result = new Order[1];
		final CountDownLatch latch = new CountDownLatch(1);
		HttpUtils.getInstance().postBASE_URL().addDo("order")
				.addParams("uname", DsBaseInfo.gSessionObj.getUname())
				.addParams("money", String.valueOf(params.getPrice()))
				.addParams("product_id", params.getProductId())
				.addParams("product_name", params.getProductName())
				.addParams("product_desc", params.getProductDesc())
				.addParams("buy_num", String.valueOf(params.getBuyNum()))
				.addParams("coin_num", String.valueOf(params.getCoinNum()))
				.addParams("server_id", params.getServerId())
				.addParams("server_name", params.getServerName())
				.addParams("role_id", params.getRoleId())
				.addParams("role_name", params.getRoleName())
				.addParams("role_level", String.valueOf(params.getRoleLevel()))
				.addParams("vip", params.getVip())
				.addParams("cp_order_id", params.getOrderID())
				.addParams("extension", params.getExtension())
				.addParams("notify_url", params.getPayNotifyUrl())
				.build().execute(new Callback<Order>(Order.class) {
					@Override
					protected void onNext(Order order) {
						order.ret = 1;
						result[0] = order;
						latch.countDown();
					}

					@Override
					protected void onError(int errCode, String errMsg) {
						result[0] = new Order(errCode, errMsg);
						latch.countDown();
					}
				});
		try {
			if (!latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
				Log.e("order: no answer in " + TIMEOUT_SECONDS + "s");
			}
		} catch (InterruptedException e) {
			Log.e("order interrupted");
		}
		return result[0];
	}
}
