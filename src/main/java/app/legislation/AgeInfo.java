/*
 * Stores an age with an optional label and estimates a birth year from the current calendar year.
 */
package app.legislation;

import androidx.annotation.Nullable;

import java.util.Calendar;

public class AgeInfo {
    public int age;
    public String label;
    public String birthYear = null;

    public AgeInfo(int age, @Nullable String label) {
        this.age = age;
        this.label = label;

        // For example, age 30 gives the current year minus 30 as a string; an age of 0 or less
        // leaves birthYear null.
        if (age > 0) {
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            birthYear = String.valueOf(currentYear - this.age);
        }
    }
}
