package software.mitaza.caralarm.model.rest;

/**
 * Server reply for calls that return only a result: the status flag and, on failure, the error
 * name, e.g. {"status":false,"error":"login_no_record"}.
 */
public class ResponseErrorModel {
    private boolean status;
    private String error;

    public ResponseErrorModel() {
    }

    public ResponseErrorModel(boolean status, String error) {
        this.status = status;
        this.error = error;
    }

    public boolean getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "ResponseErrorModel{status=" + status + ", error=" + error + "}";
    }
}
