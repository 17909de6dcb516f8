package software.mitaza.caralarm.model.rest;

import java.util.List;

/**
 * Server reply of the listing calls: the status flag and the items under "data".
 */
public class ResponseListModel<T> {
    private boolean status;
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
