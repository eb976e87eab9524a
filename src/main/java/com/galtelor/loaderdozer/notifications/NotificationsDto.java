/*
 * Plain holder for a title and a message, both null until set. The empty constructor lets a record
 * be built first and filled in through the setters.
 */
package com.galtelor.loaderdozer.notifications;

/**
 * One NotificationsHistory record as shown in the notifications list.
 */
public class NotificationsDto {

    private String title;
    private String message;

    public NotificationsDto() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
