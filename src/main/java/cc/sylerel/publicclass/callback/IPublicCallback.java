/*
 * Reports a single integer result code, as used by the float ball's bubble view.
 */
package cc.sylerel.publicclass.callback;

public interface IPublicCallback {
    void onResult(int code);
}
