// Stand-in for Google app indexing's Thing (indexing service, not rebuilt): the page an Action is
// about, which the app builds and no one keeps.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {

    public static class Builder {

        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
