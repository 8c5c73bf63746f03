package com.aldadex.general.operation.trainingCalendar;

import java.util.Date;

/**
 * One day's entry in the training calendar, stored by TrainingCalendarHelper as Gson JSON. The id
 * is given once, at creation, and is unique.
 */
public class OperationTraining {

    private static long lastId;

    private long id;
    private int trainingActivity;
    private String comment;
    private Date date;

    public OperationTraining(int trainingActivity, String comment, Date date) {
        this.id = nextId();
        this.trainingActivity = trainingActivity;
        this.comment = comment;
        this.date = date;
    }

    // Creation time in ms, moved on by one when two trainings are made within the same ms.
    private static synchronized long nextId() {
        lastId = Math.max(System.currentTimeMillis(), lastId + 1);
        return lastId;
    }

    public long getId() {
        return id;
    }

    public int getTrainingActivity() {
        return trainingActivity;
    }

    public void setTrainingActivity(int trainingActivity) {
        this.trainingActivity = trainingActivity;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
