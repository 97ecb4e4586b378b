package com.ixtenix.felis.core.networking.util

/**
 * A list of strings that the JSON may give either as an array or as a single string
 * (see app.net.errors.StringListAdapter).
 */
class StringList : ArrayList<String>()
