/*
 * Callback reporting each detected activity start by package and activity name.
 */
package com.Dalnetra.lockforbadoo.badoolocker;

public interface ActivityStartingListener {

    void onActivityStarting(String packageName, String activityName);

}
