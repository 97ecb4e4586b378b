// Stand-in for an internal of the Pangle ads SDK (a dynamic-layout node,
// com.bytedance.sdk.component.adexpress.dynamic.e.t_2), which no registry serves: only mr() and the
// getType() the app reads from its result. The app never creates one; the SDK hands them out.
package com.bytedance.sdk.component.adexpress.dynamic.e;

public class t_2 {
    /** The node's description; getType() names its kind. */
    public static class Description {
        private final String type;

        public Description(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    private final Description description;

    public t_2(Description description) {
        this.description = description;
    }

    public Description mr() {
        return description;
    }
}
