/*
 * Switches which fragment is shown in a container and tracks it in currentFragment. A new fragment
 * is added, or attached again if it was detached. The previous fragment is detached rather than
 * removed, so it can be shown again later.
 */
package com.calvera.activity.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.calvera.lib.help.Helper;

public abstract class MoreFragmentActivity extends LoadFragmentActivity {

    public Fragment currentFragment;

    public void loadFragment(int container, Fragment fragment){
        if (Helper.isNotNull(fragment)) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Choosing the fragment that is already current changes nothing, though an empty
            // transaction is still committed.
            if (fragment != currentFragment) {
                if (fragment.isDetached()) {
                    ft.attach(fragment);
                } else {
                    ft.add(container, fragment);
                }
                if (Helper.isNotNull(currentFragment)) {
                    ft.detach(currentFragment);
                }
                currentFragment = fragment;
            }
            ft.commit();
        }
    }
}
