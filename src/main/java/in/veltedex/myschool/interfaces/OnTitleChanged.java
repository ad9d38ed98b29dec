/*
 * Callback that takes a string to set as the action bar title.
 */
package in.veltedex.myschool.interfaces;

public interface OnTitleChanged {
    void setActionBarTitle(String title);
}
