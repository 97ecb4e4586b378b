package com.ixtenix.felis.loadingscreen

import androidx.fragment.app.FragmentActivity

/**
 * An activity that can show the China age reminder. ChinaLoadingScreenProvider casts the activity it
 * is attached to into this type when the age image is tapped. By default the reminder opens as an
 * AgeReminderFragment over the activity's content, on the back stack, so its exit image (which goes
 * through the activity's back handling) closes it again.
 */
interface ChinaAgeReminderActivity {

    fun showAgeReminderDialog() {
        (this as FragmentActivity).supportFragmentManager.beginTransaction()
            .add(android.R.id.content, AgeReminderFragment())
            .addToBackStack(null)
            .commit()
    }
}
