/*
 * Callback that takes a name string for the main activity to show.
 */
package in.veltedex.myschool.interfaces;

public interface onNameChangeListener {
    void setMainActivityName(String name);
}
