/*
 * Carries the Content-Type that HttpSender sends for one thread. build copies the Builder's value
 * into a final field, so later Builder calls don't change a config already built.
 */
package lib.common.core.http;

/** Settings of one request; built with {@link Builder}. */
public class RequestConfig {

    final String contentType;

    private RequestConfig(Builder builder) {
        contentType = builder.contentType;
    }

    public static class Builder {
        private String contentType;

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
