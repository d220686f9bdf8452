package com.cydarex.smartersv4plus.model.database;

/** Import state of one content category (its type), with its status text and date. */
public class ImportStatusModel {

    private String type;
    private String status;
    private String date;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
