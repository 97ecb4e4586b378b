// Stand-in for the dsl-json Configuration interface that older Bugsnag notifiers bundled
// (repackaged under com.bugsnag.android.repackaged.dslplatform.json, shrunk to d_2; a() is
// configure(DslJson)). The Bugsnag 6.25.0 on the classpath no longer ships it. Only
// app.data.Payload uses it, to register generated converters found on the class path.
package com.bugsnag.android.repackaged.dslplatform.json;

public interface d_2 {
    void a(e_2 json);
}
