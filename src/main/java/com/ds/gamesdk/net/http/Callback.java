package com.ds.gamesdk.net.http;

/**
 * The answer to one HttpUtils request, delivered on the main thread: onNext with the envelope's data
 * read as clazz (the envelope itself when clazz is BaseData) when ret is 1, onError(ret, msg)
 * otherwise. Network and parse failures come as onError with HttpUtils.ERR_NET / ERR_PARSE.
 */
public abstract class Callback<T> {

	final Class<T> clazz;

	public Callback(Class<T> clazz) {
		this.clazz = clazz;
	}

	protected abstract void onNext(T t);

	protected abstract void onError(int errCode, String errMsg);
}
