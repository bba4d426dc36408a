/*
 * Mutable holder for an index and three texts: title, subtitle and detail.
 */
package app.calendar.db;

public class HistoricalEvent {
    public int index;
    public String title;
    public String subtitle;
    public String detail;
}
