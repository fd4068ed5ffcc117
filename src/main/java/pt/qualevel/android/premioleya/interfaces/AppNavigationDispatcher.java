/*
 * Implemented by the host activity; SlideMenuListFragment hands it either an Intent or a Fragment.
 */
package pt.qualevel.android.premioleya.interfaces;

import android.content.Intent;
import android.support.v4.app.Fragment;

public interface AppNavigationDispatcher {
    public void dispatchActivity(Intent intent);
    public void dispatchFragment(Fragment fragment);
}
