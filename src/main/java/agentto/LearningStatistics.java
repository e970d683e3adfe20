package agentto;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains the learning statistics.
 */
public class LearningStatistics {
    
    
    /**
     * Amplitude samples.
     */
    private ArrayList samples = new ArrayList();
    
    /**
     * Events used to learn.
     */
    private ArrayList events = new ArrayList();
    
    /**
     * The device alerts.
     */
    private ArrayList alerts = new ArrayList();
    
    /**
     * The reports collected.
     */
    private ArrayList reports = new ArrayList();
    
    /**
     * Context history.
     */
    private ArrayList history = new ArrayList();
    
    /**
     * The idle count.
     */
    private int idleCount = 0;
    
    /**
     * The navigating count.
     */
    private int navigatingCount = 0;
    
    /**
     * The coordinating count.
     */
    private int coordinatingCount = 0;
    
    /**
     * The total distance.
     */
    private float totalDistance = 0;
    
    /**
     * The total time.
     */
    private float totalTime = 0;
    
    /**
     * The stop count.
     */
    private float stopCount = 0;
    
    /**
     * The alert count.
     */
    private float alertCount = 0;
    

    /**
     * Gets the total distance.
     * @return the total distance.
     */
    public float getTotalDistance() {
        return totalDistance;
    }
    
    /**
     * Sets the total distance.
     * @param totalDistance the total distance to set.
     */
    public void setTotalDistance(float totalDistance) {
        this.totalDistance = totalDistance;
    }
    
    /**
     * Gets the history.
     * @return the history.
     */
    public ArrayList getHistory() {
        // Returns the live list, not a copy, so callers that add to it change these statistics.
        return history;
    }
    
    /**
     * Sets the history.
     * @param history the history to set.
     */
    public void setHistory(ArrayList history) {
        // Replaces the list reference; passing null makes getHistory return null. The raw type
        // accepts elements of any type.
        this.history = history;
    }
    
    /**
     * Gets the reports.
     * @return the reports.
     */
    public List getReports() {
        // Declared as List but returns the same ArrayList the setter stored, not a copy.
        return reports;
    }
    
    /**
     * Sets the reports.
     * @param reports the reports to set.
     */
    public void setReports(ArrayList reports) {
        // Replaces the reference; later changes to the passed list show up in getReports.
        this.reports = reports;
    }
    
    /**
     * Gets the samples.
     * @return the samples.
     */
    public List getSamples() {
        return samples;
    }
    
    /**
     * Sets the samples.
     * @param samples the samples to set.
     */
    public void setSamples(ArrayList samples) {
        this.samples = samples;
    }
    
    /**
     * Gets the coordinating count.
     * @return the coordinating count.
     */
    public int getCoordinatingCount() {
        return coordinatingCount;
    }
    
    /**
     * Sets the coordinating count.
     * @param coordinatingCount the coordinating count to set.
     */
    public void setCoordinatingCount(int coordinatingCount) {
        this.coordinatingCount = coordinatingCount;
    }
    
    /**
     * Gets the navigating count.
     * @return the navigating count.
     */
    public int getNavigatingCount() {
        return navigatingCount;
    }
    
    /**
     * Sets the navigating count.
     * @param navigatingCount the navigating count to set.
     */
    public void setNavigatingCount(int navigatingCount) {
        this.navigatingCount = navigatingCount;
    }
    
    /**
     * Gets the total time.
     * @return the total time.
     */
    public Float getTotalTime() {
        // The float field is boxed into a Float on each call, so the result is never null.
        return totalTime;
    }
    
    /**
     * Sets the total time.
     * @param totalTime the total time to set.
     */
    public void setTotalTime(float totalTime) {
        this.totalTime = totalTime;
    }
    
    /**
     * Gets the alert count.
     * @return the alert count.
     */
    public Float getAlertCount() {
        // Boxed like getTotalTime; the count itself is held as a float.
        return alertCount;
    }
    
    /**
     * Sets the alert count.
     * @param alertCount the alert count to set.
     */
    public void setAlertCount(float alertCount) {
        this.alertCount = alertCount;
    }
    
    /**
     * Gets the idle count.
     * @return the idle count.
     */
    public int getIdleCount() {
        return idleCount;
    }
    
    /**
     * Sets the idle count.
     * @param idleCount the idle count to set.
     */
    public void setIdleCount(int idleCount) {
        this.idleCount = idleCount;
    }
    
    /**
     * Gets the events.
     * @return the events.
     */
    public List getEvents() {
        return events;
    }
    
    /**
     * Sets the events.
     * @param events the events to set.
     */
    public void setEvents(ArrayList events) {
        this.events = events;
    }
    
    /**
     * Gets the stop count.
     * @return the stop count.
     */
    public float getStopCount() {
        return stopCount;
    }
    
    /**
     * Sets the stop count.
     * @param stopCount the stop count to set.
     */
    public void setStopCount(float stopCount) {
        // Accepts any float, including negative values.
        this.stopCount = stopCount;
    }
    
    /**
     * Gets the alerts.
     * @return the alerts.
     */
    public List getAlerts() {
        return alerts;
    }
    
    /**
     * Sets the alerts.
     * @param alerts the alerts to set.
     */
    public void setAlerts(ArrayList alerts) {
        this.alerts = alerts;
    }
    
    
    /**
     * Increments the coordinating count.
     */
    public void incrementCoordinatingCount() {
        // The int counters start at zero and change only through these increments or their
        // setters.
        this.coordinatingCount++;
    }
    
    /**
     * Increments the navigating count.
     */
    public void incrementNavigatingCount() {
        this.navigatingCount++;
    }
    
    /**
     * Increments the idle count.
     */
    public void incrementIdleCount() {
        this.idleCount++;
    }
    
    /**
     * Adds a value to the total time.
     * @param value The value to be added to the total time.
     */
    public void addTotalTime(float value) {
        // Negative values are accepted and reduce the total; no bounds are checked.
        this.totalTime += value;
    }
    
    /**
     * Adds a value to the total distance.
     * @param value The value to be added to the total distance.
     */
    public void addTotalDistance(float value) {
        // Negative values are accepted and reduce the total; no bounds are checked.
        this.totalDistance += value;
    }
    
    /**
     * Increments the alert count.
     */
    public void incrementAlertCount() {
        // Stop and alert counts are floats, so ++ stays exact only up to 16,777,216. Past that,
        // increments no longer change the value.
        this.alertCount++;
    }
    
    /**
     * Increments the stop count.
     */
    public void incrementStopCount() {
        this.stopCount++;
    }
    

}
