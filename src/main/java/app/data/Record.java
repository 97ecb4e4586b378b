/*
 * Stores a value with a label and a time that stays 0 until set.
 */
package app.data;

public class Record {
    public long time;

    public String label, value;

    public Record(String value) {
        this.value = value;
    }
}
