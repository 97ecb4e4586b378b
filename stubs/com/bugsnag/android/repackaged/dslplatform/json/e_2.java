// Stand-in for the dsl-json DslJson class that older Bugsnag notifiers bundled (repackaged under
// com.bugsnag.android.repackaged.dslplatform.json, shrunk to the name e_2). The Bugsnag 6.25.0 on
// the classpath no longer ships it. Only app.data.Payload names it, as the argument that converter
// configurations receive; no member is used.
package com.bugsnag.android.repackaged.dslplatform.json;

public class e_2 {
}
