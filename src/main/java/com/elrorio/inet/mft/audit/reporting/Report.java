/*
 * Describes an audit report: its name, date and description, the metrics it gathers, and the state
 * of its last run, given as a completion percentage and an error message. When a search name is
 * set, the report is gathered over that search's records instead of the whole log. reset clears
 * each metric and the run state before a new run, and completed and errorOccurred read that state.
 */
package com.elrorio.inet.mft.audit.reporting;

import com.elrorio.util.Assert;

import java.util.Date;

/**
 * A report: the metrics gathered over the audit log (or over the result of a log search), and how far its last
 * run went.
 */
public class Report {

    private String name;
    private Date date;
    private String description;
    private String searchName;
    private boolean reRunSearch;
    /**
     * The report's measures, checked against null in the constructor and the setter; an empty
     * array means the report gathers nothing.
     */
    private Metrics[] metricses;
    /**
     * How far the last run went, in percent. It is 0 after reset, and 100 or more counts as done.
     */
    private int completenessPercents;
    /**
     * Null unless the last run failed; any message makes errorOccurred true and completed false.
     */
    private String errorMessage;

    public Report(String name, Date date, String description, String searchName, boolean reRunSearch,
                  Metrics[] metricses, int completenessPercents, String errorMessage) {
        Assert.notNull(name);
        this.name = name;
        this.date = date;
        this.description = description;
        this.searchName = searchName;
        this.reRunSearch = reRunSearch;
        Assert.notNull(metricses);
        this.metricses = metricses;
        this.completenessPercents = completenessPercents;
        this.errorMessage = errorMessage;
    }

    /**
     * Starts as an unnamed report dated now, over the whole log, with no metrics and no run yet.
     */
    public Report() {
        this("", new Date(), "", null, false, new Metrics[0], 0, null);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public boolean isReRunSearch() {
        return reRunSearch;
    }

    public void setReRunSearch(boolean reRunSearch) {
        this.reRunSearch = reRunSearch;
    }

    /**
     * @return true if the report is gathered over the records of a log search rather than over the whole log
     */
    public boolean useSearchResult() {
        // A null and an empty search name both select the whole log.
        return searchName != null && searchName.length() > 0;
    }

    public Metrics[] getMetricses() {
        return metricses;
    }

    public void setMetricses(Metrics[] metricses) {
        Assert.notNull(metricses);
        this.metricses = metricses;
    }

    public int getCompletenessPercents() {
        return completenessPercents;
    }

    public void setCompletenessPercents(int completenessPercents) {
        this.completenessPercents = completenessPercents;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean completed() {
        // Both conditions must hold. A run that reached 100 percent but set an error message still
        // counts as not completed.
        return completenessPercents >= 100 && errorMessage == null;
    }

    public boolean errorOccurred() {
        return errorMessage != null;
    }

    /**
     * Clears the gathered metrics and the state of the last run, for a new run.
     */
    public void reset() {
        // Each metric clears what it gathered, so the next run starts from nothing rather than
        // adding to old totals.
        for (Metrics metrics : metricses) {
            metrics.reset();
        }
        // Completion and error go back to 0 and null, so completed and errorOccurred both give
        // false until the next run sets them.
        completenessPercents = 0;
        errorMessage = null;
    }

    @Override
    public String toString() {
        return name;
    }
}
