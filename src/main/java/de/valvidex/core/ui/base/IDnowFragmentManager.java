/*
 * Wraps the activity's support FragmentManager so each SDK fragment is found, shown and removed by
 * one tag, its class's full name. showFragment skips a live instance under that tag, otherwise
 * builds a new one through the FragmentFactory and commits an add or replace. Commits run
 * asynchronously, so a find right after a show can still return null.
 */
package de.valvidex.core.ui.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows, finds and hides the SDK's fragments; each is tagged with its class name, so one of a
 * kind is shown at a time.
 */
public final class IDnowFragmentManager {
    private IDnowFragmentManager() {
    }

    public static Fragment findFragment(IDnowBaseActivity activity, Class<? extends Fragment> fragmentClass) {
        return activity.getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    /** Takes the fragment off the screen, if it is there. */
    public static void hideFragment(IDnowBaseActivity activity, Class<? extends Fragment> fragmentClass) {
        Fragment fragment = findFragment(activity, fragmentClass);
        if (fragment != null) {
            // Allowing state loss lets this run after onSaveInstanceState without throwing; the
            // removal may then not survive a restore.
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /** Shows the fragment over the whole screen. */
    public static void showFragment(IDnowBaseActivity activity, Class<? extends Fragment> fragmentClass, Bundle arguments) {
        showFragment(activity, android.R.id.content, fragmentClass, arguments, true, 0, 0);
    }

    /**
     * Shows the fragment in the container, added over what it holds or replacing it, with the
     * given enter and exit animations (0: none). Nothing happens while one is already shown.
     */
    public static void showFragment(IDnowBaseActivity activity, int containerId, Class<? extends Fragment> fragmentClass,
                                    Bundle arguments, boolean add, int enterAnimation, int exitAnimation) {
        Fragment shown = findFragment(activity, fragmentClass);
        // A fragment on its way out does not count, so showing right after hideFragment adds a
        // fresh instance.
        if (shown != null && shown.isAdded() && !shown.isRemoving()) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        // Instantiating by name needs a public no-argument constructor, the same rule the system
        // applies when it recreates fragments.
        Fragment fragment = manager.getFragmentFactory().instantiate(activity.getClassLoader(), fragmentClass.getName());
        fragment.setArguments(arguments);
        String tag = fragmentClass.getName();
        // Animations are set first because a transaction applies them only to operations added
        // after the call.
        FragmentTransaction transaction = manager.beginTransaction().setCustomAnimations(enterAnimation, exitAnimation);
        if (add) {
            transaction.add(containerId, fragment, tag);
        } else {
            transaction.replace(containerId, fragment, tag);
        }
        transaction.commitAllowingStateLoss();
    }
}
