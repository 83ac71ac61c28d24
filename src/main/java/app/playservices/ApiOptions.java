/*
 * Holds an optional API name and turns it into a Bundle; instances come only from Builder, and
 * they compare and hash by that name alone.
 */
package app.playservices;

import android.os.Bundle;

public class ApiOptions implements com.google.android.gms.common.api.a_2.d_2 {

    public static final ApiOptions DEFAULT_OPTIONS = builder().build();

    private final String apiName;

    private ApiOptions(String apiName) {
        this.apiName = apiName;
    }

    public static Builder builder() {
        return new Builder();
    }


    /**
     * A null apiName yields an empty Bundle; a non-null one is stored under the key "api".
     */
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.apiName != null) {
            bundle.putString("api", this.apiName);
        }
        return bundle;
    }


    public static class Builder {
        private String apiName;

        private Builder() {
        }

        public ApiOptions build() {
            return new ApiOptions(this.apiName);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ApiOptions)) {
            return false;
        }
        // Objects.equal treats two null names as equal, which agrees with hashCode hashing the
        // same single field.
        return Objects.equal(this.apiName, ((ApiOptions) obj).apiName);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.apiName);
    }
}
