/*
 * Single-method callback asking its implementer to load again with string parameters and a type.
 */
package cn.zalbevex.callback;

public interface RetryCallback {
	public void loadAgain(String[] params, int type);
}
