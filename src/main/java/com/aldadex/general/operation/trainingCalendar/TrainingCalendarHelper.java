/*
 * Keeps all training records as one JSON array in the app's SharedPreferences under a single key,
 * encoded and decoded with Gson. Each public method reads and decodes the whole list. Methods that
 * change it then encode and commit the whole list back, so nothing is cached and each call sees
 * the stored state. Update and removal match by id; lookup matches by exact Date equality.
 */
package com.aldadex.general.operation.trainingCalendar;

import android.content.SharedPreferences;

import com.aldadex.general.global.Global;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;

public class TrainingCalendarHelper {

    private static final String TRAININGS = "operation_trainings_array";
    private static final Gson gson = new Gson();


    /**
     * Appends with no check for a record that has the same date or id. The activity looks the date
     * up first before it adds.
     */
    public static void addTraining(OperationTraining ot, Global appState) {

        ArrayList<OperationTraining> trainings = readTrainings(appState);

        trainings.add(ot);

        writeTrainings(trainings, appState);

    }

    public static void updateTraining(OperationTraining ot, Global appState) {

        ArrayList<OperationTraining> trainings = readTrainings(appState);


        // Replaces only the first record with the same id. If none matches, the list is written
        // back unchanged; removeTraining works the same way.
        for(int i = 0; i < trainings.size(); i++) {
            OperationTraining training = trainings.get(i);
            if(training.getId() == ot.getId()) {
                trainings.set(i, ot);
                break;
            }
        }

        writeTrainings(trainings, appState);

    }


    public static void removeTraining(long id, Global appState) {

        ArrayList<OperationTraining> trainings = readTrainings(appState);

        for(int i = 0; i < trainings.size(); i++) {
            OperationTraining training = trainings.get(i);
            if(training.getId() == id) {
                trainings.remove(i);
                break;
            }
        }

        writeTrainings(trainings, appState);

    }


    /**
     * Returns the first record whose Date equals the given one to the millisecond, or null when
     * none does.
     */
    public static OperationTraining getTrainingWithDate(Date date, Global appState) {

        ArrayList<OperationTraining> trainings = readTrainings(appState);

        for (int i = 0; i < trainings.size(); i++) {
            OperationTraining training = trainings.get(i);
            if(training.getDate().equals(date)) {
                return training;
            }
        }

        return null;
    }

    /**
     * Each call decodes a new list, so changing the result does not change storage.
     */
    public static ArrayList<OperationTraining> getTrainings(Global appState) {
        return readTrainings(appState);
    }



    private static ArrayList<OperationTraining> readTrainings(Global appState) {
        SharedPreferences sp = appState.getSharedPreferences();
        ArrayList<OperationTraining> trainings = new ArrayList<>();
        // A missing key gives an empty list rather than null.
        if (sp.contains(TRAININGS)) {
            trainings = gson.fromJson(sp.getString(TRAININGS, ""), new TypeToken<ArrayList<OperationTraining>>() {}.getType());
        }
        return trainings;
    }

    private static void writeTrainings(ArrayList<OperationTraining> trainings, Global appState) {
        SharedPreferences.Editor edit = appState.getSharedPreferences().edit();
        edit.putString(TRAININGS, gson.toJson(trainings, new TypeToken<ArrayList<OperationTraining>>() {}.getType()));
        // commit writes at once on the calling thread before returning.
        edit.commit();
    }

}
