/*
 * Value object pairing a log file id with a StatusCode, both defaulting to NOT_DEF; equality and
 * hashing use both fields.
 */
package com.galtanor.obfuscated;

public class LogFileStatus implements JsonSerializable {

    private String logFileId;
    private StatusCode status;

    public LogFileStatus() {
        this.logFileId = "NOT_DEF";
        this.status = LogFileStatus.StatusCode.NOT_DEF;
    }

    /**
     * The getClass comparison means a subclass instance never equals a LogFileStatus, and a null
     * logFileId equals only another null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            LogFileStatus other = (LogFileStatus) obj;
            if (this.logFileId == null) {
                if (other.logFileId != null) {
                    return false;
                }
            } else if (!this.logFileId.equals(other.logFileId)) {
                return false;
            }

            return this.status == other.status;
        }
    }

    @Override
    public int hashCode() {
        byte seed = 1;
        // Example: with id hash h and status hash s, the result is (31 + h) * 31 + s, and a null
        // field adds 0. Enum hashCode is identity-based, so the value can differ between runs.
        int result = 31 * seed + (this.logFileId == null ? 0 : this.logFileId.hashCode());
        result = 31 * result + (this.status == null?0:this.status.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "logFileId: " + this.logFileId + ", status: " + this.status.toString();
    }

    public enum StatusCode {
        SUCCESS("SUCCESS"),
        DUPLICATE("DUPLICATE"),
        ERROR("ERROR"),
        MAP_NOT_FOUND("MAP_NOT_FOUND"),
        NOT_DEF("NOT_DEF"),
        AUTH_ERROR("AUTH_ERROR");

        private final String code;

        private StatusCode(String code) {
            this.code = code;
        }
    }
}
