/*
 * Unchecked exception that carries an application, an error code and an error type beside the
 * message and cause; because the constructor is private, instances come only from the nested
 * Builder, which copies its current fields into each new exception.
 */
package kz.mellavia.rest.exception;

import kz.mellavia.model.AppEnum;
import kz.mellavia.model.error.ErrorType;

public class NedbPortalBusinessException extends RuntimeException {

    private final AppEnum app;
    private final String code;
    private final ErrorType type;

    private NedbPortalBusinessException(Builder builder) {
        super(builder.message, builder.cause);
        this.app = builder.app;
        this.code = builder.code;
        this.type = builder.type;
    }

    public AppEnum getApp() {
        return app;
    }

    public String getCode() {
        return code;
    }

    public ErrorType getType() {
        return type;
    }

    public static class Builder {

        private final AppEnum app;
        private String code;
        private String message;
        private ErrorType type;
        private Throwable cause;

        public Builder(AppEnum app) {
            this.app = app;
        }

        /**
         * Sets code, message and type together; fields that are never set stay null, and the cause
         * is optional.
         */
        public Builder error(String code, String message, ErrorType type) {
            this.code = code;
            this.message = message;
            this.type = type;
            return this;
        }

        public Builder cause(Throwable cause) {
            this.cause = cause;
            return this;
        }

        /**
         * Each call creates a fresh exception from the builder's state at that moment, so one
         * builder can produce several.
         */
        public NedbPortalBusinessException build() {
            return new NedbPortalBusinessException(this);
        }
    }
}
