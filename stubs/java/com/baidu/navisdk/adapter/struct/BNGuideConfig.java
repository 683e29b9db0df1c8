// Stand-in for the Baidu navigation SDK: the route guide's configuration (its parameter bundle).
package com.baidu.navisdk.adapter.struct;

import android.os.Bundle;

public class BNGuideConfig {
    Bundle params;

    public static class Builder {
        private final BNGuideConfig c = new BNGuideConfig();

        public Builder params(Bundle params) { c.params = params; return this; }

        public BNGuideConfig build() { return c; }
    }
}
