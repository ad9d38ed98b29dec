/*
 * A single callback with no arguments, used as a load-more signal.
 */
package in.veltedex.myschool.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
