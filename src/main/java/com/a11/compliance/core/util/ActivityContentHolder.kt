/*
 * Pairs an Activity with a content View that must be assigned before it is read.
 */
package com.a11.compliance.core.util

import android.app.Activity
import android.view.View

internal class ActivityContentHolder(val activity: Activity) {
    lateinit var contentView: View
}
